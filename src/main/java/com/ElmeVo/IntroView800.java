/*
 * Runs a tap-to-aim shooting game inside one Android View. A java.util.Timer calls RepaintTask
 * every 100 ms; while play is active and unpaused it advances the game objects, then it posts a
 * redraw, and onDraw dispatches on the static state field to paint one screen, from the loading
 * bar and menus to play and the success message. onTouchEvent moves between screens by changing
 * state, and during play it sets the aim point that Gun fires at every few ticks. Model spawns
 * troop carriers and airplanes by level, carriers land soldiers who throw grenades, planes drop
 * bombs, and Model.check routes each shot through the hit tests and scores it. The timer thread
 * and the UI thread both read and write these fields, and the bitmaps and paints are static.
 */
package com.ElmeVo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is both renderer and controller. Its nested classes are inner classes that read the
 * view's fields (gun, model, the pools, sound, gamestate, w, h) directly, so they can only be
 * created through an instance of this view.
 */
public class IntroView800 extends View {
	
	boolean touchedTarget;
	
	String tmp;
	
	/**
	 * Screen width and height, copied from midlet before anything is built. Most layout is
	 * measured from them, but several game rules use fixed pixel values such as 480, 260 and 884.
	 */
	int w , h;
	
	public int score;
	
	/**
	 * Loading-bar progress in pixels. paintlogo adds 2 per draw and resets it when it leaves the
	 * loading screen.
	 */
	public int count ;
	/**
	 * Set by the pause and back buttons. While it is true RepaintTask stops moving the game, and
	 * Gun.shoot pauses the shot sound instead of starting it.
	 */
	public boolean pause ;
	private Timer timer;
	
	/**
	 * 1 means sound on and 0 means off. It is set on the sound prompt and flipped by the third
	 * menu row.
	 */
	public int sound ;
	public int level;
	public int levelslt;
	/**
	 * 0 while the game is running and 1 once the gun has no life left. Play-time updates in
	 * RepaintTask stop as soon as this becomes 1, and paintgame then shows the game-over image.
	 */
	public int gamestate;
	
	public int swaps;
	
	/**
	 * strPages is recomputed by every drawstr call. page is only clamped there, so it stays at 1
	 * unless other code changes it.
	 */
	public int strPages;
	public int page;
	public int pointx;
	public int pointy;

	public int menuIndex;
	int menuSelectIndex;
	public int tmpIndex;
	int tmpmenuSelectIndex;
	
	public Resources res;
	
	/**
	 * The bitmaps are static, so every construction decodes them again and overwrites the previous
	 * ones. The inner classes and the static drawing helpers all draw from these shared fields.
	 */
	public static Bitmap intro;
	public static Bitmap loading;
	public static Bitmap menubg;
	public static Bitmap mbtn0;
	public static Bitmap mbtn1;
	public static Bitmap btn0;
	public static Bitmap btn1;
	
/**
 * When this is 1, the menu screen draws the score card over itself. It is set on the game-over
 * screen and after the success tap, and init clears it.
 */
public static int scorecardable;
/**
 * Screen selector read by paint and onTouchEvent: -3 intro, -2 sound prompt, 0 loading bar, 1
 * menu, 10 game intro, 11 instructions, 13 top scores, 14 about text, 101 level banner, 102 play,
 * 111 pause submenu, 112 success. As a static int it starts at 0, so the loading bar is the first
 * screen. Model.levelup writes it through the class name from the timer thread.
 */
public static int state ;
public static int game;

public static Bitmap btn_yes0;
public static Bitmap btn_yes1;
public static Bitmap btn_no0;
public static Bitmap btn_no1;
public static Bitmap[] img_num;
public static Bitmap img_panel;
public static Bitmap img_dash;
public static Bitmap[] img_gamebg;
public static Bitmap[] img_w;
public static Bitmap img_barb;
public static Bitmap img_barb1;
public static Bitmap img_gun;
public static Bitmap img_target;
public static Bitmap img_s;
public static Bitmap img_t;
public static Bitmap img_fire;
public static Bitmap[] img_enemy;
public static Bitmap[] img_boat;
public static Bitmap[] img_grenade;
public static Bitmap[] img_plane;
public static Bitmap img_rocket;
public static Bitmap[] img_blast;
public static Bitmap[] img_planeBlast;
public static Bitmap img_health;

public static Bitmap img_level;
public static Bitmap[] img_levelNum;

public static Bitmap img_gameover;

public static Bitmap img_back0;
public static Bitmap img_back1;
public static Bitmap img_play0;
public static Bitmap img_play1;
public static Bitmap img_pause0;
public static Bitmap img_pause1;
public static Bitmap img_rotate;
public static Bitmap img_rotatebg;

public static Bitmap[] img_snum;

public static Bitmap img_soldier;
public static Bitmap img_airplane;
public static Bitmap img_bombs;
public static Bitmap img_grenades;

public static Bitmap soundable;
																												
/**
 * Both paints are created again on every onDraw. The static helpers doSetColorRgb, fillRect and
 * drawRect change paint, so a color, alignment or style set earlier in a frame stays in force
 * until the next frame's new Paint.
 */
public static Paint paint = null;
public static Paint paintg = null;

/**
 * init replaces this object for each new game, which resets score, kills, level and the score-card
 * counters.
 */
public Model model;

public BulletPool bulletPool;

public Gun gun;
public SoldierPool soldierPool;
public TroopCarrierPool troopCarrierPool;
public GrenadePool grenadePool;
public Bomb bomb;
public Airplane airplane;
public boolean isrotate;

/**
 * Supplies the screen size, the three sound players, the topscore1 array, saving of the scores and
 * exit.
 */
ElmeVo midlet;

String [] instrutext;
/**
 * w and h must be copied before new Gun(), because the Gun constructor places the aim point from
 * them. The pools are wired bottom-up: grenades first, then soldiers that throw into them, then
 * carriers that land soldiers, and the bomb before the airplane that drops it. The timer is
 * scheduled last, so its first tick, 100 ms later, finds every bitmap already loaded.
 */
public IntroView800(Context context , ElmeVo midlet) {
super(context);
	this.midlet = midlet;
	this.w = midlet.w;
	this.h = midlet.h;
	pause = false;
	res = context.getResources();
	gun = new Gun();
	random = new Random();
	grenadePool = new GrenadePool();
	bomb = new Bomb();
	soldierPool = new SoldierPool(grenadePool);
	troopCarrierPool = new TroopCarrierPool(soldierPool);
	airplane = new Airplane(bomb);
	model = new Model();
	bulletPool = new BulletPool();
	model.start();
	
	// Every decode runs on the constructing thread. The array sizes below match the index ranges
	// the painting code can produce.
	loading = BitmapFactory.decodeResource(res, R.drawable.loading);
	soundable =  BitmapFactory.decodeResource(res, R.drawable.ensound);
	intro = BitmapFactory.decodeResource(res, R.drawable.intros);
	menubg = BitmapFactory.decodeResource(res, R.drawable.menubgs);
	mbtn0 = BitmapFactory.decodeResource(res, R.drawable.mbtn_0);
	mbtn1 = BitmapFactory.decodeResource(res, R.drawable.mbtn_1);
	btn0 = BitmapFactory.decodeResource(res, R.drawable.btn_0);
	btn1 = BitmapFactory.decodeResource(res, R.drawable.btn_1);
	
	btn_yes0 = BitmapFactory.decodeResource(res, R.drawable.btn_yes0);
	btn_yes1 = BitmapFactory.decodeResource(res, R.drawable.btn_yes1);
	btn_no0 = BitmapFactory.decodeResource(res, R.drawable.btn_no0);
	btn_no1 = BitmapFactory.decodeResource(res, R.drawable.btn_no1);
	
	// Digits 0 to 9 for paintNum, indexed by n%10.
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
	img_health =  BitmapFactory.decodeResource(res, R.drawable.health);
	
	// Entry 0 is the full-screen backdrop. Entry 1 is drawn as a strip near the bottom edge during
	// play.
	img_gamebg = new Bitmap[2];
	img_gamebg[0] = BitmapFactory.decodeResource(res, R.drawable.bg1s);
	img_gamebg[1] = BitmapFactory.decodeResource(res, R.drawable.bg2s);
	
	img_barb = BitmapFactory.decodeResource(res, R.drawable.barbs);
	img_barb1 = BitmapFactory.decodeResource(res, R.drawable.barbs_1);
	img_gun = BitmapFactory.decodeResource(res, R.drawable.gun);
	img_target = BitmapFactory.decodeResource(res, R.drawable.target);
	img_fire = BitmapFactory.decodeResource(res, R.drawable.fire);
	img_s = BitmapFactory.decodeResource(res, R.drawable.s);
	img_t = BitmapFactory.decodeResource(res, R.drawable.t);
	// Five frames for bullet phase 3. Bullet.paint uses state>>1 for state 0 to 9, which gives 0
	// to 4.
	img_w = new Bitmap[5];
	img_w[0] = BitmapFactory.decodeResource(res, R.drawable.w0);
	img_w[1] = BitmapFactory.decodeResource(res, R.drawable.w1);
	img_w[2] = BitmapFactory.decodeResource(res, R.drawable.w2);
	img_w[3] = BitmapFactory.decodeResource(res, R.drawable.w3);
	img_w[4] = BitmapFactory.decodeResource(res, R.drawable.w4);
	// The index is state plus size*7. A soldier's frame state runs 0 to 8 and its size 0 to 3, so
	// the largest index is 8+3*7=29, the last of the 30 entries.
	img_enemy = new Bitmap[30];
	// Indexed by TroopCarrier.state 0 to 5. State 6 reuses img_boat[3].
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
	
	// Indexed by Grenade.state, which runs 0 to 3 while the grenade is held or flying.
	img_grenade = new Bitmap[4];
	img_grenade[0] = BitmapFactory.decodeResource(res, R.drawable.weapon1);
	img_grenade[1] = BitmapFactory.decodeResource(res, R.drawable.weapon2);
	img_grenade[2] = BitmapFactory.decodeResource(res, R.drawable.weapon3);
	img_grenade[3] = BitmapFactory.decodeResource(res, R.drawable.weapon4);
	
	// Airplane.getSize picks the frame: 0 when the plane is high on the screen, 2 when it is
	// lowest.
	img_plane = new Bitmap[3];
	img_plane[0] = BitmapFactory.decodeResource(res, R.drawable.plane0);
	img_plane[1] = BitmapFactory.decodeResource(res, R.drawable.plane1);
	img_plane[2] = BitmapFactory.decodeResource(res, R.drawable.plane2);
	img_rocket = BitmapFactory.decodeResource(res, R.drawable.rocket);
	img_soldier = BitmapFactory.decodeResource(res, R.drawable.enemy);
	img_airplane = BitmapFactory.decodeResource(res, R.drawable.planes);
	img_bombs = BitmapFactory.decodeResource(res, R.drawable.bombs);
	img_grenades = BitmapFactory.decodeResource(res, R.drawable.grenades);
	
	// paintBlast draws these for n = state>>1 and skips any n outside 0 to 3.
	img_blast = new Bitmap[4];
	img_blast[0] = BitmapFactory.decodeResource(res, R.drawable.blast0);
	img_blast[1] = BitmapFactory.decodeResource(res, R.drawable.blast1);
	img_blast[2] = BitmapFactory.decodeResource(res, R.drawable.blast2);
	img_blast[3] = BitmapFactory.decodeResource(res, R.drawable.blast3);
	
	// paintPlaneBlast also skips n outside 0 to 3. A grenade's state runs to 8 and a bomb's to 10,
	// which gives n up to 4 and 5, so the last ticks of those blasts draw nothing.
	img_planeBlast = new Bitmap[4];
	img_planeBlast[0] = BitmapFactory.decodeResource(res, R.drawable.planeblast0);
	img_planeBlast[1] = BitmapFactory.decodeResource(res, R.drawable.planeblast1);
	img_planeBlast[2] = BitmapFactory.decodeResource(res, R.drawable.planeblast2);
	img_planeBlast[3] = BitmapFactory.decodeResource(res, R.drawable.planeblast3);
	
	// paintlevelNum uses model.level+1. The banner is only shown for levels 1 to 8, because
	// reaching level 9 goes to the success screen, so indexes 2 to 9 are used.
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
	
	// Large digits for the score, drawn by paintSNum.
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
		
	// text is declared later without an initializer, so on a new instance it is null and the else
	// branch fills it.
	if(text != null)
	{
		text = null;
	}
	else
	{
		// drawstr shows these lines with 14 lines per page, so all ten lines fit on page 1.
		text = new String []{
				"About Reefline Games",
				 "Did you know that pufferfish",
				 "is a fatal delicacy?",
				 "Now experience the",
				 "same heart pounding",
				 "but yet deliciously",
				 "prepared menu of games",
				 "@ www.reeflinegames.example.",
				 "What are you waiting",
				 "for? Get Hooked!"};
	}
		
	if(instrutext != null)
	{
		instrutext = null;
	}
	else
	{
		// Shown both on the instructions screen and on the game-intro screen, at different x
		// positions.
		instrutext = new String []{
		 "Aim and fire at the enemy soldiers",
		 "by tapping on them."};
	}		
	
		setFocusable(true);
	// The Timer runs on its own background thread. The first run is after 100 ms and then every
	// 100 ms, so all frame counts in the game (count, levelcount, tCount, the phase timers) are
	// roughly tenths of a second.
	timer = new Timer();
	timer.schedule(new RepaintTask(), 100, 100);
}

/** The view leaves the window only when its activity is destroyed, so its clock stops for good. */
@Override
protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	// A cancelled java.util.Timer cannot be rescheduled, so after this point no more ticks or
	// repaints come from this view.
	timer.cancel();
}

