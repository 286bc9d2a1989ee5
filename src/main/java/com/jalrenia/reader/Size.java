/*
 * Mutable pair of int width and height, both 0 until their setters are called.
 */
package com.jalrenia.reader;

public class Size {
  private int width;
  private int height;

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }
}
