package com.telribex.reginet.yizhangbyg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.telribex.reginet.yizhangbyg.permission.JPUSH_MESSAGE";
  }
}
