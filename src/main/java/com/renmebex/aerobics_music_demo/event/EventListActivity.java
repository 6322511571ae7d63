/*
 * Shows the events stored in the database and keeps them current by downloading the event list xml
 * and importing it. A download starts on creation when getEvents returns null, when the saved
 * last-update date differs from today, or when the launching intent carries the PushReceive extra.
 * DownloadTask streams the file into the app's external files directory, then on the main thread
 * hands it to XmlImporter.importEvents, saves today's date and rebuilds the list through
 * refreshList. The downloadTask field marks a download in progress, and the static flags carry
 * state between the dialog, onResume and the context menu.
 */
package com.renmebex.aerobics_music_demo.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmebex.aerobics_music_demo.R;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.XmlImporter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lib.android.network.util.connection.Connectivity;

public class EventListActivity extends Activity {

	// extract xml data
	XmlImporter xmlImporter;

	/**
	 * Rebuilt from the database on every refreshList call and handed to a new adapter.
	 */
	private ArrayList<Event> eventList;
	// Controller to assign list to Listview
	private EventListAdapter adapter;
	private ListView listView;

	private TextView titleView;
	private ImageButton backButton;
	// progress bar
	private ProgressBar progressBar;

	/**
	 * Set by the dialog's Change Setting button before the system settings open; onResume reads
	 * it, clears it and retries the download.
	 */
	public static boolean refreshRequested = false;
	/**
	 * Holds the Event taken from the tapped row's tag; onCreateContextMenu and
	 * onContextItemSelected both read it, so it must be set before the menu opens.
	 */
	public static Event selectedEvent;
	// database
	AudioBookDbHelper database;
	AdView adView;
	DateUtils dateUtil;
	// Download-----------------
	DownloadTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_event_list);
		listView = (ListView) findViewById(R.id.listView_event);
		titleView = (TextView) findViewById(R.id.textView_activityTitle);
		backButton = (ImageButton) findViewById(R.id.title_back_button);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		xmlImporter = new XmlImporter();
		database = new AudioBookDbHelper(getApplicationContext());
		dateUtil = new DateUtils(getApplicationContext());
		
		final Intent intent = getIntent();

		try {
			// code to check events table is empty or not
			Event[] tempEvents = database.getEvents();
			if (tempEvents != null) {
				
				Calendar todayDate = DateUtils.parseDate(dateUtil.getCurrentDateString());
				SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Both dates are parsed at midnight, so their times differ unless the last update was
				// today.
				long today = todayDate.getTimeInMillis();
				// When no date has ever been saved, the default string is parsed instead.
				long lastUpdate = DateUtils.parseDate(shared.getString("EventLastUpdateDate", "00/00/0000")).getTimeInMillis();
				
				
				// True whenever the two times differ in either direction; a last update dated
				// yesterday gives a positive difference, and a saved date later than today gives a
				// negative one, and both start a download.
				if(((today - lastUpdate) > 0) || ((today - lastUpdate) < 0))
				{
					// A connection that fails this check gets the dialog, which lets the user
					// continue the download anyway or open settings.
					if (Connectivity.isConnectedFast(getApplicationContext())) {
						downloadTask = new DownloadTask();
						downloadTask.execute();
					} else {
						showSlowConnectionDialog();
					}
					
				}
				
			} else {
				
				// With no events stored, the download starts without the connection-speed check.
				downloadTask = new DownloadTask();
				downloadTask.execute();
			}

		} catch (Exception e) {
			// Any exception while reading the database or dates closes the screen and shows a
			// short error toast.
			e.printStackTrace();
			finish();
			Toast.makeText(getApplicationContext(), "Unexpected Error", Toast.LENGTH_SHORT).show();
		}

		// A push launch asks for a new download even if one was started above, and downloadTask
		// then refers to this newer task.
		if (intent.getBooleanExtra("PushReceive", false)) {
			if (Connectivity.isConnectedFast(getApplicationContext())) {
				downloadTask = new DownloadTask();
				downloadTask.execute();
			} else {
				showSlowConnectionDialog();
			}
		}
		
		final LinearLayout eventLayout = (LinearLayout) findViewById(R.id.layout_ad_view);
		adView = (AdView) findViewById(R.id.adView);
		// The ad stays hidden until onAdLoaded shows it together with its container;
		// onAdFailedToLoad hides both.
		adView.setVisibility(View.GONE);
		
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(
							"875502308E8D459A58D4EB8B6D5D8771").build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener(){

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
					eventLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adView.setVisibility(View.GONE);
					Log.d("EventListActivity", "ad loading fail" + errorCode);
					eventLayout.setVisibility(View.GONE);
				}

			});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// The row view's tag is read as the Event for that row.
				selectedEvent = (Event)	arg1.getTag(); 
				
				// Opening the menu here works because onResume registers the list for context
				// menus.
				openContextMenu(arg1);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		if(v.getId() == R.id.listView_event)
		{
			menu.setHeaderTitle("Select Option");
			
			// Item ids 0 and 1 are matched in onContextItemSelected; each is added only when its
			// field is non-empty.
			if(selectedEvent !=null && selectedEvent.link.equals("")==false)
			menu.add(0, 0, 0, "More");
			if(selectedEvent !=null && selectedEvent.date.equals("")==false)
			menu.add(0, 1, 1, "Add To Calender");
		}	
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case 0:
			// open details about event if exist extra information
			String moreLink = selectedEvent.link;
			if(moreLink.equals("") ==false )
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(moreLink));
				startActivity(intent);
			}
			 
			break;
		case 1:
			
			// Stays 0 when the date cannot be parsed, so the calendar entry then starts at the
			// epoch.
			long startMillis = 0;
			String date = selectedEvent.date;
			
			
			// Expects dates such as "05-Mar-2015"; month abbreviations follow the device's default
			// locale.
			DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
			Date temp;
			
			try {
				temp = (Date) formatter.parse(date);
				startMillis = temp.getTime();
			} catch (Exception e) {
				// keep 0 as start time when the date can not be parsed
			}
						
			Calendar beginTime = Calendar.getInstance();
			
			// Opens the calendar editor with an all-day event repeating yearly, filled with the
			// selected event's title, venue and description.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", startMillis);
			intent.putExtra("allDay", true);
			intent.putExtra(Events.RRULE, "FREQ=YEARLY");
			intent.putExtra(Events.TITLE, selectedEvent.title);
			intent.putExtra(Events.EVENT_LOCATION, selectedEvent.venue);
			intent.putExtra(Events.DESCRIPTION, selectedEvent.description);
			startActivity(intent);
			break;
		}

		// Returns true for every item id, including ones without a case.
		return true;
	}
	/**
	 * EventListener for cancel/refresh button
	 * 
	 * @param v
	 *            is a currently clicked item
	 */
	public void RefreshAppData(View v) {
		// The same button toggles: with a task running it cancels it and clears the field,
		// otherwise it starts a new download.
		if (!(downloadTask == null)) {
			downloadTask.cancel(true);
			downloadTask = null;
		} else if (downloadTask == null) {
			if (Connectivity.isConnectedFast(getApplicationContext())) {
				downloadTask = new DownloadTask();
				downloadTask.execute();
			} else {
				showSlowConnectionDialog();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the list on every resume, so data imported while the screen was away appears.
		refreshList();
		
		registerForContextMenu(listView);

		if (refreshRequested) {
			refreshRequested = false;

			// called when user came back from setting screen
			if (Connectivity.isConnectedFast(getApplicationContext())) {

				downloadTask = new DownloadTask();

				downloadTask.execute();
			} else {
				showSlowConnectionDialog();
			}

		}

	}

	/**
	 * Rebuilds the list from the database. When there are no events and no download is pending, it
	 * shows a toast and finishes; while a download runs it stays open, because onPostExecute
	 * clears downloadTask and calls this again.
	 */
	public final void refreshList() {

		// clear list
		if (adapter != null)
			adapter.clear();

		titleView.setText("News And Alerts");

		// bring all the events
		Event[] events = database.getEvents();

		if (events != null) {

			// add events to eventList
			eventList = new ArrayList<Event>();
			for (int i = 0; i < events.length; i++) {
				eventList.add(events[i]);
			}

			adapter = new EventListAdapter(EventListActivity.this,
					R.layout.layout_event_list_item, eventList);

			listView.setAdapter(adapter);
		} else {
			if (downloadTask == null) {
				Toast.makeText(getApplicationContext(), getResources().getString(
						R.string.toast_event_list_empty), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	/**
	 * Change Setting sets refreshRequested and opens system settings so onResume retries; Continue
	 * downloads immediately; the neutral button is hidden.
	 */
	private void showSlowConnectionDialog() {
		final Dialog dialog = new Dialog(EventListActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);
		dialog.setCancelable(true);

		TextView title = (TextView) dialog.findViewById(R.id.download_dialog_title);
		TextView errorMsg = (TextView) dialog
				.findViewById(R.id.download_dialog_msg);

		/** Change Title Setting and Error Messages */
		title.setText("Slow Internet Connection.");

		errorMsg.setText("It seems your internet connection is slow please switch to 3G/WIFI for faster Download");

		Button btnPos = (Button) dialog.findViewById(R.id.btn_positive);
		Button btnNutral = (Button) dialog.findViewById(R.id.btn_nutral);
		Button btnNeg = (Button) dialog.findViewById(R.id.btn_negative);

		/** Change Positive Button Properties */
		btnPos.setText("Change Setting");
		btnPos.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// set a flag to indicate that data download/update has been
				// requested
				refreshRequested = true;

				Intent i = new Intent(Settings.ACTION_SETTINGS);
				startActivity(i);
				dialog.dismiss();

			}
		});

		/** Change Nutral Button Properties */
		btnNutral.setVisibility(View.GONE);

		/** Change Negative Button Properties */
		btnNeg.setText("Continue");
		btnNeg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// confirmation for update audio book data
				downloadTask = new DownloadTask();

				downloadTask.execute();

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Downloads the event list xml file and imports it
	 */
	public final class DownloadTask extends AsyncTask<Object, String, String> {

		// flag set when the xml file has been downloaded completely
		private boolean updated = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// show progress bar
			progressBar.setVisibility(View.VISIBLE);
			progressBar.bringToFront();

		}

		@Override
		protected String doInBackground(Object... params) {

			// downloadXml returns null in every path, so the outcome is reported through the
			// updated flag rather than this result.
			String eventList = downloadXml();
			
			return eventList;
		}		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);
			// updated is set only when the downloaded file's size equals the server's
			// Content-Length.
			if (updated) {
				
				Event[] events = database.getEvents();
				// import xml data to required table
				if(xmlImporter.importEvents(getApplicationContext(), (events != null? true: false))) {
				
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = pref.edit();
	
					String currentDate = DateUtils.getCurrentDateString();
					
					// set Today's date as a last updated date
					
					editor.putString("EventLastUpdateDate", currentDate);
					
					editor.commit();
					Toast.makeText(getApplicationContext(), "Data updated Sucessfully",
							Toast.LENGTH_LONG).show();
				}
			}
			// Cleared before refreshList so an still-empty table now finishes the activity instead
			// of waiting.
			downloadTask = null;
			refreshList();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.d("EventListActivity-downloadEventList", "downloading cancel...");
			// After cancellation onPostExecute is not called, so only the progress bar is reset
			// here; RefreshAppData already cleared downloadTask.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(String... values) {

			
			super.onProgressUpdate(values);

			// show a message on connection errors
			if (values[0].equals("NO INTERNET")) {

				Toast.makeText(getApplicationContext(),
						getResources()
								.getString(
										R.string.toast_event_list_no_interNet_connection),
						Toast.LENGTH_SHORT).show();

			} else if (values[0].equals("CONNECTION TIME OUT")) {

				Toast.makeText(getApplicationContext(),
						getResources()
								.getString(
										R.string.toast_event_list_no_interNet_connection),
						Toast.LENGTH_SHORT).show();

			}
		}

		private String downloadXml() {

			String eventListStr = null;

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
					EventListActivity.this.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			try {

				boolean connectedToNetwork = (networkInfo != null && networkInfo
						.isConnected());
				int fileLength;
				Log.d("EventListActivity", "downloading started");

				if (connectedToNetwork) {

					Log.d("EventListActivity", "connecting.........................");

					// Creates the secured directory if needed; the xml file is written directly
					// inside it.
					File secureDir = getExternalFilesDir(".system data/SO/android/secured");

					// Spaces are not allowed in URI
					URL url = new URL(getResources().getString(
							R.string.event_list_download_path).replaceAll(" ",
							"%20")
							+ getResources().getString(
									R.string.cm_event_list_xml_file)
									.replaceAll(" ", "%20"));

					// This static setting applies to every HttpURLConnection in the process, and
					// the HEAD request only fetches headers to learn the file size; a redirect
					// therefore returns a non-200 code and takes the "NO INTERNET" branch.
					java.net.HttpURLConnection.setFollowRedirects(false);
					java.net.HttpURLConnection con = (java.net.HttpURLConnection) url
							.openConnection();
					con.setRequestMethod("HEAD");

					con.setConnectTimeout(10000);

					if (con.getResponseCode() == java.net.HttpURLConnection.HTTP_OK) {
						Log.d("EventListActivity", "connected........");

						// Is -1 when the server sends no length; the percentage then goes negative
						// and is reset to 0, and the final size check fails so the file is
						// deleted.
						int serverfileLength = con.getContentLength();
						Log.d("EventListActivity", "serverfileLength........"
								+ serverfileLength);

						File xmlFile = new File(secureDir.getAbsolutePath()+ "/"+ getResources().getString(R.string.cm_event_list_xml_file));
						
						// Removes a directory of the same name, such as one created by a
						// getExternalFilesDir call on the file path, and then any earlier
						// download.
						if(xmlFile.isDirectory())
							xmlFile.delete();
						
						if (xmlFile.exists())
							xmlFile.delete();

						// After the deletions the file is missing and its length is 0, so the copy
						// runs unless the server reports a length of 0.
						if (!xmlFile.exists() && xmlFile.length() != con.getContentLength()) {
							// openStream makes a second request, a GET, separate from the HEAD
							// connection above.
							InputStream input = new BufferedInputStream(
									url.openStream(), 100000);

							FileOutputStream output = new FileOutputStream(secureDir.getAbsolutePath()+ "/"+ getResources().getString(R.string.cm_event_list_xml_file));

							byte data[] = new byte[2048];

							long total = 0;

							int count;

							while ((count = input.read(data)) != -1) {

								// On cancellation the streams are closed while the loop keeps
								// going; the next read fails and control goes to the catch block,
								// leaving updated false.
								if (isCancelled()) {

									output.flush();
									output.close();
									input.close();

								} else {

									total += count;

									// publishing the progress....
									fileLength = (int) ((total * 100) / serverfileLength);

									if (fileLength < 0) {

										fileLength = 0;
										total = 0;
									}

									publishProgress("" + fileLength);

									Log.d("EventListActivity",
											"progress status :" + fileLength);

									output.write(data, 0, count);
								}

							}

							output.flush();
							output.close();
							input.close();
						}
						// check downloaded file
						if (xmlFile.length() == con.getContentLength()) {
							updated = true;
						} else {
							xmlFile.delete();
						}
					} else {
						// No Internet Connection
						publishProgress("NO INTERNET");
						Log.e("EventListActivity", "connection time out");
					}
				} else {
					Log.e("EventListActivity", "connection time out");
					publishProgress("CONNECTION TIME OUT");
				}

			} catch (Exception ex) {
				// Any failure, such as a timeout or an I/O error, is only logged; updated stays
				// false, so onPostExecute skips the import.
				Log.d("EventListActivity", "ERROR...."+ ex.getMessage() + "--->" + ex.toString());
			}
			return eventListStr;
		}

	}

}
