// Stand-in for the Google Maps MapView start step (see LifecycleHelper).
package com.google.android.gms.dynamic;


public class StartTask implements LifecycleHelper.Task {
    public StartTask(LifecycleHelper helper) {
    }

    @Override
    public int getState() {
        return 4;
    }

    @Override
    public void run(LifecycleDelegate delegate) {
        delegate.onStart();
    }
}
