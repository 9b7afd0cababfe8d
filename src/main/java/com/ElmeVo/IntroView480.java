/*
 * Runs a touch-driven shooting game inside one custom View. A static state number picks which
 * screen paint draws: the loading bar, sound prompt, intro, menus, level banner, play or all-clear
 * screen. onTouchEvent moves between those screens. A Timer ticks every 100 ms; during play its
 * task runs the Model's spawning and moves the carriers, soldiers, gun, bullets, grenades,
 * airplane and bomb, then requests a redraw, and onDraw rebuilds the shared paints and calls
 * paint. The gun fires by itself, and each shot asks Model.check what lies under the aim, whose
 * answer becomes the bullet's phase and updates kills and score. The bullet, soldier, carrier and
 * grenade pools are fixed arrays whose slots sit idle at phase 0 and step through numbered phases
 * on each tick.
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
 * Bitmaps and both Paints are static, so every instance and the static drawing helpers share them;
 * the Paints stay null until the first onDraw builds them. The world objects are inner classes
 * that read this view's fields (gun, model, the pools, sound, gamestate) directly.
 */
public class IntroView480 extends View {
	public Gun gun;
	public GrenadePool grenadePool;
	public Bomb bomb;
	public Airplane airplane;
	public SoldierPool soldierPool;
	public TroopCarrierPool troopCarrierPool;
	
	public Model model;
	public  BulletPool bulletPool;	
	public Resources res;

	String tmp;
	boolean touchedTarget;
	int w,h;
    ElmeVo midlet;
    /**
     * state picks the screen for both paint and onTouchEvent. The touch handler writes it, paint
     * writes it for the loading bar and level banner, and Model.levelup writes it from the timer
     * thread.
     */
    public static int state , game;
	public static Bitmap intro;
	/**
	 * Only 0 or 1 is ever assigned: 1 lets the intro, shot and blast sounds play and 0 keeps them
	 * quiet. The sound prompt and the menu's sound row set it.
	 */
	public int sound;
	Random random;

	public static Bitmap soundable;
	public static Bitmap loading;
	int levelcount;
	public static Paint paintg = null;
	public static Paint paint = null;
    public static Bitmap menubg;
	public static Bitmap mbtn0,mbtn1;
	public static Bitmap btn0,btn1;
	public static Bitmap btn_yes0,btn_yes1;
	public static Bitmap btn_no0,btn_no1;

	public static Bitmap[]  img_num;
	public static Bitmap img_panel,img_dash,img_health;

	public static Bitmap[] img_gamebg; 
	public static Bitmap img_barb,img_barb1;

	public static Bitmap img_gun,img_target;	
	public static Bitmap img_fire;

	public static Bitmap img_s;
	public static Bitmap img_t;
	public static Bitmap[] img_w;

	public static Bitmap[] img_enemy,img_boat;

	public static Bitmap[] img_grenade;
	
	public static Bitmap[] img_plane;

	public static Bitmap img_rocket;

	public static Bitmap img_soldier;
	public static Bitmap[] img_blast;

	public static Bitmap img_airplane,img_bombs,img_grenades;

	public static Bitmap[] img_planeBlast,img_levelNum;
    public static Bitmap img_level;
	public static Bitmap img_gameover;

    public static Bitmap img_back0,img_back1;
   
    public static Bitmap img_play0,img_play1;
    public static Bitmap img_pause0,img_pause1;
	/**
	 * When 1, the main menu draws the score card over itself. paintgame sets it once the game-over
	 * image shows, a tap on the all-clear screen sets it, and init clears it.
	 */
	public  static int scorecardable;	

	public int levelslt = 0;
	public int page;
	public int strPages;
		 
	/**
	 * 0 while playing, 1 once the game is over. Bomb and grenade damage set 1 when gun.life drops
	 * to 0, and so does a tap in play with life already at 0.
	 */
	public int gamestate;
	public int level;
	public int menuIndex = 0;public int  tmpIndex;
	public int count;
	
	public int score;
	
	/**
	 * Row k is drawn and hit-tested at y = h-320+40k, so the touch code in state 1 depends on this
	 * order. Entry 2 switches between "Sound On" and "Sound Off", and the toggle reads its own
	 * text back from it.
	 */
	String[] menu = { 
    		   "Start Game",
    		   "Instructions",
    		   "Sound On",	             
			   "Top Score",			   			 
               "About Example Games", 
               "Exit",    		     	
						};

	    /**
	     * Rows of the pause menu in state 111, laid out like the main menu; touch row 0 continues,
	     * 1 starts a new game, 2 opens the main menu and 3 exits.
	     */
	    String[] tmpmenu = {
	               "Continue",
	               "New Game",
	               "Main Menu",
	               "Exit",
			   	};

	    int menuSelectIndex, tmpmenuSelectIndex;
	    
		String[] text,instrutext;
    public int swaps;

	/**
	 * While true, the timer task skips all world movement and shoot stays silent. The pause button
	 * toggles it, the back button sets it and Continue clears it.
	 */
	public boolean pause;
	private Timer timer;
				
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					Typeface type = Typeface.createFromAsset(ElmeVo.context.getAssets(),"fonts/boombox.ttf");
					paint = new Paint();
					paintg = new Paint();
					   paint.setTypeface(type);
				        paint.setAntiAlias(true);
				        paintg.setTypeface(type);
				        paintg.setAntiAlias(true);
				        paintg.setTextSize(18);
				        paintg.setColor(Color.rgb(255, 10, 0));
				        
