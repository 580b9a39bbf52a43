// Stand-in for the Android support library's android.support.v4.app.FragmentPagerAdapter: each page
// is a fragment added into the pager through the (framework) fragment manager it is given.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager manager;
    private FragmentTransaction transaction;

    public FragmentPagerAdapter(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public abstract android.app.Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The support library's adapter throws when the pager has no view id; this stub generates
        // one instead.
        if (container.getId() == View.NO_ID) {
            container.setId(View.generateViewId());
        }
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        transaction.detach((android.app.Fragment) item);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }
}
