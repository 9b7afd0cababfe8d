/*
 * Runs a touch-driven shooting game on one Android view. The static field state drives a
 * screen-state machine that picks what paint draws and how onTouchEvent reacts, walking from a
 * loading bar through a sound prompt, an intro and a menu into play. A Timer fires RepaintTask
 * every 100 ms; during play it runs Model's spawn and level logic, moves every pool of world
 * objects, and then asks the view to redraw. Carriers land soldiers, soldiers throw grenades and a
 * plane drops a bomb, and each grenade or bomb that reaches the ground costs the gun one life. The
 * gun fires on its own tick cycle, and Model.check turns each shot into hits, score and a bullet
 * mark.
 */
package com.ElmeVo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class IntroView320 extends View {

	/**
	 * sound is 1 when on and 0 when off; every start of the intro, shot and blast sounds checks
	 * it.
	 */
	public int sound, count, level, menuIndex, levelslt;
	/**
	 * state is static and is also written by Model.levelup on the timer thread to switch to the
	 * level-up or success screen; its default of 0 makes the loading bar the first screen.
	 * scorecardable set to 1 makes the menu overlay the score card.
	 */
	public static int game, scorecardable, state;
	public int score;
	int menuSelectIndex;
	int tmpmenuSelectIndex;
	/**
	 * Labels in row order; onTouchEvent hit-tests rows by position, so the labels decide only what
	 * is shown. menu[2] names the action a tap will take, not the current sound setting.
	 */
	String[] menu = { "Start Game", "Instructions", "Sound On", "Top Score",
			"About", "Exit" };
	/**
	 * Labels of the pause menu shown in state 111, in the same order as its hit rows.
	 */
	String[] tmpmenu = { "Continue", "New Game", "Main Menu", "Exit" };

	String[] text;
	public int strPages;
	public int page;
	public int tmpIndex;
	// game
	public static Bitmap loading, soundable, intro, menubg, mbtn0, mbtn1, btn0,
			btn1, btn_yes0, btn_yes1, btn_no0, btn_no1, img_gameover, img_back0,
			img_back1, img_play0, img_play1, img_pause0, img_pause1;

	public static Bitmap[] img_num;
	public static Bitmap[] img_gamebg;
	public static Bitmap[] img_levelNum, img_blast, img_planeBlast,
			img_enemy, img_boat;
	public static Bitmap[] img_plane;
	public static Bitmap[] img_grenade, img_w;
	public static Bitmap img_panel, img_dash, img_health, img_fire, img_level;
	public static Bitmap img_target, img_airplane, img_bombs, img_grenades,
			img_barb, img_barb1, img_s, img_t, img_gun, img_rocket, img_soldier;

	/**
	 * 0 is live play and 1 is game over; Bomb.gunDamage and Grenade.move set 1 when gun life
	 * reaches 0, which also stops RepaintTask moving the world.
	 */
	public int gamestate;
	String[] instrutext;

	/**
	 * The static helpers below use this shared brush and need it non-null, so they work only after
	 * the first onDraw has built it.
	 */
	public static Paint paint = null;
	public static Paint paintg = null;

	public Resources res;

	public Gun gun;
	Random random;

	public GrenadePool grenadePool;
	public Bomb bomb;
	public SoldierPool soldierPool;
	public TroopCarrierPool troopCarrierPool;
	public Airplane airplane;
	public Model model;
	public BulletPool bulletPool;
	/**
	 * Freezes the world in RepaintTask and swaps the pause icon for the play icon; it is separate
	 * from midlet.PAUSE, which paintgame checks.
	 */
	public boolean pause;
	private Timer timer;
	ElmeVo midlet;
	/**
	 * Screen size copied from the host; layout offsets and hit boxes are measured from it, mostly
	 * from the right and bottom edges.
	 */
	int w, h;

	/**
	 * Builds the world objects, decodes every image into the static fields, fills the about and
	 * instruction text, and starts the 100 ms timer.
	 */
	public IntroView320(Context c, ElmeVo ablazing) {
		super(c);
		midlet = ablazing;
		w = midlet.w;
		h = midlet.h;

		pause = false;
		res = c.getResources();
		gun = new Gun();
		random = new Random();

		grenadePool = new GrenadePool();
		bomb = new Bomb();

		// The soldier pool gets the grenade pool so soldiers can throw, the carrier pool gets the
		// soldier pool so landings spawn soldiers, and the plane gets the bomb it drops; init
		// rebuilds this same wiring.
		soldierPool = new SoldierPool(grenadePool);
		troopCarrierPool = new TroopCarrierPool(soldierPool);
		airplane = new Airplane(bomb);
		model = new Model();
		bulletPool = new BulletPool();
		model.start();

		loading = BitmapFactory.decodeResource(res, R.drawable.loading);
		soundable = BitmapFactory.decodeResource(res, R.drawable.ensound);
		intro = BitmapFactory.decodeResource(res, R.drawable.intro);
		menubg = BitmapFactory.decodeResource(res, R.drawable.menubg);
		mbtn0 = BitmapFactory.decodeResource(res, R.drawable.mbtn_0);

		mbtn1 = BitmapFactory.decodeResource(res, R.drawable.mbtn_1);
		btn0 = BitmapFactory.decodeResource(res, R.drawable.btn_0);
		btn1 = BitmapFactory.decodeResource(res, R.drawable.btn_1);
		btn_yes0 = BitmapFactory.decodeResource(res, R.drawable.btn_yes0);
		btn_yes1 = BitmapFactory.decodeResource(res, R.drawable.btn_yes1);
		btn_no0 = BitmapFactory.decodeResource(res, R.drawable.btn_no0);
		btn_no1 = BitmapFactory.decodeResource(res, R.drawable.btn_no1);

		// Digit images indexed by digit value, read by paintNum.
		img_num = new Bitmap[10];

		img_num[0] = BitmapFactory.decodeResource(res, R.drawable.no0);
		img_num[1] = BitmapFactory.decodeResource(res, R.drawable.no1);
		img_num[2] = BitmapFactory.decodeResource(res, R.drawable.no2);
		img_num[3] = BitmapFactory.decodeResource(res, R.drawable.no3);
		img_num[4] = BitmapFactory.decodeResource(res, R.drawable.no4);
		img_num[5] = BitmapFactory.decodeResource(res, R.drawable.no5);
		img_num[6] = BitmapFactory.decodeResource(res, R.drawable.no6);
		img_num[7] = BitmapFactory.decodeResource(res, R.drawable.no7);
		img_num[8] = BitmapFactory.decodeResource(res, R.drawable.no8);
		img_num[9] = BitmapFactory.decodeResource(res, R.drawable.no9);

		img_panel = BitmapFactory.decodeResource(res, R.drawable.panel);
		img_dash = BitmapFactory.decodeResource(res, R.drawable.dash);
		img_health = BitmapFactory.decodeResource(res, R.drawable.health);

		img_gamebg = new Bitmap[2];
		img_gamebg[0] = BitmapFactory.decodeResource(res, R.drawable.bg1);
		img_gamebg[1] = BitmapFactory.decodeResource(res, R.drawable.bg2);

		img_barb = BitmapFactory.decodeResource(res, R.drawable.barb);
		img_barb1 = BitmapFactory.decodeResource(res, R.drawable.barb_1);

		img_gun = BitmapFactory.decodeResource(res, R.drawable.gun);
		img_target = BitmapFactory.decodeResource(res, R.drawable.target);
		img_fire = BitmapFactory.decodeResource(res, R.drawable.fire);

		img_s = BitmapFactory.decodeResource(res, R.drawable.s);
		img_t = BitmapFactory.decodeResource(res, R.drawable.t);

		img_w = new Bitmap[5];
		img_w[0] = BitmapFactory.decodeResource(res, R.drawable.w0);
		img_w[1] = BitmapFactory.decodeResource(res, R.drawable.w1);
		img_w[2] = BitmapFactory.decodeResource(res, R.drawable.w2);
		img_w[3] = BitmapFactory.decodeResource(res, R.drawable.w3);
		img_w[4] = BitmapFactory.decodeResource(res, R.drawable.w4);
		// Soldier frames, seven per size step, indexed as state + size * 7 in paintEnemy.
		img_enemy = new Bitmap[30];
		// Carrier frames indexed by TroopCarrier.state 0..5; state 6 reuses frame 3.
		img_boat = new Bitmap[6];

		img_enemy[0] = BitmapFactory.decodeResource(res, R.drawable.enemy0);
		img_enemy[1] = BitmapFactory.decodeResource(res, R.drawable.enemy1);
		img_enemy[2] = BitmapFactory.decodeResource(res, R.drawable.enemy2);
		img_enemy[3] = BitmapFactory.decodeResource(res, R.drawable.enemy3);
		img_enemy[4] = BitmapFactory.decodeResource(res, R.drawable.enemy4);
		img_enemy[5] = BitmapFactory.decodeResource(res, R.drawable.enemy5);
		img_enemy[6] = BitmapFactory.decodeResource(res, R.drawable.enemy6);
		img_enemy[7] = BitmapFactory.decodeResource(res, R.drawable.enemy7);
		img_enemy[8] = BitmapFactory.decodeResource(res, R.drawable.enemy8);
		img_enemy[9] = BitmapFactory.decodeResource(res, R.drawable.enemy9);
		img_enemy[10] = BitmapFactory.decodeResource(res, R.drawable.enemy10);
		img_enemy[11] = BitmapFactory.decodeResource(res, R.drawable.enemy11);
		img_enemy[12] = BitmapFactory.decodeResource(res, R.drawable.enemy12);
		img_enemy[13] = BitmapFactory.decodeResource(res, R.drawable.enemy13);
		img_enemy[14] = BitmapFactory.decodeResource(res, R.drawable.enemy14);
		img_enemy[15] = BitmapFactory.decodeResource(res, R.drawable.enemy15);
		img_enemy[16] = BitmapFactory.decodeResource(res, R.drawable.enemy16);
		img_enemy[17] = BitmapFactory.decodeResource(res, R.drawable.enemy17);
		img_enemy[18] = BitmapFactory.decodeResource(res, R.drawable.enemy18);
		img_enemy[19] = BitmapFactory.decodeResource(res, R.drawable.enemy19);
		img_enemy[20] = BitmapFactory.decodeResource(res, R.drawable.enemy20);
		img_enemy[21] = BitmapFactory.decodeResource(res, R.drawable.enemy21);
		img_enemy[22] = BitmapFactory.decodeResource(res, R.drawable.enemy22);
		img_enemy[23] = BitmapFactory.decodeResource(res, R.drawable.enemy23);
		img_enemy[24] = BitmapFactory.decodeResource(res, R.drawable.enemy24);
		img_enemy[25] = BitmapFactory.decodeResource(res, R.drawable.enemy25);
		img_enemy[26] = BitmapFactory.decodeResource(res, R.drawable.enemy26);
		img_enemy[27] = BitmapFactory.decodeResource(res, R.drawable.enemy27);
		img_enemy[28] = BitmapFactory.decodeResource(res, R.drawable.enemy28);
		img_enemy[29] = BitmapFactory.decodeResource(res, R.drawable.enemy29);

		img_boat[0] = BitmapFactory.decodeResource(res, R.drawable.boat0);
		img_boat[1] = BitmapFactory.decodeResource(res, R.drawable.boat1);
		img_boat[2] = BitmapFactory.decodeResource(res, R.drawable.boat2);
		img_boat[3] = BitmapFactory.decodeResource(res, R.drawable.boat3);
		img_boat[4] = BitmapFactory.decodeResource(res, R.drawable.boat4);
		img_boat[5] = BitmapFactory.decodeResource(res, R.drawable.boat5);

		// Grenade frames: 0 while held, 1..3 for the spin while flying.
		img_grenade = new Bitmap[4];
		img_grenade[0] = BitmapFactory.decodeResource(res, R.drawable.weapon1);
		img_grenade[1] = BitmapFactory.decodeResource(res, R.drawable.weapon2);
		img_grenade[2] = BitmapFactory.decodeResource(res, R.drawable.weapon3);
		img_grenade[3] = BitmapFactory.decodeResource(res, R.drawable.weapon4);

		// Plane frames chosen by Airplane.getSize, larger as the plane comes lower.
		img_plane = new Bitmap[3];
		img_plane[0] = BitmapFactory.decodeResource(res, R.drawable.plane0);
		img_plane[1] = BitmapFactory.decodeResource(res, R.drawable.plane1);
		img_plane[2] = BitmapFactory.decodeResource(res, R.drawable.plane2);
		img_rocket = BitmapFactory.decodeResource(res, R.drawable.rocket);
		img_soldier = BitmapFactory.decodeResource(res, R.drawable.enemy);
		img_airplane = BitmapFactory.decodeResource(res, R.drawable.planes);
		img_bombs = BitmapFactory.decodeResource(res, R.drawable.bombs);
		img_grenades = BitmapFactory.decodeResource(res, R.drawable.grenades);
		// Ground blast frames, picked by half the blast state, so states 0..6 map to frames 0..3.
		img_blast = new Bitmap[4];
		img_blast[0] = BitmapFactory.decodeResource(res, R.drawable.blast0);
		img_blast[1] = BitmapFactory.decodeResource(res, R.drawable.blast1);
		img_blast[2] = BitmapFactory.decodeResource(res, R.drawable.blast2);
		img_blast[3] = BitmapFactory.decodeResource(res, R.drawable.blast3);

		img_planeBlast = new Bitmap[4];
		img_planeBlast[0] = BitmapFactory
				.decodeResource(res, R.drawable.planeblast0);
		img_planeBlast[1] = BitmapFactory
				.decodeResource(res, R.drawable.planeblast1);
		img_planeBlast[2] = BitmapFactory
				.decodeResource(res, R.drawable.planeblast2);
		img_planeBlast[3] = BitmapFactory
				.decodeResource(res, R.drawable.planeblast3);

		// paintlevelNum reads model.level + 1 here, so the level-up screen shows the level being
		// entered counting from 1: model level 0 shows 1.
		img_levelNum = new Bitmap[10];
		img_levelNum[0] = BitmapFactory.decodeResource(res, R.drawable.l0);
		img_levelNum[1] = BitmapFactory.decodeResource(res, R.drawable.l1);
		img_levelNum[2] = BitmapFactory.decodeResource(res, R.drawable.l2);
		img_levelNum[3] = BitmapFactory.decodeResource(res, R.drawable.l3);
		img_levelNum[4] = BitmapFactory.decodeResource(res, R.drawable.l4);
		img_levelNum[5] = BitmapFactory.decodeResource(res, R.drawable.l5);
		img_levelNum[6] = BitmapFactory.decodeResource(res, R.drawable.l6);
		img_levelNum[7] = BitmapFactory.decodeResource(res, R.drawable.l7);
		img_levelNum[8] = BitmapFactory.decodeResource(res, R.drawable.l8);
		img_levelNum[9] = BitmapFactory.decodeResource(res, R.drawable.l9);

		img_level = BitmapFactory.decodeResource(res, R.drawable.level);

		img_gameover = BitmapFactory.decodeResource(res, R.drawable.gameover);

		img_back0 = BitmapFactory.decodeResource(res, R.drawable.btn_back0);
		img_back1 = BitmapFactory.decodeResource(res, R.drawable.btn_back1);

		img_play0 = BitmapFactory.decodeResource(res, R.drawable.btn_play0);
		img_play1 = BitmapFactory.decodeResource(res, R.drawable.btn_play1);

		img_pause0 = BitmapFactory.decodeResource(res, R.drawable.btn_pause0);
		img_pause1 = BitmapFactory.decodeResource(res, R.drawable.btn_pause1);

		if (text != null)
			text = null;
		else {
			// About screen text, ten lines, drawn by drawstr as a single page.
			text = new String[10];
			text[0] = "About Pebblesoft";
			text[1] = "Did you know that Fugu";
			text[2] = "is a fatal delicacy?";
			text[3] = "Now experience the";
			text[4] = "same heart pounding";
			text[5] = "but yet deliciously";
			text[6] = "prepared menu of games";
			text[7] = "@ www.pebblesoft.example.";
			text[8] = "What are you waiting";
			text[9] = "for? Get Hooked!";
		}
		if (instrutext != null)
			instrutext = null;
		else {
			// Shown both on the instructions screen and on the pre-game screen of state 10.
			instrutext = new String[2];
			instrutext[0] = "Aim and fire at the enemy";
			instrutext[1] = "soldiers by tapping on them.";
		}

		setFocusable(true);
		// TimerTask runs on the timer's own thread, not the UI thread, so RepaintTask ends with
		// postInvalidate. The first run comes after 100 ms, then one every 100 ms.
		timer = new Timer();
		timer.schedule(new RepaintTask(), 100, 100);

	}

	/** The view leaves the window only when its activity is destroyed, so its clock stops for good. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
	}

	private void loadingImage() {

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Typeface font = Typeface.createFromAsset(ElmeVo.context
				.getAssets(), "fonts/boombox.ttf");
		// Both brushes are rebuilt on every draw, so color, alignment and style left by one frame
		// never carry into the next: paint is the white text and shape brush, paintg the large red
		// text brush.
		paint = new Paint();
		paintg = new Paint();
		paint.setTypeface(font);
		paint.setAntiAlias(true);
		paintg.setTypeface(font);
		paintg.setAntiAlias(true);
		paintg.setTextSize(18);
		paintg.setColor(Color.rgb(255, 10, 0));
		// This later size of 25 is the one paintg keeps.
		paintg.setTextSize(25);
		paint(canvas);
	}

	/**
	 * Draws the screen for the current state. Some branches also advance state: the loading bar
	 * and level-up screens count draws, and state 10 resets the game on every draw, so these steps
	 * follow the draw rate.
	 */
	public void paint(Canvas g) {
		System.out.println("state =" + state);
		switch (state) {
		case (-3): {
			// On menu-like screens the intro music follows the sound setting each frame: started
			// when on, paused when off.
			if (sound == 1) {
				midlet.introSound.start();
			} else if (sound == 0) {
				if (midlet.introSound.isPlaying()) {
					midlet.introSound.pause();
				}
			}
			paintintro(g);
		}
			break;
		case (-2):
			paintWhite(g);
			paintsoundable(g);
			break;

		case (0):
			paintWhite(g);
			paintlogo(g);
			break;

		case (1): { // menu

			if (sound == 1) {
				midlet.introSound.start();
			} else if (sound == 0) {
				if (midlet.introSound.isPlaying()) {
					midlet.introSound.pause();
				}
			}
			// Outside play, the shot sound is paused so it does not carry over from the game.
			if (midlet.mshotSound.isPlaying()) {
				midlet.mshotSound.pause();
			}
			paintmenu(g);
			if (scorecardable == 1) {
				paintscorecard(g);
			}

		}
			break;

		case (10):
			// init runs on every draw of the pre-game screen, so the fresh world it builds is the
			// one in place when a tap moves on to state 101.
			init();
			paintGameBg(g);
			paintGameIntro(g);
			break;
		case (11):
			if (sound == 1) {
				midlet.introSound.start();
			} else if (sound == 0) {
				if (midlet.introSound.isPlaying()) {
					midlet.introSound.pause();
				}
			}
			if (midlet.mshotSound.isPlaying()) {
				midlet.mshotSound.pause();
			}
			g.drawBitmap(menubg, 0, 0, paint);

			paint.setColor(Color.rgb(255, 255, 255));
			drawstr(g, instrutext, w / 2, 100, 14, 16);
			break;

		case (13):
		case (14): {
			if (sound == 1) {
				midlet.introSound.start();
			} else if (sound == 0) {
				if (midlet.introSound.isPlaying()) {
					midlet.introSound.pause();
				}
			}
			if (midlet.mshotSound.isPlaying()) {
				midlet.mshotSound.pause();
			}
			g.drawBitmap(menubg, 0, 0, paint);
			if (state == 14) {
				paint.setColor(Color.rgb(255, 255, 255));
				g.drawBitmap(btn1, w / 2 - 70, 55, paint);
				drawstr(g, text, w / 2, 80, 14, 16);
			} else {
				painttopscore(g);
			}

		}
			break;

		case (111):
			paintsubmenu(g);
			break;

		case (101): // level up

			paintGameBg(g);

			paintlevelNum(g);
			// Counts eleven draws, levelcount 0..10, before play resumes at state 102; the reset
			// lets the next level-up screen last as long.
			if (levelcount < 10) {
				levelcount++;
			} else {
				levelcount = 0;
				state = 102; // playground
			}

			break;
		case (102):
			paintGameBg(g);
			paintgame(g);
			break;

		case (112): // success
			paintsuccess(g);
			break;
		default:
			break;
		}

	}

	int levelcount;

	private void paintsuccess(Canvas g) {
		g.drawBitmap(menubg, 0, 0, paint);
		g.drawText("Congratulations", w / 2, 160, paintg);
		g.drawText("All Clear", w / 2, 190, paintg);

	}

	private void paintsubmenu(Canvas g) {

		g.drawBitmap(menubg, 0, 0, paint);

		// Rows are 33 px apart starting 240 px above the bottom, the grid onTouchEvent tests for
		// state 111.
		for (int i = 0; i < tmpmenu.length; i++) {
			g.drawBitmap(mbtn0, w - 112, h - 240 + i * 33, paint);

			paint.setTextAlign(Align.CENTER);
			paint.setColor(Color.rgb(255, 255, 255));
			g.drawText(tmpmenu[i], w - 70, h - 240 + 23 + i * 33, paint);

		}
	}

	/**
	 * Places a bitmap by an anchor: 0 top-left at (x, y), 1 centered on it, 2 with its top-right
	 * corner there, 3 with its bottom center there; other values draw nothing. The local w and h
	 * are the bitmap's size, not the view's. Example: a 20x10 image with anchor 1 at (100, 50) is
	 * drawn at (90, 45).
	 */
	public void drawBitmap(Canvas g, Bitmap bitmap, int x, int y, Paint paint,
			int anchor) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		switch (anchor) {
		case 0:
			g.drawBitmap(bitmap, x, y, paint);
			break;
		case 1:
			g.drawBitmap(bitmap, x - (w / 2), y - (h / 2), paint);
			break;
		case 2:
			g.drawBitmap(bitmap, x - w, y, paint);
			break;
		case 3:
			g.drawBitmap(bitmap, x - (w / 2), y - (h), paint);
			break;
		default:
			break;
		}
	}

	/**
	 * Overlays the last game's soldiers, planes, bombs and grenades shot, read from the model;
	 * init replaces the model, so the counts restart with a new game.
	 */
	private void paintscorecard(Canvas g) {
		g.drawText("SCORE CARD", 120, 90, paint);

		drawBitmap(g, img_soldier, 13, 100, paint, 0);
		drawBitmap(g, img_airplane, 96, 118, paint, 0);
		drawBitmap(g, img_bombs, 13, 180, paint, 0);
		drawBitmap(g, img_grenades, 96, 180, paint, 0);

		System.out.println("num_enemy=" + model.num_enemy);
		System.out.println("num_planes=" + model.num_planes);
		System.out.println("num_bombs=" + model.num_bombs);
		System.out.println("num_grenades=" + model.num_grenades);
		g.drawText(("" + model.num_enemy), 50, 137, paintg);
		g.drawText(("" + model.num_planes), 150, 137, paintg);
		g.drawText(("" + model.num_bombs), 50, 203, paintg);
		g.drawText(("" + model.num_grenades), 150, 203, paintg);

	}

	private void paintlevelNum(Canvas g) {

		g.drawBitmap(img_level, w / 2 - 75, h / 2 - 41, paint);

		g.drawBitmap(img_levelNum[(model.level + 1)], w / 2 - 17, h / 2 + 40,
				paint);

	}

	/**
	 * Resets the per-game flags and replaces every world object, so a new game starts with full
	 * gun life, empty pools and a fresh Model at level 0. Because the pools hold references to one
	 * another, they are rebuilt together with the constructor's wiring.
	 */
	private void init() {
		game = 0;
		level = 1;

		gamestate = 0;
		scorecardable = 0;
		pause = false;
		if (gun != null) {
			gun = null;

			gun = new Gun();
			random = new Random();

			grenadePool = new GrenadePool();
			bomb = new Bomb();

			soldierPool = new SoldierPool(grenadePool);

			troopCarrierPool = new TroopCarrierPool(soldierPool);

			airplane = new Airplane(bomb);

			bulletPool = new BulletPool();

			model = new Model();
		}
	}

	int getRandom(int k) {
		return Math.abs(random.nextInt()) % k;
	}

	private void paintgame(Canvas g) {
		if (midlet.PAUSE) {
			g.drawText("PAUSE", w / 2 - 5, h / 2, paintg);
		} else {
			switch (gamestate) {
			case 0: // playing
				// Draw order sets the layering: background, carriers and soldiers first, then the
				// panel, wire and foreground strips that cover their lower parts, then bomb,
				// plane, grenades, bullet marks, gun and HUD on top.
				paintGameBg(g);
				paintTroopCarrierPool(g);
				paintSoldierPool(g);

				if (img_panel != null)
					g.drawBitmap(img_panel, 0, 0, paint);
				if (img_barb1 != null)
					g.drawBitmap(img_barb1, 0, h - 138, paint);
				if (img_barb != null)
					g.drawBitmap(img_barb, 0, h - 124, paint);
				if (img_gamebg[1] != null) {
					g.drawBitmap(img_gamebg[1], 0, h - 68, paint);
				}
				paintBomb(g);
				paintairplane(g);
				paintGrenadePool(g);
				bulletPool.paint(g);
				paintGun(g);
				paintScoreBar(g);
				paintButtons(g);

				break;
			case 1: // game over
				g.drawBitmap(img_gameover, w / 2 - 108, h / 2 - 85, paint);

				// Setting this makes the menu show the score card after this game.
				scorecardable = 1;

			default:
				break;
			}
		}
	}

	/**
	 * Icons sit top-left and top-right, where onTouchEvent tests for pause and back in state 102.
	 */
	private void paintButtons(Canvas g) {
		if (!pause) {
			drawBitmap(g, img_pause0, 0, 0, paint, 0);
		} else {
			drawBitmap(g, img_play0, 0, 0, paint, 0);
		}

		drawBitmap(g, img_back0, w, 0, paint, 2);

	}

	void paintGrenadePool(Canvas g) {
		// Phases 1 and 2 draw the grenade frame at its top-left point, phase 3 a ground blast
		// under its x, and phase 4 the shot blast where it was hit. state >> 1 halves the
		// animation speed: states 0..6 give frames 0..3.
		for (int i = grenadePool.grenade.length - 1; i >= 0; i--) {
			if (grenadePool.grenade[i].phase != 0) {
				switch (grenadePool.grenade[i].phase) {
				case 1:
				case 2:
					g.drawBitmap(img_grenade[grenadePool.grenade[i].state],
							grenadePool.grenade[i].x, grenadePool.grenade[i].y,
							paint);
					break;
				case 3:
					paintBlast(g, grenadePool.grenade[i].x,
							grenadePool.grenade[i].state >> 1);
					break;
				case 4:
					paintPlaneBlast(g, grenadePool.grenade[i].x,
							grenadePool.grenade[i].y,
							grenadePool.grenade[i].state >> 1);
					break;
				}
			}
		}
	}

	void paintairplane(Canvas g) {
		if (airplane.phase != 0) {

			// state is the size frame 0..2 from Airplane.getSize, drawn centered on the plane.
			drawBitmap(g, img_plane[airplane.state], airplane.x, airplane.y,
					paint, 1);

		}
	}

	void paintBomb(Canvas g) {
		if (bomb.phase != 0) {
			switch (bomb.phase) {
			case 1:
				// bomb.y is stored at twice screen scale, so it is halved here, as in
				// Bomb.checkCollided.
				drawBitmap(g, img_rocket, bomb.x, bomb.y >> 1, paint, 1);
				break;
			case 2:
				paintBlast(g, bomb.x, bomb.state >> 1);
				break;
			case 3:
				paintPlaneBlast(g, bomb.x, bomb.y >> 1, bomb.state >> 1);
				break;
			}
		}
	}

	void paintBlast(Canvas g, int x, int state) {
		if (state >= 0 && state < 4) {
			// Anchored at the bottom edge under x, so a ground blast sits on the ground whatever
			// height the object fell from; states outside 0..3 draw nothing.
			drawBitmap(g, img_blast[state], x, h, paint, 3);
		}
	}

	void paintEnemy(Canvas g, IntroView320.Soldier soldier) {
		if (soldier.phase != 0) {
			// The frame index is the animation state plus seven per size step, e.g. state 2 at
			// size 1 gives 9; an index of 30 or more is logged instead of drawn.
			if ((soldier.state + soldier.size * 7) < 30) {

				drawBitmap(
						g,
						img_enemy[soldier.state + soldier.size * 7],
						soldier.x,
						soldier.y,
						paint, 1);
			} else {
				System.out.println("soldier.state::" + soldier.state
						+ ",soldier.size::" + soldier.size);
			}
		}
	}

	private void paintSoldierPool(Canvas g) {
		// Drawn from slot 29 down, so lower slots, which hold soldiers that landed earlier, end up
		// on top.
		for (int i = soldierPool.soldier.length - 1; i >= 0; i--) {
			paintEnemy(g, soldierPool.soldier[i]);
		}
	}

	void paintTroopCarrier(Canvas g, TroopCarrier tc) {
		if (tc.phase != 0) {
			// Frames 1, 3 and 5 are drawn 3 or 6 px lower than the rest. State 6 draws frame 3
			// with the remaining troops on deck in three columns: soldier i sits at x - 14 + (i %
			// 3) * 10 and y - 2 + (i / 3) * 2, e.g. soldier 4 at (x - 4, y).
			switch (tc.state) {
			case 0:
			case 2:
			case 4:
				drawBitmap(g, img_boat[tc.state], tc.x, tc.y, paint, 1);

				break;
			case 5:
			case 1:
				drawBitmap(g, img_boat[tc.state], tc.x, tc.y + 3, paint, 1);

				break;
			case 3:
				drawBitmap(g, img_boat[tc.state], tc.x, tc.y + 6, paint, 1);
				break;
			case 6:
				drawBitmap(g, img_boat[3], tc.x, tc.y + 6, paint, 1);
				for (int i = 0; i < tc.soldierNo; i++) {
					drawBitmap(g, img_enemy[3], tc.x - 14 + i % 3 * 10, tc.y
							- 2 + (i / 3) * 2, paint, 1);
				}
				break;
			}
		}
	}

	private void paintTroopCarrierPool(Canvas g) {
		// The count of 4 matches the carrier array; slots are drawn from 3 down.
		for (int i = 3; i >= 0; i--) {
			paintTroopCarrier(g, troopCarrierPool.troopCarrier[i]);
		}
	}

	private void paintbullet(Canvas g) {
		if (gun.y < 107)
			g.drawBitmap(img_t, gun.x, gun.y, paint);
		else if (gun.y > 107) {
			g.drawBitmap(img_s, gun.x, gun.y, paint);
		}

	}

	private void paintGameIntro(Canvas g) {
		drawstr(g, instrutext, w / 2, 100, 14, 16);
	}

	void paintGun(Canvas g) {
		drawBitmap(g, img_target, gun.x, gun.y, paint, 1);
		// A shot sets gun.state to 1, and the first draw after it shows the muzzle flash and moves
		// state to 2, which lets Gun.move continue the firing cycle; the fire rate therefore
		// depends on draws as well as ticks.
		if (gun.state == 1) {
			drawBitmap(g, img_fire, gun.x, h - 62, paint, 1);
			gun.state = 2;
		}
		// The gun is bottom-anchored at the screen bottom under the crosshair, and state >> 1
		// sinks it 1 px in states 2 and 3 as recoil.
		drawBitmap(g, img_gun, gun.x, h + (gun.state >> 1), paint, 3);
	}

	private void paintScoreBar(Canvas g) {
		// One health pip per life, 5 px apart: 11 lives fill x 26 to 76.
		for (int i = gun.life; i > 0; i--) {
			g.drawBitmap(img_health, i * 5 + 21, 18, paint);

		}
		paintNum(g, model.kills, 140, 20);
		// Shows kills against the level target 27 * level + 27, the same figure levelControl
		// tests, e.g. 12 and 54 at level 1.
		paintNum(g, (27 * model.level) + 27, 172, 20);
		g.drawBitmap(img_dash, 154, 20, paint);
		paintNum(g, model.score, 270, 20);

	}

	/**
	 * Draws digits right to left, each 5 px left of the last, starting with the ones digit at x;
	 * the do-while draws a single 0 for n = 0. Example: 135 puts 5 at x, 3 at x - 5 and 1 at x -
	 * 10. n must not be negative, since a % 10 indexes img_num.
	 */
	void paintNum(Canvas g, int n, int x, int y) {
		int k = 0;
		int a = n;
		do {
			g.drawBitmap(img_num[a % 10], x - k * 5, y, paint);
			a = a / 10;
			k++;
		} while (a != 0);
	}

	String tmp;
	public int swaps;

	/**
	 * Lists the five kept scores in the order Savegame sorted them, with a rule 18 px above each
	 * 20 px row; topscore1 must hold at least five entries.
	 */
	private void painttopscore(Canvas g) {
		if (sound == 1) {
			try {
				midlet.introSound.start();
			} catch (Exception e) {

			}
		}
		paint.setTextAlign(Align.LEFT);
		doSetColorRgb(255, 255, 255);
		g.drawBitmap(menubg, 0, 0, paint);
		drawBitmap(g, btn1, w / 2, 80, paint, 1);
		g.drawText("Top Score", w / 2 - 40, 85, paint);
		int strHeight = 140;
		g.drawText("Top5", 60, 110, paint);
		g.drawText("Score", 220, 110, paint);

		for (int i = 0; i < 5; i++) {
			g.drawText(("" + (i + 1)), 70, strHeight, paint);
			g.drawText(("" + midlet.topscore1[i]), 230, strHeight, paint);
			doSetColorRgb(255, 255, 255);
			g.drawLine(10, strHeight - 18, w - 10, strHeight - 18, paint);
			strHeight += 20;
		}

	}

	void paintGameBg(Canvas g) {
		clean(g, 0x00, 0x00, 0x00);

		if (img_gamebg != null) {
			if (img_gamebg[0] != null)
				g.drawBitmap(img_gamebg[0], 0, 0, paint);
		}
	}

	private void clean(Canvas g, int r, int g2, int b) {
		paint.setColor(Color.rgb(r, g2, b));
		g.drawRect(0, 0, w, h, paint);
	}

	private void paintWhite(Canvas g) {
		doSetColorRgb(255, 255, 255);
		fillRect(g, 0, 0, w, h);
	}

	private void paintmenu(Canvas g) {

		g.drawBitmap(menubg, 0, 0, paint);

		for (int i = 0; i < 6; i++) {
			// Buttons are anchored by their right edge to the view's right edge, in rows 33 px
			// apart from 240 px above the bottom, matching the rows onTouchEvent tests in state 1.
			drawBitmap(g, mbtn0, w, h - 240 + i * 33, paint, 2);
			paint.setTextAlign(Align.CENTER);
			paint.setColor(Color.rgb(255, 255, 255));
			g.drawText(menu[i], w - 70, h - 240 + 23 + i * 33, paint);

		}
	}

	private void paintintro(Canvas g) {

		g.drawBitmap(intro, 0, 0, paint);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.rgb(255, 255, 255));
		g.drawText("Tap on the screen to start", w / 2, h - 20, paint);

	}

	private void paintsoundable(Canvas g) {
		paint.setTextAlign(Align.CENTER);
		g.drawBitmap(soundable, w / 2 - soundable.getWidth() / 2, h / 2 - soundable.getHeight() / 2, paint);
		paint.setTextAlign(Align.LEFT);
		g.drawBitmap(btn_yes0, 0, h - 33, paint);
		paint.setTextAlign(Align.RIGHT);
		g.drawBitmap(btn_no0, w - 55, h - 33, paint);

	}

	private void paintlogo(Canvas g) {
		switch (state) {
		case (0):
			paint.setTextAlign(Align.CENTER);
			g.drawBitmap(loading, w / 2 - loading.getWidth() / 2, h / 2 - loading.getHeight() / 2, paint);
			// count grows by 2 per draw and is the width of the red fill, so the bar fills over 60
			// draws from 0 to 120; the draw after it reaches 120 resets count and moves to the
			// sound prompt, state -2.
			if (count > 118) {
				count = 0;
				state = -2;
			} else {
				count = count + 2;
				doSetColorRgb(0, 0, 0);

				drawRect(g, w / 2 - 60, h / 2 + 60, 120, 5);

				doSetColorRgb(255, 0, 0);
				fillRect(g, w / 2 - 59, h / 2 + 61, count, 4);
			}
			break;
		}

	}

	/**
	 * Saves the canvas before clipping; each call must be paired with restoreSetClip, which
	 * restores that save.
	 */
	public static void setClip(Canvas c, int x, int y, int width, int height) {
		c.save();
		c.clipRect(x, y, x + width, y + height);
	}

	public static void restoreSetClip(Canvas c) {
		c.restore();
	}

	public static void doSetColorRgb(int red, int green, int blue) {
		paint.setColor(Color.rgb(red, green, blue));
	}

	/**
	 * Both helpers set the shared brush's style, and it stays set for later drawing with paint in
	 * the same frame.
	 */
	public static void fillRect(Canvas c, int x, int y, int width, int height) {
		paint.setStyle(Style.FILL);
		c.drawRect(x, y, x + width, y + height, paint);
	}

	public static void drawRect(Canvas c, int x, int y, int width, int height) {
		paint.setStyle(Style.STROKE);
		c.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Draws one page of linesPerPage lines, lineSpacing px apart, starting at y. The page count
	 * rounds up, so 10 lines with linesPerPage 14 make a single page. page is clamped into
	 * 1..strPages first.
	 */
	public void drawstr(Canvas g, String[] lines, int x, int y, int linesPerPage,
			int lineSpacing) {
		if (lines.length % linesPerPage == 0) {
			strPages = lines.length / linesPerPage;

		} else {
			strPages = lines.length / linesPerPage + 1;

		}
		if (page < 1) {
			page = 1;
		}

		if (page > strPages) {
			page = strPages;
		}
		for (int i = page * linesPerPage - linesPerPage; i < page * linesPerPage; i++) {

			doSetColorRgb(255, 255, 255);
			paint.setTextAlign(Align.CENTER);
			g.drawText(lines[i], x, (i - page * linesPerPage + linesPerPage) * lineSpacing
					+ y, paint);

			if (i == lines.length - 1)
				i = 100;
		}

	}

	/**
	 * Bubble sort of topscore1 into descending numeric order; a pass with no swaps ends it early.
	 * Every entry must parse as an int.
	 */
	public void Sorting1() {
		for (int i = 0; i < midlet.topscore1.length; i++) {
			swaps = 0;
			for (int j = 0; j < midlet.topscore1.length - i - 1; j++) {
				if (Integer.parseInt(midlet.topscore1[j]) < Integer
						.parseInt(midlet.topscore1[j + 1])) {
					tmp = midlet.topscore1[j];
					midlet.topscore1[j] = midlet.topscore1[j + 1];
					midlet.topscore1[j + 1] = tmp;
					swaps++;
				}
			}

			if (swaps == 0) {
				break;
			}

		}
	}

	/**
	 * Saves only a score above the lowest kept one: it replaces slot 4, and the sort moves it up.
	 * Example: 500, 300, 200, 100, 50 and a new 250 give 500, 300, 250, 200, 100. The five are
	 * joined with | and handed to the host to store.
	 */
	void Savegame() {
		if (model.score > Integer.parseInt(midlet.topscore1[4])) {
			midlet.topscore1[4] = ("" + model.score);
			Sorting1();
			String s = midlet.topscore1[0] + "|" + midlet.topscore1[1] + "|"
					+ midlet.topscore1[2] + "|" + midlet.topscore1[3] + "|"
					+ midlet.topscore1[4];
			midlet.SaveGamedata1(s);
		}
	}

	boolean touchedTarget;

	/**
	 * Acts only on touches inside the view. ACTION_DOWN drives screen changes and buttons for each
	 * state, and ACTION_MOVE drags the crosshair during play.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		if (x >= 0 && x <= w && y >= 0 && y <= h) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				switch (state) {
				// Any tap on the intro goes to the menu.
				case (-3): {
					state = 1;
					break;

				}
				case (-2): {
					// Yes sits bottom-left and no bottom-right; either one stores the choice, sets
					// the menu's sound label to the action that would reverse it, and shows the
					// intro.
					if (Rect.isPointInRect(x, y, 0, (h - btn_yes0.getHeight()),
							(btn_yes0.getWidth()), (btn_yes0.getHeight()))) {
						sound = 1;
						menu[2] = "Sound Off";
						state = -3;
						return true;
					}

					else if (Rect.isPointInRect(x, y,
							(w - btn_no0.getWidth()),
							(h - btn_no0.getHeight()), (btn_no0.getWidth()),
							(btn_no0.getHeight())))

					{
						sound = 0;
						menu[2] = "Sound On";
						state = -3;
						return true;
					}

					break;
				}
				case (1): {
					// Each menu row is tested at x = w - 112, 33 px below the one before, sized
					// from the button image.
					if (Rect.isPointInRect(x, y, (w - 112), (h - 240),
							(mbtn0.getWidth()), (mbtn0.getHeight()))) {
						state = 10;
						return true;
					}

					else if (Rect.isPointInRect(x, y, (w - 112),
							(h - 240 + 33), (mbtn0.getWidth()),
							(mbtn0.getHeight()))) {
						state = 11;
						System.out.println("Click Instruction");
						return true;
					}

					else if (Rect.isPointInRect(x, y, (w - 112),
							(h - 240 + 33 * 2), (mbtn0.getWidth()),
							(mbtn0.getHeight()))) {

						// Toggles sound and relabels the row with the action the next tap takes.
						if (menu[2] == "Sound On") {
							menu[2] = "Sound Off";
							sound = 1;
						} else if (menu[2] == "Sound Off") {
							menu[2] = "Sound On";
							sound = 0;
						}
						return true;

					}

					else if (Rect.isPointInRect(x, y, w - 112,
							(h - 240 + 33 * 3), mbtn0.getWidth(),
							mbtn0.getHeight())) {
						state = 13;
						System.out.println("Click Top 5");
						return true;
					}

					else if (Rect.isPointInRect(x, y, w - 112,
							(h - 240 + 33 * 4), mbtn0.getWidth(),
							mbtn0.getHeight())) {
						state = 14;
						System.out.println("Click About Pebblesoft");
						return true;
					}

					else if (Rect.isPointInRect(x, y, w - 112,
							(h - 240 + 33 * 5), (mbtn0.getWidth()),
							(mbtn0.getHeight()))) {
						midlet.onDestroy();
						return true;
					}
					break;

				}
				// A tap on the pre-game screen opens the level-up screen, which then enters play.
				case (10): {
					state = 101;
					break;
				}
				case (11):
				case (13):
				case (14): {
					state = 1;
					break;
				}
				case (102): {

					// Every tap during play first moves the crosshair, including taps on the
					// buttons.
					gun.x = (int) x;
					gun.y = (int) y;

					// A tap with life at 0 and no game over yet switches to the game over screen.
					// Once it shows, a tap saves the score and returns to the menu.
					if (gamestate == 0 && gun.life == 0) {
						gamestate = 1;
					} else if (gamestate == 1) {
						Savegame();
						state = 1;
					}

					// The pause button sits top-left and the back button top-right, matching the
					// positions drawn in paintButtons.
					if (Rect.isPointInRect(x, y, 0, 0, img_pause0.getWidth(),
							img_pause0.getHeight())) {

						// Pausing also pauses both sounds; unpausing only clears the flag.
						if (pause == false) {
							pause = true;
							midlet.introSound.pause();
							midlet.mshotSound.pause();

						} else if (pause == true) {
							pause = false;

						}
						return true;

					} else if (Rect.isPointInRect(x, y, (w - img_back0
							.getWidth()), 0, img_back0.getWidth(),
							img_back0.getHeight())) {
						// Back pauses the world and opens the pause menu, state 111, whose
						// Continue clears pause again.
						pause = true;
						midlet.introSound.pause();
						midlet.mshotSound.pause();

						state = 111;
						return true;

					} else if (Rect.isPointInRect(x, y, 0, 0, w, h)) {
						// Returning true for any point keeps this view receiving the ACTION_MOVE
						// events of the same gesture, which drag the crosshair.
						return true;
					}
					break;

				}
				case (111): {
					// Rows match paintsubmenu: Continue, New Game, Main Menu, Exit.
					if (Rect.isPointInRect(x, y, (w - 112), (h - 240),
							(mbtn0.getWidth()), (mbtn0.getHeight()))) {
						pause = false;
						state = 102;
						return true;
					}

					else if (Rect.isPointInRect(x, y, (w - 112),
							(h - 240 + 33), (mbtn0.getWidth()),
							(mbtn0.getHeight()))) {
						// New Game goes through state 10, whose draw calls init, so the world is
						// rebuilt before play.
						state = 10;
						System.out.println("Click newgame");
						return true;
					}

					else if (Rect.isPointInRect(x, y, (w - 112),
							(h - 240 + 33 * 2), (mbtn0.getWidth()),
							(mbtn0.getHeight()))) {
						state = 1;
						return true;
					}

					else if (Rect.isPointInRect(x, y, w - 112,
							(h - 240 + 33 * 3), mbtn0.getWidth(),
							mbtn0.getHeight())) {
						midlet.onDestroy();
						System.out.println("Click exit");
						return true;
					}

					break;
				}
				case (112): {
					// Tapping the success screen saves the score and shows the score card on the
					// menu.
					Savegame();
					scorecardable = 1;
					state = 1;
					break;
				}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (state == 102) {
					touchedTarget = true;
					Rect.isPointInRect(x, y, (w - img_pause0.getWidth()),
							0, img_pause0.getWidth(), img_pause0.getHeight());
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (state == 102) {
					gun.x = (int) event.getX();
					gun.y = (int) event.getY();
				}
				break;
			}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The crosshair and firing cycle: x, y is the aim point, starting 20 px left of center at mid
	 * height, and life counts the grounded grenades and bombs the gun can still take.
	 */
	class Gun {
		boolean auto = true;
		int x = w / 2 - 20;
		int y = h / 2;
		int life = 11;

		int state = 1;
		int phase = 0;

		/**
		 * Over successive ticks state goes 2, 3, 0 and then shoot, which sets it back to 1; state
		 * 1 waits for paintGun to move it to 2. phase steps the aim 4 px sideways within 0..w or 3
		 * px vertically within 25..266, undoing a step that crosses the bound.
		 */
		void move() {
			// state
			// 0:shoot

			switch (state) {
			case 0:
				shoot();
				break;
			case 2:
				state = 3;
				break;
			case 3:
				state = 0;
				break;
			}

			// phase:
			// 1:left
			// 2:right
			// 3:up
			// 4:down
			switch (phase) {
			case 1:
				x -= 4;
				if (x < 0) {
					x += 4;
				}
				break;
			case 2:
				x += 4;
				if (x > w) {
					x -= 4;
				}
				break;
			case 3:
				y -= 3;
				if (y < 25) {
					y += 3;
				}
				break;
			case 4:
				y += 3;
				if (y > 266) {
					y -= 3;
				}
				break;
			}
		}

		/**
		 * The shot is resolved at once by model.check, which applies any hit and returns the mark
		 * to draw; the sound plays only when on and not paused.
		 */
		void shoot() {
			state = 1;
			bulletPool.addBullet(x, y, model.check(x, y));

			if (sound == 1 && !pause) {
				midlet.mshotSound.start();
			}

		}
	}

	/**
	 * creatSoldier fills slot index and advances it, and delSoldier shifts later slots down, so
	 * the soldiers in use stay packed at the front of the 30 slots.
	 */
	class SoldierPool {
		int index = 0;
		GrenadePool gp;
		Random random;
		Soldier[] soldier;

		SoldierPool(GrenadePool gp) {
			this.gp = gp;
			random = new Random();
			soldier = new Soldier[30];
			for (int i = 0; i < 30; i++) {
				soldier[i] = new Soldier(gp, this);
			}
		}

		void move() {
			// Iterates from the top slot down: a soldier that dies calls delSoldier, which shifts
			// the already-moved higher slots down, so no soldier is moved twice or skipped in one
			// tick.
			for (int i = soldier.length - 1; i >= 0; i--) {
				soldier[i].move();
			}
		}

		boolean creatSoldier(int x) {
			boolean b = false;
			if (index <= soldier.length - 1) {
				// random.nextInt() % 3 keeps the sign, so the sideways step sx is -2..2. The
				// result is false when all 30 slots are in use, and the carrier retries on a later
				// tick.
				soldier[index].init(x, random.nextInt() % 3, index);
				index++;
				b = true;
			}
			return b;
		}

		void delSoldier(int s) {
			// Each shifted soldier's index drops by one to stay equal to its new slot, which it
			// passes back here when it dies; slot 29 gets a fresh idle soldier.
			for (int i = s; i < 29; i++) {
				soldier[i] = soldier[i + 1];
				soldier[i].index--;
			}
			soldier[29] = new Soldier(gp, this);
			index--;
		}

		/**
		 * Stops at the first active soldier hit, which its own checkCollided has already marked as
		 * dying, so one shot kills at most one soldier.
		 */
		boolean checkCollided(int x, int y) {
			boolean b = false;
			for (int i = 0; i < 30; i++) {
				if (soldier[i].phase != 0) {
					b = soldier[i].checkCollided(x, y);
				}
				if (b) {
					i = 999;
				}
			}
			return b;
		}

		/**
		 * True when no soldier is active; levelupCheck requires it.
		 */
		boolean poolcheck() {
			boolean b = true;
			for (int i = soldier.length - 1; i >= 0; i--) {
				if (soldier[i].phase != 0) {
					b = false;
					break;
				}
			}
			return b;
		}
	}

	/**
	 * A landing craft that sails to a port, lands nine soldiers and sails back out. Its seaRoute
	 * equals its pool slot and fixes its entry side, its port and its row.
	 */
	class TroopCarrier {
		int x, y;
		int state;
		int port, portx, seaRoute;
		int t = 0;
		int life;
		int phase = 0; // 0:no exist, 1:sailing, 2-3:docking, 4:to shore,
		// 5:debarkation, 6:backing off, 7:leaving

		TroopCarrierPool tPool;
		SoldierPool sPool;
		int soldierNo;

		TroopCarrier(TroopCarrierPool tPool, SoldierPool sPool) {
			this.tPool = tPool;
			this.sPool = sPool;
		}

		/**
		 * Called every tick; phases 2 and 3 are short waits, counted in t, between docking and
		 * landing troops.
		 */
		void move() {
			switch (phase) {
			case 1:
				sail(); // from sea to shore
				break;
			case 2:
				if (t < 3) {
					t++;
				} else {
					phase = 3;
					state = 2;
					t = 0;
				}

				break;
			case 3:
				if (t < 5) {
					t++;
				} else {
					phase = 4;
				}

				break;
			case 4:
				// Moves down until y reaches 80, then debarks, drawing the frame with troops on
				// deck.
				if (y >= 80) {
					phase = 5;
					state = 6;
					t = 0;
				} else {
					y++;
				}
				break;
			case 5:
				debarkation();
				break;
			case 6:
				// Backs up to its own row, 80 + seaRoute * 6, then turns back: routes 0 and 2 take
				// frame 4 and head left, routes 1 and 3 take frame 0 and head right, toward the
				// sides they entered from.
				if (y <= (80 + seaRoute * 6)) {
					phase = 7;
					switch (seaRoute) {
					case 0:
					case 2:
						state = 4;
						break;
					case 1:
					case 3:
						state = 0;
						break;
					}
				} else {
					y--;
				}
				break;
			case 7:

				// Moves 1 px per tick until it passes -30 or 350, then goes idle and is free for
				// creatTroopCarrier.
				if (x >= -30 && x <= 350) {
					switch (seaRoute) {
					case 0:
						state = 4;
						x--;
						break;
					case 1:
						state = 0;
						x++;
						break;
					case 2:
						state = 4;
						x--;
						break;
					case 3:
						state = 0;
						x++;
						break;
					}
				} else {
					phase = 0;
				}
				break;
			}
		}

		/**
		 * Left routes 0 and 2 start at x -29 with frame 0, right routes 1 and 3 at x 349 with
		 * frame 4. portx = port * 50 + 45, so routes 0..3 dock at 45, 195, 95 and 145, on rows y
		 * 80, 86, 92 and 98.
		 */
		void init(int seaRoute) {
			this.seaRoute = seaRoute;

			switch (seaRoute) {
			case 0: // from sea left
				x = -29;
				state = 0;
				port = 0;
				break;
			case 1:
				x = 349;
				state = 4;
				port = 3;
				break;
			case 2:
				x = -29;
				state = 0;
				port = 1;
				break;
			case 3:
				x = 349;
				state = 4;
				port = 2;
				break;
			}
			portx = (port * 50) + 45;
			y = 80 + seaRoute * 6;
			phase = 1;
			soldierNo = 9;
			t = 0;
		}

		void sail() {
			// Steps 1 px toward portx and docks once within 2 px, turning to the next frame (0 to
			// 1, or 4 to 5).
			if (Math.abs(x - portx) > 2) {
				if (x > portx) {
					x--;
				} else {
					x++;
				}
			} else {
				state++;
				phase = 2;
			}
		}

		/**
		 * Lands one soldier every fourth tick; t wraps after 999. Soldier n lands at x - 14 + (n %
		 * 3) * 10, the columns drawn on deck, and a full soldier pool leaves soldierNo unchanged
		 * so the landing is retried. After the ninth, the carrier backs off with frame 3.
		 */
		void debarkation() {
			if (t >= 999) {
				t = 0;
			} else {
				t++;
			}
			if ((t & 3) == 0) {
				if (sPool.creatSoldier(x - 14 + (soldierNo % 3 * 10))) {
					soldierNo--;
					if (soldierNo == 0) {
						phase = 6;
						state = 3;
						t = 0;
					}
				}
			}
		}

		/**
		 * Two boxes per frame, given as center offsets and half-extents for inHitBox; frame 6,
		 * used while debarking, has none, so a debarking carrier is never hit.
		 */
		boolean checkCollided(int bx, int by) {

			boolean b = false;
			switch (state) {
			case 0:
				if (inHitBox(bx, by, x - 21, y - 18, 5, 8))
					b = true;
				else if (inHitBox(bx, by, x, y - 8, 25, 8))
					b = true;
				break;
			case 1:
				if (inHitBox(bx, by, x - 16, y - 16, 7, 12))
					b = true;
				else if (inHitBox(bx, by, x + 5, y - 11, 18, 10))
					b = true;
				break;
			case 2:
				if (inHitBox(bx, by, x, y - 11, 18, 11))
					b = true;
				else if (inHitBox(bx, by, x + 1, y - 25, 7, 5))
					b = true;
				break;
			case 3:
				if (inHitBox(bx, by, x + 1, y - 8, 17, 13))
					b = true;
				else if (inHitBox(bx, by, x + 1, y - 25, 7, 5))
					b = true;
				break;
			case 4:
				if (inHitBox(bx, by, x + 16, y - 16, 7, 12))
					b = true;
				else if (inHitBox(bx, by, x - 5, y - 11, 18, 10))
					b = true;
				break;
			case 5:
				if (inHitBox(bx, by, x + 21, y - 18, 5, 8))
					b = true;
				else if (inHitBox(bx, by, x, y - 8, 25, 8))
					b = true;
				break;
			}
			return b;
		}

		/**
		 * w2 and h2 are half-extents: the point hits when it lies within w2 sideways and h2
		 * vertically of (x2, y2), edges included.
		 */
		boolean inHitBox(int x1, int y1, int x2, int y2, int w2, int h2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= w2 && Math.abs(y1 - y2) <= h2) {
				b = true;
			}
			return b;
		}
	}

	class TroopCarrierPool {
		boolean[] b_port = new boolean[4];
		boolean[] b_seaRoute = new boolean[4];
		TroopCarrier[] troopCarrier;

		TroopCarrierPool(SoldierPool sPool) {
			troopCarrier = new TroopCarrier[4];
			for (int i = 0; i < 4; i++) {
				troopCarrier[i] = new TroopCarrier(this, sPool);
			}
		}

		void move() {
			for (int i = 0; i < 4; i++) {
				troopCarrier[i].move();
			}
		}

		/**
		 * Launches the first idle carrier on the route equal to its slot, so at most four sail at
		 * once, one per route; it returns false when all four are busy, and TCNum is then not
		 * spent.
		 */
		boolean creatTroopCarrier() {
			boolean b = false;
			for (int i = 0; i < 4; i++) {
				if (troopCarrier[i].phase == 0) {
					troopCarrier[i].init(i);
					b = true;
					i = 999;
				}
			}
			return b;
		}

		boolean checkCollided(int x, int y) {
			boolean b = false;
			// Setting i to -1 stops at the first hit; a carrier hit changes only the mark
			// Model.check returns, not the carrier.
			for (int i = troopCarrier.length - 1; i >= 0; i--) {
				if (troopCarrier[i].phase != 0) {
					b = troopCarrier[i].checkCollided(x, y);
				}
				if (b) {
					i = -1;
				}
			}
			return b;
		}

		boolean poolcheck() {
			boolean b = true;
			for (int i = 0; i < 4; i++) {
				if (troopCarrier[i].phase != 0) {
					b = false;
					break;
				}
			}
			return b;
		}
	}

	class Airplane {
		int state;
		int x;
		int y;
		int life = 8;
		Bomb bomb;
		int phase; // 0:no exist, 1:down, 2:up,

		Airplane(Bomb bomb) {
			this.bomb = bomb;
			phase = 0;
		}

		/**
		 * Ignored while a plane flies. life carries over between passes and goes back to 8 only
		 * after a plane was destroyed, so damage from an earlier pass still counts.
		 */
		void init(int x) {
			if (phase == 0) {
				this.x = x;
				y = 0;
				state = 0;
				phase = 1;
				if (life == 0) {
					life = 8;
				}

			}
		}

		/**
		 * Descends 1 px per tick until y passes 60, drops the bomb from there, then climbs 2 px
		 * per tick and goes idle above the top edge.
		 */
		void move() {
			switch (phase) {
			case 1:
				getSize();
				if (y > 60) {
					phase = 2;
					bomb.init(x, y);
				} else {
					y++;
				}

				break;
			case 2:
				if (y < 0) {
					phase = 0;
				} else {
					y -= 2;
				}

			}
		}

		/**
		 * y 0..19 gives frame 0, 20..39 frame 1, and 40 or more frame 2.
		 */
		void getSize() {
			if (y < 20) {
				state = 0;
			} else if (y < 40) {
				state = 1;
			} else {
				state = 2;
			}
		}

		/**
		 * Returns 0 for a miss or when no plane flies, 3 for a hit that leaves life, and 5 for the
		 * hit that destroys it; Model.check uses these codes directly as bullet phases. The hit
		 * boxes grow with the frame.
		 */
		int checkCollided(int sx, int sy) {
			boolean b = false;
			int i = 0;
			if (phase == 0) {
				return i;
			}
			switch (state) {
			case 0:
				if (inHitBox(sx, sy, x, y + 1, 16, 3))
					b = true;
				else if (inHitBox(sx, sy, x, y, 3, 5))
					b = true;
				break;
			case 1:
				if (inHitBox(sx, sy, x, y + 2, 26, 6))
					b = true;
				else if (inHitBox(sx, sy, x, y + 1, 5, 8))
					b = true;
				break;
			case 2:
				if (inHitBox(sx, sy, x, y + 4, 57, 13))
					b = true;
				else if (inHitBox(sx, sy, x, y + 2, 7, 12))
					b = true;
				break;
			}
			if (b) {

				life--;
				if (life <= 0) {
					phase = 0;
					i = 5;
				} else {
					i = 3;
				}
			}
			return i;
		}

		boolean inHitBox(int x1, int y1, int x2, int y2, int w2, int h2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= w2 && Math.abs(y1 - y2) <= h2) {
				b = true;
			}
			return b;
		}

	}

	/**
	 * y is kept at twice screen scale for half-pixel falling; sy is the fall speed, which grows by
	 * one each tick.
	 */
	class Bomb {
		int sy;
		int x;
		int y;
		int phase = 0; // 0:no exist, 1:down, 2: burst, 3: shot
		int state = 0;

		void init(int x, int y) {
			if (phase == 0) {
				this.x = x;
				this.y = y * 2;
				phase = 1;
				sy = 1;
				state = 0;
			}
		}

		void move() {
			switch (phase) {

			case 1:
				// Example: dropped at plane y 61, the stored y of 122 gains 1, 2, 3 and so on;
				// after 15 steps it is 242, past 240 (screen y 120), and the next tick bursts and
				// damages the gun.
				if (y > 240) {
					phase = 2;
					gunDamage();
				} else {
					y += sy;
				}
				sy++;
				break;
			case 2:
				// A ground burst runs states 0..6 and a shot bomb's blast runs states 0..10 before
				// the bomb goes idle.
				if (state < 6) {
					state++;
				} else {
					phase = 0;
				}
				break;
			case 3:
				if (state < 10) {
					state++;
				} else {
					phase = 0;
				}
			}
		}

		/**
		 * Life reaching 0 sets gamestate to 1, so play freezes and the game over image shows.
		 */
		void gunDamage() {
			gun.life--;
			if (gun.life <= 0) {
				gamestate = 1;
			}
			if (sound == 1) {
				midlet.mblastSound.start();
			}
			int life = gun.life;
		}

		/**
		 * Only a falling bomb can be shot, tested at its halved y; a hit scores 5 through
		 * targetShot(2) and starts the shot blast.
		 */
		boolean checkCollided(int sx, int sy) {
			boolean b = false;
			if (phase == 1) {
				if (inHitBox(sx, sy, x, y >> 1, 4, 10)) {
					phase = 3;
					state = 0;
					model.targetShot(2);
					b = true;
				}
			}
			return b;
		}

		boolean inHitBox(int x1, int y1, int x2, int y2, int w2, int h2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= w2 && Math.abs(y1 - y2) <= h2) {
				b = true;
			}
			return b;
		}
	}

	class GrenadePool {
		Grenade[] grenade;

		GrenadePool() {
			grenade = new Grenade[4];
			for (int i = 0; i < 4; i++) {
				grenade[i] = new Grenade();
			}
		}

		void move() {

			for (int i = 0; i < 4; i++) {
				if (grenade[i].phase != 0) {
					grenade[i].move();
				}
			}
		}

		/**
		 * Takes the first idle slot; false with all four busy, which makes the soldier retry the
		 * throw next tick.
		 */
		boolean addGrenade(int x, int y) {
			boolean b = false;
			for (int i = 0; i < 4; i++) {
				if (grenade[i].phase == 0) {
					grenade[i].init(x, y);
					b = true;
					i = 999;
				}
			}
			return b;
		}

		boolean poolcheck() {
			boolean b = true;
			for (int i = 0; i < 4; i++) {
				if (grenade[i].phase != 0) {
					b = false;
					break;
				}
			}
			return b;
		}

		/**
		 * Same half-extent test as the carrier's inHitBox.
		 */
		boolean inHitBox(int x1, int y1, int x2, int y2, int w2, int h2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= w2 && Math.abs(y1 - y2) <= h2) {
				b = true;
			}
			return b;

		}

		/**
		 * Stops at the first grenade hit, which its own checkCollided has already switched to the
		 * shot blast.
		 */
		boolean checkCollided(int x, int y) {
			boolean b = false;
			for (int i = 0; i < 4; i++) {
				if (grenade[i].phase != 0) {
					b = grenade[i].checkCollided(x, y);
				}
				if (b) {
					i = 999;
				}
			}
			return b;
		}

		class Grenade {
			int x, y;
			int phase, state, spy;
			int count = 0;

			void init(int x, int y) {
				this.x = x;
				this.y = y;
				state = 0;
				phase = 1;
				count = 0;

				spy = 1;
			}

			void move() {
				// phase: 1:held, 2:flying, 3:burst on ground, 4:shot

				switch (phase) {
				// Held for six ticks before it flies.
				case 1:

					count++;
					if (count > 5) {
						state = 1;
						phase = 2;
						count = 0;
					}

					break;

				case 2:

					// Spins through frames 1..3 and drifts 2 px a tick toward x 40, crossing back
					// and forth once it is there.
					state = (count % 3) + 1;
					count++;
					if (x > 40) {
						x -= 2;
					} else {
						x += 2;
					}

					// Falls with a growing step of spy >> 1: 0, 1, 1, 2, 2 and so on px per tick.
					// Passing y 240 bursts on the ground and costs the gun a life, and life 0 ends
					// the game.
					if (y > 240) {
						phase = 3;
						state = 0;
						gun.life--;
						if (gun.life <= 0) {
							gamestate = 1;
						}
					} else {
						y += spy >> 1;
						spy++;
					}
					break;
				case 3:
					if (state < 6) {
						state++;
					} else {
						phase = 0;
					}
					break;
				case 4:
					if (state < 8) {
						state++;
					} else {
						phase = 0;
					}
					break;
				}
			}

			/**
			 * Only held or flying grenades can be shot, with boxes that follow the spin frame; a
			 * hit starts the shot blast and scores 5.
			 */
			boolean checkCollided(int sx, int sy) {
				boolean b = false;
				switch (phase) {
				case 1:
				case 2:
					switch (state) {
					case 0:
						if (inHitBox(sx, sy, x + 3, y - 6, 5, 5))
							b = true;
						else if (inHitBox(sx, sy, x - 2, y + 4, 6, 7))
							b = true;
						break;
					case 1:
						if (inHitBox(sx, sy, x, y, 6, 7))
							b = true;
						break;
					case 2:
						if (inHitBox(sx, sy, x + 5, y - 8, 6, 8))
							b = true;
						else if (inHitBox(sx, sy, x - 4, y + 7, 8, 9))
							b = true;
						break;
					case 3:
						if (inHitBox(sx, sy, x + 4, y - 7, 8, 9))
							b = true;
						else if (inHitBox(sx, sy, x - 5, y + 8, 6, 8))
							b = true;
						break;

					}
					break;
				}
				if (b) {
					phase = 4;
					state = 0;
					model.targetShot(3);
				}
				return b;
			}
		}
	}

	/**
	 * Walks down the beach in a zigzag, stops, and throws grenades until shot; midline is the
	 * landing x that bounds the zigzag.
	 */
	class Soldier {
		int index, state, size, x, y, sx, sy, phase, midline, count = 0;
		SoldierPool sp;
		GrenadePool gp;

		Soldier(GrenadePool gp, SoldierPool sp) {
			this.sp = sp;
			this.gp = gp;
			phase = 0;
		}

		void init(int x, int sx, int index) {
			this.index = index;

			midline = x;
			this.x = x;
			y = 104;
			this.sx = sx;
			sy = 1;

			state = 0;
			size = 0;
			phase = 1;
		}

		void move() {
			// phase == 1; advancing
			// phase == 2; waiting
			// phase == 3; throwing
			// phase == 4; recovering
			// phase == 20, 21; dying
			switch (phase) {
			case 1:
				if (count == 999) {
					count = 0;
				} else {
					count++;
				}

				// Steps on every other tick, 1 px down and sx sideways, reversing when 30 px from
				// midline or outside x 20..240; the walk frame cycles 0..3 every tick.
				if ((count & 1) == 0) {
					y++;
					x += sx;
					if ((Math.abs(x - midline) >= 30) || (x < 20) || (x > 240)) {
						sx = -sx;
					}
				}

				state = state >= 3 ? 0 : state + 1;
				getSize();

				// Stops walking at y 160; from the start at y 104 that is 56 steps, about 112
				// ticks.
				if (y >= 160) {
					phase = 2;
					count = 0;
				}

				break;

			// Waits 11 ticks, then shows the throw frame 7.
			case 2:
				if (count > 10) {
					count = 0;
					phase = 3;
					state = 7;
				} else {

					count++;
				}

				break;

			case 3:
				// Throws on the tenth tick of phase 3 and keeps trying each tick while the grenade
				// pool is full.
				if (count > 8) {
					jaculation();
				} else {
					count++;
				}
				break;

			case 4:
				if (count > 5) {
					count = 0;
					phase = 2;
					state = 3;
				} else {
					count++;
				}

				break;

			// Dying runs frames 4..6, one every second tick, then the soldier goes idle and
			// removes itself from the pool.
			case 20:
				state = 4;
				phase = 21;
				count = 0;
				break;
			case 21:
				count++;
				if ((count & 1) == 0) {
					if (state < 6) {
						state++;
					} else {
						phase = 0;
						sp.delSoldier(index);
					}
				}
				break;
			}
		}

		/**
		 * Every size uses the same 31 by 57 box centered on (x, y); a hit marks the soldier dying,
		 * and its death frames start on the next tick.
		 */
		boolean checkCollided(int bx, int by) {
			boolean b = false;
			switch (phase) {
			case 1:
			case 2:
			case 3:
			case 4:
				switch (size) {
				case 0:
					b = inHitBox(bx, by, x, y, 31, 57);
					break;

				case 1:
					b = inHitBox(bx, by, x, y, 31, 57);
					break;
				case 2:
					b = inHitBox(bx, by, x, y, 31, 57);
					break;
				case 3:
					b = inHitBox(bx, by, x, y, 31, 57);
					break;

				}
				break;
			}
			if (b) {
				phase = 20;
			}
			return b;
		}

		/**
		 * Unlike the other inHitBox methods, w2 and h2 are full sizes: with integer halves, 31 by
		 * 57 reaches 15 px sideways and 28 px vertically.
		 */
		boolean inHitBox(int x1, int y1, int x2, int y2, int w2, int h2) {
			boolean b = false;
			if ((x1 >= (x2 - w2 / 2)) && (x1 <= (w2 / 2 + x2))
					&& (y1 >= (y2 - h2 / 2)) && (y1 <= (y2 + h2 / 2))) {
				b = true;
			}
			return b;
		}

		/**
		 * size = (y - 100) / 25, clamped to 0..3: y 104 gives 0, 130 gives 1, 159 gives 2.
		 */
		void getSize() {
			size = (y - 100) / 25;
			if (size < 0) {
				size = 0;
			}
			if (size > 3) {
				size = 3;
			}
		}

		/**
		 * The grenade starts 26 px above the soldier's point, and recovery (phase 4, frame 8)
		 * begins only if a slot was free.
		 */
		void jaculation() {
			if (gp.addGrenade(x, y - 26)) {
				count = 0;
				phase = 4;
				state = 8;
			}
		}
	}

	class BulletPool {
		/**
		 * cb is the ring slot the next mark takes, cycling 0..4.
		 */
		int cb = 0;
		Bullet[] bullet;

		BulletPool() {

			bullet = new Bullet[5];
			for (int i = 0; i < 5; i++) {
				bullet[i] = new Bullet();
			}
		}

		void move() {
			for (int i = 0; i < 5; i++) {
				if (bullet[i].phase != 0) {
					bullet[i].move();
				}
			}
		}

		/**
		 * The slot is filled only if idle, and cb advances only then; otherwise the mark is
		 * dropped, though Model.check has already applied the hit.
		 */
		void addBullet(int x, int y, int phase) {
			if (bullet[cb].phase == 0) {
				bullet[cb].init(x, y, phase);
				cb = cb >= 4 ? 0 : cb + 1;
			}
		}

		void paint(Canvas g) {
			for (int i = 0; i < 5; i++) {

				if (bullet[i].phase != 0) {

					bullet[i].paint(g);

				}

			}
		}

		class Bullet {
			// phase: 0 no exist, 1-2 miss marks, 3 hit, 4 cleared next tick,
			// 5 plane blast
			int state, x, y;
			int phase = 0;

			/**
			 * state grows every tick: phases 1 and 2 clear on the fourth tick, phase 3 on the
			 * eleventh, phase 4 on the first, and phase 5, which adds a second step per tick, on
			 * the sixth.
			 */
			void move() {
				state++;
				switch (phase) {
				case 1:
				case 2:
					if (state > 3) {
						phase = 0;
					}
					break;
				case 3:
					if (state > 10) {
						phase = 0;
					}
					break;
				case 4:
					phase = 0;
					break;

				case 5:
					if (state < 10) {
						state++;
					} else {
						phase = 0;
					}
					break;
				}
			}

			void init(int x, int y, int phase) {
				state = 0;
				this.x = x;
				this.y = y;
				this.phase = phase;

			}

			/**
			 * Phases 1 and 2 draw the img_s and img_t marks centered, phase 3 animates img_w over
			 * five frames at half speed, phase 5 uses the plane blast, and phase 4 draws nothing.
			 */
			void paint(Canvas g) {
				switch (phase) {
				case 1:
					drawBitmap(g, img_s, x, y, IntroView320.paint, 1);
					break;
				case 2:
					drawBitmap(g, img_t, x, y, IntroView320.paint, 1);
					break;
				case 3:

					if (state >= 0 && state < 10) {
						drawBitmap(g, img_w[state >> 1], x, y, IntroView320.paint, 1);
					}
					break;
				case 5:
					paintPlaneBlast(g, x, y, state >> 1);
					break;
				}
			}
		}
	}

	/**
	 * States outside 0..3 draw nothing, but while sound is on the blast sound is started on every
	 * call, those included.
	 */
	void paintPlaneBlast(Canvas g, int x, int y, int state) {
		if (state >= 0 && state < 4) {
			drawBitmap(g, img_planeBlast[state], x, y, paint, 1);
		}

		if (sound == 1) {
			midlet.mblastSound.start();
		}

	}

	/**
	 * Game rules: spawn pacing, level progress and scoring, used both by the gun's shot check and
	 * by the tick.
	 */
	public class Model extends Thread {

		boolean b_exit = true;
		Random random = new Random();

		/**
		 * level counts from 0. TCNum is the carriers left to launch this level, PlaneNum the
		 * planes left to shoot down, kills the soldiers shot this level; score and the num_ counts
		 * run for the whole game.
		 */
		int level = 0;
		int tCount = 0;
		int TCNum = 3;
		int PlaneNum = 0;
		int kills;
		int score = 0;
		int num_planes = 0;
		int num_bombs = 0;
		int num_grenades = 0;
		int num_enemy = 0;


		void init() {
			level = 0;
			TCNum = 3;
			kills = 0;
			tCount = 0;
			score = 0;
			PlaneNum = 0;
			num_planes = 0;
			num_bombs = 0;
			num_grenades = 0;
			num_enemy = 0;

		}

		int getRandom(int k) {
			return Math.abs(random.nextInt()) % k;
		}

		// returns the bullet phase to show for a shot at (x, y)
		int check(int x, int y) {
			int i = 4;

			// Checks in a fixed order and stops at the first hit, because each check applies its
			// hit: plane, then falling bomb, then grenades, then soldiers or carriers by screen
			// band. The result is the bullet phase: 4 for no mark, 3 for a hit splash, 1 or 2 for
			// miss marks, 5 for a plane blast.
			switch (airplane.checkCollided(x, y)) {
			case 0:
				if (checkBomb(x, y)) {
					i = 4;
				} else if (checkGrenade(x, y)) {
					i = 4;
				} else
				{
					// Bands by y: up to 132 only carriers are tested, up to 146 carriers with miss
					// mark 2, up to 166 soldiers before carriers, below that soldiers only with
					// miss mark 1. Example: a shot at y 150 that misses soldiers and carriers
					// returns 2.
					if (y <= 132) {
						if (checkTroopCarrier(x, y)) {
							i = 3;
						} else {
							i = 4;
						}
					} else if (y <= 146) {
						if (checkTroopCarrier(x, y)) {
							i = 3;
						} else {
							i = 2;
						}
					} else if (y <= 166)
					{
						if (checkSoldier(x, y)) {
							// kills drives level progress; checkSoldier has already raised the
							// score and soldier count.
							kills++;
							i = 4;
						} else if (checkTroopCarrier(x, y)) {
							i = 3;
						} else {
							i = 2;
						}
					} else if (checkSoldier(x, y)) {
						kills++;
						i = 4;
					} else {

						i = 1;
					}
				}
				break;

			case 3: // lifeDecrease
				i = 3;
				break;
			case 5: // burst
				i = 5;

				targetShot(1);
				break;
			}
			return i;
		}

		boolean checkSoldier(int x, int y) {
			boolean b = soldierPool.checkCollided(x, y);
			if (b) {
				targetShot(0);
			}
			return b;
		}

		boolean checkTroopCarrier(int x, int y) {
			return troopCarrierPool.checkCollided(x, y);
		}

		boolean checkBomb(int x, int y) {
			return bomb.checkCollided(x, y);
		}

		boolean checkGrenade(int x, int y) {
			return grenadePool.checkCollided(x, y);
		}

		/**
		 * Runs once per tick. Once kills reach 27 * level + 27 nothing new spawns, and levelup
		 * waits until all objects are idle. Otherwise masks pace spawns: (tCount & 63) == 0 fires
		 * every 64th tick, & 31 every 32nd, & 15 every 16th, & 127 every 128th and & 255 every
		 * 256th.
		 */
		void levelControl() {
			// tCount wraps to 0 after 9999.
			if (tCount >= 9999) {
				tCount = 0;
			} else {
				tCount++;
			}

			if (kills >= (27 * level) + 27) {

				if (levelupCheck()) {
					
                    levelup();
					
				}

			} else {

				switch (level) {
				case 0:
					if ((tCount & 63) == 0) {
						troopCarrierCreat();
					}
					break;
				case 1:
					if ((tCount & 31) == 0) {
						troopCarrierCreat();
					}
					break;

				case 2:
					if ((tCount & 31) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 255) == 0) {
						airplaneCreat();
					}

					break;
				case 3:
					if ((tCount & 31) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 127) == 0) {
						airplaneCreat();
					}
					break;

				case 4:
					if ((tCount & 15) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 127) == 0) {
						airplaneCreat();
					}
					break;

				case 5:
					if ((tCount & 15) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 127) == 0) {
						airplaneCreat();
					}
					break;
				case 6:
					if ((tCount & 15) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 127) == 0) {
						airplaneCreat();
					}
					break;

				case 7:
					if ((tCount & 15) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 127) == 0) {
						airplaneCreat();
					}
					break;
				case 8:
					if ((tCount & 15) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 127) == 0) {
						airplaneCreat();
					}
					break;

				case 9:
					if ((tCount & 15) == 0) {
						troopCarrierCreat();
					}
					if ((tCount & 127) == 0) {
						airplaneCreat();
					}
					break;
				}
			}
		}

		/**
		 * A carrier counts against TCNum only when a slot was free.
		 */
		void troopCarrierCreat() {
			if (TCNum > 0) {
				if (troopCarrierPool.creatTroopCarrier()) {
					TCNum--;
				}
			}
		}

		/**
		 * Keeps calling for a plane while PlaneNum is above 0; Airplane.init ignores the call
		 * while one flies, and only a destroyed plane lowers PlaneNum.
		 */
		void airplaneCreat() {
			if (PlaneNum > 0) {
				airplane.init(88);
			}
		}

		/**
		 * True only when plane, bomb, grenades, carriers and soldiers are all idle.
		 */
		boolean levelupCheck() {

			boolean b = false;

			if (airplane.phase == 0) {
				if (bomb.phase == 0) {
					if (grenadePool.poolcheck()) {
						if (troopCarrierPool.poolcheck()) {
							if (soldierPool.poolcheck()) {
								Log.v("airplane.phase",""+airplane.phase);
								Log.v("bomb.phase",""+bomb.phase);
								Log.v("grenadePool.poolcheck()",""+grenadePool.poolcheck());
								Log.v("troopCarrierPool.poolcheck() ",""+troopCarrierPool.poolcheck());
								Log.v("soldierPool.poolcheck()",""+soldierPool.poolcheck());
								b = true;
							}
						}
					}
					
				}
			}
			return b;
		}

		/**
		 * TCNum = 3 * (level + 1) carriers of nine soldiers supply exactly the next target of 27 *
		 * level + 27 kills: level 1 gets 6 carriers, 54 soldiers, target 54. PlaneNum = level - 1,
		 * so planes start at level 2 with one. Reaching level 9 shows the success screen instead
		 * of the level-up screen.
		 */
		void levelup() {
			tCount = 0;
			kills = 0;
			level = level + 1;
			TCNum = (27 * (level + 1)) / 9;
			PlaneNum = level - 1;
			if (level == 9) {
				state = 112;
			} else {
				state = 101;
			}
		}

		void gameOver() {
		}

		/**
		 * Scores by type: 0 soldier 10, 1 plane 40, 2 bomb 5, 3 grenade 5, each also counted for
		 * the score card; a destroyed plane also lowers PlaneNum.
		 */
		void targetShot(int type) {
			switch (type) {
			case 0:
				num_enemy++;
				score += 10;
				break;
			case 1:
				PlaneNum--;
				num_planes++;
				score += 40;
				break;
			case 2:
				num_bombs++;
				score += 5;
				System.out.println("num_bombs=" + num_bombs);
				break;
			case 3:
				num_grenades++;
				score += 5;
				break;
			}
		}

	}

	public class RepaintTask extends TimerTask {
		@Override
		public void run() {
			// The world moves only during play. While paused, or on any other screen, it is frozen,
			// but the view is still invalidated every tick, so pause and menu screens keep redrawing.
			if (!pause && state == 102 && gamestate == 0) {
				// Order per tick: spawns and level checks first, then carriers before soldiers so
				// a soldier landed this tick also moves this tick, then the gun, which fires and
				// resolves hits, then marks, grenades, plane and bomb.
				model.levelControl();
				troopCarrierPool.move();
				soldierPool.move();
				gun.move();
				bulletPool.move();
				grenadePool.move();
				airplane.move();
				bomb.move();

			}
			postInvalidate();
		}
	}
}
