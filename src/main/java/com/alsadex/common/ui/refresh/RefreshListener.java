/*
 * A one-method callback, onRefresh, for code that asks for content to be reloaded.
 */
package com.alsadex.common.ui.refresh;

public interface RefreshListener {

    void onRefresh();
}