				        paintg.setTextSize(25);
				       paint(canvas); 
				}
				
				/**
				 * Builds the world objects in dependency order. The grenade pool comes before the
				 * soldier pool that throws into it, and the soldier pool before the carrier pool
				 * that unloads into it. The bomb comes before the airplane that drops it. Every
				 * bitmap is then decoded into the static fields, and the repaint timer is started
				 * only after that.
				 */
				public IntroView480(Context c,ElmeVo midlet) {
					super(c);
				   	this.midlet = midlet;
					w = midlet.w;
					h = midlet.h;
					pause = false;

					res = c.getResources();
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
					
				    loading = BitmapFactory.decodeResource(res, R.drawable.loading);
					soundable = BitmapFactory.decodeResource(res, R.drawable.ensound);
				    intro = BitmapFactory.decodeResource(res, R.drawable.intro);
				    menubg = BitmapFactory.decodeResource(res, R.drawable.menubg) ;
					mbtn0 = BitmapFactory.decodeResource(res, R.drawable.mbtn_0);
					mbtn1 = BitmapFactory.decodeResource(res, R.drawable.mbtn_1);
					btn0 = BitmapFactory.decodeResource(res, R.drawable.btn_0);
					btn1 = BitmapFactory.decodeResource(res, R.drawable.btn_1);
					btn_yes0 = BitmapFactory.decodeResource(res, R.drawable.btn_yes0);
					btn_yes1  = BitmapFactory.decodeResource(res, R.drawable.btn_yes1);
					btn_no0 = BitmapFactory.decodeResource(res, R.drawable.btn_no0);
					btn_no1  = BitmapFactory.decodeResource(res, R.drawable.btn_no1);
					img_num = new Bitmap[10];img_num[0] = BitmapFactory.decodeResource(res, R.drawable.no0);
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

							img_gamebg = new Bitmap[2];img_gamebg[0] = BitmapFactory.decodeResource(res, R.drawable.bg1);
								   img_gamebg[1] = BitmapFactory.decodeResource(res, R.drawable.bg2);
								   img_barb = BitmapFactory.decodeResource(res, R.drawable.barb);
								   img_barb1 = BitmapFactory.decodeResource(res, R.drawable.barb_1);


								   img_gun = BitmapFactory.decodeResource(res, R.drawable.gun);
								   img_target = BitmapFactory.decodeResource(res, R.drawable.target);

								   img_fire = BitmapFactory.decodeResource(res, R.drawable.fire);

								   img_s= BitmapFactory.decodeResource(res, R.drawable.s);
								   img_t = BitmapFactory.decodeResource(res, R.drawable.t);
								   img_w = new Bitmap[5];img_w[0] = BitmapFactory.decodeResource(res, R.drawable.w0);
								       img_w[1] = BitmapFactory.decodeResource(res, R.drawable.w1);
								       img_w[2] = BitmapFactory.decodeResource(res, R.drawable.w2);
								       img_w[3] = BitmapFactory.decodeResource(res, R.drawable.w3);
								       img_w[4] = BitmapFactory.decodeResource(res, R.drawable.w4);					   
								   // img_enemy frames are picked by state + size*7 in paintEnemy;
								   // img_boat frames by carrier state 0 to 5.
								   img_enemy = new Bitmap[30];img_boat = new Bitmap[6];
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
								   img_grenade = new Bitmap[4];img_grenade[0] = BitmapFactory.decodeResource(res, R.drawable.weapon1);
								      img_grenade[1] = BitmapFactory.decodeResource(res, R.drawable.weapon2);
								     img_grenade[2] = BitmapFactory.decodeResource(res, R.drawable.weapon3);
								    img_grenade[3] = BitmapFactory.decodeResource(res, R.drawable.weapon4);
								   
								   img_plane = new Bitmap[3];img_plane[0] = BitmapFactory.decodeResource(res, R.drawable.plane0);
								     img_plane[1] = BitmapFactory.decodeResource(res, R.drawable.plane1);
								     img_plane[2] = BitmapFactory.decodeResource(res, R.drawable.plane2);
								
								   img_rocket = BitmapFactory.decodeResource(res, R.drawable.rocket);
								   img_soldier = BitmapFactory.decodeResource(res, R.drawable.enemy);
								   img_airplane = BitmapFactory.decodeResource(res,R.drawable.planes);
								   img_bombs = BitmapFactory.decodeResource(res,R.drawable.bombs);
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
									  
									img_levelNum = new Bitmap[10];img_levelNum[0] = BitmapFactory.decodeResource(res, R.drawable.l0) ;
									  img_levelNum[1] = BitmapFactory.decodeResource(res, R.drawable.l1) ;
									  img_levelNum[2] = BitmapFactory.decodeResource(res, R.drawable.l2) ;
									  img_levelNum[3] = BitmapFactory.decodeResource(res, R.drawable.l3) ;
									  img_levelNum[4] = BitmapFactory.decodeResource(res, R.drawable.l4) ;
									  img_levelNum[5] = BitmapFactory.decodeResource(res, R.drawable.l5) ;
									  img_levelNum[6] = BitmapFactory.decodeResource(res, R.drawable.l6) ;
									  img_levelNum[7] = BitmapFactory.decodeResource(res, R.drawable.l7) ;
									  img_levelNum[8] = BitmapFactory.decodeResource(res, R.drawable.l8) ;
									  img_levelNum[9] = BitmapFactory.decodeResource(res, R.drawable.l9) ;
    								  img_level = BitmapFactory.decodeResource(res, R.drawable.level) ;
									  img_gameover = BitmapFactory.decodeResource(res, R.drawable.gameover) ;										  
									  img_back0 = BitmapFactory.decodeResource(res, R.drawable.btn_back0);
								     img_back1 = BitmapFactory.decodeResource(res, R.drawable.btn_back1);
								   
								     img_play0 = BitmapFactory.decodeResource(res, R.drawable.btn_play0);
								     img_play1 = BitmapFactory.decodeResource(res, R.drawable.btn_play1);
								     img_pause0 = BitmapFactory.decodeResource(res, R.drawable.btn_pause0);
								     img_pause1 = BitmapFactory.decodeResource(res, R.drawable.btn_pause1);

								    // Both arrays are still null during construction, so the else
								    // branches are the ones that run and fill them.
								    if(text!=null)text=null;
								    else text = new String[]{
			                   "About Example Games",
			                   "Did you know that Fugu",
			                   "is a fatal delicacy?",
			                   "Now experience the",
			                   "same heart pounding",
			                   "but yet deliciously",
			                   "prepared menu of games",
			                   "@ www.examplegames.example.",
			                   "What are you waiting",
			                   "for? Get Hooked!"
			            	 	 };
								    
								    if(instrutext!=null)instrutext=null;
								    else instrutext = new String[]{
								   "Aim and fire at the enemy soldiers",
								   "by tapping on them."
								   };
								   
									setFocusable(true);
									// First tick after 100 ms, then every 100 ms; each tick ends
									// in postInvalidate, which paces onDraw. onDetachedFromWindow
									// cancels it.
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
				/**
				 * Draws the screen for the static state. With onTouchEvent it drives this flow: 0
				 * loading bar, -2 sound prompt, -3 intro, 1 main menu (which opens 11
				 * instructions, 13 top scores and 14 about), 10 game intro, 101 level banner, 102
				 * play, 111 pause menu and 112 all-clear. An unknown state draws nothing.
				 */
				public void paint(Canvas g) {
					System.out.println("state ="+state);
					switch (state) {
					case -2:
						paintWhite(g);	
						paintsoundable(g);
						break;
					case -3:
						// The menu-type screens reapply the sound setting on every repaint. Sound
						// 1 starts the intro sound; sound 0 pauses it only if it is playing. A
						// toggle in the menu is therefore heard on the next frame.
						if(sound==1){
							midlet.introSound.start();
						}else if(sound==0){
							if(midlet.introSound.isPlaying()==true){
								midlet.introSound.pause();
							}
						}
						paintintro(g);
						break;
					case 0:
						paintWhite(g);
						paintlogo(g);
						break;
					case 1:
						if(sound==1){
							midlet.introSound.start();
						}else if(sound==0){
							if(midlet.introSound.isPlaying()==true){
								midlet.introSound.pause();
							}
						}
						// Stops a shot sound that is still playing when play gives way to the
						// menu.
						if(midlet.mshotSound.isPlaying()){
							midlet.mshotSound.pause();
						}
						paintmenu(g);
						if(scorecardable==1){
							paintscorecard(g);
						}
						break;
					case 11:
						if(sound==1){
							midlet.introSound.start();
						}else if(sound==0){
							if(midlet.introSound.isPlaying()==true){
								midlet.introSound.pause();
							}
						}
						if(midlet.mshotSound.isPlaying()){
							midlet.mshotSound.pause();
						}
						g.drawBitmap(menubg, 0, 0, paint);
						paint.setColor(Color.rgb(255, 255, 255));
				    	drawstr(g, instrutext, w/2, 140, 14, 20);
				    	break;
					case 13:
						if(sound==1){
							midlet.introSound.start();
						}else if(sound==0){
							if(midlet.introSound.isPlaying()==true){
								midlet.introSound.pause();
							}
						}
						if(midlet.mshotSound.isPlaying()){
							midlet.mshotSound.pause();
						}
						g.drawBitmap(menubg, 0, 0, paint);
						painttopscore(g);		    	    
						break;
					case 14:
						if(sound==1){
							midlet.introSound.start();
						}else if(sound==0){
							if(midlet.introSound.isPlaying()==true){
								midlet.introSound.pause();
							}
						}
						if(midlet.mshotSound.isPlaying()){
							midlet.mshotSound.pause();
						}
						g.drawBitmap(menubg, 0, 0, paint);
						paint.setColor(Color.rgb(255, 255, 255));
						g.drawBitmap(btn1, w / 2 - 90, 95, paint);
						drawstr(g, text, w/2, 120, 14, 20);
						break;	
					case 10:	
				    	// init runs on every repaint while state stays 10, so the world is rebuilt
				    	// each frame until the tap that moves on to the level banner.
				    	init();
				    	paintGameBg(g);
				    	paintGameIntro(g);
						break;	
					case 101: 
						paintGameBg(g);
				    	paintlevelNum(g);
				    	// The banner is drawn on eleven repaints while levelcount reads 0 to 10;
				    	// the repaint that finds 10 resets it and switches to play.
				    	if (levelcount < 10) {
							levelcount++;
						} else {
							levelcount = 0;
							state = 102;
						}
						break;
					case 102:
						paintGameBg(g);
				    	paintgame(g);
						break;
					case 111:
						paintsubmenu(g);
						break;
					case 112:
						paintsuccess(g);	
						break;
					default:
						break;
					}
				}	
		  
				private void paintsuccess(Canvas g) {
								g.drawBitmap(menubg, 0, 0, paint);
								
								
								g.drawText("Congratulations", w / 2, 160, paintg);
								g.drawText("All Clear", w / 2, 190, paintg);

							}
			/**
			 * Uses the main menu's layout: button i at (330, h-320+40i) and its label centred at
			 * x=400, 23 px lower. The touch code in state 111 tests the same rows.
			 */
			private void paintsubmenu(Canvas g) {
				g.drawBitmap(menubg, 0, 0, paint);
				for (int i = 0; i < tmpmenu.length; i++) {
						g.drawBitmap(mbtn0, 330,  h - 320 + i * 40, paint);
						paint.setTextAlign(Paint.Align.CENTER);
						paint.setColor(Color.rgb(255, 255, 255));
						g.drawText(tmpmenu[i], 400, h - 320+23  + i * 40, paint);
						} 
			}
			
			
			/**
			 * Places a bitmap relative to (x, y) by anchor: 0 top-left, 1 centre, 2 top-right, 3
			 * bottom-centre; any other value draws nothing. For example, a 40 by 20 bitmap at
			 * (100, 100) lands at (80, 90) with anchor 1 and at (80, 80) with anchor 3. The local
			 * w and h shadow the view's size.
			 */
			public void drawBitmap(Canvas g,Bitmap bitmap,int x,int y,Paint paint,int anchor){
				int w =bitmap.getWidth();
				int h =bitmap.getHeight();
				switch (anchor) {
					case 0:	g.drawBitmap(bitmap, x, y, paint);	break;
					case 1:	g.drawBitmap(bitmap, x-w/2, y-h/2, paint);	break;
					case 2:	g.drawBitmap(bitmap, x-w, y, paint);	break;
					case 3: g.drawBitmap(bitmap, x-w/2, y-h, paint);	break;
				}
			}
			
			 /**
			  * Draws the current Model's four kill counters beside their icons on the menu; they
			  * stay until init replaces the Model for a new game.
			  */
			 private void paintscorecard(Canvas g) {
				  g.drawText ("SCORE CARD", 160, 130, paint ); 
				 drawBitmap(g,img_soldier,44,145,paint,0);
				 drawBitmap(g,img_airplane,165,160,paint,0);
				 drawBitmap(g,img_bombs,29,238,paint,0);
				 drawBitmap(g,img_grenades,165,238,paint,0);
				 System.out.println("num_enemy="+model.num_enemy);
				 System.out.println("num_planes="+model.num_planes);
				 System.out.println("num_bombs="+model.num_bombs);
				 System.out.println("num_grenades="+model.num_grenades);
				  g.drawText(model.num_enemy+"", 120,200 , paintg ); 
				  g.drawText(model.num_planes+"", 250,200 , paintg ); 
				  g.drawText(model.num_bombs+"", 120,276 , paintg );
				  g.drawText(model.num_grenades+"", 250,276 , paintg );

			 }	
			
				/**
				 * Shows model.level+1, so the first level (model.level 0) shows digit image 1.
				 * levelup goes to state 112 at level 9 instead of here, so the highest index used
				 * is 9.
				 */
				private void paintlevelNum(Canvas g) {
				g.drawBitmap(img_level, w / 2 - 75, h / 2 - 41, paint);
				g.drawBitmap(img_levelNum[model.level+1], w / 2 - 17, h / 2 + 40, paint);
				   }		
			
				/**
				 * Resets the per-game flags and rebuilds every world object in the same order as
				 * the constructor. The gun != null test passes whenever the constructor has run.
				 * The new Model starts at level 0 with its field defaults. The score bar and
				 * banner read model.level, not this view's level field.
				 */
				private void init() {
					game=0;
					level = 1; 
				    gamestate = 0;
					scorecardable=0;
					pause = false;

				            if(gun!=null){
					        gun=null;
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
				
				
				 int getRandom(int n) {
					return Math.abs(random.nextInt()) % n;
				}
				
				/**
				 * Layer order decides what hides what. Carriers and soldiers go first, then the
				 * panel, the two barbed strips and the second background strip along the bottom.
				 * Bomb, airplane, grenades, bullets, gun and the HUD follow on top. With gamestate
				 * 1, only the game-over image is drawn, and scorecardable is set so the menu shows
				 * the score card next.
				 */
				private void paintgame(Canvas g) {
			        // midlet.PAUSE is the host's own flag, separate from this view's pause field;
			        // while it is set, only the word PAUSE is drawn.
			        if (midlet.PAUSE) {
			            g.drawText("PAUSE",w/2-5,h/2,paintg);
			        } else {
			            switch (gamestate) {
			                case 0:
			                	paintGameBg(g);
								paintTroopCarrierPool(g);
								paintSoldierPool(g);
			                	
				                if(img_panel!=null)g.drawBitmap(img_panel, 0, 0, paint);
				                if(img_barb1!=null)g.drawBitmap(img_barb1, 0, h-138, paint);
	                            if(img_barb!=null)g.drawBitmap(img_barb, 0, h-124, paint);
				                if(img_gamebg[1]!=null)g.drawBitmap(img_gamebg[1], 0, h-68, paint);

								paintBomb(g);
							    paintairplane(g);
							    paintGrenadePool(g);
								bulletPool.paint(g);
								paintGun(g);
								paintScoreBar(g);
								paintButtons(g);
			                    break;
			                case 1:
			                	g.drawBitmap(img_gameover, w / 2 - 108, h / 2 - 85, paint);
			                	scorecardable=1;
				          
			            }
			        }
			    }   			
				
				 /**
				  * The top-left button shows pause while running and play while paused; back is
				  * anchored top-right at x=w. Both match the boxes the touch code tests in state
				  * 102.
				  */
				 private void paintButtons(Canvas g) {
					 if (pause==false){
						 drawBitmap(g, img_pause0, 0, 0, paint, 0);
					   }else{
						   drawBitmap(g, img_play0, 0, 0, paint, 0);
				   }
				   drawBitmap(g, img_back0, w , 0, paint, 2);
				}	
			
		        /**
		         * Phases 1 and 2 draw the grenade frame for its state at its top-left corner.
		         * Phase 3, after landing, draws the ground blast with state halved, so states 0 to
		         * 6 become frames 0 to 3. Phase 4, after being shot, draws the plane blast at the
		         * grenade's position.
		         */
		        void paintGrenadePool(Canvas g) {
					for (int i = grenadePool.grenade.length - 1; i >= 0; i--) {
						if (grenadePool.grenade[i].phase == 0) {
							continue;
						}
						switch (grenadePool.grenade[i].phase) {
						case 1:
						case 2:
							g.drawBitmap(img_grenade[grenadePool.grenade[i].state],
									grenadePool.grenade[i].x, grenadePool.grenade[i].y, paint);
							break;
						case 3:
							paintBlast(g, grenadePool.grenade[i].x, grenadePool.grenade[i].state>>1);
							break;
						case 4:
							paintPlaneBlast(g, grenadePool.grenade[i].x, grenadePool.grenade[i].y, grenadePool.grenade[i].state>>1);
							break;
						default:
							break;
						}
					}
				}
				
				 void paintairplane(Canvas g) {
					if (airplane.phase == 0) {
						return;
					}
					drawBitmap(g,img_plane[airplane.state], airplane.x, airplane.y, paint,1);
						
				}  
				
				 /**
				  * bomb.y is stored at twice screen scale, so it is halved here and in the hit
				  * test; a stored 202 draws at 101. Phase 1 draws the falling rocket, 2 the ground
				  * blast and 3 the blast after being shot.
				  */
				 void paintBomb(Canvas g) {
					if (bomb.phase == 0) {
						return;
					}
					switch (bomb.phase) {
					case 1:
						drawBitmap(g,img_rocket, bomb.x, bomb.y>>1, paint,1);
						break;
					case 2:
						paintBlast(g, bomb.x, bomb.state>>1);
						break;
					case 3:
						paintPlaneBlast(g, bomb.x, bomb.y>>1, bomb.state>>1);
						break;
					default:
						break;
					}
				}
				
				/**
				 * Anchors the blast bottom-centre on the screen's bottom edge at x, whatever
				 * height the object reached; frames outside 0 to 3 are skipped.
				 */
				void paintBlast(Canvas g,int x,int state) {
					if (state <0 || state >= 4) return;
					drawBitmap(g,img_blast[state], x, h, paint,3);
				}
				
				
				 /**
				  * Frame = state + size*7: walking uses 0 to 3, dying 4 to 6 and aiming 7, each
				  * plus the size offset. For example, aiming at size 2 uses image 21. Sums of 30
				  * or more are logged instead of drawn.
				  */
				 void paintEnemy(Canvas g, Soldier soldier) {
					if (soldier.phase == 0) return;
					if(soldier.state + (soldier.size*7) <30){
					drawBitmap(g,img_enemy[soldier.state + (soldier.size*7)], soldier.x, soldier.y, paint,1);
					} else {
						System.out.println("soldier.state::"+soldier.state+",soldier.size::"+soldier.size);
					}
				}
				
				private void paintSoldierPool(Canvas g) {
					for (int i = soldierPool.soldier.length - 1; i >= 0; i--) {
						paintEnemy(g, soldierPool.soldier[i]);
					}
				}
				
				
				 /**
				  * States 1 and 5 draw 3 px lower and state 3 draws 6 px lower. State 6,
				  * unloading, reuses boat image 3 and draws the soldiers still aboard in a grid
				  * three wide. Soldier i goes at x-14+(i%3)*10, y-2+(i/3)*2, so nine aboard fill
				  * three rows.
				  */
				 void paintTroopCarrier(Canvas g, TroopCarrier tc) {
					if (tc.phase == 0) return;
					switch (tc.state) {
					case 0: case 2: case 4: 
						drawBitmap(g,img_boat[tc.state], tc.x, tc.y, paint,1);
						break;
					case 1: case 5:
						drawBitmap(g,img_boat[tc.state], tc.x, tc.y + 3, paint,1);
						break;
					case 3:
						drawBitmap(g,img_boat[tc.state], tc.x, tc.y + 6, paint,1);
						break;
					case 6:
						drawBitmap(g,img_boat[3], tc.x, tc.y + 6, paint,1);
						for (int i = 0; i < tc.soldierNo; i++) {							
							drawBitmap(g,img_enemy[3], 
									tc.x + (-14) + (i%3)*10, tc.y+ (-2) + ( i/3 )*2, paint,1);		
						}
						break;
					default:
						break;
					}
				}
				/**
				 * Slot i always sails route i, whose water line is y = 161-6i. Painting from slot
				 * 3 down to 0 therefore puts the lower, nearer carriers over the farther ones.
				 */
				private void paintTroopCarrierPool(Canvas g) {
					for (int i = 3; i >= 0; i--) {
						paintTroopCarrier(g, troopCarrierPool.troopCarrier[i]);
					}
				} 
	 
				
				private void paintbullet(Canvas g) {
					
					if (gun.y < 185) {
						g.drawBitmap(img_t, gun.x, gun.y, paint);
					} else if (  gun.y>185) {
						g.drawBitmap(img_s, gun.x, gun.y, paint);
					}
					
				}	
				
				private void paintGameIntro(Canvas g) {
					drawstr(g, instrutext, w/2, 140, 14, 20);
				}
				
			     /**
			      * The crosshair is centred on the aim point. State 1, a shot not yet shown, adds
			      * the muzzle flash at h-62 and advances the gun to state 2, which lets Gun.move
			      * continue its cycle. The body sits bottom-centred at y = h + state/2, so states
			      * 2 and 3 draw it 1 px lower.
			      */
			     void paintGun(Canvas g) {
				    	drawBitmap(g,img_target,gun.x,gun.y,paint,1);
				    	if (gun.state ==1 ) {
							drawBitmap(g,img_fire, gun.x, h-(13*4+10), paint,1);
							gun.state =2;
						}
						drawBitmap(g,img_gun, gun.x, h+(gun.state>>1), paint,3);
				}
				
				 /**
				  * One health icon per remaining life at x = 48+5i, so 11 lives span x 53 to 103.
				  * Each number's units digit sits at its x: kills at 220, the level target
				  * 27+27*level at 252 and the score at 400. The dash is drawn at 234.
				  */
				 private void paintScoreBar(Canvas g) {
					for(int i= gun.life;i>0;i--){
					 g.drawBitmap(img_health, 48+i*5, 18, paint);
					 }
					 paintNum(g,model.kills, 220, 20);
					 
					 paintNum(g,27+27*model.level, 252, 20);
					 g.drawBitmap(img_dash, 234, 20, paint);
					 paintNum(g,model.score, 400, 20);
				}
				
				/**
				 * Draws n right to left, units digit at x and each higher digit 5 px further left;
				 * 305 puts 5 at x, 0 at x-5 and 3 at x-10. The do-while makes 0 draw as a single
				 * digit.
				 */
				void paintNum(Canvas g,int n,int x,int y){
					int k=n;
					int i =0;
					do {
					g.drawBitmap(img_num[k%10], x-i*5, y, paint);
					k=k/10;i++;
					} while (k!=0);
				}

			    /**
			     * Lists the host's five topscore1 entries in stored order under a header. When
			     * sound is on it also starts the intro sound, ignoring any exception from that
			     * call.
			     */
			    private void painttopscore(Canvas g) {
			    	if (sound == 1) {
			    		try {
			    			midlet.introSound.start();
			    		} catch (Exception e) {
			    			;
			    		}
			    	}
			    	paint.setTextAlign(Paint.Align.LEFT);
			    	doSetColorRgb(255, 255, 255);
			    	g.drawBitmap(menubg, 0, 0, paint);
					drawBitmap(g,btn1,w / 2, 100,paint, 1);

			    	g.drawText("Top Score", w / 2 - 40, 105, paint);
			    	int strHeight = 180;
			    	g.drawText("Top5", 100, 150, paint);
			    	g.drawText("Score", 320, 150, paint);

			    	// Rows start at baseline 180 and step 20 px, each with a rule 18 px above its
			    	// baseline, so the fifth row sits at 260.
			    	for (int k = 0; k < 5; k++) {
			    		g.drawText("" + (k + 1), 110, strHeight, paint);
			    		g
			    				.drawText("" + midlet.topscore1[k], 330,
			    						strHeight, paint);
			    		doSetColorRgb(255, 255, 255);
			    		g.drawLine(10, strHeight - 18, w-10, strHeight - 18,
			    				paint);
			    		strHeight += 20;
			    	}
			    }
				
				void paintGameBg(Canvas g){	
					clean(g, 0, 0, 0);	
					if(img_gamebg!=null && img_gamebg[0]!=null)	g.drawBitmap(img_gamebg[0], 0, 0, paint);	
				}
				
				private void clean(Canvas g,int r,int b,int l){
					paint.setColor(Color.rgb(r,b,l));
					g.drawRect(0, 0, w, h, paint);
				}
				
				private void paintWhite(Canvas g) {
					doSetColorRgb(255, 255, 255);
					fillRect(g, 0, 0, w, h);
				}

			    /**
			     * Button k is drawn at x=330 with its label centred at 400, while onTouchEvent
			     * tests boxes starting at x = w-150; the two agree when w is 480.
			     */
			    private void paintmenu(Canvas g) {
					g.drawBitmap(menubg, 0, 0, paint);
					for (int i = 0; i < menu.length; i++) {
							g.drawBitmap(mbtn0, 330,  h - 320 + i * 40, paint);
							paint.setTextAlign(Paint.Align.CENTER);
							paint.setColor(Color.rgb(255, 255, 255));
							g.drawText(menu[i], 400, h - 320+23  + i * 40, paint);
							} 
				}
				
			    private void paintintro(Canvas g) {
					g.drawBitmap(intro, 0, 0, paint);
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setColor(Color.rgb(255, 255, 255));
					g.drawText("Tap on the screen to start", w / 2, h - 20, paint);
					}

				/**
				 * Yes sits at the bottom-left and no at x = w-55. The touch code puts the no box
				 * at w minus the button's width, which agrees with this for a 55 px wide image.
				 * The align calls have no effect on drawBitmap.
				 */
				private void paintsoundable(Canvas g) {
					paint.setTextAlign(Paint.Align.CENTER);	
					g.drawBitmap(soundable, w / 2 - soundable.getWidth() / 2, h / 2
							- soundable.getHeight() / 2, paint);
					paint.setTextAlign(Paint.Align.LEFT);	
					g.drawBitmap(btn_yes0,0,h-33, paint);	
					paint.setTextAlign(Paint.Align.RIGHT);	
					g.drawBitmap(btn_no0, w-55, h-33, paint);	
				}

				/**
				 * The loading bar grows 2 px per repaint: a 120 px outline below the centred
				 * image, with a red fill count px wide inside it. count reaches 120 after 60
				 * repaints. The next repaint sees it above 118, resets it and moves to the sound
				 * prompt (-2).
				 */
				private void paintlogo(Canvas g) {
					switch (state) {
					case 0:
						
						paint.setTextAlign(Paint.Align.CENTER);
						g.drawBitmap(loading, w/2 - loading.getWidth() / 2,
								h/2  - loading.getHeight() / 2, paint);
						if (count > 118) {
							count = 0;
							state = -2;
						} else {
							count += 2;
							doSetColorRgb(0, 0, 0);
							drawRect(g, w/2-60, h/2+ 120, 120, 5);
							doSetColorRgb(255, 0, 0);
							fillRect(g, w/2-59, h/2+ 121, count, 4);
						}
						break;
					}
				}

		
		/**
		 * Each setClip saves the canvas state, so it needs exactly one restoreSetClip to undo the
		 * clip.
		 */
		public static void setClip(Canvas c, int x, int y, int width, int height) {
			c.save();
			c.clipRect(x, y, x + width, y + height);
		}

		public static void restoreSetClip(Canvas c) {
			c.restore();
		}

		/**
		 * Writes the shared static paint, so it needs onDraw to have built paint first. The colour
		 * stays on paint for every later draw in the frame.
		 */
		public static void doSetColorRgb(int r, int g, int b) {
			paint.setColor(Color.rgb(r, g, b));
		}

		/**
		 * The FILL style stays on the shared paint for later draws until something changes it,
		 * such as drawRect switching it to STROKE.
		 */
		public static void fillRect(Canvas c, int x, int y, int width, int height) {
			paint.setStyle(Paint.Style.FILL);
			c.drawRect(x, y, x + width, y + height, paint);
		}

		public static void drawRect(Canvas c, int x, int y, int width, int height) {
			paint.setStyle(Paint.Style.STROKE);
			c.drawRect(x, y, x + width, y + height, paint);
		}

		
        /**
         * Draws one page of lines centred on x. On page p, line i goes at y +
         * (i-(p-1)*linesPerPage)*lineSpacing, so the two instruction lines at y=140 with spacing
         * 20 land at 140 and 160.
         */
        public void drawstr(Canvas g,String[] lines,int x,int y,int linesPerPage,int lineSpacing) {
       	 
       	 // The page count is the number of lines divided by linesPerPage, rounded up. For example,
       	 // 10 lines with linesPerPage=14 gives 1 page. The i=100 assignment stops the loop after the
       	 // last line so that a short final page is never overrun.
       	 if((lines.length%linesPerPage)==0){
       		 strPages=(lines.length/linesPerPage);
       	 }else{
       		strPages=(lines.length/linesPerPage)+1;
       	 } 
       	 if(page<1) page=1;
       	 if(page>strPages) page=strPages;
       	 for (int i=(page*linesPerPage-linesPerPage); i<page*linesPerPage; i++) {
       	 doSetColorRgb(255, 255, 255);
   		 paint.setTextAlign(Paint.Align.CENTER);
		 g.drawText(lines[i], x, ((i-(page*linesPerPage)+linesPerPage)*lineSpacing)+y, paint);
		 if(i==lines.length-1){
			 i=100;
		 }
       	}
        }
		
		/**
		 * Sorts the host's topscore1 strings in place, parsing each compared pair as int; the tmp
		 * and swaps fields serve as scratch.
		 */
		public void Sorting1() 
		{
			// This is a descending bubble sort on numeric strings. It exits early once a pass
			// makes no swaps.
			for (int i = 0; i < midlet.topscore1.length; i++) {
				swaps = 0; 
				for (int j = 0; j < midlet.topscore1.length  - i - 1; j++) {
					if (Integer.parseInt(midlet.topscore1[j]) < Integer.parseInt(midlet.topscore1[j + 1])) {
						tmp = midlet.topscore1[j];
						midlet.topscore1[j] = midlet.topscore1[j + 1];
						midlet.topscore1[j + 1] = tmp;
						swaps++;
					}
				}
				if (swaps != 0) {
					continue;
				} else {
					break;
				}
				}}
		
		/**
		 * Keeps the score only if it beats the fifth, lowest entry: it overwrites that entry and
		 * re-sorts. Scores 500, 400, 300, 200, 100 and a game of 350 give 500, 400, 350, 300, 200.
		 * A score equal to the fifth is not kept.
		 */
		void Savegame() {
			if (model.score > Integer.parseInt(midlet.topscore1[4])) {
				midlet.topscore1[4] = "" + model.score;
				Sorting1();
				// The sorted list goes to the host as one string, its five entries joined by |.
				String str = midlet.topscore1[0] + "|" + midlet.topscore1[1] + "|" + midlet.topscore1[2] + "|"
						+ midlet.topscore1[3] + "|" + midlet.topscore1[4];
				midlet.SaveGamedata1(str);
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		   float x = event.getX();
		   float y = event.getY();
		   if(x>=0 && x<=w && y>=0 && y<=h) {
		      switch (event.getAction()) {
		   case MotionEvent.ACTION_DOWN:
		    switch(state){
		    case -3:
		     state = 1;
		     break;
		    case -2:
		     // Yes or No sets the sound flag and the menu's sound label together, then shows the
		     // intro.
		     if (Rect.isPointInRect(x, y, 0, h-btn_yes0.getHeight(), 
		       btn_yes0.getWidth(),  btn_yes0.getHeight() )){	         
		      sound = 1;
		      menu[2] = "Sound Off";
		      state=-3;
		      return true;
		     }
		     if (Rect.isPointInRect(x, y, w-btn_no0.getWidth(), h-btn_no0.getHeight(), 
			         btn_no0.getWidth(),  btn_no0.getHeight())){
		      sound = 0;
		      menu[2] = "Sound On";
		      state = -3;
			  return true;
		     }
		     break;  
		    case 1:
		    	// Menu rows are mbtn0-sized boxes at x = w-150, starting at h-320 and 40 px apart,
		    	// in the order of the menu array.
		    	if(Rect.isPointInRect(x, y, w-150, h - 320, mbtn0.getWidth(), mbtn0.getHeight())){	
		    		state = 10;
		    		return true;
		    	}
		    	if(Rect.isPointInRect(x, y, w-150, h - 320+40, mbtn0.getWidth(), mbtn0.getHeight())){	
		    		state = 11;
		    		System.out.println("Click Instruction");
		    		return true;
		    	}
		     if (Rect.isPointInRect(x, y, w-150, h - 320+80, mbtn0.getWidth(), mbtn0.getHeight())){
			  // menu[2] only ever holds these same string literals, and Java interns literals, so
			  // == matches them by reference.
			  if (menu[2] == "Sound On") {
			   menu[2] = "Sound Off";
			   sound = 1;
			  } else if (menu[2] == "Sound Off") {
			   menu[2] = "Sound On";
			   sound = 0;
			  }
			  return true;
		     }
		     if (Rect.isPointInRect(x, y, w-150, h - 320+120, mbtn0.getWidth(), mbtn0.getHeight())){
					state = 13;
					System.out.println("Click Top 5");
					return true;
		     }
		     if (Rect.isPointInRect(x, y, w-150,  h - 320+160, 
		    		 mbtn0.getWidth(),mbtn0.getHeight() )){
		    	 state = 14;
		    	 System.out.println("Click About Example Games");
		      return true;
		     }
		     if (Rect.isPointInRect(x, y, w-150, h - 320+200, mbtn0.getWidth(), mbtn0.getHeight())){
		    	 midlet.onDestroy();
		      return true;
		     }
		     break; 
		    case 10:
		     // Any tap on the game intro shows the level banner, which then starts play by itself.
		     state = 101;
		     break;
		    case 11:
		    case 13:
		    case 14:
		     state = 1;
		     break;
		    case 102:
		    	// The aim moves to the touch point before any button check, so tapping a button
		    	// also moves the crosshair.
		    	gun.x = (int) x;
		    	gun.y = (int) y;
			// A tap with life at 0 and no game over yet shows the game-over screen. Once it
			// shows, a tap saves the score and returns to the menu.
			if (gamestate == 0 && gun.life == 0) {
				gamestate = 1;
			} else if (gamestate == 1) {
				Savegame();
				state = 1;
			}
		    	 // The pause box is img_pause0's size at the top-left; pausing also pauses the
		    	 // intro and shot sounds.
		    	 if (Rect.isPointInRect(x, y, 0, 0, img_pause0.getWidth(), img_pause0.getHeight())) {
		    			 if (!pause) {
								pause = true;
								midlet.introSound.pause();
								midlet.mshotSound.pause();

					          return true;
							} else if (pause) {
								pause = false;
					          return true;
							}
		    	 }
					// Back, the top-right box, pauses and opens the pause menu in state 111.
					if (Rect.isPointInRect(x, y, w - img_back0.getWidth(), 0, img_back0.getWidth(), img_back0.getHeight())) {
						pause = true;
						midlet.introSound.pause();
						midlet.mshotSound.pause();
						state = 111;
					   return true;
					}
			        
			        // Any other tap is consumed. Returning true for ACTION_DOWN is what makes
			        // Android keep sending the ACTION_MOVE events that drag the aim.
			        if (Rect.isPointInRect(x, y, 0, 0, w , h )) {
			        	return true;
			        }
			    break;

		    case 111:
		    	 // Continue resumes in place: the world objects are kept and only pause is
		    	 // cleared.
		    	 if(Rect.isPointInRect(x, y, w-150, h - 320, mbtn0.getWidth(), mbtn0.getHeight() )){		    		
		    		    pause = false;
		    	      state = 102;
		    	      return true;
		    	 }
			        if(Rect.isPointInRect(x, y, w-150, h - 320+40, mbtn0.getWidth(), mbtn0.getHeight() )){			        	

			         // New Game goes through state 10, whose repaint runs init, rather than
			         // resetting the world here.
			         state = 10;
			         System.out.println("Click newgame");
			         return true;			         
			        }
					if (Rect.isPointInRect(x, y, w - 150, h - 320 + 80, mbtn0.getWidth(), mbtn0.getHeight())) {
						state = 1;
						return true;
					}
					if (Rect.isPointInRect(x, y, w - 150, h - 320 + 120, mbtn0.getWidth(), mbtn0.getHeight())) {
						midlet.onDestroy();
						System.out.println("Click exit");
						return true;
					}
			        break;
		    case 112:
			     // Any tap on the all-clear screen saves the score and returns to the menu with
			     // the score card showing.
			     Savegame();
			     scorecardable=1;
			     state = 1;
			     break;
		    }
		   break;
		   case MotionEvent.ACTION_MOVE:
			   if (state == 102) {
					gun.x = (int) event.getX();
					gun.y = (int) event.getY();
			   }
			   break;
		   case MotionEvent.ACTION_UP:
		    if(state == 102) {
		     touchedTarget = true;
		     Rect.isPointInRect(x, y, w-img_pause0.getWidth(), 0, 
	 		    		img_pause0.getWidth(), img_pause0.getHeight());
		    }
		    break;
		   }
		   }
		   return super.onTouchEvent(event);
		 }
		
		/**
		 * Runs on the Timer's background thread, which is why it uses postInvalidate: invalidate
		 * may only be called from the UI thread. levelControl runs before the moves, so anything
		 * it spawns also moves on the same tick.
		 */
		public class RepaintTask extends TimerTask {
			@Override
			public void run() {
				// The world moves only during play. While paused, or on any other screen, it is
				// frozen, but postInvalidate still runs so that menus keep repainting every 100 ms.
				if(!IntroView480.this.pause && state==102 && gamestate==0){
					IntroView480.this.model.levelControl();
					IntroView480.this.troopCarrierPool.move();
					IntroView480.this.soldierPool.move();
				
				IntroView480.this.gun.move();
				IntroView480.this.bulletPool.move();
				IntroView480.this.grenadePool.move();		
				IntroView480.this.airplane.move();
				IntroView480.this.bomb.move();


				}
				postInvalidate();
			}
		}
		
		
		/**
		 * Holds the aim point and fires by itself. Shooting sets state 1, a shot waiting to be
		 * drawn; paintGun turns that into 2, and move steps 2 to 3 to 0. The next tick at 0 fires
		 * again, so with a repaint between ticks a shot leaves about every four ticks.
		 */
		class Gun {
			boolean auto = true;
			int phase;
			int x, y,state;
			/**
			 * Eleven lives; each bomb or grenade that reaches the ground takes one, and 0 ends the
			 * game.
			 */
			int life=11;
			Gun () {
				x = w/2 - 20;
				y = h/2;
				state = 1;
				phase = 0;
			}
			void move() {
		        switch (state) {
		            case 0:shoot();break;
		            case 2:state++;break;
		            case 3:state = 0;break;
		        }
				
				  // phase chooses a 4 px sideways or 3 px vertical nudge. A step that would leave
				  // x 0..w or y 25..266 is undone, so the aim stays inside those bounds.
				  switch (phase) {
		            case 0:break;
		            case 1: x-= 4;if (x < 0 ) {x+= 4;};break;
		            case 2:x+= 4;if (x > w  ) {x-= 4;};break;
		            case 3:y-= 3;if (y < 25  ) {y+= 3;};break;
		            case 4:y+= 3;if (y >  266 ) {y-= 3;};break;
		        }
			}
			/**
			 * model.check resolves what lies under the aim at the moment of firing, and its answer
			 * becomes the new bullet's phase, which picks the effect drawn. The shot sound is
			 * skipped when paused or silent.
			 */
			void shoot() {
		        state = 1;
		        bulletPool.addBullet(x, y, model.check(x, y)); 
		        if (sound == 1&& !pause) {
		        	 midlet.mshotSound.start(); 
		        }
		    }
		}
		
		/**
		 * Five effect slots used in turn; move and paint skip idle slots at phase 0.
		 */
		class BulletPool {
			Bullet[] bullet;
			int nextSlot;
			
			BulletPool() {
				nextSlot = 0;
				bullet = new Bullet[5];
				for (int i = 0; i < 5; i++) {
					bullet[i] = new Bullet();
				}
			}
			
			void move() {
				for (int i = 0; i < 5; i++) {
					if (bullet[i].phase == 0) {
						continue;
					}
					bullet[i].move();
				}
			}
			
			void addBullet(int x,int y, int targetID) {
				if (bullet[nextSlot].phase == 0) {
					bullet[nextSlot].init(x, y, targetID);
					// The slot index cycles 0 to 4. If the next slot is still busy, the shot is
					// silently dropped.
					nextSlot = (nextSlot >= 4)?0:nextSlot + 1;
				}
			}
			
			
			void paint(Canvas g) {
				for (int i = 0; i < 5; i++) {
					if (bullet[i].phase == 0) {
						continue;
					}
					bullet[i].paint(g);
				}
			}
			
			/**
			 * One shot's effect at the aim point, with its phase taken from Model.check. Phases 1
			 * and 2 show img_s or img_t for four ticks, and 3 plays the img_w frames for eleven
			 * ticks. Phase 4 draws nothing and frees itself on the next tick, and 5 plays the
			 * plane blast.
			 */
			class Bullet {
				int x,y;
				int phase = 0;
				int state;
				
				/**
				 * In phase 5, state rises by 2 per tick through 2, 4, 6, 8 and 10. The tick that
				 * finds 10 bumps it to 11 and frees the slot. paint's state>>1 thus yields frames
				 * 0 to 5, of which paintPlaneBlast draws 0 to 3.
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
					case 4 :
						phase = 0;
						break;
					case 5 :
						if (state < 10) {
							state ++;
						}else {
							phase = 0;
						}
					}
				}
				
				void init(int x, int y, int targetID) {
					state = 0;
					this.x = x;
					this.y = y;
					phase = targetID;
				}
				
				void paint(Canvas g){
					switch(phase){
					case 1:
					    drawBitmap(g,img_s, x, y, paint,1);
						break;
					case 2:
						 drawBitmap(g,img_t, x, y, paint,1);
						break;
					case 3:
						if (state >= 0 && state < 10) {
							drawBitmap(g,img_w[state>>1], x, y, paint,1);
						}
						break;
					case 5:
						 paintPlaneBlast(g, x, y, state>>1);
						break;
					default:
						break;
					}
				}
			}
		}
		
		/**
		 * Draws frames 0 to 3 centred on (x, y). While sound is on it starts the blast sound on
		 * every call, that is, on each repaint of a plane blast.
		 */
		void paintPlaneBlast(Canvas g, int x, int y, int state) {
			
			if (state >= 0 && state < 4) {
				drawBitmap(g,img_planeBlast[state], x, y, paint,1);
			}
			
			if (sound == 1) {
				midlet.mblastSound.start();
			}
		}
		
		/**
		 * Spawning, scoring and hit logic for the current game. The timer task calls levelControl
		 * on each play tick, and Gun.shoot calls check on every shot.
		 */
		public class Model extends Thread {
			int level = 0;
			Random random = new Random();
			int tCount = 0;
			/**
			 * Soldier kills this level, compared with 27+27*level to end the level; levelup resets
			 * it.
			 */
			int kills;
			/**
			 * TCNum counts the carriers still allowed this level and PlaneNum the airplanes. With
			 * 9 soldiers per carrier, level 0's 3 carriers bring exactly the 27 kills it needs.
			 */
			int TCNum = 3;
			int PlaneNum = 0;
			
			int score = 0;
			int num_planes = 0; 
			int num_bombs = 0;
			int num_grenades=0;
			int num_enemy =0;
			boolean b_exit = true; 
			Model() {	}		
	
			void init() {
				level = 0;
				TCNum = 3;
				kills = 0;
				tCount = 0;
				score = 0;
				PlaneNum = 0;
				num_planes = 0;
				num_bombs = 0;
				num_grenades=0;
				num_enemy =0;
			}
			

			int getRandom(int n) {
				return Math.abs(random.nextInt()) % n;
			}
			/**
			 * Returns the new bullet's phase. The airplane is tested first: a hit that destroys it
			 * gives 5 and scores it, and one it survives gives 3. Next, a bomb or grenade hit
			 * gives 4. Otherwise y bands decide: up to 132 a carrier gives 3, else 4. From 133 to
			 * 146 a carrier gives 3, else 2. From 147 to 166 a soldier gives 4 and a kill, then a
			 * carrier 3, else 2. Below that a soldier gives 4, else 1.
			 */
			int check(int x, int y) {
				switch(airplane.checkCollided(x, y)) {
				case 0:
					if (checkBomb(x, y)) {
						return 4;
					}
					if (checkGrenade(x, y)) {
						return 4;
					}
					if (y <= 132) {
						if (checkTroopCarrier(x, y)) {
							return 3;
						}
						return 4;
					} else if (y <= 146) {
						if(checkTroopCarrier(x, y)){
							return 3;
						}else {
							return 2;
						}
					} else if (y <= 166 ) {
						if(checkSoldier(x, y)) {kills++;return 4;};
						if(checkTroopCarrier(x, y)){
							return 3;
						}else {
							return 2;
						}
					} else {
						if(checkSoldier(x, y)) {kills++;return 4;};
						return 1;
					}
				case 3:return 3;
				case 5:targetShot(1);return 5;
				}
				return 4;
			}
			boolean checkSoldier(int x,int y) {
				boolean flag =  soldierPool.checkCollided(x, y);
				if(flag){targetShot(0);};
				return  flag;
			}
			boolean checkTroopCarrier(int x,int y) {
				
				return troopCarrierPool.checkCollided(x, y);
			}
			boolean checkBomb(int x,int y) {
				
				return bomb.checkCollided(x, y);
			}
			boolean checkGrenade(int x,int y) {
				
				return grenadePool.checkCollided(x, y);
			}
			
			/**
			 * tCount advances each play tick and wraps from 9999 to 0. Once kills reach the target
			 * nothing more spawns, and the level ends only when levelupCheck finds the field
			 * empty. Until then spawns follow bit masks on tCount: at level 0, tCount & 0x3F is 0
			 * once every 64 ticks, about 6.4 s at 100 ms a tick.
			 */
			void levelControl() {
				 if (tCount >= 9999) {
					 tCount = 0; 
				 } else { 
					 tCount++; 
				 }

				if (kills >= 27 + 27 * level) {
					if (levelupCheck()) {
						levelup();
					}
				} else {
						switch (level) {
						case 0:
							if ((tCount & 0x00000003F) == 0) {
								troopCarrierCreat();
							
							}
							break;
						case 1:
							if ((tCount & 0x00000001F) == 0) {
								troopCarrierCreat();
								}
							break;
						// From level 2 airplanes are also attempted, every 256 ticks at level 2
						// and every 128 from level 3. Carriers come every 32 ticks at levels 1 to
						// 3 and every 16 from level 4.
						case 2:
							if ((tCount & 0x00000001F)== 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x0000000FF) == 0) {
								airplaneCreat();
								
							}
							break;
						case 3:
							if ((tCount & 0x00000001F) == 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x00000007F) == 0) {
								airplaneCreat();
								
							}
							break;

						case 4:
							if ((tCount & 0x00000000F) == 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x00000007F) == 0) {
								airplaneCreat();

							}
							break;
						case 5:
							if ((tCount & 0x00000000F) == 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x00000007F) == 0) {
								airplaneCreat();

							}

							break;
						case 6:
							if ((tCount & 0x00000000F) == 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x00000007F) == 0) {
								airplaneCreat();

							}
							break;

						case 7:
							if ((tCount & 0x00000000F) == 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x00000007F) == 0) {
								airplaneCreat();

							}

							break;
						case 8:
							if ((tCount & 0x00000000F) == 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x00000007F) == 0) {
								airplaneCreat();

							}

							break;
						case 9:
							if ((tCount & 0x00000000F) == 0) {
								troopCarrierCreat();
								
							}
							if ((tCount & 0x00000007F) == 0) {
								airplaneCreat();

							}
							break;
						}
				}
			}
			
			/**
			 * Spends one unit of the carrier budget only on a successful launch, so a full pool
			 * just delays the carrier to a later mask hit.
			 */
			void troopCarrierCreat() {
				if (TCNum >0) {
					if (troopCarrierPool.creatTroopCarrier()) {
					TCNum--;
					}
				}
			}
			
			/**
			 * Airplane.init ignores the call while a plane is still flying, so a new pass at x=88
			 * starts only after the last one has gone.
			 */
			void airplaneCreat(){
				if(PlaneNum > 0){
						airplane.init(44*2);
				}
			}
			
			
			/**
			 * The level ends only with the airplane and bomb idle and every grenade, carrier and
			 * soldier slot empty.
			 */
			boolean levelupCheck() {
				if (   airplane.phase == 0
					&& bomb.phase == 0
					&& grenadePool.poolcheck()
					&& troopCarrierPool.poolcheck()
					&& soldierPool.poolcheck()) {
					Log.v("airplane.phase",""+airplane.phase);
					Log.v("bomb.phase", ""+bomb.phase);
					Log.v("grenadePool.poolcheck()",""+grenadePool.poolcheck());
					Log.v("troopCarrierPool.poolcheck() ", ""+troopCarrierPool.poolcheck() );
					Log.v("soldierPool.poolcheck()", ""+soldierPool.poolcheck());
					return true;
					}
					return false;
			}
			
			/**
			 * Going to level 1 sets TCNum to 9*2/3 = 6 and PlaneNum to 0; level 2 gives 9 carriers
			 * and one plane. 3*(level+1) carriers of 9 soldiers match the new target of
			 * 27*(level+1) kills. Reaching level 9 shows the all-clear screen instead of the
			 * banner.
			 */
			void levelup() {
				tCount = 0;
				kills = 0;
				level++;
				TCNum = (9 * (level + 1)) / 3;
				PlaneNum=level-1; 
				if(level==9){state=112;}else{state=101;}
			}
			
			void gameOver(){
			
			}
			
			/**
			 * A soldier scores 10 and a destroyed plane 40, which also uses up one of the level's
			 * planes. A shot bomb or grenade scores 5. Each kind is counted for the score card.
			 */
			void targetShot(int targetID) {
				switch (targetID) {
					case 0: num_enemy++;score+=10;break;
					case 1: PlaneNum--;num_planes++;score+=40; break;
					case 2: num_bombs++;score+=5;
					System.out.println("num_bombs="+num_bombs);
					break;
					case 3: num_grenades++;score+=5;break;
				}    	
				
			}
		}
		
		
		/**
		 * The airplane's single bomb. y is stored at twice screen scale, and paint and the hit
		 * test use y>>1. Phase 0 is idle, 1 falling, 2 the ground blast and 3 the blast after
		 * being shot.
		 */
		class Bomb {
			int x, y;
			int fallSpeed;
			int phase = 0;
			int state = 0;
			
			/**
			 * Ignored while a bomb is active. Dropped from airplane y 101, it starts at stored y
			 * 202.
			 */
			void init(int x, int y) {
				if (phase == 0) {
					this.x = x;
					this.y = (y*2) ;
					phase = 1;
					fallSpeed = 1;		
					state = 0;
				}
			}

			/**
			 * Falling adds fallSpeed, which grows by 1 each tick: from 202 the stored y runs 203,
			 * 205, 208 and reaches 322 after 15 steps. The 16th tick then finds it past 320,
			 * explodes it and damages the gun. The blast phases count state up to 6 or 10 before
			 * going idle.
			 */
			void move() {
				switch (phase) {
				case 0: break;
				case 1: {
						if (y > 320 ) {
							phase = 2;
							gunDamage();
						} else {
							y += fallSpeed;
						}
						fallSpeed++;
					}
					break;
				case 2: { 
						if (state < 6) {
							state ++;
						} else {
							phase = 0;
						}
					}
					break;
				case 3: {
						if (state < 10) {
							state ++;
						} else {
							phase = 0;
						}
					}
					break;
				}
			}
			
			void gunDamage() {
	    		gun.life--;
	    		if (gun.life <= 0) {
	    			gamestate = 1;
	    		}
	    		 if(sound==1){
	    			 midlet.mblastSound.start(); 
	    		 }
	    	}
			 /**
			  * Only a falling bomb can be hit, within 4 px across and 10 px up or down of its
			  * drawn position; a hit starts the phase-3 blast and scores it.
			  */
			 boolean checkCollided(int x1, int y1) {
				 switch (phase) {
					case 1:
					if ( inHitBox(x1, y1, x, y>>1, 4, 10) ) {
						phase = 3; 
						state = 0;
						model.targetShot(2);
						return true;
					}

				}
				return false;
			}
			
			boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
				boolean flag = false;
				if ( (Math.abs( x1 - x2 ) <= r1 )
							&&(Math.abs( y1 - y2 ) <= r2 )) {
								flag = true;
						} 
				return flag;
			}		

			
		}


		
		/**
		 * One soldier put ashore by a carrier. Phase 1 walks down the screen, 2 waits, 3 aims and
		 * throws, and 4 recovers. Phases 20 and 21 play the death and 0 is idle. size grows with y
		 * and picks larger frames and hit boxes.
		 */
		class Soldier {
			SoldierPool sp;
			int x, y;
			int state,size; 
			int sy, moveSpeed, midline;
			int phase;
			GrenadePool gp;
			int count = 0; 
			int index; 
			
			Soldier(GrenadePool gp,SoldierPool sp){
				this.sp = sp;
				this.gp = gp;
				this.phase = 0;
			}
			
			/**
			 * Starts at y=166 centred on x, which becomes the midline the walk swings around.
			 */
			void init(int x, int moveSpeed, int index) {
				this.index = index;
				this.midline = x;
				this.x = x;
				this.y = 166;
				this.moveSpeed = moveSpeed;
				sy = 1;state = 0;size = 0;phase = 1;
				
			}

			void move() {
				switch (phase) {
				case 0:
					break;
				case 1: {
						// count wraps at 999. Position changes only on even counts, so the soldier
						// moves 1 px down every other tick while the walking frame advances every
						// tick. Sideways motion reverses 30 px from the midline or outside x
						// 20..460. From y 166, the walk reaches 240 after 148 ticks.
						if (count == 999) count = 0; else count++;
						if((count&0x00001)==0) {
							y++;
							x+=moveSpeed;
							if (Math.abs(x - midline) >= 30 || x < 20 || x > 460) 
								moveSpeed = -moveSpeed;
						}
	
						state = (state >= 3)?0:(state + 1);
						getSize();
						
						if (y >= 240) {phase = 2;count = 0;}
					}
					break;
				// About a dozen ticks after stopping the soldier aims (state 7), and about ten
				// ticks later it throws. A throw means phase 4 (state 8) for a few ticks, then
				// back to phase 2 with state 3, repeating the cycle. With no free grenade slot it
				// stays in phase 3 and retries every tick.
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
					if (count > 8) {
						jaculation();
					} else count++;
					break;
				case 4:
					if(count > 5) {
						count = 0; phase = 2; state = 3;
					} else count++;
					break;
				// A hit sets phase 20. The next tick starts the death frames at state 4, which
				// advance every other tick to 6. After that the soldier goes idle and delSoldier
				// removes its slot.
				case 20: 
						state = 4;
						phase = 21; 
						count = 0;
						break;
				case 21:
						count++;
						if ((count &0x000001 )== 0) {
							if (state < 6) {
								state ++;
							} else {
								phase = 0;
								sp.delSoldier(index);
							}
						}
						
						break;
				}
			}
			 /**
			  * Only soldiers in phases 1 to 4 can be hit, with a box that grows with size. A hit
			  * moves the soldier to phase 20 at once, so the same soldier can't be hit twice.
			  */
			 boolean checkCollided(int x1, int y1) {
				 boolean flag=false;
				switch(phase) {
					case 1:
					case 2:
					case 3:
					case 4:
						switch(size)  {
							case 0:
								flag = inHitBox(x1, y1, x, y,    17, 30);
								break;
							case 1:
								flag = inHitBox(x1, y1, x, y, 21, 39);
								break; 
							case 2:
								flag = inHitBox(x1, y1, x, y, 26, 47);
								break;
							case 3:
								flag = inHitBox(x1, y1, x, y, 31, 57);
								break;
						}
						break;
				}
				if (flag) {
					phase = 20;
				}
				return flag;
			}
				
			 /**
			  * Here r1 and r2 are the full box width and height, halved around the centre. This
			  * differs from the other inHitBox methods, where r is a half-extent.
			  */
			 boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
				boolean flag = false;
				// With integer halving, size 0's 17 by 30 box accepts points within 8 px across
				// and 15 px up or down of (x2, y2).
				if ((x1 >= x2 - r1 / 2 )&&(x1 <= r1 / 2 + x2)
						&&(y1 >= y2 - r2 / 2 )&&(y1 <= r2 / 2 + y2)) {
								flag = true;
						}
				return flag;
			}		
			/**
			 * size = (y-166)/25, clamped to 0..3: y 166 gives 0, 191 gives 1 and 216 gives 2. y
			 * 240, where walking stops, still gives 2.
			 */
			void getSize(){
				size =  (y-166)/25; 
				if (size < 0 ) {size = 0; };if (size > 3) size = 3;
				return;
			}

			 /**
			  * The grenade starts 26 px above the soldier; the cooldown begins only if a grenade
			  * slot was free.
			  */
			 void jaculation() {
				if (gp.addGrenade(x, y - 26)){
					count = 0;
					phase = 4;
					state = 8;
				}
			}
			
		}
		
		/**
		 * 30 soldier slots kept packed: active soldiers fill slots 0..index-1, because creation
		 * appends at index and delSoldier closes the gap.
		 */
		class SoldierPool {
			Soldier[] soldier;
			int index = 0;
			GrenadePool gp;
			Random random;
			

			SoldierPool(GrenadePool gp) {
				this.gp = gp;
				random = new Random();
				soldier = new Soldier[30];
				for (int i = 0; i < 30; i++) {
					soldier[i] = new Soldier(gp,this);
				}
			}

			/**
			 * Walks from the last slot down. When a dying soldier at slot i removes itself, only
			 * the slots above i shift down, and those have already moved this tick, so none is
			 * skipped or moved twice.
			 */
			void move() {
				for (int i = soldier.length -1; i >= 0; i--) {
						soldier[i].move();
				}
			}

			 /**
			  * Appends at index and fails once all 30 slots are used; the carrier then keeps that
			  * soldier aboard and retries.
			  */
			 boolean creatSoldier(int x) {
				boolean flag = false;
				if (index  <= soldier.length - 1) {
					// In Java, % keeps the sign of nextInt, so the sideways speed is between -2
					// and 2, zero included.
					soldier[index].init(x, random.nextInt() % 3, index);
					index ++;
					flag = true;
				}
				return flag;
			}
			
			 /**
			  * Shifts slots n+1..29 down one, gives each moved soldier its new index, and puts a
			  * fresh idle soldier in slot 29. With soldiers in slots 0..4 (index 5), removing slot
			  * 1 moves the soldiers from 2, 3 and 4 to 1, 2 and 3 and leaves index at 4.
			  */
			 void delSoldier(int n) {
				for (int i = n ; i < 29 ;i ++) {
					soldier[i] = soldier[i + 1];
					soldier[i].index--;				
				}
				soldier[29] = new Soldier(gp,this);
				index -- ;
			}
			
			 /**
			  * Scans from slot 0 and stops at the first hit, so one shot kills at most one
			  * soldier.
			  */
			 boolean checkCollided(int x, int y) {
				boolean flag = false;
				for (int i = 0; i < 30; i++) {
					if (soldier[i].phase != 0) {
						flag = soldier[i].checkCollided(x, y);
					}
					if (flag) {
						i = 999;
					}
				}
				return flag;
			}
			
			boolean poolcheck() {
				for (int i = soldier.length - 1; i >= 0; i --) {
					if (soldier[i].phase != 0) {
						return false;
					}
				}
				return true;
			}
		}
		
		
		/**
		 * A boat that sails to a port column, lowers, unloads nine soldiers, rises again and sails
		 * off. state picks the boat image and hit boxes; phase is the stage. Its timer field is
		 * its own tick counter, unrelated to the view's Timer.
		 */
		class TroopCarrier {
			int x, y, soldierNo,state,seaRoute;
			int timer = 0;
			int phase = 0;
			int port,portx,life;

			TroopCarrierPool tPool;
			SoldierPool sPool;

			TroopCarrier(TroopCarrierPool tPool, SoldierPool sPool) {
				this.tPool = tPool;
				this.sPool = sPool;
			}

			/**
			 * Phase 2 waits 4 ticks then sets state 2, and phase 3 waits 6 more. Phase 4 lowers
			 * the boat 1 px a tick to y 161 and starts unloading as state 6. Once empty, phase 6
			 * rises to the route's starting y. Phase 7 then sails off, routes 0 and 2 leftwards
			 * and 1 and 3 rightwards.
			 */
			void move() {
				switch (phase) {
					case 0: ;break;
					case 1: sail(); break;
					case 2:
						if (timer < 3) {
							timer++;
						} else {
							phase = 3;
							state = 2;
							timer = 0;
						}
						break;
					case 3: {
							if (timer < 5) {
								timer++;
							} else {
								phase = 4; 
							}
						}
						break;
					case 4: {
								if (y >= 161) {
									phase = 5;
									state = 6;
									timer = 0;
								} else {
									y++;
								}
						}
						break;
					case 5:
						debarkation();
						break;
					case 6: {
						if (y <= 95 - seaRoute * 6 + 66 ) {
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
					} break;
					case 7: 
							
							// The carrier is freed once x leaves -30..510, just past the edge that
							// routes 1 and 3 started from at x=509.
							if (x < -30 || x > 510) {
								phase = 0;
							} else {
								switch (seaRoute) {
								case 0:
						        case 2:					
							        	state = 4;
							        	x-=1;
							        	break;
						        case 1:
						        case 3:
						        		state = 0;
						        		x+=1;
						        		break;
								}								
							}
					
				}
			}
			
			/**
			 * Routes 0 and 2 enter from x=-29 and routes 1 and 3 from x=509. Ports map routes 0,
			 * 1, 2, 3 to portx 100, 400, 200, 300. The water line y = 161-6*route gives 161, 155,
			 * 149 and 143.
			 */
			void init(int seaRoute) {
				this.seaRoute = seaRoute;
				switch(seaRoute){
				 case 0:x = -29;state = 0;port = 0;break;
				 case 1:x = 509;state = 4;port = 3;break;
				 case 2:x = -29;state = 0;port = 1;;break;
				 case 3:x = 509;state = 4;port = 2;break;
				}	
				portx=port*100+100;
				y = 95 - this.seaRoute * 6 + 66 ;
				phase = 1;
				soldierNo = 9;
				timer = 0;
			}
			
			 /**
			  * Moves 1 px a tick toward portx until within 2 px, then turns one frame (0 to 1 or 4
			  * to 5) and stops. Route 0 needs 127 ticks from -29 to reach 98.
			  */
			 void sail() {
				if (Math.abs(x - portx) > 2) {
					if(x>portx){x--;}
					else{x++;}
				} else {
					state ++;
					phase = 2;
				}
			}
			
			/**
			 * Every fourth tick one soldier goes ashore at x-14 plus 10*(soldierNo%3): the ninth
			 * to x-14, the eighth to x+6, the seventh to x-4. A full soldier pool just means
			 * another try later. After the last soldier the boat starts rising (phase 6, state 3).
			 */
			void debarkation(){
				
				if(timer >= 999) timer = 0; else timer++;
				if ((timer & 0x00000003) == 0) {
					if (sPool.creatSoldier( x  + (-14) + (soldierNo % 3) * 10 )) {
					soldierNo --;
					if (soldierNo == 0) {
						phase = 6;
						state = 3;
						timer = 0;
						}
					}
				}
			}
			 /**
			  * Each boat frame has two half-extent boxes. State 6, unloading, has none, so a
			  * carrier can't be hit while unloading. A hit leaves the carrier unchanged;
			  * Model.check only turns it into bullet phase 3.
			  */
			 boolean checkCollided(int x1, int y1) {
				boolean flag = false;
				switch (state) {
				case 0:if ( inHitBox(x1, y1, x-21, y-25+7,     5, 8) 
						  || inHitBox(x1, y1, x,   y-8,     25, 8)
						  )  { flag = true;} ;break;
				case 1:if (inHitBox(x1, y1, x-16, y-19+3,     7, 12) 
						  || inHitBox(x1, y1, x+5, y-11+0,     18, 10)
						  )  { flag = true;} ;break;
				case 2:if (inHitBox(x1, y1, x, y-18+7,     18, 11) 
						  || inHitBox(x1, y1, x+1, y-20-5 ,     7, 5)
						  )  { flag = true;} ;break;
				case 3:if (inHitBox(x1, y1, x+1, y-16+8,     17, 13) 
						  || inHitBox(x1, y1, x+1,y-20-5,     7, 5)
						  )  { flag = true;} ;break;
				case 4:if (inHitBox(x1, y1, x+16, y-19+3,     7, 12) 
						  || inHitBox(x1, y1, x-5, y-11+0,     18, 10)
						  )  { flag = true;} ;break;
				case 5:if ( inHitBox(x1, y1, x+21, y-25+7,     5, 8) 
						  || inHitBox(x1, y1, x, y-8,     25, 8)
						  )  { flag = true;} ;break;
				}
				return flag;
			}
			boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
				boolean flag = false;
				if ((Math.abs( x1 - x2 ) <= r1 )
						&&(Math.abs( y1 - y2 ) <= r2 )) {
								
								flag = true;
						} 

				return flag;
			}
		}

		/**
		 * Four carriers, one per route: slot i is always launched on route i.
		 */
		class TroopCarrierPool {
			TroopCarrier[] troopCarrier;		
			boolean[] b_port = new boolean[4],b_seaRoute = new boolean[4];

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

			boolean creatTroopCarrier() {
				boolean flag = false;
				for (int i = 0; i < 4; i++) {
					if (troopCarrier[i].phase == 0) {
						troopCarrier[i].init(i);
						flag = true;i=999;
					}
				}
				return flag;
			}
			
			 /**
			  * Scans from slot 3 down and stops at the first hit.
			  */
			 boolean checkCollided(int x, int y) {
				 boolean flag = false;
				 for (int i = troopCarrier.length - 1; i >= 0; i--) {
						
					 if (troopCarrier[i].phase != 0) {
						 flag = troopCarrier[i].checkCollided(x, y);
					 }
					 if (flag) {
						 i = -1;
					 }
				 }
				 return flag;
			 }
			 
			 boolean poolcheck() {
				 for (int i = 0; i < 4; i++) {
					 if (troopCarrier[i].phase != 0) {
						 return false;
					 }
				 }
				 return true;
				
			 }
			
		}
		
		
  /**
   * The single airplane, which descends, drops the bomb and climbs away. It takes 8 hits. life is
   * reset only when a pass starts after the plane was destroyed, so damage from a pass it survived
   * carries over to the next.
   */
  class Airplane {	
    	int x,y;
    	int phase;
    	int state;

    	int  life;
    	Bomb bomb;
	
	Airplane(Bomb bomb) {
		this.bomb  = bomb;
		this .life = 8;
		phase = 0;
	}

    	void init(int x) {
    		if (phase == 0) {
    			this.x = x; y = 0; state = 0; phase = 1;
    			if(life==0){life = 8;}
    		}
    	}
		/**
		 * Descends 1 px a tick. At y 101 it drops the bomb from there, then climbs 2 px a tick
		 * until y goes below 0. The frame is resized only while descending, so it climbs with
		 * frame 2.
		 */
		void move() {
			switch (phase) {
			case 0:	return;
			case 1: 
				getSize();
				if (y > 100) {
					phase = 2;
					bomb.init(x ,y);
				} else {
					y+=1;
				}
				break;
			case 2:
				if(y < 0 ){ 
					phase = 0;
				} else {
					y-= 2; 					
				}
				break;
			}
		}
		void getSize() {
			if (y < 40) {
				state = 0;
			} else if (y < 60) {
				state = 1;
			} else {
				state = 2;
			}
		}
		
		
		/**
		 * Returns 0 for a miss or an idle plane, 3 for a hit it survives, and 5 for the hit that
		 * brings life to 0, which also removes the plane at once. Each frame has a wide flat box
		 * and a narrow tall box around (x, y), both growing with the frame.
		 */
		int checkCollided(int  x1, int y1) {
			int flag = 0;
			if (phase == 0) {
				return flag;
			}
			boolean flag1 = false;
			switch (state) { 
			case 0: 
				if (inHitBox(x1, y1, x,y + 1, 16, 2)) {
					flag1 = true;} 
				else if (inHitBox(x1, y1, x, y,  3, 5))
				{ flag1 = true; }break;
			case 1: 
				if (inHitBox(x1, y1, x,y + 2, 32, 3)) {
					flag1 = true;} 
				else if (inHitBox(x1, y1, x, y+1,  5, 8))
				{ flag1 = true; }	break;	
			case 2: 
				if (inHitBox(x1, y1, x,y + 4, 49, 3)) {
					flag1 = true;} 
				else if (inHitBox(x1, y1, x, y + 2,  7, 12))
				{ flag1 = true; } break;
			}	
		if (flag1) {
			life --;
			if (life <= 0){
				flag = 5;phase = 0;
			} else
			{flag = 3;
			}
		}
		return flag;
		}
		
		boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
			boolean flag = false;
				if ((Math.abs( x1 - x2 ) <= r1 )
						&&(Math.abs( y1 - y2 ) <= r2 )) {
								flag = true;
						} 
				return flag;
		}
		
		
	}
		
		/**
		 * Four grenade slots filled by soldiers' throws; a throw fails while all four are active.
		 */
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
					if (grenade[i].phase == 0) continue;
					grenade[i].move();
				}
			}
			
			 boolean addGrenade(int x, int y) {
				boolean flag = false;
				for (int i = 0; i < 4; i++) {
					if (grenade[i].phase == 0) {
						grenade[i].init(x, y);flag = true; i = 999;
					}
				}	
				return flag;
			}
						
			boolean poolcheck() {
				for(int i = 0;i < 4;i++) {				
					if(grenade[i].phase != 0) {
						return false; 
					}
				}				
			 return true;	
		   }			

			 boolean inHitBox(int x1, int y1, int x2, int y2, int r1, int r2) {
				boolean flag = false;
				if ( (Math.abs( x1 - x2 ) <= r1 )
						&&(Math.abs( y1 - y2 ) <= r2 )) {
								flag = true;
						} 
				return flag;
			}		

			 /**
			  * Stops at the first hit; only grenades in phases 1 and 2 can register one.
			  */
			 boolean checkCollided(int x, int y) {
				boolean flag = false;
				for (int i = 0; i < 4; i++) {				
					if (grenade[i].phase != 0) {
						flag = grenade[i].checkCollided(x, y);
					}
					if (flag) {i =999;}
				}
				return flag;
			}			

		/**
		 * Phase 1 is a six-tick wind-up, 2 flight, 3 the ground blast after landing, 4 the blast
		 * after being shot, and 0 idle.
		 */
		class Grenade {
			int x,y;
			int state;
			int fallSpeed;
			int phase;
			int count = 0;

			void init(int x, int y) {
				this.x = x;
				this.y = y ;
				state = 0;
				phase = 1;
				count = 0;
				fallSpeed = 1;
			}
			
			/**
			 * In flight, state cycles through frames 1 to 3. y grows by fallSpeed/2 while
			 * fallSpeed rises each tick, so the drop speeds up by 1 px every two ticks. Passing y
			 * 318 costs the gun a life and ends the game when none are left.
			 */
			void move() {
				switch (phase) {
				case 1:	count ++;
						if (count > 5) {
							state = 1;
							phase = 2;
							count = 0;
						}
						break;
				case 2:	state = count % 3 + 1;
						count ++;
						// Drifts 2 px a tick toward x=88, the column where airplanes appear, then
						// swings within 2 px of it.
						if (x > 44*2) {x-= 2;} else {x+= 2;}
						if (y > 318) {
							phase = 3;
							state = 0;
							gun.life--;
							
							if (gun.life <= 0) {
								gamestate = 1; 
							}							
							return ;
						} else {
							y += (fallSpeed >> 1);
							fallSpeed ++;
						}
						break;
				case 3: if (state < 6) {
					state ++;} else {
						phase = 0; }
						break;
				case 4: if (state < 8) {
					state ++;} else {
						phase = 0;}
						break;
				}
				
			}
			
			 /**
			  * The boxes follow the frame in states 0 to 3; a hit starts the phase-4 blast and
			  * scores a grenade.
			  */
			 boolean checkCollided(int x1, int y1) {
				
				 boolean flag = false;
				 switch (phase) {
				 case 1:
				 case 2:
				 	switch (state) {
				 	case 0:
				 		if (inHitBox(x1, y1, x  + 3, y - 6, 5, 5)) {
				 				flag = true;
				 		} else {
				 			if ( inHitBox(x1, y1, x - 2, y + 4, 6, 7)){
				 				flag = true;
				 			}
				 		}
				 		break;
				 	case 1:
				 		if (inHitBox(x1, y1, x , y, 6, 7)) {
				 			flag = true;
				 		}
				 		break;
				 	case 2: 
				 		if (inHitBox(x1, y1, x  + 5, y - 8, 6, 8)) {
			 				flag = true;
				 		} else {
				 			if ( inHitBox(x1, y1, x - 4, y + 7, 8, 9)){
				 				flag = true;
				 			}	
				 		}
				 		break;
				 	case 3: 
				 		if (inHitBox(x1, y1, x  + 4, y - 7, 8, 9)) {
			 				flag = true;
				 		} else {
				 			if ( inHitBox(x1, y1, x - 5, y + 8, 6, 8)){
				 				flag = true;
				 			}	
				 		}
				 		break;
				 	}
				 }
				 if (flag ) {
					 phase = 4;
					 state = 0;
					 model.targetShot(3);
				 }
				 return flag;
			}
			
		}
		}	
		
	}
