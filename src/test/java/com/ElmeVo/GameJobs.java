/*
 * Describes the game's behaviour once, and each subclass runs it on one screen width with its own
 * Robolectric qualifiers. Each test builds a Game and forces view fields by reflection, such as
 * "state", "pause" and model fields. It steps the world with tick while the view's timer is
 * frozen. It then checks fields, drawn pixels, drawn strings and the saved scores. Buttons are
 * found by their exact colour at the right edge, which needs the real pixels of the NATIVE
 * graphics mode.
 */
package com.ElmeVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.evsalin.sdk.lib.and.EvsalinAdStart;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The game's jobs, each run on the screen of the subclass. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameJobs {
	/**
	 * These must equal the view's paint colours exactly, because buttons() and the pause-button
	 * check compare pixels for equality.
	 */
	static final int MENU_BUTTON = Color.rgb(30, 60, 160), PAUSE = Color.rgb(60, 60, 140), PLAY = Color.rgb(0, 110, 60);

	/**
	 * Chooses the IntroView class by name, and at 800 or more it also sets the display width.
	 */
	final int width;

	GameJobs(int width) {
		this.width = width;
	}

	/** A game in play, its world stepped by the test alone. */
	Game playing(String scores) {
		Game g = new Game(width, scores);
		// State 102 is the in-play state this helper starts from; freezing afterwards keeps the
		// timer from moving the world between ticks.
		g.set("state", 102);
		g.freeze();
		return g;
	}

	static void tapInside(Game g, int[] button) {
		// Buttons come as {left, top, right, bottom}, so the point (left+1, top+1) lies just
		// inside; for {100, 40, 426, 70} it taps (101, 41).
		g.tap(button[0] + 1, button[1] + 1);
	}

	static void tapInsideFarCorner(Game g, int[] button) {
		// Taps just inside the bottom-right corner, (425, 69) for the button above, to show that
		// the whole button area responds.
		g.tap(button[2] - 1, button[3] - 1);
	}

	/** Steps the world until the condition holds, failing after max steps. */
	static void tickUntil(Game g, int max, java.util.function.BooleanSupplier done) {
		// Stops as soon as the condition holds, so at most max ticks run; the assert catches the
		// case where max ran out, and with max 0 the condition is only checked.
		for (int k = 0; k < max && !done.getAsBoolean(); k++) g.tick(1);
		assertTrue("not reached in " + max + " steps", done.getAsBoolean());
	}

	/** Exit returns to the ad screen through vRetFE. */
	static void assertExitReachesTheAdScreen(Game g) {
		// Exit is shown by the next start from the ad controller naming the ad activity.
		assertEquals(EvsalinAdStart.class.getName(), Game.started(g.ad).getComponent().getClassName());
	}

	@Test
	public void startLoadsThenAsksForSoundThenShowsIntroAndMenu() {
		Game g = new Game(width, null);
		// A first run with no saved scores stores five zeros.
		assertEquals("0|0|0|0|0", Game.scores());
		assertEquals("IntroView" + width, g.view.getClass().getSimpleName());
		assertTrue(g.game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, g.game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int frames = 0;
		boolean barDrawn = false;
		// Each pixels() call draws one frame, which moves the loading on; up to 100 frames are
		// drawn until state leaves 0, and a red pixel in any of them counts as the bar.
		while (g.i("state") == 0 && frames++ < 100)
			barDrawn |= Arrays.stream(pixels(g)).anyMatch(p -> p == Color.RED);
		assertTrue(barDrawn);
		// State -2 is the state reached once loading ends, and it is where the sound choice is
		// made.
		assertEquals(-2, g.i("state"));

		// A tap at the bottom-left sets sound to 1, and the bottom-right tap later sets it to 0.
		g.tap(2, g.h - 2);
		assertEquals(1, g.i("sound"));
		assertEquals(-3, g.i("state"));
		// Playback is checked only after one frame has been drawn in state -3.
		g.frame();
		assertTrue(g.game.introSound.isPlaying());
		g.tap(g.w / 2, g.h / 2);
		assertEquals(1, g.i("state"));
		// With sound on, the menu offers the opposite choice, "Sound Off".
		assertTrue(g.texts().contains("Sound Off"));

		// Going back to -2 lets the other choice be tried in the same game.
		g.set("state", -2);
		g.tap(g.w - 2, g.h - 2);
		assertEquals(0, g.i("sound"));
		assertEquals(-3, g.i("state"));
		g.frame();
		assertFalse(g.game.introSound.isPlaying());
		g.tap(g.w / 2, g.h / 2);
		assertTrue(g.texts().contains("Sound On"));
	}

	static int[] pixels(Game g) {
		// The copy is row-major with stride w, so pixel (x, y) is at y*w + x.
		int[] p = new int[g.w * g.h];
		g.frame().getPixels(p, 0, g.w, 0, 0, g.w, g.h);
		return p;
	}

	@Test
	public void eachDrawnMenuButtonDoesItsJob() {
		// Five distinct saved scores let the score screen's drawn strings be matched one by one.
		Game g = new Game(width, "50|40|30|20|10");
		g.set("state", 1);
		List<int[]> rows = g.buttons(MENU_BUTTON);
		// Six menu rows are drawn; the first five are checked against screens, and the sixth is
		// exit.
		assertEquals(6, rows.size());
		assertTrue(g.texts().stream().anyMatch(label -> label.startsWith("About")));
		// Gives the state each row leads to; -1 marks the sound row, which only flips the label in
		// menu[2] and the sound flag.
		int[] screens = { 10, 11, -1, 13, 14 };
		for (int r = 0; r < 5; r++) {
			for (boolean far : new boolean[] { false, true }) {
				g.set("state", 1);
				// The label is read before the tap: if it was "Sound On", sound was off and must
				// read 1 afterwards.
				String sound = ((String[]) g.get("menu"))[2];
				if (far) tapInsideFarCorner(g, rows.get(r));
				else tapInside(g, rows.get(r));
				if (screens[r] < 0) {
					assertNotEquals(sound, ((String[]) g.get("menu"))[2]);
					assertEquals(sound.equals("Sound On") ? 1 : 0, g.i("sound"));
					continue;
				}
				assertEquals(screens[r], g.i("state"));
				if (screens[r] == 13) assertTrue(g.texts().containsAll(Arrays.asList("50", "40", "30", "20", "10")));
				// The screen of state 10 leads on to 101 instead of back to the menu.
				if (screens[r] == 10) {
					g.tap(g.w / 2, g.h / 2);
					assertEquals(101, g.i("state"));
					continue;
				}
				g.tap(g.w / 2, g.h / 2);
				assertEquals(1, g.i("state"));
			}
		}
		g.set("state", 1);
		tapInsideFarCorner(g, rows.get(5));
		assertExitReachesTheAdScreen(g);
	}

	@Test
	public void tapAndDragAimAndTheGunFiresAtTheAimByItself() {
		Game g = playing(null);
		g.tap(g.w / 3, g.h / 2);
		// A single tap moves the aim to the tap point.
		assertEquals(g.w / 3, g.i("gun.x"));
		assertEquals(g.h / 2, g.i("gun.y"));

		g.call("soldierPool.creatSoldier", g.w / 2);
		// The drag waits until the soldier reaches phase 2, and then the aim follows an
		// ACTION_MOVE onto him.
		tickUntil(g, 300, () -> g.i("soldierPool.soldier.0.phase") == 2);
		int sx = g.i("soldierPool.soldier.0.x"), sy = g.i("soldierPool.soldier.0.y");
		g.touch(MotionEvent.ACTION_MOVE, sx, sy);
		assertEquals(sx, g.i("gun.x"));
		assertEquals(sy, g.i("gun.y"));

		g.frame();
		// The view fires with no tap: within three ticks bullet 0 sits on the soldier, who reaches
		// phase 20 and counts as one kill worth 10.
		g.tick(3);
		assertEquals(20, g.i("soldierPool.soldier.0.phase"));
		assertEquals(1, g.i("model.kills"));
		assertEquals(10, g.i("model.score"));
		assertEquals(1, g.i("model.num_enemy"));
		assertEquals(sx, g.i("bulletPool.bullet.0.x"));
		assertEquals(sy, g.i("bulletPool.bullet.0.y"));
	}

	void shootAt(Game g, int x, int y) {
		// Sets the aim and calls shoot directly, so the hit is judged at once, without ticks or
		// touches.
		g.set("gun.x", x);
		g.set("gun.y", y);
		g.call("gun.shoot");
	}

	/** Where a shot hits the plane in each of its three sizes. */
	static final int[] PLANE_CENTRE = { 1, 2, 4 };

	@Test
	public void fromLevelTwoAPlaneDropsABombAndPlanesBombsAndGrenadesScoreWhenHit() {
		Game g = playing(null);
		g.call("grenadePool.addGrenade", g.w - 60, g.h / 2);
		// A shot 3 to the right of the grenade and 6 above it still hits, for 5 points.
		shootAt(g, g.w - 57, g.h / 2 - 6);
		assertEquals(4, g.i("grenadePool.grenade.0.phase"));
		assertEquals(5, g.i("model.score"));
		assertEquals(1, g.i("model.num_grenades"));

		g.set("model.level", 1);
		// 54 kills at level 1 raises the level; the values used here follow 27 times the next
		// level: 27 at level 0, 54 at level 1 and 243 at level 8.
		g.set("model.kills", 54);
		tickUntil(g, 20, () -> g.i("model.level") == 2);
		// The level-up leaves the in-play state, so 102 is forced back before the plane is
		// awaited.
		g.set("state", 102);
		tickUntil(g, 300, () -> g.i("airplane.phase") == 1);
		// bomb.y is halved for screen comparison, here and at the shot: a bomb.y of 180 is row 90,
		// which is more than 30 below a plane at 50.
		tickUntil(g, 300, () -> g.i("bomb.phase") == 1 && (g.i("bomb.y") >> 1) - g.i("airplane.y") > 30);
		assertEquals(g.i("airplane.x"), g.i("bomb.x"));
		shootAt(g, g.i("bomb.x"), g.i("bomb.y") >> 1);
		assertEquals(3, g.i("bomb.phase"));
		// The bomb adds 5, taking the score from 5 to 10.
		assertEquals(10, g.i("model.score"));
		assertEquals(1, g.i("model.num_bombs"));

		g.set("airplane.life", 2);
		shootAt(g, g.i("airplane.x"), g.i("airplane.y") + PLANE_CENTRE[g.i("airplane.state")]);
		// With life 2, the first hit scores nothing; the second downs the plane for 40 more.
		assertEquals(10, g.i("model.score"));
		shootAt(g, g.i("airplane.x"), g.i("airplane.y") + PLANE_CENTRE[g.i("airplane.state")]);
		assertEquals(0, g.i("airplane.phase"));
		assertEquals(50, g.i("model.score"));
		assertEquals(1, g.i("model.num_planes"));
		// The kills were reset to 0 by the earlier level-up.
		assertEquals(0, g.i("model.kills"));
	}

	@Test
	public void carriersLandSoldiersWhoAdvanceAndThrowGrenades() {
		Game g = playing(null);
		for (int c = 0; c < 2; c++) {
			String carrier = "troopCarrierPool.troopCarrier." + c;
			tickUntil(g, 2000, () -> g.i(carrier + ".phase") >= 6);
			assertEquals(0, g.i(carrier + ".soldierNo"));
			if (c == 0) {
				int landed = g.i("soldierPool.soldier.8.y");
				g.tick(10);
				assertTrue(g.i("soldierPool.soldier.8.y") > landed);
			}
			int[] last = new int[1];
			tickUntil(g, 2000, () -> {
				last[0] = g.i(carrier + ".x");
				return g.i(carrier + ".phase") == 0;
			});
			assertTrue(carrier + " left at x=" + last[0], last[0] < 0 || last[0] > g.w);
		}
		assertTrue(g.i("soldierPool.index") >= 18);
		for (int k = 0; k < 18; k++) assertNotEquals(0, g.i("soldierPool.soldier." + k + ".phase"));
		tickUntil(g, 200, () -> g.i("grenadePool.grenade.0.phase") != 0);
	}

	void land(Game g, String part, int phase) {
		tickUntil(g, 500, () -> g.i(part + ".phase") == phase);
	}

	@Test
	public void lostGrenadesAndBombsCostLivesThenGameOverSavesTheScore() throws InterruptedException {
		Game g = playing("40|30|20|10|5");
		g.call("grenadePool.addGrenade", g.w / 2, g.h / 2);
		land(g, "grenadePool.grenade.0", 3);
		// After this grenade lands the gun's life reads 10, and play goes on with gamestate 0.
		assertEquals(10, g.i("gun.life"));
		assertEquals(0, g.i("gamestate"));

		g.set("gun.life", 1);
		g.call("bomb.init", g.w / 2, 20);
		land(g, "bomb", 2);
		// A bomb landing at 1 life leaves 0 and sets gamestate to 1.
		assertEquals(0, g.i("gun.life"));
		assertEquals(1, g.i("gamestate"));

		g.set("gamestate", 0);
		g.set("gun.life", 1);
		g.call("grenadePool.addGrenade", g.w / 2, g.h / 2);
		g.tick(5);
		// Slot 0 is reused, and the new grenade stays in phase 1 after five ticks.
		assertEquals("a reused grenade is held for six ticks", 1, g.i("grenadePool.grenade.0.phase"));
		land(g, "grenadePool.grenade.0", 3);
		assertEquals(1, g.i("gamestate"));
		// Unpausing leaves game over as the only thing that can hold the timer still.
		g.set("pause", false);
		int over = g.i("model.tCount");
		Thread.sleep(400);
		assertEquals("the timer moves no world after game over", over, g.i("model.tCount"));
		// A score of 15 enters fourth: 40|30|20|10|5 becomes 40|30|20|15|10, and the 5 drops out.
		g.set("model.score", 15);
		g.frame();
		g.tap(g.w / 2, g.h / 2);
		assertEquals(1, g.i("state"));
		assertEquals("40|30|20|15|10", Game.scores());
		assertTrue(g.texts().contains("SCORE CARD"));

		g.set("state", 102);
		g.set("model.score", 10);
		g.tap(g.w / 2, g.h / 2);
		// A second game over with 10, equal to the lowest kept score, leaves the list unchanged.
		assertEquals("40|30|20|15|10", Game.scores());
	}

	@Test
	public void enoughKillsOnAClearFieldLevelUpAndLevelNineIsAllClear() {
		Game g = playing("40|30|20|10|5");
		g.set("model.kills", 27);
		g.call("grenadePool.addGrenade", g.w / 2, g.h / 2);
		g.tick(1);
		// A grenade still on the field holds back the level-up that 27 kills would give.
		assertEquals(102, g.i("state"));
		tickUntil(g, 500, () -> g.i("state") == 101);
		assertEquals(1, g.i("model.level"));
		assertEquals(0, g.i("model.kills"));
		// The level-up screen returns to play after 11 drawn frames.
		for (int f = 0; f < 11; f++) g.frame();
		assertEquals(102, g.i("state"));

		g.set("model.level", 8);
		g.set("model.kills", 243);
		g.set("model.score", 25);
		g.tick(1);
		// Reaching the kills for level 9 from level 8 gives state 112 instead of a level-up
		// screen.
		assertEquals(112, g.i("state"));
		g.tap(g.w / 2, g.h / 2);
		assertEquals(1, g.i("state"));
		assertEquals(1, g.i("scorecardable"));
		// The score of 25 enters third.
		assertEquals("40|30|25|20|10", Game.scores());
	}

	@Test
	public void pauseButtonTogglesAndBackOpensThePauseMenu() throws InterruptedException {
		Game g = new Game(width, null);
		g.set("state", 102);
		// The pause button is at the top-left, and its colour shows the toggle: PAUSE while
		// playing, PLAY while paused.
		assertEquals(PAUSE, g.frame().getPixel(2, 2));
		g.tap(2, 2);
		assertTrue((Boolean) g.get("pause"));
		assertEquals(PLAY, g.frame().getPixel(2, 2));
		// The view's timer runs on real time, so sleeps are used; the first one lets a step
		// already under way end before the count is read.
		Thread.sleep(150);
		int frozen = g.i("model.tCount");
		Thread.sleep(400);
		assertEquals(frozen, g.i("model.tCount"));
		g.tap(2, 2);
		assertFalse((Boolean) g.get("pause"));
		Thread.sleep(400);
		assertTrue(g.i("model.tCount") > frozen);

		g.tap(g.w - 2, 2);
		// The top-right tap opens pause menu 111 and sets pause.
		assertEquals(111, g.i("state"));
		assertTrue((Boolean) g.get("pause"));
		List<int[]> rows = g.buttons(MENU_BUTTON);
		assertEquals(4, rows.size());
		// Rows lead to play, to state 10 and to the menu; the first two also clear pause, and the
		// fourth row is exit.
		int[] next = { 102, 10, 1 };
		for (int r = 0; r < 3; r++) {
			g.set("state", 111);
			g.set("pause", true);
			tapInside(g, rows.get(r));
			assertEquals(next[r], g.i("state"));
			if (r == 1) g.frame();
			if (r < 2) assertFalse((Boolean) g.get("pause"));
		}
		g.set("state", 111);
		tapInsideFarCorner(g, rows.get(3));
		assertExitReachesTheAdScreen(g);

		g.set("state", 102);
		g.set("pause", false);
		// Destroying the activity while it is playing and unpaused must stop the timer.
		g.gameController.destroy();
		int stopped = g.i("model.tCount");
		Thread.sleep(400);
		assertEquals("the timer stops with the game", stopped, g.i("model.tCount"));
	}
}
