/*
 * Downloads an album's information file and its track files, and reports progress through
 * notifications, toasts and a popup dialog. onCreate reads the "TAG" extra and picks a path. From
 * MainActivity it stops the player and starts AlbumInfoTask, which hands over to
 * DownloadManagerNewActivity. From chapterWise it starts AlbumInfoTask for the album information
 * only, and from ChapterListActivity it starts TrackDownloadTask for one chapter. Any other tag
 * shows the dialog named by the "progressStatus" extra. Book name, mode, chapter counters, task
 * references and the notifier are static, so a later instance can show and cancel work started by
 * an earlier one. PlayerState.albumInfoOnly and PlayerState.singleTrack choose the mode that both
 * tasks and the dialog follow.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.DownloadNotificationHelper;
import com.renmebex.aerobics_music_demo.database.FileExtensionChanger;
import com.renmebex.aerobics_music_demo.database.FileUtils;
import com.renmebex.aerobics_music_demo.database.PlayerState;
import com.renmebex.aerobics_music_demo.database.XmlImporter;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Instance fields hold one activity's result flags and paths. Static fields carry a running
 * download across activity instances until a dialog button resets them.
 */
public class DownloadManagerActivity extends Activity {
	
	/**
	 * Built during field initialization, so it receives the activity as its context before
	 * onCreate has run.
	 */
	AudioBookDbHelper albumStore = new AudioBookDbHelper(this);
	/**
	 * Used only by AlbumInfoTask.onPostExecute, which renames the album file from .sox to .xml,
	 * imports it, and renames it back.
	 */
	XmlImporter xmlImporter = new XmlImporter();
	FileExtensionChanger extensionConverter = new FileExtensionChanger();
	
	/** Album Info download success / failure status */
	boolean albumOk;
	/** Track download success / failure status */
	boolean trackOk;
	/** Batch download success / failure status */
	boolean trackBatchOk;
	/** Download mode (Update / Replace) */
	static String downloadMode;
	/** Whether the activity is visible */
	boolean activityVisible=false;
	
	/**
	 * Read once, when the activity object is built; later changes to MainActivity.musicService
	 * aren't seen by this instance.
	 */
	private MusicPlayerInterface musicPlayer = MainActivity.musicService;
	
	/** Album Directory */
	File albumDir;

	/** Current chapter name */
	static String currentChapterName;
	/** Current Chapter File */
	String currentChapterFile;
	/** Title of the last downloaded track */
	private String currentTrackTitle="";
	/** Current Chapter number */
	static Integer currentChapterNumber;
	/** Current download chapter index */
	static Integer currentChapterIndex=0;
	/** Total chapters */
	static Integer totalChapters;
	/**Error details for dialog*/
	private String errorDetails="";

	/** Status message for notification and toast */
	String statusMessage;
	/** Current book name */
	static String bookName;
	/** Base download URL */
	public static String downloadUrl="";
	/**
	 * The "TAG" extra that selects the branch in onCreate; when it is null, only an error toast is
	 * shown.
	 */
	private String callingTag;
	/** Chapter list */
	ChapterRecord[] chapterList;
	/** Number of tracks downloaded successfully */
	static Integer tracksDownloaded=0;

	/** Result of Last Track Download */
	boolean lastTrackResult=false;
	
	/** Album Info download Task */
	public static AlbumInfoTask albumTask;
	/** Track download Task */
	public static TrackDownloadTask trackTask;
	
	/** Download Progress Notifier (Notification Manager) */
	public static DownloadNotificationHelper progressNotifier;
	
	/** Chapter position in selected Album */
	static int chapterPosition;
	
	/** Application Version (Demo/Paid): 0 = Demo , otherwise Paid*/
	private int intentAppVersion;

	/**
	 * Static copy of the intent's appVersion, set only in the three download branches, and
	 * forwarded to ChapterListActivity by the dialog buttons.
	 */
	public static int appVersion;
	
	/**
	 * Sets the download base URL from the appVersion extra (0 gives the demo URL resource,
	 * anything else the paid one) and then branches on the calling tag. Any exception in a branch
	 * is logged and toasted, and the activity finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("DownloadManagerActivity", "ON CREATE-DOWNLOAD MANAGER");
		setContentView(R.layout.download_result_layout);
		
		Button cancelButton = (Button) findViewById(R.id.buttonDemo);
		// The layout's button is hidden at once; its listener would only finish the activity.
		cancelButton.setVisibility(View.GONE);
		final Activity activity = this;
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		// Set true here and in onNewIntent, and false in onStop; AlbumInfoTask reads it to decide
		// whether to pass keepActivityOpen=false on hand-over.
		activityVisible=true;
		
		try{
			/** Download Progress Notifier */
			progressNotifier = new DownloadNotificationHelper(DownloadManagerActivity.this);
						
			Intent dmgIntent = getIntent();
			
			/** class name from which the activity is called */
			callingTag=dmgIntent.getStringExtra("TAG");
			Log.d("DownloadManagerActivity", "****** called from - "+callingTag);
			
			/** Application Version */
			intentAppVersion = dmgIntent.getIntExtra("appVersion", 0);
			
			/** Download source URL based on App-version*/
			if(intentAppVersion==0){
				// downloadUrl is static, so tasks already running read whichever value the latest
				// onCreate stored.
				downloadUrl = getResources().getString(R.string.demo_download_url);	
			}
			else{
				downloadUrl = getResources().getString(R.string.paid_download_url);
			}
			
