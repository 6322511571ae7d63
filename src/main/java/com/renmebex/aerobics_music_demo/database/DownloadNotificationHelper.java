/*
 * Shows and clears one download-status notification under the fixed id 1 through the system
 * NotificationManager. showDownloadStatus picks an icon from the status text and a tap target from
 * the static task state of the two download screens. It then builds a fresh notification and keeps
 * it in a static field. showProgressNotification reuses that stored notification to change its
 * text, so showDownloadStatus must have run earlier in the process. A static isShowing flag,
 * shared by every instance, gates the cancel methods: cancelNotification removes only id 1, while
 * showFinishedNotification and cancelAllNotifications clear every notification the app has posted.
 */
package com.renmebex.aerobics_music_demo.database;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renmebex.aerobics_music_demo.DownloadManagerActivity;
import com.renmebex.aerobics_music_demo.DownloadManagerNewActivity;
import com.renmebex.aerobics_music_demo.R;

public final class DownloadNotificationHelper {
    // Instance fields
    /** Calling activity's context */
    private Context context;
    /** Instance of NotificationManager */
    private NotificationManager notificationManager;
    /** notificationId - to access our notification after we've displayed it.
     *  This identifier should be unique within your
     * application */
    private int notificationId = 1;
    /** pulldownContentText - the text that's displayed in the notification */
    private CharSequence contentText = "";
    /** myPendingIntent - it describes an intent and its target action, so you
     *  should initialize your PendingIntent using one of the PendingIntent get*() methods,
     *  such as PendingIntent.getActivity(), Intent,PendingIntent.getBroadcast(),
     *  Intent and PendingIntent.getService() */
    private PendingIntent pendingIntent;
    /** myNotification - the download notification */
    private static Notification notification;
    /** myIconData - icon shown in the status bar */
    private int iconResId;
    /**
     * Static, so a notification shown through one instance can be cancelled through another; it is
     * set true by both show methods and cleared by the cancel methods.
     */
    private static boolean isShowing = false;

