/*
 * PlainBackground subclass with a static instance slot that resetInstance clears.
 */
package com.alsadex.update.background;


public class ColorBackground extends PlainBackground {
  private static ColorBackground instance = null;

  public static void resetInstance() {
    instance = null;
  }
}
