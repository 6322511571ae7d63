/*
 * Robolectric tests of the rules the app's jobs build on: time formatting and parsing, extension
 * renaming and media file lookup, and how the album XML import fails. They also cover the database
 * upgrade, detection of a running media scan and the refusal of album names that leave the album
 * folder. Each test stands alone on an application from Phone.setUp.
 */
package com.renmebex.aerobics_music_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.FileExtensionChanger;
import com.renmebex.aerobics_music_demo.database.FileUtils;
import com.renmebex.aerobics_music_demo.database.XmlImporter;
import com.renmebex.aerobics_music_demo.musicplayer.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The rules that the jobs rest on: times, file names, album files and album names. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.setUp();
    }

    @Test
    public void timesFormatAndParseAsTheListsShowThem() {
        // Durations are cut down to whole seconds, so 5999 ms gives "0:05" and 65000 ms gives
        // "1:05".
        assertEquals("0:05", MusicUtils.formatDuration(5999));
        assertEquals("1:05", MusicUtils.formatDuration(65000));
        assertEquals(65000, new MusicUtils().parseDuration("1:05"));
        // parseDuration reads only the m:ss form; a value with hours returns 0.
        assertEquals(0, new MusicUtils().parseDuration("1:02:03"));
    }

    @Test
    public void extensionsChangeThroughSubfoldersAndMissingFolderReportsFalse() throws Exception {
        // The album folder sits one level below root, so the rename has to go into subfolders.
        File root = new File(app.getExternalFilesDir(null), "root");
        File album = new File(root, "album");
        assertTrue(album.mkdirs());
        assertTrue(new File(album, "a.b.mp3").createNewFile());
        assertTrue(new File(album, "keep.txt").createNewFile());
        assertTrue(new FileExtensionChanger().changeExtension(root, ".mp3", ".sof"));
        // Only the last extension changes: "a.b.mp3" becomes "a.b.sof", and "keep.txt" is left
        // alone.
        assertTrue(new File(album, "a.b.sof").exists());
        assertTrue(new File(album, "keep.txt").exists());
        // The lookup finds "a.b" after the rename but not "keep", although keep.txt exists.
        assertTrue(FileUtils.hasMediaFile("a.b", album));
        assertFalse(FileUtils.hasMediaFile("keep", album));
        assertFalse(new FileExtensionChanger().changeExtension(new File(root, "missing"), ".mp3", ".sof"));
    }

    @Test
    public void missingOrBrokenAlbumFileImportsNothing() throws Exception {
        String book = app.getString(R.string.demo_book_name);
        File dir = app.getExternalFilesDir(".system data/SO/android/secured/" + book);
        // With no XML file, the import returns false and does not create the file.
        assertFalse(new XmlImporter().importXml(app, book));
        assertFalse(new File(dir, book + ".xml").exists());
        // A cut-off XML document must also return false and leave no book row behind.
        Files.write(new File(dir, book + ".xml").toPath(), "<album><book>".getBytes(StandardCharsets.UTF_8));
        assertFalse(new XmlImporter().importXml(app, book));
        assertFalse(new AudioBookDbHelper(app).hasBook(book));
    }

    @Test
    public void upgradeRebuildsEveryTable() {
        AudioBookDbHelper db = new AudioBookDbHelper(app);
        db.insertBook("Old", "Author", new byte[0], "Intro", 0);
        // Upgrading from 1 to 2 drops the old rows; getEvents returns null when the table is
        // empty.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertFalse(db.hasBook("Old"));
        assertNull(db.getEvents());
    }

    /** The phone's media provider while a scan runs, keeping the cursor it hands out. */
    public static final class ScanningMediaScanner extends Phone.IdleMediaScanner {
        /**
         * Kept static so the test can check, after the call, that the caller closed it.
         */
        static MatrixCursor handedOut;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A one-row cursor naming the external volume, which is how the provider reports a
            // running scan.
            handedOut = new MatrixCursor(new String[] {MediaStore.MEDIA_SCANNER_VOLUME});
            handedOut.addRow(new Object[] {"external"});
            return handedOut;
        }
    }

    @Test
    public void runningMediaScanIsSeenAndItsCursorClosed() {
        // Registered under the "media" authority, so MediaStore queries reach this provider.
        Robolectric.buildContentProvider(ScanningMediaScanner.class).create("media");
        assertTrue(FileUtils.isMediaScannerReady(app));
        assertTrue(ScanningMediaScanner.handedOut.isClosed());
    }

    @Test
    public void albumNameOutsideTheAlbumFolderIsRefused() {
        Phone.home();
        // The album name "../escape" would lead out of the album folder.
        Intent intent = new Intent(app, DownloadManagerActivity.class).putExtra("TAG", "chapterWise")
                .putExtra("selectedBookName", "../escape").putExtra("DOWNLOAD_MODE", "Replace");
        Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup();
        // Waits until the activity's background album task has finished and been cleared.
        Phone.waitFor(() -> DownloadManagerActivity.albumTask == null);
        assertEquals("Invalid album name", ShadowToast.getTextOfLatestToast());
        // The refused name must create no folder beside the albums and store no chapters.
        assertFalse(new File(app.getExternalFilesDir(".system data/SO/android"), "escape").exists());
        assertNull(new AudioBookDbHelper(app).getChapters("../escape"));
    }
}
