/*
 * Tests the launcher's ad activity under Robolectric, using Game's static helpers for every step.
 * Each test builds the ad screen from the launch intent and idles the main looper so the ad view's
 * posted work runs. It then reads the next started intent or checks whether the ad activity is
 * finishing. The ad view keeps its callback in a static field, so the last ad screen built is the
 * one that receives its events.
 */
package com.ElmeVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.evsalin.sdk.lib.and.EvsalinAdStart;
import com.evsalin.sdk.lib.and.EvsalinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad screen that the launcher starts, before and after the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w427dp-h320dp-land-ldpi")
public class AdScreenTest {
	/** The start command: the launcher's activity shows its ad, then the game's view for the screen. */
	@Test
	public void launcherShowsTheStartAdThenTheGame() {
		// The constructor idles the ad screen for 16 seconds and then builds the game from the
		// intent the ad screen started.
		Game g = new Game(320, null);
		// The intent the game was built from names the game activity, so the ad screen's first
		// hand-off goes straight to the game.
		assertEquals(ElmeVo.class.getName(), g.gameController.getIntent().getComponent().getClassName());
		// At width 320 the content's first child is the 320 intro view, the same class whose
		// statics the constructor reset.
		assertEquals(IntroView320.class, g.view.getClass());
		// Prints a summary to the run log only; it asserts nothing.
		System.out.println("Started: " + g.ad.get().getClass().getSimpleName() + " -> " + g.game.getClass().getSimpleName()
				+ " showing " + g.view.getClass().getSimpleName() + " on " + g.w + "x" + g.h);
	}

	@Test
	public void noNetworkAtTheStartAdAlertsAndOkExits() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the ad view reports onAdmErrorNoNetwork when attached instead of
		// a loaded ad.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<EvsalinAdStart> ad = Game.adScreen();
		Game.idle(20);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The title and the message both start with a space, and the comparison is exact.
		assertEquals(" ElmeVo", shadowOf(alert).getTitle().toString());
		assertEquals(" ElmeVo requires a valid internet connection", shadowOf(alert).getMessage().toString());
		// The ad screen stays open while the alert is up, and only the OK button finishes it.
		assertFalse(ad.get().isFinishing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle(1);
		assertTrue(ad.get().isFinishing());
		// Exiting through the alert starts nothing, so no game follows.
		assertNull(Game.started(ad));
	}

	@Test
	public void httpErrorAtTheStartStillStartsTheGameAndErrorsAtTheEndExit() {
		ActivityController<EvsalinAdStart> ad = Game.adScreen();
		// A 500 status before the ad completes does not stop the start path: after 16 seconds the
		// game is started anyway.
		ad.get().onAdmIllegalHttpStatusCode(500, "");
		Game.idle(16);
		// started takes the next started intent off the queue, so later calls see only newer
		// starts.
		assertEquals(ElmeVo.class.getName(), Game.started(ad).getComponent().getClassName());
		assertFalse(ad.get().isFinishing());
		// The same error once the game has started finishes the ad screen, and idle(0) runs only
		// the work that is already due.
		ad.get().onAdmIllegalHttpStatusCode(500, "");
		Game.idle(0);
		assertTrue(ad.get().isFinishing());

		ActivityController<EvsalinAdStart> end = Game.adScreen();
		Game.idle(16);
		// Taking the game's start off the queue puts this screen in its after-game state, so the
		// no-network error that follows finishes it without an alert.
		Game.started(end);
		end.get().onAdmErrorNoNetwork();
		Game.idle(0);
		assertTrue(end.get().isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void leavingTheGameShowsTheEndAdThenExits() throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new android.content.ComponentName("com.ElmeVo", EvsalinAdStart.class.getName()), 0);
		// Because the manifest makes the ad screen single-top, the game's return intent arrives
		// through onNewIntent on the existing instance.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
		Game g = new Game(320, null);
		// Destroying the game in lifecycle order makes it start the ad screen again.
		g.gameController.pause().stop().destroy();
		Intent back = Game.started(g.ad);
		assertEquals(EvsalinAdStart.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP together with single-top brings the existing ad screen forward instead of
		// stacking a new one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		g.ad.newIntent(back);
		ViewGroup content = g.ad.get().findViewById(android.R.id.content);
		// The new intent places an ad view inside the content's first child.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof EvsalinView);
		assertFalse(g.ad.get().isFinishing());
		// After 16 seconds the end ad completes and the ad screen finishes instead of starting
		// another game.
		Game.idle(16);
		assertTrue(g.ad.get().isFinishing());

		ActivityController<EvsalinAdStart> ad = Game.adScreen();
		// An intent with the "exit" extra finishes the ad screen at once, with no idling.
		ad.newIntent(new Intent(ad.get(), EvsalinAdStart.class).putExtra("exit", true));
		assertTrue(ad.get().isFinishing());
	}
}
