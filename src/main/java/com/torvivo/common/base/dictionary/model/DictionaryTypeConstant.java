package com.torvivo.common.base.dictionary.model;

/**
 * 字典常量类
 */
public class DictionaryTypeConstant {
    // 城市字典
    public final static String CITY = "city";
    // 民族字典
    public final static String NATION = "nation";
    // 象棋 棋手级别
    public final static String XIANGQI_CHESS_PLAY_LEVEL = "xiangqi_chess_play_level";
    // 象棋 运动员级别
    public final static String XIANGQI_ATHLETE_LEVEL = "xiangqi_athlete_level";
    // 象棋 教练员级别
    public final static String XIANGQI_COACH_LEVEL = "xiangqi_coach_level";
    // 象棋 裁判员级别
    public final static String XIANGQI_REFEREE_LEVEL = "xiangqi_referee_level";
    // 国象 棋手级别
    public final static String GUOXIANG_CHESS_PLAY_LEVEL = "guoxiang_chess_play_level";
    // 国象 运动员级别
    public final static String GUOXIANG_ATHLETE_LEVEL = "guoxiang_athlete_level";
    // 国象 国际象棋大师代码
    public final static String GUOXIANG_CHESS_MASTER_CODE = "guoxiang_chess_master_code";
    // 国象 教练员级别
    public final static String GUOXIANG_COACH_LEVEL = "guoxiang_coach_level";
    // 围棋 段位代码
    public final static String WEIQI_RANK_CODE = "weiqi_rank_code";
    // 围棋 裁判员级别
    public final static String WEIQI_REFEREE_LEVEL = "weiqi_referee_level";
    
}
