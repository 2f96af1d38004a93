// Stand-in for AndroidX's androidx.viewpager.widget.ViewPager: shows the current page of its
// adapter (keeping the pages next to it made, as the real one does) and tells its listeners when
// another page is selected. It has no swipe: setCurrentItem (or a TabLayout) changes the page.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private Object[] items = new Object[0];
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) this.adapter.destroyItem(this, i, items[i]);
            }
            this.adapter.finishUpdate(this);
        }
        this.adapter = adapter;
        items = new Object[adapter == null ? 0 : adapter.getCount()];
        current = 0;
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, items.length - 1));
        if (item == current || items.length == 0) return;
        current = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Makes the current page and its neighbours, drops the others, and shows the current one. */
    private void populate() {
        if (items.length == 0) return;
        for (int i = 0; i < items.length; i++) {
            boolean near = Math.abs(i - current) <= 1;
            if (near && items[i] == null) {
                items[i] = adapter.instantiateItem(this, i);
            } else if (!near && items[i] != null) {
                adapter.destroyItem(this, i, items[i]);
                items[i] = null;
            }
        }
        adapter.setPrimaryItem(this, current, items[current]);
        adapter.finishUpdate(this);
        showCurrent();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = current < items.length && items[current] != null && adapter.isViewFromObject(child, items[current]);
            // Pages other than the current one are GONE here; AndroidX lays pages side by side and
            // scrolls between them, leaving their visibility alone.
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