private void loadingImage( ) {
}
 
/**
 * Loads the font and builds both paints on each frame. paint has 23 px text for labels; paintg has
 * red 30 px text for counts and messages. The actual drawing is done in paint(canvas).
 */
@Override
protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	Typeface  mTypeface = Typeface.createFromAsset(ElmeVo.context.getAssets(), "fonts/boombox.ttf");

	paint = new Paint();
	paintg = new Paint();
	paint.setTypeface(mTypeface);
	paint.setAntiAlias(true);
	
	paintg.setTypeface(mTypeface);
	paintg.setAntiAlias(true);
	
	paint.setTextSize(23);
	paintg.setColor(Color.rgb(255,10, 0));
	paintg.setTextSize(30);
	paint(canvas);
}


Random random;
/**
 * Paints one screen chosen by state. Several cases also manage music: with sound 1 the intro music
 * is started, with sound 0 it is paused if it is playing, and the screens outside play pause the
 * shot sound so it does not carry over from a game.
 */
public void paint(Canvas g) {
	System.out.println("state ="+state);
	switch(state) {
	case -3: {
			if(sound==1){
    			midlet.introSound.start();
    			}else if(sound==0)
    			{
    				if(midlet.introSound.isPlaying())
    				midlet.introSound.pause();
    			}
		paintintro(g);
	} break;
	case -2: {
		paintWhite(g);
		paintsoundable(g);
	} break;
	case 0: {
		paintWhite(g);
		paintlogo(g);
	} break;
	case 1: {
		if(sound==1){
			midlet.introSound.start();
			}else if(sound==0)
			{
				if(midlet.introSound.isPlaying())
				midlet.introSound.pause();
			}
		// Pausing the shot sound here stops a shot that was still playing when the game was left.
		if(midlet.mshotSound.isPlaying())
		{
		midlet.mshotSound.pause();
		}
		paintmenu(g);
		if(scorecardable==1) paintscorecard(g);
	} break;
	// init runs on every draw while state stays 10, so the game world is rebuilt each frame until
	// the tap that moves to state 101. The game that is played is the one built by the last
	// rebuild.
	case 10: {
		// init game
		init();
		
		// paint game bg
		paintGameBg(g);
		
		paintGameIntro(g);
	} break;
	case 11: {
		if(sound==1){
			midlet.introSound.start();
			}else if(sound==0)
			{
				if(midlet.introSound.isPlaying())
				midlet.introSound.pause();
			}
		if(midlet.mshotSound.isPlaying())
		{
		midlet.mshotSound.pause();
		}
		g.drawBitmap(menubg, 0, 0, paint); // backgrd
		paint.setColor(Color.rgb(255, 255, 255));
		drawstr(g,instrutext ,w/2-80 , 240, 14, 28);
	}break;

	case 13: {
		if(sound==1){
			midlet.introSound.start();
			}else if(sound==0)
			{
				if(midlet.introSound.isPlaying())
				midlet.introSound.pause();
			}
		if(midlet.mshotSound.isPlaying())
		{
		midlet.mshotSound.pause();
		}
        g.drawBitmap(menubg, 0, 0, paint ); // background
		painttopscore(g);
	} break;case 14: {
		if(sound==1){
			midlet.introSound.start();
			}else if(sound==0)
			{
				if(midlet.introSound.isPlaying())
				midlet.introSound.pause();
			}
		if(midlet.mshotSound.isPlaying())
		{
		midlet.mshotSound.pause();
		}
			 g.drawBitmap(menubg, 0, 0, paint );// backgrd
			 paint.setColor(Color.rgb(255,255, 255));
		drawBitmap(g,btn1,w/2-100,165,paint,1);
			 drawstr(g, text, w/2-110, 180,14, 28);
		 } break;
	// levelcount counts draws of the banner. It climbs from 0 to 10 over ten draws, and on the
	// eleventh draw it resets and play starts in state 102, about a second at one draw per tick.
	case 101: {
		// paint game bg
		paintGameBg(g);
		// paint level num
		paintlevelNum(g);
		if(levelcount<10){
			levelcount++;
		}else{
			levelcount=0;
			state = 102;
		}
	}
		break;
	case 102: {
		// paint game bg
		paintGameBg(g);
		// paint Game
		paintgame(g);
	}
	break;
	// Only the submenu is drawn. Because state is no longer 102, RepaintTask leaves the game
	// objects where they are until Continue sets state back to 102.
	case 111: {
		
		paintsubmenu(g);
	
	}
	break;
	case 112: {
	   paintsuccess(g);

	}
	break;

	default: break;
	}
}
/**
 * paintg keeps the default left alignment, so both lines start at the horizontal centre of the
 * screen rather than being centred on it.
 */
private void paintsuccess(Canvas g) {
	g.drawBitmap(menubg, 0, 0, paint );
	g.drawText("Congratulations",w/2,160,paintg);
	g.drawText("All Clear",w/2,190,paintg);
}
/**
 * Draws a bitmap so that the point chosen by anchor sits at (x, y). The local w and h are the
 * bitmap's size and hide the view's fields. For example, a 40x20 bitmap with anchor 1 at (100, 50)
 * is drawn from (80, 40). An anchor value outside 0 to 6 draws nothing.
 */
public void drawBitmap(Canvas g, Bitmap bitmap, int x, int y, Paint paint,int anchor) {
	int w=bitmap.getWidth(),h=bitmap.getHeight();
	switch(anchor){
	case 0:
		g.drawBitmap(bitmap, x, y, paint); // Top left
		break;
	case 1:
		g.drawBitmap(bitmap, x-w/2, y-h/2, paint); // center
		break;
	case 2:
		g.drawBitmap(bitmap, x-w, y, paint); // Top right
		break;
	case 3:
		g.drawBitmap(bitmap, x-w/2, y-h, paint); // Bottom center
	case 4:
		g.drawBitmap(bitmap, x-w/2, y, paint); // Top center
		break;
	case 5:
		g.drawBitmap(bitmap, x, y-h, paint); // Bottom left
		break;
	case 6:
		g.drawBitmap(bitmap, x-w, y-h, paint); // Bottom right
		break;
	}
}
/**
 * The order of these labels must match the rows tested in onTouchEvent for state 111: Continue,
 * New Game, Main Menu, Exit.
 */
String[] tmpmenu ={"Continue","New Game","Main Menu","Exit"};

/**
 * Each button's right edge is at the screen edge (anchor 2), with its top at h-440+i*65, and its
 * label is centred at w-110, 35 px lower. onTouchEvent tests the same row tops, 65 px apart.
 */
private void paintsubmenu(Canvas g) {
	g.drawBitmap(menubg, 0, 0, paint );
	for(int i=0;i<tmpmenu.length;i++){
		drawBitmap(g,mbtn0,w,h-440+i*65,paint,2);
	paint.setTextAlign(Paint.Align.CENTER);
	paint.setColor(Color.rgb(255, 255, 255));
	g.drawText(tmpmenu[i],w-110,h-440+35+i*65,paint);
	}
}
/**
 * Draws the counters from model at fixed screen positions. init replaces model only when a new
 * game starts, so the card keeps showing the last game's counts until then.
 */