    /**
     * Default Constructor
     *
     * @param ctx - Activity context.
     */
    public DownloadNotificationHelper(final Context ctx) {
        this.context = ctx;
        // Fetched once and reused by every notify and cancel call on this instance.
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * progressStatus must not be null, because it is matched with equalsIgnoreCase before anything
     * else runs.
     */
    public final void showDownloadStatus(final String notiTitle, final String msg, final String progressStatus) {
        Log.d("NotificationHelper", "#*#*#*#*#*# Download Status" + msg);
        // Matching ignores case, so "Track Downloaded" selects stat_sys_download_done. A status
        // outside the six known strings leaves iconResId as it was: the previous call's icon, or 0
        // on a fresh instance.
        if (progressStatus.equalsIgnoreCase("DOWNLOADING ALBUM-INFORMATION") || progressStatus.equalsIgnoreCase("DOWNLOADING TRACK")) {
            this.iconResId = android.R.drawable.stat_sys_download;
        } else {
            if (progressStatus.equalsIgnoreCase("ALBUM-INFORMATION DOWNLOADED") || progressStatus.equalsIgnoreCase("TRACK DOWNLOADED")) {
                this.iconResId = android.R.drawable.stat_sys_download_done;
            } else {
                if (progressStatus.equalsIgnoreCase("ALBUM-INFORMATION DOWNLOAD FAILED") || progressStatus.equalsIgnoreCase("TRACK DOWNLOAD FAILED")) {
                    this.iconResId = android.R.drawable.stat_notify_error;
                }
            }
        }
        Intent intent;

        // The older screen wins whenever either of its static tasks is non-null. Otherwise the
        // newer screen is targeted if it has a task list or activeCount above 0. If neither
        // applies, the Intent has no target component or extras.
        if ((DownloadManagerActivity.albumTask == null) && (DownloadManagerActivity.trackTask == null)) {
            if ((DownloadManagerNewActivity.downloadTasks == null) && (DownloadManagerNewActivity.activeCount <= 0)) {
                intent = new Intent();
            } else {
                intent = new Intent(this.context, DownloadManagerNewActivity.class);
                intent.putExtra("TAG", "NotificationHelper");
                intent.putExtra("progressStatus", progressStatus);
                intent.putExtra("details", msg);
            }
        } else {
            intent = new Intent(this.context, DownloadManagerActivity.class);
            intent.putExtra("TAG", "NotificationHelper");
            intent.putExtra("progressStatus", progressStatus);
            // Only the older screen gets appVersion, read from its own static field rather than
            // from a parameter.
            intent.putExtra("appVersion", DownloadManagerActivity.appVersion);
            intent.putExtra("details", msg);
        }

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 1, so a tap
        // delivers this call's status and details rather than stale extras.
        final PendingIntent notifyIntent = PendingIntent.getActivity(this.context, this.notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The ticker is empty, so the status bar shows no scrolling text; the title and message go
        // into the expanded view.
        notification = new Notification.Builder(this.context).setTicker("").setContentTitle(notiTitle).setContentText(msg).setSmallIcon(this.iconResId).setContentIntent(notifyIntent).build();
        // Plain assignment replaces any builder flags with FLAG_AUTO_CANCEL, so tapping the
        // notification removes it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        this.notificationManager.notify(this.notificationId, notification);
        isShowing = true;
    }

    public final void showProgressNotification(final String appVersion, final String notiTitle, final String notiBody, final String progressStatus) {
        // The first parameter becomes the percentage text. For example, "40" and "Chapter 2" give
        // 40% "Chapter 2".
        this.contentText = String.valueOf(appVersion) + "% \"" + notiBody + '"';

        final Intent notificationIntent = new Intent(this.context, DownloadManagerActivity.class);
        notificationIntent.putExtra("TAG", "NotificationHelper");
        // This extra comes from DownloadManagerActivity's static field, not from the appVersion
        // parameter used in the text above.
        notificationIntent.putExtra("appVersion", DownloadManagerActivity.appVersion);
        notificationIntent.putExtra("demoIntentContent", notiTitle);
        notificationIntent.putExtra("progressStatus", progressStatus);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for the progress updates
        // and refreshes its extras on each call.
        this.pendingIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // These checks only log; execution goes on to the calls below either way.
        if (notification == null) {
            Log.wtf("NotificationHelper", "NULL : myNotification");
        }
        if (this.context == null) {
            Log.wtf("NotificationHelper", "NULL : myContext");
        }
        if (this.contentText == null) {
            Log.wtf("NotificationHelper", "NULL : pulldownContentText");
        }
        if (this.pendingIntent == null) {
            Log.wtf("NotificationHelper", "NULL : myPendingIntent");
        }

        // Changes the shared static notification in place, so it keeps the icon and flags chosen
        // by the last showDownloadStatus.
        notification.setLatestEventInfo(this.context, notiTitle, this.contentText, this.pendingIntent);
        this.notificationManager.notify(this.notificationId, notification);
        isShowing = true;
    }

    public final void cancelNotification() {
        // Without the flag set, nothing is cancelled.
        if (isShowing) {
            this.notificationManager.cancel(this.notificationId);
            isShowing = false;
        }
    }

    /**
     * Replaces the notification with a blank one and
     * cancels all notifications
     */
    public final void showFinishedNotification() {

        if (isShowing) {
            // The replacement tap target is an empty Intent, with request code 0 and
            // FLAG_CANCEL_CURRENT dropping the earlier progress PendingIntent.
            final Intent intent = new Intent();
            this.pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The notification is re-posted blank with an app drawable as its icon, then cancelAll
            // removes it together with any other notification the app has posted under other ids.
            notification.icon = R.drawable.btn_bg_transperent;
            notification.setLatestEventInfo(this.context, "", "", this.pendingIntent);
            this.notificationManager.notify(this.notificationId, notification);
            this.notificationManager.cancelAll();
            isShowing = false;
        }
    }

    /**
     * Cancels all current notification
     *
     */
    public final void cancelAllNotifications() {
        if (isShowing) {
            // cancelAll covers every notification id the app has posted, not just id 1.
            this.notificationManager.cancelAll();
            isShowing = false;
        }
    }
}
