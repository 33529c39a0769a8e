/*
 * Holds proxy host and port with apn and apnName values.
 */
package com.beldavio.food.manager.image;

public final class ApnInfo {
	
	public int proxyPort;
	public String proxyHost;
	public String apn;
	public String apnName;
	
	
	
	ApnInfo() {
	}

}
