package com.renmebex.aerobics_music_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.PlayerState;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.purchase.PurchaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private Application app;
    private AlbumServer server;
    private String demo;
    /** The queue screen that startWholeDemoAlbum opened, and the intent that opened it. */
    private ActivityController<DownloadManagerNewActivity> queueScreen;
    private Intent queueIntent;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
        server = new AlbumServer();
        demo = app.getString(R.string.demo_book_name);
        Phone.home();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.download_dialog_title)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private AppVersionActivity downloadScreen(String caller) {
        return Robolectric.buildActivity(AppVersionActivity.class,
                new Intent(app, AppVersionActivity.class).putExtra("callingActivity", caller)).setup().get();
    }

    private File albumDir() {
        return app.getExternalFilesDir(".system data/SO/android/secured/" + demo);
    }

    /** Starts the demo album's download as Default(All) from the download screen; tracks are held. */
    private DownloadManagerNewActivity startWholeDemoAlbum() {
        AppVersionActivity screen = downloadScreen("MainActivity-Download");
        screen.findViewById(R.id.text_demo_section).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        assertEquals("Select Download Mode", title(modes));
        click(modes, R.id.btn_positive);
        DownloadManagerActivity albumInfo = open(DownloadManagerActivity.class, shadowOf(screen).getNextStartedActivity());
        server.holdDownloads = new CountDownLatch(1);
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        queueIntent = shadowOf(albumInfo).getNextStartedActivity();
        assertEquals(DownloadManagerNewActivity.class.getName(), queueIntent.getComponent().getClassName());
        queueScreen = Robolectric.buildActivity(DownloadManagerNewActivity.class, queueIntent).setup();
        return queueScreen.get();
    }


    private static void waitForQueueEnd() {
        Phone.waitFor(() -> DownloadManagerNewActivity.activeCount == 0
                && DownloadManagerNewActivity.nextIndex == DownloadManagerNewActivity.downloadQueue.size());
    }

    private static String rowMessage(Activity queue, int row) {
        android.view.ViewGroup rows = queue.findViewById(R.id.parent);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.download_msg)).getText().toString();
    }

    private DownloadManagerNewActivity downloadWholeDemoAlbum() {
        DownloadManagerNewActivity queue = startWholeDemoAlbum();
        assertEquals(3, DownloadManagerNewActivity.activeCount);
        assertEquals(3, DownloadManagerNewActivity.nextIndex);
        server.holdDownloads.countDown();
        waitForQueueEnd();
        return queue;
    }

    @Test
    public void wholeAlbumDownloadsInfoThenEveryTrack() {
        DownloadManagerNewActivity queue = downloadWholeDemoAlbum();

        AudioBookDbHelper db = new AudioBookDbHelper(app);
        ChapterRecord[] chapters = db.getChapters(demo);
        assertEquals(4, chapters.length);
        assertNull(db.getPendingChapters(demo, 0));
        for (ChapterRecord chapter : chapters) {
            assertEquals(8044, new File(albumDir(), chapter.fileName + ".sof").length());
        }
        android.view.ViewGroup rows = queue.findViewById(R.id.parent);
        assertEquals(4, rows.getChildCount());
        assertTrue(rowMessage(queue, 3).endsWith(app.getString(R.string.is_downloaded_successfully)));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(app.getString(R.string.notification_downloading_progress), shadowOf(latestNotification()).getContentTitle().toString());
        assertEquals("Completed: 4  Queue: 0", shadowOf(latestNotification()).getContentText().toString());
    }

    private void storeDemoAlbum(int status) {
        AudioBookDbHelper db = new AudioBookDbHelper(app);
        db.insertBook(demo, "Author", new byte[0], "Intro", 0);
        db.insertChapter("Warm Up", demo, "0:01", "demo_warm_up", status, "Info", 0);
    }

    private Notification latestNotification() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /** Opens the download screen as the latest download notification's tap does. */
    private DownloadManagerActivity openFromNotification() {
        Intent intent = shadowOf(latestNotification().contentIntent).getSavedIntent();
        return open(DownloadManagerActivity.class, intent);
    }

    private DownloadManagerActivity statusScreen(String status) {
        return open(DownloadManagerActivity.class, new Intent(app, DownloadManagerActivity.class)
                .putExtra("TAG", "NotificationHelper").putExtra("progressStatus", status).putExtra("details", "Warm Up"));
    }

    @Test
    public void downloadScreenOpensStoredTrackListOrOffersDialogsAndReturnsResultOne() {
        storeDemoAlbum(1);
        AppVersionActivity fromHome = downloadScreen("MainActivity");
        fromHome.findViewById(R.id.text_demo_section).performClick();
        Intent list = shadowOf(fromHome).getNextStartedActivity();
        assertEquals(ChapterListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("appVersion", -1));

        AppVersionActivity forDownload = downloadScreen("MainActivity-Download");
        forDownload.findViewById(R.id.text_demo_section).performClick();
        Dialog exists = ShadowDialog.getLatestDialog();
        assertEquals("This Audio Album Already Exists.", title(exists));
        assertEquals("Replace", ((TextView) exists.findViewById(R.id.btn_positive)).getText().toString());
        assertEquals("Update", ((TextView) exists.findViewById(R.id.btn_nutral)).getText().toString());
        click(exists, R.id.btn_negative);
        assertFalse(exists.isShowing());

        forDownload.findViewById(R.id.text_paid_section).performClick();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(forDownload).getNextStartedActivityForResult().intent.getComponent().getClassName());
        forDownload.onBackPressed();
        assertEquals(1, shadowOf(forDownload).getResultCode());
        assertTrue(forDownload.isFinishing());
    }

    @Test
    public void customDownloadFetchesAlbumInfoOnlyThenTrackListDownloadsOneOrAll() {
        AppVersionActivity screen = downloadScreen("MainActivity-Download");
        screen.findViewById(R.id.text_demo_section).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_nutral);
        Dialog custom = ShadowDialog.getLatestDialog();
        assertEquals("Custom Download:", title(custom));
        click(custom, R.id.btn_positive);
        assertTrue(open(DownloadManagerActivity.class, shadowOf(screen).getNextStartedActivity()).isFinishing());
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        AudioBookDbHelper db = new AudioBookDbHelper(app);
        assertEquals(4, db.getPendingChapters(demo, 0).length);

        DownloadManagerActivity status = openFromNotification();
        Dialog downloaded = ShadowDialog.getLatestDialog();
        assertEquals("Album-information Downloaded", title(downloaded));
        click(downloaded, R.id.btn_positive);
        ChapterListActivity tracks = open(ChapterListActivity.class, shadowOf(status).getNextStartedActivity());
        ListView list = tracks.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("This Track is not downloaded.", title(offer));
        click(offer, R.id.btn_positive);
        open(DownloadManagerNewActivity.class, shadowOf(tracks).getNextStartedActivity());
        waitForQueueEnd();
        assertTrue(new File(albumDir(), "demo_step_beat.sof").exists());
        assertEquals(3, db.getPendingChapters(demo, 0).length);

        shadowOf(list).performItemClick(0);
        click(ShadowDialog.getLatestDialog(), R.id.btn_nutral);
        open(DownloadManagerNewActivity.class, shadowOf(tracks).getNextStartedActivity());
        waitForQueueEnd();
        assertNull(db.getPendingChapters(demo, 0));
    }

    @Test
    public void queueScreenCancelsOneRowThenPlaysAFinishedRow() {
        DownloadManagerNewActivity queue = startWholeDemoAlbum();
        ViewGroup rows = queue.findViewById(R.id.parent);
        rows.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        assertEquals(4, DownloadManagerNewActivity.nextIndex);
        server.holdDownloads.countDown();
        waitForQueueEnd();
        assertTrue(rowMessage(queue, 0).endsWith(app.getString(R.string.is_cancel)));
        assertFalse(new File(albumDir(), "demo_warm_up.sof").exists());
        assertTrue(new File(albumDir(), "demo_stretch.sof").exists());

        rows.getChildAt(1).findViewById(R.id.btn_play).performClick();
        Intent player = shadowOf(queue).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("selectedChapterIndex", -1));
        assertTrue(queue.isFinishing());
    }

    @Test
    public void queueScreenSkipsARowCancelledBeforeItStarted() {
        DownloadManagerNewActivity queue = startWholeDemoAlbum();
        ViewGroup rows = queue.findViewById(R.id.parent);
        rows.getChildAt(3).findViewById(R.id.btn_cancel).performClick();
        server.holdDownloads.countDown();
        waitForQueueEnd();
        assertTrue(new File(albumDir(), "demo_cool_down.sof").exists());
        assertFalse(new File(albumDir(), "demo_stretch.sof").exists());
    }

    @Test
    public void queueScreenCancelAllStopsEveryDownloadAndMinimiseCloses() {
        DownloadManagerNewActivity queue = startWholeDemoAlbum();
        queue.findViewById(R.id.button_cancel_all).performClick();
        assertEquals(0, DownloadManagerNewActivity.activeCount);
        for (int i = 0; i < 3; i++) {
            assertTrue(DownloadManagerNewActivity.downloadTasks.get(i).isCancelled());
        }
        assertEquals(app.getString(R.string.notification_downloading_cancel),
                shadowOf(latestNotification()).getContentTitle().toString());
        queue.findViewById(R.id.button_minimise).performClick();
        assertTrue(queue.isFinishing());
        List<DownloadManagerNewActivity.DownloadTask> tasks = new ArrayList<>(DownloadManagerNewActivity.downloadTasks);
        queueScreen.pause().stop().destroy();
        server.holdDownloads.countDown();
        Phone.waitFor(() -> tasks.stream().allMatch(task -> task.getStatus() == AsyncTask.Status.FINISHED));
        assertFalse(new File(albumDir(), "demo_warm_up.sof").exists());
    }

    @Test
    public void queueReopenedAfterItsDownloadsEndedCancelsTheRowTapped() {
        startWholeDemoAlbum();
        queueScreen.pause().stop().destroy();
        server.holdDownloads.countDown();
        waitForQueueEnd();

        server.holdDownloads = new CountDownLatch(1);
        DownloadManagerNewActivity reopened = open(DownloadManagerNewActivity.class, queueIntent);
        ((ViewGroup) reopened.findViewById(R.id.parent)).getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        server.holdDownloads.countDown();
        waitForQueueEnd();
        assertTrue(rowMessage(reopened, 0).endsWith(app.getString(R.string.is_cancel)));
    }

    @Test
    public void updateWithEveryFilePresentDownloadsNothingAndReplaceStartsAfresh() {
        downloadWholeDemoAlbum();
        AppVersionActivity screen = downloadScreen("MainActivity-Download");
        screen.findViewById(R.id.text_demo_section).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_nutral);
        DownloadManagerActivity albumInfo = open(DownloadManagerActivity.class, shadowOf(screen).getNextStartedActivity());
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        assertEquals("Album-Information is Up-to-date", ShadowToast.getTextOfLatestToast());
        DownloadManagerNewActivity queue = open(DownloadManagerNewActivity.class, shadowOf(albumInfo).getNextStartedActivity());
        waitForQueueEnd();
        for (int i = 0; i < 4; i++) {
            assertTrue(rowMessage(queue, i).endsWith(app.getString(R.string.is_already_downloaded)));
        }

        AudioBookDbHelper db = new AudioBookDbHelper(app);
        ChapterRecord first = db.getChapters(demo)[0];
        db.insertBookmark(first.chapterId, 500, first.chapterName, first.bookId, 0);
        File stray = new File(albumDir(), "stray.sof");
        assertTrue(stray.mkdir());
        screen = downloadScreen("MainActivity-Download");
        screen.findViewById(R.id.text_demo_section).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals("Replace & Reset all content?", title(reset));
        click(reset, R.id.btn_positive);
        albumInfo = open(DownloadManagerActivity.class, shadowOf(screen).getNextStartedActivity());
        server.holdDownloads = new CountDownLatch(1);
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        assertFalse(stray.exists());
        assertNull(db.getBookmarks(demo));
        assertEquals(4, db.getPendingChapters(demo, 0).length);
        queue = open(DownloadManagerNewActivity.class, shadowOf(albumInfo).getNextStartedActivity());
        server.holdDownloads.countDown();
        waitForQueueEnd();
        assertNull(db.getPendingChapters(demo, 0));
        assertTrue(rowMessage(queue, 0).endsWith(app.getString(R.string.is_downloaded_successfully)));
    }

    @Test
    public void failedAlbumInfoOffersRetryThatSucceedsOnceTheServerIsBack() throws Exception {
        server.close();
        AppVersionActivity screen = downloadScreen("MainActivity-Download");
        screen.findViewById(R.id.text_demo_section).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_nutral);
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        open(DownloadManagerActivity.class, shadowOf(screen).getNextStartedActivity());
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        assertEquals("Download failed.", shadowOf(latestNotification()).getContentTitle().toString());

        openFromNotification();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("Album-information Download Failed", title(failed));
        assertEquals("Stop", ((TextView) failed.findViewById(R.id.btn_negative)).getText().toString());
        server = new AlbumServer();
        click(failed, R.id.btn_positive);
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        assertTrue(new AudioBookDbHelper(app).hasBook(demo));
    }

    @Test
    public void missingAlbumFileOrNoNetworkEndsInTheirMessages() {
        Intent missing = new Intent(app, DownloadManagerActivity.class).putExtra("TAG", "chapterWise")
                .putExtra("selectedBookName", "Missing Album").putExtra("DOWNLOAD_MODE", "Update");
        open(DownloadManagerActivity.class, missing);
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        assertEquals("This Album is temporarily unavailable on server.\nPlease try again later.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("ALBUM-INFORMATION DOWNLOAD FAILED",
                shadowOf(latestNotification().contentIntent).getSavedIntent().getStringExtra("progressStatus"));

        Phone.connect(app, false);
        open(DownloadManagerActivity.class, missing.putExtra("selectedBookName", demo));
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressAndFailureDialogsStopMinimiseOrRetry() {
        DownloadManagerActivity host = statusScreen("DOWNLOADING ALBUM-INFORMATION");
        DownloadManagerActivity.AlbumInfoTask albumTask = host.new AlbumInfoTask();
        DownloadManagerActivity.albumTask = albumTask;
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertTrue(albumTask.isCancelled());
        assertNull(DownloadManagerActivity.albumTask);
        assertTrue(host.isFinishing());
        host = statusScreen("DOWNLOADING ALBUM-INFORMATION");
        click(ShadowDialog.getLatestDialog(), R.id.btn_nutral);
        assertTrue(host.isFinishing());

        DownloadManagerActivity.albumTask = albumTask;
        host = statusScreen("ALBUM-INFORMATION DOWNLOAD FAILED");
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertNull(DownloadManagerActivity.albumTask);
        assertTrue(host.isFinishing());

        PlayerState.singleTrack = true;
        host = statusScreen("DOWNLOADING TRACK");
        DownloadManagerActivity.TrackDownloadTask trackTask = host.new TrackDownloadTask();
        DownloadManagerActivity.trackTask = trackTask;
        assertEquals("Download is in progress...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_msg)).getText().toString());
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertTrue(trackTask.isCancelled());
        assertNull(DownloadManagerActivity.trackTask);
        host = statusScreen("DOWNLOADING TRACK");
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        assertTrue(host.isFinishing());

        storeDemoAlbum(0);
        DownloadManagerActivity.bookName = demo;
        DownloadManagerActivity.chapterPosition = 0;
        DownloadManagerActivity.downloadUrl = app.getString(R.string.demo_download_url);
        host = statusScreen("TRACK DOWNLOAD FAILED");
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        Phone.waitFor(() -> DownloadManagerActivity.trackTask == null);
        assertEquals("Track Downloaded.", shadowOf(latestNotification()).getContentTitle().toString());
        assertTrue(new File(albumDir(), "demo_warm_up.sof").exists());
        host = statusScreen("TRACK DOWNLOAD FAILED");
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertNull(DownloadManagerActivity.bookName);
        assertTrue(host.isFinishing());
    }

    @Test
    public void finishedDialogsPlayListOrClose() {
        storeDemoAlbum(1);
        DownloadManagerActivity.bookName = demo;
        DownloadManagerActivity.downloadMode = "Update";
        DownloadManagerActivity.currentChapterNumber = 1;
        DownloadManagerActivity host = statusScreen("ALBUM DOWNLOAD FINISHED");
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(demo, player.getStringExtra("selectedBookName"));

        DownloadManagerActivity.bookName = demo;
        DownloadManagerActivity.currentChapterNumber = 1;
        host = statusScreen("TRACK DOWNLOADED");
        Dialog downloaded = ShadowDialog.getLatestDialog();
        assertEquals("Track 'Warm Up' downloaded successfully.",
                ((TextView) downloaded.findViewById(R.id.download_dialog_msg)).getText().toString());
        click(downloaded, R.id.btn_positive);
        assertEquals(0, shadowOf(host).getNextStartedActivity().getIntExtra("selectedChapterIndex", -1));
        host = statusScreen("TRACK DOWNLOADED");
        click(ShadowDialog.getLatestDialog(), R.id.btn_nutral);
        assertEquals("DownloadManagerActivity", shadowOf(host).getNextStartedActivity().getStringExtra("callingActivity"));

        for (String status : new String[] {"ALBUM DOWNLOAD FINISHED", "TRACK DOWNLOADED", "ALBUM-INFORMATION DOWNLOADED"}) {
            DownloadManagerActivity.downloadMode = "Update";
            DownloadManagerActivity.bookName = demo;
            host = statusScreen(status);
            click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
            assertTrue(host.isFinishing());
            assertNull(DownloadManagerActivity.downloadMode);
        }
    }
}
