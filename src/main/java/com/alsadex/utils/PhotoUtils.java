package com.alsadex.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alsadex.Application;

import java.io.File;

/**
 * Takes a photo with the camera app into a file of its own.
 */
public class PhotoUtils {
    private Uri outputUri;

    public Intent getCameraIntent() {
        File folder = Application.getInstance().getExternalFilesDir("photos");
        // Millisecond timestamp gives each photo its own file; getResultUri on the same instance
        // relies on this field.
        outputUri = Uri.fromFile(new File(folder, "photo_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    /**
     * The Uri the camera app answered with, else the file the photo was asked to go to.
     */
    public Uri getResultUri(Intent data) {
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        // null when getCameraIntent was never called on this instance.
        return outputUri;
    }
}
