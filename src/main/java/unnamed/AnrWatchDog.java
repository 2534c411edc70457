/*
 * A background thread watches the main thread for stalls. Every 5 seconds it posts an AnrPostTask
 * to the main looper, sleeps, and then checks whether the shared volatile tick has moved since
 * before the post. If tick has not moved, it writes a report with the main thread's stack through
 * CrashLogUtil and queues the upload. It reports at most once per 30-second cooldown and does
 * nothing while CrashLogUtil is handling an uncaught crash. The loop ends when skipUpload is set
 * or the thread is interrupted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calledor.satellite.utils.CrashLogUtil;

import java.util.Date;

public final class AnrWatchDog extends Thread {

    private final static int ANR_CHECK_INTERVAL = 5 * 1000;
    private final static long ANR_COOLDOWN = 30 * 1000;
    public final CrashLogUtil logUtil;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile int tick = 0;
    public volatile long lastAnrTime = 0;

    public AnrWatchDog(CrashLogUtil logUtil) {
        super("AnrWatchDog");
        this.logUtil = logUtil;
    }

    @Override
    public void run() {
        while (!logUtil.skipUpload && !isInterrupted()) {
            try {
                // Tick is read before posting, so only a change after this post counts as the main
                // thread making progress.
                final int lastTick = tick;
                mainHandler.post(new AnrPostTask(4, this));
                Thread.sleep(ANR_CHECK_INTERVAL);
                if (tick == lastTick
                        && !logUtil.handlingUncaught) {
                    final long now = System.currentTimeMillis();
                    // Cooldown example: a report at t=0 s blocks a stall seen at t=10 s, and one
                    // seen at t=30 s is reported again.
                    if (now - lastAnrTime >= ANR_COOLDOWN) {
                        lastAnrTime = now;
                        reportAnr();
                    }
                }
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag when it throws, so the loop condition alone
                // would not stop the thread; break is needed.
                break;
            } catch (Exception e) {
                Log.e("CrashLogUtil", "ANR watchdog error", e);
            }
        }
    }

    public void reportAnr() {
        // The stack taken is the main looper's thread, passed with a null throwable and the "ANR"
        // kind.
        String report = "================ ANR Log ================\nANR Time: " + logUtil.dateFormat.format(new Date())
                + "\nBlocked >= 5000 ms\n\n" + logUtil.buildReport(Looper.getMainLooper().getThread(), null, "ANR");
        logUtil.saveCrashLog(report);
        if (!TextUtils.isEmpty(report)) {
            CrashLogUtil.uploadExecutor.execute(new TaskRunnable(5, logUtil, report));
        }
    }
}
