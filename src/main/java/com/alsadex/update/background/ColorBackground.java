package com.alsadex.update.background;

import com.alsadex.update.background.custom.ApiConfig;

/**
 * Adds only a reset hook for its static instance.
 */
public class ColorBackground extends ApiConfig {
  private static ColorBackground instance = null;

  public static void resetInstance() {
    instance = null;
  }
}
