package com.beldavio.food.manager.image;

public final class MapCoordUtils {
  public static com.baidu.mapapi.b toBaiduPoint(double lat, double lng) {
    // Converts degrees to integer microdegrees, e.g. 39.9 becomes 39900000; the int cast
    // truncates.
    return new com.baidu.mapapi.b((int) (lat * 1E6), (int) (lng * 1E6));
  }

  // shifts the point by the offset between it and its twice-converted position
  public static com.baidu.mapapi.b correctOffset(com.baidu.mapapi.b point) {
    com.baidu.mapapi.b p = null;
    if (point == null) {
      p = null;
    } else {

      p = com.baidu.mapapi.ae.a(com.baidu.mapapi.ae.a(point));
      // Applies the difference once more in the opposite direction, e.g. 100 converted to 103
      // gives 97. A null point gives null.
      int offsetX = point.a() - p.a();
      int offsetY = point.b() - p.b();
      p = new com.baidu.mapapi.b(point.a() + offsetX, point.b() + offsetY);
    }
    return p;
  }
}
