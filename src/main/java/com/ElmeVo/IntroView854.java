/*
 * Runs a tap-to-shoot game and all its menus as one Android View. The constructor decodes the
 * images into static fields, builds the entity pools and starts a Timer. That timer's RepaintTask
 * fires about every 100 ms: during play it advances the world, and on every tick it posts a
 * redraw. onDraw rebuilds the paints and passes the canvas to paint, which switches on the static
 * state to choose a screen painter. onTouchEvent moves between those states and aims the gun. Each
 * shot goes through Model.check, which tests the airplane, bomb, grenades, carriers and soldiers
 * in turn; the inner classes reach the view's shared fields from both the timer thread and the UI
 * thread.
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
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The bitmaps and the two paints are static, so the static helpers near the end and every instance
 * share them; a second instance would decode them again and overwrite the first one's fields.
 */
public class IntroView854 extends View {
	Random random;
	public static Paint paint = null;
	public static Paint paintg = null;
	public static Bitmap img_rocket;
	public static Bitmap btn0;
	public static Bitmap btn1;

	public static Bitmap btn_yes0;
	public static Bitmap btn_yes1;
	public static Bitmap btn_no0;
	public static Bitmap btn_no1;

	public static Bitmap img_s;
	public static Bitmap img_w[];
	public static Bitmap img_t;

	public static Bitmap img_num[];
	public static Bitmap img_snum[];
	public static Bitmap img_panel;
	public static Bitmap img_health;
	public static Bitmap img_dash;
	public static Bitmap img_barb, img_barb1;

	public static Bitmap img_gamebg[];
	public static Bitmap img_bombs;
	public static Bitmap img_planeBlast[];
	public static Bitmap img_grenades;
	public static Bitmap img_fire;

	public static Bitmap menubg, mbtn0, mbtn1;
	public static Bitmap intro;
	public static Bitmap soundable;
	public static Bitmap loading;
	public static Bitmap img_gun;
	public static Bitmap img_target;
	public static Bitmap img_soldier;
	public static Bitmap img_enemy[];
	public static Bitmap img_boat[];
	public static Bitmap img_grenade[];
	public static Bitmap img_plane[];
	public static Bitmap img_airplane;
	public static Bitmap img_blast[];
	public static Bitmap img_levelNum[];
	public static Bitmap img_level;
	public static Bitmap img_gameover;
	public static Bitmap img_back0, img_back1;
	public static Bitmap img_play0, img_play1;
	public static Bitmap img_pause0, img_pause1;
	public static Bitmap img_rotate, img_rotatebg;
	/**
	 * Codes for the static state field, which paint and onTouchEvent both switch on. Because a
	 * static int starts at 0, the view opens on MSG_STATE_LOGO, then goes to the sound prompt, the
	 * intro, the menu, and through init and the level banner into play.
	 */
	public static final int MSG_STATE_INTRO = -3;
	public static final int MSG_STATE_SOUND = -2;
	public static final int MSG_STATE_LOGO = 0;
	public static final int MSG_STATE_MENU = 1;
	public static final int MSG_STATE_INITGAME = 10;
	public static final int MSG_STATE_INSTRU = 11;
	public static final int MSG_STATE_TOPSCORE = 13;
	public static final int MSG_STATE_ABOUT = 14;
	public static final int MSG_STATE_LEVEL = 101;
	public static final int MSG_STATE_GAME = 102;
	public static final int MSG_STATE_SUBMENU = 111;
	public static final int MSG_STATE_SUCCESS = 112;
	public int swaps;
	String tmp;
	/**
	 * Written by the touch handler on the UI thread, by paintlogo and the level banner during
	 * drawing, and by Model.levelup on the timer thread.
	 */
	public static int state;
	/**
	 * When 1, the menu screen also draws the score card; the game-over branch of paintgame and a
	 * tap on the success screen set it, and init clears it.
	 */
	public static int scorecardable;
	public static int game;
	int levelcount;
	/**
	 * 0 while playing and 1 once the gun's life runs out; Bomb.gunDamage, Grenade.move and the
	 * touch handler set it to 1, and init puts it back to 0.
	 */
	public int gamestate;
	public int level;
	boolean touchedTarget;
	/**
	 * sound is 1 when the player accepted sound and 0 otherwise; the painters start or pause music
	 * from it on every frame, and drawstr clamps page into 1..strPages.
	 */
	public int count, page, sound;
	public int strPages;
	public boolean isrotate;
	public int pointx, pointy;
	public int menuIndex, tmpIndex;
	/**
	 * The rows are drawn top to bottom 65 px apart, and onTouchEvent tests the same rows in the
	 * same order, so reordering this array without moving the hit tests there changes which action
	 * a tap runs; entry 2 is flipped between the two sound labels.
	 */
	String menu[] = { "Start Game", "Instructions", "Sound On", "Top Score", "About", "Exit" };
	String tmpmenu[] = { "Continue", "New Game", "Main Menu", "Exit" };
	int menuSelectIndex, tmpmenuSelectIndex;
	ElmeVo midlet;
	String[] text, instrutext;

	public Resources res;
	public Gun gun;
	public GrenadePool grenadePool;
	public SoldierPool soldierPool;
	public TroopCarrierPool troopCarrierPool;
	public Airplane airplane;
	public Bomb bomb;
	public Model model;
	public BulletPool bulletPool;
	/**
	 * Copied from midlet once, so the layout here and the touch bounds never follow a later size
	 * change of the view.
	 */
	int w, h;
	public int levelslt;
	public int score;

	/**
	 * Freezes the world in RepaintTask and swaps the pause icon for the play icon; it is separate
	 * from midlet.PAUSE, which paintgame checks.
	 */
	public boolean pause;
	private Timer timer;

	/**
	 * midlet.w and midlet.h must already be set, because the Gun field initializers read w and h
	 * when the Gun is built a few lines down.
	 */
	public IntroView854(Context context, ElmeVo m) {
		super(context);
		midlet = m;
		w = midlet.w;
		h = midlet.h;
		pause = false;
		res = context.getResources();
		gun = new Gun();
		random = new Random();
		// Built in dependency order: soldiers throw into grenadePool, carriers unload into
		// soldierPool and the airplane drops bomb, so each pool exists before the one that holds
		// it.
		grenadePool = new GrenadePool();
		bomb = new Bomb();
		soldierPool = new SoldierPool(grenadePool);
		troopCarrierPool = new TroopCarrierPool(soldierPool);
		airplane = new Airplane(bomb);
		model = new Model();
		bulletPool = new BulletPool();
		model.start();

		// All images are decoded here, once, on the thread that builds the view, so the painters
		// never load anything while drawing.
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

		// Four soldier sizes of seven frames each; paintEnemy picks state + size * 7, so size 3
		// with the throw frame, state 8, reaches the last entry, 29.
		img_enemy = new Bitmap[30];
		// Indexed by carrier state 0 to 5; paintTroopCarrier reuses entry 3 for state 6, while
		// soldiers are still aboard.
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

		img_grenade = new Bitmap[4];
		img_grenade[0] = BitmapFactory.decodeResource(res, R.drawable.weapon1);
		img_grenade[1] = BitmapFactory.decodeResource(res, R.drawable.weapon2);
		img_grenade[2] = BitmapFactory.decodeResource(res, R.drawable.weapon3);
		img_grenade[3] = BitmapFactory.decodeResource(res, R.drawable.weapon4);

		img_plane = new Bitmap[3];
		img_plane[0] = BitmapFactory.decodeResource(res, R.drawable.plane0);
		img_plane[1] = BitmapFactory.decodeResource(res, R.drawable.plane1);
		img_plane[2] = BitmapFactory.decodeResource(res, R.drawable.plane2);

		img_rocket = BitmapFactory.decodeResource(res, R.drawable.rocket);
		img_soldier = BitmapFactory.decodeResource(res, R.drawable.enemy);
		img_airplane = BitmapFactory.decodeResource(res, R.drawable.planes);
		img_bombs = BitmapFactory.decodeResource(res, R.drawable.bombs);
		img_grenades = BitmapFactory.decodeResource(res, R.drawable.grenades);

		img_blast = new Bitmap[4];
		img_blast[0] = BitmapFactory.decodeResource(res, R.drawable.blast0);
		img_blast[1] = BitmapFactory.decodeResource(res, R.drawable.blast1);
		img_blast[2] = BitmapFactory.decodeResource(res, R.drawable.blast2);
		img_blast[3] = BitmapFactory.decodeResource(res, R.drawable.blast3);
		img_planeBlast = new Bitmap[4];
		img_planeBlast[0] = BitmapFactory.decodeResource(res, R.drawable.planeblast0);
		img_planeBlast[1] = BitmapFactory.decodeResource(res, R.drawable.planeblast1);
		img_planeBlast[2] = BitmapFactory.decodeResource(res, R.drawable.planeblast2);
		img_planeBlast[3] = BitmapFactory.decodeResource(res, R.drawable.planeblast3);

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
		img_rotate = BitmapFactory.decodeResource(res, R.drawable.rotate);
		img_rotatebg = BitmapFactory.decodeResource(res, R.drawable.rotatebg);
		img_snum = new Bitmap[10];
		img_snum[0] = BitmapFactory.decodeResource(res, R.drawable.s0);
		img_snum[1] = BitmapFactory.decodeResource(res, R.drawable.s1);
		img_snum[2] = BitmapFactory.decodeResource(res, R.drawable.s2);
		img_snum[3] = BitmapFactory.decodeResource(res, R.drawable.s3);
		img_snum[4] = BitmapFactory.decodeResource(res, R.drawable.s4);
		img_snum[5] = BitmapFactory.decodeResource(res, R.drawable.s5);
		img_snum[6] = BitmapFactory.decodeResource(res, R.drawable.s6);
		img_snum[7] = BitmapFactory.decodeResource(res, R.drawable.s7);
		img_snum[8] = BitmapFactory.decodeResource(res, R.drawable.s8);
		img_snum[9] = BitmapFactory.decodeResource(res, R.drawable.s9);

		// text and instrutext have no initializer, so both are null when this runs and the else
		// branches always fill them.
		if (text != null) {
			text = null;
		} else {
			text = new String[] { "About Blowfish Studio", "Did you know that Fugu", "is a fatal delicacy?", "Now experience the",
					"same heart pounding", "but yet deliciously", "prepared menu of games", "@ www.blowfishstudio.example.",
					"What are you waiting", "for? Get Hooked!" };
		}

		if (instrutext != null) {
			instrutext = null;
		} else {
			instrutext = new String[] { "Aim and fire at the enemy soldiers", "by tapping on them." };
		}
		setFocusable(true);
		// The first tick comes after 100 ms, then one roughly every 100 ms on the Timer's own
		// thread. postInvalidate in the task hands the drawing to the UI thread.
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The typeface and both paints are built again on every frame, so any color, alignment or
		// style set during one frame never carries into the next.
		Typeface font = Typeface.createFromAsset(ElmeVo.context.getAssets(), "fonts/boombox.ttf");

		paint = new Paint();
		paintg = new Paint();
		paint.setTypeface(font);
		paint.setAntiAlias(true);
		paintg.setTypeface(font);
		paintg.setAntiAlias(true);
		paint.setTextSize(23);
		paintg.setColor(Color.rgb(255, 10, 0));
		paintg.setTextSize(30);
		// The static helpers such as doSetColorRgb and fillRect use the paint set just above, so
		// they can only run after the first onDraw.
		paint(canvas);
	}

