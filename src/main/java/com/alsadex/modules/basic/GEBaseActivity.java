package com.alsadex.modules.basic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;

import com.alsadex.Application;
import com.heidelberg.rdconference.R;

/**
 * Base of the app's activities: sets the theme a subclass asks for before anything is created, then
 * hands on to internalOnCreate.
 */
public class GEBaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, or the views created there use the manifest
        // theme.
        setTheme(getReadyThemeId());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses see a fully created activity.
        internalOnCreate(savedInstanceState);
    }

    protected int getReadyThemeId() {
        return R.style.AppTheme;
    }

    protected void internalOnCreate(Bundle savedInstanceState) {
    }

    public long getEventID() {
        return Application.getInstance().getCurrentEventId();
    }

    /**
     * The light variant under a light theme, the dark one otherwise.
     */
    public Drawable getThemedDrawable(int darkResId, int lightResId) {
        TypedValue value = new TypedValue();
        // A theme that doesn't define isLightTheme fails to resolve and counts as dark.
        boolean light = getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true) && value.data != 0;
        return getResources().getDrawable(light ? lightResId : darkResId, getTheme());
    }
}
