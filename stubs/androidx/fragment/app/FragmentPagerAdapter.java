// Stand-in for AndroidX's androidx.fragment.app.FragmentPagerAdapter: a ViewPager adapter whose
// pages are fragments added to the pager's view; only the shown page's options menu is visible.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = getItem(position);
            if (transaction == null) transaction = manager.beginTransaction();
            transaction.add(container.getId(), fragment, name);
        }
        if (fragment != primary) fragment.setMenuVisibility(false);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = manager.beginTransaction();
        // The page's fragment is removed, so it is destroyed and getItem makes it again later,
        // whereas AndroidX's FragmentPagerAdapter only detaches it and keeps the fragment.
        transaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) primary.setMenuVisibility(false);
            fragment.setMenuVisibility(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commit();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
