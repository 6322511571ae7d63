/*
 * Drives the home screen of the audio album app. When external storage is mounted, it sets up the
 * layout, the banner and interstitial ads, and the hidden data directory. It wires the buttons
 * that lead to download, playback, bookmarks, highlights and events, and binds the shared music
 * player service. Book opening goes through openBook, reached from the paid-version button
 * (directly or after the interstitial closes) and from onActivityResult; it either opens the
 * chapter list or shows dialogs that start DownloadManagerActivity. The flags orientationChanged
 * and leavingApp decide whether onCreate restarts the service and ads, and whether onDestroy runs
 * shutdown to cancel downloads, stop the player and unbind.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.DownloadNotificationHelper;
import com.renmebex.aerobics_music_demo.database.FileExtensionChanger;
import com.renmebex.aerobics_music_demo.database.FileUtils;
import com.renmebex.aerobics_music_demo.database.PlayerNotifier;
import com.renmebex.aerobics_music_demo.event.EventListActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerActivity;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerInterface;
import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerService;

import java.io.File;

public class MainActivity extends Activity {

	private ImageButton downloadButton,
						currentlyPlayingButton	;
	private ImageButton bookmarksButton,
						highlightsButton,
						infoButton, 
						eventButton 			;
	private TextView sampleVersionText,
					 paidVersionText 		 ;
	private TextView albumNameLabel 	     ;
	/**
	 * Used for the media scanner checks in the download flows; the mount check itself goes through
	 * the static FileUtils.isSdCardMounted.
	 */
	FileUtils storageChecker ;
	private AudioBookDbHelper bookStorage ;
	/**
	 * Read in onCreate to choose between building the full screen and leaving it empty, re-read in
	 * every onResume, and checked by shutdown before it re-encodes files.
	 */
	private boolean storageAvailable	  ;
	/**
	 * Shared by every encodeFiles call, in onCreate and again in shutdown.
	 */
	private FileExtensionChanger encoder = new FileExtensionChanger();

	
	/**
	 * Static, so one binder proxy is shared by every instance of this activity and by the static
	 * connection below; it stays null until onServiceConnected runs and after
	 * onServiceDisconnected.
	 */
	public static MusicPlayerInterface musicService ;
	{
		// Instance initializer: it runs before the constructor body of each new activity, creates
		// a MediaPlayer and releases it at once, keeping no reference.
		new MediaPlayer().release();
	}
	private AlertDialog alertDialog    = null       ;
	/**
	 * Holds the last dialog shown by openBook, showReplaceDialog or showCustomDownloadDialog, so
	 * onDestroy can dismiss it if it is still on screen.
	 */
	private Dialog currentDialog       ;
	/**
	 * True between onSaveInstanceState and the next onCreate or onResume. While it is true,
	 * onCreate skips the ads and service start, and onDestroy skips shutdown unless leavingApp is
	 * also set.
	 */
	private boolean orientationChanged = false ;
	private boolean leavingApp         = false ;
	
	/**
	 * Static and written by openBook from the paid_book_name string resource; the dialogs read it
	 * when they build the download intents.
	 */
	static String bookName;
	
	/**
	 * Set to "Replace" or "Update" by the buttons of the existing-album dialog, and read by
	 * showReplaceDialog when it starts the download.
	 */
	String downloadMode;
	AdView adView ;
	InterstitialAd interstitialAd;
	/**
	 * Set by the paid-version button so that closing the interstitial leads on to openBook.
	 */
	boolean showAfterAd;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.d("MainActivity", "ON CREATE");

		super.onCreate(savedInstanceState);
		

		storageChecker = new FileUtils();
		storageAvailable = FileUtils.isSdCardMounted();
		  
		
		
		// The flag is only in the bundle if onSaveInstanceState ran for the previous instance, as
		// on a rotation.
		if(savedInstanceState!=null)
		{
			orientationChanged = savedInstanceState.getBoolean("ORIENTATION_CHANGED");
		}
		
		// Only a fresh start gets an interstitial and starts the service. On a recreated instance
		// the interstitialAd field stays null, so the paid button's null check sends it straight
		// to openBook.
		if(!orientationChanged)
		{   
		    // Create the interstitial.
		    interstitialAd = new InterstitialAd(this);
		    interstitialAd.setAdUnitId(getResources().getString(R.string.admob_id_interstitial).toString());
	
		    // Create ad request.
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("87151A755631B186EFD357360830B82E").build(); 
		    
		    // The load runs in the background; isLoaded in the paid button's listener reports
		    // whether it has finished.
		    interstitialAd.loadAd(adRequest);
		    
		    interstitialAd.setAdListener(new AdListener() {
		    	@Override
                public void onAdLoaded() {
                	super.onAdLoaded();
                }
		    	@Override
        		public void onAdClosed() {
        			super.onAdClosed();
        			Log.d("MainActivity","on ad mob ad close");
        			
        			// Create ad request.
        		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        		            .addTestDevice("87151A755631B186EFD357360830B82E").build(); 
        		 
        		    // Queues the next interstitial right after one is dismissed, so a later tap on
        		    // the paid button can show an ad again.
        		    interstitialAd.loadAd(adRequest);
        			
        			if(showAfterAd){
        				openBook();
        			}
        		}
		    	
		    });
		    
			// Start music player service 
			Intent musicServiceIntent = new Intent(getApplicationContext() , MusicPlayerService.class) ;
			// Started as well as bound below, so the service is not tied only to this activity's
			// binding.
			startService(musicServiceIntent) ;
			
		}
		
	
		// Without mounted storage no layout is set and none of the views, helpers or listeners
		// below exist. onResume then shows a toast, runs shutdown and finishes.
		if(storageAvailable)
			{   

			setContentView(R.layout.home_screen_layout);

		bookStorage = new AudioBookDbHelper(this);
		
		// A launch carrying the "PushReceive" extra forwards straight to the event list, with the
		// flag passed on; the home screen is still built underneath.
		Boolean pushReceived = getIntent().getBooleanExtra("PushReceive", false);
		if(pushReceived)
		{
			Intent i = new Intent(getApplicationContext(),EventListActivity.class);
			i.putExtra("PushReceive", true);
			startActivity(i);
		}

		// Final so the banner listener can toggle the wrapping layout together with the AdView.
		final LinearLayout ad = (LinearLayout) findViewById(R.id.layout_ad_view);
		 adView = (AdView) findViewById(R.id.adView);
		 // 8 is View.GONE. The banner and its container stay hidden until the listener's onAdLoaded() shows
		 // both, and a failed load hides both again.
		 adView.setVisibility(View.GONE);
		 AdRequest adReq = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		            .addTestDevice("87151A755631B186EFD357360830B82E").build();	 
		 
		    adView.loadAd(adReq);
		    adView.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		        	super.onAdLoaded();
		            adView.setVisibility(View.VISIBLE);
		            ad.setVisibility(View.VISIBLE);
		        }
		        @Override
				public void onAdFailedToLoad(int errorCode) {
		        	super.onAdFailedToLoad(errorCode);
		        	adView.setVisibility(View.GONE);
					Log.d("MainActivity","ad loading fail"+errorCode);
					ad.setVisibility(View.GONE);
				}
		    });
		    
			downloadButton = (ImageButton) findViewById(R.id.button_download);
			currentlyPlayingButton = (ImageButton) findViewById(R.id.button_currently_playing);
			bookmarksButton = (ImageButton) findViewById(R.id.button_bookmarks);
			highlightsButton = (ImageButton) findViewById(R.id.button_highlights);
			infoButton = (ImageButton) findViewById(R.id.image_button_info);
			eventButton = (ImageButton) findViewById(R.id.image_button_event);
			sampleVersionText = (TextView) findViewById(R.id.btn_sample_version);
			sampleVersionText.setVisibility(View.GONE);

			paidVersionText = (TextView) findViewById(R.id.btn_paid_version);
			albumNameLabel = (TextView) findViewById(R.id.label_album_name);

			// Setting system home directorys and .nomedia files
		try
		{
			// A private directory under the app's external files area, used both for the .nomedia
			// marker and by encodeFiles. Any failure here, including a null directory, is caught
			// and only logged.
			final File dataDir = getExternalFilesDir(".system data/SO/android/secured");
			

			if (!dataDir.exists())
			{
				dataDir.mkdir();
				Log.d("MainActivity", "App Home Directory created (AUTO-DELETE ON UNINSTALL)");
			}
			// create nomedia file
			File noMedia = new File(dataDir,".nomedia");
			// A .nomedia file tells the media scanner to skip this directory, so the stored tracks
			// stay out of other media apps.
			if(!noMedia.exists())
				{	noMedia.createNewFile();
					Log.d("MainActivity", ".nomedia created");
				}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Runs on each built screen, including one rebuilt after rotation; shutdown calls it again
		// on exit.
		encodeFiles() ;
		
		// Bind Application to the music player service (musicService); a recreated activity keeps the first binding
		if(!orientationChanged)
		getApplicationContext().bindService(new Intent(getApplicationContext() , MusicPlayerService.class) , musicServiceConnection , BIND_AUTO_CREATE) ;
		
			// Sample book button has no action
			sampleVersionText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			
			//Code for paid book
			paidVersionText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						
				// Set before the branch, so the flag is already true when onAdClosed fires after
				// the ad is dismissed.
				showAfterAd = true;
				if (interstitialAd != null && interstitialAd.isLoaded()) {
			    	interstitialAd.show();
			    } else {
			      openBook();
			    }
				}
			});
	
			bookmarksButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					Intent i = new Intent(getApplicationContext(),ExpandableBookmarkListActivity.class);
					i.putExtra("callingActivity",TAG);
					startActivity(i);
				}
			});
			
			highlightsButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					Intent i = new Intent(getApplicationContext(),ExpandableHighlightListActivity.class);
					i.putExtra("callingActivity",TAG);
					startActivity(i);
				}
			});
			
			
			
			
			downloadButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
					
					// The checks run in order: first a running media scanner, then active
					// downloads in DownloadManagerNewActivity (shown with the "-SHOW_ALERT" tag),
					// then album or track tasks in DownloadManagerActivity. Only when all three
					// are clear does the version screen open.
					if(storageChecker.isMediaScannerReady(MainActivity.this))
			    	{
			    		Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running.", Toast.LENGTH_SHORT).show();
			    	}
					else if (DownloadManagerNewActivity.activeCount != 0)
					{   
						Intent intent = new Intent(getApplicationContext(), DownloadManagerNewActivity.class);
						intent.putExtra("TAG", TAG+"-SHOW_ALERT");
						startActivity(intent);		
					}
					else { 
							
						if(DownloadManagerActivity.trackTask == null && DownloadManagerActivity.albumTask == null ){
							Intent intent = new Intent(getApplicationContext(), AppVersionActivity.class);
							intent.putExtra("callingActivity", "MainActivity-Download");
							// Request code 0. The result comes back through onActivityResult,
							// which opens the book on result code 0.
							startActivityForResult(intent, 0);
					}
						else{
								// A task is still held in DownloadManagerActivity's static fields,
								// so the user is sent to its progress screen instead of starting a
								// second download.
								Toast.makeText(getApplicationContext(), "Please wait... Download is already in process.", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getApplicationContext(),DownloadManagerActivity.class);
								intent.putExtra("TAG",TAG+"-DownloadInProgress");
								startActivity(intent);
						}
				}
			}
			});
			
			currentlyPlayingButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					try {
						// Get currently playing track details
						if (musicService != null && musicService.isPlaylistLoaded())
						{
							// Index 0 holds the chapter index as text and is parsed to int; 2 is
							// the book name; 3 and 4 are the start and stop points, passed on as
							// strings. Index 1 is not read here.
							String[] nowPlaying =  musicService.getPlaybackInfo() ;
							
							// If there is any track currently seen in musicService
							if(nowPlaying != null)
							{
								// Open Music player activity for the current track
								Intent i = new Intent(getApplicationContext() , MusicPlayerActivity.class) ;
								i.putExtra("selectedChapterIndex", Integer.parseInt(nowPlaying[0]));
								i.putExtra("selectedBookName", nowPlaying[2]);
									i.putExtra("startPoint", nowPlaying[3]);
									i.putExtra("stopPoint", nowPlaying[4]);
								i.putExtra("callingActivity", "SHORTCUT-MENU-ON-HOME-SCREEN");
								startActivity(i);
							}
							
						}
						// If nothing is selected to listen, Nothing we can do => SHOW MESSAGE TO USER
						else 
							Toast.makeText(getApplicationContext(), "No track currently playing", Toast.LENGTH_SHORT).show();
						
					}
					catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			
			infoButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// The info button opens the same menu as onCreateOptionsMenu;
					// onOptionsItemSelected handles the choices.
					openOptionsMenu();
				}
			});
			
			
			eventButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),EventListActivity.class);
				 startActivity(i);
				}
			});
			
		  }
				
		 // reset state flags
			orientationChanged = false ;
			// Cleared at the end of every onCreate, so a flag restored from the bundle only
			// affects this one creation pass, and a later onDestroy treats the activity as a
			// normal one unless onSaveInstanceState runs again.
			leavingApp = false ;
		
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode , int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 0 equals Activity.RESULT_CANCELED, the code an activity returns when it finishes without
		// calling setResult. The request code is not compared.
		if(resultCode==0)
		{
			openBook();
		}
	}
	/**
	 * A stored book opens the chapter list with appVersion 1. Otherwise, when no album or track
	 * task is held, a dialog chooses how to download; with a task running, only a toast is shown.
	 */
	public void openBook(){
		bookName = getResources().getString(R.string.paid_book_name);
		if(bookStorage.hasBook(bookName))
		{
			Intent intent = new Intent(getApplicationContext(), ChapterListActivity.class);
			intent.putExtra("appVersion", 1);
			intent.putExtra("callingActivity", "MainActivity");
			startActivity(intent);
	}
		else if(DownloadManagerActivity.trackTask == null && DownloadManagerActivity.albumTask == null ){
		
			// Re-reads the resource and asks the database again before choosing between the
			// existing-album dialog and the download-mode dialog.
			bookName = getResources().getString(R.string.paid_book_name);
			if(bookStorage.hasBook(bookName))
			{
				// Layout_popup offers three buttons; this dialog labels them Replace, Update and
				// Cancel.
				final Dialog dialog = new Dialog(this);
				dialog.getWindow() ;
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_popup);
				dialog.setCancelable(true);
				// set up text
				TextView title = (TextView)dialog.findViewById(R.id.download_dialog_title);
				TextView msg =  (TextView) dialog.findViewById(R.id.download_dialog_msg);

				title.setText("This Audio Album Already Exists.");
				msg.setText("Select an action :");
				
				Button defaultButton = (Button)dialog.findViewById(R.id.btn_positive);
				Button customButton = (Button)dialog.findViewById(R.id.btn_nutral);
				Button cancelButton = (Button)dialog.findViewById(R.id.btn_negative);
				
				defaultButton.setText("Replace");
				customButton.setText("Update");
				cancelButton.setText("Cancel");
				
				defaultButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored in the field, not a local, because showReplaceDialog reads the
						// field when its Yes button is tapped.
						downloadMode = "Replace" ;
						showReplaceDialog(1);
					}
				});
				
				customButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadMode = "Update" ;
						// Update starts the download at once, with the field's mode, the stored
						// bookName and TAG as the caller tag.
						Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
						intent.putExtra("selectedBookName", bookName);
						intent.putExtra("DOWNLOAD_MODE", downloadMode);
						intent.putExtra("appVersion", 1);
						intent.putExtra("TAG", TAG);
						startActivity(intent);
						dialog.dismiss();
					}
				});
				
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				dialog.show();
				currentDialog = dialog;
			}
			else
			{
				// Show Dialog accordingly
				final Dialog dialog = new Dialog(this);
				dialog.getWindow() ;
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_popup);
				dialog.setCancelable(true);
				// set up text
				TextView title = (TextView)dialog.findViewById(R.id.download_dialog_title);
				TextView msg =  (TextView) dialog.findViewById(R.id.download_dialog_msg);

				Button defaultButton = (Button)dialog.findViewById(R.id.btn_positive);
				Button customButton = (Button)dialog.findViewById(R.id.btn_nutral);
				Button cancelButton = (Button)dialog.findViewById(R.id.btn_negative);
				
				title.setText("Select Download Mode");
				msg.setText("Note:\nDownload will take some time.\n\n3G/WiFi connection is recommanded. For slower connection use 'Custom Download' option");
				defaultButton.setText("Default(All)");
				customButton.setText("Custom");
				cancelButton.setText("Cancel");
				
				// This local shadows the field, so both buttons of this dialog always pass
				// "Update", whatever the field holds.
				final String downloadMode = "Update";
				// Setting Listeners for Dialog
				defaultButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the scanner is running, the toast is shown and the whole activity
						// finishes, not just the dialog.
						if(storageChecker.isMediaScannerReady(MainActivity.this))
				    	{ Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...",
				    			Toast.LENGTH_SHORT).show();
				    	 finish();
				    	}
						else
						{
							Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
							intent.putExtra("selectedBookName", bookName);
							intent.putExtra("DOWNLOAD_MODE", downloadMode);
							intent.putExtra("appVersion", 1);
							intent.putExtra("TAG", TAG);
							startActivity(intent);
							dialog.dismiss();	
						}
					}
				});
				
				customButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(storageChecker.isMediaScannerReady(MainActivity.this))
				    	{Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...",Toast.LENGTH_SHORT).show();
				    	finish();
				    	}
						else
						{dialog.dismiss();
							// The mode dialog is dismissed before the custom-download dialog
							// opens, so currentDialog is repointed to the new one.
							showCustomDownloadDialog( downloadMode , 1) ;
						}
						
					}
				});
				
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {	
						dialog.dismiss();
					}
				});
				dialog.show();
				currentDialog = dialog;
			}
	}
	else
	{
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_dowload_in_progress), Toast.LENGTH_SHORT).show();
	}
	}
	
	/**
	 * Static, like musicService, so the same connection object is used for the bind in onCreate
	 * and for the unbind in shutdown, even when they run in different activity instances.
	 */
	private static ServiceConnection musicServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binderService) {
			// Wraps the raw binder in the AIDL proxy; calls through it can throw RemoteException,
			// which the callers catch.
			musicService = MusicPlayerInterface.Stub.asInterface(binderService) ;
			}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			musicService =  null ;
		}
	};
	
	
	//Method used to perform all minimum actions before exit from app
	final void shutdown(){
		
		try{
		
				// Sets the PlayerState.splashDelay static before anything else, even if a later
				// step throws.
				com.renmebex.aerobics_music_demo.database.PlayerState.splashDelay = true;
				
				if(storageAvailable)
				    encodeFiles();
				
			
			// A throwaway instance is built just to call cancelAllTasks.
			DownloadManagerNewActivity downloadManager = new DownloadManagerNewActivity();
			downloadManager.cancelAllTasks();
			if(DownloadManagerActivity.albumTask!= null)
			{
				DownloadManagerActivity.albumTask.cancel(true);
			}
			if(DownloadManagerActivity.trackTask!=null)
			{
				DownloadManagerActivity.trackTask.cancel(true);
			}
			// Clearing the statics after cancel lets the download button and openBook see no
			// download in progress on the next launch.
			DownloadManagerActivity.albumTask = null;
			DownloadManagerActivity.trackTask = null;
			if(DownloadManagerActivity.progressNotifier!=null)
			DownloadManagerActivity.progressNotifier.cancelNotification();
			
			Log.d("MainActivity", "Attempting Music Player to Stop");
			// Runs only once the service is bound. stop runs before clearPlaylist, and the unbind
			// uses the application context that made the bind.
			if(musicService != null){
			musicService.stop();
			musicService.clearPlaylist();
			
			Log.d("MainActivity", ""+musicServiceConnection.toString() );
			if(musicServiceConnection != null)
				getApplicationContext().unbindService(musicServiceConnection) ;
					
				
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}						      
	      catch (IllegalStateException e) {
				e.printStackTrace();
		  } catch (Exception e) {
			    e.printStackTrace();
		  }
			
	}

		/**
		 * Calls changeExtension twice on the private data directory, for .mp3 to .sof and .xml to
		 * .sox, and logs each return value.
		 */
		private void encodeFiles() {
			
			File dataDir = getExternalFilesDir(".system data/SO/android/secured");
			 
			
			Log.d(TAG, "Encoding Files Inside : " + dataDir.getAbsolutePath() );
			Log.d(TAG, "SOF Encoding - " + encoder.changeExtension(dataDir, ".mp3", ".sof"));
			Log.d(TAG, "SOX Encoding - " + encoder.changeExtension(dataDir, ".xml", ".sox"));
			
		}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown, whether opened by the menu key or by the
		// info button.
		return true;
	}
  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_about:
				startActivity(new Intent(getApplicationContext(),AboutUsActivity.class));
				return true;
			case R.id.menu_help:
				
				startActivity(new Intent(getApplicationContext(),HelpActivity.class));
				return true;
						
			case R.id.menu_more_app:
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:Example Audio Studio"));
				
				startActivity(myIntent); 
				return true;
				
			case R.id.shear_app:
				// The share text embeds the app_label string; the same message goes in EXTRA_TEXT
				// and in "sms_body" for SMS apps, and createChooser lets the user pick the target.
				String message = "\nHi.\n" +
			  			"Right now I am listening Audio Album - \"" + getResources().getString(R.string.app_label) +"\"\n" +
				  		"I liked it very much and thought I should share it with you as I know you would like it too." +
			  			"\n\nCheck it out & download at: \nhttp://play.google.com/store/apps/details?id=com.renmebex.aerobics_music_demo";
				
				Intent shearIntent = new Intent(android.content.Intent.ACTION_SEND);

				shearIntent.setType("text/plain");
				
				shearIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Superb Audio App from Example Audio Studio");
				
				shearIntent.putExtra(android.content.Intent.EXTRA_TEXT,message);
				
				shearIntent.putExtra("sms_body", message);
				
				startActivity(Intent.createChooser(shearIntent,"Share what you are listening ."));
				
				return true;
		}
		// Unknown item ids are also reported as handled, so they never reach the superclass.
		return true;
	}
	
	
	@Override
	protected void onPause()
	{
	super.onPause();
		
	}
	
	// SET LEAVING APP = TRUE 
	@Override
	protected void onUserLeaveHint(){
	    super.onUserLeaveHint();
	    
	    // Lets onDestroy run shutdown even when onSaveInstanceState has set orientationChanged, as
	    // when the user leaves with the Home key.
	    leavingApp = true;
	    Log.d(TAG, "onUserLeaveHint is call");
	
	}
	
	@Override
	protected void onResume()
	{
	super.onResume();
	// the layout is only set when storage was available in onCreate
	if(albumNameLabel != null)
		albumNameLabel.setText("About "+ getResources().getString(R.string.app_label));
	// Storage is checked again on each return to the screen. If it has gone, the app runs the same
	// exit path as the back dialog's Exit button.
	storageAvailable = FileUtils.isSdCardMounted();
	
	if(!storageAvailable){
		
		Toast.makeText(getApplicationContext(), "External Storage Not Available.", Toast.LENGTH_SHORT).show();
		shutdown();
		System.gc() ;
		Log.d(TAG, "Exited From Audio Book App");
		                         	
		finish() ;
	}
	
	// Cleared here as well as in onCreate, so only an onSaveInstanceState that follows this resume
	// can mark the next destroy as a recreation.
	orientationChanged = false ;
	leavingApp = false;
	
	}
	
	@Override
	public void onBackPressed() {
		
		// Set as soon as the dialog opens, before the user chooses. It stays true until Cancel or
		// the next onResume.
		leavingApp = true ;

		final Dialog dialog = new Dialog(this);
		dialog.getWindow() ;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.facebook_pagelike_layout);
		dialog.setCancelable(true);
		
		// set up text
		TextView bottomText = (TextView)dialog.findViewById(R.id.textview_bottom_section_message);
		// The bottom text warns about cancelled downloads when either static task field is set,
		// since Exit runs shutdown, which cancels them.
		if(DownloadManagerActivity.albumTask == null && DownloadManagerActivity.trackTask == null)
		{
			bottomText.setText("This will quit application.");
		}
		else
		{
			bottomText.setText("All current downloads will be cancelled.");
		}
		
		((TextView)dialog.findViewById(R.id.textview_top_title)).setVisibility(View.GONE);
		((LinearLayout)dialog.findViewById(R.id.dividerTop)).setVisibility(View.GONE);

		ImageButton fb = (ImageButton)dialog.findViewById(R.id.FacebookButton);
		// The three social buttons are hidden but still get listeners; each opener tries an app
		// URI first and falls back to a web page.
		fb.setVisibility(View.GONE);
		fb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            openFacebook("100000000000000");
            }
        });

		ImageButton twitter =(ImageButton) dialog.findViewById(R.id.twiterButton);
		twitter.setVisibility(View.GONE);
		twitter.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openTwitter("example_audio");
            }
        });
		ImageButton gplus =(ImageButton) dialog.findViewById(R.id.GoogleButton);
		gplus.setVisibility(View.GONE);
		gplus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGooglePlus("100000000000000000000");
            }
        });

		Button exit = (Button)dialog.findViewById(R.id.button_exit_app);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit dismisses the dialog first, then runs shutdown and finishes; leavingApp is
				// already true, so onDestroy runs shutdown a second time.
				dialog.dismiss();
				shutdown() ;
				System.gc() ;
				Log.d(TAG, "Exited From Audio Book App");
				                         	
				finish() ;
			}
		});

		Button cancel = (Button)dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				leavingApp = false;
			}
		});

		Button min = (Button)dialog.findViewById(R.id.button_minimise);
		min.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Minimise keeps the activity alive and moves the task to the back; leavingApp
				// stays true until the next onResume clears it.
				moveTaskToBack(true);
			}
		});

		dialog.show();
	}
	
	
	
	@Override
	protected void onStop() {
	super.onStop();

	}
	
	
	@Override
	protected void onDestroy() {
	super.onDestroy();
	// Dismissing a dialog that is still showing stops the window from outliving the destroyed
	// activity.
	if(currentDialog!= null)
	{
		if(currentDialog.isShowing())
			currentDialog.dismiss();
	}
	Log.d(TAG, "onDestroy");
	//if Any Action was for destroy Application OR (orientation changed && leaving Application) == AGAINST Orientation Change
	if(leavingApp || !orientationChanged)
	{
		// Reached on a real exit, or when leaving while a state save is pending. A plain rotation,
		// with orientationChanged true and leavingApp false, skips this and keeps the service
		// bound and downloads running.
		Log.d(TAG , "on MainActivity Destroy.");
		
		// perform all actions for destroy
		shutdown();
		
		// CANCEL DOWNLOAD & PLAYER NOTIFICATIONS IF EXISTS
		new DownloadNotificationHelper(getApplicationContext()).cancelAllNotifications();
		// Notification cleanup runs after shutdown and only on this path, so rotation keeps player
		// and download notifications.
		new PlayerNotifier(getApplicationContext()).cancelNotification();
		
		
	}
	
	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Set in the instance as well as the bundle, since onDestroy on this same instance reads
		// the field.
		orientationChanged = true;
		Log.d(TAG, "onSave instace state");
		outState.putBoolean("ORIENTATION_CHANGED", true);
	}

	public void openTwitter(String name){
	    // startActivity throws ActivityNotFoundException when no installed app handles the URI;
	    // the catch then opens the profile in a browser.
	    try {
	        // Try the Twitter app first
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="+name));
	        startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/"+name));
            startActivity(i);
	    }
	}
	public void openFacebook(String username){
		 try
		  {
		    String FACEBOOK_URL = "fb://page/" + username;
		    
		    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
		    startActivity(facebookIntent);
		  } catch (ActivityNotFoundException e) {
			  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+username));
		        startActivity(i);
		  }   
 }
	
	public void openGooglePlus(String googlePlusId){
		try {
			// An explicit class name targets one app's activity; if that app is not installed, the
			// catch falls back to a web page built from the same id.
			Intent shareIntent = new Intent(Intent.ACTION_VIEW);
			shareIntent.setClassName("com.google.android.apps.plus",
					"com.google.android.apps.plus.phone.UrlGatewayActivity");
			shareIntent.putExtra("customAppUri",googlePlusId);
			startActivity(shareIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/"+googlePlusId+"/about"));
			startActivity(i);
		}
	}
	/**
	 * Confirmation step for Replace. Yes starts DownloadManagerActivity with the downloadMode
	 * field, which the caller set to "Replace", and the given appVersion.
	 */
	public void showReplaceDialog(final int appVersion)
	{
	final Dialog dialog = new Dialog(this);
	dialog.getWindow() ;
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.layout_popup);
	dialog.setCancelable(true);
	// set up text
	TextView title = (TextView)dialog.findViewById(R.id.download_dialog_title);
	TextView msg =  (TextView) dialog.findViewById(R.id.download_dialog_msg);

	Button defaultButton = (Button)dialog.findViewById(R.id.btn_positive);
	Button customButton = (Button)dialog.findViewById(R.id.btn_nutral);
	Button cancelButton = (Button)dialog.findViewById(R.id.btn_negative);
	
	title.setText("Replace & Reset all content?");
	msg.setText("This will delete all application data & download fresh data from server");
	defaultButton.setText("Yes");
	customButton.setVisibility(View.GONE);
	cancelButton.setText("No");
	
	// Setting Listeners for Dialog
	defaultButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
				intent.putExtra("selectedBookName", bookName);
				intent.putExtra("DOWNLOAD_MODE", downloadMode);
				intent.putExtra("appVersion", appVersion);
				intent.putExtra("TAG", TAG);
				startActivity(intent);
			
			dialog.dismiss();
		}
	});
	
	cancelButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {	
			dialog.dismiss();
		}
	});
	dialog.show();
	currentDialog = dialog;
	}
	
	/**
	 * Final step for a custom download. Proceed starts DownloadManagerActivity with the tag
	 * "chapterWise" instead of TAG, but only when the media scanner is not running; a busy scanner
	 * leaves the dialog open with a toast.
	 */
	public void showCustomDownloadDialog(String mode, int appVersion) {

		final Dialog dialog = new Dialog(this);
		dialog.getWindow() ;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);
		dialog.setCancelable(true);
		// set up text
		TextView title = (TextView)dialog.findViewById(R.id.download_dialog_title);
		TextView msg =  (TextView) dialog.findViewById(R.id.download_dialog_msg);

		Button defaultButton = (Button)dialog.findViewById(R.id.btn_positive);
		Button customButton = (Button)dialog.findViewById(R.id.btn_nutral);
		Button cancelButton = (Button)dialog.findViewById(R.id.btn_negative);
		
		title.setText("Custom Download:");
		msg.setText("This option is suitable for slower internet connections\n\n" +
				"It downloads only 'Album Information File'.\n" +
				"You can download selected Tracks later from Tracklist");
		defaultButton.setText("Proceed");
		customButton.setVisibility(View.GONE);
		cancelButton.setText("cancel");
		
		// Copied into final locals so the anonymous listener can capture the parameters.
		final int ver = appVersion;
		final String downloadMode = mode;
		// Setting Listeners for Dialog
		defaultButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(storageChecker.isMediaScannerReady(MainActivity.this))
		    	{
		    		Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Use Download-Menu after scanning finishes.", Toast.LENGTH_SHORT).show();	
		    	}
				else
				{
					Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
					intent.putExtra("selectedBookName", bookName);
					intent.putExtra("DOWNLOAD_MODE", downloadMode);
					intent.putExtra("appVersion", ver);
					intent.putExtra("TAG", "chapterWise");
					startActivity(intent);
					dialog.dismiss();
				}
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				dialog.dismiss();
			}
		});
		dialog.show();
		currentDialog = dialog;
	}
	
	/**
	 * Shared log tag, also appended to the TAG extras sent to the download screens, as in
	 * "MainActivity-SHOW_ALERT".
	 */
	private static final String TAG = "MainActivity";
}
