// Stand-in for the ad network SDK's ad view, which is not to be had. It shows no ad: once shown
// it reports no network when the device has none, else a loaded ad that completes after the
// timeout.
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class EvsalinView extends View {
	private static EvsalinViewCallback callback;
	private static int timeoutSeconds;
	private Runnable completion;

	public EvsalinView(Context context) {
		super(context);
	}

	public static void setAppID(String appID) {
	}

	public static void setAdType(int adType) {
	}

	public static void setTimeout(int seconds) {
		timeoutSeconds = seconds;
	}

	public static void setEvsalinViewCallbackListener(EvsalinViewCallback listener) {
		callback = listener;
	}

	public static void vSetParID(String partnerID) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final EvsalinViewCallback listener = callback;
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			listener.onAdmErrorNoNetwork();
			return;
		}
		listener.onAdmAdLoaded(true, this);
		completion = new Runnable() {
			public void run() {
				listener.onAdmCompleted();
			}
		};
		postDelayed(completion, timeoutSeconds * 1000L);
	}

	/** An ad taken off the screen before its timeout does not complete. */
	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(completion);
		super.onDetachedFromWindow();
	}
}
