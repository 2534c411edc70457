/*
 * Draws a rotary frequency dial and turns ring drags into a frequency offset above a base
 * frequency, with one 6-degree tick per step. Touch moves update dialAngle and offsetMhz together,
 * redraw, then go through scheduleUpdate. scheduleUpdate lets dispatchFrequency run at most about
 * once per 16 ms and otherwise posts dialResetTask once on a main-thread Handler.
 * dispatchFrequency pushes the offset in Hz to the shared MainActivity radio controller and
 * refreshes the frequency views. The public setters share clampOffset to keep the offset inside
 * the range and the angle in step with it.
 */
package com.calledor.satellite.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calledor.satellite.MainActivity;

import java.text.DecimalFormat;
import java.util.Objects;

import unnamed.ColorRes;
import unnamed.ColorUtils;
import unnamed.DialResetTask;
import unnamed.FrequencyListener;
import unnamed.FrequencyViews;
import unnamed.MainFrequencyListener;
import unnamed.RadioController;

public class FrequencyDialWheel extends View {


    public Paint gridPaint;
    public Paint needlePaint;
    public Paint highlightPaint;
    public Paint textPaint;

    public float centerX, centerY;
    public float outerRadius;
    public float innerRadius;

    /**
     * Rotation in degrees; the offset is dialAngle / 6 steps of stepKhz, so with a 5 kHz step, 30
     * degrees is 5 steps, or 25 kHz (0.025 MHz).
     */
    public float dialAngle = 0;
    public float lastTouchX, lastTouchY;
    public boolean dragging = false;
    /**
     * Half the platform's scaled touch slop, set in initPaints, so a drag starts after a smaller
     * movement.
     */
    public int touchSlop;

    /**
     * 基准频率(Mhz),步进值(Khz),当前频率偏移值(Mhz)
     */
    public double baseFreqMhz = 0, stepKhz = 1, offsetMhz = 0;
    public double minFreqMhz = 0, maxFreqMhz = 0;
    /**
     * Dial angle at the maximum frequency, used in onTouchEvent as the upper snap point; it must
     * be recomputed whenever the step or range changes.
     */
    public float maxAngle = 0;
    public FrequencyListener frequencyListener;
    /**
     * Smoothed per-move angle change in degrees, reset to 0 whenever the offset is set or clamped.
     */
    public float angularVelocity = 0;

    public FrequencyDialWheel(Context context) {
        super(context);
        initPaints(context);
    }

