// Stand-in for the outside map SDK (a renderer): only the members this app calls. The map controller: moves the center and zooms.
package com.baidu.mapapi;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	/** Resets the zoom to the map's default level. */
	public void setZoom() {
		setZoom(MapView.DEFAULT_ZOOM);
	}

	/** Centers the map on the point. */
	public void setCenter(GeoPoint point) {
		map.center = point;
		map.postInvalidate();
	}

	/** Zooms in one level; false at the closest level. */
	public boolean zoomIn() {
		return setZoom(map.zoom + 1);
	}

	/** Zooms out one level; false at the farthest level. */
	public boolean zoomOut() {
		return setZoom(map.zoom - 1);
	}

	private boolean setZoom(int level) {
		int zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, level));
		boolean changed = zoom != map.zoom;
		map.zoom = zoom;
		map.postInvalidate();
		return changed;
	}
}
