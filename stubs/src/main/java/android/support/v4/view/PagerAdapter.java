// Stand-in for the Android support library's android.support.v4.view.PagerAdapter: what a
// ViewPager asks of its adapter to show one page.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void startUpdate(ViewGroup container) {
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object item);

    public void finishUpdate(ViewGroup container) {
    }
}
