/*
 * Checks the two background designs on their own: SearchModel's colour drawable and how it is
 * applied to an image view compared with other views, and DefaultBackground's title and the bitmap
 * background it sets. Only the Robolectric application context is used, with no server or
 * database.
 */
package com.alsadex.update.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.update.background.models.SearchModel;
import com.heidelberg.rdconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * This is the platform's android.app.Application, not the app's own Application class that the
     * other tests use.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void createDrawableIsTheActionBarColour() {
        Drawable drawable = SearchModel.getInstance().createDrawable();

        assertTrue(drawable instanceof ColorDrawable);
        // The drawable is a plain colour of actionbar_background, and getMainColor reports that
        // same colour.
        assertEquals(context.getResources().getColor(R.color.actionbar_background), ((ColorDrawable) drawable).getColor());
        assertEquals(((ColorDrawable) drawable).getColor(), SearchModel.getInstance().getMainColor());
    }

    @Test
    public void applyBackgroundGivesAnImageViewItsImageAndAnotherViewItsBackground() {
        ImageView imageView = new ImageView(context);
        TextView textView = new TextView(context);
        int holoLight = context.getResources().getColor(R.color.holo_light);

        // With a null third argument, holo_light becomes the image view's image and leaves its
        // background unset, while the text view gets it as its background.
        SearchModel.getInstance().applyBackground(imageView, context, null);
        SearchModel.getInstance().applyBackground(textView, context, null);

        assertEquals(holoLight, ((ColorDrawable) imageView.getDrawable()).getColor());
        assertNull(imageView.getBackground());
        assertEquals(holoLight, ((ColorDrawable) textView.getBackground()).getColor());
    }

    @Test
    public void defaultBackgroundHasTheAppNameAndItsBackgroundEvenOnAnImageView() {
        DefaultBackground design = DefaultBackground.getInstance();
        ImageView imageView = new ImageView(context);

        // Unlike SearchModel, DefaultBackground sets a bitmap background on an image view and no
        // image; getInstance returns the same object on each call.
        design.applyBackground(imageView, context, null);

        assertSame(design, DefaultBackground.getInstance());
        assertEquals("RD Conference", design.getTitle());
        assertTrue(imageView.getBackground() instanceof BitmapDrawable);
        assertNull(imageView.getDrawable());
    }
}
