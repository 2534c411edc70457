/*
 * Draws pass information on an image view in two layers. While satellitePosition is set, onDraw
 * paints a world map whose left edge is longitude -30°. The map holds a grid, a red observer
 * cross, white ground-track dots, a translucent line-of-sight footprint and the satellite marker
 * with altitude and range text. When a pass exists at passIndex, onDraw then clears those map
 * fields. It draws a radar on the right with the pass track and an arrow at maximum elevation,
 * plus the pass details on the left. Setters store the data and call invalidate, and onDraw also
 * reads and writes MainActivity statics.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Pass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatPassTime;
import uk.me.g4dpz.satellite.SatPos;
import uk.me.g4dpz.satellite.Satellite;
import uk.me.g4dpz.satellite.SatelliteFactory;
import unnamed.ColorRes;
import unnamed.DrawableResources;
import unnamed.PrefsUtil;
import unnamed.StringResourceIds;

/**
 * Класс универсальной карты
 */
public class PassMap extends AppCompatImageView {

    /**
     * Pass list shown on the radar. onDraw draws the radar only when this list is non-null,
     * non-empty and has an element at passIndex. setPassRadar replaces it with a one-element list.
     */
    public List<SatPassTime> passes;
    /**
     * Index into passes of the pass drawn on the radar; setPassRadarById sets it together with the
     * list.
     */
    public int passIndex;
    /**
     * Ground-track samples drawn as white dots; their longitude and latitude are read in radians.
     * onDraw sets this to null whenever a valid pass is present.
     */
    public List<SatPos> trajectory = null;
    public Paint paint;
    /**
     * Gates the whole map layer: grid, cross, track, footprint and marker are drawn only while
     * this is non-null. Index 2 also sets the footprint radius used to detect polar zones.
     */
    public double[] satellitePosition = null; // { latitudeDeg, longitudeDeg, altitudeKm, rangeKm }
    /**
     * Footprint boundary points; only [0] latitude and [1] longitude, in degrees, are read here.
     */
    public double[][] rangeCircle = null;
    /**
     * Set in initPaint and used for string, colour, drawable and preference lookups while drawing.
     */
    public Context context;
    /**
     * Turns on vertex numbers on the footprint and the red centre line; setDebugMode changes it
     * and redraws.
     */
    public boolean debugMode = false;

    public PassMap(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Only this constructor forces a software layer and enables drawing; the other two only set up
     * the paint.
     */
    public PassMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        initPaint();
    }

