/*
 * Shows a full-screen EvsalinView ad before the game starts and again after it returns, then
 * either launches ElmeVo or finishes. iCurrPos records the phase: 0 before ElmeVo has been started
 * and 1 after. EvsalinView callbacks post codes to UIHandler, which calls nStart, finishes the
 * activity or shows an error dialog on the main thread. ElmeVo comes back through the static
 * vRetFE, which depends on ctx having been set by an earlier onCreate.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.ElmeVo.ElmeVo;

import java.lang.ref.WeakReference;

public class EvsalinAdStart extends Activity implements EvsalinViewCallback{
	/**
	 * Filled in onCreate with the application label prefixed by a space, or "Game" when the label
	 * is null. It serves as the dialog title and in the no-network message.
	 */
	public static String GLO_APP_NAME = "";

	/**
	 * Static so vRetFE can start activities without an instance; it stays null until onCreate
	 * runs.
	 */
	private static Context ctx = null;

	EvsalinView	mEvsalinView = null;
    private String mAppID 		= "YOUR_EVSALIN_APP_ID";
    private String sPartnerID = "";
    
	private int iTimeOut 		= 16;
	
	LinearLayout llMain = null;
	private Handler uiHandler = null;
		
	/**
	 * All three flags are true here, so an ad shows at both ends, and having no network before the
	 * game shows a dialog that exits.
	 */
	private boolean bShowAtStart = true;
	private boolean bShowAtEnd	 = true;
	private boolean bAdMandatory = true;

	/**
	 * 0 means ElmeVo has not been launched yet; nStart sets it to 1.
	 */
	private int iCurrPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	   	ctx = this;
		uiHandler = new UIHandler(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		iCurrPos = 0;

		llMain = new LinearLayout(this);

		try {				
	        final ApplicationInfo ai = getApplicationInfo();
	        final PackageManager pm = getPackageManager();
	        CharSequence c = pm.getApplicationLabel(ai);    
	        if (c!= null) GLO_APP_NAME = " " + c.toString();
	        else GLO_APP_NAME = "Game";
		} catch (Exception e) { 
		}

		LayoutParams llMainPM = 
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		llMain.setLayoutParams(llMainPM);

		// The game is not started here; it starts only once an ad callback posts UI_START_MAIN_GM.
		if (bShowAtStart) vLoadViews();
		else nStart();

		setContentView(llMain);
	}


	protected void nStart() {
      	llMain.removeAllViews();
       	mEvsalinView = null;
      	
      	// Set before launching, so later ad callbacks and onRestart treat the next ad as the end
      	// ad.
      	iCurrPos = 1;

      	Intent intent = new Intent(this, ElmeVo.class);
      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      	startActivity(intent);
 	}

	private void vLoadViews() {
		LayoutParams llMainP = 
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		
		llMain.removeAllViews();
		mEvsalinView = null;

		// These static setters configure the next EvsalinView and must run before its constructor
		// below. Registering this activity routes the ad results to the onAdm callbacks.
		EvsalinView.setAppID(mAppID);
		EvsalinView.setAdType(2);
		EvsalinView.setTimeout(iTimeOut);
		EvsalinView.setEvsalinViewCallbackListener(this);
		EvsalinView.vSetParID(sPartnerID);
		 		
		mEvsalinView = new EvsalinView(this);
		mEvsalinView.setLayoutParams(llMainP);
		
		llMain.addView(mEvsalinView);
	}

	/**
	 * The message's what field carries the code and obj the text. The handler was created in
	 * onCreate, so handling happens on the main thread.
	 */
	private void sendUIMessage(String sText, int iID) {
		Message msg = Message.obtain(uiHandler, iID);
		msg.obj = sText;

		uiHandler.sendMessage(msg);
	}
	
	@Override
	public void onRestart () {
		super.onRestart();

		// In phase 1 this is a return from the game: the end ad loads unless one already exists,
		// or the activity finishes if end ads are off. In phase 0 the ad is skipped and the game
		// starts.
		if (iCurrPos == 1) {
			if (bShowAtEnd) { if (mEvsalinView == null) vLoadViews(); }
			else finish();
		}
		else nStart();		
	}

	@Override
	protected void onStart() {
		super.onStart();    
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An "exit" extra closes the activity with no end ad.
		if (intent.getBooleanExtra("exit", false)) finish();
		else {
			iCurrPos = 1;

			// The end ad loads once, though a return may bring both this and onRestart.
			if (bShowAtEnd) { if (mEvsalinView == null) vLoadViews(); }
			else finish();
		}
	}

	@Override
	public void onAdmCompleted() {
		Log.d("EvsalinAdStart", "onAdmCompleted");

		llMain.removeAllViews();
		
		// The phase decides the next step: before the game the game starts; after it the activity
		// exits.
		if (iCurrPos == 0) sendUIMessage("", UIHandler.UI_START_MAIN_GM);
		else sendUIMessage("", UIHandler.UI_EXIT);
	}

	@Override
	public void onAdmAdLoaded(final boolean succeed, EvsalinView madView) {
        if(succeed) {			
			Log.d("EvsalinAdStart", "Ad successfully loaded");
		} else {
			Log.d("EvsalinAdStart", "Ad could not be loaded");
		}
	}

	@Override
	public void onAdmException(Exception exception) {
		Log.d("EvsalinAdStart", "onAdmException");
	}

	@Override
	public void onAdmIllegalHttpStatusCode(int statusCode, String body) {
		Log.d("EvsalinAdStart", "onAdmIllegalHttpStatusCode");

		// A bad HTTP status is routed like a completed ad, so a failed request still moves the
		// flow on.
		if (iCurrPos == 0) sendUIMessage("", UIHandler.UI_START_MAIN_GM);
		else sendUIMessage("", UIHandler.UI_EXIT);
	}

	@Override
	public void onAdmAdClicked() {
		Log.d("EvsalinAdStart", "Ad clicked");
	}

	@Override
	public void onAdmApplicationPause() {
		Log.d("EvsalinAdStart", "onAdmApplicationPause");
		
		// Calls the activity's own lifecycle methods directly when the ad view reports a pause or
		// resume.
		onPause();
	}

	@Override
	public void onAdmApplicationResume() {
		Log.d("EvsalinAdStart", "onAdmApplicationResume");		

		onResume();
	}

	@Override
	public void onAdmErrorNoNetwork() {
		Log.d("EvsalinAdStart", "onAdmErrorNoNetwork");		
		// The blocking dialog appears only when the ad is mandatory and the game has not started;
		// otherwise the flow moves on as usual.
		if (bAdMandatory && iCurrPos == 0) sendUIMessage(GLO_APP_NAME + " requires a valid internet connection", UIHandler.UI_DIALOG_ERR_AND_EXIT);
		else {
			if (iCurrPos == 0 ) sendUIMessage("", UIHandler.UI_START_MAIN_GM);
			else sendUIMessage("", UIHandler.UI_EXIT);
		}
	}

	public static void vRetFE(int retNull) {
		vRetFE(true);
	}
	
	public static boolean vRetFE(boolean ok) {
        Intent myIntent = new Intent(ctx, EvsalinAdStart.class);
        // CLEAR_TOP removes any activities above an existing EvsalinAdStart in the task, ElmeVo
        // included.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        
        ctx.startActivity(myIntent);
     
        return true;
  }

	static class UIHandler extends Handler {
		private static final int SHOW_DIALOG_TOAST 	= 1;
		private static final int UI_START_MAIN_GM 	= 2;
		private static final int UI_DIALOG_ALERT 	= 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_EXIT 			= 5;

		/**
		 * The weak reference keeps queued messages from holding the activity alive after it
		 * finishes.
		 */
		private final WeakReference<EvsalinAdStart> mTarget;

		UIHandler(EvsalinAdStart target) {
			this.mTarget = new WeakReference<EvsalinAdStart>(target);
		}


		final void exitApp() {
			EvsalinAdStart target = mTarget.get();

			target.finish();
		}

		@Override
		public void handleMessage(Message msg) {            
			EvsalinAdStart target = mTarget.get();
			switch (msg.what) {
			case UI_START_MAIN_GM:
				target.nStart();
				break;
			case UI_EXIT:
				exitApp();
				break;
			case UI_DIALOG_ALERT:
				target.showAlert(msg.obj.toString());
				break;
			case UI_DIALOG_ERR_AND_EXIT:
				if (msg.obj.toString() == "") exitApp();
				else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target);

					alertDialogBuilder.setTitle(GLO_APP_NAME);
					alertDialogBuilder.setMessage(msg.obj.toString());
					// Not cancelable, so the back key cannot dismiss the dialog; only Ok, which
					// exits, closes it.
					alertDialogBuilder.setCancelable(false);
					// pressing Ok exits the application
					alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {						
							exitApp();
						}
					});

					alertDialogBuilder.show();
				}

				break;
			case SHOW_DIALOG_TOAST:
				target.showResultToast(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showResultToast(final String msg) {
		// runOnUiThread runs at once when already on the main thread, and otherwise posts to it.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(EvsalinAdStart.this, msg, Toast.LENGTH_LONG);
				toast.show();				
			}
		});		
	}


	private void showAlert(String msg) {
		// Any exception while building or showing the alert is swallowed, so a failed alert has no
		// effect.
		try {
			AlertDialog.Builder alertDialogBuilder = 
					new AlertDialog.Builder(this);

			alertDialogBuilder.setTitle(GLO_APP_NAME);
			alertDialogBuilder
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
				}
			});

			// show the dialog
			alertDialogBuilder.show();
		} catch (Exception e1) { }
	}    
}
