/*
 * Holds the paints, path and colours for drawing a shadow. setBaseColor derives start, middle and
 * end colours from one base colour by passing alphas 68, 20 and 0 to ColorUtils.withAlpha, and
 * gives edgePaint the start colour; the constructor applies it with black.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPainter {


    private static final int SHADOW_START_ALPHA = 68;


    private static final int SHADOW_MIDDLE_ALPHA = 20;
    private static final int SHADOW_END_ALPHA = 0;
    public static final int[] shadowColors = new int[3];
    public static final float[] shadowPositions = new float[]{0.0f, .5f, 1f};
    public static final int[] edgeColors = new int[4];
    /**
     * Four stops whose first two both sit at 0, one more than shadowPositions.
     */
    public static final float[] edgePositions = new float[]{0.0f, 0.0f, .5f, 1f};
    public final Paint clearPaint;
    public final Paint edgePaint;
    public final Paint cornerPaint;
    public final Path path;
    public final Paint shadowPaint;
    public int startColor, middleColor, endColor;

    public ShadowPainter() {



        path = new Path();
        clearPaint = new Paint();
        edgePaint = new Paint();

        final int shadowColor = Color.BLACK;

        // Must come after edgePaint is created, since setBaseColor sets edgePaint's colour.
        setBaseColor(shadowColor);
        // Colour value 0 is fully transparent black in ARGB.
        clearPaint.setColor(0);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // shadowPaint copies cornerPaint's dither flag and fill style, so it has to be built after
        // those are set.
        shadowPaint = new Paint(cornerPaint);
    }

    public final void setBaseColor(int baseColor) {
        this.startColor = ColorUtils.withAlpha(baseColor, SHADOW_START_ALPHA);
        this.middleColor = ColorUtils.withAlpha(baseColor, SHADOW_MIDDLE_ALPHA);
        this.endColor = ColorUtils.withAlpha(baseColor, SHADOW_END_ALPHA);

        edgePaint.setColor(startColor);
    }


}
