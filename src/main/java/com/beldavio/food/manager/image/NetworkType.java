package com.beldavio.food.manager.image;

public enum NetworkType {
  /**
   * Each constant carries its own name and a numeric code: 0, 1 or 2.
   */
  NOTHING("NOTHING", Integer.valueOf(0)), MOBILE("MOBILE", Integer.valueOf(1)), WIFI("WIFI",
      Integer.valueOf(2));
  private String name;
  private Integer value;

  private NetworkType(String pName, Integer pValue) {
    this.name = pName;
    this.value = pValue;
  }
}
