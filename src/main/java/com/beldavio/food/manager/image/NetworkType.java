/*
 * Connection kinds reported by ApnProxyUtils.getNetworkType, each carrying a name and a number
 * from 0 to 2.
 */
package com.beldavio.food.manager.image;

public enum NetworkType {
  NOTHING("NOTHING", 0), MOBILE("MOBILE", 1), WIFI("WIFI", 2);
  private String name;
  private Integer value;

  private NetworkType(String name, Integer value) {
    this.name = name;
    this.value = value;
  }
}
