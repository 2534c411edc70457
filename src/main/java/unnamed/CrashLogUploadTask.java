/*
 * Uploads a batch of crash log files on whatever thread runs it, using CrashLogUtil for reading,
 * sending and its in-memory set of uploaded names. A name counts as uploaded if it is in that set
 * or marked true in the "crash_uploaded_files" preferences. A preferences hit is copied into the
 * set, so later checks skip the preferences read. Mode 0 deletes recorded files at once and others
 * after a successful send; any other mode keeps the files and records each successful send by name
 * in both places.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calledor.satellite.utils.CrashLogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Uploads crash log files, skipping files that have already been uploaded.
 * Mode 0 handles native crash logs and deletes them once uploaded; other modes
 * record successfully uploaded pending logs.
 */
public final class CrashLogUploadTask implements Runnable {
    /**
     * 0 selects the delete-after-upload path; every other value selects the record-after-upload
     * path.
     */
    public final int mode;
    public final ArrayList files;
    public final CrashLogUtil util;

    public CrashLogUploadTask(CrashLogUtil util, ArrayList files, int mode) {
        this.mode = mode;
        this.util = util;
        this.files = files;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                for (Object item : files) {
                    File file = (File) item;
                    // Each file has its own try, so an unreadable file or a failed send is logged
                    // and the loop moves on to the next file.
                    try {
                        String fileName = file.getName();
                        boolean alreadyUploaded = util.uploadedFiles.contains(fileName);
                        if (!alreadyUploaded) {
                            SharedPreferences prefs = util.context.getSharedPreferences("crash_uploaded_files", Context.MODE_PRIVATE);
                            if (prefs.getBoolean(fileName, false)) {
                                alreadyUploaded = true;
                                util.uploadedFiles.add(fileName);
                            }
                        }
                        if (alreadyUploaded) {
                            file.delete();
                            util.removeUploaded(fileName);
                        } else {
                            // Null or empty content is neither sent nor deleted, so such a file
                            // stays for the next run.
                            String content = CrashLogUtil.readFile(file);
                            if (!TextUtils.isEmpty(content)) {
                                boolean success = CrashLogUtil.sendToServer(util, content);
                                // A successful send deletes the file but does not record its name,
                                // unlike the other mode.
                                if (success) file.delete();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("CrashLogUtil", "Failed to upload native crash log: " + file.getName(), e);
                    }
                }
                return;
            default:
                for (Object item : files) {
                    File file = (File) item;
                    try {
                        String fileName = file.getName();
                        boolean alreadyUploaded = util.uploadedFiles.contains(fileName);
                        if (!alreadyUploaded) {
                            SharedPreferences prefs = util.context.getSharedPreferences("crash_uploaded_files", Context.MODE_PRIVATE);
                            if (prefs.getBoolean(fileName, false)) {
                                alreadyUploaded = true;
                                util.uploadedFiles.add(fileName);
                            }
                        }
                        // Recorded files are skipped and left on disk.
                        if (alreadyUploaded) {
                            continue;
                        }
                        String content = CrashLogUtil.readFile(file);
                        if (!TextUtils.isEmpty(content)) {
                            boolean success = CrashLogUtil.sendToServer(util, content);
                            if (success) {
                                util.uploadedFiles.add(fileName);
                                SharedPreferences sp = util.context.getSharedPreferences("crash_uploaded_files", Context.MODE_PRIVATE);
                                // apply() writes asynchronously, but the in-memory set already
                                // holds the name, so this util sees it at once.
                                sp.edit().putBoolean(fileName, true).apply();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("CrashLogUtil", "Failed to upload pending crash log: " + file.getName(), e);
                    }
                }
                return;
        }
    }
}
