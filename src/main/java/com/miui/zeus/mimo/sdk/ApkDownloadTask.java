/*
 * Downloads an APK through the system DownloadManager and reports start, progress, pause, success
 * and failure to a single DownloadListener. download first reuses a file already saved for the
 * same URL under the external files directory. Otherwise it enqueues a request and registers a
 * DownloadProgressObserver, whose callbacks run on the main looper. On each change notification
 * the observer queries the download's row, maps its status onto listener calls and updates the
 * outer task's downloadId, status, filePath and isDownloading fields. cancel removes a queued
 * download and stops observing, and installApk hands the finished file to the installer.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import mimo.strings.codec.StringDecoder;

/**
 * Lint's range check is suppressed because getColumnIndex results, which can be -1, go straight
 * into the cursor getters.
 */
@SuppressLint("Range")
public class ApkDownloadTask implements DownloadTask {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private DownloadManager downloadManager;
    private Context context;
    private Handler mainHandler;

    /**
     * Id of the queued request; it is reset to 0 on success or failure, so cancel then skips
     * remove.
     */
    private long downloadId;
    private DownloadProgressObserver observer;
    /**
     * Last status seen by the observer; it stays pending until the first query that finds a row.
     */
    public int status = DownloadManager.STATUS_PENDING;

    /**
     * Full path of the finished file, set only by the observer's success branch and read by
     * installApk.
     */
    public String filePath;
    /**
     * Set by the first running status, so only that one fires onDownloadStart and later ones
     * report progress.
     */
    public boolean isDownloading;
    public static final int MAX_RETRY_COUNT = 8;

    public static String getTag() {
        return TAG;
    }

    /**
     * Receives change notifications through the main-thread handler and re-reads this download's
     * row on each one. Its downloadId and filePath shadow the outer fields, and its filePath holds
     * only the file name, which the success branch joins to the external directory.
     */
    public class DownloadProgressObserver extends ContentObserver {
        private long downloadId;
        private String filePath;

        public DownloadProgressObserver(long downloadId, String filePath) {
            super(mainHandler);
            this.downloadId = downloadId;
            this.filePath = filePath;
        }

        private void queryStatus() {
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                cursor = downloadManager.query(query);
                // Nothing is reported when the query returns no row for the id.
                if (cursor != null && cursor.moveToFirst()) {
                    long downloadedBytes = cursor
                            .getLong(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, "")));
                    long totalBytes = cursor
                            .getLong(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, "")));
                    int status = cursor
                            .getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, "")));
                    Logger.debug(getTag(), StringDecoder.decode(new byte[]{}, ""), status);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            notifyPaused();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Logger.debug(getTag(), StringDecoder.decode(new byte[]{}, ""));
                            // The first running status only marks the task started; progress
                            // starts with the next notification.
                            if (isDownloading) {
                                Logger.debug(getTag(), StringDecoder.decode(new byte[]{}, ""),
                                        downloadedBytes,
                                        StringDecoder.decode(new byte[]{}, ""),
                                        totalBytes);
                                // The total can be zero or negative before the size is known, so
                                // progress is skipped then, which also avoids dividing by zero;
                                // e.g. 2,500 of 10,000 bytes gives 25.
                                if (totalBytes > 0) {
                                    notifyProgress((int) (downloadedBytes * 100 / totalBytes));
                                }
                            } else {
                                isDownloading = true;
                                notifyStarted();
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            isDownloading = false;
                            // Clearing the id keeps a later cancel from removing the completed
                            // download.
                            ApkDownloadTask.this.downloadId = 0;
                            Logger.info(getTag(), StringDecoder.decode(new byte[]{}, ""));
                            String parentDir = StorageDirs.ensureExternalDir(context);
                            // If the external directory can't be resolved, success is not
                            // reported, but the observer is still unregistered.
                            if (parentDir != null) {
                                ApkDownloadTask.this.filePath = parentDir + StringDecoder.decode(new byte[]{}, "") + filePath;
                                notifySuccess(ApkDownloadTask.this.filePath);
                            }
                            context.getContentResolver().unregisterContentObserver(this);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            isDownloading = false;
                            ApkDownloadTask.this.downloadId = 0;
                            notifyFailed();
                            context.getContentResolver().unregisterContentObserver(this);
                            break;
                    }
                    // Recorded for every status the row holds, including ones the switch ignores,
                    // such as pending.
                    ApkDownloadTask.this.status = status;
                }
            } catch (Exception e) {
                Logger.error(getTag(), StringDecoder.decode(new byte[]{}, ""), e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Logger.error(getTag(), StringDecoder.decode(new byte[]{}, ""), e);
                    }
                }
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            queryStatus();
        }
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onDownloadStart(this);
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onDownloadProgress(this, progress);
        }
    }

    private void notifyPaused() {
        if (listener != null) {
            listener.onDownloadPaused(this);
        }
    }

    private void notifySuccess(String path) {
        if (listener != null) {
            listener.onDownloadSuccess(this, path);
        }
    }

    private void notifyFailed() {
        Logger.warn(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (listener != null) {
            // -100 is the only failure code this class passes, and download uses it too when it
            // cannot start.
            listener.onDownloadFailed(this, -100);
        }
    }

    @Override
    public void onResume() { }

    @Override
    public void onPause() { }

    @Override
    public void cancel() {
        // An id of 0 means no request is queued: none was ever enqueued, or the last one has
        // finished.
        if (downloadId != 0) {
            downloadManager.remove(downloadId);
        }
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    public void installApk() {
        // Does nothing until filePath names an existing file.
        if (FileUtils.exists(filePath)) {
            AndroidUtils.installApk(context, filePath);
        }
    }

    /**
     * Optional; every notify helper checks it for null, so events are dropped while it is unset.
     */
    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the name that download saves to from the URL plus a suffix. If that file already
     * exists, success is reported at once and true tells download not to enqueue.
     */
    private boolean reuseExistingFile(String url) {
        String fileName = FileNameUtils.fromUrl(url) + StringDecoder.decode(new byte[]{}, "");
        String parentDir = StorageDirs.ensureExternalDir(context);
        if (parentDir != null) {
            String filePath = parentDir + StringDecoder.decode(new byte[]{}, "") + fileName;
            if (FileUtils.exists(filePath)) {
                notifySuccess(filePath);
                return true;
            }
        }
        return false;
    }

    public ApkDownloadTask(Context context) {
        // Holds the application context rather than the caller's, so the task does not keep the
        // caller alive.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        this.isDownloading = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void download(String url, String fileName) {
        // Fails at once with -100 when there is no external directory or no URL, and nothing is
        // enqueued.
        if (StorageDirs.ensureExternalDir(context) == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFailed(this, -100);
            }
            return;
        }

        // 复用
        if (reuseExistingFile(url)) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Without a file name, the notification title falls back to the current time in
        // milliseconds.
        request.setTitle(TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        String savedFileName = FileNameUtils.fromUrl(url) + StringDecoder.decode(new byte[]{}, "");
        request.setDestinationInExternalFilesDir(context,
                StringDecoder.decode(new byte[]{}, ""),
                savedFileName);

        // Enqueuing must come first because the observer is bound to the id it returns.
        downloadId = downloadManager.enqueue(request);
        observer = new DownloadProgressObserver(downloadId, FileNameUtils.fromUrl(url)
                + StringDecoder.decode(new byte[]{}, ""));
        // With descendant notifications enabled, changes under the observed URI also trigger
        // onChange.
        context.getContentResolver().registerContentObserver(
                Uri.parse(StringDecoder.decode(new byte[]{}, "")),
                true,
                observer);
    }

}