private void paintscorecard(Canvas g) {
	g.drawText("SCORE CARD",300,200,paint);
	drawBitmap(g,img_soldier,90,315,paint,5);
	drawBitmap(g,img_airplane,188,315,paint,5);
	drawBitmap(g,img_bombs,323,315,paint,5);
	drawBitmap(g,img_grenades,417,315,paint,5);
	
	System.out.println("num_enemy="+model.num_enemy);
	System.out.println("num_planes="+model.num_planes);
	System.out.println("num_bombs="+model.num_bombs);
	System.out.println("num_grenades="+model.num_grenades);
	
	g.drawText(""+model.num_enemy,105,350,paintg);
	g.drawText(""+model.num_planes,220,350,paintg);
	g.drawText(""+model.num_bombs,340,350,paintg);
	g.drawText(""+model.num_grenades,440,350,paintg);
	
	
}
int levelcount;
/**
 * model.level starts at 0, so the banner shows level+1. After the first levelup, level is 1 and
 * the banner shows 2.
 */
private void paintlevelNum(Canvas g) {
	drawBitmap(g,img_level,w/2,h/2-41,paint,1);
	drawBitmap(g,img_levelNum[model.level+1],w/2,h/2+40,paint,1);
}
/**
 * Resets the screen flags and replaces every game object. gun is already non-null after
 * construction, so the rebuild always runs. The build order matches the constructor: grenade pool,
 * soldier pool, carrier pool, bomb, airplane. The new Model resets score, kills and level.
 */
private void init() {
	game = 0;
	level = 1;
	gamestate = 0;
	scorecardable=0;
	pause = false;
	if(gun!=null ){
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
		// Starts the aim at the exact centre. The Gun constructor puts it 20 px left of centre.
		gun.x = w/2;
		gun.y = h/2;
		gun.phase=0;
	}
	
}

/**
 * Gives the remainder after dividing the absolute value of a random int by n.
 */
int getRandom(int n)
{
	return Math.abs(random.nextInt())%n;
}
/**
 * midlet.PAUSE overrides everything and shows only the PAUSE text. In gamestate 0 the layers are
 * drawn from back to front, so later ones cover earlier ones: background, carriers, soldiers, the
 * ground strips, bomb, plane, grenades, bullet marks, the gun and aim, then the score bar and
 * buttons.
 */
private void paintgame(Canvas g) {
	     if(midlet.PAUSE){
	    	 g.drawText("PAUSE",w/2-5,h/2,paintg);
	     }else{
	    	 switch(gamestate){
	 		case 0:
	 			paintGameBg(g);
	 			paintTroopCarrierPool(g);
	 			paintSoldierPool(g);
	 			if(img_barb1!=null)
			 	g.drawBitmap(img_barb1, 0, h-138, paint);
			if(img_barb!=null)
			  	g.drawBitmap(img_barb, 0, h-24*5-4, paint);
			if(img_gamebg[1]!=null)
				g.drawBitmap(img_gamebg[1], 0, h-24*2-20, paint);
			paintBomb(g);
	 			paintairplane(g);
	 			paintGrenadePool(g);
	 			bulletPool.paint(g);
				paintGun(g);
				paintScoreBar(g);
				paintButtons(g);
	 			break;
	 		case 1:
	 			// Setting scorecardable here makes the menu show the score card after the tap that
	 			// ends the game.
	 			drawBitmap(g,img_gameover,w/2,h/2,paint,1);
	 			scorecardable=1;
	 			break;
	 		}
	     }
	     
	     
	     
}

/**
 * The top-left button shows pause or play according to pause, and the back button is at the
 * top-right. onTouchEvent tests these same corners using the sizes of img_pause0 and img_back0.
 */
private void paintButtons(Canvas g) {
		// touch area
	if(!pause)
	drawBitmap(g,img_pause0,0,0,paint,0);
	else 
	drawBitmap(g,img_play0,0,0,paint,0);
	
	drawBitmap(g,img_back0,w,0,paint,2);
	
	}

/**
 * Phases 1 and 2 draw the grenade frame given by state. Phase 3 draws a ground blast at the bottom
 * of the screen under the grenade. Phase 4 draws an air blast where the grenade was shot. Both
 * blasts use state>>1 as the frame.
 */
void paintGrenadePool(Canvas g){
	for(int i=grenadePool.grenade.length-1;i>=0;i--){
		switch(grenadePool.grenade[i].phase){
		case 1:
		case 2:
			g.drawBitmap(img_grenade[grenadePool.grenade[i].state], grenadePool.grenade[i].x, grenadePool.grenade[i].y, paint);
			break;
		case 3:
			paintBlast(g,grenadePool.grenade[i].x,grenadePool.grenade[i].state>>1);
			break;
		case 4:
			paintPlaneBlast(g, grenadePool.grenade[i].x,grenadePool.grenade[i].y, grenadePool.grenade[i].state>>1);
			break;
		}
	}
}

/**
 * The plane is drawn centred on its position both while it descends (phase 1) and while it climbs
 * away (phase 2). Its state picks the frame.
 */
void paintairplane(Canvas g){
	switch(airplane.phase){
	case 1:
	case 2:
		drawBitmap(g,img_plane[airplane.state],airplane.x,airplane.y,paint,1); 
		break;
}
}

/**
 * Bomb.y is kept at twice the screen scale, so it is halved here. Phase 1 draws the falling bomb,
 * phase 2 the ground blast, and phase 3 the blast when it is shot down.
 */
void paintBomb(Canvas g){
	switch(bomb.phase){
	case 1:
		drawBitmap(g,img_rocket,bomb.x,bomb.y>>1,paint,1);
		break;
	case 2:
		paintBlast(g,bomb.x,bomb.state>>1);
		break;
	case 3:
		paintPlaneBlast(g,bomb.x, bomb.y>>1, bomb.state>>1);
		break;
	}
}

/**
 * The blast is anchored at the bottom edge of the screen, h, whatever height the object had.
 */
void paintBlast(Canvas g,int x,int n){
	 if(n>=0&&n<4)
	drawBitmap(g,img_blast[n],x,h,paint,3);
}

/**
 * The frame index is state+size*7. For example, state 2 at size 3 uses frame 23. Any index of 30
 * or more is logged instead of drawn. Soldiers with phase 0 are free slots and draw nothing.
 */
void paintEnemy(Canvas g,Soldier soldier)
{
	if(soldier.phase!=0)
	if(soldier.state+soldier.size*7<30)
	drawBitmap(g,img_enemy[soldier.state+soldier.size*7],soldier.x,soldier.y,paint,1); 
	else
	System.out.println("soldier.state::"+soldier.state+",soldier.size::"+soldier.size);
	}

/**
 * The pool is walked from the last slot down, so soldiers in lower slots are drawn later and
 * appear on top.
 */
private void paintSoldierPool(Canvas g) {
	for(int i=soldierPool.soldier.length-1;i>=0;i--){
		paintEnemy(g,soldierPool.soldier[i]);
	}
}

/**
 * States 0 to 5 draw the matching boat frame, lowered 0, 3 or 6 px by state. State 6 means the
 * boat is unloading: it draws img_boat[3] plus one small figure for each soldier still aboard.
 */
void paintTroopCarrier(Canvas g,TroopCarrier tc){
	if(tc.phase!=0)
	switch(tc.state){
	case 0:
	case 2:
	case 4:
		drawBitmap(g,img_boat[tc.state],tc.x,tc.y,paint,1); 
		break;
	case 1:
	case 5:
		drawBitmap(g,img_boat[tc.state],tc.x,tc.y+3,paint,1); 
		break;
	case 3:
		drawBitmap(g,img_boat[tc.state],tc.x,tc.y+6,paint,1); 
		break;
	case 6:
		drawBitmap(g,img_boat[3],tc.x,tc.y+6,paint,1); 
		// The soldiers aboard are laid out three per row. Soldier i sits at x-14+(i%3)*10 and
		// y-2+(i/3)*2, so with nine aboard, i=8 is drawn at (x+6, y+2).
		for(int i=0;i<tc.soldierNo;i++){
			drawBitmap(g,img_enemy[3],tc.x-14+(i%3)*10,tc.y-2+(i/3)*2,paint,1); 
		}
		break;
	}
}

/**
 * 4 matches the fixed size of the carrier pool.
 */
private void paintTroopCarrierPool(Canvas g) {
	for(int i=3;i>=0;i--){
		paintTroopCarrier(g,troopCarrierPool.troopCarrier[i]);
	}
}

private void paintbullet(Canvas g) {
	if(gun.y<290)
		g.drawBitmap(img_t, gun.x, gun.y, paint);
	else if(gun.y>290)
		g.drawBitmap(img_s, gun.x, gun.y, paint);
}

/**
 * Drawn over the game background while state is 10, before the first tap.
 */
private void paintGameIntro(Canvas g) {		
	 drawstr(g,instrutext ,w/2-20, 240, 14, 28);
}

 /**
  * Draws the aim marker, and while the gun is in state 1 (just fired) draws the muzzle flash and
  * moves the gun to state 2. Gun.move has no case for state 1, so the next shot waits until this
  * draw has run.
  */
 void paintGun(Canvas g) {
	drawBitmap(g,img_target,gun.x,gun.y,paint,1);
	if(gun.state==1){
		drawBitmap(g,img_fire,gun.x,h-138,paint,1);
		
		 gun.state=2;
	 }
		
	     // The gun is anchored bottom-centre at the screen bottom. The offset gun.state>>1 is 0 in
	     // states 0 and 1 and 1 in states 2 and 3, so the sprite drops 1 px after each shot.
	     drawBitmap(g,img_gun,gun.x,h+(gun.state>>1),paint,3);
	}

/**
 * Draws the panel, then the health bar clipped to gun.life elevenths of its width, then kills
 * against the level's target, then the score.
 */
private void paintScoreBar(Canvas g) {
	
	if(img_panel!=null)
	drawBitmap(g,img_panel,w/2,0,paint,4);
	
	// gun.life starts at 11, so the full image shows at full life. For example, a 220 px image at
	// life 5 shows 20*5 = 100 px. The clip is saved and restored around the one bitmap, so nothing
	// else is clipped.
	setClip(g,102,32,img_health.getWidth()/11*gun.life,33);
	g.drawBitmap(img_health, 102, 32, paint);
	
	restoreSetClip(g);
	
	// The target shown is level*27+27, the same kill count that levelControl waits for: 27 at
	// level 0.
	paintNum(g,model.kills,605,37);
	paintNum(g,model.level*27+27,660,37);
	g.drawBitmap(img_dash, 624,37,paint);
	
	paintSNum(g,model.score,w/2,41);
}
/**
 * Centres one to four large digits around dx, 52 px apart. A score of 345 has n/10=34, so it takes
 * the three-digit branch: 3 at dx-52, 4 at dx, 5 at dx+52. Only values from 0 to 9999 reach one of
 * the branches.
 */
