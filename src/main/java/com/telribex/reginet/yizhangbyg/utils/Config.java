/*
 * Holds the track service id as a mutable static long, starting at 1.
 */
package com.telribex.reginet.yizhangbyg.utils;

public class Config {
    /*鹰眼轨迹服务id*/
    public static long trace_service_id = 1;
}
