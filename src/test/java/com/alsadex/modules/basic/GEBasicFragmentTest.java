/*
 * Drives a GEBasicFragment subclass through the activity lifecycle and records the order of its
 * hooks. The inflated layout goes to initViews, then setupViews runs, then loadData runs away from
 * the main thread, and onDataLoaded receives its result on the main thread. The fragment is
 * registered on the default EventBus while started and unregistered once stopped, so only events
 * posted before the stop reach it.
 */
package com.alsadex.modules.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class GEBasicFragmentTest {

    /**
     * Public and static so the fragment manager can create it without an outer instance. Each hook
     * records its call, which lets the test check the order.
     */
    public static class ScreenFragment extends GEBasicFragment {
        final List<String> calls = new ArrayList<>();
        /**
         * Volatile because loadData writes it on a background thread and the test thread reads it.
         */
        volatile boolean loadedOffMainThread;
        final List<String> events = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews(View view) {
            // Records the class of the text1 view, which proves initViews received the view
            // inflated from getLayoutId.
            calls.add("initViews " + ((TextView) view.findViewById(android.R.id.text1)).getClass().getSimpleName());
        }

        @Override
        protected void setupViews() {
            calls.add("setupViews");
        }

        @Override
        protected boolean needsLoad() {
            // Returning true makes the base class run loadData and onDataLoaded.
            return true;
        }

        @Override
        protected Object loadData() {
            loadedOffMainThread = Looper.myLooper() != Looper.getMainLooper();
            return "items";
        }

        @Override
        protected void onDataLoaded(Object data) {
            calls.add("onDataLoaded " + data + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }

        /**
         * EventBus delivers String events to this method while the fragment is registered.
         */
        public void onEvent(String event) {
            events.add(event);
        }
    }

    @Test
    public void lifecycleInflatesSetsUpLoadsAndListensWhileStarted() throws InterruptedException {
        ActivityController<GEMainActivity> controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        ScreenFragment fragment = new ScreenFragment();

        controller.get().addFragment(fragment, "screen");
        // Polls for up to 500 rounds of 10 ms, about 5 seconds. Each round runs pending
        // main-looper tasks so the loaded result can be delivered, and the loop stops as soon as
        // the three calls are recorded.
        for (int i = 0; i < 500 && fragment.calls.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("[initViews TextView, setupViews, onDataLoaded items on main]", fragment.calls.toString());
        assertTrue(fragment.loadedOffMainThread);
        assertTrue(EventBus.getDefault().isRegistered(fragment));

        // Posted while the fragment is started and registered, so it is recorded.
        EventBus.getDefault().post("scanned");
        // After pause and stop the fragment is unregistered, so the next post must not reach it.
        controller.pause().stop();
        EventBus.getDefault().post("after stop");

        assertEquals("[scanned]", fragment.events.toString());
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }
}
