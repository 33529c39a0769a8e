/*
 * Keeps login details, the software update state and the local network switch in one private
 * SharedPreferences file, with a static reader and a commit-based writer for each group. Login
 * details move between the file and the static AppConfig.token, phone and password fields, so
 * loadLoginInfo must run before those fields are read and saveLoginInfo after they change. Every
 * call reopens the file through the Context it is given.
 */
package com.beldavio.food.manager.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldavio.food.manager.AppConfig;
import com.beldavio.food.manager.model.UpdateInfo;

/** 存储登录及设置相关的信息 */
public final class AppPreferences {
	
	/** 参数配置文件名称 */
	private static String prefsName = "food_manager";
	
	/**
	 * Keys for the login fields; the username key holds the value of AppConfig.phone.
	 */
	private static String keyToken = "token";
	private static String keyUsername = "username";
	private static String keyPassword = "password";
	
	/**
	 * Keys for update handling: a version code the user chose to skip, plus the last known release
	 * code and download URL.
	 */
	private static String keyIgnoredVersionCode = "versioncode_ignore";
	private static String keyReleaseCode = "key_releaseinfo_code";
	private static String keyReleaseUrl = "key_releaseinfo_url";
	
	/**
	 * Key for the local network switch.
	 */
	private static String keyLocalNet = "key_local_net";
	
	
	/** 是否开启本地连网模式 */
	public static boolean isLocalNetEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to true, so local network mode counts as on until saveLocalNet stores false.
		return settings.getBoolean(keyLocalNet, true);
	}
	
	/** 取忽略更新的版本号 */
	public static int getIgnoredVersionCode(Context context) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns 0 when no version code has been saved.
		return settings.getInt(keyIgnoredVersionCode, 0); 
	}

	/** 取软件更新信息 */
	public static UpdateInfo getReleaseInfo(Context context) {
		UpdateInfo item = new UpdateInfo();
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Only the code and URL are read back, matching what saveReleaseInfo writes; other
		// UpdateInfo fields stay as a new instance has them.
		item.setCode(settings.getInt(keyReleaseCode, 0)); 
		item.setUrl(settings.getString(keyReleaseUrl, ""));
		return item;
	}
	
	/** 读取登录相关的信息 */
	public static void loadLoginInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Missing keys yield empty strings, which still overwrite whatever AppConfig held before.
		AppConfig.token = settings.getString(keyToken, ""); 
		AppConfig.phone = settings.getString(keyUsername, ""); // 用户名
		AppConfig.password = settings.getString(keyPassword, ""); // 密码
	}
	
	/** 存储登录相关的信息 */
	public static void saveLoginInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = settings.edit();
		edit.putString(keyToken, AppConfig.token);
		edit.putString(keyUsername, AppConfig.phone);  // 用户名
		edit.putString(keyPassword, AppConfig.password); // 密码
		// All three keys go into one edit, so they are written together; commit writes
		// synchronously before returning.
		edit.commit();
	}
	
	/** 保存忽略更新的版本号 */
	public static void saveIgnoredVersionCode(Context context, int versionCode) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(keyIgnoredVersionCode, versionCode);
		edit.commit();
	}
	
	/** 保存发布信息 */
	public static void saveReleaseInfo(Context context, UpdateInfo item) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = settings.edit();
		// Only the code and URL are stored, which is all getReleaseInfo restores.
		edit.putInt(keyReleaseCode, item.getCode());
		edit.putString(keyReleaseUrl, item.getUrl());
		edit.commit();
	}
	
	/** 保存设置 本机联网模式*/
	public static void saveLocalNet(Context context, boolean isLocalNet) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(keyLocalNet, isLocalNet);
		edit.commit();
	}
}
