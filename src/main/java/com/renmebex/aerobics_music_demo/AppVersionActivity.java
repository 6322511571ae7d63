/*
 * Lets the user pick the paid or the demo album, then sends that choice either to the chapter list
 * when the album is already stored, or through a chain of dialogs that ends by starting
 * DownloadManagerActivity. The demo path runs straight from a click, while the paid path first
 * goes to PurchaseActivity and resumes in onActivityResult. Both paths set the static
 * selectedBookName before any dialog opens. Every dialog's buttons read it when building the
 * download intent, along with an appVersion of 0 for demo or 1 for paid. Each popup shown is kept
 * in dialog so onDestroy can dismiss it.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.aerobics_music_demo.database.AudioBookDbHelper;
import com.renmebex.aerobics_music_demo.database.FileUtils;
import com.renmebex.aerobics_music_demo.purchase.PurchaseActivity;

public class AppVersionActivity extends Activity{

	private  TextView paidSectionText,demoSectionText,windowTitle;
	
	/**
	 * Holds the last popup shown by any of the show...Dialog methods; each call replaces the
	 * previous reference, so onDestroy dismisses only the most recent one.
	 */
	private Dialog dialog ;
	private ImageButton backButton, menuButton ;

	/**
	 * Static, so the value is shared by every instance and outlives this one; it is set from a
	 * string resource before the dialogs open and read by every download intent.
	 */
	private static   String selectedBookName ; 
	/**
	 * callingActivity comes from the launching intent's extra; downloadMode is written by the
	 * already-exists dialog buttons and read by showReplaceResetDialog.
	 */
	String callingActivity , downloadMode;
	
    AudioBookDbHelper storageHelper ;
	FileUtils mediaScanChecker ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_version);

		final AppVersionActivity  activity = this ;
		mediaScanChecker = new FileUtils();
		paidSectionText = (TextView) findViewById(R.id.text_paid_section);
		demoSectionText = (TextView) findViewById(R.id.text_demo_section);
		storageHelper = new AudioBookDbHelper(this.getApplicationContext());
		// Later decides whether a stored album opens its chapter list or goes to the download
		// dialogs: the value MainActivity-Download, compared ignoring case, forces the download
		// path.
		callingActivity = getIntent().getStringExtra("callingActivity");
		
		
		backButton = (ImageButton) findViewById(R.id.title_back_button);
		menuButton = (ImageButton) findViewById(R.id.title_menu_button);
		windowTitle = (TextView) findViewById(R.id.window_title);
		windowTitle.setText("Download Manager");
		backButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra("callingActivity", "AppVersionActivity");
				// Result code 1 with callingActivity set to AppVersionActivity tells the caller
				// which screen it came back from; onBackPressed sends the same result.
				setResult(1, intent);
				finish();
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		
		
		/*Paid Section */
		paidSectionText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
				intent.putExtra("callingActivity", "AppVersionActivity");
				// Request code 0; the answer is handled in onActivityResult, which continues the
				// paid flow only when the purchase is validated.
				activity.startActivityForResult(intent,0);
			}
		});
		
		
		/*FREE Section */
		demoSectionText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				selectedBookName = getResources().getString(R.string.demo_book_name);
				
				// Example: if the demo album is stored and the caller is MainActivity, the chapter
				// list opens with appVersion 0 and this screen closes. If the same album is stored
				// and the caller is MainActivity-Download, control falls to the else branch and
				// Replace/Update is offered.
				if(storageHelper.hasBook(getResources().getString(R.string.demo_book_name)) && !callingActivity.equalsIgnoreCase("MainActivity-Download")){
					Intent intent = new Intent(getApplicationContext(), ChapterListActivity.class);
					intent.putExtra("appVersion", 0);
					intent.putExtra("callingActivity","MainActivity");
					startActivity(intent);
					activity.finish();
				}else{
					// These are static tasks on DownloadManagerActivity; while either is non-null
					// a download counts as running and only a toast is shown, so no new download
					// is started from here.
					if(DownloadManagerActivity.trackTask == null && DownloadManagerActivity.albumTask == null){
						if(storageHelper.hasBook(selectedBookName))
							showAlreadyExistsDialog(0);
						else
							showDownloadModeDialog("Update",0);
					}
						
					else
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_dowload_in_progress), Toast.LENGTH_SHORT).show();

				}
			}
		});
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the open popup here avoids leaving a dialog attached to the window of a
		// destroyed activity.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only resultCode 0 with purchaseValidate true continues, and any other result leaves the
		// screen as it is. The branches mirror the demo click with appVersion 1, except that this
		// path does not finish the activity after opening the chapter list.
		if(resultCode == 0 && intent.getBooleanExtra("purchaseValidate", false)){
			
			selectedBookName = getResources().getString(R.string.paid_book_name);
			
			if(storageHelper.hasBook(getResources().getString(R.string.paid_book_name)) && !callingActivity.equalsIgnoreCase("MainActivity-Download")){
				Intent chapterListIntent = new Intent(getApplicationContext(), ChapterListActivity.class);
				chapterListIntent.putExtra("appVersion", 1);
				chapterListIntent.putExtra("callingActivity","MainActivity");
				startActivity(chapterListIntent);
			}else{
				if(DownloadManagerActivity.trackTask == null && DownloadManagerActivity.albumTask == null){
					if(storageHelper.hasBook(selectedBookName))
						showAlreadyExistsDialog(1);
					else
						showDownloadModeDialog("Update",1);
				}
					
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_dowload_in_progress), Toast.LENGTH_SHORT).show();

			}
		}
	}	

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("callingActivity", "AppVersionActivity");
		setResult(1, intent);
		finish();
	}

	/**
	 * Offers Replace, Update or Cancel for an album already on the device. Update goes straight to
	 * DownloadManagerActivity in Update mode with TAG MainActivity, while Replace records the mode
	 * and asks for confirmation first.
	 */
	public void showAlreadyExistsDialog(final int  appVersion) {

		final Dialog popup = new Dialog(this);
		Window window = popup.getWindow();
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.layout_popup);
		popup.setCancelable(true);
		
		TextView textTitle = (TextView) popup.findViewById(R.id.download_dialog_title);
		TextView textMsg = (TextView) popup.findViewById(R.id.download_dialog_msg);
		
		textTitle.setText("This Audio Album Already Exists.");
		textMsg.setText("Select an action :");
		
		Button btnPositive = (Button) popup.findViewById(R.id.btn_positive);
		Button btnNutral = (Button) popup.findViewById(R.id.btn_nutral);
		Button btnNegative = (Button) popup.findViewById(R.id.btn_negative);

		btnPositive.setText("Replace");
		btnNutral.setText("Update");
		btnNegative.setText("Cancel");

		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Must be set before showReplaceResetDialog is called, because its Yes button
				// reads this field as the download mode.
				downloadMode = "Replace";
				showReplaceResetDialog(appVersion);
				popup.dismiss();

			}
		});
		btnNutral.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				downloadMode = "Update";
				Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
				intent.putExtra("selectedBookName",selectedBookName);
				intent.putExtra("DOWNLOAD_MODE", downloadMode);
				intent.putExtra("appVersion", appVersion);
				intent.putExtra("TAG", "MainActivity");
				startActivity(intent);
				popup.dismiss();
			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popup.dismiss();

			}
		});

		popup.show();
		dialog = popup;
	}

	
	/**
	 * The downloadMode parameter shadows the field, so these buttons send the value passed in,
	 * which both callers give as Update. Default starts a full download with TAG MainActivity;
	 * Custom moves on to showCustomDownloadDialog.
	 */
	public void showDownloadModeDialog(final String downloadMode,final int appVersion) {
		
		final AppVersionActivity activity = this;

		final Dialog popup = new Dialog(this);
		Window window = popup.getWindow();
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.layout_popup);
		popup.setCancelable(true);

		TextView textTitle = (TextView) popup.findViewById(R.id.download_dialog_title);
		TextView textMsg = (TextView) popup.findViewById(R.id.download_dialog_msg);
		Button btnPositive = (Button) popup.findViewById(R.id.btn_positive);
		Button btnNutral = (Button) popup.findViewById(R.id.btn_nutral);
		Button btnNegative = (Button) popup.findViewById(R.id.btn_negative);

		textTitle.setText("Select Download Mode");
		textMsg.setText("Note:\nDownload will take some time.\n\n3G/WiFi connection is recommanded. " +
				"For slower connection use 'Custom Download' option");

		btnPositive.setText("Default(All)");
		btnNutral.setText("Custom");
		btnNegative.setText("Cancel");

		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// When isMediaScannerReady returns true, no download is started: a toast asks the
				// user to wait and the whole activity is finished, not just the popup.
				if(FileUtils.isMediaScannerReady(activity)){
					Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
					activity.finish();
				}else{
					
					Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
					intent.putExtra("selectedBookName",selectedBookName);
					intent.putExtra("DOWNLOAD_MODE", downloadMode);
					intent.putExtra("appVersion", appVersion);
					intent.putExtra("TAG", "MainActivity");
					startActivity(intent);
					popup.dismiss();
				}
			}
		});
		btnNutral.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(FileUtils.isMediaScannerReady(activity)){
					Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Try again after scanning finishes...", Toast.LENGTH_SHORT).show();
					activity.finish();
				}else{
					// The first popup is dismissed before the next is shown, so the dialog field
					// ends up holding only the custom popup.
					popup.dismiss();
					showCustomDownloadDialog(downloadMode,appVersion);
				}
			}
		});
		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popup.dismiss();
			}
		});

		popup.show();
		dialog = popup; 
	}
	
	
	/**
	 * Confirmation step for Replace. Yes sends the field downloadMode, which the caller set to
	 * Replace; No returns to the already-exists dialog rather than just closing.
	 */
	public void showReplaceResetDialog(final int appVersion) {

		final Dialog popup = new Dialog(this);
		Window window = popup.getWindow();
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.layout_popup);
		popup.setCancelable(true);

		TextView textTitle = (TextView) popup.findViewById(R.id.download_dialog_title);
		TextView textMsg = (TextView) popup.findViewById(R.id.download_dialog_msg);
		Button btnPositive = (Button) popup.findViewById(R.id.btn_positive);
		Button btnNutral = (Button) popup.findViewById(R.id.btn_nutral);
		Button btnNegative = (Button) popup.findViewById(R.id.btn_negative);

		textTitle.setText("Replace & Reset all content?");
		textMsg.setText("This will delete all application data & download fresh data from server");

		btnPositive.setText("Yes");
		
		// Hiding the neutral button leaves a two-button Yes/No form of the shared popup layout.
		btnNutral.setVisibility(View.GONE);
		
		btnNegative.setText("No");

		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
				intent.putExtra("selectedBookName",selectedBookName);
				intent.putExtra("DOWNLOAD_MODE", downloadMode);
				intent.putExtra("appVersion", appVersion);
				intent.putExtra("TAG", "MainActivity");
				startActivity(intent);
				popup.dismiss();

			}
		});
		
		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popup.dismiss();
				showAlreadyExistsDialog(appVersion);

			}
		});

		popup.show();
		dialog = popup;
	}
	
	
	
	/**
	 * Custom mode sends TAG chapterWise instead of MainActivity; that is the only difference from
	 * the default download intent built in showDownloadModeDialog.
	 */
	public void showCustomDownloadDialog(final String downloadMode,final int appVersion) {
		
		final AppVersionActivity activity = this;

		final Dialog popup = new Dialog(this);
		Window window = popup.getWindow();
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.layout_popup);
		popup.setCancelable(true);

		TextView textTitle = (TextView) popup.findViewById(R.id.download_dialog_title);
		TextView textMsg = (TextView) popup.findViewById(R.id.download_dialog_msg);
		Button btnPositive = (Button) popup.findViewById(R.id.btn_positive);
		Button btnNutral = (Button) popup.findViewById(R.id.btn_nutral);
		Button btnNegative = (Button) popup.findViewById(R.id.btn_negative);

		textTitle.setText("Custom Download:");
		textMsg.setText("This option is suitable for slower internet connections" +
				"\n\nIt downloads only 'Album Information File'.\nYou can download selected Tracks later from Tracklist");

		btnPositive.setText("Proceed");
		
		btnNutral.setVisibility(View.GONE);
		
		btnNegative.setText("cancel");

		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Unlike the other scanner checks, this one only shows a toast and keeps both the
				// popup and the activity open, so the user can press Proceed again.
				if(FileUtils.isMediaScannerReady(activity)){
					Toast.makeText(getApplicationContext(), "Please wait, Media Scanner is running. Use Download-Menu after scanning finishes.", Toast.LENGTH_SHORT).show();
				}else{
				Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
				intent.putExtra("selectedBookName",selectedBookName);
				intent.putExtra("DOWNLOAD_MODE", downloadMode);
				intent.putExtra("appVersion", appVersion);
				intent.putExtra("TAG", "chapterWise");
				startActivity(intent);
				popup.dismiss();
				}
			}
		});
		
		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popup.dismiss();

			}
		});

		popup.show();
		// Stored after show() so onDestroy can dismiss this popup if the activity is destroyed
		// while it is open.
		dialog = popup;
	}

	
}