void paintSNum(Canvas g,int number,int dx,int dy){
	int n = number;
	if(n/10==0)
		drawBitmap(g,img_snum[n],dx,dy,paint,1);
	else if(n/10>=1&&n/10<=9){
		drawBitmap(g,img_snum[n/10],dx-26,dy,paint,1);
		drawBitmap(g,img_snum[n%10],dx+26,dy,paint,1);
	}
	else if(n/10>=10&&n/10<=99){
		drawBitmap(g,img_snum[n/100],dx-52,dy,paint,1);
		drawBitmap(g,img_snum[n%100/10],dx,dy,paint,1);
		drawBitmap(g,img_snum[n%10],dx+52,dy,paint,1);
	}
	else if(n/10>=100&&n/10<=999){
		drawBitmap(g,img_snum[n/1000],dx-26*3,dy,paint,1);
		drawBitmap(g,img_snum[n%1000/100],dx-26,dy,paint,1);
		drawBitmap(g,img_snum[n%100/10],dx+26,dy,paint,1);
		drawBitmap(g,img_snum[n%10],dx+26*3,dy,paint,1);
	}
}
/**
 * Draws digits right to left, stepping 13 px left from dx, so dx is where the last digit starts.
 * For 27, the 7 is drawn at dx and the 2 at dx-13. The do-while draws a single 0 for zero.
 */
void paintNum(Canvas g,int number,int dx,int dy){
	int n = number;
	int layer = 0;
	do{
		g.drawBitmap(img_num[n%10], dx-layer*13, dy, paint);
		n/=10;
		layer++;
	}while(n!=0);
}

/**
 * Lists the first five entries of midlet.topscore1, which Savegame keeps sorted highest first.
 * topscore1 must have at least five entries.
 */
private void painttopscore(Canvas g) {
	  	if(sound==1){
	  		try{
	    		midlet.introSound.start();
	  		}catch(Exception e){}
	    		}
	 	paint.setTextAlign(Paint.Align.LEFT);
	  	doSetColorRgb(255,255, 255);

			 g.drawBitmap(menubg, 0, 0, paint );
			 drawBitmap(g,btn1,w/2-100,165,paint,1);
			 g.drawText("Top Score", w/2-180, 180, paint);
			
		int strHeight = 320;	
		
		g.drawText("Top5",130, 290, paint);

		g.drawText("Score",320, 290, paint);
		// The rows are 30 px apart from y 320. Each has its rank, its score and a rule drawn 30 px
		// above its baseline.
		for(int k = 0; k < 5; k++)
		{
			g.drawText( ""+(k + 1),140, strHeight, paint); 
			
			g.drawText( ""+midlet.topscore1[k],360 , strHeight, paint);
			doSetColorRgb(255, 255, 255);
			g.drawLine(23, strHeight-30, 580, strHeight-30, paint);
			strHeight += 30;
		}
}

/**
 * Paints the whole view black with the current paint, then draws the backdrop over it.
 */
void paintGameBg(Canvas g){
	clean(g,0,0,0);
	if(img_gamebg!=null)
	if(img_gamebg[0]!=null)
		g.drawBitmap(img_gamebg[0], 0, 0, paint);
}

private void clean(Canvas g,int red, int green, int blue)
{
	paint.setColor(Color.rgb(red,green,blue));
	g.drawRect(0, 0, w, h, paint);
}
/**
 * Fills the whole view with white.
 */
private void paintWhite(Canvas g) {
	doSetColorRgb(255,255,255);
	fillRect(g, 0, 0,w, h);
}
/**
 * The order of these labels must match the rows in onTouchEvent for state 1. menu[2] switches
 * between "Sound On" and "Sound Off" and names what the next tap on that row will do.
 */
String[] menu ={"Start Game","Instructions","Sound On","Top Score",
		"About","Exit"};
/**
 * Uses the same layout as paintsubmenu: six buttons right-aligned to the screen edge, 65 px apart
 * from h-440.
 */
private void paintmenu(Canvas g) {
	 
	g.drawBitmap(menubg, 0, 0, paint );
		for(int i=0;i<6;i++){
			drawBitmap(g,mbtn0,w,h-440+i*65,paint,2); 
	 
	paint.setTextAlign(Paint.Align.CENTER);
	paint.setColor(Color.rgb(255, 255, 255));
	g.drawText(menu[i],w-110,h-440+35+i*65,paint);
	 
		}
}
/**
 * Any tap on this screen goes to the menu.
 */
private void paintintro(Canvas g) {
	
    g.drawBitmap(intro, 0,0, paint );
	
	paint.setTextAlign(Paint.Align.CENTER);
	paint.setColor(Color.rgb(255, 255, 255));
    g.drawText("Tap on the screen to start", w/2,h-20, paint);
}

/**
 * Centres the prompt image and puts the yes button at the bottom-left corner and the no button at
 * the bottom-right. onTouchEvent tests those same corner rectangles.
 */
private void paintsoundable(Canvas g) {
	paint.setTextAlign(Paint.Align.CENTER);
    g.drawBitmap(soundable, w/2-soundable.getWidth()/2,h/2-soundable.getHeight()/2, paint );
    paint.setTextAlign(Paint.Align.LEFT);
    drawBitmap(g,btn_yes0,0,h ,paint,5);
    paint.setTextAlign(Paint.Align.RIGHT);
    drawBitmap(g,btn_no0,w,h ,paint,6);
}

/**
 * Draws the loading image and a progress bar that grows 2 px per draw inside a 120x5 outline.
 */
private void paintlogo(Canvas g) {
	
	switch(state) {
	case 0:{
		paint.setTextAlign(Paint.Align.CENTER);
		g.drawBitmap(loading, w/2-loading.getWidth()/2, h/2-loading.getHeight()/2, paint);
		// count reaches 120 after 60 draws, so the 61st draw moves to the sound prompt. At one
		// draw per tick that is about six seconds.
		if(count > 118) {
			count = 0;
			state = -2;
		} else {
			count += 2;
			doSetColorRgb(0,0,0);
			drawRect(g, w/2-60, h/2+120, 120, 5);
			
			doSetColorRgb(255,0,0);
			fillRect(g, w/2-59, h/2+121, count, 4);
		}
	} break;
	}
}


/**
 * Saves the canvas before clipping, so every call must be followed by restoreSetClip; otherwise
 * the clip stays on for the rest of the frame.
 */
public static void setClip(Canvas c ,int x, int y, int width, int height){
	 c.save();
	 c.clipRect(x, y, x + width, y + height);
	 
}
public static void restoreSetClip(Canvas c){
	 c.restore();
	 
}
/**
 * Works on the static paint, which is null until the first onDraw has created it.
 */
public static void doSetColorRgb(int r, int g, int b)
{
	paint.setColor(Color.rgb(r,g, b));
}
		
/**
 * The FILL style stays on paint for the rest of the frame. drawRect likewise leaves STROKE, which
 * is why paintlogo calls fillRect after drawRect for the filled bar.
 */
public static void fillRect(Canvas c, int x,int y,int width,int height){
	
	paint.setStyle(Paint.Style.FILL);
	c.drawRect(x, y, x+width, y+height, paint);
	
}
public static void drawRect(Canvas c, int x,int y,int width,int height){
	
	paint.setStyle(Paint.Style.STROKE);
	c.drawRect(x, y, x+width, y+height, paint);

    
}



