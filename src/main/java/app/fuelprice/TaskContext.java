package app.fuelprice;

import android.content.Context;

/** What reflection tasks run in: the app's context, handed to the methods they call. */
public final class TaskContext {
    public final Context context;

    public TaskContext(Context context) {
        // Stored for the called methods to use.
        this.context = context;
    }
}
