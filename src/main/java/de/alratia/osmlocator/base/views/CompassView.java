/*
 * Draws a small compass: a ring with an arrow rotated toward a bearing, or a filled dot when the
 * reading is not accurate enough. onMeasure picks a size that defaults to 28 dp. onSizeChanged
 * caches the size, picks the color and rebuilds the arrow path, and onDraw rotates the canvas
 * about the view centre. The setters only store values and do not call invalidate, so callers must
 * trigger a redraw themselves.
 */
package de.alratia.osmlocator.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CompassView extends View {
    public final Paint paint = new Paint();
    public final Path path = new Path();
    /**
     * This is 28 dp in pixels, for example 56 px at density 2.
     */
    public final int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
    public float heading = 0.0f;
    public float bearing = 0.0f;
    public int orientation = 0;
    public boolean accurateEnough = false;
    public int width = 0;
    public int height = 0;
    public int diameter = 0;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division, so an odd width of 29 centers at 14.
        canvas.translate(width / 2, height / 2);
        // Heading is in radians and is turned into degrees through 6.28318 (about 2π). For
        // example, heading 1.5708 gives 90°, so bearing 90 with orientation 0 gives a rotation of
        // 0.
        canvas.rotate(bearing - orientation - (heading * 360) / 6.28318f);

        paint.setStyle(Paint.Style.STROKE);
        // Radius is diameter/2 minus 1 so the 2-pixel stroke stays inside the view. A diameter of
        // 56 gives radius 27, with the outer stroke edge at 28.
        canvas.drawCircle(0, 0, diameter / 2 - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        if (accurateEnough) {
            canvas.drawPath(path, paint);
        } else {
            // The fallback dot has a radius of a quarter of the diameter.
            canvas.drawCircle(0, 0, diameter / 4, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                // Must be this size
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // Can't be bigger than...
                width = Math.min(defaultSize, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                // Be whatever you want
                width = defaultSize;
        }

        //Measure Height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                // Must be this size
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                // Can't be bigger than...
                height = Math.min(defaultSize, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                // Be whatever you want
                height = defaultSize;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
        // The smaller side is used so the circle fits a non-square view.
        diameter = Math.min(width, height);

        // The drawing color follows the theme's secondary text color, with black as the fallback.
        TypedArray a = getContext().obtainStyledAttributes(new int[] {android.R.attr.textColorSecondary} );
        int color = a.getColor(0, Color.BLACK);
        a.recycle();

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);

        // Rebuild the arrow for the new size
        path.reset();
        // With diameter 60, the arrow runs from its tip at (0,-20) to (-15,15), in to the notch at
        // (0,6), then to (15,15).
        path.moveTo(0, -diameter / 2 + diameter / 6);
        path.lineTo(-diameter * 1.0f / 4, diameter / 2 - diameter / 4);
        path.lineTo(0, diameter / 2 - diameter / 2.5f);
        path.lineTo(diameter * 1.0f / 4, diameter / 2 - diameter / 4);
        path.close();

        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Like the other setters, this does not redraw the view by itself.
     */
    public void setIsAccurateEnough(boolean accurateEnough) {
        this.accurateEnough = accurateEnough;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
