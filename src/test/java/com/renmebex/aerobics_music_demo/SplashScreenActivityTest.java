package com.renmebex.aerobics_music_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.Intent;

import com.renmebex.aerobics_music_demo.database.PlayerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        Phone.setUp();
        PlayerState.isReady = true;
    }

    @Test
    public void bouncesLogosThenOpensHomeWithPushFlagAfterThreeSeconds() throws Exception {
        Intent launch = new Intent().putExtra("PushReceive", true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).create().get();
        String[] animators = {"animOne", "animTwo", "animThree", "animFour"};
        int[] logos = {R.id.hangoutTvOne, R.id.hangoutTvTwo, R.id.hangoutTvThree, R.id.hangoutTvFour};
        for (int i = 0; i < 4; i++) {
            Field field = SplashScreenActivity.class.getDeclaredField(animators[i]);
            field.setAccessible(true);
            ObjectAnimator bounce = (ObjectAnimator) field.get(splash);
            assertTrue(bounce.isStarted());
            assertSame(splash.findViewById(logos[i]), bounce.getTarget());
            assertEquals(ObjectAnimator.REVERSE, bounce.getRepeatMode());
        }
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("PushReceive", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backCancelsThePendingLaunch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
