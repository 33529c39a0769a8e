/*
 * Holds one image load: the target view, the source URL, and a width and height.
 */
package com.beldavio.food.manager.image;

import android.widget.ImageView;

final class ImageRequest {
  public int height;
  public ImageView imageView;
  public String url;
  public int width;
}
