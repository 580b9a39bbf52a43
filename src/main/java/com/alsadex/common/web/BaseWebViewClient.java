package com.alsadex.common.web;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that knows the activity showing the page.
 */
public class BaseWebViewClient extends WebViewClient {
    /**
     * A strong reference, held for as long as this client lives.
     */
    protected final Activity activity;

    public BaseWebViewClient(Activity activity) {
        this.activity = activity;
    }
}
