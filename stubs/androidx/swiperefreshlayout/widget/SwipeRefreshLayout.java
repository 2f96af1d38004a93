// Stand-in for AndroidX's androidx.swiperefreshlayout.widget.SwipeRefreshLayout: holds a
// scrolling view; pulling down from its top (touch down, move, up, at least 64 dp lower) shows the
// refresh indicator and calls the OnRefreshListener, as does the real one; setRefreshing shows or
// hides the indicator, a dot in the scheme colour at the top.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private OnRefreshListener listener;
    private boolean refreshing;
    /** Where the current pull started, or -1 while there is none. */
    private float startY = -1;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF000000);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            invalidate();
        }
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    /** A pull may start only while refreshing is off and the content is scrolled to its top. */
    private boolean canPull() {
        return isEnabled() && !refreshing && (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = canPull() ? ev.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startY >= 0 && ev.getY() - startY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = canPull() ? ev.getY() : -1;
                return startY >= 0;
            case MotionEvent.ACTION_UP:
                if (startY >= 0 && ev.getY() - startY > 64 * density) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                }
                startY = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                return true;
            default:
                return startY >= 0;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) canvas.drawCircle(getWidth() / 2f, 32 * density, 12 * density, paint);
    }
}
