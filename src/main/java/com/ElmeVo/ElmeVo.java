/*
 * Runs the game's entry activity: it reads the screen size, prepares three sound players, loads a
 * saved '|'-separated record from SharedPreferences and splits it into topscore1. It then shows
 * one of four intro views, chosen by the exact pixel width. SaveGamedata1 writes a new record
 * under the same file and key that onCreate reads, so the next launch picks it up. When the
 * activity is destroyed, it stops the sounds and hands control back to EvsalinAdStart through its
 * static vRetFE.
 */
package com.ElmeVo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.evsalin.sdk.lib.and.EvsalinAdStart;

import java.util.Vector;

public class ElmeVo extends Activity {
	public IntroView320 introview320;
	public IntroView480 introview480;
	public IntroView800 introview800;
	public IntroView854 introview854;


	/**
	 * Set in onCreate to this activity; because it is static, it refers to the most recently
	 * created instance.
	 */
	public static Context context ;
	public ElmeVo midlet;
	
	/**
	 * Layout and stroke constants in which several names share a value: HCENTER and DOTTED are
	 * both 1, and SOLID and BASELINE are both 0, so only where a value is used tells which meaning
	 * applies.
	 */
	public static final int TOP     = 16;
	public static final int DOTTED  = 1;
	public static final int HCENTER = 1;
	public static final int DIALOG3 = 3;
	public static final int SOLID   = 0;
	public static final int RIGHT   = 8;
	public static final int LEFT    = 4;
	public static final int BOTTOM  = 32;
	public static final int BASELINE= 0;
	public static final int VCENTER = 2;
	
	public MediaPlayer introSound;
	public MediaPlayer mblastSound;
    public MediaPlayer mshotSound;
    
	String mode1data;
	boolean PAUSE=false;
	private final int TimerTime=60;
	boolean b_exit=true;
	boolean b_pause=false;
	/**
	 * Screen size in pixels from the default display, filled in onCreate; w alone picks the intro
	 * view.
	 */
	int w,h;
	String[] topscore1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        w = dm.widthPixels;
        h = dm.heightPixels;
        context=this;
        midlet=this;
        
        introSound=MediaPlayer.create(context, R.raw.intro);
        // Looping keeps the intro playing until onDestroy stops it.
        introSound.setLooping(true);
        mshotSound=MediaPlayer.create(context, R.raw.gun);
        mblastSound=MediaPlayer.create(context, R.raw.blast);
        introSound.setVolume(100.0f, 100.0f);
        mshotSound.setVolume(100.0f, 100.0f);
        mblastSound.setVolume(100.0f, 100.0f);
        
         // Mode 0 opens a private preferences file, readable only by this app.
         SharedPreferences preferences = getSharedPreferences("data1", 0);
	     mode1data=preferences.getString("gamemode1",null);
	     if(mode1data==null)
	     {   
	    	 // Five zero fields, which split turns into {"0","0","0","0","0"}.
	    	 mode1data="0|0|0|0|0";   
		     SharedPreferences.Editor editor = preferences.edit();
             editor.putString("gamemode1", mode1data);
             // commit writes before it returns, so the default is already stored when getdata
             // runs.
             editor.commit();   
	     }
	     // This must come after the default is filled in, because split calls length() on
	     // mode1data and would throw on null.
	     getdata();
	  // Only the widths 320, 480, 800 and 854 match; any other width leaves no content view set.
	  // Each case calls requestWindowFeature before setContentView, since the window feature must
	  // be requested before content is added.
	  switch(w)
	  {
	  case 320:
		  introview320=new IntroView320(context,midlet);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  setContentView(introview320);
		  break;
	  case 480:
		  introview480=new IntroView480(context,midlet);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  setContentView(introview480);
		   break;
	  case 800:
		  introview800=new IntroView800(context,midlet);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  setContentView(introview800);
		   break;
		   
	  case 854:
		 introview854=new IntroView854(context,midlet);
  		  requestWindowFeature(Window.FEATURE_NO_TITLE);
  		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
  		  setContentView(introview854);
		  break;
	  }  
        
    }
	private void getdata()
	{
		// topscore1 keeps the fields in stored order, with empty fields dropped by split.
		topscore1=split(mode1data);  
    }
	/**
	 * Replaces the whole stored string. The caller passes the '|'-joined form that split takes
	 * back apart.
	 */
	public void SaveGamedata1(String data)
	{ 
		 SharedPreferences preferences = getSharedPreferences("data1", 0);
	     SharedPreferences.Editor editor = preferences.edit();
         editor.putString("gamemode1", data);
         editor.commit();
	  
	}
 /**
  * Scans once and emits the text between '|' separators, skipping empty pieces. For example,
  * "3||7|" gives {"3","7"}: the '|' at index 1 adds "3"; the '|' at index 2 finds tokenStart ==
  * newEnd == 2 and adds nothing; the '|' at index 4 adds "7"; tokenStart then equals the length,
  * so no tail is added. An empty string yields an empty array, and null throws at s.length().
  */
 public String[] split(String s) 
 {
	 int i=0;
	    int len = s.length();
	    char c;
	    int tokenStart=0, tokenEnd = -1;
	    Vector v = new Vector();
	     for (; i < len; i++) {
	         c = s.charAt(i);
	         if (c == '|') {
	            tokenEnd = i+1;
	         }
	         // tokenEnd is positive only on the step where a '|' was just seen, because it is
	         // reset to -1 after each use.
	         if (tokenEnd > 0) {
	            int newEnd = tokenEnd;
	            if (c == '|') {
	               newEnd--;
	            }
	            if (tokenStart < newEnd) {
	               v.addElement(s.substring(tokenStart, newEnd));
	            }
	            tokenStart = tokenEnd;
	            tokenEnd = -1;
	         }
	     }
	     // Adds the text after the last separator, which no '|' closes.
	     if (tokenStart < s.length()) {
	        v.addElement(s.substring(tokenStart, s.length()));
	     }
	     String[] ret = new String[v.size()];
	     v.copyInto(ret);
	     return ret;
  }
   /**
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
            super.onStart();
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
            super.onStop();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
            super.onResume();
    }

    /**
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
            super.onRestart();
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
            super.onPause();
    }
    /**
     * Stops the intro and shot sounds, then returns to EvsalinAdStart through vRetFE so the
     * end-of-game ad can show.
     */
    @Override
    protected void onDestroy() {
            super.onDestroy();
            introSound.stop();
            mshotSound.stop();
            System.gc();
            // The int overload ignores its argument and relaunches EvsalinAdStart through the
            // static context.
            EvsalinAdStart.vRetFE(0);
            finish();
    	}
}
