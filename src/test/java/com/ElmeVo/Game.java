package com.ElmeVo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evsalin.sdk.lib.and.EvsalinAdStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the game on one screen as the ad screen does, and drives its view as a player would. */
class Game {
	final ActivityController<EvsalinAdStart> ad;
	final ActivityController<ElmeVo> gameController;
	final ElmeVo game;
	final View view;
	final int w, h;

	/**
	 * A device with the screen of the test's qualifiers at the given width, that can decode the
	 * sounds; the scores, if given, are those a former run saved.
	 */
	Game(int width, String scores) {
		// Only widths from 800 up set the display; narrower screens get their width from the test
		// class's qualifiers.
		if (width >= 800) shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(width);
		// Every sound reports a 1000 ms length and no preparation delay, so it loads and can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// commit, not apply, so the scores are written before the game reads them.
		if (scores != null) prefs().edit().putString("gamemode1", scores).commit();
		try {
			// The view's statics start as in a new process.
			for (String name : new String[] { "state", "scorecardable" })
				field(Class.forName("com.ElmeVo.IntroView" + width), name).set(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ad = adScreen();
		// Sixteen seconds lets the start ad complete, so the ad screen has started the game.
		idle(16);
		gameController = Robolectric.buildActivity(ElmeVo.class, started(ad)).setup();
		game = gameController.get();
		view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		w = game.w;
		h = game.h;
	}

	/** The intent that the device's launcher sends, as the manifest declares it. */
	static Intent launcher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ElmeVo");
		// Fails at once if the manifest's launcher is anything but the ad screen.
		if (!EvsalinAdStart.class.getName().equals(launch.getComponent().getClassName()))
			throw new AssertionError("the launcher starts " + launch.getComponent());
		return launch;
	}

	/** The ad screen as the launcher starts it. */
	static ActivityController<EvsalinAdStart> adScreen() {
		return Robolectric.buildActivity(EvsalinAdStart.class, launcher()).setup();
	}

	/** The next activity that the app started, or null. */
	static Intent started(ActivityController<?> from) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the next
		// one or null.
		return shadowOf(from.get()).getNextStartedActivity();
	}

	static void idle(int seconds) {
		// This moves the looper's clock on by that time and runs every task due by then.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("data1", 0);
	}

	/** The saved top five. */
	static String scores() {
		return prefs().getString("gamemode1", null);
	}

	/** The strings that the next frame draws. */
	List<String> texts() {
		List<String> out = new ArrayList<>();
		// The canvas records each string before it draws it.
		view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return out;
	}

	/** The drawn buttons of one colour that end at the right edge: {left, top, right, bottom}. */
	List<int[]> buttons(int color) {
		Bitmap b = frame();
		List<int[]> found = new ArrayList<>();
		for (int y = 0; y < h; y++) {
			// Only column w-3 is scanned, so a button must reach within three pixels of the right
			// edge.
			if (b.getPixel(w - 3, y) != color) continue;
			int top = y, left = w - 3;
			while (y < h && b.getPixel(w - 3, y) == color) y++;
			while (left > 0 && b.getPixel(left - 1, top + 1) == color) left--;
			// right is always w-1, so a tap at the far corner lands one pixel in from the screen
			// edge.
			found.add(new int[] { left, top, w - 1, y - 1 });
		}
		return found;
	}

	/** Reads a field, following a dotted path such as "model.kills" or "gun.x". */
	Object get(String path) {
		Object o = view;
		for (String name : path.split("\\.")) o = read(o, name);
		return o;
	}

	int i(String path) {
		return (Integer) get(path);
	}

	/** The object that holds the last name of a path. */
	Object owner(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? view : get(path.substring(0, dot));
	}

	static String last(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	void set(String path, Object value) {
		Object owner = owner(path);
		try {
			field(owner.getClass(), last(path)).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object read(Object o, String name) {
		try {
			// A numeric part indexes an array, so "soldier.0.x" reads element 0.
			if (o.getClass().isArray()) return java.lang.reflect.Array.get(o, Integer.parseInt(name));
			return field(o.getClass(), name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// getDeclaredField sees only the class's own fields, not inherited ones.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Calls a no-argument or int-argument method on the object at a path: "model.levelup". */
	Object call(String path, Object... args) {
		Object owner = owner(path);
		try {
			// The first declared method with that name and argument count is used, so overloads
			// with the same count are not told apart.
			for (Method m : owner.getClass().getDeclaredMethods())
				if (m.getName().equals(last(path)) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(owner, args);
				}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no method " + path);
	}

	/** Stops the view's timer from moving the world, so that the test steps it with tick. */
	void freeze() {
		set("pause", true);
	}

	/** One step of the world, in the order of the view's RepaintTask. */
	void tick(int n) {
		for (int k = 0; k < n; k++) {
			call("model.levelControl");
			for (String part : new String[] { "troopCarrierPool", "soldierPool", "gun", "bulletPool", "grenadePool",
					"airplane", "bomb" })
				call(part + ".move");
		}
	}

	Bitmap frame() {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