			if(callingTag!=null){

				/** Download Album Info, then continue with the tracks */
				if(callingTag.equalsIgnoreCase("MainActivity")){
					
					/** Album name */
					bookName = dmgIntent.getStringExtra("selectedBookName");
					
					/** Download Action (Update / Replace) */
					downloadMode = dmgIntent.getStringExtra("DOWNLOAD_MODE");
					
					// These flags put both tasks into whole-album mode: album information first,
					// then each chapter in turn.
					appVersion = intentAppVersion;
					PlayerState.albumInfoOnly=false;
					PlayerState.singleTrack=false;
					
					// Playback is stopped and the playlist cleared before the album's files can be
					// replaced on disk.
					musicPlayer.stop();
					musicPlayer.clearPlaylist();
					
					/** Download Album Info */
					albumTask = new AlbumInfoTask();
					// Only spaces are encoded. For example, bookName "Morning Mix" with base "B/"
					// gives "B/Morning%20Mix.sox".
					String encodedBookName = bookName.replaceAll(" ","%20");
					String sourceUrl = downloadUrl.replaceAll(" ","%20")+encodedBookName+".sox";
					albumTask.execute(sourceUrl);
					// albumTask was assigned just above, so this test always passes here and the
					// in-progress dialog always opens.
					if(albumTask!=null || trackTask!=null){
						showStatusDialog("MainActivity-DownloadInProgress");
					}
				}
				
				/** Download Album Info only */
				else if(callingTag.equalsIgnoreCase("chapterWise")){
					
					/** Album name */
					bookName = dmgIntent.getStringExtra("selectedBookName");
					
					/** Download Action (Update / Replace) */
					downloadMode = dmgIntent.getStringExtra("DOWNLOAD_MODE");
					
					appVersion = intentAppVersion;
					// An album-info-only download: after the info arrives, a notification is posted
					// instead of moving on to the tracks.
					PlayerState.albumInfoOnly=true;
					PlayerState.singleTrack=false;
					
					/** Download Info */
					albumTask = new AlbumInfoTask();
					String encodedBookName = bookName.replaceAll(" ","%20");
					String sourceUrl = downloadUrl.replaceAll(" ","%20")+encodedBookName+".sox";			 
					albumTask.execute(sourceUrl);
					
					Toast.makeText(getApplicationContext(), "\nDownload started... \n\nCheck progress in Notification area.\n", Toast.LENGTH_LONG).show();
					// The task keeps its own reference to this activity and reports through
					// progressNotifier, so it keeps working after finish. In this mode its
					// onPostExecute only posts a status and does not move on to tracks.
					finish();
				}
				
				/** Download the Track selected in the Track list */
				else if(callingTag.equalsIgnoreCase("ChapterListActivity")){
					
					// A single chapter download; the task reads the chapter from chapterPosition
					// and bookName in the static fields set below.
					appVersion = intentAppVersion;
					/** Album name */
					bookName = dmgIntent.getStringExtra("selectedBookName");
					
					/** Download Action (Update / Replace) */
					downloadMode = dmgIntent.getStringExtra("DOWNLOAD_MODE");
					
					// A single-track download of chapterPosition.
					PlayerState.albumInfoOnly=false;
					PlayerState.singleTrack=true;
					
					/** Position of Chapter selected for download by user*/
					chapterPosition = dmgIntent.getIntExtra("chapterPosition", 0);
	
					/** Album info Task */
					if(albumTask!=null){
						// The earlier task is not cancelled here; only the static reference is
						// dropped. Dialogs that test albumTask then treat album-information work
						// as finished.
						albumTask=null;
					}
					
					
					/** Download Tracks */
					trackTask = new TrackDownloadTask();
					trackTask.execute(bookName);
					
					Toast.makeText(getApplicationContext(), "\nDownload started... \n\nCheck progress in Notification area.\n", Toast.LENGTH_LONG).show();
	
					finish();
					
				}
				
				/** Show progress of the ongoing download */
				else if(callingTag.equalsIgnoreCase("MainActivity-DownloadInProgress")){
	
					// When neither task is referenced, no dialog opens and the activity just shows
					// its layout until it is stopped.
					if(albumTask!=null || trackTask!=null){
						showStatusDialog("MainActivity-DownloadInProgress");
					}
				}
				
				else{
					/** Get Progress Status and error details */
					String progressStatus = dmgIntent.getStringExtra("progressStatus");
					// "details" holds the error text for failure dialogs and the track title for
					// the TRACK DOWNLOADED dialog.
					errorDetails = dmgIntent.getStringExtra("details");
					showStatusDialog(progressStatus);
				}
	
			}
			else{
				// Reached only when the intent carries no "TAG" extra.
				Toast.makeText(getApplicationContext(), "\nOops... \n\nSomething went wrong.\nContact Developer.", Toast.LENGTH_LONG).show();
			}	
		}catch (Exception e) {
			// A failure in any branch, for example a missing selectedBookName while building the
			// URL, ends here.
			Log.e("DownloadManagerActivity", "EXCEPTION : " + e.getMessage());
			Toast.makeText(getApplicationContext(), "Unexpected error. Please retry.", Toast.LENGTH_LONG).show();	
			finish();
		}		
	}
	
	/**
	 * A new intent to an existing instance shows another dialog for its status; dialogs already
	 * open are not dismissed here.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		activityVisible=true;
		
		/** Get Progress Status */
		String progressStatus = newIntent.getStringExtra("progressStatus");
		// The failure dialogs show the new intent's error details.
		errorDetails = newIntent.getStringExtra("details");
		showStatusDialog(progressStatus);
		Log.d("DownloadManagerActivity", "ON NEW INTENT - DOWNLOAD MANAGER");
	}
	/**
	 * Plays the chapter at the zero-based chapterIndex. When playlist entry 2 differs from
	 * bookName, the chapter is queued through loadPlaylist first, so chapterIndex must lie
	 * within the stored chapters. The activity finishes whether or not the player opens.
	 */
	public final void playChapter(int chapterIndex){
		
		boolean allowOpenPlayer=true;
		try{
			String[] playList = musicPlayer.getPlaybackInfo();
			
			/** Check whether the selected album is the loaded one */
			if (playList != null && bookName.equalsIgnoreCase(playList[2])) {
				allowOpenPlayer = true;
			}else{
				allowOpenPlayer = false;
			}
			
			/** If another album is loaded, add selected chapter */
			if(!allowOpenPlayer){
				/** Get Chapters from Selected Album */
				ChapterRecord[] chapters = albumStore.getChapters(bookName);
				
				if(chapters!=null){
					
					/** Add selected Chapter to queue */
					allowOpenPlayer = musicPlayer.loadPlaylist( bookName, chapters[ chapterIndex ].chapterName, 0L, 0L);
					
					if(!allowOpenPlayer){
						Toast.makeText(getApplicationContext(),
								"Sorry. Error occured while building playlist",
								Toast.LENGTH_SHORT).show();
						allowOpenPlayer = false;
					}
				}else{
					Toast.makeText(
							getApplicationContext(),
							"Sorry. This Album is not downloaded completely. \n\nPlease try again later...",
							Toast.LENGTH_LONG).show();
					allowOpenPlayer = false;
				}
			}
		}catch(RemoteException e){
			e.printStackTrace();
			allowOpenPlayer = false;
		}
		if(allowOpenPlayer){
			final Intent viewFill = new Intent(getApplicationContext(), MusicPlayerActivity.class);
			viewFill.putExtra("selectedChapterIndex", chapterIndex);
			viewFill.putExtra("selectedBookName", bookName);
			viewFill.putExtra("callingActivity",	"DownloadManagerActivity");
				
			// If MusicPlayerActivity is already in the task, the activities above it are cleared
			// and that instance receives the intent.
			viewFill.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(viewFill);
		}else{
			Toast.makeText(getApplicationContext(), "Unable to load music player...", Toast.LENGTH_SHORT).show();
		}
		// Runs on every path, so this activity closes after the play attempt whether it succeeded
		// or not.
		finish();
	}
	/**
	 * Starts the whole-album download of chapterList[chapterIndex]. It loads the chapter list from
	 * the store on first use and sets the shared chapter fields that TrackDownloadTask and the
	 * dialogs read. It then replaces trackTask with a new task. It does nothing when albumInfoOnly
	 * or singleTrack is set, and chapterIndex must be below the chapter count. Example: with 5
	 * chapters and index 2, currentChapterNumber becomes 3 and totalChapters becomes 5.
	 */
	public final void downloadChapter(int chapterIndex) {
		// The list is cached per activity instance; a single-track TrackDownloadTask reloads it
		// from the store.
		if (chapterList == null) {
			/** Get Chapters from Selected Album */
			chapterList = albumStore.getChapters(bookName);
		}
		/** Download other chapters if not Paused or Stopped */
		if (!PlayerState.albumInfoOnly && !PlayerState.singleTrack) {
			
			Log.d("DownloadManagerActivity", "currentDownloadIndex : "+ currentChapterIndex);
			/** Current chapter name */
			currentChapterName = chapterList[chapterIndex].chapterName;
			currentChapterFile = chapterList[chapterIndex].fileName;
			currentChapterNumber = chapterIndex+1;
			currentChapterIndex = chapterIndex;
			totalChapters = chapterList.length;
						
			Log.d("DownloadManagerActivity","currentChapterName : "+ currentChapterName);
			Log.d("DownloadManagerActivity","currentChapterFile : "+ currentChapterFile);
			Log.d("DownloadManagerActivity","currentChapterNumber : "+ currentChapterNumber);
			Log.d("DownloadManagerActivity","currentDownloadIndex : "+ currentChapterIndex);
			Log.d("DownloadManagerActivity","totalNumberOfChapters : "+ totalChapters);
						
			/** Cancel the running track task */
			if(trackTask!=null){
				// When called from the previous task's onPostExecute, that task has already
				// finished, and cancelling a finished AsyncTask has no effect; only a task still
				// running is stopped.
				trackTask.cancel(true);
				trackTask=null;
			}
			/** Download a chapter */
			trackTask = new TrackDownloadTask();
			trackTask.execute(bookName);			
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("DownloadManagerActivity", "ON PAUSE-DOWNLOAD MANAGER");	
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("DownloadManagerActivity", "ON RESTART-DOWNLOAD MANAGER");	
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("DownloadManagerActivity", "ON RESUME-DOWNLOAD MANAGER");	
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("DownloadManagerActivity", "ON START-DOWNLOAD MANAGER");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("DownloadManagerActivity", "ON STOP-DOWNLOAD MANAGER");
		// onStop always finishes the activity, so it never stays in the back stack once hidden.
		// Running tasks continue and report through notifications.
		activityVisible=false;
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("DownloadManagerActivity", "ON DESTROY-  DOWNLOAD MANAGER");
	}
	@Override
	protected void onPrepareDialog(int id,
			Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		Log.d("DownloadManagerActivity", " onPrepareDialog-  DOWNLOAD MANAGER");
	}
	@Override
	protected void onPrepareDialog(int id,
			Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		Log.d("DownloadManagerActivity", " onPrepareDialog-  DOWNLOAD MANAGER");
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/** Task to download Album information*/
	public final class AlbumInfoTask extends AsyncTask<String, String, String> {
		/**
		 * The outer activity captured at construction. The task keeps using it for system services
		 * and storage paths after the activity finishes.
		 */
		private DownloadManagerActivity activity;

		/**
		 * Runs on the UI thread before the background download and posts the starting status for
		 * bookName.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressNotifier.showDownloadStatus("Downloading Started...", bookName,"DOWNLOADING ALBUM-INFORMATION" );			
		}
		
		/** Downloads Album information */
		private String downloadAlbumInfo(String... sUrl){
			
			// Runs on the background thread. Its outcome is left in albumOk and statusMessage for
			// onPostExecute, and it always returns null. Nothing is written unless a network is
			// connected.
			ConnectivityManager cm =
			        (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
			
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null &&
			                      activeNetwork.isConnected();
			
			if(isConnected){
				// Both checks compare canonical paths. A bookName such as "../other" resolves
				// outside the storage root and is refused with "Invalid album name" before any
				// file is touched.
				File albumRoot = activity.getExternalFilesDir(".system data/SO/android/secured");
				File albumCandidate = new File(albumRoot, bookName);
				if (!isWithin(albumRoot, albumCandidate)
						|| !isWithin(albumCandidate, new File(albumCandidate, bookName + ".sox"))) {
					statusMessage = "Invalid album name";
					albumOk = false;
					return null;
				}
				albumDir = activity.getExternalFilesDir(".system data/SO/android/secured/" + bookName);
				/** For Replacing it */
				if (downloadMode.equals("Replace")) {
					if (albumDir.exists()) {
						FileUtils fileDeleter = new FileUtils();
						fileDeleter.deleteRecursive(albumDir);
					}
					/** Delete Album from store */
					albumStore.deleteBook(bookName);
				}
				/** if album dir doesn't exists, create it */
				if (!albumDir.exists()) {
					// mkdir creates only the last level, and its result is not checked; a failure
					// surfaces as an exception from FileOutputStream in the catch below.
					albumDir.mkdir();
				}
			try {
				URL url = new URL(sUrl[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100% progress bar
				int fileLength = connection.getContentLength();

				/** If file already exists perform check for up-to-date */
				File oldFile = new File(albumDir.getAbsolutePath() + "/"+ bookName + ".sox");
				// Equal byte length alone counts as up to date. For example, a local 20480-byte
				// file against a server length of 20480 is kept without fetching.
				if (oldFile.exists() && oldFile.length() == connection.getContentLength()) {
					albumOk = true;
					statusMessage = "Album-Information is Up-to-date";
				}else{					
					// download the file
					if(oldFile.isDirectory()){
						oldFile.delete();
					}
					// The data comes from a second request through url.openStream; the first
					// connection only supplies the length.
					InputStream input = new BufferedInputStream(url.openStream(),100000);
					OutputStream output = new FileOutputStream(albumDir.getAbsolutePath() + "/"+ bookName + ".sox");
	
					byte data[] = new byte[2048];
	
					long total = 0;
	
					while (true) {
						int count = input.read(data);
						if(count==-1){
							break;
						}
						// Checked after every read. On cancel the streams are closed, the partial
						// file stays, and AsyncTask calls onCancelled instead of onPostExecute.
						if(isCancelled()){
							output.flush();
							output.close();
							input.close();
							return null;
						}
						total += count;
						// publishing the progress....
						publishProgress(""+(int) ((total * 100) / fileLength));
						output.write(data, 0, count);
					}
	
					// flushing output
					output.flush();
					// closing streams
					output.close();
					input.close();
					albumOk = true;
					statusMessage="Album Information Downloaded";
				}
			} catch (Exception e) {
				Log.d("DownloadManagerActivity","ERROR...." + e.getMessage() + "--->"+ e.toString());
					// A missing file on the server usually surfaces as FileNotFoundException. A
					// message containing "unresolve" is reported as a timeout; any other message
					// is shown as it is.
					if (e instanceof FileNotFoundException) {
						statusMessage = "This Album is temporarily unavailable on server.\nPlease try again later.";
					} else {
						if (e.getMessage() != null && e.getMessage().contains("unresolve")) {
							statusMessage = "Connection timed out!";
						} else {
							statusMessage = "" + e.getMessage();
						}
					}
				albumOk = false;
				}
			} else{
				statusMessage = "No internet connection";
				albumOk = false;	
			}
			
			// The task's result type is unused by onPostExecute; everything travels through the
			// fields above.
			return null;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			return downloadAlbumInfo(sUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Starts true, so when the book is already in the store, the import is skipped and the
			// run counts as a success.
			boolean albumImported = true;
			if (albumOk) {
				/** Rename sox files to xml */
				if(!albumStore.hasBook(bookName)){
					// Same folder as albumDir; every .sox inside it is renamed to .xml so
					// XmlImporter can read it.
					File xmlFile = activity.getExternalFilesDir(".system data/SO/android/secured/" + bookName);
					Log.d("DownloadManagerActivity","Converting SOX File Inside : " + xmlFile.getAbsolutePath());
					albumImported = extensionConverter.changeExtension(xmlFile,".sox", ".xml");					
					if (albumImported) {
						Log.d("DownloadManagerActivity","Extensions Changed Successfully .");
						
					/** Import Xml data */
						albumImported = xmlImporter.importXml(activity.getApplicationContext(), bookName);
						if (!albumImported) {
							Log.d("DownloadManagerActivity","XML-Data Import Faild");
							statusMessage = "Error occured while reading Album Info\nPlease Try Again.";
							albumImported=false;
						}else{
							Log.d("DownloadManagerActivity","All Data Inserted Successfully.");
							albumImported=true;
						}
					} else {
						Log.d("DownloadManagerActivity","SOX to XML Extension change Faild");
						statusMessage = "Error occured while reading Album Info\nPlease Try Again.";
						albumImported=false;
					}
				}
				// Re-Convert back to sox file
				extensionConverter.changeExtension(albumDir,".xml", ".sox");
				
				if(!albumImported){
					progressNotifier.showFinishedNotification();
					progressNotifier.showDownloadStatus("Download failed.", statusMessage,"ALBUM-INFORMATION DOWNLOAD FAILED");
				} else {
					/** Display downloaded notification */
					if (PlayerState.albumInfoOnly) {
						// Hide download notification and display alert only for
						// 'Now download Tracks from tracklist'
						progressNotifier.cancelAllNotifications();
						// albumInfoOnly here means the run from chapterWise, so the
						// user is told to pick tracks instead of the download continuing.
						progressNotifier.showDownloadStatus(statusMessage,"Now Download Tracks from TrackList.","ALBUM-INFORMATION DOWNLOADED");
						albumTask = null;
					} else {
						/** Continue with the tracks in DownloadManagerNewActivity */
						albumTask = null;
						// keepActivityOpen=false is added only when this activity is no longer
						// visible; this activity finishes after starting the next one.
						final Intent viewFill = new Intent(activity.getApplicationContext(), DownloadManagerNewActivity.class);
						viewFill.putExtra("DOWNLOAD_ONLY_SELECTED_CHAPTER", false);
						viewFill.putExtra("selectedBookName", bookName);
						if(!activity.activityVisible){
							viewFill.putExtra("keepActivityOpen", false);
						}
						startActivity(viewFill);
						finish();
					}
				}
			} else {
				progressNotifier.showFinishedNotification();
				progressNotifier.showDownloadStatus("Download failed.",statusMessage, "ALBUM-INFORMATION DOWNLOAD FAILED");
			}
			// Cleared in every outcome, so the in-progress dialogs no longer see an album task
			// after this point.
			albumTask = null;
			Toast.makeText(activity.getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// values[0] is the percentage string from publishProgress.
			Log.d("DownloadManagerActivity", "PROGRESS = " + values[0]);
			progressNotifier.showProgressNotification(values[0] + "" , "Downloading " + bookName, " of Album-Information downloaded", "DOWNLOADING ALBUM-INFORMATION");
		}

		public AlbumInfoTask() {
			activity = DownloadManagerActivity.this;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			statusMessage="Download Cancelled";
			progressNotifier.showFinishedNotification();
			albumTask = null;
		}
	}
	
	/** Task to download Tracks*/
	public final class TrackDownloadTask extends AsyncTask<String, String, String> {
		/**
		 * The outer activity. Result flags and statusMessage are written through it, so they land
		 * in the same fields the outer class reads.
		 */
		private DownloadManagerActivity activity;

		/**
		 * Runs before every chapter. It clears earlier notifications and resets trackBatchOk, so a
		 * failure anywhere leaves it false.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressNotifier.cancelAllNotifications();
			progressNotifier.showDownloadStatus("Downloading Tracks..." , bookName,"DOWNLOADING TRACK" );	
			activity.trackBatchOk=false;
		}
		
		/** Downloads the current chapter */
		private String downloadChapters(){
			
			// Runs on the background thread; it always returns null and leaves its outcome in
			// lastTrackResult, trackBatchOk and statusMessage.
			try{
					// The PlayerState flags select the mode. singleTrack without albumInfoOnly is one
					// chapter picked in ChapterListActivity, which reloads chapterList and uses
					// chapterPosition. Both false is a whole-album run, where downloadChapter has
					// already set currentChapterFile. With albumInfoOnly set, no track is downloaded
					// and trackBatchOk stays false.
					if(PlayerState.singleTrack && !PlayerState.albumInfoOnly){
						chapterList = albumStore.getChapters(bookName);
					}
					if(chapterList!=null){
					/** Download selected chapter */
					if(PlayerState.singleTrack && !PlayerState.albumInfoOnly){
						/** Current chapter name */
						currentChapterName = chapterList[chapterPosition].chapterName;
						currentChapterFile = chapterList[chapterPosition].fileName;
						
						currentChapterNumber = chapterPosition+1;
						currentChapterIndex = chapterPosition;
						
						totalChapters = chapterList.length;
						
						/** Download current chapter */
						lastTrackResult = downloadTrack(currentChapterFile);
						Log.d("DownloadManagerActivity", "#*#*#*#*#*# Download Result" + lastTrackResult);
						Log.d("DownloadManagerActivity", "#*#*#*#*#*# Download Status" + statusMessage);
						
					}
					/** Download other chapters if not Paused or Stopped */
					else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
						/** Download current chapter */
						lastTrackResult = downloadTrack(currentChapterFile);
						
						// Only a real download raises tracksDownloaded; a "Track is Up-to-date"
						// result still succeeds but is not counted, which the Update summaries
						// rely on.
						if(lastTrackResult && statusMessage.equalsIgnoreCase("Track downloaded successfully")){
							publishProgress("SUCCESS");
							tracksDownloaded++;
						}
					}
					
					progressNotifier.cancelNotification();
					/** Record result of chapter download */
					if(PlayerState.singleTrack && !PlayerState.albumInfoOnly){
						if (lastTrackResult){
							trackBatchOk = true;
						}
						else{
							trackBatchOk = false;
						}
					}
					else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
						if (lastTrackResult){
							trackBatchOk = true;
						}
						else{
							trackBatchOk = false;
						}
					}
				}
			}catch (Exception e) {
				trackBatchOk=false;
				statusMessage = "Unexpected error while downloadingTracks...";
			}	
			return null;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			return downloadChapters();
		}

		@Override
		protected void onPostExecute(String result) {
			// In single-track mode it posts the result and resets the counters. In whole-album
			// mode a success starts the next chapter; with 5 chapters, success at index 3 calls
			// downloadChapter(4), and success at index 4 stops because 4+1 equals 5. A failure
			// stops the chain with trackTask and the counters left as they are, so Retry can
			// restart from currentChapterIndex.
			super.onPostExecute(result);
			
			if(!PlayerState.albumInfoOnly && PlayerState.singleTrack){
				Log.d("DownloadManagerActivity", "#*#*#*#*#*# Download Status" + statusMessage);
				/** Display result notification */
				if(trackBatchOk){
					progressNotifier.cancelAllNotifications();
					progressNotifier.showDownloadStatus("Track Downloaded." ,currentTrackTitle,"TRACK DOWNLOADED");
				}else{
					progressNotifier.showFinishedNotification();
					progressNotifier.showDownloadStatus("Downloading failed.",statusMessage, "TRACK DOWNLOAD FAILED");
				}
				trackTask = null;
				currentChapterIndex=0;
				tracksDownloaded=0;
			}
			else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
				
				if(trackBatchOk){
					progressNotifier.cancelAllNotifications();
					// Posted after every successful chapter, with the next chapter started right
					// after it.
					progressNotifier.showDownloadStatus("Download Completed Successfully." ,bookName,"ALBUM DOWNLOAD FINISHED");
					
					/** Download next chapter */
					if(currentChapterIndex+1 !=chapterList.length){						
						downloadChapter(currentChapterIndex+1);
					}else{
						trackTask = null;
						currentChapterIndex=0;
						tracksDownloaded=0;
					}
				}else{
					progressNotifier.showFinishedNotification();
					progressNotifier.showDownloadStatus("Downloading failed.",statusMessage, "TRACK DOWNLOAD FAILED");
				}
			}

		}

		@Override
		protected void onProgressUpdate(String... values) {
			// "SUCCESS" comes from whole-album mode after a real download; it clears the progress
			// notification and toasts the finished title.
			if(values[0].equals("SUCCESS")){
				Toast.makeText(activity.getApplicationContext(), "Track '"+currentTrackTitle+"' downloaded successfully.",Toast.LENGTH_SHORT).show();
				progressNotifier.cancelNotification();
				if(activity.activityVisible){
				}
			}else if(values[0].equals("CANCELLED")){
				Toast.makeText(activity.getApplicationContext(), "Download aborted by user.",Toast.LENGTH_SHORT).show();
				progressNotifier.showFinishedNotification();
			}
		}
			
		TrackDownloadTask() {
			activity = DownloadManagerActivity.this;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			statusMessage="Download Cancelled";
			progressNotifier.showFinishedNotification();
			trackTask = null;
		}
		
		/**
		 * The parameter is the chapter's file name, not a full URL; the request goes to
		 * downloadUrl + name + ".sof". Returns trackOk, and sets statusMessage and, on success,
		 * currentTrackTitle.
		 */
		private boolean downloadTrack(String sUrl){
			
			try{
				ConnectivityManager cm =
				        (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
				
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				boolean isConnected = activeNetwork != null &&
				                      activeNetwork.isConnected();
						
				if(isConnected){
					try {
						// albumDir is null when this instance never ran AlbumInfoTask, as in the
						// ChapterListActivity path, so it is rebuilt from bookName after the same
						// containment check.
						if(activity.albumDir == null){
							File albumRoot = activity.getExternalFilesDir(".system data/SO/android/secured");
							if(!isWithin(albumRoot, new File(albumRoot, bookName))){
								activity.statusMessage = "Cannot download : " + sUrl;
								activity.trackOk = false;
								return false;
							}
							activity.albumDir = activity.getExternalFilesDir(".system data/SO/android/secured/"
									+ bookName);
						}
	
						/** If file already exists perform check for up-to-date */
						File oldIntxtFile = new File(activity.albumDir.getAbsolutePath()+ "/" + sUrl + ".sof");
						File oldOutmp3File = new File(activity.albumDir.getAbsolutePath()+ "/" + sUrl + ".mp3");
						// A file name such as "../x" would leave the album folder, so it is
						// refused with "Cannot download".
						if(!isWithin(activity.albumDir, oldIntxtFile) || !isWithin(activity.albumDir, oldOutmp3File)){
							activity.statusMessage = "Cannot download : " + sUrl;
							activity.trackOk = false;
							return false;
						}
						// For example, the name "Track 01" becomes "Track%2001.sof" after the base
						// URL with its own spaces encoded.
						URL url = new URL(downloadUrl.replaceAll(" ","%20")+ sUrl.replaceAll(" ","%20") + ".sof");
						URLConnection connection = url.openConnection();
						connection.connect();
						// this will be useful so that you can show a typical 0-100% progress bar
						int fileLength = connection.getContentLength();
	
						
						// The track counts as current if either the downloaded .sof or an .mp3 of
						// the same name matches the server's length.
						if ( (oldIntxtFile.exists() && oldIntxtFile.length() == connection.getContentLength()) || (oldOutmp3File.exists() && oldOutmp3File.length() == connection.getContentLength())  ) {
							activity.trackOk = true;
							activity.statusMessage = "Track is Up-to-date";
							activity.currentTrackTitle = currentChapterName;
						} else {
							// download the file
							if (oldIntxtFile.isDirectory()) {
								oldIntxtFile.delete();
							}
							if (oldOutmp3File.isDirectory()) {
								oldOutmp3File.delete();
							}
							
							
							progressNotifier.cancelNotification();
							progressNotifier.showDownloadStatus("Downloading \""+currentChapterName+"\"", "" , "DOWNLOADING TRACK");
							InputStream input = new BufferedInputStream(url.openStream(),100000);
							OutputStream output = new FileOutputStream(activity.albumDir.getAbsolutePath() + "/" + sUrl + ".sof");
	
							byte data[] = new byte[2048];
							long total = 0;
							int progress=0;
	
							while (true) {
								int count = input.read(data);
								if (count == -1) {
									break;
								}
								// On cancel, files whose size differs from the server length are
								// removed. For example, a .sof with 120000 of 300000 bytes written
								// is deleted, so no partial track is left.
								if(isCancelled()){	
									output.flush();
									output.close();
									input.close();
									if(oldIntxtFile.exists() && oldIntxtFile.length() != connection.getContentLength()){
										oldIntxtFile.delete();
									}
									if(oldOutmp3File.exists() && oldOutmp3File.length() != connection.getContentLength()){
										oldOutmp3File.delete();
									}
									if(oldIntxtFile.isDirectory()){
										oldIntxtFile.delete();
									}
									if(oldOutmp3File.isDirectory()){
										oldOutmp3File.delete();
									}
									
									activity.statusMessage="Download Cancelled";
									return false;
								}
								total += count;
								// publishing the progress....
								progress = (int) ((total * 100) / fileLength);
								if(progress<0){
									progress=0;
									total=0;
								}
								// Updated after every 2048-byte read, showing the chapter's
								// position, such as "(3/5)".
								progressNotifier.showProgressNotification(""+ progress ,"Downloading Track (" + currentChapterNumber + "/" + totalChapters + ")", currentChapterName ,"DOWNLOADING TRACK");
								output.write(data, 0, count);
							}
														
							// flushing output
							output.flush();
							// closing streams
							output.close();
							input.close();
							
							// The store is marked only after a full download, not for a track that
							// was already up to date.
							albumStore.markChapterDownloaded(currentChapterName, bookName);
															
							activity.statusMessage = "Track downloaded successfully";
							activity.trackOk = true;
							activity.currentTrackTitle = currentChapterName;
						}
					} catch (Exception e) {
						Log.d("DownloadManagerActivity","ERROR...." + e.getMessage() + "--->"+ e.toString());
						
						// Failures are mapped as follows: a missing file names the chapter, a
						// socket error points to the connection, "unresolve" means a timeout, and
						// anything else is a generic network error.
						if (e instanceof FileNotFoundException) {
							activity.statusMessage = "'"+currentChapterName+"' \n\nThis Track is temporarily unavailable. Please try again later.";
						} else {
							if (e instanceof SocketException) {
								activity.statusMessage = "Please check your internet connection.";
							} else {
								if (e.getMessage() != null && e.getMessage().contains("unresolve")) {
									activity.statusMessage = "Connection timed out!";
								} else {
									activity.statusMessage = "Error in Network Connection";
								}
							}
						}
						activity.trackOk = false;
					}

				}else{
					activity.statusMessage = "No internet connection";
					activity.trackOk = false;
				}
			}catch (Exception e) {
				// Catches failures outside the network block, for example from the connectivity
				// lookup; the message names the file.
				activity.statusMessage = "Cannot download : " + sUrl;
				activity.trackOk = false;
			}
			return activity.trackOk;
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The separator added to base stops "/a/bc"
	 * from counting as inside "/a/b", and base does not count as inside itself. A null argument or
	 * an IOException gives false.
	 */
	private static boolean isWithin(File base, File file){
		if(base == null || file == null){
			return false;
		}
		try{
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Upper-cases the first letter of each space-separated word and lower-cases the rest. For
	 * example, "DOWNLOADING ALBUM-INFORMATION" becomes "Downloading Album-information". An empty
	 * word from a leading or doubled space makes charAt(0) throw.
	 */
	private String toTitleCase(String str){
		StringBuilder outPut = new StringBuilder();
		String[] words = str.split(" ");
		if(words.length>0){
			for(String word:words){
				outPut.append(Character.toUpperCase(word.charAt(0))+word.subSequence(1, word.length()).toString().toLowerCase()+" " );
			}
		}
		return outPut.toString().trim();
	}
	
	/** Process status dialog */
	public final void showStatusDialog(String progressStatus){
		// Builds a new popup on every call. The title is the status in title case; each branch
		// sets the message and the three buttons. A status with no branch shows the layout's
		// default texts.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);
		dialog.setCancelable(true);

		TextView text = (TextView) dialog.findViewById(R.id.download_dialog_title);
		TextView textMsg = (TextView) dialog.findViewById(R.id.download_dialog_msg);
		Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
		Button btnNuteral = (Button) dialog.findViewById(R.id.btn_nutral);
		Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);

		String msg="";
		
		text.setText(toTitleCase(progressStatus));				
		
		final Activity activity = this;
		// Stop acts only while albumTask is set; otherwise the click does nothing and the dialog
		// stays open.
		if(progressStatus.equalsIgnoreCase("DOWNLOADING ALBUM-INFORMATION")){
			msg = "'"+ bookName + "'\n\nDownloading Album-Information";
			textMsg.setText(msg);
			btnPositive.setVisibility(View.GONE);
			
			btnNuteral.setText("Minimize");
			btnNegative.setText("Stop");
			
			btnNuteral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activity.finish();
				}
			});
			btnNegative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(albumTask!=null){
						Toast.makeText(activity.getApplicationContext(), "Cancelling Current Download........", Toast.LENGTH_SHORT).show();
						albumTask.cancel(true);
						albumOk=false;
						albumTask=null;
						progressNotifier.showFinishedNotification();
						Toast.makeText(activity.getApplicationContext(), "Download cancelled .",Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						activity.finish();
					}
				}
			});
			
		}
		else if(progressStatus.equalsIgnoreCase("ALBUM-INFORMATION DOWNLOAD FAILED")){
			btnPositive.setText("Retry");
			
			btnNuteral.setVisibility(View.GONE);
			btnNegative.setText("Stop");
			
			msg = "Error while downloading Album Info.";
			
			msg+="\n\nDetails:\n"+errorDetails;
			
			textMsg.setText(msg);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					albumTask = new AlbumInfoTask();
					String encodedMessage = bookName.replaceAll(" ","%20");
					String sourceUrl = downloadUrl.replaceAll(" ","%20")+encodedMessage+".sox";
					albumTask.execute(sourceUrl);
					Toast.makeText(activity.getApplicationContext(), "\nRetrying... \n\nCheck progress in Notification area.\n", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					activity.finish();
				}
			});
			btnNegative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(totalChapters!=null){
						if(downloadMode.equalsIgnoreCase("Update")){
							Toast.makeText(activity.getApplicationContext(), "Download Aborted by user\n\n"+currentChapterIndex+" of "+totalChapters+" Track"+"s are Up-to-date .", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(activity.getApplicationContext(), "Download Aborted by user\n\n"+tracksDownloaded+" of "+totalChapters+" Track"+"s Downloaded .",Toast.LENGTH_LONG).show();
						}
					}
					albumOk=false;
					albumTask=null;
					activity.finish();
				}
			});
		}
		
		else if(progressStatus.equalsIgnoreCase("DOWNLOADING TRACK")){
			
			msg = "";
			
			if(PlayerState.singleTrack){
				msg = "Download is in progress...";
			}
			else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
				// The chapter in progress is not yet counted. For example, while chapter 3 of 5
				// downloads, this shows "(2/5)".
				msg = "'"+ bookName + "'\n\n" + "(" + (currentChapterNumber-1) + "/" + totalChapters + ") Tracks Downloaded.";
			}
		
			btnPositive.setText("Minimize");
			
			btnNuteral.setVisibility(View.GONE);
			btnNegative.setText("Stop");
			
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activity.finish();
				}
			});
			// currentChapterIndex is the chapter still downloading, so Play opens the one before
			// it; index 0 falls back to chapter 0.
			if(tracksDownloaded>0 && !PlayerState.albumInfoOnly ){
				msg+="\n\nClick on play to listen to Last downloaded Track.";
				btnNuteral.setVisibility(View.VISIBLE);
				btnNuteral.setText("play");
				btnNuteral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(currentChapterIndex <= 0){
						playChapter(0);
					}else{
						playChapter(currentChapterIndex-1);
					}
				}
			});
			}
			btnNegative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String msg="";
					if(trackTask!=null){
						Toast.makeText(activity.getApplicationContext(), "Cancelling Current Download........", Toast.LENGTH_SHORT).show();
						trackTask.cancel(true);
						progressNotifier.showFinishedNotification();
						// The up-to-date count comes from the store, so it includes chapters that
						// were current before this run.
						Integer upToDate = albumStore.getUpToDateChapterCount(bookName);
						if(PlayerState.singleTrack){
							msg+="";
						}
						else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
							if(downloadMode.equalsIgnoreCase("Update")){
								if(tracksDownloaded>0){
									msg="Total Tracks updated : "+ tracksDownloaded+"\n\n";
								}
								msg+=upToDate+" of "+totalChapters+" Track"+"s are now Up-to-date .";
							}else{
								msg=""+tracksDownloaded+" of "+totalChapters+" Track"+"s downloaded.";
							}
						}					
						// Clears every shared field so the next run from any activity starts with
						// fresh counters and no task references.
						albumOk=false;
						albumTask=null;
						trackTask=null;
						trackBatchOk=false;
						currentChapterIndex=0;
						currentChapterNumber=0;
						totalChapters=0;
						tracksDownloaded=0;
						bookName="";
						downloadMode=null;
						Toast.makeText(activity.getApplicationContext(), "Downloading cancelled"+"\n\n"+msg,Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
					activity.finish();
				}
			});
			
			textMsg.setText(msg);
		}
		else if(progressStatus.equalsIgnoreCase("TRACK DOWNLOAD FAILED")){
			
			msg = "Error while downloading Track '"+ currentChapterName + "'.";
						
			btnPositive.setText("Retry");
			
			btnNuteral.setVisibility(View.GONE);
			btnNegative.setText("Cancel");
			
			msg+="\n\nDetails:\n"+errorDetails;
			
			textMsg.setText(msg);
			
			btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Single-track Retry re-downloads chapterPosition; whole-album Retry
						// restarts the chapter that failed, and a successful retry then goes on
						// with the rest.
						if(PlayerState.singleTrack && !PlayerState.albumInfoOnly){
							String sourceUrl = downloadUrl;
							trackTask = new TrackDownloadTask();
							trackTask.execute(bookName);
						}
						else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
							downloadChapter(currentChapterIndex);
						}
						dialog.dismiss();
						activity.finish();
					}
				});
			
			btnNegative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if(!PlayerState.albumInfoOnly && PlayerState.singleTrack){
						Toast.makeText(activity.getApplicationContext(), "Download Aborted!\n\n", Toast.LENGTH_LONG).show();
					}
					else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
						if(totalChapters!=null){
							if(downloadMode.equalsIgnoreCase("Update")){
								Toast.makeText(activity.getApplicationContext(), "Download Aborted!\n\n"+currentChapterIndex+" of "+totalChapters+" Track"+"s are Up-to-date .", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(activity.getApplicationContext(), "Download Aborted!\n\n"+currentChapterIndex+" of "+totalChapters+" Track"+"s Downloaded .",Toast.LENGTH_LONG).show();
							}
						}
					}
					
					albumOk=false;
					albumTask=null;
					trackTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					bookName=null;
					downloadMode=null;
					dialog.dismiss();
					activity.finish();
				}
			});
		}
		else if(progressStatus.equalsIgnoreCase("ALBUM DOWNLOAD FINISHED")){
			msg ="";
			// In Update mode the message shows the real downloads and the store's up-to-date
			// count. In Replace mode it shows tracksDownloaded against the total.
			Integer upToDate = albumStore.getUpToDateChapterCount(bookName);
			if(downloadMode.equalsIgnoreCase("Update")){
				if(tracksDownloaded>0){
					msg+="Total Tracks downloaded : "+ tracksDownloaded+"\n\n";
				}
				msg+=upToDate+" of "+totalChapters+" Track"+"s are now Up-to-date .";
			}else{
				msg=""+tracksDownloaded+" of "+totalChapters+" Track"+"s downloaded.";
			}
			
			btnPositive.setText("Play("+currentChapterNumber+")");
			
			btnNuteral.setVisibility(View.GONE);
			btnNegative.setText("Close");
			
			textMsg.setText(msg);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// playChapter reads bookName before the reset below clears it, so the reset
					// must come after the call.
					playChapter(0);
					albumOk=false;
					albumTask=null;
					trackTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					bookName="";
					downloadMode=null;
				}
			});
			
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					albumOk=false;
					albumTask=null;
					trackTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					bookName="";
					downloadMode=null;
					activity.finish();
				}
			});
		}
		else if(progressStatus.equalsIgnoreCase("TRACK DOWNLOADED")){
			msg ="";
			
			// For this status, the "details" extra carries the downloaded track's title.
			msg = "Track '"+errorDetails+"' downloaded successfully.";
						
			btnPositive.setText("Play Now");
			
			btnNuteral.setText("Download Other");
			btnNegative.setText("Close");
			
			textMsg.setText(msg);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The single-track onPostExecute clears currentChapterIndex but not
					// currentChapterNumber, so number minus one still gives the downloaded
					// chapter's index.
					playChapter(currentChapterNumber-1);
					albumOk=false;
					albumTask=null;
					trackTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					bookName="";
					downloadMode=null;
				}
			});
			
			// Keeps bookName and downloadMode so the track list can start another single download
			// for the same album.
			btnNuteral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					albumOk=false;
					albumTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					Intent presentChaptersIntent = new Intent(activity.getApplicationContext(), ChapterListActivity.class);
					presentChaptersIntent.putExtra("callingActivity",	"DownloadManagerActivity");
					presentChaptersIntent.putExtra("appVersion",	appVersion);
					startActivity(presentChaptersIntent);
					finish();
				}
			});
			
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					albumOk=false;
					albumTask=null;
					trackTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					bookName="";
					downloadMode=null;
					activity.finish();
				}
			});
		}
		else if(progressStatus.equalsIgnoreCase("ALBUM-INFORMATION DOWNLOADED")){
			msg ="";
				
			btnPositive.setText("Continue");
			
			btnNuteral.setVisibility(View.GONE);
			btnNegative.setText("Let's do it Later");
			
			textMsg.setText("Now you can download any of Tracks from Track-list.\n\nClick 'Continue' to View & Download selected Tracks");
			// Opens the track list so the user can pick chapters; the album information is already
			// stored.
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					albumOk=false;
					albumTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					Intent presentChaptersIntent = new Intent(activity.getApplicationContext(), ChapterListActivity.class);
					presentChaptersIntent.putExtra("callingActivity",	"DownloadManagerActivity");
					presentChaptersIntent.putExtra("appVersion",	appVersion);
					startActivity(presentChaptersIntent);
					finish();
					Toast.makeText(activity.getApplicationContext(), "Click on a Track to download it...", Toast.LENGTH_SHORT).show();
				}
			});
			
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					albumOk=false;
					albumTask=null;
					trackTask=null;
					trackBatchOk=false;
					currentChapterIndex=0;
					currentChapterNumber=0;
					totalChapters=0;
					tracksDownloaded=0;
					bookName="";
					downloadMode=null;
					activity.finish();
				}
			});
		}
		
		else if(progressStatus.equalsIgnoreCase("MainActivity-DownloadInProgress")){
			
			// A pending album task takes priority for the title and message. Stop cancels the
			// track task when one exists, and otherwise the album task.
			if(albumTask!=null){
				msg = "'"+ bookName + "'\n\nDownloading Album-Information";
				text.setText(toTitleCase("DOWNLOADING ALBUM-INFORMATION"));
			}
			else{
				text.setText(toTitleCase("DOWNLOADING TRACK"));
				if(PlayerState.singleTrack){
					msg = "Download is in progress...";
				}else if(!PlayerState.albumInfoOnly && !PlayerState.singleTrack){
					msg = "'"+ bookName + "'\n\n" + "("+(currentChapterNumber-1)+"/"+totalChapters+") Tracks Downloaded.";
				}
			}
				
									
				btnPositive.setText("Minimize");
				btnNuteral.setVisibility(View.GONE);
				
				btnNegative.setText("Stop");
				textMsg.setText(msg);
				
				btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						activity.finish();
					}
				});
				
				btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Toast.makeText(activity.getApplicationContext(), "Cancelling Current Download........", Toast.LENGTH_SHORT).show();
						
						if(trackTask!=null){
							trackTask.cancel(true);
						}
						else if(albumTask!=null){
							albumTask.cancel(true);
						}
						
						progressNotifier.showFinishedNotification();
						albumOk=false;
						albumTask=null;
						trackTask=null;
						trackBatchOk=false;
						currentChapterIndex=0;
						currentChapterNumber=0;
						totalChapters=0;
						tracksDownloaded=0;
						bookName="";
						downloadMode=null;
						dialog.dismiss();
						activity.finish();
							}
						});
		}
		
		dialog.show();
	}

}
