/*
 * Shows the help screen and makes the links in its contact text respond to taps.
 */
package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class HelpActivity extends Activity{
    private TextView contactMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);
        contactMail=(TextView)findViewById(R.id.textContactMail);
    	// Without LinkMovementMethod, links in this TextView would display but not react to
    	// touches.
    	contactMail.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
