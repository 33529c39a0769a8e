package com.beldavio.food.manager;

/**
 * App-wide defaults held in mutable statics. defaultCity seeds LeheApplication.city.
 */
public final class Constants {
	public static int defaultPageSize = 10;

	private static int minSearchRadius = 5;
	public static int maxTextLength = 70;
	private static int maxCacheCount = 100;
	private static int defaultCount = 10;

	public static String defaultCity = "北京";

}
