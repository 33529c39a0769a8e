package com.beldavio.food.manager.image;

public final class ImageEntry {
	
	public int type;
	public String name;
	public String url;
	public String thumbUrl;
	
	
	private ApnProxyUtils owner;
	
	
	
	/**
	 * Package-private, so only this package creates entries.
	 */
	ImageEntry(ApnProxyUtils proxyUtils) {
		owner = proxyUtils;
	}

}
