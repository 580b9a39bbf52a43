// Stand-in for the Android support library's android.support.v4.view.ViewPager: shows the current
// page of its adapter (one page at a time, no swiping) and keeps the page margin.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;
    private int pageMargin;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removePage();
        this.adapter = adapter;
        currentItem = 0;
        showPage();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored here; the library's ViewPager clamps them to the first or
        // last page.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        removePage();
        currentItem = item;
        showPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    /**
     * One page shows at a time, so no margin between pages is ever drawn.
     */
    public void setPageMarginDrawable(int resId) {
    }

    private void showPage() {
        if (adapter != null && adapter.getCount() > 0) {
            adapter.startUpdate(this);
            currentPage = adapter.instantiateItem(this, currentItem);
            adapter.finishUpdate(this);
        }
    }

    private void removePage() {
        if (currentPage != null) {
            adapter.startUpdate(this);
            adapter.destroyItem(this, currentItem, currentPage);
            adapter.finishUpdate(this);
            currentPage = null;
        }
    }
}
