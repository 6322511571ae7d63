/*
 * Robolectric tests of the splash screen. The first test launches it with a push extra and checks
 * that four logo bounce animators have started in reverse-repeat mode. It then steps the main
 * looper to show that the home screen opens at exactly 3000 ms, carries the extra along, and the
 * splash finishes. The second test presses back and destroys the activity, then checks that
 * nothing is ever started. The private animators are read through reflection, so renaming those
 * fields breaks the helper.
 */
package com.renmebex.aerobics_music_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        Phone.setUp();
        // Static shared state, so it is set before every activity is built here and both tests run
        // with the same value.
        PlayerState.splashDelay = true;
    }

    @Test
    public void bouncesLogosThenOpensHomeWithPushFlagAfterThreeSeconds() throws Exception {
        Intent launch = new Intent().putExtra("PushReceive", true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).create().get();
        int[] logos = {R.id.hangoutTvOne, R.id.hangoutTvTwo, R.id.hangoutTvThree, R.id.hangoutTvFour};
        // The animator at index i must target the logo at index i, which relies on the name order
        // in bounces() matching this id order.
        for (int i = 0; i < 4; i++) {
            ObjectAnimator bounce = bounces(splash)[i];
            assertTrue(bounce.isStarted());
            assertSame(splash.findViewById(logos[i]), bounce.getTarget());
            assertEquals(ObjectAnimator.REVERSE, bounce.getRepeatMode());
        }
        // The two steps add up to 2900 + 100 = 3000 ms. The first shows nothing has started before
        // the delay; the second crosses it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("PushReceive", false));
        assertTrue(splash.isFinishing());
    }

    /**
     * Reads the private animator fields by name in the order animOne to animFour, so a missing
     * field throws NoSuchFieldException and fails the test.
     */
    private static ObjectAnimator[] bounces(SplashScreenActivity splash) throws Exception {
        String[] names = {"animOne", "animTwo", "animThree", "animFour"};
        ObjectAnimator[] bounces = new ObjectAnimator[4];
        for (int i = 0; i < 4; i++) {
            Field field = SplashScreenActivity.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            bounces[i] = (ObjectAnimator) field.get(splash);
        }
        return bounces;
    }

    @Test
    public void backCancelsThePendingLaunchAndTheBounces() throws Exception {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        SplashScreenActivity splash = controller.get();
        splash.onBackPressed();
        // Idling 5 s afterwards, well past the 3 s delay, shows the pending launch was removed,
        // not merely not yet due.
        controller.destroy();
        for (ObjectAnimator bounce : bounces(splash)) {
            assertFalse(bounce.isStarted());
        }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