    public FrequencyDialWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public final void initPaints(Context ctx) {
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop() / 2;

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(2);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeWidth(3);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.YELLOW);
        highlightPaint.setStrokeWidth(4);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ColorUtils.getColor(ctx, ColorRes.circle));
        textPaint.setTextSize(25);
        textPaint.setTextAlign(Paint.Align.CENTER);


        decimalFormat = new DecimalFormat("#.###");
        dialResetTask = new DialResetTask(this, 1);
    }


    public long lastUpdateTime = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean updateScheduled = false;
    public DialResetTask dialResetTask;
    public DecimalFormat decimalFormat;

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending deferred update so no callback runs after detach, and clears the flags
        // so a reattached view can schedule again.
        handler.removeCallbacks(dialResetTask);
        updateScheduled = false;
        dragging = false;
    }

    // 限制回调频率,约每 16ms 一次
    public final void scheduleUpdate() {
        // For example, if the last dispatch was at 100 ms and a move arrives at 110 ms,
        // dialResetTask is posted for about 126 ms; a second move at 112 ms posts nothing more
        // because updateScheduled is already set.
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime < 16) {
            if (!updateScheduled) {
                updateScheduled = true;
                handler.postDelayed(dialResetTask, 16);
            }
            return;
        }
        lastUpdateTime = now;
        dispatchFrequency();
    }


    public final void dispatchFrequency() {
        if (null != frequencyListener) {
            getTotalFreqMhz();
            double offsetKhz = getOffsetKhz();
            double totalFreqMhz = baseFreqMhz + offsetMhz;
            // Exclusive bounds: exactly min or max is still sent, though onDraw highlights it.
            boolean limitArea =
                (totalFreqMhz < minFreqMhz || totalFreqMhz > maxFreqMhz);
            MainActivity activity = ((MainFrequencyListener) frequencyListener).activity;
            // getOffsetKhz is already rounded to whole Hz, so 12.345 kHz becomes exactly 12345 Hz
            // here.
            int offsetHz = (int) Math.round(offsetKhz * 1000.0);
            // 仅在频率范围内时下发偏移
            if (!limitArea) {
                RadioController radio = MainActivity.radioController;
                // A connection id above 0 counts as connected; with no radio or no connection,
                // nothing is sent or refreshed.
                if (radio != null && radio.getConnectionId() > 0L) {
                    // For the "UM" model the offset is not written, but the frequency is still
                    // read back and the views and radios are still refreshed.
                    if (!Objects.equals(MainActivity.radioController.getModel(), "UM")) {
                        MainActivity.radioController.setOffsetHz(offsetHz);
                        RadioController.applyOffset();
                    }
                    MainActivity.currentFrequency = MainActivity.radioController.getFrequency();
                    FrequencyViews.updateFrequencyText(activity);
                    FrequencyViews.updateFrequencyState(activity);
                    MainActivity.radio.refresh(1);
                    if (MainActivity.secondRadioOn) {
                        MainActivity.radio.refresh(2);
                    }
                }
            }
        }

    }

    /**
     * Pulls the total frequency into [minFreqMhz, maxFreqMhz], then floors the offset at 0, which
     * is what happens when the base lies above the maximum. The angle is rebuilt from the offset:
     * 0.025 MHz at a 5 kHz step is 5 steps, or 30 degrees.
     */
    public final void clampOffset() {
        // ---------- 边界裁剪 ----------
        if (baseFreqMhz + offsetMhz < minFreqMhz) {
            offsetMhz = minFreqMhz - baseFreqMhz;
        } else if (baseFreqMhz + offsetMhz > maxFreqMhz) {
            offsetMhz = maxFreqMhz - baseFreqMhz;
        }
        if (offsetMhz < 0) offsetMhz = 0;
        dialAngle = (float) (offsetMhz / (stepKhz * 0.001) * 6);
        angularVelocity = 0;
    }

    /**
     * Returns 0 to 360 degrees measured from the +x axis. Because screen y grows downward, angles
     * increase clockwise and 270 is straight up.
     */
    public final float angleAt(float x, float y) {
        float deltaX = x - centerX;
        float deltaY = y - centerY;
        float ang = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
        return ang < 0 ? ang + 360 : ang;
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        centerX = w / 2f;
        centerY = h / 2f;
        // The ring is a third of the smaller side. Touches inside innerRadius, 40% of that, are
        // not treated as dial turns.
        outerRadius = Math.min(w, h) / 3f;
        innerRadius = outerRadius * 0.4f;
    }


    @Override
    public final void onDraw(Canvas canvas) {
        // Tick i sits at 270 + dialAngle - 6i, so at dialAngle = 6i it reaches the top under the
        // needle. Labels show i * stepKhz and repeat every full turn of 60 steps.
        float startAngle = 270f + dialAngle;
        for (int i = 0; i < 60; i++) {
            double angle = startAngle - i * 6f;
            double radians = Math.toRadians(angle);
            float cos = (float) Math.cos(radians);
            float sin = (float) Math.sin(radians);
            float startX = centerX + outerRadius * cos;
            float startY = centerY + outerRadius * sin;
            // 每 5 格一个长刻度
            float stopX;
            float stopY;
            if (i % 5 == 0) {
                stopX = centerX + (outerRadius - 25) * cos;
                stopY = centerY + (outerRadius - 25) * sin;
            } else {
                stopX = centerX + (outerRadius - 12) * cos;
                stopY = centerY + (outerRadius - 12) * sin;
            }
            canvas.drawLine(stopX, stopY, startX, startY, gridPaint);
            if (i % 5 == 0) {
                float labelRadius = outerRadius - 40;
                float freqX = centerX + labelRadius * cos;
                float freqY = centerY + labelRadius * sin;
                double labelKhz = (i * stepKhz);
                // The 12-pixel shift moves the baseline down so the label sits roughly centred on
                // its point.
                canvas.drawText(decimalFormat.format(labelKhz), freqX, freqY + 12, textPaint);
            }

        }
        canvas.drawLine(centerX, centerY - outerRadius + 10, centerX, centerY - outerRadius - 30, needlePaint);

        // 超过最大频率，最小频率高亮
        boolean limitArea = (baseFreqMhz + offsetMhz) <= minFreqMhz || (baseFreqMhz + offsetMhz) >= maxFreqMhz;
        if (limitArea) {
            canvas.drawLine(centerX - 40, centerY, centerX + 40, centerY, highlightPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        try {
            // 拦击单击区域.
            float x = e.getX(), y = e.getY();
            float dist = (float) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press in the hub breaks out of the switch and ends with false, so the view
                    // does not take the gesture and gets none of its later events.
                    if (dist < innerRadius) {
                        break;
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    dragging = false;
                    angularVelocity = 0f;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dist < innerRadius) {
                        return true;
                    }
                    float deltaX = x - lastTouchX;
                    float deltaY = y - lastTouchY;
                    // lastTouchX/Y are updated on every move, so the slop is tested against each
                    // move's delta, not against the total distance from the press.
                    if (!dragging && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop))
                        dragging = true;
                    if (dragging) {
                        float prevAng = angleAt(lastTouchX, lastTouchY);
                        float currAng = angleAt(x, y);
                        float deltaAng = currAng - prevAng;
                        // Returning before lastTouch is updated lets tiny changes add up until
                        // they pass 0.5 degrees.
                        if (Math.abs(deltaAng) < 0.5f) return true;
                        // Brings the change into (-180, 180], so crossing 0/360 works: 359 to 1
                        // gives -358, which wraps to 2.
                        float wrappedDeltaAng = (deltaAng % 360 + 360) % 360;
                        if (wrappedDeltaAng > 180) wrappedDeltaAng -= 360;
                        angularVelocity = 0.7f * angularVelocity + 0.3f * wrappedDeltaAng;
                        float newDialAngle = dialAngle + angularVelocity;
                        // For example, 60 degrees at a 1 kHz step is 10 steps, or 0.01 MHz.
                        double newOffsetMhz = (newDialAngle / 6f) * stepKhz * 0.001;
                        double newFreqMhz = baseFreqMhz + newOffsetMhz;
                        boolean freqPass = newFreqMhz >= minFreqMhz && newFreqMhz <= maxFreqMhz;
                        if (freqPass && newOffsetMhz >= 0) {
                            dialAngle = newDialAngle;
                            offsetMhz = newOffsetMhz;
                        } else {
                            // An out-of-range move snaps the dial to 0 or maxAngle and stops the
                            // momentum. The offset is then rebuilt from the snapped angle so both
                            // stay consistent.
                            if (newFreqMhz < minFreqMhz) dialAngle = 0;
                            else if (newFreqMhz > maxFreqMhz) dialAngle = maxAngle;
                            angularVelocity = 0;
                            offsetMhz = (dialAngle / 6f) * stepKhz * 0.001;
                        }
                        invalidate();
                        scheduleUpdate();
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    return true;
                default:
                    return super.onTouchEvent(e);
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    //---------- 公共 API ----------
    // 设置偏移
    public void setOffsetKhz(double offsetKhz) {
        this.offsetMhz = offsetKhz * 0.001;
        clampOffset();
        angularVelocity = 0;
        invalidate();
        scheduleUpdate();
    }

    // 设置偏移量(Khz),基础频率取最小频率
    public void setBaseAndOffset(double baseFreqMhz, double offsetKhz) {
        // The base always becomes the current minFreqMhz, whatever baseFreqMhz argument is passed,
        // so setFreqRange should come first.
        this.baseFreqMhz = minFreqMhz;
        this.offsetMhz = offsetKhz * 0.001;
        clampOffset();
        angularVelocity = 0;
        invalidate();
        scheduleUpdate();
    }

    // 设置步进
    public void setStepKhz(double stepKhz) {
        this.stepKhz = stepKhz;
        // Degrees per MHz depend on the step, so maxAngle must follow it before the clamp
        // recomputes dialAngle.
        this.maxAngle = (float) ((maxFreqMhz - baseFreqMhz) / (stepKhz * 0.001) * 6);
        clampOffset();
        angularVelocity = 0;
        invalidate();
        scheduleUpdate();
    }

    // 频率范围(Mhz)
    public void setFreqRange(double minFreqMhz, double maxFreqMhz) {
        this.minFreqMhz = minFreqMhz;
        this.maxFreqMhz = maxFreqMhz;
        this.baseFreqMhz = minFreqMhz;
        // For example, with a range of 430 to 440 MHz and a 10 kHz step: 10 MHz / 0.01 MHz = 1000
        // steps, or 6000 degrees.
        maxAngle = (float) ((maxFreqMhz - baseFreqMhz) / (stepKhz * 0.001) * 6);
        clampOffset();
        angularVelocity = 0;
        invalidate();
        scheduleUpdate();
    }

    // 当前频率
    public double getTotalFreqMhz() {
        return baseFreqMhz + offsetMhz;
    }

    //偏移量
    public double getOffsetKhz() {
        // Rounds to whole Hz: 0.0123456 MHz becomes 12345.6, rounds to 12346, and is returned as
        // 12.346 kHz.
        return Math.round(offsetMhz * 1_000_000) / 1000.0;
    }

    // 最小频率
    public double getMinFreqMHz() {
        return this.minFreqMhz;
    }

    // 最大频率
    public double getMaxFreqMHz() {
        return this.maxFreqMhz;
    }


    // 频率变化监听
    public void setOnFreqChangeListener(FrequencyListener frequencyListener) {
        this.frequencyListener = frequencyListener;
    }

}
