/*
 * Interaction states for the crop overlay: idle, moving or resizing.
 */
package com.beldavio.food.manager.views;

public enum CropMode {
    None,
    Move,
    Grow;
 }
