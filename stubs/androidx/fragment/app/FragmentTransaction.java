// Stand-in for AndroidX's androidx.fragment.app.FragmentTransaction: a batch of adds and removes
// that its FragmentManager carries out on commit.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Object[]{"add", containerViewId, fragment, tag});
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Object[]{"remove", 0, fragment, null});
        return this;
    }

    /** Carries the operations out at once, in order. */
    public int commit() {
        for (Object[] op : ops) {
            Fragment f = (Fragment) op[2];
            int containerId = (Integer) op[1];
            if (op[0].equals("remove")) {
                manager.remove(f);
            } else {
                manager.add(f, containerId, (String) op[3]);
            }
        }
        // The list is emptied so the same transaction can be committed again; AndroidX throws
        // IllegalStateException on a second commit.
        ops.clear();
        return -1;
    }
}
