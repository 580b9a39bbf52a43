package com.alsadex.modules.basic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.alsadex.update.background.DefaultBackground;
import com.heidelberg.rdconference.R;

/**
 * The launcher: one content container in which screens are added on top of each other.
 */
public class GEMainActivity extends GEBaseActivity {

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        DefaultBackground design = DefaultBackground.getInstance();
        design.applyBackground(findViewById(R.id.main_container), this, null);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(design.getTitle());
            actionBar.setBackgroundDrawable(design.createDrawable());
        }
    }

    /**
     * Shows the fragment in the container and puts it on the back stack under the tag.
     */
    public void addFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Goes back to the screen shown before the last added one.
     */
    public void removeLastFragment() {
        getFragmentManager().popBackStack();
    }
}
