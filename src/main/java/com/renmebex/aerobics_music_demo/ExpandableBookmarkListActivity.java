/*
 * Shows saved bookmarks in an expandable list with sample and full sections, and starts playback
 * from a tapped bookmark. onCreate sets up the ad banner, the title bar and the list listeners,
 * and finishes at once when the store holds no bookmarks. onResume then calls loadBookmarks, which
 * rebuilds the section titles, the group map and a new adapter each time. A child tap loads a
 * playlist into the shared player service and either returns the choice to the caller as result
 * code 2 or opens the player. The confirmation dialog's Delete button reloads the same structures,
 * and expandedGroup carries the open group across each rebuild.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmebex.aerobics_music_demo.adapter.BookmarkListAdapter;
import com.renmebex.aerobics_music_demo.download.DownloadItem;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.FileExtensionChanger;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;
import com.renmebex.aerobics_music_demo.musicplayer.MusicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableBookmarkListActivity extends Activity {

	/**
	 * Fetched once in onCreate and only tested for null to decide whether the screen opens; the
	 * rows shown come from the per-book queries in loadBookmarks.
	 */
	private DownloadItem[] bookmarks;
	private ExpandableListView listView;

	/**
	 * Group titles in display order; the adapter's group positions index this list, and its
	 * strings are the keys of bookmarksByGroup.
	 */
	List<String> sectionNames = new ArrayList<String>();
	HashMap<String, List<DownloadItem>> bookmarksByGroup;

	private ImageButton backButton;
	private ImageButton menuButton;

	/**
	 * Read from MainActivity's static field when the instance is constructed. The tap handler
	 * calls it without a null check inside its catch-all, while the delete handler checks for
	 * null.
	 */
	private MusicPlayerInterface player = MainActivity.musicService;

	BookmarkListAdapter adapter;

	private Dialog dialog;
	AudioBookDbHelper bookmarkStore;
	private Intent intent;
	String callingActivity;
	String selectedBookName;
	private TextView titleView;
	/**
	 * Index of the last group expanded, or -1 before any expansion; loadBookmarks forces it to 0
	 * when the full-book query returns null.
	 */
	private int expandedGroup = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("BookmarkListActivity", "ACTIVITY STARTED");
		setContentView(R.layout.expandable_list_layout);

		final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ad_view);
		// The banner starts hidden and only onAdLoaded reveals it together with its container, so
		// a failed load leaves the ad area collapsed.
		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.GONE);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("87151A755631B186EFD357360830B82E").build();
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
				Log.d("BookmarkListActivity", "ad loading fail" + errorCode);
				layout.setVisibility(View.GONE);

			}

		});

		intent = getIntent();
		selectedBookName = intent.getStringExtra("selectedBookName");
		// Decides in the tap handler whether the choice is returned as a result or opens a new
		// player; if the extra is absent, equals throws and the catch-all shows the error toast.
		callingActivity = intent.getStringExtra("callingActivity");

		FileExtensionChanger changer = new FileExtensionChanger();

		File hiddenFolder = getExternalFilesDir(".system data/SO/android/secured");
		String path = hiddenFolder.getAbsolutePath();

		backButton = (ImageButton) findViewById(R.id.title_back_button);
		menuButton = (ImageButton) findViewById(R.id.title_menu_button);
		titleView = (TextView) findViewById(R.id.window_title);
		titleView.setText("Bookmarks");

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		menuButton.setVisibility(View.INVISIBLE);

		bookmarkStore = new AudioBookDbHelper(this);
		this.bookmarks = bookmarkStore.getAllBookmarks();

		// On null the activity finishes here; finishing from onCreate sends it straight to
		// onDestroy, so onResume never calls loadBookmarks while listView is unset.
		if (this.bookmarks != null) {

			listView = (ExpandableListView) findViewById(R.id.lvExp);
			Log.d("Success : ", "Bookmark ListView created");
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {

					try {
						try {
							if (player.isMuted()) {
								player.setMuted(false);
								player.nextChapter();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						// Each child row carries its DownloadItem as the view tag, but the chapter
						// name and bookmark time are read back from the row's text views.
						DownloadItem holder = (DownloadItem) v.getTag();

						String bookName = holder.bookName;
						String chapterName = ((TextView) v
								.findViewById(R.id.TextViewChapterName))
								.getText().toString();
						String timePointIntervalStr = ((TextView) v
								.findViewById(R.id.TextViewBookmarkPt))
								.getText().toString();

						// Replaces the name passed in the intent with the one the store resolves
						// from holder.bookId.
						selectedBookName = bookmarkStore.getBookName(
								holder.bookId);

						MusicUtils timeParser = new MusicUtils();
						// The displayed time becomes the start position; the stop position handed
						// to loadPlaylist is 0.
						long startPt = timeParser
								.parseDuration(timePointIntervalStr);

						if (player.loadPlaylist(selectedBookName,
								chapterName, startPt, 0)) {

							Intent playerIntent = new Intent(
									getApplicationContext(),
									MusicPlayerActivity.class);

							// From the player's menu, the extras go back to the caller as result
							// code 2 and this screen closes; otherwise a new player activity
							// starts with callingActivity "BookmarkListActivity-Menu".
							if (callingActivity
									.equals("MusicPlayerActivity-Menu")) {

								playerIntent.putExtra("callingActivity",
										"BookmarkListActivity");

								playerIntent.putExtra("bookmarkBookName",
										bookName);
								playerIntent.putExtra("bookmarkChapterName",
										chapterName);
								playerIntent.putExtra("bookmarkPoint",
										timePointIntervalStr);

								setResult(2, playerIntent);
								finish();
							} else {

								playerIntent.putExtra("callingActivity",
										"BookmarkListActivity-Menu");

								playerIntent.putExtra("bookmarkBookName",
										bookName);
								playerIntent.putExtra("bookmarkChapterName",
										chapterName);
								playerIntent.putExtra("bookmarkPoint",
										timePointIntervalStr);
								startActivity(playerIntent);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"Sorry. Error occured while building playlist",
									Toast.LENGTH_SHORT).show();

						}
					} catch (final Exception ex) {
						Log.d("BookmarkListActivity",
								"EXCEPTION : " + ex.getMessage());
						Toast.makeText(getApplicationContext(),
								"Unexpected Error Occured.", Toast.LENGTH_SHORT)
								.show();

					}

					// Returning false leaves the click unconsumed for ExpandableListView,
					// whichever branch ran.
					return false;

				}
			});

			// Only expansions are recorded; collapsing a group leaves expandedGroup as it was, so
			// the next reload opens that group again.
			listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					expandedGroup = groupPosition;

				}

			});

		} else {
			Toast.makeText(getApplicationContext(), "No Bookmarks Found.",
					Toast.LENGTH_SHORT).show();
			System.gc();
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets the list reflect bookmarks added or removed while another
		// screen was in front.
		loadBookmarks();
	}

	/**
	 * A title is added when its query returns non-null, but a map entry only when the array is
	 * non-empty. Example: 2 sample bookmarks and null for the full book give sectionNames ["Sample
	 * Tracks"], one map key and expandedGroup 0, so group 0 opens. With 2 sample and 3 full
	 * bookmarks, both groups appear in that order and the remembered index is reopened.
	 */
	public final void loadBookmarks() {
		sectionNames = new ArrayList<String>();
		bookmarksByGroup = new HashMap<String, List<DownloadItem>>();
		List<DownloadItem> demoTracks = new ArrayList<DownloadItem>();
		List<DownloadItem> paidTracks = new ArrayList<DownloadItem>();

		DownloadItem bookmarksDemo[] = this.bookmarkStore.getBookmarks(this
				.getResources().getString(R.string.demo_book_name));
		DownloadItem bookmarksPaid[] = this.bookmarkStore.getBookmarks(this
				.getResources().getString(R.string.paid_book_name));
		if (bookmarksDemo != null)
			sectionNames.add("Sample Tracks");
		if (bookmarksPaid != null)
			sectionNames.add("Full Tracks");
		else
			expandedGroup = 0;
		if (bookmarksDemo != null) {
			for (int i = 0; i < bookmarksDemo.length; i++) {
				demoTracks.add(bookmarksDemo[i]);
			}
			if (demoTracks.size() > 0) {
				bookmarksByGroup.put("Sample Tracks", demoTracks);
			}

		}
		if (bookmarksPaid != null) {
			for (int i = 0; i < bookmarksPaid.length; i++) {
				paidTracks.add(bookmarksPaid[i]);
			}
			if (paidTracks.size() > 0) {
				bookmarksByGroup.put("Full Tracks", paidTracks);
			}

		}

		// If neither query produced a row, the user gets a toast and the screen closes.
		if (!bookmarksByGroup.isEmpty()) {

			adapter = new BookmarkListAdapter(this, sectionNames,
					bookmarksByGroup);
			listView.setAdapter(adapter);
			// Re-expands the remembered group on the new adapter, so a reload does not collapse
			// the list. With the sample group gone, the full group it remembered is now the last.
			if (expandedGroup != -1)
				listView.expandGroup(Math.min(expandedGroup, sectionNames.size() - 1));
		} else {
			Toast.makeText(getApplicationContext(), "No Bookmarks Found.",
					Toast.LENGTH_SHORT).show();
			System.gc();
			finish();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Shows a confirmation dialog for the bookmark tagged on anchor; the DownloadItem tag is read
	 * only when Delete is pressed.
	 */
	public void deleteBookmarksfromExpanded(final View anchor) {

		final Dialog confirmDialog = new Dialog(this);
		/* Removing default Frame */

		if (Build.VERSION.SDK_INT < 11) {
			// requestWindowFeature has to run before setContentView, so the title is removed
			// before the popup layout is set.
			confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {

			confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		}
		confirmDialog.setContentView(R.layout.layout_popup);
		confirmDialog.setCancelable(true);

		TextView dialogTitle = (TextView) confirmDialog
				.findViewById(R.id.download_dialog_title);
		TextView dialogMsg = (TextView) confirmDialog
				.findViewById(R.id.download_dialog_msg);
		dialogTitle.setText("Confirm Deletion");
		dialogMsg.setText("Do you really want to delete this Highlight?");

		Button buttonPositive, buttonNutral, buttonNegative;

		buttonPositive = (Button) confirmDialog.findViewById(R.id.btn_positive);
		buttonNutral = (Button) confirmDialog.findViewById(R.id.btn_nutral);
		buttonNegative = (Button) confirmDialog.findViewById(R.id.btn_negative);

		buttonPositive.setText("Delete");
		buttonNutral.setVisibility(View.GONE);
		buttonNegative.setText("Cancel");

		final ExpandableBookmarkListActivity activity = this;

		buttonPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadItem holder = (DownloadItem) anchor.getTag();

				if (player != null) {
					try {
						// If the bookmark being deleted is the one now playing, the player stops
						// and empties its playlist. The match ignores case.
						if (player.isPlaying()
								&& player.getChapterName().equalsIgnoreCase(
										holder.chapterName)) {
							player.stop();
							player.clearPlaylist();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}

				// Deletes by bookmarkId; the remaining count in the store then decides between
				// reloading the list and closing the screen.
				bookmarkStore.deleteBookmark(holder.bookmarkId);

				Toast.makeText(getApplicationContext(), "Bookmark deleted",
						Toast.LENGTH_SHORT).show();

				// loadBookmarks replaces both collections and the adapter, so the clear calls act
				// on the old objects and notifyDataSetChanged reaches the new adapter.
				if (bookmarkStore.getBookmarkCount() > 0) {
					activity.sectionNames.clear();
					activity.bookmarksByGroup.clear();
					activity.loadBookmarks();
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(),
							"Bookmarklist empty .", Toast.LENGTH_SHORT).show();

					System.gc();
					finish();
				}
				confirmDialog.dismiss();
			}
		});

		buttonNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();

			}
		});

		confirmDialog.show();

		// Kept so onDestroy can dismiss a dialog that is still showing rather than leave it
		// attached to the destroyed activity's window.
		this.dialog = confirmDialog;

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}

		Log.d("DESTROYED", "Bookmark list Destroyed");
		System.gc();
	}

	AdView adView;
}
