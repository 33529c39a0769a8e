/*
 * Keeps one shared instance that fetches release info through VendorApi and decides whether that
 * release is stored or offered. A null result from loadData is treated by both checks as nothing
 * new.
 */
package com.beldavio.food.manager.network;

import android.content.Context;

import com.beldavio.food.manager.LeheApplication;
import com.beldavio.food.manager.model.UpdateInfo;
import com.beldavio.food.manager.image.AppPreferences;

public final class CacheManager {
	private static CacheManager instance;
	private Context context;
	private VendorApi api;
	
	//构造函数
	private CacheManager(Context ctx){
		this.context = ctx;  
		this.api = VendorApi.getInstance(ctx);
	} 
	
	/**
	 * 获取cacheManager实例
	 * 
	 * @param context
	 * @return
	 */
	public static CacheManager getInstance(final Context context) {
		// The context passed by the first caller is kept, and later contexts are ignored.
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}
	
	/**
	 * 加载数据
	 * 
	 * @return
	 */
	public final UpdateInfo loadData() {
		UpdateInfo result = null;
		// Any failure, including a RequestException, is printed, and the method returns null.
		try {
			result = api.getReleaseInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 如果版本号大于当前应用版本号,则存储
	 * 
	 * @param item
	 * @return
	 */
	public final boolean saveIfOverLimit(UpdateInfo item) {
		boolean result = false;
		if (item != null) {
			if (item.getCode() > LeheApplication.versionCode) {
				AppPreferences.saveReleaseInfo(context, item);
				result = true;
			}
		}
		return result;
	}
	
	public final boolean isExpired(UpdateInfo info) {
		if (info == null) {
			return true;
		}
		
		int versionCode = AppPreferences.getIgnoredVersionCode(context);
		// For example, with ignored version 12, a code of 13 is not expired, while 12 or lower
		// counts as expired.
		if (info.getCode() > versionCode) {
			return false;
		}
		
		return true;
	}
}
