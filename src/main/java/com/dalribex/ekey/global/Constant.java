/*
 * Process-wide settings kept as plain mutable statics with no locking. LogUtil reads DEBUG on
 * every call, and request URLs are built from INTER, so changing INTER redirects every later
 * request.
 */
package com.dalribex.ekey.global;

/**
 * 全局常量，由 MyApplication.readConstantInfo 从 assets/conf.info 读入
 */
public class Constant {
	public static boolean DEBUG = false;
	/** 服务器地址 */
	public static String INTER = "";
	/** 线上最新版本号 */
	public static int versionCodeOnLine = 0;
	public static String payMode = "";
	/** 渠道 */
	public static String qudaoId = "";
	public static String qudaoName = "";
	public static String version = "";
	/** 本应用的客户端与应用标识，随每个请求发送 */
	public static String client_id = "2";
	public static String app_id = "1";
	/** 启动时校验签名证书 */
	public static boolean isCheckApk = true;
}
