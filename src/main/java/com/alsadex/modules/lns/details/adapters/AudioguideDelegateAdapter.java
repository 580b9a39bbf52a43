package com.alsadex.modules.lns.details.adapters;

import android.content.Intent;
import android.net.Uri;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

/**
 * An audio guide's address; a tap plays it in the audio player.
 */
@DelegateAdapterType(viewType = ViewType.TEXT, type = "audioguide")
public class AudioguideDelegateAdapter extends SimpleTextDelegateAdapter {

    @Override
    protected Intent getIntent(LnsField field) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(field.getStringValue()), "audio/*");
    }
}
