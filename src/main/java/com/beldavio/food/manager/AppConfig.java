/*
 * Keeps login credentials and the token in process-wide statics; hasToken reports whether token is
 * neither null nor empty.
 */
package com.beldavio.food.manager;

import android.text.TextUtils;

import java.io.Serializable;

public final class AppConfig implements Serializable {
	private static String sessionId = "";
	public static String token = "";
	public static String phone = "";
	public static String password = "";
	
	public static boolean hasToken() {
		return !TextUtils.isEmpty(token);
	}
}
