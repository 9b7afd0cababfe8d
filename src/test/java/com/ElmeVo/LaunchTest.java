package com.ElmeVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsalin.sdk.lib.and.EvsalinAdStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w427dp-h320dp-land-ldpi")
public class LaunchTest {
	@Test
	public void launcherShowsStartAdThenGame() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage("com.ElmeVo");
		System.out.println("launcher: " + launch.getComponent().getClassName());
		EvsalinAdStart ad = Robolectric.buildActivity(EvsalinAdStart.class, launch).setup().get();
		ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(ad).getNextStartedActivity();
		System.out.println("started: " + next);
	}
}