String[] text; 
public void drawstr(Canvas g, String[] lines, int x, int y,int linesPerPage,int lineSpacing) 
{
	// The page count is the ceiling of lines.length/linesPerPage, and page is clamped to
	// 1..strPages. For example, two instruction lines with linesPerPage=14 make one page.
	if(lines.length%linesPerPage==0)
		strPages=lines.length/linesPerPage;
	else
		strPages=lines.length/linesPerPage+1;
	if(page<1)
		page=1;
	if(page>strPages)
	page=strPages;
	
	// This draws linesPerPage lines of the current page. Setting i to 100 ends the loop after the
	// last line when the final page is short.
	for(int i=page*linesPerPage-linesPerPage; i<page*linesPerPage; i++)
	{
		doSetColorRgb(255, 255, 255);
		paint.setTextAlign(Paint.Align.CENTER);
		// i-page*linesPerPage+linesPerPage is the line's position on its page, so the first line
		// of a page sits at y. The second instruction line is drawn at 240+28=268.
		g.drawText(lines[i], x, y + (i-page*linesPerPage+linesPerPage) * lineSpacing, paint);
   if(i==lines.length-1){
	   i=100;	
   }
	}
}
	
	/**
	 * Bubble-sorts topscore1 from highest to lowest by parsed integer value, and stops after the
	 * first pass that makes no swap. Every entry must parse as an int. For example,
	 * [50,40,30,20,35] becomes [50,40,30,35,20] after pass one and [50,40,35,30,20] after pass
	 * two; pass three makes no swap and returns.
	 */
	public void Sorting1()
	{
		for( int i = 0; i < midlet.topscore1.length; i++)
		{

			swaps = 0;
			for (int j = 0; j < (midlet.topscore1.length - i - 1); j++)
			{
				if(Integer.parseInt(midlet.topscore1[j]) < Integer.parseInt(midlet.topscore1[j+1]))
				{
					tmp = midlet.topscore1[j];
					midlet.topscore1[j] = midlet.topscore1[j + 1];
					midlet.topscore1[j + 1] = tmp;
					swaps++;
				}
			}
			if(swaps == 0)
			{
				return;
			}
		}
	}

	/**
	 * Writes the score only when it beats the fifth entry: it replaces that entry, sorts, and
	 * saves all five joined with '|'. A score of 35 against 50,40,30,20,10 is saved as
	 * "50|40|35|30|20".
	 */
	void Savegame()
	{
		
		if(model.score > Integer.parseInt(midlet.topscore1[4]))
		{
			midlet.topscore1[4] = ""+model.score;
			Sorting1();
			String topScore = midlet.topscore1[0]+"|"+midlet.topscore1[1]+"|"+midlet.topscore1[2]+"|"+midlet.topscore1[3]+"|"+midlet.topscore1[4];
			
			midlet.SaveGamedata1(topScore);
		}
		
	}
	/**
	 * Only ACTION_DOWN changes screens. ACTION_MOVE drags the aim during play. Every branch that
	 * handles a tap returns true; anything else falls back to the View default.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// Touches outside the view's width and height are passed straight to the View default.
		if( x< 0 || x> w || y< 0 || y>h)
			return super.onTouchEvent(event);
		
		 switch(event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	            	switch(state) {
	        		// Any tap on the intro screen opens the menu.
	        		case -3: {
	        			state = 1;
	        		} break;
	        		case -2: {
	        			// Yes turns sound on and sets the menu label to "Sound Off". No turns it
	        			// off and sets "Sound On". Both go to the intro screen. A tap elsewhere
	        			// leaves the prompt up.
	        			if(Rect.isPointInRect(x, y, 0, h - btn_yes0.getHeight(), btn_yes0.getWidth(), btn_yes0.getHeight())) {
	        				sound = 1;
	        				menu[2] = "Sound Off";
	        				state = -3;
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w - btn_no0.getWidth(), h - btn_no0.getHeight(), btn_no0.getWidth(), btn_no0.getHeight())) {
	        				sound = 0;
	        				menu[2] = "Sound On";
	        				state = -3;
	        				return true;
	        			}
	        		}break;
	        		// Row i has its top at h-440+i*65 and its left edge at w-228, with the size of
	        		// mbtn0. With h=480, the six rows start at y 40, 105, 170, 235, 300 and 365.
	        		case 1: {
	        			/*paintmenu*/	        			
	        			if(Rect.isPointInRect(x, y, w-228, h-440, mbtn0.getWidth(),mbtn0.getHeight())){
	        				state = 10;
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w-228, h - 440+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				state = 11;
	        				System.out.println("Click Instruction");
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w-228,h-440+65+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				// Switches the label and the sound flag together, so the label always
	        				// names the opposite of the current setting.
	        				if(menu[2]=="Sound On"){
			                        menu[2] = "Sound Off";
			                        sound=1;

				}else if(menu[2]=="Sound Off"){
			                        menu[2] = "Sound On";
				                  sound=0;
            			}
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w-228, h-440+65+65+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				state = 13;
	        				System.out.println("Click Top 5");
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w-228, h-440+65+65+65+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				state = 14;
	        				System.out.println("Click About Reefline Games");
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w-228, h-440+65+65+65+65+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				// The Exit row hands control to midlet.onDestroy.
	        				midlet.onDestroy();
	        				return true;
	        			}
	        			
	        		} break;
	        		// The first tap on the game intro shows the level banner, which then starts
	        		// play by itself.
	        		case 10: {
	        			state = 101;
	        		} break;
	         		// Any tap on the instructions, top-score or about screen returns to the menu.
	         		case 11:	         		case 13:	         		case 14: {
	        			state = 1;
	        		} break;
	        		case 102: {
	        			// A tap with no lives left and no game over yet shows the game-over screen;
	        			// once it shows, a tap saves the score and returns to the menu. That tap
	        			// then also falls through to the button and aim checks below.
	        			if(gamestate == 0 && gun.life==0) {
	        				
	        				gamestate = 1;
	        			} else if(gamestate == 1) {
	        				Savegame();
	        				state = 1;
	        			}
	        			// The pause button toggles pause. Pausing also pauses both sounds;
	        			// resuming only clears the flag, and the shot sound starts again with the
	        			// next shot.
	        			if(Rect.isPointInRect(x, y, 0, 0, img_pause0.getWidth(),img_pause0.getHeight())){
		        				if(!pause) {
		        					pause = true;
		        					 midlet.introSound.pause();
		        					 midlet.mshotSound.pause();
		        				} else if(pause) {
		        					pause = false;
		        				}
		        				return true;
	        			}
	        			// The back button pauses the game and opens the submenu. The game objects
	        			// are kept, so Continue resumes the same game.
	        			if(Rect.isPointInRect(x, y, w-img_back0.getWidth(), 0, img_back0.getWidth(),img_back0.getHeight())){
	        				pause = true;
		        			midlet.introSound.pause();
	        				midlet.mshotSound.pause();
	        				state = 111;
	        				return true;
	        			}
	        			
	        			// Moves the aim to the tap. Returning true consumes the down event, so the
	        			// MOVE events of the same gesture are delivered here as well.
	        			if(Rect.isPointInRect(x, y, 0, 0, w, h)) {
	        				gun.x = (int)x;
	        				gun.y = (int)y;
	        				return true;
	        			}

	        			
	        		} break;
	        		// The rows match tmpmenu. Continue clears pause and returns to play, New Game
	        		// goes to state 10, which rebuilds the world, Main Menu leaves the game
	        		// objects as they are, and Exit closes through midlet.
	        		case 111: {
	        			if(Rect.isPointInRect(x, y, w-228, h-440, mbtn0.getWidth(),mbtn0.getHeight())){
	        				pause=false;
	        				state = 102;
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w-228, h-440+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				state = 10;
	        				System.out.println("Click newgame");
	        				return true;
	        			}
	        			// pause stays true here, and init clears it when the next game starts.
	        			if(Rect.isPointInRect(x, y, w-228, h-440+65+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				state = 1;
	        				return true;
	        			}
	        			if(Rect.isPointInRect(x, y, w-228, h-440+65+65+65, mbtn0.getWidth(),mbtn0.getHeight())){
	        				midlet.onDestroy();
	        				System.out.println("Click exit");
	        				return true;
	        			}
	        			
	        		} break;
	        		// The tap on the success screen saves the score, turns on the score card and
	        		// returns to the menu.
	        		case 112: {
	        			Savegame();
	        			scorecardable=1;
	        			state = 1;
	        		} break;
	        	}
	            	break;
	            // During play, dragging moves the aim continuously. The next shot uses wherever
	            // the aim is at that tick.
	            case MotionEvent.ACTION_MOVE:
	            	if(state == 102) {
	    			gun.x = (int)event.getX();
	    			gun.y = (int)event.getY();
	            	}
	               break;
	            case MotionEvent.ACTION_UP:
	            	if(state == 102) {
	            		if(Rect.isPointInRect(x, y, w-img_pause0.getWidth(), 0, img_pause0.getWidth(),img_pause0.getHeight())){
		    			}
	        		}
	               break;
	        }
		return super.onTouchEvent(event);
	}
/**
 * Four reusable grenade slots, where phase 0 marks a free slot. Phases: 1 held, 2 flying, 3 ground
 * blast after a hit on the gun, 4 blast after being shot.
 */
class GrenadePool{
	Grenade[] grenade;
	
	GrenadePool(){
		grenade = new Grenade[4];
		for(int i=0;i<4;i++){
			grenade[i] = new Grenade();
		}
	}
	class Grenade{
		int x,y;
		int spy,state;
		int phase;
		int count=0;
		/**
		 * spy is the fall speed; y grows by spy>>1 per tick, so the fall speeds up.
		 */
		void init(int x,int y){
			this.x = x;
			this.y = y;
			this.state = 0;
			this.phase = 1;
			count=0;
			spy=1;
		}
		/**
		 * Advances one tick of the grenade's life. A free slot (phase 0) is never moved, because
		 * GrenadePool.move skips it.
		 */
		void move(){
			switch(phase){
				case 1:
					// The grenade stays held for six ticks: count goes 1 to 6, and at 6 it starts
					// flying with frame 1.
					count++;
					if(count>5){
						state=1;
						phase=2;
						count=0;
					}
					break;
				case 2:
					// The frame cycles 1, 2, 3. x moves 2 px per tick toward 88 and then steps
					// back and forth around it.
					state=count%3+1;
					count++;
					if(x>88)
					x-=2;
					else
					x+=2;
					// Past y 480 the grenade has reached the gun. It costs one life, and at zero
					// life the game is over.
					if(y>480){
						phase=3;
						state=0;
						gun.life--;
						if(gun.life<=0)
							gamestate=1;
					}else{
						y+=spy>>1;
						spy++;
					}
					break;
				case 3:
					// The ground blast runs for seven ticks, state 0 to 6, and then frees the
					// slot.
					if(state<6) state++;
					else
					phase=0;
					break;
				case 4:
					// The air blast runs through state 0 to 8 and then frees the slot.
					if(state<8) state++;
					else
					phase=0;
					break;
			}
		}
		/**
		 * Only held or flying grenades can be hit. The hit boxes depend on the frame and use
		 * half-extents around offset centres. A hit turns the grenade into an air blast and scores
		 * it as a grenade, worth 5 points.
		 */
		boolean checkCollided(int x ,int y){
			boolean b= false;
			switch(phase){
			case 1:
			case 2:
				switch(state){
				case 0:
					if(inHitBox(x,y,this.x+3,this.y-6,5,5))
					b = true;
					else if(inHitBox(x,y,this.x-2,this.y+4,6,7))
					b = true;
					break;
				case 1:
					if(inHitBox(x,y,this.x,this.y,6,7))
					b= true;
					break;
				case 2:
					if(inHitBox(x,y,this.x+5,this.y-8,6,8))
					b= true;
					else if(inHitBox(x,y,this.x-4,this.y+7,8,9))
					b = true;
					break;
				case 3:
					if(inHitBox(x,y,this.x+4,this.y-7,8,9))
					b= true;
					else if(inHitBox(x,y,this.x-5,this.y+8,6,8))
					b = true;
					break;
				}
				break;
			}
			// Changing the phase at once means the same grenade cannot be hit again by a later
			// shot.
			if(b){
			phase = 4;
			state = 0;
			model.targetShot(3);	
			}
			return b;
		}
	}
	void move(){
		for(int i=0;i<4;i++){
			if(grenade[i].phase!=0){
				grenade[i].move();
			}
		}
	}
	/**
	 * Takes the first free slot; setting i to 999 ends the search. It returns false when all four
	 * slots are busy, and the throwing soldier then tries again on its next tick.
	 */
	boolean addGrenade(int x,int y){
		boolean b = false;
		for(int i=0;i<4;i++){
			if(grenade[i].phase==0){
				grenade[i].init(x,y);
				b = true;
				i=999;
			}
		}
		return b;
	}

	/**
	 * True only when every slot is free. levelupCheck needs this before a level can end.
	 */
	boolean poolcheck(){
		for(int i=0;i<4;i++){
			if(grenade[i].phase!=0) return false;
		}
		return true;
	}
				
	/**
	 * rx and ry are half-extents: with rx 5 the point may be up to 5 px either side of x1, a box
	 * 11 px wide.
	 */
	boolean inHitBox(int x,int y,int x1,int y1,int rx,int ry){
		if(Math.abs(x-x1)<=rx&&Math.abs(y-y1)<=ry){
			return true;
		}
		else
		return false;
	}
	/**
	 * Stops at the first grenade that is hit, so one shot destroys at most one grenade.
	 */
	boolean checkCollided(int x ,int y){
		boolean b = false;
		for(int i=0;i<4;i++){
			if(grenade[i].phase!=0){
				b = grenade[i].checkCollided(x,y);
			}
			if(b) i=999;
		}
		return b;
	}
}
/**
 * A single bomber. Phase 1 descends 1 px per tick and drops the bomb at y 121. Phase 2 climbs 2 px
 * per tick and frees itself once y is below 0. It takes 8 hits to destroy, and damage carries over
 * between passes unless life has reached 0.
 */
