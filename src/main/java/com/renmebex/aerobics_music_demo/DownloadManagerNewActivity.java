/*
 * Keeps a process-wide queue of chapter downloads in static fields, so the queue outlives any
 * single instance of the screen, and shows one progress row per queued chapter. onCreate either
 * makes the shared lists or, when nothing is running, resets them. It then rebuilds rows for
 * surviving entries and appends either one selected chapter or every chapter of a book.
 * setupItemView builds a row and calls startNextDownload while activeCount is below maxConcurrent,
 * and each finishing task or cancelItem call starts the next entry, so nextIndex walks the queue
 * with up to three tasks at once. Rows are reached by queue index through updateProgress, and a
 * notification reports completed and remaining counts.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.DownloadNotificationHelper;
import com.renmebex.aerobics_music_demo.database.DownloadProgressView;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManagerNewActivity extends Activity {

	/**
	 * Rows keyed by queue index written as a decimal string, the same key passed to setCurrentId;
	 * set to null in onDestroy and recreated lazily by setupItemView.
	 */
	private static HashMap<String ,DownloadProgressView> progressViews;
	/**
	 * Point at the most recently created instance, so static methods and tasks can reach resources
	 * and views without holding one themselves.
	 */
	public static Context context;
	static AudioBookDbHelper database;
	private String bookName;
	public static boolean active;
	public static Activity activity;

	/**
	 * Queue indices serve as identifiers in progressViews, skippedPositions, downloadTasks and
	 * task arguments, so entries are only appended; they are removed only by the full resets and
	 * by the error path of cancelItem.
	 */
	public static ArrayList<ChapterRecord> downloadQueue;
	private Button cancelAllButton,minimiseButton;
	private boolean keepOpen;

	/**
	 * Index of the next queue entry to start; it only moves forward until a reset sets it back to
	 * 0.
	 */
	public static int nextIndex = 0;

	/**
	 * One task per queue position that startNextDownload reached, appended in order, so while
	 * starts stay in order position i here matches queue index i, which cancelItem relies on.
	 */
	public static ArrayList<DownloadTask> downloadTasks;

	/**
	 * Chapter ids of cancelled entries. skippedPositions holds their queue indices as strings.
	 */
	public static ArrayList<Integer> skippedIds;
	private static ArrayList<String> skippedPositions;
	/**
	 * Tasks started and not yet finished or cancelled; every decrement is guarded so it never goes
	 * below zero.
	 */
	public static int activeCount = 0;
	public static int maxConcurrent = 3;
	/**
	 * Successful downloads in this queue; together with alreadyDoneCount and skippedIds it is
	 * subtracted from the queue size to get the remaining count.
	 */
	public static int completedCount = 0;
	private static int alreadyDoneCount = 0;

	/**
	 * Recreated on each onCreate and shared with the tasks for status updates.
	 */
	public static DownloadNotificationHelper notificationHelper;

	public DownloadManagerNewActivity() {
		super();

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity_main);
		context = this;
		cancelAllButton = (Button) findViewById(R.id.button_cancel_all);
		minimiseButton = (Button) findViewById(R.id.button_minimise);
		active = true;
		activity = this;
		database = new AudioBookDbHelper(context);
		notificationHelper = new DownloadNotificationHelper(this);
		getIntent().getIntExtra("appVersion", 0);
		// Defaults to true; when false, setupItemView finishes the activity after it builds a row.
		keepOpen = getIntent().getBooleanExtra("keepActivityOpen", true);

		// A null list means a fresh start in this process, or a reset by onDestroy, which nulls
		// downloadTasks; skippedPositions is made together with the others.
		if (downloadQueue == null || downloadTasks == null
				|| skippedIds == null) {

			downloadQueue = new ArrayList<ChapterRecord>();
			downloadTasks = new ArrayList<DownloadTask>();
			skippedIds = new ArrayList<Integer>();
			skippedPositions = new ArrayList<String>();

		} else {
			// The queue is reset only when no task is counted and none is still RUNNING, so
			// indices held by live tasks stay valid.
			if (activeCount == 0 && !hasRunningTask()) {
				Log.d("DownloadManagerNewActivity" + "onCreate",
						"onCreate pool counter got zero");
				downloadQueue.clear();
				downloadTasks.clear();
				nextIndex = 0;
				completedCount = 0;
				skippedIds.clear();
				notificationHelper.showFinishedNotification();
				skippedPositions.clear();
				alreadyDoneCount = 0;
			}

			// Progress views die with the old activity. This rebuilds them for entries that were
			// neither cancelled by position nor skipped by chapter id. setupItemView may also start
			// downloads.
			for (int i = 0; i < downloadQueue.size(); i++) {
				if (!skippedPositions.contains("" + i)
						&& !isSkipped(downloadQueue.get(i).chapterId)) {
					setupItemView(i);
				}
			}
		}

		// check it is called from chapter activity with
		// "DOWNLOAD_ONLY_SELECTED_CHAPTER" or not
		if (getIntent().getBooleanExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false)) {
			// Single-chapter path: only the chapter chosen in the chapter list is considered for
			// queuing.
			ChapterRecord selectedChapter = ChapterListActivity
					.getSelectedChapter();

			// A chapter whose id was skipped is appended as a new entry. The old index stays
			// in skippedPositions, so its view is not rebuilt.
			if (!isInQueue(selectedChapter)) {
				downloadQueue.add(selectedChapter);
				setupItemView(downloadQueue.size() - 1);
			} else if (isSkipped(selectedChapter.chapterId)) {
				downloadQueue.add(selectedChapter);
				setupItemView(downloadQueue.size() - 1);
				// chapterId is an Integer, so this is remove(Object), which drops the id by value
				// rather than by index.
				skippedIds.remove(selectedChapter.chapterId);
			} else {
				// Reached when the chapter is already queued and not cancelled, so no duplicate
				// entry is made.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_file_already_queue),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// Book path: every chapter of the named book is considered, with the same append
			// rules.
			bookName = getIntent().getStringExtra("selectedBookName");
			loadBookChapters();
		}

		if (notificationHelper != null) {
			// Example: 5 entries, 2 completed and 1 cancelled give 5 - (2 + 1) = 2 remaining.
			int remaining = downloadQueue.size()
					- (completedCount + skippedIds.size());
			Log.d("DownloadManagerNewActivity","Download remain  " +remaining);
			notificationHelper.showDownloadStatus(getResources().getString(R.string.notification_downloading_progress),
					(context.getResources()
							.getString(R.string.download_complted))
							+ completedCount
							+ "  "
							+ context.getResources().getString(R.string.download_queue)
							+ remaining, "TRACK DOWNLOADED");
		}

		final DownloadManagerNewActivity downloadActivity = this;

		// Cancels each RUNNING or PENDING task and lowers activeCount once per list entry, floored
		// at zero; the queue and skip lists are left unchanged.
		cancelAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (downloadTasks != null && downloadTasks.size() > 0) {
					Log.d("DownloadManagerNewActivity" + "Asych cancel", downloadTasks.size() + "");
					for (int i = 0; i < downloadTasks.size(); i++) {
						Log.d("Asych cancel", i + "" + "cancel");
						if (downloadTasks.get(i).getStatus() == AsyncTask.Status.RUNNING
								|| downloadTasks.get(i).getStatus() == AsyncTask.Status.PENDING) {
							downloadTasks.get(i).cancel(true);
						}

						// decreased the active count number to check
						if(activeCount != 0)
							activeCount--;
					}
					notificationHelper.showDownloadStatus(
							downloadActivity.getResources().getString(
									R.string.notification_downloading_cancel), "",
							"TRACK DOWNLOAD FAILED");

				}

			}
		});
		
		minimiseButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Only closes the screen; the static queue and running tasks continue, and
	        	// onDestroy keeps the queue while tasks are active.
	        	downloadActivity.finish();
	        }
	    });
	}

	/**
	 * Static form of the cancel-all loop, usable without an activity instance and without a
	 * notification.
	 */
	public static void cancelAllTasks(){
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Log.d("Asych cancel", downloadTasks.size() + "");
			for (int i = 0; i < downloadTasks.size(); i++) {
				Log.d("Asych cancel", i + "" + "cancel");
				if (downloadTasks.get(i).getStatus() == AsyncTask.Status.RUNNING
						|| downloadTasks.get(i).getStatus() == AsyncTask.Status.PENDING) {
					downloadTasks.get(i).cancel(true);
				}

				// decreased the active count number to check
				if(activeCount != 0)
					activeCount--;
			}

		}
	}

	/**
	 * Starts the download for the next item. Should be called when we know we
	 * can actually start downloading.
	 */
	public final void startNextDownload() {

		// The task is created before the skip check so a skipped position also gets an entry,
		// keeping downloadTasks aligned with queue indices.
		DownloadTask task = new DownloadTask();
		String path = null;

		// A row cancelled before it started keeps its place in downloadTasks with a task that
		// never runs, and the next entry starts instead.
		if (skippedPositions.contains("" + nextIndex)) {
			downloadTasks.add(task);
			nextIndex++;
			// Recursion passes over consecutive cancelled positions; e.g. with positions 3 and 4
			// cancelled and nextIndex 3, two idle tasks are added and entry 5 starts.
			if (nextIndex < downloadQueue.size())
				startNextDownload();
			return;
		}

		// get the book name to check book is demo or paid
		database = new AudioBookDbHelper(context);
		String bName = database
				.getBookName(downloadQueue.get(nextIndex).bookId);
		// A book name containing "Demo" or "demo" selects the demo base URL, any other the paid
		// one; both append the file name and ".sof", and the book name is also passed on as the
		// folder name.
		if (bName.contains("Demo") || bName.contains("demo")) {
			path = context.getResources().getString(R.string.demo_download_url)
					+ downloadQueue.get(nextIndex).fileName
					+ ".sof";
		} else {
			path = context.getResources().getString(R.string.paid_download_url)
					+ downloadQueue.get(nextIndex).fileName
					+ ".sof";
		}

		// The pool executor lets up to maxConcurrent tasks run at the same time; the arguments are
		// URL, queue index as text and book name, in the order downloadFile reads them.
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { path, "" + nextIndex, bName });

		// When called on the UI thread, these updates happen before the task's onPostExecute can
		// run, so its decrement and next-start check see them.
		nextIndex++;
		activeCount++;
		downloadTasks.add(task);

	}

	/**
	 * Null-safe lookup by value; Integer ids compare with equals inside contains.
	 */
	private static boolean isSkipped(Integer albumId) {
		return skippedIds != null && skippedIds.size() > 0
				&& skippedIds.contains(albumId);
	}

	/**
	 * A cancelled task no longer counts in activeCount but still reads the queue until it has
	 * ended.
	 */
	private static boolean hasRunningTask() {
		// The null check is needed because onDestroy may set downloadTasks to null.
		for (int i = 0; downloadTasks != null && i < downloadTasks.size(); i++) {
			if (downloadTasks.get(i).getStatus() == AsyncTask.Status.RUNNING)
				return true;
		}
		return false;
	}

	/**
	 * Compares ids with equals so boxed values match by value; cancelled entries still count as
	 * queued, which is why callers check isSkipped afterwards.
	 */
	private static boolean isInQueue(ChapterRecord chapter) {
		if (downloadQueue != null) {
			for (int i = 0; i < downloadQueue.size(); i++) {
				if (chapter.chapterId.equals(downloadQueue.get(i).chapterId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loads the books chapters.
	 */
	private void loadBookChapters() {
		// A null or empty array adds nothing and starts nothing.
		ChapterRecord[] chapters = database.getChapters(bookName);
		if (chapters != null && chapters.length > 0) {
			for (int i = 0; i < chapters.length; i++) {
				if (!isInQueue(chapters[i])) {
					downloadQueue.add(chapters[i]);
					setupItemView(downloadQueue.size() - 1);

				} else if (isSkipped(chapters[i].chapterId)) {
					downloadQueue.add(chapters[i]);
					setupItemView(downloadQueue.size() - 1);
					skippedIds.remove(chapters[i].chapterId);
				}
			}
		}
	}

	/**
	 * Creates the progress view for the queued item at the given index and
	 * starts a download if a slot is free. Closes the activity afterwards
	 * unless it should stay open.
	 * 
	 * @return always true
	 */
	private boolean setupItemView(int itemIndex) {
		// Status 0 gives a pending row and status 1 a finished row with play button; any other
		// value creates no row and starts nothing, though keepOpen is still applied.
		if (database.getChapterStatus(downloadQueue.get(itemIndex).chapterId) == 0) {

			// Init map
				if(progressViews == null){
					progressViews = new HashMap<String ,DownloadProgressView>();					
					Log.d("DownloadManagerNewActivity"+"onProgressUpdate " ,"new hash Map created ");
				}

				// pending
				notificationHelper.showDownloadStatus(getResources().getString(R.string.notification_downloading_progress),
						(context.getResources()
								.getString(R.string.download_complted))
								+ completedCount
								+ "  "
								+ context.getResources().getString(
										R.string.download_queue)
								+ (downloadQueue.size() - (alreadyDoneCount
										+ completedCount + skippedIds.size())),
						"TRACK DOWNLOADED");
				DownloadProgressView pv = new DownloadProgressView(context,
						R.id.parent);
				// Replacing an existing key discards the earlier row reference for that index.
				progressViews.put("" + itemIndex, pv);

				pv.showProgress(downloadQueue.get(itemIndex).chapterName + " " + getResources().getString(R.string.is_pending));
				pv.setCurrentId("" + itemIndex);
				pv.setProgress(0);
				pv.hidePlayButton();

				// start the download
				if (activeCount < maxConcurrent
						&& nextIndex < downloadQueue.size()) {
					// Starts the entry at nextIndex, not necessarily itemIndex; e.g. the third row
					// built with two tasks active starts one, the fourth waits for an
					// onPostExecute or cancelItem.
					startNextDownload();
				}
				
		} else if(database.getChapterStatus(downloadQueue.get(itemIndex).chapterId) == 1) {

			// Init map
			if(progressViews == null){
				progressViews = new HashMap<String ,DownloadProgressView>();					
				Log.d("DownloadManagerNewActivity"+"onProgressUpdate " ,"new hash Map created ");
			}

			DownloadProgressView pv = new DownloadProgressView(context, R.id.parent);
			progressViews.put("" + itemIndex, pv);
			pv.showProgress(downloadQueue.get(itemIndex).chapterName);
			pv.setCurrentId("" + itemIndex);
			pv.setProgress(0);
			pv.showPlayButton();
			pv.hideProgressBar();

			// Rows found finished are counted so the remaining figure excludes them; the entry
			// still gets a task when nextIndex reaches it.
			alreadyDoneCount++;
			notificationHelper.showDownloadStatus(
					getResources().getString(R.string.notification_downloading_progress),
					(context.getResources().getString(R.string.download_complted)) + completedCount + "  "
							+ context.getResources().getString(R.string.download_queue) + (downloadQueue.size()
							- (alreadyDoneCount + completedCount + skippedIds.size())), "TRACK DOWNLOADED");

			// start the download
			if (activeCount < maxConcurrent
					&& nextIndex < downloadQueue.size()) {
				startNextDownload();
			}
		}

		// finish only schedules destruction, so the rest of the current onCreate, including
		// further rows, still runs.
		if (!keepOpen) {
			finish();

		}

		return true;
	}

	/**
	 * Updates the progress view of the given queue index with a message and
	 * progress.
	 * 
	 * @param message
	 * @param index
	 * @param progress
	 */

	public static void updateProgress(String message, int index, String progress) {
		try {

			// A null map or missing row throws here and the catch drops the update; a non-numeric
			// progress is dropped the same way.
			DownloadProgressView pv = progressViews.get("" + index);

			pv.setMessage(message);
			pv.setProgress(Integer.parseInt(progress));
			
			// condition for play button and remove progressbar
			if(message.contains(context.getResources().getString(R.string.is_downloaded_successfully))){

				pv.showPlayButton();
				pv.hideProgressBar();
			}
				

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The task to download a chapter.
	 */
	final class DownloadTask extends AsyncTask {
		/**
		 * Set on the background thread before the first publishProgress, and read on the UI thread
		 * in onProgressUpdate and onCancelled.
		 */
		private int itemIndex;
		private String folderName;

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... args) {
			return downloadFile((String[]) args);
		}

		@Override
		protected final void onPostExecute(Object result) {
			// A cancelled task gets onCancelled instead of this method, so its slot is released by
			// the cancelling code, not here.
			Boolean success = (Boolean) result;
			super.onPostExecute(result);

			// decreased the active count number to check
			if(activeCount != 0)
				activeCount--;

			// increase the completed count
			if (success) {
				
				completedCount++;
				// current notification show

				int remaining = ((DownloadManagerNewActivity.downloadQueue.size()) - (alreadyDoneCount + DownloadManagerNewActivity.completedCount + DownloadManagerNewActivity.skippedIds.size()));

				notificationHelper.showDownloadStatus(
						(context.getResources()
								.getString(R.string.notification_downloading_progress)),
						(context.getResources().getString(R.string.download_complted))
								+ completedCount
								+ "  "
								+ context.getResources().getString(
										R.string.download_queue) + remaining,
						"TRACK DOWNLOADED");

			}

			
			// Refills the freed slot from the queue; no further start happens for a single-entry
			// queue.
			if (nextIndex < downloadQueue.size()
					&& activeCount < maxConcurrent
					&& downloadQueue.size() > 1) {
				startNextDownload();
			}
		}

		@Override
		protected final void onProgressUpdate(Object... args) {

			String progress[] = (String[]) args;

			super.onProgressUpdate(args);

			// for UI display
			if (progress[0].equals("-1")) {
				// active is false after onDestroy, when progressViews is null, so updates are
				// skipped until a new instance rebuilds rows.
				if (DownloadManagerNewActivity.active) {
					updateProgress(progress[1], itemIndex, "0");
				}
			} else {
				if (DownloadManagerNewActivity.active) {
					updateProgress(
							DownloadManagerNewActivity.downloadQueue.get(itemIndex).chapterName,
							itemIndex, progress[0]);

				}

			}

		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			updateProgress(
					DownloadManagerNewActivity.downloadQueue.get(itemIndex).chapterName
							+ " "
							+ DownloadManagerNewActivity.context
							.getResources().getString(
									R.string.is_cancel),
					itemIndex, "0");
		}

		/**
		 * The actual download method.
		 * 
		 * @return true if the file was downloaded, false if it was cancelled,
		 *         already present or failed
		 */
		private Boolean downloadFile(String... args) {
			// Argument order matches the array built in startNextDownload.
			itemIndex = Integer.parseInt(args[1]);
			folderName = args[2];
			InputStream input = null;
			OutputStream output = null;
			URLConnection connection = null;
			URL url = null;

			publishProgress(new String[] {
					"-1",
					downloadQueue.get(itemIndex).chapterName
							+ " "
							+ DownloadManagerNewActivity.context
									.getResources()
									.getString(R.string.is_started) });

			int fileLength = 0;
			int percentComplete;
			Log.d("DownloadManagerNewActivity" + "download ",
					"path .system data/SO/android/secured");
			Log.d("DownloadManagerNewActivity" + "download ",
					"progress " + downloadQueue.get(itemIndex).bookId);
			// A per-book folder under the app's external files directory; getExternalFilesDir can
			// return null when storage is unavailable, which ends in the catch below.
			File destinationDir = context.getExternalFilesDir(".system data/SO/android/secured/"+folderName);
			try {
				// Only spaces are encoded; other characters go through unchanged.
				url = new URL(args[0].replaceAll(" ", "%20"));
				// created to get content length
				connection = url.openConnection();
				// This connection is used for the content length and comparison; the data itself
				// comes from a second stream opened by url.openStream.
				connection.connect();
				// Define URL file length
				fileLength = connection.getContentLength();

				File tmpFile = new File(destinationDir.getAbsolutePath() + "/"
						+ downloadQueue.get(itemIndex).fileName + ".sof");

				// The download is skipped only when a file exists with exactly the reported
				// length; an unknown length of -1 never matches an existing file.
				if (!tmpFile.exists() || tmpFile.length() != connection.getContentLength()) {

					if (tmpFile.isDirectory()) {
						tmpFile.delete();
					}
					input = new BufferedInputStream(url.openStream(), 100000);
					output = new FileOutputStream(
							destinationDir.getAbsolutePath()+ "/"+ downloadQueue.get(itemIndex).fileName+".sof");
					byte data[] = new byte[2048];
					long total = 0;
					int count;

					while ((count = input.read(data)) != -1) {
						// Checked once per chunk; cancel(true) also interrupts the thread, so a
						// blocked read may throw and land in the catch instead.
						if (isCancelled()) {
							publishProgress(new String[] {
									"-1",
									downloadQueue
											.get(itemIndex)
											.chapterName
											+ " "
											+ DownloadManagerNewActivity.context
													.getResources()
													.getString(
															R.string.is_cancel) });
							output.flush();
							output.close();
							input.close();
							// A partial file is removed when its length differs from the reported
							// one.
							if (tmpFile.exists()
									&& tmpFile.length() != connection
											.getContentLength())
								tmpFile.delete();
							if (tmpFile.isDirectory())
								tmpFile.delete();
							return false;
						}
						total += count;
						// publishing the progress....
						percentComplete = (int) ((total * 100) / fileLength);
						publishProgress(new String[] { "" + percentComplete });

						Log.d("DownloadManagerNewActivity"+ "download " + itemIndex,
								"progress " + percentComplete);
						// Write the file
						output.write(data, 0, count);
					}
					// Flushing output
					output.flush();
					// Closing streams
					output.close();
					input.close();

					// A complete file is one whose size equals the reported length; a shorter or
					// longer file is deleted.
					if (tmpFile.length() == fileLength) {
						Log.d("DownloadManagerNewActivity" + "download activity", database+"");

						// update in database, through this thread's own helper: each helper call
						// closes its database, which would break the other running downloads
						new AudioBookDbHelper(context).markChapterDownloaded(downloadQueue.get(
								itemIndex).chapterName,folderName);
						// This text makes updateProgress swap the progress bar for the play
						// button.
						publishProgress(new String[] {
								"-1",
								downloadQueue.get(itemIndex).chapterName
										+ " "
										+ DownloadManagerNewActivity.context
												.getResources()
												.getString(
														R.string.is_downloaded_successfully) });
					} else {
						Log.d("DownloadManagerNewActivity" + "download activity",
								"file not downloaded completely");
						tmpFile.delete();
					}

				} else {

					// A file already on disk is marked downloaded but returns false, so
					// completedCount does not grow for it.
					Log.e("DownloadManagerNewActivityDownload Asych",
							"file is already downloaded");
					publishProgress(new String[] {
							"-1",
							downloadQueue
									.get(itemIndex)
									.chapterName
									+ " "
									+ DownloadManagerNewActivity.context
											.getResources()
											.getString(
													R.string.is_already_downloaded) });

					new AudioBookDbHelper(context).markChapterDownloaded(downloadQueue.get(
							itemIndex).chapterName,folderName);
					return false;

				}

			} catch (Exception e) {
				// Network errors, a null destination directory, a zero length and an interrupted
				// read all end here with the failure message and false.
				Log.d("DownloadManagerNewActivityDownload Asych",
						"ERROR...." + e.getMessage() + "--->" +e.toString());
				publishProgress(new String[] { "-1",DownloadManagerNewActivity.downloadQueue
						.get(itemIndex).chapterName
						+ " "
						+ DownloadManagerNewActivity.context
								.getResources().getString(
										R.string.is_fail_to_download) });
				return false;
			}

			return true;

		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Title bar listeners are attached on every resume; back finishes the activity and menu
		// opens the options menu.
		ImageButton titleBackButton = (ImageButton) findViewById(R.id.title_back_button);
		ImageButton titleMenuButton = (ImageButton) findViewById(R.id.title_menu_button);
		TextView text = (TextView) findViewById(R.id.window_title);
		text.setText(getResources().getString(R.string.app_label));
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();

			}

		});

		titleMenuButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				openOptionsMenu();

			}

		});
	}

	@Override
	protected void onDestroy() {
		Log.d("DownloadManagerNewActivity" + "onDestroy", "onDestroy");
		// Stops onProgressUpdate from calling updateProgress for this instance's rows.
		active = false;

		// The rows belong to this instance's layout; onCreate rebuilds them for live entries.
		progressViews = null;

		// Same reset as in onCreate, but downloadTasks becomes null so the next onCreate takes the
		// fresh-list branch.
		if (activeCount == 0 && !hasRunningTask()) {
			Log.d("DownloadManagerNewActivity" + "onDestroy",
					"onDestroy pool counter got zero");
			downloadQueue.clear();
			nextIndex = 0;
			downloadTasks = null;
			completedCount = 0;
			skippedIds.clear();
			notificationHelper.showFinishedNotification();
			skippedPositions.clear();
			alreadyDoneCount = 0;
		} else {
			// With work still pending, the notification is refreshed only when a slot is free and
			// entries remain to start.
			if (nextIndex < downloadQueue.size() && activeCount < maxConcurrent) {
				notificationHelper.showDownloadStatus(context.getResources()
						.getString(
								R.string.notification_downloading_progress),
						(context.getResources().getString(
								R.string.download_complted))
								+ completedCount
								+ "  "
								+ context.getResources().getString(
										R.string.download_queue)
								+ (downloadQueue.size()
										- (completedCount + skippedIds.size())),
						"TRACK DOWNLOADED");
			}
		}
		super.onDestroy();
	}

	 @Override
		public void onBackPressed(){
		    super.onBackPressed();
		    Log.d("OnBackPress", "OnBackPress");
		   }

	/**
	 * Remove an item at the required position. Should be called from the UI
	 * thread.
	 * 
	 * @param position
	 */
	public final void cancelItem(int position) {
		// position is a queue index, matched to downloadTasks by the alignment kept in
		// startNextDownload; an entry with no task yet is only recorded, and startNextDownload
		// skips it later.
		if (downloadTasks != null) {
			try {

				if (downloadTasks.size() > 0
						&& downloadTasks.size() > position) {
					if (downloadTasks.get(position).getStatus() == AsyncTask.Status.RUNNING
							|| downloadTasks.get(position).getStatus() == AsyncTask.Status.PENDING) {
						downloadTasks.get(position).cancel(true);
						// decrement the active count: only a started download held a slot
						if(activeCount != 0)
							activeCount--;
					}
				}
				// The chapter id and position are recorded so onCreate skips this entry's view and
				// the remaining count excludes it.
				DownloadManagerNewActivity.skippedIds
						.add(downloadQueue.get(position).chapterId);

				skippedPositions.add("" + position);

				// show notification
				int remaining = ((downloadQueue.size()) - (completedCount + DownloadManagerNewActivity.skippedIds
						.size()));

				// Example: 6 entries, 1 completed and 2 cancelled give 6 - (1 + 2) = 3 remaining.
				notificationHelper.showDownloadStatus(
						(context.getResources().getString(
								R.string.notification_downloading_progress)),
						(context.getResources().getString(
								R.string.download_complted))
								+ completedCount
								+ "  "
								+ context.getResources().getString(
										R.string.download_queue) + remaining,
						"TRACK DOWNLOADED");

				// start new download if exist in queue
				if (nextIndex < downloadQueue.size()
						&& activeCount < maxConcurrent
						&& downloadQueue.size() > 1) {
					// Refills the slot freed above, or advances past entries that are now marked
					// skipped.
					startNextDownload();
				}

			} catch (Exception e) {
				// Only a failure whose message mentions IndexOutOfBoundsException removes the
				// queue entry at position; any other failure is swallowed.
				if (e.getMessage().contains("IndexOutOfBoundsException")) {
					downloadQueue.remove(position);
				}
			}

		}

	}	

}
