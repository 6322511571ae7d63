package com.renmebex.aerobics_music_demo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renmebex.aerobics_music_demo.database.PlayerState;

/**
 * Splash screen that bounces four logo views, then opens MainActivity and passes on the
 * "PushReceive" flag it was started with.
 */
public class SplashScreenActivity extends Activity {
	/**
	 * This wait applies only while PlayerState.splashDelay is set. Otherwise MainActivity opens at
	 * once.
	 */
	private static int splashDelayMs = 3000;
	private ImageView logoOne, logoTwo, logoThree, logoFour;
	private ObjectAnimator animOne,animTwo,animThree,animFour;
	private Handler handler = new Handler();
	private Runnable launchRunnable ;

	/**
	 * The launch runnable is created once here so that onBackPressed can remove this same instance
	 * from the handler queue.
	 */
	public SplashScreenActivity(){
		final Activity activity = this;
		launchRunnable = new Runnable() {
			@Override
			public void run() {
				try{
					launchMainActivity();
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(activity.getApplicationContext(), "" +e.getMessage() , Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("SplashScreenActivity","ON CREATE");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		
		
		logoOne = (ImageView) findViewById(R.id.hangoutTvOne);
		logoTwo = (ImageView) findViewById(R.id.hangoutTvTwo);
		logoThree = (ImageView) findViewById(R.id.hangoutTvThree);
		logoFour = (ImageView) findViewById(R.id.hangoutTvFour);

		logoOne.setVisibility(View.VISIBLE);
		logoTwo.setVisibility(View.VISIBLE);
		logoThree.setVisibility(View.VISIBLE);
		logoFour.setVisibility(View.VISIBLE);
		
		// Each logo moves from its current offset to -40 pixels on Y. REVERSE then brings it back
		// down. The X holder at 0 keeps it from drifting sideways.
		PropertyValuesHolder translateYOne = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
		PropertyValuesHolder translateXOne = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
		
		animOne = ObjectAnimator.ofPropertyValuesHolder(logoOne, translateXOne, translateYOne); //set the views to be animated
		animOne.setRepeatCount(ObjectAnimator.INFINITE); //for repeat animation
		animOne.setRepeatMode(ObjectAnimator.REVERSE); //can choose REVERSE or RESTART
		animOne.setDuration(300);
		animOne.start();
		
		// The start delays of 0, 100, 200 and 300 ms stagger the four logos, so they bounce one
		// after another rather than together.
		PropertyValuesHolder translateYTwo = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
		PropertyValuesHolder translateXTwo = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
		
		animTwo = ObjectAnimator.ofPropertyValuesHolder(logoTwo, translateXTwo, translateYTwo); //set the views to be animated
		animTwo.setRepeatCount(ObjectAnimator.INFINITE); //for repeat animation
		animTwo.setRepeatMode(ObjectAnimator.REVERSE); //can choose REVERSE or RESTART
		animTwo.setDuration(300);
		animTwo.setStartDelay(100);//delay 100 msc
		animTwo.start();
		
		PropertyValuesHolder translateYThree = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
		PropertyValuesHolder translateXThree = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
		
		animThree = ObjectAnimator.ofPropertyValuesHolder(logoThree, translateXThree, translateYThree); //set the views to be animated
		animThree.setRepeatCount(ObjectAnimator.INFINITE); //for repeat animation
		animThree.setRepeatMode(ObjectAnimator.REVERSE); //can choose REVERSE or RESTART
		animThree.setDuration(300);
		animThree.setStartDelay(200);
		animThree.start();
		
		PropertyValuesHolder translateYFour = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
		PropertyValuesHolder translateXFour = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
		
		animFour = ObjectAnimator.ofPropertyValuesHolder(logoFour, translateXFour, translateYFour); //set the views to be animated
		animFour.setRepeatCount(ObjectAnimator.INFINITE); //for repeat animation
		animFour.setRepeatMode(ObjectAnimator.REVERSE); //can choose REVERSE or RESTART
		animFour.setDuration(300);
		animFour.setStartDelay(300);
		animFour.start();
		
		// A first launch with splashDelay set waits 3000 ms. launchMainActivity clears the flag, so a
		// later pass goes straight through.
		if(PlayerState.splashDelay){
			handler.postDelayed(launchRunnable, splashDelayMs);
		}else{
			launchMainActivity();
		}
	}
	
	private void launchMainActivity() {
		PlayerState.splashDelay = false; // later launches skip the splash delay
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		// Defaults to false when the splash was started without the extra.
		i.putExtra("PushReceive", getIntent().getBooleanExtra("PushReceive", false));
		i.putExtra("callingActivity", "SplashScreenActivity");
		startActivity(i);
		finish();
	}

	/**
	 * Cancelling the pending launch here stops MainActivity from opening after the user has backed
	 * out.
	 */
	@Override
	public void onBackPressed() {
		handler.removeCallbacks(launchRunnable); //Removes any pending posts of the launch runnable that are in the message queue.
		finish();
	}
	
	@Override
    protected void onDestroy() {
		Log.d("SplashScreenActivity","ON DESTROY");
		handler.removeCallbacks(launchRunnable); // a recreated splash posts its own launch
		animOne.cancel();
		animTwo.cancel();
		animThree.cancel();
		animFour.cancel();
	    super.onDestroy();
	}

	

}
