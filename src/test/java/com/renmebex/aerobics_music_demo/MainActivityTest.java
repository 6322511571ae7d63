/*
 * Exercises the home screen under Robolectric: start-up storage work and player binding, the info
 * menu, the back dialog and the buttons that open other screens. Each test starts with
 * Phone.setUp. Most build home through Phone.home, which launches it as the splash screen would
 * and idles the looper so the player service binds and MainActivity.musicService is set.
 * Reflection reaches state the framework keeps private, the window's options panel and the
 * service's media player. storePaidAlbum seeds the database so the paid-version button and the
 * exit path have an album with one track.
 */
package com.renmebex.aerobics_music_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.event.EventListActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.setUp();
    }

    /**
     * getNextStartedActivity pops the intent, so each call sees the launch from the click just
     * before it.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The options menu that the window's panel holds once it has been opened. */
    private static android.view.Menu openedOptionsMenu(android.app.Activity activity) throws Exception {
        android.view.Window window = activity.getWindow();
        // getPanelState is not public on the window class, so it is looked up by reflection and
        // made accessible; the menu field on the returned panel is read the same way.
        java.lang.reflect.Method getPanelState = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
        getPanelState.setAccessible(true);
        Object panel = getPanelState.invoke(window, android.view.Window.FEATURE_OPTIONS_PANEL, false);
        java.lang.reflect.Field menu = panel.getClass().getDeclaredField("menu");
        menu.setAccessible(true);
        return (android.view.Menu) menu.get(panel);
    }

    /** Stores a paid album with one chapter, as an album download leaves it. */
    private void storePaidAlbum() {
        AudioBookDbHelper db = new AudioBookDbHelper(app);
        String book = app.getString(R.string.paid_book_name);
        db.insertBook(book, "Author", new byte[0], "Intro", 1);
        // The chapter is tied to its book by the book name, so both calls use the same string
        // resource.
        db.insertChapter("Full Warm Up", book, "0:01", "full_warm_up", 1, "Info", 1);
    }

    @Test
    public void homeWithStoragePreparesDataFolderRenamesFilesAndBindsPlayer() throws Exception {
        // The album folder lies under a hidden data directory in the app's external files dir,
        // with one .mp3 and one .xml file to rename.
        File album = new File(app.getExternalFilesDir(null), ".system data/SO/android/secured/Album");
        assertTrue(album.mkdirs());
        assertTrue(new File(album, "track.mp3").createNewFile());
        assertTrue(new File(album, "info.xml").createNewFile());

        Phone.home();

        // Start-up writes .nomedia into the album's parent folder and renames .mp3 to .sof and
        // .xml to .sox.
        assertTrue(new File(album.getParentFile(), ".nomedia").exists());
        assertTrue(new File(album, "track.sof").exists());
        assertTrue(new File(album, "info.sox").exists());
        // Home both starts the player service and binds to it; the binding sets the static
        // musicService.
        assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(MainActivity.musicService);
    }

    @Test
    public void homeWithoutStorageSaysSoAndCloses() {
        // With storage removed, home shows a toast and finishes instead of preparing the data
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("External Storage Not Available.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void infoMenuOpensAboutHelpMarketAndShare() throws Exception {
        MainActivity home = Phone.home();
        home.findViewById(R.id.image_button_info).performClick();
        ShadowLooper.idleMainLooper();
        // The info button opens the options menu, which holds four items: about, help, more apps
        // and share.
        assertEquals(4, openedOptionsMenu(home).size());

        shadowOf(home).clickMenuItem(R.id.menu_about);
        assertEquals(AboutUsActivity.class.getName(), startedClass(home));
        shadowOf(home).clickMenuItem(R.id.menu_help);
        assertEquals(HelpActivity.class.getName(), startedClass(home));
        shadowOf(home).clickMenuItem(R.id.menu_more_app);
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().startsWith("market://search"));
        shadowOf(home).clickMenuItem(R.id.shear_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_label)));

        assertNotNull(Robolectric.buildActivity(AboutUsActivity.class).setup().get());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TextView mail = help.findViewById(R.id.textContactMail);
        assertTrue(mail.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) mail.getText()).getSpans(0, mail.length(), URLSpan.class);
        assertTrue(links[0].getURL().startsWith("mailto:"));
    }

    @Test
    public void backDialogExitShutsDownAndFinishes() throws Exception {
        storePaidAlbum();
        MainActivity home = Phone.home();
        MusicPlayerInterface player = MainActivity.musicService;
        // Loading the stored album's only track gives the exit path a loaded playlist to clear.
        assertTrue(player.loadPlaylist(app.getString(R.string.paid_book_name), "Full Warm Up", 0, 0));
        // An inner-class task needs an outer instance; this one is never executed, only set as the
        // static current album task so exit can cancel and clear it.
        DownloadManagerActivity.AlbumInfoTask albumTask = new DownloadManagerActivity().new AlbumInfoTask();
        DownloadManagerActivity.albumTask = albumTask;

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("All current downloads will be cancelled.",
                ((TextView) dialog.findViewById(R.id.textview_bottom_section_message)).getText().toString());
        dialog.findViewById(R.id.button_exit_app).performClick();

        assertTrue(home.isFinishing());
        assertTrue(albumTask.isCancelled());
        assertEquals(null, DownloadManagerActivity.albumTask);
        assertFalse(player.isPlaylistLoaded());
        // Exit unbinds the single connection that home bound at start.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // Unbinding does not destroy the service, so onDestroy is called directly; the private
        // media player must then be in END, the state after release.
        Phone.service.onDestroy();
        Field mediaPlayer = MusicPlayerService.class.getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) mediaPlayer.get(Phone.service)).getState());
    }

    @Test
    public void backDialogCancelClosesKeepsThePlayerOnRotationAndMinimiseMovesTaskBack() {
        // Kept as a controller so the activity can be recreated, as on rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("callingActivity", "SplashScreenActivity")).setup();
        MainActivity home = controller.get();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; home stays open.
        assertFalse(home.isFinishing());

        // Across recreation the player connection is not unbound and one binding stays in place.
        home = controller.recreate().get();
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_minimise).performClick();
        // Minimise moves the task to the back without finishing home.
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_exit_app).performClick();
        // Exit from the recreated home leaves no bound connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void currentlyPlayingWithNothingLoadedSaysSo() {
        MainActivity home = Phone.home();
        home.findViewById(R.id.button_currently_playing).performClick();
        assertEquals("No track currently playing", ShadowToast.getTextOfLatestToast());
        // With the service reference cleared as well, the button must still show the toast rather
        // than throw.
        MainActivity.musicService = null;
        // Cleared so the second assertion can only pass on a toast from the second click.
        ShadowToast.reset();
        home.findViewById(R.id.button_currently_playing).performClick();
        assertEquals("No track currently playing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksHighlightsAndEventsButtonsOpenTheirScreens() {
        MainActivity home = Phone.home();
        home.findViewById(R.id.button_bookmarks).performClick();
        assertEquals(ExpandableBookmarkListActivity.class.getName(), startedClass(home));
        home.findViewById(R.id.button_highlights).performClick();
        assertEquals(ExpandableHighlightListActivity.class.getName(), startedClass(home));
        home.findViewById(R.id.image_button_event).performClick();
        assertEquals(EventListActivity.class.getName(), startedClass(home));
    }

    @Test
    public void paidVersionOffersDownloadModesWhenAlbumIsNotStored() {
        MainActivity home = Phone.home();
        // With no paid album stored, the button asks for a download mode instead of opening the
        // track list.
        home.findViewById(R.id.btn_paid_version).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select Download Mode", ((TextView) dialog.findViewById(R.id.download_dialog_title)).getText().toString());
        assertEquals("Default(All)", ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
        assertEquals("Custom", ((TextView) dialog.findViewById(R.id.btn_nutral)).getText().toString());
    }

    @Test
    public void paidVersionOpensTrackListWhenAlbumIsStored() {
        storePaidAlbum();
        MainActivity home = Phone.home();
        home.findViewById(R.id.btn_paid_version).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChapterListActivity.class.getName(), next.getComponent().getClassName());
        // The track list is opened with appVersion 1.
        assertEquals(1, next.getIntExtra("appVersion", 0));
    }

    @Test
    public void bannerStaysHiddenAfterNoFill() {
        MainActivity home = Phone.home();
        // Idling lets the banner's load finish; after a no-fill result the ad view and its
        // container both stay GONE.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_ad_view).getVisibility());
    }
}