class Airplane{
	Bomb bomb;
	int x,y;
	int state;
	int phase;
	int life=8;
	Airplane(Bomb bomb){
		this.bomb = bomb;
		phase=0;
	}
	/**
	 * A call while the plane is flying is ignored. life is refilled only when the last pass
	 * destroyed the plane.
	 */
	void init(int x){
		if(phase == 0){
			this.x = x;
			y=0;
			state=0;
			phase = 1;
			if(life==0) life=8;
		}
	}
	/**
	 * The descent from y 0 to 121 takes 121 ticks, about twelve seconds. getSize is only called
	 * while descending, so the plane keeps frame 2 while it climbs.
	 */
	void move(){
		switch(phase){
		case 1:
			getSize();
			if(y>120){
				phase=2;//出來炸彈
				bomb.init(x, y);
			}else{
				y++;
			}
			break;
		case 2:
			if(y<0){
				phase=0;
			}else{
				y=y-2;
			}
			break;
		}
	}
	/**
	 * The frame depends on height: below y 60 it is 0, from 60 to 79 it is 1, and from 80 on it is
	 * 2. checkCollided uses the same value to choose the hit box.
	 */
	void getSize(){
		if(y<60)
			state=0;
		else if(y<80)
			state=1;
		else 
			state=2;
	}
	/**
	 * Returns 0 for a miss or a free slot, 3 for a hit the plane survives and 5 for the hit that
	 * destroys it. Model.check passes these on as the bullet's phase. The eighth hit takes life
	 * from 1 to 0 and returns 5.
	 */
	int checkCollided(int x ,int y){
		if(phase==0)
			return 0;
		 else{
			boolean b = false;
			switch(state){
			case 0:
				if(inHitBox(x,y,this.x,this.y+1,16,2))
				b = true;
				else if(inHitBox(x,y,this.x,this.y,3,5))
				b = true;
				break;
			case 1:
				if(inHitBox(x,y,this.x,this.y+2,32,3))
				b = true;
				else if(inHitBox(x,y,this.x,this.y+1,5,8))
				b = true;
				break;
			case 2:
				if(inHitBox(x,y,this.x,this.y+4,49,3))
				b = true;
				else if(inHitBox(x,y,this.x,this.y+2,7,12))
				b = true;
				break;
			}
			if(b){
				life--;
				if(life<=0){
					phase=0;
					return 5;
				}else{
					return 3;
				}
			}
			else{
			return 0;
			}
		}
	}		
	boolean inHitBox(int x,int y,int x1,int y1,int rx,int ry){
		boolean b = false;
		if(Math.abs(x-x1)<=rx&&Math.abs(y-y1)<=ry){
			b = true;
		}
	return b;
	}
}
/**
 * y is kept at twice the screen scale. init doubles it, and drawing and hit tests use y>>1, so
 * each step of sy moves the bomb half a pixel on screen.
 */
class Bomb{
	int x,y;
	int sy;
	int phase=0;
	int state=0;
	/**
	 * Ignored while a bomb is already active, so there is never more than one bomb.
	 */
	void init(int x,int y){
		if(phase == 0){
			this.x = x;
			this.y = y*2;
			phase=1;
			sy=1;
			state=0;
		}
	}
	/**
	 * Dropped at plane height 121, the bomb starts at a stored y of 242. After k ticks it has
	 * fallen k(k+1)/2, so at k=22 it reaches 495 and the next tick sees it past 480 and starts the
	 * ground blast. The ground blast runs for state 0 to 6 and the shot-down blast for state 0 to
	 * 10.
	 */
	void move(){
		switch(phase){
	
		case 1:
			if(y>480){
				phase=2;
				gunDamage();
			}else{
				y+=sy;
			}
			sy++;
			break;
		case 2:
			if(state<6)
			state++;
			else
			phase=0;
			break;
		case 3:
			if(state<10)
			state++;
			else
			phase=0;
			break;
			
		}
	}
	/**
	 * Each bomb that lands costs one life. At zero life the game is over, which stops
	 * RepaintTask's updates. The blast sound plays when sound is on.
	 */
	void gunDamage(){
		gun.life--;
		if(gun.life<=0)
			gamestate=1;
		if(sound==1){
			midlet.mblastSound.start();
		}
		int life = gun.life;
	}
	/**
	 * Only a falling bomb can be hit, within 4 px horizontally and 10 px vertically of its screen
	 * position. A hit switches it to the shot-down blast and scores 5 points.
	 */
	boolean checkCollided(int x ,int y){
		if(phase!=1)
			return false;
		else{
			boolean b = false;
			if(inHitBox(x,y,this.x,this.y>>1,4,10)){
				phase=3;
				state =0;
				model.targetShot(2);
				b = true;
			}
			return b;
		}
	}
	boolean inHitBox(int x,int y,int x1,int y1,int rx,int ry){
		boolean b = false;
		if(Math.abs(x-x1)<=rx&&Math.abs(y-y1)<=ry){
			b = true;
		}
	return b;
	}
}
/**
 * An enemy on foot. Phases: 1 walking toward the gun, 2 waiting, 3 ready to throw, 4 just threw,
 * 20 hit, 21 dying, and 0 for a free slot. state is the frame index within its size row of
 * img_enemy.
 */
class Soldier{
	int x,y,sx,sy,state,size;
	int phase;
	int index,midline;
	int count=0;
	SoldierPool sp;
	GrenadePool gp;
	Soldier(GrenadePool gp,SoldierPool sp){
		this.sp = sp;
		this.gp = gp;
		phase=0;
	}
	/**
	 * midline is the x the soldier starts from, and it weaves within 30 px of it. sx comes from
	 * creatSoldier as a value from -2 to 2, and 0 makes it walk straight.
	 */
	void init(int x,int sx,int index){
		this.index = index;
		this.midline = x;
		this.x = x;
		this.y = 260;
		this.sx = sx;
		this.sy = 1;
		this.state=0;
		this.size=0;
		this.phase = 1;
	}
	/**
	 * Phases 2, 3 and 4 form a loop: the soldier waits, throws a grenade, and waits again until it
	 * is shot.
	 */
	void move(){
		switch(phase){
			case 1:
				// Wrapping at 999 keeps count bounded; only its parity is used while walking.
				if(count==999) count=0;
				else count++;
				if((count&1)==0){
					y++;
					x+=sx;
					if(Math.abs(x-midline)>=30||x<20||x>460)
					sx=-sx;
				}
				state=state>=3?0:state+1;
				getSize();
				if(y>=360){
					phase = 2;
					count=0;
				}
				break;
			// Starting from count 0, the soldier waits twelve ticks and then gets ready to throw,
			// showing frame 7.
			case 2:
				if(count>10){
					count=0;
					phase=3;
					state=7;
				}else
				count++;
				break;
			// After nine more ticks jaculation is tried on every tick until a grenade slot is
			// free.
			case 3:
				if(count>8){
					jaculation();
				}else
				count++;
				break;
			// The soldier shows the throw frame 8 for a few ticks, then goes back to waiting with
			// frame 3.
			case 4:
				if(count>5){
					count=0;
					phase =2;
					state=3;
				}else
				count++;
				break;
			// A hit sets phase 20. On the next tick the dying frames start at 4.
			case 20:
				state=4;
				phase=21;
				count=0;
				break;
			// The frame advances every second tick from 4 to 6. Then the slot is freed and the
			// pool closes the gap.
			case 21:
				count++;
				if((count&1)==0){
					if(state<6)
					state++;
					else{
					phase=0;
					sp.delSoldier(index);
					}
				}
				break;
				
		}
				
	}
	/**
	 * Only soldiers in phases 1 to 4 can be hit. The box grows with size, from 17x30 at size 0 to
	 * 31x57 at size 3, as the soldier gets closer.
	 */
	boolean checkCollided(int x ,int y){
		boolean b = false;
		switch(phase){
		case 1:
		case 2:
		case 3:
		case 4:
		switch(size){
		case 0:
			b = inHitBox(x,y,this.x,this.y,17,30);
			break;
		case 1:
			b = inHitBox(x,y,this.x,this.y,21,39);
			break;
		case 2:
			b = inHitBox(x,y,this.x,this.y,26,47);
			break;
		case 3:
			b = inHitBox(x,y,this.x,this.y,31,57);
			break;
		}
		break;
		}
		// Setting phase 20 on a hit takes the soldier out of phases 1 to 4, so it cannot be hit
		// twice.
		if(b) phase = 20;
		return b;
	}
	boolean inHitBox(int x,int y,int x1,int y1,int rx,int ry){
		boolean b = false;
		// Unlike the other inHitBox methods, rx and ry here are full box widths and heights
		// centred on the soldier, not half-extents.
		if(x>=x1-rx/2&&x<=rx/2+x1&&y>=y1-ry/2&&y<=(ry/2+y1)){
			b = true;
		}
	return b;
	}
	/**
	 * Size is (y-280)/25 clamped to 0..3. Java division rounds toward zero, so y 260 gives 0, y
	 * 305 gives 1, y 330 gives 2 and y 355 gives 3.
	 */
	void getSize(){
		size=(y-280)/25;
		if(size<0) size=0;
		if(size>3) size=3;
	}
	/**
	 * The grenade appears 26 px above the soldier's y. If the pool is full nothing changes, so the
	 * call is repeated on the next tick.
	 */
	void jaculation(){
		if(gp.addGrenade(x,y-26)){
			count=0;
			phase=4;
			state=8;
		}

	}
}	
		
/**
 * Thirty soldier slots. creatSoldier fills them in order at index, and delSoldier closes each gap,
 * so index counts the slots in use and each soldier's own index matches its slot.
 */
class SoldierPool{
	int index=0;
	Soldier[] soldier;
	GrenadePool gp;
	Random random;
	SoldierPool(GrenadePool gp){
		this.gp=gp;
		random = new Random();
		soldier = new Soldier[30];
		for(int i=0;i<30;i++){
			soldier[i] = new Soldier(gp,this);
		}
	}
	void move(){
		for(int i=soldier.length-1;i>=0;i--){
			soldier[i].move();
		}
	}
	/**
	 * Returns false when all 30 slots are in use, and the landing carrier keeps its soldier and
	 * tries again later. random.nextInt()%3 gives a sideways speed from -2 to 2.
	 */
	boolean creatSoldier(int x){
		boolean b = false;
		if(index<=soldier.length-1){
			soldier[index].init(x, random.nextInt()%3, index);
			index++;
			b = true;
		}
		return b;
	}
	
