/*
 * Clips its children, but not its own background, to a rectangle with square top corners and
 * bottom corners that use the two stored radii. Each setter stores a radius and invalidates, so
 * the next draw rebuilds the clip path.
 */
package notification.bar.changer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that clips its content to rounded bottom corners.
 */
public class RoundedView extends FrameLayout {

    private final Path path = new Path();
    private float bottomLeftCornerRadius;
    private float bottomRightCornerRadius;

    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomLeftCornerRadius(float radius) {
        bottomLeftCornerRadius = radius;
        invalidate();
    }

    public void setBottomRightCornerRadius(float radius) {
        bottomRightCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilt on every draw from the current size, so a resize needs no extra step.
        path.reset();
        // Radii go top-left, top-right, bottom-right, bottom-left.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[]{0, 0, 0, 0,
                bottomRightCornerRadius, bottomRightCornerRadius,
                bottomLeftCornerRadius, bottomLeftCornerRadius}, Path.Direction.CW);
        // Saving and restoring around the clip stops it from affecting anything drawn after the
        // children.
        int saved = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
