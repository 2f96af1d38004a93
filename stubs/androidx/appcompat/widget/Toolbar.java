// Stand-in for AndroidX's androidx.appcompat.widget.Toolbar: the platform Toolbar, usable as an
// AppCompatActivity's action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AndroidX's Toolbar extends ViewGroup, not the platform Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
