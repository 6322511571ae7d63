package com.renmebex.aerobics_music_demo;

import android.app.Activity;
import android.os.Bundle;

public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
    }
}
