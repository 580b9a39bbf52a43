/*
 * Base background style: a solid action-bar color unless a subclass turns on the gradient and
 * supplies colors, in which case createDrawable builds a dithered top-to-bottom gradient.
 * applyBackground paints a fixed light color through applyDrawable, which sets the image of an
 * ImageView and the background of any other view. Title, text color, tint and visibility are
 * simple defaults that subclasses override.
 */
package com.alsadex.update.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.update.UpdateBase;
import com.heidelberg.rdconference.R;
import com.squareup.picasso.RequestCreator;

public class PlainBackground extends UpdateBase {

  /**
   * Each class in this hierarchy has its own static field, so this resetInstance leaves the
   * subclasses' instances in place.
   */
  private static PlainBackground instance = null;

  protected PlainBackground(){
    super();
  }

  /**
   * Subclasses that return true here must also return a non-null array from getGradientColors,
   * which createDrawable passes to GradientDrawable.
   */
  protected boolean isGradientBackground(){
    return false;
  }

  protected int[] getGradientColors(){
    return null;
  }

  public int[] getGradientPositions(){
    return null;
  }

  protected int getSolidColor(){
    return Application.getInstance().getResources().getColor(R.color.actionbar_background);
  }

  public Drawable createDrawable(){
    Drawable drawable;
    if (isGradientBackground()) {
      GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getGradientColors());
      gradientDrawable.setDither(true);
      drawable = gradientDrawable;
    } else {
      drawable = new ColorDrawable(getSolidColor());
    }
    return drawable;
  }

  public String getTitle() {
    return "";
  }

  /**
   * Returns the solid color even when a subclass draws a gradient.
   */
  public int getMainColor() {
    return getSolidColor();
  }

  public int getTextColor() {
    return Color.BLACK;
  }


  public boolean isVisible() {
    return true;
  }

  public int getDefaultTint() {
    return Color.WHITE;
  }


  public void applyBackground(View view, Context context, RequestCreator requestCreator) {
    ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.holo_light));
    applyDrawable(view, colorDrawable);
  }

  protected void applyDrawable(View view, Drawable drawable) {
    if (view instanceof ImageView) {
      ((ImageView) view).setImageDrawable(drawable);
    } else {
      view.setBackgroundDrawable(drawable);
    }
  }

  public static void resetInstance() {
    instance = null;
  }

}
