/*
 * Message codes for LocationStateHandler, sent as ordinals, so their order matters.
 */
package com.beldavio.food.loc;

enum LocationState {
    initialize, baidu_returned, google_returned, timeout
}
