/*
 * Callback with one method that receives a string argument named filePath.
 */
package com.beldavio.food.manager.image;

public interface StringCallback {
  public void onResult(String filePath);
}
