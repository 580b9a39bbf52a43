/*
 * Static wrappers over Picasso; load returns a RequestCreator that the caller still has to finish,
 * for example with into(...).
 */
package com.alsadex.common.images;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The app's image loading, done by Picasso.
 */
public class ImageLoader {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }

    public static RequestCreator load(Context context, String url) {
        return with(context).load(url);
    }
}
