/*
 * Draws the marker as an oval filling its bounds, outlined with the base class stroke.
 */
package app.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.shapes.OvalShape;

import app.place.MarkerStyle;

public class CircleIconDrawable extends BaseIconDrawable {
    
    public CircleIconDrawable(Context context, MarkerStyle spec) {
        super(context, spec);

        setShape(new OvalShape());
    }
    
    @Override
    public void drawShape(Canvas canvas) {
        RectF frame = new RectF(getBounds());
        // Insetting by half the stroke width keeps the whole outline inside the bounds instead of
        // clipping its outer half.
        frame.inset(strokePaint.getStrokeWidth() / 2, strokePaint.getStrokeWidth() / 2);
        canvas.drawOval(frame, strokePaint);
    }
    
}
