/*
 * Lazily created single background for the events list. It replaces PlainBackground's title with
 * the application name, and its applyBackground sets the view's background to a fixed drawable
 * resource. That works for ImageViews too, and requestCreator is ignored.
 */
package com.alsadex.update.background;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alsadex.Application;
import com.heidelberg.rdconference.R;
import com.squareup.picasso.RequestCreator;

public class DefaultBackground extends PlainBackground {
  private static DefaultBackground instance = null;

  /**
   * Double-checked creation; the instance lasts until resetInstance clears it, and the next call
   * then builds a new one.
   */
  public static DefaultBackground getInstance() {
    if (isNull(instance)) {
      synchronized (DefaultBackground.class) {
        if (isNull(instance)) {
          instance = new DefaultBackground();
        }
      }
    }

    return instance;
  }

  protected DefaultBackground() {
    super();
  }

  @Override
  public String getTitle() {
    return Application.getInstance().getString(R.string.application_name);
  }

  public static void resetInstance() {
    instance = null;
  }

  @Override
  public void applyBackground(View view, Context context, RequestCreator requestCreator) {
    view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.events_list_fragment_background));
  }
}
