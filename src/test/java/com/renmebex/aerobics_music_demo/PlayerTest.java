/*
 * Robolectric tests that drive the music app screen by screen: the track list, the player screen,
 * the bookmark and highlight lists, the home screen and the player service. setUp stores a demo
 * album with four tracks and copies each track's stub file into the album folder. It then opens
 * home and takes MainActivity.musicService as the player the tests query. The helpers open each
 * next screen from the intent the previous one started, so every hop is checked against its target
 * class. Time moves only through ShadowLooper idling, so playback position, track ends and timed
 * pauses all follow the test's idle calls.
 */
package com.renmebex.aerobics_music_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Each row pairs a track title with its file base name. The order is the playlist order: index
     * 0 is "Warm Up" and index 3 is "Stretch", which the next, previous and repeat checks count
     * on.
     */
    private static final String[][] TRACKS = {
            {"Warm Up", "demo_warm_up"}, {"Step Beat", "demo_step_beat"}, {"Cool Down", "demo_cool_down"}, {"Stretch", "demo_stretch"}};
    private Application app;
    /**
     * Name of the demo album, read from resources; it also names the album's folder under the
     * secured files path.
     */
    private String demo;
    /**
     * The service the screens share; tests read its playing state, position and chapter name
     * directly instead of going through the UI.
     */
    private MusicPlayerInterface player;
    private AudioBookDbHelper db;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Every later step uses this application as its context.
        app = Phone.setUp();
        demo = app.getString(R.string.demo_book_name);
        db = new AudioBookDbHelper(app);
        // The book row goes in first; each chapter below names its album by this same string.
        db.insertBook(demo, "Author", new byte[0], "Intro", 0);
        // Track files live in this album folder; tests that delete or check files build the same
        // path again.
        File dir = app.getExternalFilesDir(".system data/SO/android/secured/" + demo);
        for (String[] track : TRACKS) {
            // The stub files are read relative to the working directory; Files.copy fails if the
            // target already exists, so the folder must start empty.
            Files.copy(Paths.get("stubs/album-server/demo", track[1] + ".sof"), new File(dir, track[1] + ".sof").toPath());
            // Every track here gets 1 as the fifth argument and a copied file; the "Encore" row
            // added later with 0 and no file is the one the list shows as not downloaded.
            db.insertChapter(track[0], demo, "0:01", track[1], 1, "Info", 0);
        }
        // Home opens only after the data is in place, so its first load sees the album.
        home = Phone.home();
        // Drops the service starts recorded while home opened, so deliverStartedService later
        // picks up only intents sent during the test itself.
        shadowOf(app).clearStartedServices();
        // Read after home has opened, which is when the tests expect the static field to be
        // filled.
        player = MainActivity.musicService;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails here if a screen started a different activity than expected; an intent without a
        // component would throw instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its views and adapters
        // are ready on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the track list the way home does, passing appVersion 0 and the caller name the list
     * reads.
     */
    private ChapterListActivity trackList(String caller) {
        return open(ChapterListActivity.class, new Intent(app, ChapterListActivity.class)
                .putExtra("appVersion", 0).putExtra("callingActivity", caller));
    }

    /**
     * row is a playlist index into TRACKS; the tap must start the player screen, which is then
     * opened from that intent.
     */
    private MusicPlayerActivity playFromTrackList(int row) {
        ChapterListActivity list = trackList("MainActivity");
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(row);
        return open(MusicPlayerActivity.class, shadowOf(list).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int button) {
        // The button is looked up inside the dialog's own layout by id, since these dialogs use
        // custom views.
        dialog.findViewById(button).performClick();
    }

    /** Gives the started service intent to the service, as the phone does for startService. */
    private void deliverStartedService() {
        // Takes the oldest recorded start intent; the flags of 0 and start id of 1 are fixed
        // values.
        Phone.service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    @Test
    public void trackListShowsRowsAndPlaysTappedTrackOrOffersDownload() throws Exception {
        // Added with 0 and no copied file, this becomes row 4, after the four downloaded tracks.
        db.insertChapter("Encore", demo, "0:01", "demo_encore", 0, "Info", 0);
        ChapterListActivity list = trackList("MainActivity");
        ListView rows = list.findViewById(R.id.list);
        // Rows are built straight from the adapter, which is enough to read their views without a
        // layout pass.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Warm Up", ((TextView) first.findViewById(R.id.TextViewChapterName)).getText().toString());
        assertEquals("Total Duration : 0:01", ((TextView) first.findViewById(R.id.TextViewLength)).getText().toString());
        // Downloaded rows use rgb(68, 68, 68); the not-downloaded row at index 4 uses DKGRAY.
        assertEquals(Color.rgb(68, 68, 68), ((TextView) first.findViewById(R.id.TextViewChapterName)).getCurrentTextColor());
        View pending = rows.getAdapter().getView(4, null, rows);
        assertEquals(Color.DKGRAY, ((TextView) pending.findViewById(R.id.TextViewChapterName)).getCurrentTextColor());

        // Row 1 is "Step Beat".
        shadowOf(rows).performItemClick(1);
        MusicPlayerActivity screen = open(MusicPlayerActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(player.isPlaying());
        assertEquals("Step Beat", player.getChapterName());
        assertEquals("Step Beat", text(screen, R.id.player_chapter_title));
        // The adapter is queried again after playback starts: only the playing row gets a play
        // icon background, and row 0 has none.
        assertNotNull(rows.getAdapter().getView(1, null, rows).findViewById(R.id.PlayIcon).getBackground());
        assertNull(rows.getAdapter().getView(0, null, rows).findViewById(R.id.PlayIcon).getBackground());

        // Tapping the not-downloaded row opens a dialog instead of starting the player.
        shadowOf(rows).performItemClick(4);
        assertEquals("This Track is not downloaded.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_title)).getText().toString());
    }

    @Test
    public void playerPausesResumesMovesSeeksAndNotifies() throws Exception {
        MusicPlayerActivity screen = playFromTrackList(0);
        // After 3.5 s the elapsed label reads "0:03" because durations are cut down to whole
        // seconds. The total reads "1:00" although the row stores "0:01", so the screen takes the
        // length from the loaded track.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("0:03", text(screen, R.id.player_elapsed));
        assertEquals("1:00", text(screen, R.id.player_total));

        // The play button toggles; pressing it while playing pauses.
        screen.findViewById(R.id.player_play).performClick();
        assertFalse(player.isPlaying());
        long pausedAt = player.getPosition();
        // Two seconds pass during the pause; the position must stay within 100 ms of where it
        // stopped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.findViewById(R.id.player_play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(pausedAt, player.getPosition(), 100);

        SeekBar seekBar = screen.findViewById(R.id.player_seekbar);
        // The listener is called directly with fromUser true, as if the bar were dragged to 30000
        // ms. The idle that follows lets any posted seek run.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, player.getPosition(), 100);

        // At index 0, previous only shows a toast and stays on the first track.
        screen.findViewById(R.id.player_previous).performClick();
        assertEquals("First Track", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.player_next).performClick();
        assertEquals("Step Beat", text(screen, R.id.player_chapter_title));
        screen.findViewById(R.id.player_previous).performClick();
        assertEquals("Warm Up", player.getChapterName());
        // From "Warm Up" at index 0, three nexts reach index 3, "Stretch"; one more only gives the
        // "Last Track" toast.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.player_next).performClick();
        }
        assertEquals("Stretch", player.getChapterName());
        screen.findViewById(R.id.player_next).performClick();
        assertEquals("Last Track", ShadowToast.getTextOfLatestToast());

        // The player posts its notification under id 6688; its tap intent carries the current
        // index, 3.
        Notification playing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6688);
        Intent tap = shadowOf(playing.contentIntent).getSavedIntent();
        assertEquals(3, tap.getIntExtra("selectedChapterIndex", -1));
        long position = player.getPosition();
        // Reopening from the notification shows "Stretch" and keeps the position, so the tap does
        // not restart the track.
        MusicPlayerActivity reopened = open(MusicPlayerActivity.class, tap);
        assertEquals("Stretch", text(reopened, R.id.player_chapter_title));
        assertEquals(position, player.getPosition(), 100);
    }

    @Test
    public void finishedTrackMovesOnByRepeatModeAndRepeatButtonCycles() throws Exception {
        // Starts at index 2, "Cool Down"; each 61 s idle runs past a track's 1:00 length.
        MusicPlayerActivity screen = playFromTrackList(2);
        assertEquals("Repeat: Off", text(screen, R.id.player_repeat));
        // With repeat off, the finished track moves on to "Stretch". After the last track ends,
        // playback stops and stays on "Stretch".
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("Stretch", player.getChapterName());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals("Stretch", player.getChapterName());

        // Each press moves the mode Off, then All, then One, then back to Off.
        screen.findViewById(R.id.player_repeat).performClick();
        assertEquals("Repeat: All", text(screen, R.id.player_repeat));
        // With repeat All, finishing index 3 wraps to index 0, "Warm Up", and keeps playing.
        player.playChapterAt(3);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("Warm Up", player.getChapterName());
        assertTrue(player.isPlaying());

        screen.findViewById(R.id.player_repeat).performClick();
        assertEquals("Repeat: One", text(screen, R.id.player_repeat));
        // With repeat One, the same track starts again when it ends.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("Warm Up", player.getChapterName());
        assertTrue(player.isPlaying());
        screen.findViewById(R.id.player_repeat).performClick();
        assertEquals("Repeat: Off", text(screen, R.id.player_repeat));
    }

    @Test
    public void bookmarkStartsTheMarkedTrackWhateverWasLoadedBefore() throws Exception {
        // A second load with another chapter and a 5000 ms start replaces the chapter loaded by
        // the first.
        assertTrue(player.loadPlaylist(demo, "Step Beat", 0, 0));
        assertTrue(player.loadPlaylist(demo, "Warm Up", 5000, 0));
        assertEquals("Warm Up", player.getChapterName());

        assertTrue(player.loadPlaylist(demo, "Step Beat", 0, 0));
        // "Step Beat" is already playing here, so the bookmark must still seek to its point rather
        // than leave the running track alone.
        player.playChapterAt(1);
        assertTrue(player.playBookmark(demo, "Step Beat", 5000));
        // Idling lets the posted seek run before the position is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Step Beat", player.getChapterName());
        assertEquals(5000, player.getPosition(), 100);
    }

    @Test
    public void repeatAllSkipsMissingTracksAndStopsWhenNoneIsLeft() throws Exception {
        File dir = app.getExternalFilesDir(".system data/SO/android/secured/" + demo);
        // Deletes the files of tracks 1 to 3 and keeps only "Warm Up".
        for (int i = 1; i < TRACKS.length; i++) {
            assertTrue(new File(dir, TRACKS[i][1] + ".sof").delete());
        }
        // One cycle from the starting mode gives Repeat All, as the repeat button test shows.
        player.cycleRepeatMode();
        assertTrue(player.loadPlaylist(demo, "Step Beat", 0, 0));
        // Index 1 and every later track are missing, so playback skips them and wraps round to
        // "Warm Up".
        player.playChapterAt(1);
        assertEquals("Warm Up", player.getChapterName());
        assertTrue(player.isPlaying());

        // With the last file gone, no track can play: playback stops and the missing-file toast
        // appears.
        assertTrue(new File(dir, TRACKS[0][1] + ".sof").delete());
        player.playChapterAt(1);
        assertFalse(player.isPlaying());
        assertEquals("Track file missing. Please use 'UPDATE' option in 'DOWNLOAD' Menu to download it.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkAndHighlightButtonsSavePointsAndSegments() throws Exception {
        MusicPlayerActivity screen = playFromTrackList(1);
        // The bookmark is taken after 5 s and a pause, so it is stored as "0:05".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        screen.findViewById(R.id.player_play).performClick();
        screen.findViewById(R.id.player_bookmark).performClick();
        assertEquals("Bookmark added.", ShadowToast.getTextOfLatestToast());
        // A second press at the same point is refused as a duplicate and leaves one stored
        // bookmark.
        screen.findViewById(R.id.player_bookmark).performClick();
        assertEquals("This bookmark already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals("Step Beat", db.getBookmarks(demo)[0].chapterName);
        assertEquals("0:05", db.getBookmarks(demo)[0].bookmarkPoint);

        // The first highlight press stores nothing; getHighlights returns null while none exist.
        // The second press, 4 s of playback later, stores the segment from "0:05" to "0:09".
        screen.findViewById(R.id.player_highlight).performClick();
        assertNull(db.getHighlights(demo));
        screen.findViewById(R.id.player_play).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        screen.findViewById(R.id.player_highlight).performClick();
        assertEquals("Highlight added.", ShadowToast.getTextOfLatestToast());
        assertEquals("0:05", db.getHighlights(demo)[0].startPoint);
        assertEquals("0:09", db.getHighlights(demo)[0].stopPoint);
    }

    private View firstRow(ExpandableListView list) {
        // Child 0 of group 0, built straight from the adapter.
        return list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
    }

    private ChapterRecord chapter(String name) {
        return db.getChapterByName(name);
    }

    @Test
    public void bookmarksScreenPlaysFromThePointDeletesAndClosesWhenEmpty() throws Exception {
        ChapterRecord stepBeat = chapter("Step Beat");
        // A bookmark at 5000 ms on "Step Beat", the only one stored.
        db.insertBookmark(stepBeat.chapterId, 5000, stepBeat.chapterName, stepBeat.bookId, 0);
        ExpandableBookmarkListActivity marks = open(ExpandableBookmarkListActivity.class,
                new Intent(app, ExpandableBookmarkListActivity.class).putExtra("callingActivity", "MainActivity"));
        ExpandableListView list = marks.findViewById(R.id.lvExp);
        // Demo album bookmarks are grouped under the "Sample Tracks" header.
        assertEquals("Sample Tracks", list.getExpandableListAdapter().getGroup(0));
        View row = firstRow(list);
        assertEquals("Step Beat", ((TextView) row.findViewById(R.id.TextViewChapterName)).getText().toString());
        assertEquals("0:05", ((TextView) row.findViewById(R.id.TextViewBookmarkPt)).getText().toString());

        // Flat position 1 is the first child, under the group header at position 0.
        list.performItemClick(row, 1, 0);
        open(MusicPlayerActivity.class, shadowOf(marks).getNextStartedActivity());
        // Idling lets the player seek to the 5000 ms point before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("Step Beat", player.getChapterName());
        assertEquals(5000, player.getPosition(), 100);

        row.findViewById(R.id.ButtonDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Deletion", ((TextView) confirm.findViewById(R.id.download_dialog_title)).getText().toString());
        // Deleting the last bookmark also unloads the player's playlist and closes the screen,
        // since the list is now empty.
        click(confirm, R.id.btn_positive);
        assertNull(db.getBookmarks(demo));
        assertFalse(player.isPlaylistLoaded());
        assertTrue(marks.isFinishing());

        ExpandableBookmarkListActivity empty = open(ExpandableBookmarkListActivity.class,
                new Intent(app, ExpandableBookmarkListActivity.class).putExtra("callingActivity", "MainActivity"));
        // Opening the screen with nothing stored shows a toast and finishes at once.
        assertEquals("No Bookmarks Found.", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void highlightsScreenPlaysTheSegmentThenPausesAndDeletes() throws Exception {
        ChapterRecord stepBeat = chapter("Step Beat");
        db.insertHighlight(stepBeat.chapterId, stepBeat.bookId, 5000, 8000, 0);
        // Two segments are stored; the first row shows the one from 5000 to 8000 ms.
        db.insertHighlight(stepBeat.chapterId, stepBeat.bookId, 20000, 25000, 0);
        ExpandableHighlightListActivity marks = open(ExpandableHighlightListActivity.class,
                new Intent(app, ExpandableHighlightListActivity.class).putExtra("callingActivity", "MainActivity"));
        ExpandableListView list = marks.findViewById(R.id.lvExp);
        View row = firstRow(list);
        assertEquals("Step Beat", ((TextView) row.findViewById(R.id.TextViewChapterName)).getText().toString());
        assertEquals("0:05", ((TextView) row.findViewById(R.id.TextViewStartPt)).getText().toString());
        assertEquals("0:08", ((TextView) row.findViewById(R.id.TextViewStopPt)).getText().toString());

        list.performItemClick(row, 1, 0);
        open(MusicPlayerActivity.class, shadowOf(marks).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(5000, player.getPosition(), 100);
        // Five seconds after starting at 5 s, playback has paused near the 8 s stop point; the 600
        // ms tolerance around 8500 accepts 7900 to 9100.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals(8500, player.getPosition(), 600);

        row.findViewById(R.id.ButtonDelete).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        // One highlight is still left, so the screen stays open.
        assertEquals(1, db.getHighlights(demo).length);
        assertFalse(marks.isFinishing());
    }

    @Test
    public void listsKeepTheOpenFullGroupWhenTheSampleGroupEmpties() throws Exception {
        String full = app.getString(R.string.paid_book_name);
        // The full album's book and chapter get 1 where the demo rows got 0. Its bookmarks and
        // highlights form a second group after the sample group.
        db.insertBook(full, "Author", new byte[0], "Intro", 1);
        db.insertChapter("Full Warm Up", full, "0:01", "full_warm_up", 1, "Info", 1);
        ChapterRecord stepBeat = chapter("Step Beat");
        ChapterRecord fullWarmUp = chapter("Full Warm Up");
        db.insertBookmark(stepBeat.chapterId, 5000, stepBeat.chapterName, stepBeat.bookId, 0);
        db.insertBookmark(fullWarmUp.chapterId, 5000, fullWarmUp.chapterName, fullWarmUp.bookId, 0);
        db.insertHighlight(stepBeat.chapterId, stepBeat.bookId, 5000, 8000, 0);
        db.insertHighlight(fullWarmUp.chapterId, fullWarmUp.bookId, 5000, 8000, 0);
        Activity[] screens = {
                open(ExpandableBookmarkListActivity.class, new Intent(app, ExpandableBookmarkListActivity.class).putExtra("callingActivity", "MainActivity")),
                open(ExpandableHighlightListActivity.class, new Intent(app, ExpandableHighlightListActivity.class).putExtra("callingActivity", "MainActivity"))};
        // The same check runs on the bookmark screen and then on the highlight screen.
        for (Activity screen : screens) {
            ExpandableListView list = screen.findViewById(R.id.lvExp);
            // Group 1, the full album, is opened. Then the sample group's only row is deleted,
            // which empties that group.
            list.expandGroup(1);
            firstRow(list).findViewById(R.id.ButtonDelete).performClick();
            click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
            // Once the sample group is gone, the full group moves to index 0 and must still be
            // open.
            assertEquals("Full Tracks", list.getExpandableListAdapter().getGroup(0));
            assertTrue(list.isGroupExpanded(0));
        }
    }

    @Test
    public void currentlyPlayingFromHomeOrTrackListShowsLoadedTrackWithoutRestart() throws Exception {
        // Plays "Cool Down", index 2, for 5 s and notes the position.
        playFromTrackList(2);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        long position = player.getPosition();

        // Home's currently-playing button must show the loaded track without restarting it.
        home.findViewById(R.id.button_currently_playing).performClick();
        MusicPlayerActivity fromHome = open(MusicPlayerActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Cool Down", text(fromHome, R.id.player_chapter_title));
        assertEquals(position, player.getPosition(), 100);

        ChapterListActivity list = trackList("MainActivity");
        // The track list's currently-playing menu item must do the same.
        shadowOf(list).clickMenuItem(R.id.menu_currently_playing);
        open(MusicPlayerActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Cool Down", player.getChapterName());
        assertEquals(position, player.getPosition(), 100);
    }

    @Test
    public void headsetUnplugAndCallsPauseAndIdleResumesUnlessUserPaused() throws Exception {
        MusicPlayerActivity screen = playFromTrackList(0);
        // Unplugging the headset sends state 0; the broadcast's receiver records a service start,
        // which is then handed over so the service can act on it.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        deliverStartedService();
        assertFalse(player.isPlaying());
        // The play button's image is checked, so the screen shows the paused state too.
        assertEquals(R.drawable.btn_play_xml, shadowOf(MusicPlayerActivity.playButton.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.player_play).performClick();
        assertTrue(player.isPlaying());
        Intent call = new Intent("android.intent.action.PHONE_STATE");
        // A ringing call pauses playback; the same intent object is reused for the later states.
        app.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        deliverStartedService();
        assertFalse(player.isPlaying());
        // putExtra overwrites the state, so this intent now says idle, and playback resumes
        // because the pause came from the call.
        app.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        ShadowLooper.idleMainLooper();
        deliverStartedService();
        assertTrue(player.isPlaying());

        screen.findViewById(R.id.player_play).performClick();
        // The intent still carries the idle state. Because the user paused, the idle state must
        // not resume playback.
        app.sendBroadcast(call);
        ShadowLooper.idleMainLooper();
        deliverStartedService();
        assertFalse(player.isPlaying());
    }

    @Test
    public void trackListMenuOpensListsHomeAndDeletesTheAlbum() throws Exception {
        ChapterListActivity list = trackList("MainActivity");
        shadowOf(list).clickMenuItem(R.id.menu_bookmarks);
        assertEquals(ExpandableBookmarkListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).clickMenuItem(R.id.menu_highlights);
        assertEquals(ExpandableHighlightListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).clickMenuItem(R.id.menu_home);
        Intent homeIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), homeIntent.getComponent().getClassName());
        // Going home clears the stack above MainActivity and finishes the list.
        assertTrue((homeIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(list.isFinishing());

        // A track is playing before the album is deleted, so the delete must also stop and unload
        // the player.
        playFromTrackList(0);
        list = trackList("MainActivity");
        shadowOf(list).clickMenuItem(R.id.menu_delete);
        // Confirming removes the book row and the track files, then closes the list.
        click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
        assertEquals("Data clean Sucessfully", ShadowToast.getTextOfLatestToast());
        assertFalse(db.hasBook(demo));
        assertFalse(new File(app.getExternalFilesDir(".system data/SO/android/secured/" + demo), "demo_warm_up.sof").exists());
        assertFalse(player.isPlaying());
        assertFalse(player.isPlaylistLoaded());
        assertTrue(list.isFinishing());
    }

    @Test
    public void playerMenuChoicesComeBackAndPlayHere() throws Exception {
        MusicPlayerActivity screen = playFromTrackList(0);
        shadowOf(screen).clickMenuItem(R.id.menu_tracklist);
        // The player opens the list for a result and tags the request with the caller name
        // "MusicPlayerActivity-Menu".
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("MusicPlayerActivity-Menu", request.intent.getStringExtra("callingActivity"));
        ChapterListActivity list = open(ChapterListActivity.class, request.intent);
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(2);
        // Picking row 2 sets a result on the list; passing it back makes the player switch to
        // "Cool Down".
        shadowOf(screen).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Cool Down", text(screen, R.id.player_chapter_title));

        ChapterRecord stepBeat = chapter("Step Beat");
        db.insertBookmark(stepBeat.chapterId, 5000, stepBeat.chapterName, stepBeat.bookId, 0);
        shadowOf(screen).clickMenuItem(R.id.menu_bookmarks);
        request = shadowOf(screen).getNextStartedActivityForResult();
        ExpandableBookmarkListActivity marks = open(ExpandableBookmarkListActivity.class, request.intent);
        ExpandableListView bookmarkList = marks.findViewById(R.id.lvExp);
        bookmarkList.performItemClick(firstRow(bookmarkList), 1, 0);
        // A bookmark pick returns result code 2; the player seeks to its 5000 ms point.
        assertEquals(2, shadowOf(marks).getResultCode());
        shadowOf(screen).receiveResult(request.intent, 2, shadowOf(marks).getResultIntent());
        // Idling lets the seek run before the position is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Step Beat", text(screen, R.id.player_chapter_title));
        assertEquals(5000, player.getPosition(), 100);

        ChapterRecord stretch = chapter("Stretch");
        db.insertHighlight(stretch.chapterId, stretch.bookId, 10000, 20000, 0);
        shadowOf(screen).clickMenuItem(R.id.menu_highlights);
        request = shadowOf(screen).getNextStartedActivityForResult();
        ExpandableHighlightListActivity highlights = open(ExpandableHighlightListActivity.class, request.intent);
        ExpandableListView highlightList = highlights.findViewById(R.id.lvExp);
        highlightList.performItemClick(firstRow(highlightList), 1, 0);
        // A highlight pick returns result code 3; the player starts "Stretch" at the segment's
        // 10000 ms start.
        assertEquals(3, shadowOf(highlights).getResultCode());
        shadowOf(screen).receiveResult(request.intent, 3, shadowOf(highlights).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Stretch", text(screen, R.id.player_chapter_title));
        assertEquals(10000, player.getPosition(), 100);
    }
}
