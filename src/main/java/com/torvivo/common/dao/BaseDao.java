/*
 * Declares the generic persistence contract for entity type T: save, delete, update and
 * saveOrUpdate of one object, HQL queries with positional parameters given as an array or a List,
 * optional paging through firstResult and maxResults, single-row get, Long counts, bulk HQL
 * statements returning an Integer, and a JdbcTemplate for plain SQL.
 */
package com.torvivo.common.dao;

import java.io.Serializable;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO层基类接口
 * 
 */
public interface BaseDao<T> {
	
	public Serializable save(T o);
	
	public void delete(T o);
	
	public void update(T o);
	
	public void saveOrUpdate(T o);

	public List<T> find(String hql);

	public List<T> find(String hql, Object[] params);

	public List<T> find(String hql, List<Object> params);

	public List<T> find(String hql, final Object[] params, final Integer firstResult, final Integer maxResults);

	public List<T> find(String hql, List<Object> params, final Integer firstResult, final Integer maxResults);

	public T get(Class<T> clazz, Serializable id);

	public T get(String hql, Object[] params);

	public T get(String hql, List<Object> params);

	public Long count(String hql);

	public Long count(String hql, Object[] params);

	public Long count(String hql, List<Object> params);
	
	public Integer executeHql(String hql);
	
	public Integer executeHql(String hql,Object[] params);
	
	public Integer executeHql(String hql,List<Object> params);
	
	public JdbcTemplate getJdbcTemplate();
	
}
