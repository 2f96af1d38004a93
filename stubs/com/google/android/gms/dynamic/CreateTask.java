// Stand-in for the Google Maps MapView create step (see LifecycleHelper).
package com.google.android.gms.dynamic;

import android.os.Bundle;

public class CreateTask implements LifecycleHelper.Task {
    public final Bundle savedInstanceState;

    public CreateTask(LifecycleHelper helper, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public void run(LifecycleDelegate delegate) {
        delegate.onCreate(savedInstanceState);
    }
}