	public void paint(Canvas g) {
		// Prints the state once per frame, about ten lines a second.
		System.out.println("state =" + state);
		switch (state) {
		case MSG_STATE_INTRO:
			// Each frame on these screens starts the music when sound is on, and pauses it only if
			// it is playing when sound is off.
			if(sound ==1) {
				midlet.introSound.start();
			}else if (sound ==0&& midlet.introSound.isPlaying()) {
				midlet.introSound.pause();
			}
			paintintro(g);
			break;
		case MSG_STATE_SOUND:

			paintWhite(g);
			paintsoundable(g);
			break;
		case MSG_STATE_LOGO:
			paintWhite(g);
			paintlogo(g);
			break;
		case MSG_STATE_MENU:
			if(sound ==1) {
				midlet.introSound.start();
			}else if (sound ==0&& midlet.introSound.isPlaying()) {
				midlet.introSound.pause();
			}
			// The shot sound is paused on the menu screens so a shot fired just before leaving
			// play does not keep sounding.
			if(midlet.mshotSound.isPlaying()) {
				midlet.mshotSound.pause();
			}
			paintmenu(g);

			if (scorecardable == 1) {
				paintscorecard(g);
			}
			break;

		case MSG_STATE_INITGAME:
			// init runs on every frame while the game intro shows, so the world stays reset until
			// a tap moves the game to the level banner.
			init();
			paintGameBg(g);
			paintGameIntro(g);
			break;

		case MSG_STATE_INSTRU:
			if(sound ==1) {
				midlet.introSound.start();
			}else if (sound ==0&& midlet.introSound.isPlaying()) {
				midlet.introSound.pause();
			}
			if(midlet.mshotSound.isPlaying()) {
				midlet.mshotSound.pause();
			}
			g.drawBitmap(menubg, 0, 0, paint);
			paint.setColor(Color.rgb(255, 255, 255));
			drawstr(g, instrutext, w / 2 - 80, 240, 14, 28);
			break;

		case MSG_STATE_TOPSCORE:
			if(sound ==1) {
				midlet.introSound.start();
			}else if (sound ==0&& midlet.introSound.isPlaying()) {
				midlet.introSound.pause();
			}
			if(midlet.mshotSound.isPlaying()) {
				midlet.mshotSound.pause();
			}
			g.drawBitmap(menubg, 0, 0, paint);
			painttopscore(g);
			break;

		case MSG_STATE_ABOUT:

			if(sound ==1) {
				midlet.introSound.start();
			}else if (sound ==0&& midlet.introSound.isPlaying()) {
				midlet.introSound.pause();
			}
			if(midlet.mshotSound.isPlaying()) {
				midlet.mshotSound.pause();
			}
			
			
			g.drawBitmap(menubg, 0, 0, paint);

			paint.setColor(Color.rgb(255, 255, 255));
			drawBitmap(g, btn1, w / 2 - 100, 165, paint, 1);
			drawstr(g, text, w / 2 - 110, 180, 14, 28);

			break;
		case MSG_STATE_LEVEL:
			paintGameBg(g);
			paintlevelNum(g);
			// The banner shows for eleven frames: levelcount counts 0 to 10, and the frame that
			// finds 10 resets it and starts play, roughly 1.1 s at the timer rate.
			if (levelcount < 10) {
				levelcount++;
			} else {
				levelcount = 0;
				state = MSG_STATE_GAME;

			}
			break;

		case MSG_STATE_GAME:

			paintGameBg(g);

			paintgame(g);
			break;

		case MSG_STATE_SUBMENU:
			paintsubmenu(g);
			break;
		case MSG_STATE_SUCCESS:
			paintsuccess(g);
			break;
		}

	}

	/**
	 * Only Model.levelup moves the game here, when the level reaches 9; a tap on this screen saves
	 * the score and returns to the menu.
	 */
	private void paintsuccess(Canvas g) {
		g.drawBitmap(menubg, 0, 0, paint);
		g.drawText("Congratulations", w / 2, 160, paintg);
		g.drawText("All Clear", w / 2, 190, paintg);
	}

	/**
	 * Four buttons share the main menu's layout, so the submenu hit tests in onTouchEvent use the
	 * same rows, starting at h - 440 and 65 px apart.
	 */
	private void paintsubmenu(Canvas g) {
		g.drawBitmap(menubg, 0, 0, paint);
		for (int i = 0; i < tmpmenu.length; i++) {
			this.drawBitmap(g, mbtn0, w, h - 440 + i * 65, paint, 2);
			paint.setTextAlign(Align.CENTER);
			paint.setColor(Color.rgb(255, 255, 255));
			g.drawText(tmpmenu[i], w - 110, h - 440 + 35 + i * 65, paint);
		}

	}

	// anchor: 0 left-top, 1 center, 2 right-top, 3 hcenter-bottom,
	// 4 hcenter-top, 5 left-bottom, 6 right-bottom
	public void drawBitmap(Canvas g, Bitmap bitmap, int x, int y, Paint paint, int anchor) {
		// The local w and h hide the view's fields and hold the bitmap's size. For example, anchor
		// 1 with a 40 by 20 bitmap at (100, 50) draws its top-left corner at (80, 40).
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		switch (anchor) {
		case 0:
			g.drawBitmap(bitmap, x, y, paint);
			break;
		case 1:
			g.drawBitmap(bitmap, x - w / 2, y - h / 2, paint);
			break;
		case 2:
			g.drawBitmap(bitmap, x - w, y, paint);
			break;
		case 3:
			g.drawBitmap(bitmap, x - w / 2, y - h, paint);
			break;
		case 4:
			g.drawBitmap(bitmap, x - w / 2, y, paint);
			break;
		case 5:
			g.drawBitmap(bitmap, x, y - h, paint);
			break;
		case 6:
			g.drawBitmap(bitmap, x - w, y - h, paint);
			break;

		}
	}

	/**
	 * Drawn over the menu after a game ends, with the four counters from Model.targetShot; the
	 * positions are fixed pixels and do not scale with w and h.
	 */
	private void paintscorecard(Canvas g) {
		g.drawText("SCORE CARD", 300, 200, paint);
		this.drawBitmap(g, img_soldier, 90, 315, paint, 5);
		this.drawBitmap(g, img_airplane, 188, 315, paint, 5);
		this.drawBitmap(g, img_bombs, 323, 315, paint, 5);
		this.drawBitmap(g, img_grenades, 417, 315, paint, 5);
		System.out.println("num_enemy=" + model.num_enemy);
		System.out.println("num_planes=" + model.num_planes);

		System.out.println("num_bombs=" + model.num_bombs);
		System.out.println("num_grenades=" + model.num_grenades);
		g.drawText(model.num_enemy + "", 105, 350, paintg);
		g.drawText(model.num_planes + "", 220, 350, paintg);
		g.drawText(model.num_bombs + "", 340, 350, paintg);
		g.drawText(model.num_grenades + "", 440, 350, paintg);

	}

