/*
 * Makes a Robolectric run act like a phone. setUp resets the app's static state, mounts storage
 * and installs a Wi-Fi connection. It gives every media source a one-minute duration, builds a
 * MusicPlayerService and routes bindService to it, then registers a media provider and adds a
 * Google account. Tests call setUp before anything else, then use home(), waitFor or connect;
 * service keeps the instance setUp built so tests can inspect or destroy it.
 */
package com.renmebex.aerobics_music_demo;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.renmebex.aerobics_music_demo.database.PlayerState;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * Does what a phone does and Robolectric leaves out: mounted storage, a Wi-Fi connection, the real
 * player service behind bindService, playable media and a Google account.
 */
public final class Phone {
    /**
     * The service instance the app binds to in the current test, replaced on each setUp.
     */
    public static MusicPlayerService service;

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The app keeps state in statics; a phone starts each run with a fresh process.
        MainActivity.musicService = null;
        DownloadManagerActivity.albumTask = null;
        DownloadManagerActivity.trackTask = null;
        DownloadManagerNewActivity.downloadQueue = null;
        DownloadManagerNewActivity.downloadTasks = null;
        DownloadManagerNewActivity.activeCount = 0;
        DownloadManagerNewActivity.nextIndex = 0;
        DownloadManagerNewActivity.completedCount = 0;
        PlayerState.splashDelay = true;
        PlayerState.albumInfoOnly = false;
        PlayerState.singleTrack = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        connect(app, true);
        // Every data source reports a 60000 ms duration and a 0 ms preparation delay, so any track
        // path can be prepared without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // bindService for the player component hands back this instance's binder, so the app and
        // the test work on the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(new Intent()));
        // Registered under the media authority so MediaStore queries reach IdleMediaScanner.
        Robolectric.buildContentProvider(IdleMediaScanner.class).create("media");
        shadowOf(AccountManager.get(app)).addAccount(new Account("listener@example.com", "com.google"));
        try {
            // Starts every test with an empty playlist, through the same binder interface the app
            // uses; a RemoteException is turned into a test failure.
            MusicPlayerInterface.Stub.asInterface(service.onBind(new Intent())).clearPlaylist();
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        return app;
    }

    /** The phone's media provider while no media scan runs: the scanner's volume is null. */
    public static class IdleMediaScanner extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MEDIA_SCANNER_VOLUME});
            // The single row holds null in the scanner-volume column, which is what a provider
            // reports when no scan is running.
            cursor.addRow(new Object[] {null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not handled: insert returns no Uri, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the home screen as the splash screen does and lets the player service bind. */
    public static MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("callingActivity", "SplashScreenActivity");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the pending bind callback, so MainActivity.musicService is set before the
        // caller uses it.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Runs the main looper until the condition holds, for work on background threads. */
    public static void waitFor(BooleanSupplier condition) {
        // A 20-second deadline; with a 20 ms sleep per pass, the loop idles the looper at most
        // about 1000 times before failing.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling first lets results already posted from background threads run before the
            // condition is checked again.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything that was posted in the same step that made the condition
        // true.
        ShadowLooper.idleMainLooper();
    }

    public static void connect(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi network with subtype 0; false sets no active network, so
        // the app sees no connection.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
