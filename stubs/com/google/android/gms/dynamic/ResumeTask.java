// Stand-in for the Google Maps MapView resume step (see LifecycleHelper).
package com.google.android.gms.dynamic;


public class ResumeTask implements LifecycleHelper.Task {
    public ResumeTask(LifecycleHelper helper) {
    }

    @Override
    public int getState() {
        return 5;
    }

    @Override
    public void run(LifecycleDelegate delegate) {
        delegate.onResume();
    }
}