    public PassMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Инициализация переменных класса
     */
    public final void initPaint() {
        context = getContext();
        // The field ends up holding the application context, not the view's own context.
        context = context.getApplicationContext();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * Замыкает кольцо полигона: если первая и последняя точки не совпадают, добавляет
     * дубликат первой в конец.
     */
    public static void closeRing(ArrayList<PointF> pts) {
        // An empty list stays empty; otherwise at most one point is appended, so an already closed
        // ring is left as is.
        if (pts.isEmpty()) return;
        PointF first = pts.get(0);
        PointF last = pts.get(pts.size() - 1);
        if (!first.equals(last)) {
            pts.add(new PointF(first.x, first.y));
        }
    }

    /**
     * Разворачивает порядок точек на месте.
     */
    public static void reversePoints(ArrayList<PointF> pts) {
        // Swaps from both ends toward the middle; with zero or one point j is -1 or 0, the loop
        // never runs and nothing moves.
        int j = pts.size() - 1;
        for (int i = 0; i < j; i++, j--) {
            PointF tmp = pts.get(i);
            pts.set(i, pts.get(j));
            pts.set(j, tmp);
        }
    }

    /**
     * Draw order is the map layer first, then the radar; closeRing and reversePoints serve only
     * the footprint polygon.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        final int width = getWidth();   // 360 градусов -> по оси X
        final int height = getHeight(); // 180 градусов -> по оси Y
        // A zero-sized view draws nothing, so every later division by width or height works on
        // real sizes.
        if (width > 0 && height > 0) {

            if (satellitePosition != null) {

                paint.reset();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(0x80FFFFFF);

                // Вертикальные линии через каждые 30° со смещением долготы на 30°
                for (int i = 0; i <= 360; i += 30) {
                    // x = (i + 30) / 360 · width places degree i in a frame starting at -30°. i=0
                    // lands at width/12 and i=330 at the right edge, while i=360 gives 390/360 ·
                    // width and is skipped, leaving twelve lines.
                    float x = (float) ((i - -30) / 360.0 * width);
                    if (x >= 0 && x <= width) canvas.drawLine(x, 0, x, height, paint);
                }

                // Горизонтальные линии: -90°, -60°, ..., 90°
                for (int i = -90; i <= 90; i += 30) {
                    // y = (90 - i) / 180 · height puts +90° at the top and -90° at the bottom, so
                    // seven lines are drawn including both edges.
                    float y = (float) ((90 - i) / 180.0 * height);
                    if (y >= 0 && y <= height) canvas.drawLine(0, y, width, y, paint);
                }

                // --- Текущая точка наблюдателя с учётом смещения -30° ---

                double rawLon = MainActivity.userLongitude > -30 ? MainActivity.userLongitude + 30 : MainActivity.userLongitude + 390;

                // Longitudes above -30 get +30 and the rest +390, mapping the frame [-30, 330)
                // onto [0, 360). For example, longitude 37.6 gives 67.6, so x ≈ 0.188 · width, and
                // -50 gives 340, near the right edge.
                float observedX = (float) (rawLon * width / 360.0);
                float observedY = (float) ((90 - MainActivity.userLatitude) / 180 * height);

                // Красный крестик — позиция наблюдателя

                paint.reset();
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3f);
                // Each arm of the cross extends 25 px on either side of the observer.
                canvas.drawLine(observedX - 25, observedY, observedX + 25, observedY, paint);
                canvas.drawLine(observedX, observedY - 25, observedX, observedY + 25, paint);

                // --- РИСУЕМ ТРАЕКТОРИЮ (белые точки) ---
                if (trajectory != null) {
                    paint.reset();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeCap(Paint.Cap.ROUND);

                    paint.setStrokeWidth(3f);
                    paint.setColor(Color.WHITE);

                    for (SatPos sp : trajectory) {
                        // Folded into (-180, 180] before the same -30 shift as the observer; for
                        // example, 350° becomes -10° and then 20 in shifted degrees.
                        double longitude = sp.getLongitude() * 180 / Math.PI;
                        if (longitude > 180) {
                            longitude -= 360;
                        }
                        double lon = MainActivity.roundTo(longitude, 1);
                        double rawLat = sp.getLatitude() * 180 / Math.PI;
                        double lat = MainActivity.roundTo(rawLat, 1);

                        double scaledLon = lon > -30 ? lon + 30 : lon + 390;
                        float pixelX = (float) (scaledLon * width / 360.0);
                        // Same as (90 - lat) / 180 · height, the mapping used by the grid.
                        float pixelY = (float) (height / 2.0 - lat * height / 180.0);
                        // Only separate points are drawn, with no connecting line, so samples on
                        // both sides of the map edge need no splitting.
                        canvas.drawPoint(pixelX, pixelY, paint);
                    }
                }

                // --- РИСУЕМ ЗОНУ ПРЯМОЙ ВИДИМОСТИ ---
                //
                // rangeCircle содержит точки границы зоны: { широта, долгота, тип зоны }.

                if (rangeCircle != null) {

                    // Исходные точки (градусы), долгота приведена к 0..360
                    ArrayList<PointF> ringDeg = new ArrayList<>();
                    for (double[] point : rangeCircle) {
                        // Each point is stored as a PointF with x = longitude and y = latitude,
                        // and every step below keeps that order.
                        double lat = point[0];
                        // Java % keeps the sign, so -40 % 360 is -40 and becomes 320; every
                        // longitude ends up in [-30, 330), the map's frame, whose ends are its edges.
                        double lon = point[1] % 360.0;
                        if (lon < -30.0) lon += 360.0;
                        if (lon >= 330.0) lon -= 360.0;
                        ringDeg.add(new PointF((float) lon, (float) lat));
                    }
                    // The area sum below pairs only consecutive points, so the closing edge counts
                    // only through this duplicate of the first point.
                    closeRing(ringDeg);

                    // Тип зоны — полюс внутри зоны, если он ближе к подспутниковой точке, чем её радиус
                    int zoneType = 0; // 0 = обычная, 1 = северная полярная, 2 = южная полярная
                    // The circle holds only {lat, lon}; its angular radius is acos(R / (R + alt)).
                    if (90 - Math.abs(satellitePosition[0]) < Math.toDegrees(Math.acos(6378.137 / (6378.137 + satellitePosition[2]))))
                        zoneType = satellitePosition[0] > 0 ? 1 : 2;

                    ArrayList<PointF> flat;

                    // Zones 1 and 2 enclose a pole. For example, at 800 km acos(6378.137 /
                    // 7178.137) ≈ 27.3°, so a satellite north of about 62.7° gets zone 1 and one
                    // south of -62.7° gets zone 2.
                    if (zoneType != 0) {
                        // Полярная зона: при переходе через край карты контур проводится через полюс
                        float poleLat = zoneType == 1 ? 90f : -90f;

                        ArrayList<PointF> unwrapped = new ArrayList<>();
                        if (!ringDeg.isEmpty()) {
                            unwrapped.add(ringDeg.get(0));
                            for (int i = 1; i < ringDeg.size(); i++) {
                                // cur is always appended after any pole points, so prev is always
                                // the previous ring point, never an inserted pole point.
                                PointF prev = unwrapped.get(unwrapped.size() - 1);
                                PointF cur = ringDeg.get(i);
                                double prevX = (prev.x + -30.0) % 360.0;
                                double curX = (cur.x + -30.0) % 360.0;
                                // Both longitudes are in the map frame (the -30° shift moves them
                                // alike). A jump of more than 270° means the contour crossed the
                                // map edge, e.g. 325 to -25 gives 295 vs -55. Two points at the
                                // pole latitude are inserted so the outline runs along the top or
                                // bottom edge instead of across the map.
                                if (Math.abs(curX - prevX) > 270.0) {
                                    unwrapped.add(new PointF(prev.x, poleLat));
                                    unwrapped.add(new PointF(cur.x, poleLat));
                                }
                                unwrapped.add(cur);
                            }
                            // This usually adds nothing, since the ring's last point already
                            // equals its first.
                            closeRing(unwrapped);
                        }

                        flat = unwrapped;
                    } else {
                        // Обычная зона: разворачиваем долготу, чтобы убрать скачки через 360°
                        if (ringDeg.size() < 2) {
                            // A ring of zero or one point is copied unchanged and is later skipped
                            // by the size checks.
                            flat = new ArrayList<>(ringDeg);
                        } else {
                            flat = new ArrayList<>();
                            double prevLon = ringDeg.get(0).x;
                            flat.add(new PointF((float) prevLon, ringDeg.get(0).y));
                            // shift gains ±360 at each seam crossing, so points after a crossing
                            // continue past the frame edge instead of jumping back. For example,
                            // 320 followed by -25 gives a delta of -345, shift becomes +360, and
                            // the point is stored as 335.
                            double shift = 0;
                            for (int i = 1; i < ringDeg.size(); i++) {
                                PointF pt = ringDeg.get(i);
                                double curLon = pt.x;
                                double delta = curLon - prevLon;
                                if (delta > 180.0) shift -= 360.0;      // шов: 20°  -> 340°
                                else if (delta < -180.0) shift += 360.0; // шов: 340° -> 20°
                                flat.add(new PointF((float) (curLon + shift), pt.y));
                                // prevLon keeps the unshifted longitude, so each delta compares
                                // raw neighbours and a crossing back undoes the earlier shift.
                                prevLon = curLon;
                            }
                        }
                    }

                    // Знак площади (формула шнурков) задаёт направление обхода полигона
                    if (flat.size() >= 3) {
                        // This is twice the signed area in (lon, lat) space, where a positive
                        // value means counter-clockwise with latitude pointing up. On screen y
                        // grows downward, so that order appears clockwise. A zero sum counts as
                        // not counter-clockwise, and rings with fewer than three points keep their
                        // order.
                        double area2 = 0;
                        for (int i = 0; i < flat.size() - 1; i++) {
                            PointF a = flat.get(i);
                            PointF b = flat.get(i + 1);
                            area2 += a.x * b.y - b.x * a.y;
                        }
                        boolean isCCW = area2 > 0;
                        switch (zoneType) {
                            case 1: // северная полярная зона: площадь положительная
                                if (!isCCW) reversePoints(flat);
                                break;
                            case 2: // южная полярная зона: площадь неположительная
                                if (isCCW) reversePoints(flat);
                                break;
                            case 0: // обычная зона: площадь неположительная
                                if (isCCW) reversePoints(flat);
                                break;
                        }
                    }

                    // Рисуем полигон трижды со сдвигом долготы -360°, 0°, +360°,
                    // чтобы покрыть переход через край карты.
                    double[] mapOffsets = {-360.0, 0.0, 360.0};
                    // With x = (lon + 30) / 360 · width, the -360 copy lies mostly left of the
                    // view and the +360 copy mostly right, where the canvas clips them. A ring
                    // unwrapped past one edge therefore still shows at the other.
                    for (double mapOffset : mapOffsets) {
                        ArrayList<PointF> mapped = new ArrayList<>();
                        for (PointF pt : flat) {
                            mapped.add(new PointF((float) (pt.x + mapOffset), pt.y));
                        }

                        ArrayList<PointF> clean;
                        if (mapped.size() < 2) {
                            clean = new ArrayList<>(mapped);
                        } else {
                            clean = new ArrayList<>();
                            // Drops points within 0.1° of the last kept point. The loop starts
                            // again at index 0, whose distance is zero, so that point is not added
                            // twice.
                            PointF last = mapped.get(0);
                            clean.add(last);
                            for (PointF pt : mapped) {
                                double d = Math.hypot(pt.x - last.x, pt.y - last.y);
                                if (d > 0.1f) {
                                    clean.add(pt);
                                    last = pt;
                                }
                            }
                            // Re-closes the ring if deduplication dropped its closing duplicate.
                            closeRing(clean);
                        }
                        // Fewer than three points cannot enclose an area, so that copy is skipped.
                        if (clean.size() < 3) continue;

                        Path polygon = new Path();
                        // With WINDING, regions the outline covers more than once are still filled
                        // wherever the winding number is non-zero.
                        polygon.setFillType(Path.FillType.WINDING);
                        boolean first = true;
                        for (PointF pt : clean) {
                            // Longitude -30 maps to x=0 and 330 to x=width; latitude 90 maps to
                            // the top.
                            float px = (float) ((pt.x - -30.0) / 360.0 * width);
                            float py = (float) ((90.0 - pt.y) / 180.0 * height);

                            if (first) {
                                polygon.moveTo(px, py);
                                first = false;
                            } else {
                                polygon.lineTo(px, py);
                            }
                        }
                        polygon.close();

                        paint.reset();
                        paint.setStyle(Paint.Style.FILL);
                        // Fill and stroke share a translucent blue with alpha 0x66, so the border
                        // looks darker where the stroke overlaps the fill.
                        paint.setColor(0x660088FF);
                        canvas.drawPath(polygon, paint);

                        paint.reset();
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(3f);
                        paint.setColor(0x660088FF);
                        canvas.drawPath(polygon, paint);

                        // --- ОТЛАДОЧНЫЕ НОМЕРА ВЕРШИН (только в debug-режиме) ---
                        // Нумеруем каждую 30-ю вершину полигона
                        if (debugMode) {
                            paint.reset();
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(2f);
                            paint.setColor(Color.RED);
                            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            textPaint.setColor(Color.YELLOW);
                            textPaint.setTextSize(20f);
                            // Every 30th vertex (0, 30, 60, …) gets a circle and its index. This
                            // runs for each of the three copies, so the same numbers repeat 360°
                            // apart.
                            for (int k = 0; k < clean.size(); k += 30) {
                                PointF pt = clean.get(k);
                                float px = (float) ((pt.x - -30.0) / 360.0 * width);
                                float py = (float) ((90.0 - pt.y) / 180.0 * height);
                                canvas.drawCircle(px, py, 4f, paint);
                                canvas.drawText(String.valueOf(k), px + 5f, py - 5f, textPaint);
                            }
                        }
                    }
                }

                // --- КРАСНАЯ ЛИНИЯ — ЦЕНТР КАРТЫ (отладка) ---
                if (debugMode) {
                    // The view's horizontal centre is longitude 150 in the map frame, since 0.5 ·
                    // 360 - 30 = 150.
                    float centerX = (float) (width * 0.5);
                    paint.reset();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2f);
                    paint.setColor(Color.RED);
                    canvas.drawLine(centerX, 0, centerX, height, paint);
                }

                if (satellitePosition != null) {
                    // Same shift as the observer cross, so the marker lines up with the grid.
                    double satLonScaled = satellitePosition[1] > -30 ? satellitePosition[1] + 30 : satellitePosition[1] + 390;
                    double satX = satLonScaled * width / 360.0;
                    double satY = height / 2.0 - satellitePosition[0] * height / 180.0;
                    BitmapDrawable markerDrawable = MainActivity.bdPassSat;
                    if (markerDrawable != null) {
                        Bitmap markerBitmap = markerDrawable.getBitmap();
                        // The marker side is 7% of the view height, for example 42 px in a 600 px
                        // view, centred on the satellite.
                        float markerSize = 0.07f * height;
                        float offset = markerSize / 2f;
                        Rect dstRect = new Rect((int) (satX - offset), (int) (satY - offset),
                                (int) (satX + offset), (int) (satY + offset));
                        paint.reset();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        paint.setDither(true);
                        canvas.drawBitmap(markerBitmap, null, dstRect, paint);
                    } else {
                        // Without the marker bitmap, a 15 px red point is drawn instead.
                        paint.reset();
                        paint.setColor(Color.RED);
                        paint.setStrokeWidth(15f);
                        canvas.drawPoint((float) satX, (float) satY, paint);
                    }
                }

                // --- ДЕТАЛИ СПУТНИКА ---

                MainActivity.displayDetails = PrefsUtil.getBoolean(context, "displayDetails", true);

                // displayDetails is reread from preferences on every draw, with a default of true,
                // and written into MainActivity just before this test.
                if (MainActivity.displayDetails && satellitePosition != null) {
                    double satLonScaled = satellitePosition[1] > -30 ? satellitePosition[1] + 30 : satellitePosition[1] + 390;
                    double satX = satLonScaled * width / 360.0;
                    double satY = height / 2.0 - satellitePosition[0] * height / 180.0;

                    // Смещение вверх на 50 градусов, если спутник ниже -30
                    if (satellitePosition[0] < -30) {
                        // Moves the text up by 50° of latitude. At latitude -60, satY is 0.833 ·
                        // height and becomes 0.556 · height, which puts the second line at 0.786 ·
                        // height instead of 1.06 · height.
                        satY -= 50.0 * height / 180.0;
                    }

                    // Сдвиг влево на 70 градусов только для спутников в зоне -85° … -30°
                    if (satellitePosition[1] > -85 && satellitePosition[1] < -30) {
                        // Longitudes in (-85, -30) map to 305..360 in the shifted frame, at the
                        // right edge; the text moves left by 70° of width.
                        satX = satX - (width * 70.0 / 360.0);
                    }

                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(3.5f);
                    paint.setTextSize(30f);

                    // The double is concatenated as is, so it prints in Java's default double
                    // format.
                    String infoText = context.getString(
                            StringResourceIds.pass_title_altitude)
                            + satellitePosition[2]
                            + "KM";
                    // The two text lines sit 0.17 and 0.23 of the height below the satellite and
                    // 0.05 of the height to its left.
                    canvas.drawText(infoText, (float) (satX - 0.05f * height), (float) (satY + 0.17f * height), paint);

                    String rangeText = context.getString(
                            StringResourceIds.pass_title_range)
                            + satellitePosition[3]
                            + "KM";
                    canvas.drawText(rangeText, (float) (satX - 0.05f * height), (float) (satY + 0.23f * height), paint);
                }
            }

            // Without a pass at passIndex, onDraw stops here and leaves the map as already drawn.
            if (passes == null || passes.isEmpty() || passes.size() <= passIndex) {
                return;
            }

            // Удаление всех спутников
            MainActivity.noSatellites.clear();
            // These fields are cleared after the map was drawn in this pass, so later redraws show
            // only the radar until the setters supply map data again.
            trajectory = null;
            rangeCircle = null;
            satellitePosition = null;

            // Отрисовка сетки "радара"
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5.5f);
            paint.setColor(ContextCompat.getColor(context, ColorRes.circle));
            // The radar is a square of side height at the right edge, centred at (width - center,
            // center). With int arithmetic, height 600 gives center 300 and ring radii 83, 166 and
            // 250.
            int center = height / 2;
            canvas.drawCircle(width - center, center, center / 6 * 5 / 3, paint);
            canvas.drawCircle(width - center, center, center / 6 * 5 / 3 * 2, paint);
            canvas.drawCircle(width - center, center, center / 6 * 5, paint);
            // The cross arms stop center/6 from the square's edges, which is exactly the outer
            // radius; for height 600 they run from width-550 to width-50.
            canvas.drawLine(width - height + center / 6, center, width - center / 6, center, paint);
            canvas.drawLine(width - center, center / 6, width - center, height - center / 6, paint);
            paint.reset();
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(4);
            paint.setTextSize(30f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text height from the font metrics offsets the S, W and E labels so they clear
            // the radar lines.
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            canvas.drawText(context.getString(StringResourceIds.trac_n), width - center, center / 6 - 10f, paint);
            canvas.drawText(context.getString(StringResourceIds.trac_s), width - center, height - center / 6 + (fmi.bottom - fmi.top) / 2 + 10f, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(context.getString(StringResourceIds.trac_w), width - height + center / 6 - 10f, center + (fmi.bottom - fmi.top) / 2f - 10f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(context.getString(StringResourceIds.trac_e), width - center / 6 + 10f, center + (fmi.bottom - fmi.top) / 2f - 10f, paint);


            // Данные выбранного пролёта
            SatPassTime event = passes.get(passIndex);
            Date acqOfSignal = event.getStartTime();
            Date lossOfSignal = event.getEndTime();
            Date maximumElevationTime = event.getTCA();
            // The cast applies before the division. The pass length in ms becomes an int and is
            // divided by MainActivity.stepDivisor to give the sampling step; a 600,000 ms pass
            // with a divisor of 100 would be sampled every 6,000 ms.
            int interval = (int) (double) (lossOfSignal.getTime() - acqOfSignal.getTime()) / MainActivity.stepDivisor;
            double azimuthAOS = event.getAosAzimuth();
            double azimuthLOS = event.getLosAzimuth();
            double maxElevation = event.getMaxEl();
            maxElevation = MainActivity.roundTo(maxElevation, 1);

            paint.reset();
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(1f);
            paint.setTextSize(40);
            canvas.drawText("  " + MainActivity.selectedTle.getName(), 0, (float) (height * 0.1d), paint);
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_sn) + MainActivity.selectedTle.getCatnum(), 0, (float) (height * 0.2d), paint);
            // formatDate's result is cut at fixed positions: characters 0–9 for the date and from
            // 11 on for the time. The string must therefore start with a 10-character date and one
            // separator.
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_aos_date) + MainActivity.formatDate(acqOfSignal).substring(0, 10), 0, (float) (height * 0.3d), paint);
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_aos_time) + MainActivity.formatDate(acqOfSignal).substring(11), 0, (float) (height * 0.4d), paint);
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_aos_azimuth) + azimuthAOS + "\u00B0", 0, (float) (height * 0.5d), paint);
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_maxel) + maxElevation + "\u00B0", 0, (float) (height * 0.6d), paint);
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_los_date) + MainActivity.formatDate(lossOfSignal).substring(0, 10), 0, (float) (height * 0.7d), paint);
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_los_time) + MainActivity.formatDate(lossOfSignal).substring(11), 0, (float) (height * 0.8d), paint);
            canvas.drawText("  " + context.getString(StringResourceIds.pass_details_sat_los_azimuth) + azimuthLOS + "\u00B0", 0, (float) (height * 0.9d), paint);

            // x0 and y0 are the radar centre, which differs from width - center only by rounding
            // for an odd height. r is the outer ring radius, computed in ints before widening.
            double x0 = width - height * 0.5;
            double y0 = height * 0.5;
            double r = center / 6 * 5;
            // Maps azimuth to a screen angle so that north (0°) points up and east (90°) points
            // right; 3.14 is used for π.
            double angleAOS = (90 - azimuthAOS) / 180 * 3.14;
            double xAOS = x0 + r * Math.cos(angleAOS);
            double yAOS = y0 - r * Math.sin(angleAOS);
            double angleLOS = (90 - azimuthLOS) / 180 * 3.14;
            double xLOS = x0 + r * Math.cos(angleLOS);
            double yLOS = y0 - r * Math.sin(angleLOS);
            float dx = (float) xLOS - (float) xAOS;
            float dy = (float) yLOS - (float) yAOS;
            // This is the direction from the AOS point to the LOS point in screen coordinates.
            // Because y grows downward, the angle increases clockwise; it is folded into [0, 360).
            float angleCC = (float) Math.toDegrees(Math.atan2(dy, dx));
            if (angleCC < 0f) {
                angleCC += 360f;
            }

            // Точка наблюдения
            if (MainActivity.currentGroundStation == null) {
                // The station is built from the user coordinates only while the MainActivity field
                // is null, then reused as stored.
                MainActivity.currentGroundStation = new GroundStationPosition(
                        MainActivity.userLatitude,
                        MainActivity.userLongitude,
                        MainActivity.userAltitude);
            }

            paint.reset();
            paint.setStrokeWidth(3f);
            paint.setColor(0xFF0088FF);

            // получение расчетной модели орбиты спутника
            Satellite propagator = SatelliteFactory.createSatellite(MainActivity.selectedTle);
            // получение расчетных координат спутника через заданный интервал времени с начала контакта
            Date currentPoint = acqOfSignal;
            // Samples the pass from AOS toward LOS in steps of interval ms. currentPoint is the
            // same object as acqOfSignal, so setTime moves both.
            while (currentPoint.before(lossOfSignal)) {
                SatPos spOnRadar = propagator.getPosition(MainActivity.currentGroundStation, currentPoint);
                double az = spOnRadar.getAzimuth() * 180 / Math.PI;
                az = MainActivity.roundTo(az, 1);
                double el = spOnRadar.getElevation() * 180 / Math.PI;
                el = MainActivity.roundTo(el, 1);
                // The radial distance is (90 - el) / 90 of the outer radius (5/12 of height). So
                // 90° lands at the centre, 0° on the outer ring, and 30° and 60° on the middle and
                // inner rings. For example, el 45 at height 600 gives 125 px.
                double xPt = x0 + (90 - el) / 90 * height / 2 / 6 * 5 * Math.cos((90 - az) / 180 * 3.14);
                double yPt = y0 - (90 - el) / 90 * height / 2 / 6 * 5 * Math.sin((90 - az) / 180 * 3.14);
                canvas.drawPoint((float) xPt, (float) yPt, paint);

                // увеличение времени на шаг interval
                currentPoint.setTime(currentPoint.getTime() + interval);
            }
            // The arrow marks the time of closest approach, the maximum-elevation point.
            SatPos spOnRadar = propagator.getPosition(MainActivity.currentGroundStation, maximumElevationTime);
            double az = spOnRadar.getAzimuth() * 180 / Math.PI;
            az = MainActivity.roundTo(az, 1);
            double el = spOnRadar.getElevation() * 180 / Math.PI;
            el = MainActivity.roundTo(el, 1);
            double xPt = x0 + (90 - el) / 90 * height / 2 / 6 * 5 * Math.cos((90 - az) / 180 * 3.14);
            double yPt = y0 - (90 - el) / 90 * height / 2 / 6 * 5 * Math.sin((90 - az) / 180 * 3.14);

            // Получение картинки стрелки и поворот на соответствующий угол
            BitmapDrawable arrowDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, DrawableResources.blue_arrow);
            if (arrowDrawable != null) {
                Bitmap arrow = arrowDrawable.getBitmap();
                // The arrow is rotated by angleCC so it runs along the AOS-to-LOS chord, then
                // centred on the TCA point using the rotated bitmap's size.
                arrow = Pass.rotateBitmapCenter(arrow, angleCC, width, height);
                canvas.drawBitmap(arrow, null, new Rect((int) (xPt - arrow.getWidth() / 2d), (int) (yPt - arrow.getHeight() / 2d), (int) (arrow.getWidth() / 2d + xPt), (int) (arrow.getHeight() / 2d + yPt)), paint);
            }
        }
    }


    /**
     * Показывает на радаре пролёт, начинающийся в passTime ("yyyy/MM/dd HH:mm:ss").
     */
    public void setPassRadar(PassPredictor predictor, String passTime) {
        try {
            // The parsed time goes to predictor.nextSatPass, and the resulting pass is shown as
            // the only one, at index 0.
            setPassRadarById(Collections.singletonList(predictor.nextSatPass(MainActivity.getStrDate(passTime), true)), 0);
        } catch (Exception e) {
            // On any exception, the previous pass list stays and only a redraw is requested.
            invalidate();
        }
    }

    /**
     * Убирает с карты трассу, зону, спутник и радар.
     */
    public void clear() {
        // passIndex is kept. With passes null the radar part returns early, and with
        // satellitePosition null the map is skipped, leaving only the base image.
        passes = null;
        trajectory = null;
        rangeCircle = null;
        satellitePosition = null;
        invalidate();
    }

    public void setPassRadarById(List<SatPassTime> passes, int passIndex) {
        // Stores the caller's list by reference; passIndex is checked against its size only in
        // onDraw.
        this.passes = passes;
        this.passIndex = passIndex;
        invalidate();
    }

    public void setTrajectory(List<SatPos> trajectory) {
        this.trajectory = trajectory;
        invalidate();
    }

    /**
     * Kept by reference and read in onDraw, which reads indices 0 to 3.
     */
    public void setSatellitePosition(double[] position) {
        satellitePosition = position;
        invalidate();
    }

    public void setRangeCircle(double[][] rangeCircle) {
        this.rangeCircle = rangeCircle;
        invalidate();
    }

    /**
     * Переключает отладочные элементы на карте (кружки и номера вершин полигона,
     * красная линия центра).
     */
    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
        invalidate();
    }

}
