package com.beldavio.food.manager;

import com.baidu.mapapi.MKGeneralListener;

/**
 * Implements MKGeneralListener and adds no members of its own.
 */
public final class MapEventListener implements MKGeneralListener {
}
