/*
 * Robolectric tests for StartActivity, the splash screen. With a certificate that is not the
 * licensed one, the activity finishes during create, shows no content and starts nothing even
 * after the splash delay has passed. Back is consumed on the splash while other keys pass through.
 * SplashLauncher, run directly, starts XAppActivity and finishes the splash. signPackage is shared
 * with XAppActivityTest and is called in both setUp methods before any activity is built.
 */
package com.lordetro.xapp_2068;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /** A device always signs the package; this certificate is not the licensed one. */
    static void signPackage() {
        Context app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo edits the package info that the shadow PackageManager
        // hands out, so later signature lookups see only this three-byte certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
    }

    @Before
    public void setUp() {
        signPackage();
    }

    @Test
    public void launchIsRefusedByTheLicenceCheck() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();
        assertTrue(activity.isFinishing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());

        // gap_start is read as a delay in milliseconds; idling the main looper one millisecond
        // past it shows that no delayed launch fires after the refusal.
        long gap = Long.parseLong(activity.getString(R.string.gap_start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gap + 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backIsSwallowedOnTheSplash() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent other = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // True means the Back press was consumed, so the splash cannot be left with Back;
        // KEYCODE_A falls through and returns false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, other));
    }

    @Test
    public void splashLauncherHandsOverToTheMainScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();
        ShadowActivity shadow = shadowOf(activity);
        // The licence check has already marked the activity finishing in create, so this is reset
        // to let the final assertion show that SplashLauncher itself calls finish.
        shadow.resetIsFinishing();

        new SplashLauncher(activity).run();
        assertEquals(XAppActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
