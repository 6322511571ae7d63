/*
 * Drives the event list screen and the push receivers under Robolectric, against an AlbumServer
 * that each test creates in setUp and closes in tearDown. Phone.setUp first resets the app's
 * static state and sets up storage, Wi-Fi and the player service. The screen is then built through
 * events(), optionally from a given launch intent. The download runs off the main thread, so
 * waitForDownload polls until the progress bar is GONE before the toast, the stored update date or
 * the list adapter are checked. The push tests broadcast JSON in the com.parse.Data extra and
 * follow the launch from splash through home to the event list.
 */
package com.renmebex.aerobics_music_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Events;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.event.DateUtils;
import com.renmebex.aerobics_music_demo.event.EventListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class EventsAndPushTest {
    private Application app;
    /**
     * Closing the server before a screen opens makes its download fail, which is how the failure
     * test gets an empty result.
     */
    private AlbumServer server;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
        server = new AlbumServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * setup() takes the activity through create, start and resume, so any download it begins is
     * already under way on return; the intent carries extras such as PushReceive.
     */
    private EventListActivity events(Intent intent) {
        return Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
    }

    private EventListActivity events() {
        return events(new Intent(app, EventListActivity.class));
    }

    /**
     * A GONE progress bar is the only end signal these tests read; Phone.waitFor keeps idling the
     * main looper so results posted back from the background thread can land.
     */
    private void waitForDownload(EventListActivity screen) {
        Phone.waitFor(() -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Writes the date string the screen compares with today's to decide whether to download again;
     * commit writes synchronously, so the next screen built reads the new value.
     */
    private void lastUpdated(String date) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("EventLastUpdateDate", date).commit();
    }

    @Test
    public void firstOpenDownloadsImportsAndListsEvents() {
        // An unreleased latch keeps the download from finishing, so the progress bar is still
        // VISIBLE for the first assertion; countDown then lets it complete.
        server.holdDownloads = new CountDownLatch(1);
        EventListActivity screen = events();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar1).getVisibility());
        server.holdDownloads.countDown();
        waitForDownload(screen);
        assertEquals("Data updated Sucessfully", ShadowToast.getTextOfLatestToast());
        // After a successful import the stored date equals today's string, which is what lets a
        // second open on the same day skip the download.
        assertEquals(DateUtils.getCurrentDateString(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("EventLastUpdateDate", null));
        ListView list = screen.findViewById(R.id.listView_event);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its texts can be read without
        // the ListView laying out its children.
        View park = list.getAdapter().getView(0, null, list);
        assertEquals("Open Air Aerobics", text(park, R.id.textView_event_name));
        assertEquals("20-Jan-2027 08:00 AM", text(park, R.id.textView_event_date));
        assertEquals("A morning session to the album's tracks.", text(park, R.id.textView_event_discription));
        assertEquals("City Park", text(park, R.id.textView_event_venue));
        // The venue label shows for the event that has a venue; the second event, with none, hides
        // it.
        assertEquals(View.VISIBLE, park.findViewById(R.id.textView_venue).getVisibility());
        View news = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, news.findViewById(R.id.textView_venue).getVisibility());
    }

    @Test
    public void sameDayOpensWithoutDownloadAndOtherDayOnSlowLinkAsksFirst() {
        waitForDownload(events());
        EventListActivity again = events();
        // Same-day reopen: the stored date is today's, so no download starts and the progress bar
        // stays GONE.
        assertEquals(View.GONE, again.findViewById(R.id.progressBar1).getVisibility());

        // A day other than today.
        lastUpdated(DateUtils.getCurrentDateString().startsWith("01/") ? "02/01/2020" : "01/01/2020");
        // With an EDGE mobile network as the active one, instead of the Wi-Fi that Phone.setUp
        // installs, the screen asks before downloading.
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        EventListActivity slow = events();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Slow Internet Connection.", ((TextView) dialog.findViewById(R.id.download_dialog_title)).getText().toString());
        // The negative button goes ahead with the download, as the VISIBLE progress bar and the
        // later success toast show.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals(View.VISIBLE, slow.findViewById(R.id.progressBar1).getVisibility());
        waitForDownload(slow);
        assertEquals("Data updated Sucessfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventContextMenuOpensLinkOrAddsToCalendar() throws Exception {
        // An activity handling ACTION_EDIT for the event MIME type in the default category is
        // registered so the add-to-calendar intent can resolve to it.
        ComponentName calendarApp = new ComponentName("com.example.calendar", "com.example.calendar.EditEvent");
        IntentFilter editEvent = new IntentFilter(Intent.ACTION_EDIT, "vnd.android.cursor.item/event");
        editEvent.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calendarApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calendarApp, editEvent);
        EventListActivity screen = events();
        waitForDownload(screen);
        ListView list = screen.findViewById(R.id.listView_event);
        // Lets the list lay out its rows so getChildAt(0) returns a view to click.
        ShadowLooper.idleMainLooper();
        // A row click opens a two-item menu: item 0 opens the event's link, item 1 builds a
        // calendar edit intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ListAdapter menu = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals("More", menu.getItem(0).toString());
        assertEquals("Add To Calender", menu.getItem(1).toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("http://localhost:8734/events/open-air.html", shadowOf(screen).getNextStartedActivity().getDataString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent calendar = shadowOf(screen).getNextStartedActivity();
        assertEquals(calendarApp.getClassName(), app.getPackageManager()
                .resolveActivity(calendar, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertEquals("Open Air Aerobics", calendar.getStringExtra(Events.TITLE));
        assertEquals("City Park", calendar.getStringExtra(Events.EVENT_LOCATION));
        assertEquals("A morning session to the album's tracks.", calendar.getStringExtra(Events.DESCRIPTION));
        // beginTime is compared with the event's day at midnight in the default time zone, parsed
        // with the same day-month-year pattern the row shows; the 08:00 AM part is not included.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").parse("20-Jan-2027").getTime(), calendar.getLongExtra("beginTime", 0));

        // The second event is clicked after remembering the latest dialog; the latest dialog is
        // unchanged afterwards, so no new menu opens for that row.
        android.app.AlertDialog calendarMenu = ShadowAlertDialog.getLatestAlertDialog();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == calendarMenu);
    }

    @Test
    public void refreshCancelsARunningDownloadOrStartsOne() {
        server.holdDownloads = new CountDownLatch(1);
        EventListActivity screen = events();
        // Refreshing while the held download is running cancels it: once the latch is released
        // nothing is imported and getEvents returns null.
        screen.RefreshAppData(null);
        server.holdDownloads.countDown();
        waitForDownload(screen);
        assertNull(new AudioBookDbHelper(app).getEvents());
        // With nothing running, refresh starts a new download, which then imports both events.
        screen.RefreshAppData(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar1).getVisibility());
        waitForDownload(screen);
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView_event)).getAdapter().getCount());
    }

    @Test
    public void nothingStoredAndDownloadFailingSaysSoAndCloses() {
        // Closed before the screen opens, with nothing stored yet, so the first download fails.
        server.close();
        EventListActivity screen = events();
        waitForDownload(screen);
        assertEquals(app.getString(R.string.toast_event_list_empty), ShadowToast.getTextOfLatestToast());
        // With no events to show, the screen shows the empty-list toast and finishes itself.
        assertTrue(screen.isFinishing());
    }

    private Intent push(String action, String data) {
        // setPackage keeps the broadcast inside the app, and the JSON payload goes under the extra
        // key the push receivers read.
        return new Intent(action).setPackage(app.getPackageName()).putExtra("com.parse.Data", data);
    }

    @Test
    public void receivedPushPostsParseNotificationAndOneWithoutAlertIsHarmless() {
        app.sendBroadcast(push("com.parse.push.intent.RECEIVE", "{\"alert\":\"New event announced\"}"));
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // An alert in the payload yields exactly one posted notification whose content text is the
        // alert string.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("New event announced",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

        // A payload without an alert key must not throw while the looper delivers it; reaching the
        // end of the test is the check.
        app.sendBroadcast(push("com.parse.push.intent.RECEIVE", "{\"title\":\"No alert\"}"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openedPushLaunchesAppThroughSplashAndHomeToFreshEvents() {
        waitForDownload(events());
        // Swaps the downloaded events for one old record, so the final title check can tell a
        // fresh download from what was stored.
        new AudioBookDbHelper(app).deleteAllEvents();
        new AudioBookDbHelper(app).insertEvent("Old", "Old news", "", "", "", "");

        app.sendBroadcast(push("com.parse.push.intent.OPEN", "{\"alert\":\"New event announced\"}"));
        ShadowLooper.idleMainLooper();
        // Opening a push starts the splash screen with PushReceive set and the original payload
        // passed on unchanged.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("PushReceive", false));
        assertEquals("{\"alert\":\"New event announced\"}", launch.getStringExtra("com.parse.Data"));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Advances the main looper clock by three seconds so the splash screen's delayed step runs
        // and starts home.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Home is built from the splash's outgoing intent, so PushReceive is passed on into the
        // event list intent that home starts.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent eventsIntent = shadowOf(home).getNextStartedActivity();
        assertTrue(eventsIntent.getBooleanExtra("PushReceive", false));
        EventListActivity screen = events(eventsIntent);
        waitForDownload(screen);
        // Opened from a push, the screen downloads again even though events are stored, replacing
        // the old record, and stays open.
        assertEquals("Open Air Aerobics", new AudioBookDbHelper(app).getEvents()[0].title);
        assertFalse(screen.isFinishing());
    }
}
