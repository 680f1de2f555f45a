/*
 * Checks the first launch with nobody signed in: the splash shows its picture, moves to the guide
 * screen after its delay, and the guide pager holds three pages. The market is started once for
 * the class and the user is logged out before each test, so the splash takes the fresh-install
 * path.
 */
package com.mivivio.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivivio.app.buy.activity.SplashActivity;
import com.mivivio.app.unit.activity.BootPageActivity;
import com.mivivio.mark.model.manager.UserManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void market() throws Exception {
        MarketStandIn.start();
    }

    @Before
    public void signedOut() {
        UserManager.getInstance().logout();
    }

    @Test
    public void freshInstallFadesFromSplashToTheThreeGuidePages() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(splash.get().boot_pic.getDrawable() != null);
        // Advancing the paused main looper by 2000 ms runs the splash's delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(BootPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The guide screen is built from the very intent the splash started.
        BootPageActivity boot = Robolectric.buildActivity(BootPageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, boot.boot_pager.getAdapter().getCount());
    }
}
