/*
 * Runs one of several deferred jobs, chosen by taskType, on the target and payload given at
 * construction. The constructors differ only in how their arguments map onto the fields. Jobs
 * include opening a posted overflow popup, stopping an activity by reflection, draining a task
 * queue in batches, centring a selected tab, reposting itself while a swiped view settles, and
 * downloading and unpacking a speech model. Type 6 overwrites payload with each task it polls, and
 * type 9 reposts this same instance, so both keep state across runs.
 */
package unnamed;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ScrollingTabContainerView;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.RecordService;
import com.calledor.satellite.utils.CrashLogUtil;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.File;
import java.lang.reflect.Method;

// Runnable whose work is chosen by its task type
public final class TaskRunnable implements Runnable {

    public final int taskType;
    public final Object target;
    /**
     * Not final because type 6 stores each next task here before running it.
     */
    public Object payload;
    // Type 9: the settled view is handed to the behavior's dismiss listener
    private boolean dismiss;

    // The socket host is not kept
    public TaskRunnable(SocketHost socketHost, Object listener, DataReceivedEvent event, int taskType) {
        this.taskType = taskType;
        this.payload = listener;
        this.target = event;
    }

    /**
     * Fixes the type at 9. flag tells the settled step whether to hand the view to the dismiss
     * listener.
     */
    public TaskRunnable(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.taskType = 9;
        this.target = behavior;
        this.payload = view;
        this.dismiss = flag;
    }

    /**
     * flag is accepted but not stored, so dismiss stays false for instances built here.
     */
    public TaskRunnable(Object payload, Object target, int taskType, boolean flag) {
        this.taskType = taskType;
        this.payload = payload;
        this.target = target;
    }

