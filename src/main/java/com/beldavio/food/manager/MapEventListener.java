package com.beldavio.food.manager;

import com.baidu.mapapi.ad;

/**
 * Implements ad and adds no members of its own.
 */
public final class MapEventListener implements ad {
}