	private void paintlevelNum(Canvas g) {
		this.drawBitmap(g, img_level, w / 2, h / 2 - 41, paint, 1);
		// model.level + 1 is the number shown. Levels reach the banner only from 0 to 8, because
		// levelup sends level 9 to the success screen, so the index stays within the ten images.
		this.drawBitmap(g, img_levelNum[model.level + 1], w / 2, h / 2 + 40, paint, 1);

	}

	/**
	 * Builds every entity again, including a fresh Model with all counters at zero; the view's own
	 * level field is set here but is separate from model.level, which the game logic reads.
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
			gun.x = w / 2;
			gun.y = h / 2;
			gun.phase = 0;
		}
	}

	/**
	 * Math.abs makes the random int non-negative before the remainder, so the result falls in 0 to
	 * n - 1.
	 */
	int getRandom(int n) {
		return Math.abs(random.nextInt()) % n;
	}

	/**
	 * midlet.PAUSE replaces the whole scene with a single word, while the view's own pause flag
	 * only stops movement and changes the button.
	 */
	private void paintgame(Canvas g) {
		if (midlet.PAUSE) {
			g.drawText("PAUSE", w / 2 -5, h / 2, paintg);
		} else {

			switch (gamestate) {
			case 0:

				paintGameBg(g);

				paintTroopCarrierPool(g);
				paintSoldierPool(g);

				// Paint order sets depth: carriers and soldiers first, then two fence strips and
				// the foreground ground strip over their lower parts, then bomb, airplane,
				// grenades, shots, gun, score bar and buttons on top.
				if (img_barb1 != null) {
					g.drawBitmap(img_barb1, 0, h - 138, paint);

				}
				if (img_barb != null) {
					g.drawBitmap(img_barb, 0, h - 124, paint);

				}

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
			case 1:
				// Setting scorecardable here makes the menu show the score card once the next tap,
				// handled in onTouchEvent, saves the score and returns there.
				this.drawBitmap(g, img_gameover, w / 2, h / 2, paint, 1);
				scorecardable = 1;
				break;
			}
		}
	}

	/**
	 * The icons sit in the same corners that onTouchEvent tests: the pause or play icon at the
	 * top-left, the back icon anchored at the top-right.
	 */
	private void paintButtons(Canvas g) {
		if (!pause) {
			this.drawBitmap(g, img_pause0, 0, 0, paint, 0);
		} else {
			this.drawBitmap(g, img_play0, 0, 0, paint, 0);
		}

		this.drawBitmap(g, img_back0, w, 0, paint, 2);

	}

	void paintGrenadePool(Canvas g) {
		// Slots are drawn from last to first, so a grenade in a lower slot covers one in a higher
		// slot. Phase 1 falls through to phase 2 and uses the same sprite.
		for (int i = grenadePool.grenade.length - 1; i >= 0; i--) {
			if (grenadePool.grenade[i].phase != 0) {

				switch (grenadePool.grenade[i].phase) {
				case 1:

				case 2:
					g.drawBitmap(img_grenade[grenadePool.grenade[i].state], grenadePool.grenade[i].x, grenadePool.grenade[i].y, paint);
					break;
				case 3:
					// Ground blast state runs 0 to 6, so state >> 1 walks the four blast frames.
					// Shot-down state runs to 8, and its last frame index, 4, is dropped by
					// paintPlaneBlast's range check.
					paintBlast(g, grenadePool.grenade[i].x, grenadePool.grenade[i].state >> 1);
					break;
				case 4:
					paintPlaneBlast(g, grenadePool.grenade[i].x, grenadePool.grenade[i].y, grenadePool.grenade[i].state >> 1);
					break;
				}

			}
		}
	}

	void paintairplane(Canvas g) {
		// The sprite index is the airplane's state, 0 to 2, which getSize raises as the plane
		// comes lower.
		if (airplane.phase != 0) {
			this.drawBitmap(g, img_plane[airplane.state], airplane.x, airplane.y, paint, 1);
		}
	}