    public TaskRunnable(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskType) {

            // Cancels the presenter's menu through its owner and then shows the popup only when
            // the menu view is attached. mPostedOpenRunnable is cleared whether or not anything
            // was shown.
            case 0: { // UI / popup menu handling
                PopupHelper popup = (PopupHelper) this.payload;
                ActionMenuPresenter presenter = (ActionMenuPresenter) this.target;

                MenuState menu = (MenuState) presenter.mMenu;
                if (menu != null) {
                    MenuOwner owner = menu.owner;
                    if (owner != null) owner.cancel(menu);
                }

                View anchor = (View) presenter.mMenuView;

                // Show popup if anchor is attached to window
                if (anchor != null && anchor.getWindowToken() != null) {
                    if (popup.isShowing()) {
                        presenter.mOverflowPopup = popup; // already showing, store reference
                    } else if (popup.anchor != null) {
                        popup.show(0, 0, false, false);
                        presenter.mOverflowPopup = popup;
                    }
                }

                presenter.mPostedOpenRunnable = null;
                break;
            }

            case 1: // Activity recreator
                ((RecreateCallbacks) this.payload).token = this.target;
                break;

            case 2: // Unregister activity lifecycle callbacks
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((RecreateCallbacks) this.target);
                break;

            // Prefers the three-argument stop method when it was found and otherwise uses the
            // two-argument one, passing false in both cases.
            case 3: { // Stop activity reflection safely
                Object activityThread = this.payload;
                Object token = this.target;

                try {
                    Method stopWithReason = RecreateHelper.performStopActivity3ParamsMethod;
                    if (stopWithReason != null) {
                        stopWithReason.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        RecreateHelper.performStopActivity2ParamsMethod.invoke(activityThread, token, Boolean.FALSE);
                    }
                } catch (RuntimeException ex) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and other messages are swallowed, and any other
                    // throwable is only logged.
                    if (ex.getClass() == RuntimeException.class &&
                        ex.getMessage() != null &&
                        ex.getMessage().startsWith("Unable to stop")) {
                        throw ex; // rethrow if unable to stop activity
                    }
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
                break;
            }

            case 4: { // Font update
                ObjectHolder font = (ObjectHolder) this.payload;
                Typeface typeface = (Typeface) this.target;
                SatelliteUtils owner = (SatelliteUtils) font.owner;
                // Skipped once the holder's owner has been cleared.
                if (owner != null) owner.setTypefaceStyle(typeface);

                break;
            }

            case 5:
                CrashLogUtil.sendToServer((CrashLogUtil) this.target, (String) this.payload);
                break;

            // The first task comes from payload, and later tasks are polled from the queue. An
            // exception from a task is recorded and does not end the loop.
            case 6: { // Consume task queue
                TaskQueue queue = (TaskQueue) this.target;
                ResourceBase taskResource = queue.resource;
                int counter = 0;

                // The loop runs the first 16 tasks, then continues only while the resource reports
                // it is not idle. For example, with an idle resource the 16th pass polls the 17th
                // task into payload, exits, and reschedules this instance to run it.
                do {
                    try {
                        ((Runnable) this.payload).run(); // Execute task
                    } catch (Throwable throwable) {
                        ErrorLog.record(throwable);
                    }

                    Runnable nextTask = (Runnable) queue.poll();
                    // An empty queue ends the job without rescheduling.
                    if (nextTask == null) return;

                    this.payload = nextTask;
                } while (++counter < 16 || !taskResource.isIdle());

                // After 16 tasks, hand the rest back to the resource
                taskResource.schedule(queue, this);
                return;
            }

            case 7:
                ((EventConsumer) this.payload).accept(this.target);
                break;

            case 8: { // Scrolling tab container
                ScrollingTabContainerView cont = (ScrollingTabContainerView) this.target;
                View childView = (View) this.payload;
                // Scrolls so the child is centred. For example, child left 300, child width 100
                // and container width 500 give 300 - (500 - 100) / 2 = 100, with integer division.
                int offset = childView.getLeft() - (cont.getWidth() - childView.getWidth()) / 2;
                cont.smoothScrollTo(offset, 0);
                cont.mTabSelector = null;
                break;
            }

            case 9: { // Repost while the dragged view is settling
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
                ViewDragHelper helper = behavior.viewDragHelper;
                // A null drag helper counts as settled.
                if (helper == null || !helper.continueSettling()) {
                    // Settled: a view released to be dismissed goes to the dismiss listener.
                    if (dismiss && behavior.listener != null) behavior.listener.onDismiss((View) this.payload);
                    break; // only continue if still settling
                }
                View dragView = (View) this.payload;
                // Reposts this same instance for the next animation frame, so the check repeats
                // until settling ends.
                dragView.postOnAnimation(this);
                break;
            }

            case 10: { // Download/unzip model for recording service
                ObjectHolder modelPack = (ObjectHolder) this.target;
                Context ctx = (Context) this.payload;

                // Create notification channel on Android 8.0+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The channel is created only when the lookup finds none, so repeated
                    // downloads don't recreate it.
                    if (manager != null && ChannelHelper.findChannel(manager) == null) {
                        ChannelHelper.initialize();
                        NotificationChannel channel = ChannelHelper.createChannel(
                            MainActivity.appContext.getString(StringResourceIds.notification_vosk_mode_download)
                        );
                        ChannelHelper.configureChannel(channel);
                        manager.createNotificationChannel(channel);
                    }
                }

                // Show initial progress notification
                SatelliteUtils.showDownloadProgress(ctx, -1);
                Log.d("VoskModelDownloader", "start download");

                String[] urls = SatelliteUtils.MODEL_URLS;
                String lastError = "unknown error";

                // Tries the first two entries of MODEL_URLS in order, so the array must hold at
                // least two. Each attempt reuses the same cache file, and the first attempt that
                // yields am/final.mdl hands the model to the service and returns.
                for (int i = 0; i < 2; i++) {
                    String url = urls[i];
                    File tmpZip = new File(ctx.getCacheDir(), "vosk-model-small-en-us-0.15.zip");

                    try {
                        Log.d("VoskModelDownloader", "downloading: " + url);

                        // Download model archive
                        SatelliteUtils.downloadFile(url, tmpZip, new ObjectHolder(this));

                        // Extract into app files directory
                        SatelliteUtils.unzip(tmpZip, ctx.getFilesDir());

                        // Remove the downloaded archive
                        if (tmpZip.exists()) {
                            try { tmpZip.delete(); } catch (Throwable ignored) {}
                        }

                        // Verify extracted model
                        File modelDir = new File(ctx.getFilesDir(), "vosk-model-small-en-us-0.15");
                        File finalMdl = new File(modelDir, "am/final.mdl");

                        if (finalMdl.exists()) {
                            Log.d("VoskModelDownloader", "model ready: " + modelDir.getAbsolutePath());
                            SatelliteUtils.showDownloadResult(
                                ctx,
                                MainActivity.appContext.getString(StringResourceIds.notification_vosk_mode_ready),
                                true
                            );
                            Log.d("RecordService", "model download finished: " + modelDir.getAbsolutePath());
                            // This call sits inside the try, so a failure here, including in
                            // initRecognizer, is handled like a failed download and the next URL
                            // is tried.
                            RecordService recordService = (RecordService) modelPack.owner;
                            recordService.initRecognizer(modelDir);
                            return;
                        } else {
                            // The archive is already deleted at this point, and the extracted
                            // files are left in place for the next attempt to overwrite.
                            lastError = "unzip finished but am/final.mdl missing";
                            continue;
                        }

                    } catch (Throwable t) {
                        // Only the latest failure is kept, and that is the text the failure
                        // notification shows after both attempts.
                        lastError = String.valueOf(t);
                        Log.e("VoskModelDownloader", "download/unzip failed: " + url, t);

                        // Remove corrupted zip before the next attempt
                        if (tmpZip.exists()) {
                            try { tmpZip.delete(); } catch (Throwable ignored) {}
                        }
                    }
                }

                // If all attempts failed
                SatelliteUtils.showDownloadResult(ctx, lastError, false);
                Log.e("RecordService", "model download failed: ".concat(lastError));
                break;
            }

            case 11: {
                TcpClientListener listener = (TcpClientListener) this.payload;
                DataReceivedEvent event = (DataReceivedEvent) this.target;
                listener.onReceive(event);
                break;
            }

            // Every type without its own case lands here, casting payload to Listener and target
            // to Packet.
            default: // Standard packet listener notification
                ((Listener) this.payload).onPacketReceived((Packet) this.target);
        }
    }
}
