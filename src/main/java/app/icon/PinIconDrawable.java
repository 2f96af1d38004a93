/*
 * Draws a map pin: a round head as wide as the bounds that tapers to a point at the bottom center,
 * outlined with the base class stroke. Its fixed 40 by 62 dp bounds are set in the constructor and
 * reported as its intrinsic size.
 */
package app.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.PathShape;

import display.DimenUtil;

import app.place.MarkerStyle;

public class PinIconDrawable extends BaseIconDrawable {
    
    public final Path path = new Path();
    
    public PinIconDrawable(Context context, MarkerStyle spec) {
        super(context, spec);

        // Setting bounds here also runs onBoundsChange, so the gradient shaders exist before the
        // first draw.
        setBounds(0, 0, (int) DimenUtil.dpToPx(context, 40), (int) DimenUtil.dpToPx(context, 62));

        // Angles run clockwise from 3 o'clock: starting at 110 and sweeping 320 ends at 70,
        // leaving a 40 degree gap at the bottom of the head. The line then runs from that end to
        // the tip at the bottom center, inset by half the stroke.
        path.arcTo(new RectF(strokePaint.getStrokeWidth() / 2, strokePaint.getStrokeWidth() / 2,
                getBounds().width() - strokePaint.getStrokeWidth() / 2, getBounds().width() - strokePaint.getStrokeWidth() / 2),
                110, 320);
        path.lineTo(getBounds().centerX(), getBounds().height() - strokePaint.getStrokeWidth() / 2);
        path.close();
        
        // The path is built in bound coordinates, so with the standard size equal to the bounds
        // the shape draws unscaled.
        setShape(new PathShape(path, getBounds().width(), getBounds().height()));
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void drawShape(Canvas canvas) {
        canvas.drawPath(path, strokePaint);
    }
    
}
