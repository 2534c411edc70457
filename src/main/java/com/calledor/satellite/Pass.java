/*
 * Predicts satellite passes and keeps the pass views of MainActivity in step with them, reading
 * and writing that class's static fields: the selected TLE, the ground station, the current time
 * and the views. Orbit work runs as tasks on the CPU thread pool, and each task posts its finished
 * values to the main looper through a new Handler, where only views and adapters are touched.
 * updateTitleTime caches the next pass for the title countdown. drawTrajectory caches a Satellite
 * and a six-hour track. The two listing methods build a pass list for the selected satellite that
 * grows when the user scrolls to its end. calMultiSatPasses merges 48-hour passes of favourited
 * satellites into one sorted list, which listAllFavoritesPass shows, and the selected list can be
 * saved to and restored from pass.bin with Java serialization.
 */
package com.calledor.satellite;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calledor.satellite.utils.CelestialTracker;
import com.calledor.satellite.utils.Favorites;
import com.calledor.satellite.utils.MultiPassList;
import unnamed.PrefsUtil;
import com.calledor.satellite.utils.SelectedPassList;
import com.calledor.satellite.utils.ThreadPoolManager;
import com.calledor.satellite.utils.TimeUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.InvalidTleException;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatNotFoundException;
import uk.me.g4dpz.satellite.SatPassTime;
import uk.me.g4dpz.satellite.SatPos;
import uk.me.g4dpz.satellite.Satellite;
import uk.me.g4dpz.satellite.SatelliteFactory;
import uk.me.g4dpz.satellite.TLE;
import unnamed.TleIo;

public class Pass {
    /**
     * The TLE for which selectedSatNextPassTime was predicted. updateTitleTime compares it by
     * reference, so selecting any other TLE object, even one with the same elements, forces a new
     * prediction.
     */
    private static TLE lastSelectedTleForPass = null;
    /**
     * Cached next pass of the selected satellite, written by the updateTitleTime pool task. Later
     * calls reuse it until its end time passes or the TLE changes.
     */
    static SatPassTime selectedSatNextPassTime = null;
    /**
     * Milliseconds shown by the countdown: the time until the cached pass starts, or, once it has
     * started, the time until it ends.
     */
    static long selectedRemainingTime = 0;

    static int passChanged = 0;

    // 缓存 Satellite 对象，避免重复创建
    private static Satellite cachedSatellite = null;
    /**
     * Reference to the TLE that cachedSatellite was built from. drawTrajectory rebuilds the
     * satellite whenever MainActivity.selectedTle is a different object.
     */
    private static TLE cachedTleForSatellite = null;
    private static final long TRAJECTORY_THROTTLE = 1000; // 1秒节流
    /**
     * Wall-clock time of the last accepted drawTrajectory call, read and written on the calling
     * thread.
     */
    private static long LAST_TRAJECTORY_CALC_TIME = 0;


