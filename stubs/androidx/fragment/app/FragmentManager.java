// Stand-in for AndroidX's androidx.fragment.app.FragmentManager: keeps a FragmentActivity's
// fragments, places their views in container views (or in a layout, from <fragment> tags) and
// moves each one through the lifecycle state that the activity dispatches.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    /** android:name, android:id and android:tag of a <fragment> tag, in ascending id order. */
    private static final int[] FRAGMENT_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    final FragmentActivity activity;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private int state = Fragment.INITIALIZING;
    private int nextIndex;
    /** The fragments' saved states from before the activity was recreated, by fragment key. */
    Bundle restored;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).fragmentId == id) return added.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(added));
    }

    void add(Fragment f, int containerId, String tag) {
        if (f.manager != null && !f.removed) throw new IllegalStateException("Fragment already added: " + f);
        f.manager = this;
        f.removed = false;
        f.index = nextIndex++;
        f.containerId = containerId;
        if (!f.fromLayout) f.fragmentId = containerId;
        f.tag = tag;
        f.savedState = restored == null ? null : restored.getBundle(key(f));
        added.add(f);
        moveToState(f, state);
        if (f.hasMenu) activity.invalidateOptionsMenu();
    }

    void remove(Fragment f) {
        if (added.remove(f)) {
            moveToState(f, Fragment.INITIALIZING);
            f.removed = true;
            if (f.hasMenu) activity.invalidateOptionsMenu();
        }
    }

    /** Moves every fragment to the activity's new state. */
    void dispatch(int newState) {
        state = newState;
        for (Fragment f : getFragments()) moveToState(f, newState);
    }

    private void moveToState(Fragment f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case Fragment.INITIALIZING:
                    f.onCreate(f.savedState);
                    // a fragment from a layout has its view at once, for the layout that holds it
                    if (f.fromLayout) f.performCreateView();
                    break;
                case Fragment.CREATED:
                    if (!f.fromLayout) {
                        if (f.containerId != 0) {
                            f.container = activity.findViewById(f.containerId);
                            if (f.container == null) {
                                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId) + " for fragment " + f);
                            }
                        }
                        f.performCreateView();
                        if (f.view != null && f.container != null) f.container.addView(f.view);
                    }
                    f.onActivityCreated(f.savedState);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    break;
                default:
                    f.onResume();
            }
            f.state++;
        }
        while (f.state > target) {
            switch (f.state) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.view != null && f.container != null && !f.fromLayout) f.container.removeView(f.view);
                    f.view = null;
                    break;
                default:
                    f.onDestroy();
            }
            f.state--;
        }
    }

    /** Makes the fragment of a <fragment> tag (or finds it again) and returns its view for the layout. */
    View inflateFragment(View parent, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_ATTRS);
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) className = a.getString(0);
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        // With no android:id, only the tag is tried, and with no tag either, nothing is found and
        // a new fragment is made each time. AndroidX tries the id, then the tag, then the parent's
        // id, and throws when none of them is set.
        Fragment f = id != View.NO_ID ? findFragmentById(id) : findFragmentByTag(tag);
        if (f == null) {
            try {
                f = (Fragment) Class.forName(className, true, context.getClassLoader()).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + className, e);
            }
            f.fromLayout = true;
            f.fragmentId = id != View.NO_ID ? id : parent != null ? parent.getId() : 0;
            f.container = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            add(f, parent != null && parent.getId() != View.NO_ID ? parent.getId() : 0, tag);
        }
        if (f.view == null) throw new IllegalStateException("Fragment " + className + " did not create a view.");
        if (id != View.NO_ID) f.view.setId(id);
        if (f.view.getTag() == null) f.view.setTag(tag);
        return f.view;
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : getFragments()) {
            if (f.hasMenu && f.menuVisible) {
                f.onCreateOptionsMenu(menu, inflater);
                show = true;
            }
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment f : getFragments()) {
            if (f.hasMenu && f.menuVisible && f.onOptionsItemSelected(item)) return true;
        }
        return false;
    }

    boolean dispatchContextItemSelected(MenuItem item) {
        for (Fragment f : getFragments()) {
            if (f.menuVisible && f.onContextItemSelected(item)) return true;
        }
        return false;
    }

    void dispatchLowMemory() {
        for (Fragment f : getFragments()) f.onLowMemory();
    }

    Fragment fragmentAtIndex(int index) {
        for (Fragment f : added) {
            if (f.index == index) return f;
        }
        return null;
    }

    /**
     * Only what onSaveInstanceState writes is saved, with no view hierarchy state as AndroidX
     * saves. States are keyed by id and tag, so fragments sharing both (two with id 0 and no tag,
     * say) share one entry, while AndroidX keeps each fragment's state apart.
     */
    Bundle saveState() {
        Bundle states = new Bundle();
        for (Fragment f : added) {
            Bundle b = new Bundle();
            f.onSaveInstanceState(b);
            states.putBundle(key(f), b);
        }
        return states;
    }

    private static String key(Fragment f) {
        return f.fragmentId + ":" + f.tag;
    }
}
