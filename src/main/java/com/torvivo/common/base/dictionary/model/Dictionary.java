/*
 * Holds one dictionary entry, a code with its display value, grouped by type code. Entries form a
 * tree through parentCode, which points at another entry's code. For the city type, level marks
 * province, city or district, and the tests walk that tree by passing each code back as the next
 * parent.
 */
package com.torvivo.common.base.dictionary.model;

/**
 * 字典实体
 */
public class Dictionary {
	private Integer id;
	// 字典类型代码, 见DictionaryTypeConstant
	private String typeCode;
	// 级别, 城市见CityLevleConstant
	private Integer level;
	// 父编码
	private String parentCode;
	// 编码
	private String code;
	// 值
	private String value;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
