/*
 * Integer codes for the three city levels: province 1, prefecture city 2, district 3.
 */
package com.torvivo.common.base.dictionary.model;

public class CityLevleConstant {
    // 城市级别常量
    // 省级
    public final static Integer CITY_LEVEL_PROVINCE = 1;
    // 地级市
    public final static Integer CITY_LEVEL_CITY = 2;
    // 区级
    public final static Integer CITY_LEVEL_DISTRICT = 3;
}
