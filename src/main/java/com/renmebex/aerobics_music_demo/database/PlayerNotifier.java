/*
 * Posts and cancels a "now playing" notification under id 6688 that uses a custom RemoteViews
 * layout. Tapping it opens MusicPlayerActivity with the chapter index, book name and start and
 * stop points read from MainActivity.musicService. buildNotification makes a separate notification
 * that opens MainActivity; it returns it without posting it.
 */
package com.renmebex.aerobics_music_demo.database;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renmebex.aerobics_music_demo.MainActivity;
import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;

public final class PlayerNotifier {
    // Instance fields
    /** Calling activity's context */
    private Context context;
    /** Music Player interface*/
    private MusicPlayerInterface musicPlayer;
    /** notificationId - to access our notification after we've displayed it.
     *  This identifier should be unique within your
     * application */
    public int notificationId = 6688;
  
    /**
     * Constructs a PlayerNotifier
     * 
     * @param context
     *            of the activity
     */
    public PlayerNotifier(final Context context) {
        this.context = context;
    }

    /**
     * Reads MainActivity.musicService on each call, so it must be set before this runs.
     */
    public final void showPlayingNotification(final String NotificationMessage, final String trackName) {
        // Read fresh from the static field on each call; a null service would fail at
        // isPlaylistLoaded.
        this.musicPlayer = MainActivity.musicService;
        long when = System.currentTimeMillis();

        // For example, "Morning Mix" gives the ticker "Morning Mix is playing now"; the layout
        // title shows the name alone.
        final CharSequence notificationTitle = String.valueOf(NotificationMessage) + " is playing now";

        final Notification notification = new Notification(R.drawable.ic_launcher, notificationTitle, when);

        final NotificationManager nMGR = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The custom layout replaces the standard expanded view, showing the player icon, the
        // message and the track name.
        RemoteViews contentView = new RemoteViews(this.context.getPackageName(), R.layout.musicplayer_notification_layout);
        contentView.setImageViewResource(R.id.image, R.drawable.musicplyer_notification_icon);
        contentView.setTextViewText(R.id.title, NotificationMessage);
        contentView.setTextViewText(R.id.text, trackName);
        notification.contentView = contentView;

        // What happens when the notification item is clicked
        final Intent launchNotificationIntent = new Intent(this.context, MusicPlayerActivity.class);
        try {

            // With no playlist loaded, a toast appears but the notification is still posted. Its
            // Intent then carries no extras.
            if (this.musicPlayer.isPlaylistLoaded()) {
                final String arr[] = this.musicPlayer.getPlaybackInfo();
                if (arr != null) {
                    // getPlaybackInfo must give at least five entries, with index 0 numeric;
                    // index 1 is not used.
                    launchNotificationIntent.putExtra("selectedChapterIndex", Integer.parseInt(arr[0]));
                    launchNotificationIntent.putExtra("selectedBookName", arr[2]);
                    launchNotificationIntent.putExtra("startPoint", arr[3]);
                    launchNotificationIntent.putExtra("stopPoint", arr[4]);
                    launchNotificationIntent.putExtra("callingActivity", "SHORTCUT-MENU-ON-HOME-SCREEN");
                }
            } else {
                Toast.makeText(this.context, "No Track is opened", Toast.LENGTH_SHORT).show();
            }
        } catch (final RemoteException e) {
            e.printStackTrace();
        }

        // Request code 0 with FLAG_UPDATE_CURRENT lets each call overwrite the extras of the one
        // PendingIntent to MusicPlayerActivity.
        final PendingIntent launchNotificationPIntent = PendingIntent.getActivity(this.context, 0, launchNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = launchNotificationPIntent;

        // |= keeps the existing flags and adds FLAG_NO_CLEAR, so the user's clear-all action
        // leaves this notification in place.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Reusing id 6688 replaces the earlier playing notification instead of stacking a new one.
        nMGR.notify(this.notificationId, notification);

    }

    public final void cancelNotification() {
        final NotificationManager nMGR = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only id 6688.
        nMGR.cancel(this.notificationId);
    }

    public final Notification buildNotification(final String nMessage) {
        // Create the notification object
        final Notification notification = new Notification(R.drawable.ic_launcher, nMessage, System.currentTimeMillis());
        final Intent notificationIntent = new Intent(this.context, MainActivity.class);
        // CLEAR_TOP makes the tap return to an existing MainActivity, closing the activities above
        // it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Create the PendingIntent
        final PendingIntent appIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);

        // Set the details of the notification
        notification.setLatestEventInfo(this.context, nMessage, "A unique Audio Album App by Harmonic Labs", appIntent);

        // The caller decides whether and under which id to post it.
        return notification;
    }

}
