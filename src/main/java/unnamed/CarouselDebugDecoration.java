/*
 * Draws the carousel's keylines as debug lines over the RecyclerView on each c pass. keylines
 * starts as an empty unmodifiable list, so nothing is drawn until the field is replaced. Each line
 * sits at keyline.b and takes its color from ye.b applied to magenta, keyline.c and blue.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Draws debug keylines on the Carousel RecyclerView.
 */
public final class CarouselDebugDecoration extends androidx.recyclerview.widget.h {

    private static final int TARGET_COLOR = android.graphics.Color.MAGENTA;
    private static final int INTERPOLATION_COLOR = android.graphics.Color.BLUE;
    public final Paint paint = new Paint();
    public List<ay> keylines = Collections.unmodifiableList(new ArrayList<>());

    public CarouselDebugDecoration() {
        paint.setStrokeWidth(5f);
        paint.setColor(TARGET_COLOR);
    }

    @Override
    public final void c(Canvas c, RecyclerView parent) {
        // The width is reloaded from the dimension on every pass, replacing the 5f set in the
        // constructor.
        paint.setStrokeWidth(parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));

        Iterator iterator = keylines.iterator();
        while (iterator.hasNext()) {
            ay keyline =
                    (ay) iterator.next();
            paint.setColor(
                    ye.b(TARGET_COLOR, keyline.c, INTERPOLATION_COLOR));
            // Horizontal layouts get vertical lines, vertical layouts get horizontal lines
            if (((CarouselLayoutManager) parent.getLayoutManager()).O0()) {
                // When O0 is true the line runs at x = keyline.b from y.i() to y.d().
                c.drawLine(
                        keyline.b,
                        ((CarouselLayoutManager) parent.getLayoutManager()).y.i(),
                        keyline.b,
                        ((CarouselLayoutManager) parent.getLayoutManager()).y.d(),
                        paint);
            } else {
                // Otherwise it runs at y = keyline.b from y.f() to y.g().
                c.drawLine(
                        ((CarouselLayoutManager) parent.getLayoutManager()).y.f(),
                        keyline.b,
                        ((CarouselLayoutManager) parent.getLayoutManager()).y.g(),
                        keyline.b,
                        paint);
            }
        }
    }
}