	void paintBomb(Canvas g) {
		if (bomb.phase != 0) {
			switch (bomb.phase) {
			case 1:
				// The bomb keeps y at twice screen scale, so y >> 1 converts back to pixels. Its
				// two blast phases also halve state to choose a frame.
				this.drawBitmap(g, img_rocket, bomb.x, bomb.y >> 1, paint, 1);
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

	void paintBlast(Canvas g, int x, int n) {
		if (n >= 0 && n < 4) {
			// Ground blasts are anchored bottom-centre at the screen's bottom edge, whatever
			// height the object was at.
			this.drawBitmap(g, img_blast[n], x, h, paint, 3);
		}
	}

	/**
	 * Holds the level counters and the score. levelControl is called from the timer task, and
	 * check is called from Gun.shoot for each shot.
	 */
	public class Model extends Thread {
		boolean b_exit = true;
		Random random = new Random();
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

		int getRandom(int n) {
			return Math.abs(random.nextInt()) % n;
		}

		/**
		 * Returns the phase for the new shot in BulletPool: 1 or 2 for a plain miss, 3 for a hit
		 * that does not destroy, 4 for a kill, or for a miss high on the water with no marker, and
		 * 5 for a downed airplane. Tests stop at the first hit, so one shot affects at most one
		 * target. The airplane's test comes first and already takes a life from it.
		 */
		int check(int x, int y) {
			int t = 4;
			switch (airplane.checkCollided(x, y)) {
			case 0:
				if (checkBomb(x, y)) {
					t = 4;
					break;
				}
				if (checkGrenade(x, y)) {
					t = 4;
					break;
				}
				// Below the airplane, the screen height decides what can be hit. For example, a
				// miss at y = 150 falls in the band from 147 to 166, finds no soldier or carrier
				// and returns 2; soldiers are not tested at all at y 132 or above.
				if (y <= 132) {
					// water area
					if (checkTroopCarrier(x, y)) {
						t = 3;
						break;
					} else {
						t = 4;
						break;
					}
				}
				if (y <= 146) {
					// boat area

					if (checkTroopCarrier(x, y)) {
						t = 3;
						break;
					} else {
						t = 2;
						break;
					}
				}
				if (y <= 166) {
					// soil area

					if (checkSoldier(x, y)) {
						// Only soldier kills count toward the level target; kills of planes, bombs
						// and grenades only add score.
						kills++;
						t = 4;
						break;
					} else if (checkTroopCarrier(x, y)) {
						t = 3;
						break;
					} else {
						t = 2;
						break;
					}
				}
				if (checkSoldier(x, y)) {
					kills++;
					t = 4;
					break;
				}
				t = 1;
				break;

			// A plane hit that leaves it alive reports 3, the same marker as a carrier hit.
			case 3:
				t = 3;
				break;
			case 5:
				t = 5;
				targetShot(1);
				break;

			}
			return t;
		}

		/**
		 * The soldier pool marks the soldier as dying on a hit, and this adds its score.
		 */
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

		void levelControl() {
			// Wraps at 9999 to keep the counter small; the masks below test its low bits, so the
			// spawn rhythm restarts after the wrap.
			if (tCount >= 9999) {
				tCount = 0;
			} else {
				tCount++;
			}
			// The kill target is (level + 1) * 27. Once it is met nothing new spawns, and levelup
			// waits until levelupCheck finds every entity idle.
			if (kills >= level * 27 + 27) {
				if (levelupCheck()) {
					levelup();
				}
			} else {
				switch (level) {
				case 0:
					// (tCount & 63) == 0 is true once every 64 ticks, about 6.4 s. Level 1 halves
					// that to 32 ticks, and from level 2 a plane is also tried every 256, then
					// every 128 ticks.
					if ((tCount & 63) == 0)
						troopCarrierCreat();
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
				// Levels 4 to 9 share the same rates: a carrier every 16 ticks and a plane every
				// 128; only TCNum and PlaneNum grow with the level.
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

		void troopCarrierCreat() {

			// TCNum drops only when a free slot really launched a carrier, so a full pool delays a
			// launch without losing it.
			if (TCNum > 0) {
				if (troopCarrierPool.creatTroopCarrier()) {
					TCNum--;
				}
			}
		}

		void airplaneCreat() {
			// airplane.init does nothing while a plane is already flying. PlaneNum drops only when
			// a plane is shot down, in targetShot, so a plane that escapes can come again.
			if (PlaneNum > 0) {
				airplane.init(88);
			}
		}

		boolean levelupCheck() {
			boolean z = false;
			// True only when the airplane and bomb are idle and all three pools are empty, so no
			// leftover object carries into the next level.
			if (airplane.phase == 0 && bomb.phase == 0 && grenadePool.poolcheck() && troopCarrierPool.poolcheck() && soldierPool.poolcheck()) {
				Log.v("airplane.phase", "" + airplane.phase);
				Log.v("bomb.phase", "" + bomb.phase);
				Log.v("grenadePool.poolcheck()", "" + grenadePool.poolcheck());
				Log.v("troopCarrierPool.poolcheck() ", "" + troopCarrierPool.poolcheck());
				Log.v("soldierPool.poolcheck()", "" + soldierPool.poolcheck());
				z = true;
			}
			return z;
		}

		void levelup() {
			tCount = 0;
			kills = 0;
			level++;
			// Each carrier lands nine soldiers, so TCNum * 9 equals the kill target. At level 1
			// this gives (1 + 1) * 27 / 9 = 6 carriers for a target of 54 kills.
			TCNum = (level + 1) * 27 / 9;
			PlaneNum = (level - 1);

			// Reaching level 9 ends the game on the success screen. Levels 0 to 8 show the level
			// banner first; this runs on the timer thread.
			if (level==9) {
				state = MSG_STATE_SUCCESS;
			} else {
				state = MSG_STATE_LEVEL;
			}
		}

		void gameOver() {
		}

		/**
		 * IDs: 0 soldier, 10 points; 1 plane, 40 points, also using up one allowed plane; 2 bomb,
		 * 5 points; 3 grenade, 5 points.
		 */
		void targetShot(int targetID) {

			switch (targetID) {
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

	/**
	 * Flies straight down at x, drops one bomb at its lowest point, then climbs away. It takes
	 * eight hits to bring down.
	 */
	class Airplane {
		int state;
		int x, y;
		int life = 8;
		Bomb bomb;
		int phase;

		Airplane(Bomb bomb) {
			this.bomb = bomb;

			phase = 0;
		}

		void init(int x) {
			// Ignored while a plane is already up. life is refilled only after it reached 0, so
			// damage carries over: three hits on one pass leave five needed on the next.
			if (phase == 0) {
				this.x = x;
				y = 0;
				state = 0;
				phase = 1;
				if (life == 0)
					life = 8;
			}
		}

		void move() {
			switch (phase) {
			case 1: // fly in
				getSize();
				// Descends 1 px per tick from y = 0 and drops the bomb on the tick that finds y at
				// 121, about 12 s after launch. It then climbs at 2 px per tick until above the
				// screen.
				if (y > 120) {
					phase = 2; // throw bomb
					bomb.init(x, y);
					break;
				}
				y += 1;
				break;
			case 2: // move out
				if (y < 0) {
					phase = 0;
					break;
				}
				y -= 2;
				break;
			}
		}

		/**
		 * Three size steps for the sprite and the hitbox: under 60, under 80, and the rest. It is
		 * only called while flying in, so the plane keeps its largest size while leaving.
		 */
		void getSize() {
			if (y < 60)
				state = 0;
			else if (y < 80)
				state = 1;
			else
				state = 2;
		}

		/**
		 * Returns 0 when idle or missed, 3 for a hit that leaves life above zero, and 5 for the
		 * hit that brings it down; each hit takes one life. Each size has a wide, flat wing box
		 * and a narrow, tall body box.
		 */
		int checkCollided(int x1, int y1) {
			int i = 0;
			if (phase == 0) {
				i = 0;
			} else {
				boolean b = false;
				switch (state) {
				case 0:
					if (inHitBox(x1, y1, x, y + 1, 16, 2)) {
						b = true;
						break;
					}
					if (inHitBox(x1, y1, x, y, 3, 5)) {
						b = true;
						break;
					}
					break;
				case 1:
					if (inHitBox(x1, y1, x, y + 2, 32, 3)) {
						b = true;
						break;
					}
					if (inHitBox(x1, y1, x, y + 1, 5, 8)) {
						b = true;
						break;
					}
					break;
				case 2:
					if (inHitBox(x1, y1, x, y + 4, 49, 3)) {
						b = true;
						break;
					}
					if (inHitBox(x1, y1, x, y + 2, 7, 12)) {
						b = true;
						break;
					}
					break;
				}
				if (b) {
					if (--life <= 0) {
						phase = 0;
						i = 5;
					} else {
						i = 3;
					}
				}
			}
			return i;
		}

		/**
		 * Box test using half-widths, edges included. For example, a plane at (88, 100) in state 2
		 * has a wing box at y + 4 = 104 with half-width 49, so a tap at (130, 104) hits: |130 -
		 * 88| = 42 ≤ 49 and |104 - 104| = 0 ≤ 3.
		 */
		boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= r1 && Math.abs(y1 - y2) <= r2) {
				b = true;
			}
			return b;
		}
	}

	/**
	 * Four carriers. A carrier's slot number becomes its sea route, so each route carries at most
	 * one boat at a time.
	 */
	class TroopCarrierPool {
		boolean[] b_port = new boolean[4];
		boolean[] b_seaRoute = new boolean[4];
		TroopCarrier[] troopCarrier = new TroopCarrier[4];

		TroopCarrierPool(SoldierPool sPool) {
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
		 * Fills the first idle slot and leaves the loop by setting i to 999; it returns false when
		 * all four are busy.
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

		/**
		 * Stops at the first carrier that reports a hit, testing from the highest slot down.
		 */
		boolean checkCollided(int x, int y) {
			boolean b = false;
			for (int i = troopCarrier.length - 1; i >= 0; i--) {
				if (troopCarrier[i].phase != 0) {
					b = troopCarrier[i].checkCollided(x, y);
				}
				if (b)
					i = -1;
			}
			return b;
		}

		/**
		 * True when all four carriers are idle; levelupCheck needs it.
		 */
		boolean poolcheck() {
			boolean z = true;
			for (int i = 0; i < 4; i++) {
				if (troopCarrier[i].phase != 0) {
					z = false;
					break;
				}
			}
			return z;
		}
	}

	/**
	 * Phases: 1 sail to the port, 2 and 3 short waits, 4 move down to the beach line at y 260, 5
	 * unload soldiers, 6 move back up to the lane, 7 sail off screen, 0 idle. state picks the
	 * sprite and the hitbox.
	 */
	class TroopCarrier {
		SoldierPool sPool;
		TroopCarrierPool tPool;
		int x;
		int y;
		int portx;
		int port;
		int seaRoute;
		int life;
		int state;
		int timer = 0;
		int soldierNo;
		int phase = 0;

		TroopCarrier(TroopCarrierPool tPool, SoldierPool sPool) {
			this.tPool = tPool;
			this.sPool = sPool;
		}

		void move() {
			switch (phase) {
			case 1:
				sail();
				break;
			case 2:
				// Waits four ticks, then switches to sprite 2; phase 3 then waits six more ticks
				// before moving down.
				if (timer < 3) {
					timer++;
					break;
				}
				phase = 3;
				state = 2;
				timer = 0;
				break;
			case 3:
				if (timer < 5) {
					timer++;
					break;
				}
				phase = 4;
				break;
			case 4:
				// Route 0 starts at y 260 and goes straight on to unloading; route 3 starts at 242
				// and needs nine ticks of 2 px.
				if (y >= 260) {
					phase = 5;
					state = 6;
					timer = 0;
					break;
				}
				y += 2;
				break;
			case 5:
				debarkation();
				break;
			case 6:

				// Stops when back at the lane height of its route, 260 - seaRoute * 6. Routes 0
				// and 2 then face left and routes 1 and 3 face right, so each boat leaves the way
				// it came.
				if (y <= 260 - seaRoute * 6) {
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
					break;
				}

				y -= 2;

				break;
			case 7:

				// The boat keeps sailing 2 px per tick while x is within -30 to 884. The start
				// positions, -29 and 883, sit just inside that range, and the boat goes idle once
				// it passes either end.
				if (x >= -30 && x <= 884) {
					switch (seaRoute) {
					case 0:
					case 2:
						state = 4;
						x -= 2;
						break;
					case 1:
					case 3:
						state = 0;
						x += 2;
						break;
					}

					break;
				} else {
					phase = 0;
				}

				break;
			}
		}

		/**
		 * Routes 0 and 2 enter from the left and routes 1 and 3 from the right. Each route has its
		 * own port and its own lane height.
		 */
		void init(int seaRoute) {
			this.seaRoute = seaRoute;
			switch (seaRoute) {
			case 0:
				x = -29;
				state = 0; // left to right
				port = 0;
				break;
			case 1:
				x = 883;
				state = 4; // right to left
				port = 3;
				break;
			case 2:
				x = -29;
				state = 0;
				port = 1;
				break;
			case 3:
				x = 883;
				state = 4;
				port = 2;
				break;
			}

			// The ports are at x = 200, 300, 400 and 500. Route 0 uses port 0, so it sails from
			// -29 toward 200; route 1 uses port 3 and sails from 883 toward 500.
			portx = port * 100 + 200;
			y = 260 - seaRoute * 6;
			phase = 1;
			soldierNo = 9;
			timer = 0;
		}

		/**
		 * Moves 1 px per tick and stops within 2 px of the port. Route 0 goes from -29 to 198 in
		 * 227 ticks, about 23 s, then moves to the next sprite, 0 to 1 or 4 to 5.
		 */
		void sail() {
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
		 * The timer wraps at 999, and one soldier is offered every fourth tick. When the soldier
		 * pool is full the same soldier is offered again four ticks later.
		 */
		void debarkation() {
			if (timer >= 999) {
				timer = 0;
			} else {
				timer++;
			}
			if ((timer & 3) == 0) {

				// soldierNo % 3 spreads the landings over three columns: soldiers 9, 8 and 7 land
				// at x - 14, x + 6 and x - 4.
				if (sPool.creatSoldier(x - 14 + (soldierNo % 3) * 10)) {
					soldierNo--;
					if (soldierNo == 0) {
						phase = 6;
						state = 3;
						timer = 0;
					}
				}
			}
		}

		/**
		 * Two boxes per sprite, mirrored between the left-facing and right-facing states. State 6,
		 * used while unloading, has no case, so a boat cannot be hit while soldiers are getting
		 * off.
		 */
		boolean checkCollided(int x1, int y1) {
			boolean b = false;
			switch (state) {
			case 0:
				if (inHitBox(x1, y1, x - 21, y - 18, 5, 8)) {
					b = true;
					break;
				}
				if (inHitBox(x1, y1, x, y - 8, 25, 8)) {
					b = true;
					break;
				}
				break;
			case 1:
				if (inHitBox(x1, y1, x - 16, y - 16, 7, 12)) {
					b = true;
					break;
				}
				if (inHitBox(x1, y1, x + 5, y - 11, 18, 10)) {
					b = true;
					break;
				}
				break;
			case 2:
				if (inHitBox(x1, y1, x, y - 11, 18, 11)) {
					b = true;
					break;
				}
				if (inHitBox(x1, y1, x + 1, y - 25, 7, 5)) {
					b = true;
					break;
				}
				break;
			case 3:
				if (inHitBox(x1, y1, x + 1, y - 8, 17, 13)) {
					b = true;
					break;
				}
				if (inHitBox(x1, y1, x + 1, y - 25, 7, 5)) {
					b = true;
					break;
				}
				break;
			case 4:
				if (inHitBox(x1, y1, x + 16, y - 16, 7, 12)) {
					b = true;
					break;
				}
				if (inHitBox(x1, y1, x - 5, y - 11, 18, 10)) {
					b = true;
					break;
				}
				break;
			case 5:
				if (inHitBox(x1, y1, x + 21, y - 18, 5, 8)) {
					b = true;
					break;
				}
				if (inHitBox(x1, y1, x, y - 8, 25, 8)) {
					b = true;
					break;
				}
				break;
			}
			return b;
		}

		boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= r1 && Math.abs(y1 - y2) <= r2) {
				b = true;
			}
			return b;
		}

	}

	/**
	 * Runs on the Timer's thread, so the world changes between frames drawn by the UI thread.
	 */
	public class RepaintTask extends TimerTask {

		@Override
		public void run() {
			// The world moves only during play, never on the menus, banners or game over screen.
			if (!pause && state == MSG_STATE_GAME && gamestate == 0) {
				model.levelControl();
				troopCarrierPool.move();
				soldierPool.move();
				gun.move();
				bulletPool.move();
				grenadePool.move();
				airplane.move();
				bomb.move();
			}
			// Called on every tick, even when nothing moved, so the menus and animated screens
			// keep redrawing.
			postInvalidate();
		}
	}

	/**
	 * y is kept at twice screen scale so that half of fallSpeed can be added as whole pixels.
	 * Phase 1 is falling, 2 is the ground blast and 3 is the blast after being shot.
	 */
	class Bomb {
		int x;
		int y;
		int fallSpeed;
		int phase = 0;
		int state = 0;

		void init(int x, int y) {
			if (phase == 0) {
				this.x = x;
				// The airplane's y is doubled here; every reader turns it back with y >> 1.
				this.y = y << 1;
				phase = 1;
				fallSpeed = 1;
				state = 0;
			}
		}

		void move() {
			switch (phase) {
			case 1:
				// 480 is screen y 240. Dropped from plane height 121 (stored 242), after k ticks y
				// is 242 + k(k + 1) / 2, which first passes 480 at k = 22 (495). Impact comes on
				// the next tick, about 2.3 s after the drop.
				if (y > 480) {
					phase = 2;
					gunDamage();

				} else {
					y += fallSpeed;
				}
				fallSpeed++;
				break;
			case 2:
				// The ground blast runs state 0 to 6 and the shot-down blast 0 to 10, then the
				// bomb goes idle and can be dropped again.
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
				break;
			}
		}

		/**
		 * Each impact takes one of the gun's 11 lives and ends play when it reaches zero. The
		 * blast sound plays only when sound is on.
		 */
		void gunDamage() {
			gun.life--;
			if (gun.life <= 0) {
				gamestate = 1;
			}
			if(sound ==1) {
				midlet.mblastSound.start();
				}
			int i = gun.life;

		}

		/**
		 * Only a falling bomb can be shot; its hitbox is tested in screen pixels, so y is halved
		 * first.
		 */
		boolean checkCollided(int x1, int y1) {
			boolean z = false;
			if (phase == 1) {
				if (inHitBox(x1, y1, x, y >> 1, 4, 10)) {
					z = true;
					phase = 3;
					state = 0;
					model.targetShot(2);
				}
			}
			return z;
		}

		boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= r1 && Math.abs(y1 - y2) <= r2) {
				b = true;
			}
			return b;
		}

	}

	/**
	 * Fills the whole view black first, so a background image smaller than the view leaves black
	 * edges instead of the previous frame.
	 */
	void paintGameBg(Canvas g) {
		clean(g, 0, 0, 0);
		if (img_gamebg != null && img_gamebg[0] != null) {
			g.drawBitmap(img_gamebg[0], 0, 0, paint);
		}

	}

	private void clean(Canvas g, int red, int green, int blue) {
		paint.setColor(Color.rgb(red, green, blue));
		g.drawRect(0, 0, w, h, paint);
	}

	/**
	 * fillRect forces FILL style on the shared paint, which stays set until the next frame
	 * rebuilds the paint.
	 */
	private void paintWhite(Canvas g) {
		doSetColorRgb(255, 255, 255);
		fillRect(g, 0, 0, w, h);

	}

	/**
	 * Buttons are anchored to the right edge at w, and the labels are centred 110 px in from it,
	 * so the menu follows the width but starts 440 px above the bottom.
	 */
	private void paintmenu(Canvas g) {
		g.drawBitmap(menubg, 0, 0, paint);
		for (int i = 0; i < menu.length; i++) {
			this.drawBitmap(g, mbtn0, w, h - 440 + i * 65, paint, 2);
			paint.setTextAlign(Align.CENTER);
			paint.setColor(Color.rgb(255, 255, 255));
			g.drawText(menu[i], w - 110, h - 440 + 35 + i * 65, paint);
		}

	}

	private void paintintro(Canvas g) {
		g.drawBitmap(intro, 0, 0, paint);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.rgb(255, 255, 255));

		g.drawText("Tap on the screen to start", w / 2, h - 20, paint);

	}

	/**
	 * Yes sits at the bottom-left corner and No at the bottom-right; onTouchEvent tests those same
	 * corner rectangles.
	 */
	private void paintsoundable(Canvas g) {

		paint.setTextAlign(Align.CENTER);
		g.drawBitmap(soundable, (w / 2) - soundable.getWidth() / 2, (h / 2) - soundable.getHeight() / 2, paint);

		paint.setTextAlign(Align.LEFT);
		this.drawBitmap(g, btn_yes0, 0, h, paint, 5);
		paint.setTextAlign(Align.RIGHT);
		this.drawBitmap(g, btn_no0, w, h, paint, 6);

	}

	/**
	 * Draws the loading image and a progress bar, then moves on to the sound prompt by itself,
	 * with no tap needed.
	 */
	private void paintlogo(Canvas g) {
		switch (state) {
		case MSG_STATE_LOGO:
			paint.setTextAlign(Align.CENTER);
			g.drawBitmap(loading, (w / 2) - loading.getWidth() / 2, (h / 2) - loading.getHeight() / 2, paint);

			// count grows by 2 per frame and also sets the width of the red fill. Starting at 0,
			// it passes 118 after 60 frames, about 6 s at the timer rate.
			if (count > 118) {

				count = 0;
				state = MSG_STATE_SOUND;
			} else {
				count += 2;
				doSetColorRgb(0, 0, 0);
				drawRect(g, w / 2 - 60, h / 2 + 120, 120, 5);
				doSetColorRgb(255, 0, 0);
				fillRect(g, w / 2 - 59, h / 2 + 121, count, 4);
			}
			break;
		}

	}

	/**
	 * Four grenades. When none are free, a soldier's throw fails and it tries again on its next
	 * tick.
	 */
	class GrenadePool {
		Grenade[] grenade = new Grenade[4];

		GrenadePool() {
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
		 * Fills the first idle slot; setting i to 999 ends the loop after one grenade.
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
			boolean z = true;
			for (int i = 0; i < 4; i++) {
				if (grenade[i].phase != 0) {
					z = false;
					break;
				}
			}
			return z;
		}

		boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
			boolean b = false;
			if (Math.abs(x1 - x2) <= r1 && Math.abs(y1 - y2) <= r2) {
				b = true;
			}
			return b;
		}

		/**
		 * Stops at the first grenade hit, so one shot destroys at most one grenade.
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

		/**
		 * Phases: 1 wind-up, 2 falling, 3 ground explosion, 4 destroyed in the air, 0 idle. state
		 * is the sprite or blast frame of the current phase.
		 */
		class Grenade {
			int x;
			int y;
			int phase;
			int fallSpeed;
			int state;
			int count = 0;

			void init(int x, int y) {
				this.x = x;
				this.y = y;
				state = 0;
				phase = 1;
				count = 0;
				fallSpeed = 1;
			}

			/**
			 * The wind-up lasts six ticks, then the grenade falls with sprites 1 to 3 in turn.
			 */
			void move() {
				switch (phase) {
				case 1:
					count++;
					if (count > 5) {
						state = 1;
						phase = 2;
						count = 0;
					}
					break;
				case 2:
					// fall
					state = (count % 3) + 1;
					// x moves 2 px per tick toward 88 and then swings back and forth around it,
					// never settling.
					count++;
					if (x > 88) {
						x -= 2;
					} else {
						x += 2;
					}
					// Landing takes one of the gun's lives, the same as a bomb impact, without
					// playing the blast sound.
					if (y > 480) {
						phase = 3;
						state = 0;
						gun.life--;
						if (gun.life <= 0) {
							gamestate = 1;
						}
						break;
					}
					// fallSpeed grows by one per tick and only half of it is added, so the drops
					// go 0, 1, 1, 2, 2, 3 and so on.
					y += (fallSpeed >> 1);
					fallSpeed++;
					break;
				case 3:
					// explode
					if (state < 6) {
						// Counts 0 to 6, which the painter halves to blast frames 0 to 3.
						state++;
					} else {
						phase = 0;
					}
					break;
				case 4:
					// shot down
					if (state < 8) {
						// Counts 0 to 8; the painter halves it, and frame 4 falls outside
						// paintPlaneBlast's range and is not drawn.
						state++;
					} else {
						phase = 0;
					}
					break;
				}
			}

			/**
			 * Only wind-up and falling grenades can be shot, with one or two boxes for each
			 * sprite. A hit starts the shot-down animation and scores it.
			 */
			boolean checkCollided(int x1, int y1) {
				boolean b = false;
				switch (phase) {
				case 1:
				case 2:
					switch (state) {
					case 0:
						if (inHitBox(x1, y1, x + 3, y - 6, 5, 5)) {
							b = true;
							break;
						}
						if (inHitBox(x1, y1, x - 2, y + 4, 6, 7)) {
							b = true;
							break;
						}
						break;
					case 1:
						if (inHitBox(x1, y1, x, y, 6, 7)) {
							b = true;
							break;
						}
						break;
					case 2:
						if (inHitBox(x1, y1, x + 5, y - 8, 6, 8)) {
							b = true;
							break;
						}
						if (inHitBox(x1, y1, x - 4, y + 7, 8, 9)) {
							b = true;
							break;
						}
						break;
					case 3:
						if (inHitBox(x1, y1, x + 4, y - 7, 8, 9)) {
							b = true;
							break;
						}
						if (inHitBox(x1, y1, x - 5, y + 8, 6, 8)) {
							b = true;
							break;
						}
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
	 * Live soldiers always fill slots 0 to index - 1, with no gaps, because creation appends at
	 * index and deletion shifts the rest down.
	 */
	class SoldierPool {
		int index = 0;
		GrenadePool grenadePool;
		Random random;
		Soldier[] soldier; // n enemys

		SoldierPool(GrenadePool grenadePool) {
			this.grenadePool = grenadePool;
			random = new Random();
			soldier = new Soldier[30];
			for (int i = 0; i < 30; i++) {
				soldier[i] = new Soldier(grenadePool, this);
			}
		}

		/**
		 * Walking from the top down matters because delSoldier, called from a dying soldier's
		 * move, shifts higher slots down; those were already moved this tick, so none is skipped
		 * and none moves twice.
		 */
		void move() {
			for (int i = soldier.length - 1; i >= 0; i--) {
				soldier[i].move();
			}
		}

		/**
		 * Appends at index. It returns false when all 30 slots are in use, and the carrier then
		 * tries again later.
		 */
		boolean creatSoldier(int x) {
			boolean b = false;
			if (index <= soldier.length - 1) {
				// Java's remainder keeps the sign, so the side step is between -2 and 2, and 0
				// makes a soldier walk straight down.
				soldier[index].init(x, random.nextInt() % 3, index);
				index++;
				b = true;
			}
			return b;
		}

		/**
		 * For example, with index 5, removing slot 2 moves slots 3 and 4 down to 2 and 3, lowers
		 * their stored index to match, puts a fresh idle soldier in slot 29 and sets index to 4.
		 */
		void delSoldier(int n) {
			for (int i = n; i < 29; i++) {
				soldier[i] = soldier[i + 1];
				soldier[i].index--;
			}
			soldier[29] = new Soldier(grenadePool, this);
			index--;
		}

		/**
		 * Stops after the first soldier hit, so one shot kills at most one soldier.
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

		boolean poolcheck() {
			boolean z = true;
			for (int i = soldier.length - 1; i >= 0; i--) {
				if (soldier[i].phase != 0) {
					z = false;
					break;
				}
			}
			return z;
		}
	}

	/**
	 * Phases: 1 walk down, 2 wait, 3 throw wind-up, 4 follow-through, then back to 2; 20 and 21
	 * are the death animation, and 0 is idle. state is the frame within the current size's seven.
	 */
	class Soldier {
		SoldierPool soldierPool;
		GrenadePool grenadePool;
		int index;
		int x;
		int y;
		int sx;
		int sy;
		int state;
		int size;
		int midline;
		int count = 0;

		int phase;

		Soldier(GrenadePool grenadePool, SoldierPool soldierPool) {
			this.soldierPool = soldierPool;
			this.grenadePool = grenadePool;
			phase = 0;
		}

		void init(int x, int sx, int index) {
			this.index = index;
			midline = x;
			this.x = x;
			this.y = 260;
			this.sx = sx;
			this.sy = 1;
			state = 0;
			size = 0;
			phase = 1;
		}

		/**
		 * A living soldier keeps throwing from phase 2 through 4 until shot; only phase 21 ends in
		 * removal from the pool.
		 */
		void move() {
			switch (phase) {
			case 1: // move
				if (count == 999) {
					count = 0;
				} else {
					count++;
				}
				// The walk frame changes every tick, but the soldier moves only every second tick.
				if ((count & 1) == 0) {
					y++;
					x += sx;
					// Turns around 30 px from where it landed, or at the x limits 20 and 460, so
					// each soldier weaves inside a narrow strip.
					if (Math.abs(x - midline) >= 30 || x < 20 || x > 460) {
						sx = -sx;
					}
				}
				state = state >= 3 ? 0 : state + 1;
				getSize();
				// From the landing line at 260, 100 steps of 1 px at one step per two ticks take
				// about 20 s before it starts throwing.
				if (y >= 360) {
					phase = 2; // get ready
					count = 0;
				}
				break;
			case 2: // get ready
				if (count > 10) {
					count = 0;
					phase = 3; // throw grenade
					state = 7;
					break;
				}
				count++;
				break;
			case 3: // throw grenade
				if (count > 8) {
					jaculation();
					break;
				}
				count++;
				break;
			case 4: // throwing
				if (count > 5) {
					count = 0;
					phase = 2;
					state = 3;
					break;
				}
				count++;
				break;
			// Phase 20 is set by checkCollided; this step starts the death frames 4 to 6, which
			// run once every two ticks.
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
						soldierPool.delSoldier(index);
					}
				}
				break;
			}
		}

		/**
		 * Only a soldier that is walking or throwing can be hit, and the box grows with size. A
		 * hit makes it start dying.
		 */
		boolean checkCollided(int x1, int y1) {
			boolean b = false;

			switch (phase) {
			case 1:
			case 2:
			case 3:
			case 4:
				switch (size) {
				case 0:
					b = inHitBox(x1, y1, x, y, 17, 30);
					break;
				case 1:
					b = inHitBox(x1, y1, x, y, 21, 39);
					break;
				case 2:
					b = inHitBox(x1, y1, x, y, 26, 47);
					break;
				case 3:
					b = inHitBox(x1, y1, x, y, 31, 57);
					break;
				}
				break;
			}
			if (b) {
				phase = 20; // destroyed phase
			}
			return b;
		}

		/**
		 * Unlike the other inHitBox methods, r1 and r2 are full widths and are halved here. For
		 * size 3 the box is 31 by 57, so the tap must be within 15 px across and 28 px up or down
		 * of (x, y).
		 */
		boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
			boolean b = false;
			if (x1 >= x2 - (r1 >> 1) && x1 <= (r1 >> 1) + x2 && y1 >= y2 - (r2 >> 1) && y1 <= (r2 >> 1) + y2) {
				b = true;
			}
			return b;
		}

		/**
		 * Integer division truncates toward zero. y = 260 gives -20 / 25 = 0, 305 gives 1, 330
		 * gives 2 and 355 gives 3, which is the upper limit.
		 */
		void getSize() {
			size = (y - 280) / 25;
			if (size < 0) {
				size = 0;
			}
			if (size > 3) {
				size = 3;
			}
		}

		/**
		 * The grenade starts 26 px above the soldier's point. If the pool is full, the phase stays
		 * at 3 with count above 8, so the throw is tried again next tick.
		 */
		void jaculation() {
			if (grenadePool.addGrenade(x, y - 26)) {
				// throw grenade
				count = 0;
				phase = 4;
				state = 8;
			}
		}

	}

	/**
	 * Five shot markers are used in turn. A marker only shows and animates the result; the hit
	 * itself is settled in Model.check.
	 */
	class BulletPool {
		Bullet bullet[];
		int currentBulletIndex = 0;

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
		 * When the next slot is still busy the marker is dropped and the turn does not move on.
		 * The hit still counts, because check ran while the arguments were worked out.
		 */
		void addBullet(int x, int y, int phase) {
			if (bullet[currentBulletIndex].phase == 0) {
				bullet[currentBulletIndex].init(x, y, phase);
				currentBulletIndex = currentBulletIndex >= 4 ? 0 : currentBulletIndex + 1;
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
			int x;
			int y;
			int state;
			int phase = 0;

			/**
			 * state rises every tick. Misses last four ticks, hit markers eleven, and kills vanish
			 * on the next tick. Plane blasts rise by two per tick and end at 10.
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
				}
			}

			void init(int x, int y, int phase) {
				state = 0;
				this.x = x;
				this.y = y;
				this.phase = phase;
			}

			/**
			 * The hit marker halves state 0 to 9 into five frames, matching img_w. Phase 4 has no
			 * case, so a kill leaves no marker.
			 */
			void paint(Canvas g) {
				switch (phase) {
				case 1:
					drawBitmap(g, img_s, x, y, IntroView854.paint, 1);
					break;
				case 2:
					drawBitmap(g, img_t, x, y, IntroView854.paint, 1);
					break;
				case 3:
					if (state >= 0 && state < 10) {
						drawBitmap(g, img_w[state >> 1], x, y, IntroView854.paint, 1);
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
	 * The sound is started on every frame this is drawn while sound is on, including frames whose
	 * index is out of range and draw nothing.
	 */
	void paintPlaneBlast(Canvas g, int x, int y, int n) {
		if (n >= 0 && n < 4) {
			drawBitmap(g, img_planeBlast[n], x, y, paint, 1);
		}
		
		if(sound ==1) {
			midlet.mblastSound.start();
			}
	}

	void paintSoldierPool(Canvas g) {
		for (int i = soldierPool.soldier.length - 1; i >= 0; i--) {
			paintEnemy(g, soldierPool.soldier[i]);
		}
	}

	/**
	 * The image index is frame plus seven per size; combinations that would pass the 30 images are
	 * printed instead of drawn.
	 */
	void paintEnemy(Canvas g, Soldier soldier) {
		if (soldier.phase != 0) {
			if (soldier.state + soldier.size * 7 < 30) {
				drawBitmap(g, img_enemy[soldier.state + soldier.size * 7], soldier.x, soldier.y, paint, 1);
			} else {
				System.out.println("soldier.state::" + soldier.state + ",soldier.size::" + soldier.size);
			}
		}
	}

	void paintTroopCarrierPool(Canvas g) {
		for (int i = 3; i >= 0; i--) {
			paintTroopCarrier(g, troopCarrierPool.troopCarrier[i]);
		}
	}

	/**
	 * Landing sprites are shifted down 3 or 6 px to match their images. In state 6 the soldiers
	 * still aboard are drawn in three columns, 10 px apart, on rows 2 px apart.
	 */
	void paintTroopCarrier(Canvas g, TroopCarrier tc) {
		if (tc.phase != 0) {
			switch (tc.state) {
			case 0:
			case 2:
			case 4:
				drawBitmap(g, img_boat[tc.state], tc.x, tc.y, paint, 1);
				break;
			case 1:
			case 5:
				drawBitmap(g, img_boat[tc.state], tc.x, tc.y + 3, paint, 1);
				break;
			case 3:
				drawBitmap(g, img_boat[tc.state], tc.x, tc.y + 6, paint, 1);
				break;
			case 6:
				drawBitmap(g, img_boat[3], tc.x, tc.y + 6, paint, 1);
				for (int i = 0; i < tc.soldierNo; i++) {
					drawBitmap(g, img_enemy[3], tc.x - 14 + (i % 3) * 10, tc.y - 2 + (i / 3) * 2, paint, 1);
				}
				break;
			}
		}
	}

	private void paintbullet(Canvas g) {
		if (gun.y < 290) {
			g.drawBitmap(img_t, gun.x, gun.y, paint);
		} else if (gun.y > 290) {
			g.drawBitmap(img_s, gun.x, gun.y, paint);
		}

	}

	/**
	 * Shows the instructions over the game background while the game waits for the first tap.
	 */
	private void paintGameIntro(Canvas g) {
		drawstr(g, instrutext, w / 2 - 20, 240, 14, 28);

	}

	/**
	 * state cycles 0 shoot, 1 just fired, 2 and 3 recoil. life starts at 11, which paintScoreBar
	 * uses as the full health bar.
	 */
	class Gun {
		int x = w / 2 - 20;
		int y = h / 2;
		int life = 11;
		int state = 1;
		int phase = 0;
		boolean auto = true;

		/**
		 * The gun fires by itself: shoot sets 1, paintGun turns 1 into 2 on the next drawn frame,
		 * and two more ticks bring it back to 0. That gives roughly one shot every three to four
		 * ticks.
		 */
		void move() {
			switch (state) {
			case 0:
				shoot();
				break;
			case 2:
				state++;
				break;
			case 3:
				state = 0;
				break;
			}
		}

		/**
		 * Every shot aims at the gun's current x and y, which the touch handler updates.
		 */
		void shoot() {
			state = 1;
			bulletPool.addBullet(x, y, model.check(x, y));

			if (sound == 1 && !pause) {
				midlet.mshotSound.start();
			} else if (sound == 0 && pause) {
				midlet.mshotSound.pause();
			}
		}
	}

	/**
	 * The fire flash appears only on the first frame after a shot, because drawing it moves state
	 * on to 2.
	 */
	void paintGun(Canvas g) {
		this.drawBitmap(g, img_target, gun.x, gun.y, paint, 1);
			if (gun.state == 1) {

				this.drawBitmap(g, img_fire, gun.x, h - 138, paint, 1);

				gun.state = 2;
			}

		// state >> 1 is 0 for states 0 and 1 and 1 for states 2 and 3, so the gun sinks one pixel
		// during recoil.
		this.drawBitmap(g, img_gun, gun.x, h + (gun.state >> 1), paint, 3);

	}

	/**
	 * The kill counter and target are drawn at fixed x positions, 615 and 670, with a dash between
	 * them; the score is centred at w / 2.
	 */
	private void paintScoreBar(Canvas g) {
		if (img_panel != null) {
			
			this.drawBitmap(g, img_panel, w / 2, 0, paint, 4);
			

		}

		// The clip shows one eleventh of the bar per life. For a bar 220 px wide and 5 lives left,
		// 220 / 11 * 5 = 100 px is shown.
		setClip(g, 129, 33, img_health.getWidth() / 11 * gun.life, 33);
		 g.drawBitmap(img_health, 129, 33, paint);

		restoreSetClip(g);

		paintNum(g,model.kills, 615, 37);
		paintNum(g ,model.level * 27 + 27, 670, 37);
		g.drawBitmap(img_dash, 634, 37, paint);
		paintSNum(g, model.score, w / 2, 41);

	}

	/**
	 * Digits are centred on x, 52 px apart. For 345, 345 / 10 = 34 selects the three-digit branch:
	 * 3 at x - 52, 4 at x and 5 at x + 52.
	 */
	void paintSNum(Canvas g, int n, int x, int y) {
		int j = n;
		if ((j / 10) == 0) {
			this.drawBitmap(g, img_snum[j], x, y, paint, 1);
		} else if ((j / 10) >= 1 && (j / 10) <= 9) {

			this.drawBitmap(g, img_snum[j / 10], x - 26, y, paint, 1);
			this.drawBitmap(g, img_snum[j % 10], x + 26, y, paint, 1);
		} else if ((j / 10) >= 10 && (j / 10) <= 99) {

			this.drawBitmap(g, img_snum[j / 100], x - 52, y, paint, 1);
			this.drawBitmap(g, img_snum[(j % 100) / 10], x, y, paint, 1);
			this.drawBitmap(g, img_snum[j % 10], x + 52, y, paint, 1);
		}

		else if ((j / 10) >= 100 && (j / 10) <= 999) {

			this.drawBitmap(g, img_snum[j / 1000], x - 78, y, paint, 1);
			this.drawBitmap(g, img_snum[(j % 1000) / 100], x - 26, y, paint, 1);
			this.drawBitmap(g, img_snum[(j % 100) / 10], x + 26, y, paint, 1);
			this.drawBitmap(g, img_snum[j % 10], x + 78, y, paint, 1);
		}
	}

	/**
	 * Draws from the last digit leftward, 13 px per digit, so the number ends at x. For 27, 7 is
	 * drawn at x and 2 at x - 13; 0 draws a single zero.
	 */
	void paintNum(Canvas g, int n, int x, int y) {
		int j = n;
		int i = 0;
		do {
			g.drawBitmap(img_num[j % 10], x - i * 13, y, paint);
			j = j / 10;
			i++;
		} while (j != 0);

	}

	/**
	 * midlet.topscore1 is drawn in its stored order, five rows 30 px apart from y = 320, with a
	 * rule drawn 30 px above each row.
	 */
	private void painttopscore(Canvas g) {

		if(sound ==1) {
		try{	
			midlet.introSound.start();
		}catch (Exception E) {}
		}
		paint.setTextAlign(Align.LEFT);
		doSetColorRgb(255, 255, 255);
		g.drawBitmap(menubg, 0, 0, paint);
		drawBitmap(g, btn1, w / 2 - 100, 165, paint, 1);
		g.drawText("Top Score", w / 2 - 180, 180, paint);
		int strHeight = 320;

		g.drawText("Top5", 130, 290, paint);
		g.drawText("Score", 320, 290, paint);

		for (int k = 0; k < 5; k++) {
			g.drawText((k + 1) + "", 140, strHeight, paint);
			g.drawText(midlet.topscore1[k] + "", 360, strHeight, paint);
			
			doSetColorRgb(255, 255, 255);
			g.drawLine(23, strHeight - 30, 580, strHeight - 30, paint);
			strHeight += 30;
		}

	}

	/**
	 * Each setClip saves the canvas state, so it must be followed by restoreSetClip, or the clip
	 * stays on for the rest of the frame.
	 */
	public static void setClip(Canvas c, int x, int y, int width, int height) {
		c.save();
		c.clipRect(x, y, x + width, y + height);
	}

	public static void restoreSetClip(Canvas c) {
		c.restore();
	}

	/**
	 * These static helpers change the shared static paint, so colors and styles they set stay in
	 * effect for later calls in the same frame.
	 */
	public static void doSetColorRgb(int r, int g, int b) {
		paint.setColor(Color.rgb(r, g, b));
	}

	public static void fillRect(Canvas c, int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + width, y + height, paint);
	}

	public static void drawRect(Canvas c, int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Splits lines into pages of linesPerPage lines. For example, 10 lines with linesPerPage = 14
	 * gives 1 page. The page is clamped to 1..strPages before drawing.
	 */
	public void drawstr(Canvas g, String lines[], int x, int y, int linesPerPage, int lineSpacing) {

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

			g.drawText(lines[i], x, (i - page * linesPerPage + linesPerPage) * lineSpacing + y, paint);
			if (i == lines.length - 1) {
				// Leaves the loop after the last string so a short final page does not index past
				// the array. This relies on linesPerPage being below 100.
				i = 100;
			}
		}
	}

	// bubble sort of the top scores, highest first
	public void Sorting1() {
		// Sorts highest first by parsing each string, so every entry must parse as an int or
		// Integer.parseInt throws. It stops after a pass with no swaps.
		for (int i = 0; i < midlet.topscore1.length; i++) {
			swaps = 0;
			for (int j = 0; j < midlet.topscore1.length - i - 1; j++) {
				if (Integer.parseInt(midlet.topscore1[j]) < Integer.parseInt(midlet.topscore1[j + 1])) {
					tmp = midlet.topscore1[j];
					midlet.topscore1[j] = midlet.topscore1[j + 1];
					midlet.topscore1[j + 1] = tmp;
					swaps++;
				}
			}
			if (swaps == 0) {
				return;
			}
		}
	}

	/**
	 * Entry 4 is taken to be the lowest of five sorted scores. A higher score replaces it and is
	 * sorted into place: with 900, 700, 500, 300, 100 and a score of 400, the list becomes 900,
	 * 700, 500, 400, 300, and it is saved joined by "|".
	 */
	void Savegame() {
		if (model.score > Integer.parseInt(midlet.topscore1[4])) {
			midlet.topscore1[4] = "" + model.score;
			Sorting1();
			String str = midlet.topscore1[0] + "|" + midlet.topscore1[1] + "|" + midlet.topscore1[2] + "|"
					+ midlet.topscore1[3] + "|" + midlet.topscore1[4];
			midlet.SaveGamedata1(str);
		}
	}

	/**
	 * Handles only touches inside the view's width and height; most handled taps return true, and
	 * the rest fall through to the View result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (x >= 0 && x <= w && y >= 0 && y <= h) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (state) {
				case MSG_STATE_INTRO:
					state = MSG_STATE_MENU;
					break;
				case MSG_STATE_SOUND:
					// Both answers set the sound flag and the matching menu label, then go to the
					// intro.
					if (Rect.isPointInRect(x, y, 0, h - btn_yes0.getHeight(), btn_yes0.getWidth(), btn_yes0.getHeight())) {
						sound = 1;
						menu[2] = "Sound Off";
						state = MSG_STATE_INTRO;
						return true;
					}
					if (Rect.isPointInRect(x, y, w - btn_no0.getWidth(), h - btn_no0.getHeight(), btn_no0.getWidth(),
							btn_no0.getHeight())) {
						sound = 0;
						menu[2] = "Sound On";
						state = MSG_STATE_INTRO;
						return true;
					}
					break;
				case MSG_STATE_MENU:
					// Each row is tested with its left edge 228 px from the right edge, 65 px
					// apart, matching paintmenu's rows top to bottom: start, instructions, sound,
					// top score, about, exit.
					if (Rect.isPointInRect(x, y, w - 228, h - 440, mbtn0.getWidth(), mbtn0.getHeight())) {
						state = MSG_STATE_INITGAME;
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 65, mbtn0.getWidth(), mbtn0.getHeight())) {
						state = MSG_STATE_INSTRU;
						System.out.println("Click Instruction");
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 130, mbtn0.getWidth(), mbtn0.getHeight())) {
						if (menu[2] == "Sound On") {
							menu[2] = "Sound Off";
							sound = 1;
						} else if (menu[2] == "Sound Off") {
							menu[2] = "Sound On";
							sound = 0;
						}
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 195, mbtn0.getWidth(), mbtn0.getHeight())) {
						state = MSG_STATE_TOPSCORE;
						System.out.println("Click Top 5");
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 260, mbtn0.getWidth(), mbtn0.getHeight())) {
						state = MSG_STATE_ABOUT;
						System.out.println("Click About Blowfish Studio");
						return true;
					}
					// The exit row calls the activity's onDestroy directly.
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 325, mbtn0.getWidth(), mbtn0.getHeight())) {
						midlet.onDestroy();
						return true;
					}
					break;
				case MSG_STATE_INITGAME:
					state = MSG_STATE_LEVEL;
					break;
				case MSG_STATE_INSTRU:
				case MSG_STATE_TOPSCORE:
				case MSG_STATE_ABOUT:
					state = MSG_STATE_MENU;
					break;
				case MSG_STATE_GAME:
					// Every tap in play first moves the aim to the touch point, even a tap on the
					// pause or back button.
					gun.x = (int) x;
					gun.y = (int) y;
					// On the game-over screen any tap saves the score and returns to the menu,
					// where the score card is waiting.
					if (gamestate == 0 && gun.life == 0) {
						gamestate = 1;
					} else if (gamestate == 1) {
						Savegame();
						state = MSG_STATE_MENU;
					}
					// The top-left button toggles pause; pausing also pauses both sounds, and
					// resuming restarts nothing until the next frame or shot starts it.
					if (Rect.isPointInRect(x, y, 0, 0, img_pause0.getWidth(), img_pause0.getHeight())) {
						if (!pause) {
							pause = true;
							midlet.introSound.pause();
							midlet.mshotSound.pause();
						} else if (pause) {
							pause = false;
						}
						return true;
					}
					// The back button pauses play and opens the submenu. Only Continue there
					// clears pause; New Game clears it through init.
					if (Rect.isPointInRect(x, y, w - img_back0.getWidth(), 0, img_back0.getWidth(), img_back0.getHeight())) {
						pause = true;
						midlet.introSound.pause();
						midlet.mshotSound.pause();
						state = MSG_STATE_SUBMENU;
						return true;
					}
					// This covers the whole view, so any other tap in play is used up here as
					// aiming.
					if (Rect.isPointInRect(x, y, 0, 0, w, h)) {
						gun.x = (int) x;
						gun.y = (int) y;
						return true;
					}
					break;
				case MSG_STATE_SUBMENU:
					// The submenu rows use the same positions as the main menu; the fourth row
					// exits.
					if (Rect.isPointInRect(x, y, w - 228, h - 440, mbtn0.getWidth(), mbtn0.getHeight())) {
						pause = false;
						state = MSG_STATE_GAME;
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 65, mbtn0.getWidth(), mbtn0.getHeight())) {
						state = MSG_STATE_INITGAME;
						System.out.println("Click newgame");
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 130, mbtn0.getWidth(), mbtn0.getHeight())) {
						state = MSG_STATE_MENU;
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 228, h - 440 + 195, mbtn0.getWidth(), mbtn0.getHeight())) {
						midlet.onDestroy();
						System.out.println("Click exit");
						return true;
					}
					break;
				// Any tap on the success screen saves the score, turns on the score card and
				// returns to the menu.
				case MSG_STATE_SUCCESS:
					Savegame();
					scorecardable = 1;
					state = MSG_STATE_MENU;
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (state == MSG_STATE_GAME) {
					Rect.isPointInRect(x, y, w - img_pause0.getWidth(), 0, img_pause0.getWidth(), img_pause0.getHeight());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging moves the aim continuously during play, whether or not the game is
				// paused.
				if (state == MSG_STATE_GAME) {
					gun.x = (int) event.getX();
					gun.y = (int) event.getY();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

}
