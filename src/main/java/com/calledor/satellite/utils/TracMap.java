/*
 * Draws a polar sky plot: onDraw paints the rings and compass letters, then the pass track, the
 * satellite and the antenna cross from the three public fields. Each setter replaces a field and
 * calls invalidate so Android redraws on its next frame; the caller's list or array is kept, not
 * copied. toPoint maps azimuth and elevation to pixels for every plotted point.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calledor.satellite.R;

import java.util.ArrayList;
import java.util.List;

import uk.me.g4dpz.satellite.SatPos;

/**
 * The tracking radar: the sky seen from the observer, with rings at elevation 0, 30 and 60
 * degrees, north up and east right. It shows the track of the next pass, the satellite and the
 * antenna pointing, each given as azimuth/elevation in degrees (the track as SatPos in radians).
 */
public class TracMap extends View {

    public Paint paint;
    public List<SatPos> satPositions = new ArrayList<>();
    /**
     * Elevation -90 keeps both markers hidden until a real position is set.
     */
    public double[] satPos = {0, -90};
    public double[] tracPos = {0, -90};

    public TracMap(Context context) {
        super(context);
        initPaint();
    }

    public TracMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
    }

    // 过境轨迹
    public void setRadarSatPositions(List<SatPos> positions) {
        // A null list is accepted; onDraw then skips the track.
        this.satPositions = positions;
        invalidate();
    }

    // 卫星位置 {方位, 仰角}
    public void setRadarSatPos(double[] pos) {
        this.satPos = pos;
        invalidate();
    }

    // 天线指向 {方位, 仰角}
    public void setRadarTracPos(double[] pos) {
        this.tracPos = pos;
        invalidate();
    }

    // Screen point of an azimuth/elevation pair: elevation 90 at the centre, 0 on the outer ring.
    // Azimuth 0 points up and 90 to the right.
    public final float[] toPoint(double azimuth, double elevation) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Outer ring at five sixths of the half-size: on a 600×800 view cx is 300, the ring radius
        // 250, and elevation 45 lies 125 px from the centre; negative elevations fall outside the
        // ring.
        double r = Math.min(cx, cy) / 6 * 5 * (90 - elevation) / 90;
        double a = Math.toRadians(azimuth);
        // Screen y grows downward, so cos is subtracted to put azimuth 0 at the top.
        return new float[]{(float) (cx + r * Math.sin(a)), (float) (cy - r * Math.cos(a))};
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Context context = getContext();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Same radius as toPoint, so the rings at two thirds and one third mark elevations 30 and
        // 60.
        float radius = Math.min(cx, cy) / 6 * 5;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.circle));
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius / 3 * 2, paint);
        canvas.drawCircle(cx, cy, radius / 3, paint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, paint);

        paint.setStyle(Paint.Style.FILL);
        // The letters sit just outside the outer ring; the offsets allow for text drawn above its
        // baseline.
        canvas.drawText(context.getString(R.string.trac_n), cx, cy - radius - 10f, paint);
        canvas.drawText(context.getString(R.string.trac_s), cx, cy + radius + 35f, paint);
        canvas.drawText(context.getString(R.string.trac_w), cx - radius - 25f, cy + 10f, paint);
        canvas.drawText(context.getString(R.string.trac_e), cx + radius + 25f, cy + 10f, paint);

        // 过境轨迹
        paint.setColor(0xFF0088FF);
        paint.setStrokeWidth(3f);
        if (satPositions != null) {
            for (SatPos p : satPositions) {
                // SatPos angles are radians, so they are converted for toPoint; points below the
                // horizon still land outside the ring.
                float[] pt = toPoint(Math.toDegrees(p.getAzimuth()), Math.toDegrees(p.getElevation()));
                canvas.drawPoint(pt[0], pt[1], paint);
            }
        }

        // Below the horizon the satellite and the antenna are not drawn.
        if (satPos[1] >= 0) {
            paint.setColor(Color.RED);
            float[] pt = toPoint(satPos[0], satPos[1]);
            // A filled dot, since the style was set to FILL for the letters.
            canvas.drawCircle(pt[0], pt[1], 10f, paint);
        }
        if (tracPos[1] >= 0) {
            paint.setColor(0xFF00AA00);
            float[] pt = toPoint(tracPos[0], tracPos[1]);
            // A 30 px cross drawn with the 3 px stroke left from the track.
            canvas.drawLine(pt[0] - 15f, pt[1], pt[0] + 15f, pt[1], paint);
            canvas.drawLine(pt[0], pt[1] - 15f, pt[0], pt[1] + 15f, paint);
        }
    }
}