	/**
	 * Shifts the soldiers in slots n+1 to 29 down one slot and lowers their index to match. With
	 * n=5, the soldier in slot 6 moves to slot 5 and its index becomes 5. A blank soldier fills
	 * slot 29. move walks the pool from the end, so the soldiers shifted here have already moved
	 * this tick.
	 */
	void delSoldier(int n){
		for(int i=n;i<29;i++){
			soldier[i] = soldier[i+1];
			soldier[i].index--;
		}
		soldier[29] = new Soldier(gp,this);
		index--;
	}
	/**
	 * Stops at the first soldier hit, so one shot kills at most one soldier.
	 */
	boolean checkCollided(int x ,int y){
		boolean b = false;
		for(int i=0;i<30;i++){
			if(soldier[i].phase!=0){
				b = soldier[i].checkCollided(x,y);
			}
			if(b) i=999;
		}
		return b;
	}
	boolean poolcheck(){
		for(int i=soldier.length-1;i>=0;i--){
			if(soldier[i].phase!=0) return false;
		}
		return true;
	}

}

/**
 * A landing boat. Phases: 1 sailing to its port, 2 turning, 3 pausing, 4 moving in to y 260, 5
 * unloading, 6 backing out, 7 sailing off, and 0 for a free slot. state picks the boat frame.
 */
class TroopCarrier{
	TroopCarrierPool tPool;
	SoldierPool sPool;
	int phase=0;
	/**
	 * port 0 to 3 becomes portx = port*100+200, so the boat stops at x 200, 300, 400 or 500.
	 */
	int port,portx,x,y,t=0,state;
	int soldierNo,seaRoute;
	int life;
	
	TroopCarrier(TroopCarrierPool tPool,SoldierPool sPool){
		this.tPool = tPool;
		this.sPool=sPool;
	}
	void move(){
		switch(phase){
			case 1:
				sail();
				break;
			// The turn lasts four ticks, then the boat shows frame 2.
			case 2:
				if(t<3)
					t++;
				else {
					phase=3;
					state=2;
					t=0;
				}
				break;
			// t runs on from 0 to 5, a pause of six ticks.
			case 3:
				if(t<5)
					t++;
				else {
					phase=4;
				}
				break;
			// The boat moves down 1 px per tick from its route's starting line to y 260. Route 3
			// starts at 242, so that takes 18 ticks.
			case 4:
				if(y>=260){
					phase=5;
					state=6;
					t=0;
				}
				else
					y++;
					
				break;
			case 5:
				debarkation();
				break;
			// The boat backs up to its starting line, then faces the side it came from: routes 0
			// and 2 came from the left and leave to the left, routes 1 and 3 to the right.
			case 6:
				if(y<=260-seaRoute*6){
					phase=7;
					switch(seaRoute){
					case 0:
					case 2:
					state=4;
					break;
					case 1:
					case 3:
					state=0;
					break;
					}
				}else{
					y--;
				}
				break;
			case 7:
				// Once x is past -30 or 884 the boat is off-screen and its slot is freed.
				if(x<-30||x>884){
					phase=0;
					break;
				}else{
					switch(seaRoute){
					case 0:
					case 2:
						state=4;
						x--;
						break;
					case 1:
					case 3:
						state=0;
						x++;
						break;
					}
				}
				break;
		}
	}
	
	/**
	 * Route 0 enters from the left to port 0, route 1 from the right to port 3, route 2 from the
	 * left to port 1 and route 3 from the right to port 2. Each route starts 6 px higher than the
	 * one before: y 260, 254, 248, 242. Every boat carries nine soldiers.
	 */
	void init(int seaRoute){
		this.seaRoute = seaRoute;
		
		switch(seaRoute){
		case 0:
			x = -29;
			state = 0;
			port=0;
			break;
		case 1:
			x = 829;
			state = 4;
			port=3;
			break;
		case 2:
			x = -29;
			state = 0;
			port=1;
			break;
		case 3:
			x = 829;
			state = 4;
			port=2;
			break;
		}
		// For route 1, port 3 gives portx 500.
		portx=port*100+200;
		y = 260-seaRoute*6;
		phase = 1;
		soldierNo=9;
		t=0;
	}
	/**
	 * The boat moves 1 px per tick until it is within 2 px of portx, then advances its frame one
	 * step and turns. Route 0 starts at -29 and stops at 198, 227 ticks later.
	 */
	void sail(){
		if(Math.abs(x-portx)>2){
			if(x>portx)
				x--;
			else
				x++;
		}else{
			state++;
			phase=2;
		}
	}
	/**
	 * Tries to land a soldier every fourth tick. soldierNo%3 spreads the landing x over x-14, x-4
	 * and x+6. A refused soldier stays aboard until a later try. After the ninth the boat backs
	 * out with frame 3.
	 */
	void debarkation(){
		if(t>=999)
			t=0;
		else
			t++;
		
		if((t&3)==0)
	
		if(sPool.creatSoldier(x-14+(soldierNo%3)*10)){
			soldierNo--;
			if(soldierNo==0){
				phase = 6;
				state=3;
				t=0;
			}
		}
	}
	/**
	 * The hit boxes are half-extents that depend on the frame. A state without a case here (6,
	 * while unloading) never registers a hit. A hit changes nothing on the boat; Model.check only
	 * uses it to choose the bullet's phase.
	 */
	boolean checkCollided(int x ,int y){
		boolean b = false;
		switch(state){
		case 0:
			if(inHitBox(x,y,this.x-21,this.y-18,5,8))
			b = true;
			else if(inHitBox(x,y,this.x,this.y-8,25,8))
			b = true;
			break;
		case 1:
			if(inHitBox(x,y,this.x-16,this.y-16,7,12))
			b = true;
			else if(inHitBox(x,y,this.x+5,this.y-11,18,10))
			b = true;
			break;
		case 2:
			if(inHitBox(x,y,this.x,this.y-11,18,11))
			b = true;
			else if(inHitBox(x,y,this.x+1,this.y-25,7,5))
			b = true;
			break;
		case 3:
			if(inHitBox(x,y,this.x+1,this.y-8,17,13))
			b = true;
			else if(inHitBox(x,y,this.x+1,this.y-25,7,5))
			b = true;
			break;
		case 4:
			if(inHitBox(x,y,this.x+16,this.y-16,7,12))
				b = true;
			else if(inHitBox(x,y,this.x-5,this.y-11,18,10))
				b = true;
			break;
		case 5:
			if(inHitBox(x,y,this.x+21,this.y-18,5,8))
			b = true;
			else if(inHitBox(x,y,this.x,this.y-8,25,8))
			b = true;
			break;
		}
		return b;
	}		
	boolean inHitBox(int x,int y,int x1,int y1,int rx,int ry){
		boolean b = false;
		if(Math.abs(x-x1)<=rx&&Math.abs(y-y1)<=ry){
			b = true;
		}
	return b;
	}
}
/**
 * Four boats, and init(i) gives slot i sea route i, so each route has at most one boat at a time.
 */
class TroopCarrierPool{
	TroopCarrier[] troopCarrier;
	boolean[] b_port = new boolean[4];
	boolean[] b_seaRoute = new boolean[4];
	TroopCarrierPool(SoldierPool sPool){
	troopCarrier = new TroopCarrier[4];
	for(int i=0;i<4;i++)
	troopCarrier[i] = new TroopCarrier(this,sPool);
	}
	void move(){
		for(int i=0;i<4;i++){
			troopCarrier[i].move();
		}
	}
	/**
	 * Starts the first free slot; setting i to 999 ends the search. It returns false when all four
	 * are busy, and Model then keeps its boat budget unchanged.
	 */
	boolean creatTroopCarrier(){
		boolean b = false;
			for(int i=0;i<4;i++){
				if(troopCarrier[i].phase==0){
					troopCarrier[i].init(i);
					b = true;
					i=999;
				}
			}
		return b;
	}
	/**
	 * The pool is scanned from the end, and setting i to -1 stops at the first boat hit.
	 */
	boolean checkCollided(int x ,int y){
		boolean b = false;
		for(int i=troopCarrier.length-1;i>=0;i--){
			if(troopCarrier[i].phase!=0){
				b = troopCarrier[i].checkCollided(x,y);
			}
			if(b) i=-1;
		}
		return b;
	}
	boolean poolcheck(){
		for(int i=0;i<4;i++){
			if(troopCarrier[i].phase!=0) return false;
		}
		return true;
	}
}

/**
 * The aim point and the firing cycle. state 0 fires, 1 means just fired and waits for paintGun to
 * set 2, then 2 goes to 3 and 3 back to 0, so shots repeat every few ticks with no tap needed.
 */
class Gun{
	
		int x,y;
	int state;
	int phase;
	int life;
	boolean auto=true;
	Gun(){
		x=w/2-20;
		y=h/2;
		// life 11 matches the elevenths used to clip the health bar. Starting in state 1 makes the
		// first shot wait for a draw.
		life=11;
		state=1;
		phase=0;
	}
	/**
	 * State 1 is left out on purpose of this switch: only paintGun moves the gun on from it.
	 */
	void move(){
		switch(state){
		case 0:
			shoot();
			break;
		case 2:
			state++;
			break;
		case 3:
			state=0;
			break;
		}
	}
	/**
	 * Model.check resolves the hit at the aim point at once, scoring and changing the target's
	 * phase, and the returned status becomes the phase of the bullet mark drawn there.
	 */
	void shoot(){
		state=1;
		bulletPool.addBullet(x, y,model.check(x, y));
		if(sound==1&&!pause){
			midlet.mshotSound.start();
		}else if(sound==0||pause){
			midlet.mshotSound.pause();
		}
	}
	
	
}
/**
 * Five bullet marks reused in turn, with cb pointing at the next slot to use.
 */
