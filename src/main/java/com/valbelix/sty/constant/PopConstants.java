/*
 * Holds the preference keys for pop timing and counts, and the names of the task runners that run
 * rule checks and special-pop checks.
 */
package com.valbelix.sty.constant;

public class PopConstants {
    public static final String LAST_POP_TIME = "v_last_pop_v_time";
    public static final String ALL_POP_NUM = "all_pop_v_num";
    public static final String ALL_POP_TIME = "all_pop_v_time";
    public static final String POP_CHECK_TIME = "pop_check_v_time";
    public static final String CHECK_POP = "check_pop";
    public static final String CHECK_SPECIAL_POP = "check_special_pop";
}