    /**
     * Computes the title text on the CPU pool and posts it to the main thread: a countdown to the
     * next pass, or the formatted current time, depending on the countdownMode preference. The
     * cached pass is reused across calls, so a frequent timer does not predict a pass on every
     * tick.
     */
    protected static void updateTitleTime(Context context) {
        // Falls back to the current TLE when none is selected. If both are null, the isDeepspace
        // call in the task throws, and the catch shows the plain date.
        if (MainActivity.selectedTle == null) {
            MainActivity.selectedTle = MainActivity.currentTle;
        }
        // 1. 使用 CPU 线程池异步计算，不阻塞 GUI 线程
        ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
            try {
                // 基础校验 (这些是轻量操作，可以在子线程做)
                if (MainActivity.selectedTle.isDeepspace()) {
                    // 深空卫星直接更新时间为当前时间
                    postUpdateTime(MainActivity.getDateStr(MainActivity.now));
                    // Deep-space satellites get no pass prediction, so the title shows the date
                    // and the button name is not refreshed here.
                    return;
                }

                // The station is built from the user's coordinates only when none exists. An
                // existing station is reused, so later coordinate changes do not reach it here.
                if (MainActivity.currentGroundStation == null) {
                    MainActivity.currentGroundStation = new GroundStationPosition(
                            MainActivity.userLatitude,
                            MainActivity.userLongitude,
                            MainActivity.userAltitude);
                }

                // --- 耗时计算开始 ---
                PassPredictor predictor = new PassPredictor(MainActivity.selectedTle, MainActivity.currentGroundStation);
                String output;
                boolean isSatChanged = false;

                // 2. 计算下一次过境时间
                // 仅在缓存失效或卫星改变时重新计算
                if (selectedSatNextPassTime == null || MainActivity.selectedTle != lastSelectedTleForPass) {
                    // 计算下一次过境
                    selectedSatNextPassTime = predictor.nextSatPass(MainActivity.now, true);
                    lastSelectedTleForPass = MainActivity.selectedTle;
                    isSatChanged = true; // 标记过境改变，用于后续更新 UI 名字
                }

                // 3. 如果当前时间已经晚于结束时间（说明过境已结束），重新计算
                if (selectedSatNextPassTime.getEndTime().before(MainActivity.now)) {
                    selectedSatNextPassTime = predictor.nextSatPass(MainActivity.now, false);
                    isSatChanged = true;
                }

                // 4. 计算倒计时
                selectedRemainingTime = selectedSatNextPassTime.getStartTime().getTime() - MainActivity.now.getTime();
                // Example: with a start of 12:10 and now 12:00, the value is 600000 ms until the
                // start. During a pass from 11:55 to 12:05 at 12:00, the start difference is
                // negative, so the value becomes 300000 ms until the end.
                if (selectedRemainingTime < 0) {
                    selectedRemainingTime = selectedSatNextPassTime.getEndTime().getTime() - MainActivity.now.getTime();
                }

                // 5. 准备显示的字符串
                if (PrefsUtil.getBoolean(context, "countdownMode")) {
                    // Both branches run on the pool thread, and only the finished string crosses
                    // to the main thread.
                    output = Trac.convertMillisToHMS(selectedRemainingTime);
                } else {
                    output = MainActivity.getDateStr(MainActivity.now);
                }
                // --- 耗时计算结束 ---

                postUpdateTime(output);

                // 6. 只有当卫星或过境刚刚改变时，才更新按钮上的卫星名字，避免频繁操作 UI 线程
                if (isSatChanged) {
                    // Posted only when the cache was refreshed, so the button follows the selected
                    // TLE without a UI post on every tick.
                    postUpdateSatName(MainActivity.selectedTle.getName());
                }

            } catch (Exception e) {
                // 异常捕获
                postUpdateTime(MainActivity.getDateStr(MainActivity.now));
            }
        });
    }

    // 提取 UI 更新逻辑
    private static void postUpdateTime(String text) {
        // A new main-looper Handler is made per call. The text is stored in showTimeStr even while
        // textView12 is not bound, so the latest value is kept.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            MainActivity.showTimeStr = text;
            if (MainActivity.textView12 != null) {
                MainActivity.textView12.setText(MainActivity.showTimeStr);
            }
        });
    }

    /**
     * Posts the satellite name to button12 on the main thread, and skips it while the button is
     * not bound.
     */
    private static void postUpdateSatName(String name) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (MainActivity.button12 != null) {
                MainActivity.button12.setText(name);
            }
        });
    }

    /**
     * 1. 获取当前选中的卫星 TLE
     * 2. 计算轨迹点并存入 MainActivity.passPositions
     * 3. 计算当前位置 (SatPos 或 天体) 并传给 PassImageView
     */
    protected static void drawTrajectory(Context context) {
        // 1. [节流控制] 防止 UI 刷新太快
        if (System.currentTimeMillis() - LAST_TRAJECTORY_CALC_TIME < TRAJECTORY_THROTTLE) {
            return;
        }
        // The stamp is taken before the task is queued, so calls within 1000 ms of the last
        // accepted one do nothing. For example, calls at 0, 400 and 1200 ms start work only at 0
        // and 1200, even if the first task fails.
        LAST_TRAJECTORY_CALC_TIME = System.currentTimeMillis();

        // This try only covers queuing the task. Exceptions thrown inside the pool lambda,
        // including the wrapped RuntimeExceptions below, are not caught by this catch.
        try {
            // 2. 将整个耗时操作（尤其是卫星计算）放入子线程
            ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
                // 基础校验
                if (MainActivity.selectedTle == null) return;

                // 3. [使用缓存] 避免重复创建 Satellite 对象
                if (cachedSatellite == null || cachedTleForSatellite != MainActivity.selectedTle) {
                    // 只有没缓存，或者 TLE 变了，才重新创建
                    cachedSatellite = SatelliteFactory.createSatellite(MainActivity.selectedTle);
                    // Built once per TLE object and reused by the current-position step across the
                    // one-second calls.
                    cachedTleForSatellite = MainActivity.selectedTle;
                }

                // 4. 校验地面站
                if (MainActivity.currentGroundStation == null) {
                    MainActivity.currentGroundStation = new GroundStationPosition(
                            MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                }

                // 5. 计算轨迹点
                if ((MainActivity.selectedTle != MainActivity.lastPassTle || MainActivity.passEndTime.before(MainActivity.now) || MainActivity.passPositions.isEmpty())
                        && !MainActivity.selectedTle.isDeepspace()) {

                    // 创建预测器
                    PassPredictor predictor = null;
                    // The predictor is built only when the track needs rebuilding: for another
                    // TLE, when the covered window has ended, or when the list is empty. The
                    // condition excludes deep-space TLEs, so they get no track.
                    try {
                        predictor = new PassPredictor(MainActivity.selectedTle, MainActivity.currentGroundStation);
                    } catch (InvalidTleException e) {
                        // Checked library exceptions become unchecked, ending this task without
                        // posting an update.
                        throw new RuntimeException(e);
                    } catch (SatNotFoundException e) {
                        throw new RuntimeException(e);
                    }

                    // 清空旧数据 (in a new list, as the pass view may still draw the old one)
                    MainActivity.passPositions = new ArrayList<>();

                    // 计算未来 6 小时的轨迹
                    // 注意：getPositions 是非常耗时的操作，必须在子线程运行
                    try {
                        // Arguments are a 20 s step, 0 minutes before and 360 minutes after now.
                        // That is 6 hours, or 1080 steps. The result replaces the list object
                        // rather than filling the empty one.
                        MainActivity.passPositions = predictor.getPositions(MainActivity.now, 20, 0, 360);
                    } catch (InvalidTleException e) {
                        throw new RuntimeException(e);
                    } catch (SatNotFoundException e) {
                        throw new RuntimeException(e);
                    }

                    // 更新缓存时间
                    MainActivity.passEndTime.setTime(MainActivity.now.getTime() + 3600 * 6 * 1000L);
                    // Remembered by reference, like the other TLE caches in this class.
                    MainActivity.lastPassTle = MainActivity.selectedTle;
                }

                // 6. 计算当前时刻卫星位置
                long currentTimeMillis = System.currentTimeMillis();
                // The Sun and Moon branches use this wall-clock date, while the satellite branch
                // uses MainActivity.now.
                Date date = new Date(currentTimeMillis);

                // 变量声明
                final double lat, lon, alt, range;
                final double[][] rangeCircle;
                final BitmapDrawable satDrawable;

                // Catalogue numbers 1 and 2 take the Sun and Moon branches, which get a sub-point
                // from CelestialTracker. Any other number is propagated as a satellite.
                switch (MainActivity.selectedTle.getCatnum()) {
                    case 1: // Sun
                        satDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.sun);
                        CelestialTracker sunTracker = new CelestialTracker(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                        CelestialTracker.CelestialPosition sunPos = sunTracker.calculateSunPosition(date);
                        lat = MainActivity.rounding(sunPos.subpointLat, 1);
                        lon = MainActivity.rounding(sunPos.subpointLon, 1);
                        // Subtracts 6371.0088 km, the mean Earth radius, from the distance, so alt
                        // is measured from a spherical surface.
                        alt = sunPos.distance - 6371.0088; // 简单的高度处理
                        range = sunPos.distance;
                        // These bodies have no range circle, and the UI step below then leaves the
                        // view's previous circle in place.
                        rangeCircle = null;
                        break;

                    case 2: // Moon
                        satDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.moon);
                        CelestialTracker moonTracker = new CelestialTracker(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                        CelestialTracker.CelestialPosition moonPos = moonTracker.calculateMoonPosition(date);
                        lat = MainActivity.rounding(moonPos.subpointLat, 1);
                        lon = MainActivity.rounding(moonPos.subpointLon, 1);
                        alt = moonPos.distance - 6371.0088;
                        range = moonPos.distance;
                        rangeCircle = null;
                        break;

                    default: // 普通卫星
                        // Satellites carry no drawable, so bdPassSat is set to null for them on
                        // the UI thread.
                        satDrawable = null;
                        // 使用缓存的 cachedSatellite 计算当前位置
                        SatPos pos = cachedSatellite.getPosition(MainActivity.currentGroundStation, MainActivity.now);

                        // Converts the library's radians to degrees and rounds to one decimal with
                        // MainActivity.rounding.
                        lat = MainActivity.rounding(pos.getLatitude() * 180.0 / Math.PI, 1);

                        double tempLon = pos.getLongitude() * 180.0 / Math.PI;
                        // Folds longitudes above 180 into the negative range. For example, 200°
                        // becomes -160°, while 170° stays as it is.
                        if (tempLon > 180) tempLon -= 360;
                        lon = MainActivity.rounding(tempLon, 1);

                        alt = MainActivity.rounding(pos.getAltitude(), 1);
                        range = MainActivity.rounding(pos.getRange(), 1);

                        // The footprint circle as the library returns it, passed unchanged to the
                        // view.
                        rangeCircle = pos.getRangeCircle();
                        break;
                }

                // 准备传递给 UI 线程的数据
                double[] satPositionData = new double[]{lat, lon, alt, range};
                boolean isDeepSpace = MainActivity.selectedTle.isDeepspace();

                // 7. [UI 线程] 只负责更新 View
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The posted lambda reads MainActivity.passPositions when it runs, not when it was
                // posted, so it draws whatever list that field holds at that moment.
                mainHandler.post(() -> {
                    // 这里只做赋值和刷新，非常快，不会卡顿
                    if (!isDeepSpace) {
                        // Deep-space TLEs skip this step, so the view keeps the track it already
                        // had.
                        MainActivity.passImageView.setTrajectory(MainActivity.passPositions);
                    }
                    MainActivity.passImageView.setSatellitePosition(satPositionData);
                    if (rangeCircle != null) {
                        MainActivity.passImageView.setRangeCircle(rangeCircle);
                    }
                    // 更新卫星图标资源
                    MainActivity.bdPassSat = satDrawable;

                    // 调试模式
                    if (MainActivity.appDebug) MainActivity.passImageView.setDebugMode(true);
                });
            });

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Clears the radar canvas and view on the calling thread. It then builds a predictor on the
     * CPU pool and hands it, with the pass time string, to setPassRadar on the main thread.
     */
    private static void drawRadar(Context context, String passTime) {
        try {
            // A failure while clearing the canvas is ignored, so the view is still cleared below.
            MainActivity.passCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
            // ignore
        }

        // 调用自定义控件的清理方法
        MainActivity.passImageView.clear();
        MainActivity.passImageView.setBackground(null);
        // A null or empty time leaves the radar blank.
        if (passTime == null || passTime.isEmpty()) return;

        // 使用 CPU 线程池
        ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
            try {
                if (MainActivity.currentGroundStation == null) {
                    MainActivity.currentGroundStation = new GroundStationPosition(
                            MainActivity.userLatitude,
                            MainActivity.userLongitude,
                            MainActivity.userAltitude
                    );
                }

                // 创建预测器 (放在子线程执行)
                PassPredictor predictor = new PassPredictor(MainActivity.selectedTle, MainActivity.currentGroundStation);

                // 将结果切回主线程更新 UI
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    // The predictor uses MainActivity.selectedTle as it stood when the pool task
                    // ran.
                    MainActivity.passImageView.setPassRadar(predictor, passTime);
                });

            } catch (Exception e) {
                // 异常捕获
            }
        });
    }

    // 辅助函数：计算角度
    public static float calculateAngle(float x1, float y1, float x2, float y2) {
        // Angle of the vector from (x1, y1) to (x2, y2) in degrees, mapped into [0, 360). For
        // example, from (0,0) to (0,1) gives 90, and to (1,-1) gives -45, returned as 315.
        float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        return angle < 0 ? angle + 360 : angle;
    }

    public static Bitmap rotateBitmapCenter(Bitmap bitmap, float degrees, float maxWidth, float maxHeight) {
        // A null input returns null before any scaling.
        if (bitmap == null) return null;

        // 直接缩放到目标大小 -> 旋转
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (maxWidth * 0.1F), (int) (maxHeight * 0.1F), true);
        int tw = scaledBitmap.getWidth();
        int th = scaledBitmap.getHeight();

        // 创建旋转矩阵 (中心旋转)
        Matrix rotateMatrix = new Matrix();
        // Rotates about the centre of the scaled image. Bitmap.createBitmap with this matrix sizes
        // the output to the rotated bounds, so angles other than multiples of 90° return a bitmap
        // larger than tw by th.
        rotateMatrix.setRotate(degrees, tw / 2f, th / 2f);

        // 输出旋转后的位图
        return Bitmap.createBitmap(scaledBitmap, 0, 0, tw, th, rotateMatrix, true);
    }

    // 计算选中卫星的过境列表
    protected static void listSelectedPass(Context context) {
        // Each listing fills a new list, before the deep-space check, so deep-space satellites
        // leave it empty. The background task appends to this list, which the adapter later
        // wraps; an adapter still showing an earlier listing keeps its own list.
        List<SelectedPassList> passes = MainActivity.selectedPasses = new ArrayList<>();
        // 深空卫星
        if (MainActivity.selectedTle != null && MainActivity.selectedTle.isDeepspace()) {
            // For deep-space satellites, a single placeholder row replaces the list. No item
            // listeners are set in this branch, so listeners from an earlier listing stay attached
            // to listView.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    context, android.R.layout.simple_list_item_1, new String[]{"--- N/A ---"}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    textView.setTextColor(MainActivity.getAppContext().getResources().getColor(R.color.list));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    return textView;
                }
            };
            MainActivity.listView.setAdapter(arrayAdapter);
            return;
        }

        // Captured on the calling thread, so the window of the prediction period starts at the
        // moment of the call.
        Date today = MainActivity.now;
        // The prediction period in hours, for the list and each extension of it
        int hours = Integer.parseInt(PrefsUtil.getString(context, "predictionDuration", "72"));
        // 使用 CPU 线程池
        ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
            // The hours value is parsed above on the calling thread, so a non-numeric
            // predictionDuration throws there and never reaches this catch.
            try {
                if (MainActivity.currentGroundStation == null) {
                    MainActivity.currentGroundStation = new GroundStationPosition(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                }
                // Built once and captured by the scroll listener below, which reuses it for every
                // later load of this listing.
                PassPredictor predictor = new PassPredictor(MainActivity.selectedTle, MainActivity.currentGroundStation);
                // 计算预测时长内的卫星过境数据（含当前正在进行的过境）
                List<SatPassTime> nextPasses = predictor.getPasses(today, hours, true);

                // A non-numeric minActiveEl throws here, and the catch then shows the placeholder
                // row.
                double minElevation = Double.parseDouble(PrefsUtil.getString(context, "minActiveEl", "0"));
                for (SatPassTime p : nextPasses) {
                    // Keeps passes whose peak elevation reaches the threshold. With a threshold of
                    // 10, a pass peaking at 9.8° is dropped and one at 10.0° is kept.
                    if (p.getMaxEl() >= minElevation)
                        passes.add(new SelectedPassList(p.getStartTime(), p.getEndTime(), MainActivity.selectedTle.getCatnum(), MainActivity.selectedTle.getName(), p.getMaxEl()));
                }
                // 使用 final 或 effectively final 变量传递给主线程
                final String lastTimeStr = passes.isEmpty() ? "" :
                        passes.get(passes.size() - 1).toString().substring(0, 19);

                // --- 回到主线程更新 UI ---
                new Handler(Looper.getMainLooper()).post(() -> {
                    // 创建 Adapter
                    ArrayAdapter<SelectedPassList> adapter = new ArrayAdapter<SelectedPassList>(
                            context, android.R.layout.simple_list_item_1, passes) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            TextView textView = (TextView) super.getView(position, convertView, parent);
                            textView.setTextColor(MainActivity.getAppContext().getResources().getColor(R.color.list));
                            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                            textView.setSingleLine(true);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            return textView;
                        }
                    };
                    // The adapter wraps passes itself, so later addAll calls on that list followed
                    // by notifyDataSetChanged show the new rows.
                    MainActivity.listView.setAdapter(adapter);

                    // 设置列表项点击事件
                    MainActivity.listView.setOnItemClickListener((parent, view, position, id) -> {
                        // The row text comes from SelectedPassList.toString. Only its first 19
                        // characters are passed to drawRadar.
                        String selectedPassTime = MainActivity.listView.getItemAtPosition(position).toString();

                        // UTC 时间转换
                        if (PrefsUtil.getBoolean(context, "UTC", false)) {
                            try {
                                selectedPassTime = TimeUtils.utcToLocalStr(selectedPassTime);
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        // 切换屏幕
                        MainActivity.currentPage = 21;
                        // currentPage is set to 21 before drawing, and drawRadar then clears the
                        // view again itself.
                        MainActivity.passImageView.clear();

                        // 绘制雷达图
                        drawRadar(context, selectedPassTime.substring(0, 19));
                    });

                    // 添加长按事件
                    MainActivity.listView.setOnItemLongClickListener((parent, view, position, id) -> {
                        // Without calendar write permission, the long press only asks for read and
                        // write access with request code 1004. The calendar screen opens on a
                        // later long press, once access is granted.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.getSafeActivity(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1004);
                        } else {
                            // The position indexes passes directly, which holds because the
                            // adapter wraps that same list.
                            openSystemCalendarInsert(context, passes.get(position).getStartTime().getTime(), passes.get(position).getEndTime().getTime(), MainActivity.selectedTle.getName());
                        }
                        // The long press is consumed, so the item click does not run as well.
                        return true;
                    });

                    // 添加滚动监听器
                    MainActivity.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        // 使用传递进来的初始 lastTimeStr，而不是在这里重新查集合
                        String currentLastTime = lastTimeStr;
                        // Just after the last pass the previous load searched, so a period with no
                        // pass above the minimum elevation is not searched again
                        private Date searchedTo = null;
                        private int lastFirstVisibleItem = 0;
                        // Keeps loads from overlapping while the list sits at its end. It is set
                        // on the main thread and cleared on the main thread after a load, or on
                        // the pool thread after a failure.
                        private boolean isLoading = false;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            // True when the last row is visible. For example, first visible 10, 5
                            // visible and 15 rows gives 15 == 15 and starts one load.
                            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && !isLoading) {
                                isLoading = true;
                                // 继续使用线程池加载更多数据
                                ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
                                    try {
                                        // 在子线程计算
                                        Date startTime = passes.isEmpty()
                                                ? MainActivity.getStrDate(currentLastTime)
                                                : new Date(passes.get(passes.size() - 1).getEndTime().getTime() + 1000);
                                        // Example: the list ends with a pass ending at 14:00, and
                                        // the previous load searched to 20:00 without finding a
                                        // pass above the minimum. This load then starts at 20:00
                                        // instead of 14:00:01.
                                        if (searchedTo != null && searchedTo.after(startTime)) startTime = searchedTo;

                                        // Runs without wind-back, so the search begins at
                                        // startTime and the pass before it is not returned again.
                                        List<SatPassTime> newPasses = predictor.getPasses(startTime, hours, false);
                                        // Records one second past the last pass found, whatever
                                        // its elevation. An empty result throws on the index here,
                                        // and the catch below clears isLoading.
                                        searchedTo = new Date(newPasses.get(newPasses.size() - 1).getEndTime().getTime() + 1000);
                                        double minEl = Double.parseDouble(PrefsUtil.getString(context, "minActiveEl", "0"));
                                        List<SelectedPassList> tempNewList = new ArrayList<>();
                                        for (SatPassTime p : newPasses) {
                                            if (p.getMaxEl() >= minEl) {
                                                tempNewList.add(new SelectedPassList(p.getStartTime(), p.getEndTime(), MainActivity.selectedTle.getCatnum(), MainActivity.selectedTle.getName(), p.getMaxEl()));
                                            }
                                        }

                                        // 回到主线程更新 UI
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            // Rows are appended on the main thread, where the
                                            // adapter reads the same list.
                                            passes.addAll(tempNewList);
                                            adapter.notifyDataSetChanged();
                                            isLoading = false;
                                        });
                                    } catch (Exception e) {
                                        // Clearing the flag lets the next scroll to the end retry
                                        // the load.
                                        isLoading = false;
                                    }
                                });
                            }
                            lastFirstVisibleItem = firstVisibleItem;
                        }
                    });
                });

            } catch (Exception e) {
                // 异常处理
                new Handler(Looper.getMainLooper()).post(() -> {
                    // This fallback adapter uses the default row style, without the list colour or
                    // text size set above.
                    MainActivity.listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[]{"--- N/A ---"}));
                });
            }
        });
    }

    // 打开系统日历应用界面
    private static void openSystemCalendarInsert(Context context, long begin, long end, String title) {
        try {
            // An insert intent on the calendar events URI opens a new-event screen. It is
            // prefilled with the start and end in epoch milliseconds, the title, the app name and
            // the user's coordinates, plus reminder extras of 10 minutes with the alert method.
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, context.getString(R.string.app_full_name))
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, "Lat：" + MainActivity.userLatitude + ", Lon:" + MainActivity.userLongitude)
                    .putExtra(CalendarContract.Events.ALL_DAY, false)
                    .putExtra(CalendarContract.Reminders.MINUTES, 10)
                    .putExtra(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            // The activity is started from the main context, which need not be an Activity, so the
            // new-task flag is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            MainActivity.getMainContext().startActivity(intent);

        } catch (Exception e) {
            // Any failure, such as no app handling the intent, is shown as a short toast with the
            // exception message.
            Toast.makeText(context, "日历异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 列出选中卫星的过境列表 - 无点击事件版本
    protected static void listSelectedPassNoClick(Context context) {
        // Same flow as listSelectedPass but targets listView0 and sets no click or long-click
        // handlers. Both methods fill a new list and make it selectedPasses.
        List<SelectedPassList> passes = MainActivity.selectedPasses = new ArrayList<>();
        // 深空卫星
        if (MainActivity.selectedTle != null && MainActivity.selectedTle.isDeepspace()) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    context, android.R.layout.simple_list_item_1, new String[]{"--- N/A ---"}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    textView.setTextColor(MainActivity.getAppContext().getResources().getColor(R.color.list));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    return textView;
                }
            };
            // For deep-space satellites, listView0 gets the placeholder row and no scroll
            // listener, so a listener from an earlier listing stays attached.
            MainActivity.listView0.setAdapter(arrayAdapter);
            return;
        }

        // Parsed on the calling thread, so a non-numeric predictionDuration throws to the caller.
        int hours = Integer.parseInt(PrefsUtil.getString(context, "predictionDuration", "72"));
        // 整个计算过程放入线程池
        ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
            try {
                // Read inside the task, so this window starts when the task runs, unlike
                // listSelectedPass, which captures the time at the call.
                Date today = MainActivity.now;
                if (MainActivity.currentGroundStation == null) {
                    MainActivity.currentGroundStation = new GroundStationPosition(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                }

                PassPredictor predictor = new PassPredictor(MainActivity.selectedTle, MainActivity.currentGroundStation);
                // Includes a pass in progress at the start time. Later scroll loads search forward
                // without wind-back.
                List<SatPassTime> nextPasses = predictor.getPasses(today, hours, true);

                double minElevation = Double.parseDouble(PrefsUtil.getString(context, "minActiveEl", "0"));
                for (SatPassTime p : nextPasses) {
                    if (p.getMaxEl() >= minElevation)
                        passes.add(new SelectedPassList(p.getStartTime(), p.getEndTime(), MainActivity.selectedTle.getCatnum(), MainActivity.selectedTle.getName(), p.getMaxEl()));
                }

                // The first 19 characters of the last row's text. A scroll load uses it as its
                // start only while passes is still empty.
                final String lastTimeStr = passes.isEmpty() ? "" :
                        passes.get(passes.size() - 1).toString().substring(0, 19);

                // --- 回到主线程更新 UI ---
                new Handler(Looper.getMainLooper()).post(() -> {
                    ArrayAdapter<SelectedPassList> adapter = new ArrayAdapter<SelectedPassList>(
                            context, android.R.layout.simple_list_item_1, passes) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            TextView textView = (TextView) super.getView(position, convertView, parent);
                            textView.setTextColor(MainActivity.getAppContext().getResources().getColor(R.color.list));
                            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                            textView.setSingleLine(true);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            return textView;
                        }
                    };
                    // The same styled adapter over passes as in listSelectedPass, but no click or
                    // long-press handlers are set.
                    MainActivity.listView0.setAdapter(adapter);

                    MainActivity.listView0.setOnScrollListener(new AbsListView.OnScrollListener() {
                        String currentLastTime = lastTimeStr;
                        private Date searchedTo = null;
                        private boolean isLoading = false;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // The same end-of-list load as in listSelectedPass runs here: one load
                            // at a time, each starting after the last listed pass, or at
                            // searchedTo if that is later.
                            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && !isLoading) {
                                isLoading = true;
                                ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
                                    try {
                                        Date startTime = passes.isEmpty()
                                                ? MainActivity.getStrDate(currentLastTime)
                                                : new Date(passes.get(passes.size() - 1).getEndTime().getTime() + 1000);
                                        if (searchedTo != null && searchedTo.after(startTime)) startTime = searchedTo;

                                        List<SatPassTime> newPasses = predictor.getPasses(startTime, hours, false);
                                        // One second past the last pass found, so a window with no
                                        // qualifying pass is not searched again.
                                        searchedTo = new Date(newPasses.get(newPasses.size() - 1).getEndTime().getTime() + 1000);
                                        double minEl = Double.parseDouble(PrefsUtil.getString(context, "minActiveEl", "0"));
                                        List<SelectedPassList> tempNewList = new ArrayList<>();
                                        for (SatPassTime p : newPasses) {
                                            if (p.getMaxEl() >= minEl)
                                                tempNewList.add(new SelectedPassList(p.getStartTime(), p.getEndTime(), MainActivity.selectedTle.getCatnum(), MainActivity.selectedTle.getName(), p.getMaxEl()));
                                        }

                                        // 回到主线程更新 UI
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            passes.addAll(tempNewList);
                                            adapter.notifyDataSetChanged();
                                            isLoading = false;
                                        });
                                    } catch (Exception e) {
                                        // Clearing the flag lets the next scroll to the end retry.
                                        isLoading = false;
                                    }
                                });
                            }
                        }
                    });
                });
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    MainActivity.listView0.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[]{"--- N/A ---"}));
                });
            }
        });
    }

    //列出所有的多星查询的元素
    protected static void listAllFavoritesPass(Context context) {
        // 将整个耗时流程放入线程池
        ThreadPoolManager.getInstance().getCpuThreadPool().execute(() -> {
            // calMultiSatPasses runs here on the pool thread and replaces
            // MainActivity.multiSatPasses before the post below reads it.
            try {
                // 🚀 1. 子线程：执行所有极重的轨道数学计算
                calMultiSatPasses(context); // 内部已经更新好了 multiSatPasses 集合

                // 🚀 2. 切换到主线程：仅负责将结果安全地推给 UI
                new Handler(Looper.getMainLooper()).post(() -> {
                    // --- 空数据处理 ---
                    if (MainActivity.multiSatPasses.isEmpty()) {
                        // With no favourite passes, one placeholder row is shown, and the click
                        // handlers already on listView2 stay in place.
                        MainActivity.listView2.setAdapter(new ArrayAdapter<String>(
                                context, android.R.layout.simple_list_item_1, new String[]{"--- N/A ---"}) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                TextView textView = (TextView) super.getView(position, convertView, parent);
                                textView.setTextColor(MainActivity.getAppContext().getResources().getColor(R.color.list));
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                                return textView;
                            }
                        });
                        return;
                    }

                    // --- 组装 Adapter ---
                    MainActivity.listAllFavoritesPassAdapter = new ArrayAdapter<MultiPassList>(
                            context, android.R.layout.simple_list_item_1, MainActivity.multiSatPasses) {
                        // Rows take up to two lines, ellipsized in the middle. The colour set
                        // first is overridden below according to pass timing.
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            TextView textView = (TextView) super.getView(position, convertView, parent);
                            textView.setTextColor(MainActivity.getAppContext().getResources().getColor(R.color.list));
                            textView.setPadding(50, 10, 10, 10);
                            textView.setLineSpacing(5, 1);
                            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                            textView.setMaxLines(2);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                            // 颜色渲染
                            MultiPassList item = getItem(position);
                            if (item != null) {
                                // Colours use MainActivity.now at draw time, so a row changes
                                // colour only when it is redrawn.
                                Date now = MainActivity.now;
                                Date startTime = item.getStartTime();
                                Date endTime = item.getEndTime();
                                // Example with now at 12:05: a pass from 12:00 to 12:10 is red,
                                // and one ending at 11:50 is gray. One starting at 12:20 is blue,
                                // since 15 minutes is under 30, and one starting at 13:00 keeps
                                // the list colour. A pass starting exactly now is not before it,
                                // so it is blue.
                                if (startTime.before(now) && endTime.after(now)) {
                                    textView.setTextColor(Color.RED); // Red for ongoing
                                } else if (endTime.before(now)) {
                                    textView.setTextColor(Color.GRAY); // Gray for past
                                } else {
                                    long diff30min = 30 * 60 * 1000;
                                    if (startTime.getTime() - now.getTime() < diff30min) {
                                        textView.setTextColor(MainActivity.getAppContext().getResources().getColor(R.color.blue));
                                    }
                                }
                            }
                            return textView;
                        }
                    };
                    // The adapter is kept in MainActivity.listAllFavoritesPassAdapter and wraps
                    // multiSatPasses itself.
                    MainActivity.listView2.setAdapter(MainActivity.listAllFavoritesPassAdapter);

                    // --- 绑定事件 ---
                    // 绑定点击事件
                    MainActivity.listView2.setOnItemClickListener((parent, view, position, id) -> {
                        // 选中卫星逻辑
                        for (TLE tle : MainActivity.allSatTle) {
                            // Finds the TLE by catalogue number with a linear search over all
                            // TLEs, taking the first match. With no match nothing is selected, but
                            // the message below is still sent.
                            if (tle.getCatnum() == MainActivity.multiSatPasses.get(position).getSatNum()) {
                                MainActivity.selectedTle = tle;
                                MainActivity.currentTle = tle;
                                // The adjustment frequency comes from that satellite's Favorites
                                // entry.
                                MainActivity.adjustFrequency = Favorites.getFavorites(tle.getCatnum()).getAdjust_freq();
                                // saveSelectedTle and initCacheVariables both run before the main
                                // handler is notified.
                                TleIo.saveSelectedTle();
                                MainActivity.initCacheVariables();
                                break;
                            }
                        }
                        if (MainActivity.getMainHandler() != null) {
                            // Message 220 is sent only when a main handler exists.
                            MainActivity.getMainHandler().sendEmptyMessage(220);
                        }
                    });

                    MainActivity.listView2.setOnItemLongClickListener((parent, view, position, id) -> {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.getSafeActivity(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1004);
                        } else {
                            // The index is taken straight from multiSatPasses, the list the
                            // adapter was built over.
                            MultiPassList selectedPass = MainActivity.multiSatPasses.get(position);
                            openSystemCalendarInsert(context, selectedPass.getStartTime().getTime(), selectedPass.getEndTime().getTime(), selectedPass.getSatName());
                        }
                        return true;
                    });
                }); // 主线程结束

            } catch (Exception e) {
                // Failures are only printed, leaving listView2 as it was.
                e.printStackTrace();
            }
        }); // 线程池结束
    }

    //从文件加载选定的卫星过境列表
    static void restoreSelectedPassesFromFile(Context context) {
        // Reads pass.bin from the app's private files. A missing or unreadable file is ignored,
        // and selectedPasses keeps its value.
        try (FileInputStream fis = context.openFileInput("pass.bin");
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            // Unchecked cast: only the outer List type is checked at run time, not its elements.
            List<SelectedPassList> loadedList = (List<SelectedPassList>) ois.readObject();
            // An empty saved list does not replace the current one.
            if (!loadedList.isEmpty()) {
                MainActivity.selectedPasses = loadedList;
            }
        } catch (Exception ignored) {

        }
    }

    //保存列表到文件中
    static void saveSelectedPassesToFile(Context context) {
        // Nothing is written while selectedPasses is null.
        if (MainActivity.selectedPasses != null) {
            // MODE_PRIVATE replaces any earlier contents, and the list is written with Java
            // serialization. A NotSerializableException is an IOException, so it is ignored like
            // other write failures.
            try (FileOutputStream fos = context.openFileOutput("pass.bin", Context.MODE_PRIVATE);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {

                oos.writeObject(MainActivity.selectedPasses);
            } catch (IOException ignored) {

            }
        }
    }

    //计算所有收藏卫星过境情况
    static void calMultiSatPasses(Context context) {

        // 只筛选 allSatTle 中收藏状态为1的卫星
        List<TLE> filteredTles = new ArrayList<>();

        // Each TLE is checked against every favourite. The break adds a TLE at most once, even if
        // several matching favourites share its number.
        for (TLE tle : MainActivity.allSatTle) {
            for (Favorites favorite : MainActivity.allFavorites) {
                if (favorite.getStatus() == 1 && favorite.getId() == tle.getCatnum()) {
                    filteredTles.add(tle);
                    break; // 找到后中断内层循环
                }
            }
        }

        // 如果没有符合条件的卫星，直接返回
        if (filteredTles.isEmpty()) {
            // An empty new list, as an adapter may still wrap the existing one.
            MainActivity.multiSatPasses = new ArrayList<>();
            return;
        }

        List<MultiPassList> newPasses = new ArrayList<>();

        // Without a ground station the method returns before replacing multiSatPasses, so the
        // caller shows the previous list.
        if (MainActivity.currentGroundStation == null) {
            return;
        }

        // A non-numeric minActiveEl throws here, outside the loop's try. That ends this method
        // with the old list, and listAllFavoritesPass reaches its catch.
        double minElevation = Double.parseDouble(PrefsUtil.getString(context, "minActiveEl", "0"));

        for (TLE tle : filteredTles) {
            // Each satellite has its own try, so a failure drops only that satellite's passes.
            try {
                //把深空卫星去掉
                if (tle.isDeepspace()) {
                    continue; // 跳过深空卫星
                }

                PassPredictor predictor = new PassPredictor(tle, MainActivity.currentGroundStation);
                // Predicts 48 hours from the wall clock, with wind-back so that a pass in progress
                // is included.
                List<SatPassTime> passes = predictor.getPasses(new Date(), 48, true);

                // 获取模式
                String mode = Favorites.getFavorites(tle.getCatnum()).getMode();

                for (SatPassTime pass : passes) {
                    // 添加过滤条件
                    if (pass.getMaxEl() >= minElevation && pass.getEndTime().after(MainActivity.now)) {
                        newPasses.add(new MultiPassList(
                                pass.getStartTime(),
                                pass.getEndTime(),
                                mode,
                                tle.getCatnum(),
                                tle.getName(),
                                pass.getMaxEl()
                        ));
                    }
                }
            } catch (Exception e) {
                // 忽略
            }
        }

        // Collections.sort is stable, so passes with equal start times keep the order of
        // filteredTles.
        Collections.sort(newPasses, new Comparator<MultiPassList>() {
            @Override
            public int compare(MultiPassList p1, MultiPassList p2) {
                return p1.getStartTime().compareTo(p2.getStartTime());
            }
        });

        // The list is assigned only after it is filled and sorted. Adapters built over the
        // previous list keep that list.
        MainActivity.multiSatPasses = newPasses;
    }
}