class BulletPool{
	Bullet[] bullet;
	int cb = 0;
	BulletPool(){
		bullet = new Bullet[5];
		for(int i=0;i<5;i++){
			bullet[i] = new Bullet();
		}
	}
	void move(){
		for(int i=0;i<5;i++){
			if(bullet[i].phase!=0)
				bullet[i].move();
		}
	}
	void addBullet(int x,int y,int phase){
		// A bullet is added only if the slot at cb is free, or the shot is dropped. cb cycles 0..4.
		if(bullet[cb].phase==0){
			bullet[cb].init(x,y,phase);
			cb=cb>=4?0:cb+1;
			
		}
	}
	void paint(Canvas g){
		for(int i=0;i<5;i++){
			if(bullet[i].phase!=0)
				bullet[i].paint(g);
		}
	}
	/**
	 * phase is the status from Model.check: 1 and 2 are marks that last four ticks, 3 shows five
	 * img_w frames over eleven ticks, 4 vanishes on the next tick because the target draws its own
	 * blast, and 5 is a plane blast.
	 */
	class Bullet{
		int state,x,y,phase=0;
		/**
		 * state counts ticks from 0, and each case ends the mark by setting phase 0.
		 */
		void move(){
			state++;
			switch(phase){
				case 1:
				case 2:
					if(state>3)
						phase = 0;
					break;
				case 3:
					if(state>10)
						phase = 0;
					break;
				case 4:
					phase = 0;
					break;
				// state goes up twice per tick in this phase, so the blast frames pass twice as
				// fast.
				case 5:
					if(state<10)
						state++;
					else
					phase = 0;
					break;
			}
		}
		void init(int x,int y,int phase){
			this.state = 0;
			this.x = x;
			this.y = y;
			this.phase = phase;
		}
		void paint(Canvas g){
			switch(phase){
			case 1:
				drawBitmap(g,img_s,x,y,paint,1);
				break;
			case 2:
				drawBitmap(g,img_t,x,y,paint,1);
				break;
			case 3:
				if(state>=0&&state<10)
				drawBitmap(g,img_w[state>>1],x,y,paint,1); 
				break;
			case 5:
				paintPlaneBlast(g,x,y,state>>1);
				break;
			}
		}	
	}
}

/**
 * Draws a centred blast frame when n is 0 to 3, and starts the blast sound on every call while
 * sound is on, including calls that draw nothing.
 */
void paintPlaneBlast(Canvas g,int x,int y,int n){
	 if(n>=0&&n<4)
	 	drawBitmap(g,img_planeBlast[n],x,y,paint,1); 
	if(sound==1){
		midlet.mblastSound.start();
	}
}

/**
 * Runs on the Timer thread rather than the UI thread, so it asks for the redraw with
 * postInvalidate. levelControl runs before the objects move, so anything it spawns takes its first
 * step in the same tick.
 */
public class RepaintTask extends TimerTask {
	@Override
	public void run() {
		// The game model moves only during play. While paused, or on any other screen, only the
		// repaint keeps running and the game model is frozen.
		if(!pause && state==102 && gamestate==0){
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

/**
 * Level state and scoring. It keeps the level, the tick counter, how many boats and planes the
 * level may still send, kills toward the level target, score, and the per-type counters for the
 * score card. check is called on every shot.
 */
public class Model extends Thread{
	Random random;
	/**
	 * level starts at 0 for the first level. tCount counts ticks of play for the spawn timing.
	 */
	int level=0,tCount=0;
	/**
	 * TCNum is how many boats this level may still launch, and PlaneNum how many planes must still
	 * be shot down. The first level gets 3 boats and no planes.
	 */
	int TCNum=3,PlaneNum=0;
	int score,kills;
	boolean b_exit = true;
	
	int num_planes=0;
	int num_bombs=0;
	int num_grenades=0;
	int num_enemy=0;
	
	Model(){
		random = new Random();
		level=0;
		TCNum=3;
		kills=0;
		tCount=0;
		score=0;
		PlaneNum=0;
		num_planes=0;
		num_bombs=0;
		num_grenades=0;
		num_enemy=0;
	}

	void init(){
		level=0;
		TCNum=3;
		kills=0;
		tCount=0;
		score=0;
		PlaneNum=0;
		num_planes=0;
		num_bombs=0;
		num_grenades=0;
		num_enemy=0;
	}

	int getRandom(int n)
	{
		return Math.abs(random.nextInt())%n;
	}
	
	/**
	 * The plane is tested first, because a hit on it decides the status alone. Otherwise the bomb
	 * and grenades give 4, and then height bands decide: up to y 132 only boats (3, or else 4), up
	 * to 146 boats or 2, up to 166 soldiers before boats or 2, and below that soldiers or 1. A
	 * shot at y 200 that hits nothing returns 1.
	 */
	int check(int x,int y){
		int status=4;
				// The bands are 280-200+52 = 132, +66 = 146 and +86 = 166.
				switch(airplane.checkCollided(x, y)){
				case 0:
					if(checkBomb(x,y))
					status = 4;
					else if(checkGrenade(x,y))
					status = 4;
					else if(y<=280-200+52) {
						if(checkTroopCarrier(x,y))
						status = 3; 
						else
						status = 4;
					}
					else if(y<=280-200+66){
						if(checkTroopCarrier(x,y))
						status = 3;
						else
						status = 2;
					}
					else if(y<=280-200+86){
						if(checkSoldier(x,y)){
							kills++;
							status = 4;
						}else if(checkTroopCarrier(x,y))
							status = 3;
						else
							status = 2;
					}
					else{
						if(checkSoldier(x, y)){
							kills++;
							status = 4;
						}else
							status = 1;
					}
					break;
				case 3:
					status = 3;
					break;
				case 5:
					status = 5;
					targetShot(1);
					break;
				}
		return status;
	}
	/**
	 * The soldier's points are added here. The kill that counts toward the level target is counted
	 * by check.
	 */
	boolean checkSoldier(int x,int y){
		boolean b = soldierPool.checkCollided(x,y);
		if(b) targetShot(0);
		return b;
	}
	
	boolean checkTroopCarrier(int x,int y){
		return troopCarrierPool.checkCollided(x,y);
	
	}
	boolean checkBomb(int x, int y) {
		return bomb.checkCollided(x, y);
	}
	
	boolean checkGrenade(int x, int y) {
		return grenadePool.checkCollided(x, y);
	}
	/**
	 * tCount wraps from 9999 to 0. Spawns use bit masks, so (tCount&63)==0 fires every 64 ticks,
	 * about 6.4 s, and &31, &15, &255 and &127 fire every 32, 16, 256 and 128 ticks.
	 */
	void levelControl(){
		if(tCount>=9999)
			tCount=0;
		else
			tCount++;

		// Once kills reach level*27+27, spawning stops and the level ends as soon as every pool is
		// empty. Each boat carries nine soldiers, so the first level's 3 boats bring exactly the
		// 27 kills it needs.
		if(kills>=level*27+27) {
			if(levelupCheck()) {
				levelup();
			}
			return;
		} else {
			// Levels 1 and up send boats faster, and levels 2 and up also send planes, as long as
			// the budgets allow.
			switch(level){
				case 0:	//level1
					if((tCount&63)==0)	//creat TC
						troopCarrierCreat();
					break;
				case 1:	//level2
					if((tCount&31)==0)	//creat TC
						troopCarrierCreat();
					break;
				case 2:	//level3
					if((tCount&31)==0)	//creat TC
						troopCarrierCreat();
					if((tCount&255)==0)	//creat Plane
						airplaneCreat();
					break;
				case 3:	//level4
					if((tCount&31)==0)	//creat TC
						troopCarrierCreat();
					if((tCount&127)==0)	//creat Plane
						airplaneCreat();
					break;
				case 4:	//level5
					if((tCount&15)==0)	//creat TC
						troopCarrierCreat();
					if((tCount&127)==0)	//creat Plane
						airplaneCreat();
					break;
				case 5:	//level6
					if((tCount&15)==0)	//creat TC
					troopCarrierCreat();
					if((tCount&127)==0)	//creat Plane
						airplaneCreat();
					break;
				case 6:	//level7
					if((tCount&15)==0)	//creat TC
					troopCarrierCreat();
					if((tCount&127)==0)	//creat Plane
						airplaneCreat();
					break;
				case 7:	//level8
					if((tCount&15)==0)	//creat TC
					troopCarrierCreat();
					if((tCount&127)==0)	//creat Plane
						airplaneCreat();
					break;
				case 8:	//level9
					if((tCount&15)==0)	//creat TC
					troopCarrierCreat();
					if((tCount&127)==0)	//creat Plane
						airplaneCreat();
					break;
				case 9:	//level10
					if((tCount&15)==0)	//creat TC
					troopCarrierCreat();
					if((tCount&127)==0)	//creat Plane
						airplaneCreat();
					break;
			}
		}
	}
	
	/**
	 * The budget drops only when a boat actually started, so a full pool does not use it up.
	 */
	void troopCarrierCreat(){
		if(TCNum>0){
			if(troopCarrierPool.creatTroopCarrier())
				TCNum--;
		}
	}
	/**
	 * The plane always enters at x 88. PlaneNum drops only when a plane is destroyed, in
	 * targetShot, so a plane that flies off unhurt is sent again at a later interval.
	 */
	void airplaneCreat(){
		if(PlaneNum>0){
			airplane.init(88);
		}
	}
	/**
	 * True only when the plane, the bomb, every grenade, every boat and every soldier are
	 * inactive, so leftover enemies must be cleared before the next level.
	 */
	boolean levelupCheck(){
		boolean check=false;
		if(
		(airplane.phase==0)&&
		(bomb.phase==0)&&
		grenadePool.poolcheck()&&
		troopCarrierPool.poolcheck()&&
		(soldierPool.poolcheck())
		){
			check=true;
			Log.v("airplane.phase",""+airplane.phase);
			Log.v("bomb.phase",""+bomb.phase);
			Log.v("grenadePool.poolcheck()",""+grenadePool.poolcheck());
			Log.v("troopCarrierPool.poolcheck() ",""+troopCarrierPool.poolcheck() );
			Log.v("soldierPool.poolcheck()",""+soldierPool.poolcheck() );
		}
		return check;
	}
	/**
	 * Starts the next level with fresh budgets and leaves score as it is. Reaching level 9, after
	 * the ninth level is cleared, goes to the success screen; any other level shows the banner
	 * first.
	 */
	void levelup(){
		tCount=0;
		kills=0;
		level++;
		// The boat budget is 3*(level+1), so level 1 gets 6 boats, 54 soldiers, matching its
		// target of 54 kills. The plane budget is level-1: none at level 1, one at level 2.
		TCNum=((level+1)*27)/9;
		PlaneNum=level-1;
		if(level==9){
			IntroView800.state = 112;
		}else{
			IntroView800.state = 101;
		}
	}
	void gameOver(){
	}
	/**
	 * Points are 10 for a soldier, 40 for a plane and 5 each for a bomb or grenade. A destroyed
	 * plane also uses up one of the level's plane budget.
	 */
	void targetShot(int targetID){
		switch(targetID){
		case 0://enemy
			num_enemy++;
			score+=10;
			break;
		case 1://airplane
			PlaneNum--;
			num_planes++;
			score+=40;
			break;
		case 2://bomb
			num_bombs++;
			score+=5;
			System.out.println("num_bombs="+num_bombs);
			break;
		case 3://grenade
			num_grenades++;
			score+=5;
			break;
		}
	}
}
}
