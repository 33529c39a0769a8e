/*
 * Panel states: two at rest and two during an animation.
 */
package com.beldavio.food.manager.views;

public enum PanelState {
    OPEN,
    CLOSE,
    OPENING,
    CLOSING;
 }
