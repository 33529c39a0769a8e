/*
 * Converts between degree coordinates and map GeoPoints stored as integer microdegrees.
 */
package com.beldavio.food.manager.image;

public final class MapCoordUtils {
  public static com.baidu.mapapi.GeoPoint toBaiduPoint(double lat, double lng) {
    // Degrees are multiplied by one million and truncated, so 31.2345678 becomes 31234567.
    return new com.baidu.mapapi.GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
  }

  // shifts the point by the offset between it and its twice-converted position
  public static com.baidu.mapapi.GeoPoint correctOffset(com.baidu.mapapi.GeoPoint point) {
    com.baidu.mapapi.GeoPoint p = null;
    if (point == null) {
      p = null;
    } else {

      p = com.baidu.mapapi.CoordinateConvert.bundleDecode(com.baidu.mapapi.CoordinateConvert.fromWgs84ToBaidu(point));
      // The difference between the input and its round-trip result is added back to the input,
      // moving it by the same amount in the opposite direction. A null point returns null.
      int offsetX = point.getLatitudeE6() - p.getLatitudeE6();
      int offsetY = point.getLongitudeE6() - p.getLongitudeE6();
      p = new com.baidu.mapapi.GeoPoint(point.getLatitudeE6() + offsetX, point.getLongitudeE6() + offsetY);
    }
    return p;
  }
}
