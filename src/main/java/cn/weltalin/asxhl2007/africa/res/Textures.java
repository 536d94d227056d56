/*
 * Groups the game's images into texture atlases, one or more per screen or mode, and exposes each
 * image as a static field that other code reads directly. Each nested holder has a load that
 * creates its atlas, inserts every texture and then calls complete, and a release that calls
 * setUnloaded on that atlas. loadAll and releaseAll walk the same seven holders in the same order,
 * so both must be updated together when a holder is added. All state is static: a holder's texture
 * fields are null until its load has run, and each later load replaces them with new objects.
 */
package cn.weltalin.asxhl2007.africa.res;

import com.stickycoding.rokon.Texture;
import com.stickycoding.rokon.TextureAtlas;

/**
 * 资源管理器
 * 
 */
public class Textures {

	/**
	 * Only release below uses this field and nothing here assigns it, so release acts on it only
	 * if other code has stored an atlas in it.
	 */
	public static TextureAtlas atlas;	
	
	/**
	 * Empty, and loadAll does not call it; the nested holders' loads create every atlas.
	 */
	public static void load(){
		
	}
	
	/**
	 * Setting the field to null after setUnloaded makes a second call, or a call before any atlas
	 * was stored, skip setUnloaded.
	 */
	public static void release(){
		if(atlas != null){
			atlas.setUnloaded();
			atlas = null;
		}
	}
	
	/**
	 * Releases the top-level atlas and then every holder; a holder that was never loaded is passed
	 * over by its own null check.
	 */
	public static void releaseAll(){
		release();
		UI.release();
		Game.release();
		Game_C.release();
		PauseMenu.release();
		GameOverMenu.release();
		ScoreMenu.release();
		Tutorial.release();
	}
	
	/**
	 * Each holder's load builds fresh atlases and replaces its fields without calling setUnloaded
	 * on the previous atlases, so call releaseAll first when reloading.
	 */
	public static void loadAll(){
		UI.load();
		Game.load();
		Game_C.load();
		PauseMenu.load();
		GameOverMenu.load();
		ScoreMenu.load();
		Tutorial.load();
	}
	
	/**
	 * Textures for the menu screens, all packed into the single atlas built in load.
	 */
	public static final class UI {
		public static TextureAtlas atlas;
		
		public static Texture uiBG;
		public static Texture mainmenu;
		public static Texture logo;
		public static Texture droppage;
		public static Texture uiEather;
		public static Texture light;
		public static Texture btnXmas;
		public static Texture btnNormal;
		public static Texture btnBack;
		public static Texture btnOpenfeint;
		public static Texture btnAdvertising;
		
		/**
		 * Each insert both assigns the public field and adds that texture to the atlas; complete
		 * is called only after the last insert, the order every load here keeps.
		 */
		public static void load(){
			// 2048 * 1024
			atlas = new TextureAtlas(32, 2048, 1024);
			
			atlas.insert(uiBG = new Texture("ui/ui_bg.png"));
			atlas.insert(mainmenu = new Texture("ui/mainmenu.png", 1, 4));
			atlas.insert(logo = new Texture("ui/logo.png"));
			// Same image path and arguments as Game.atDroppage, but a separate Texture in this
			// atlas, so the menu can draw it while Game is not loaded.
			atlas.insert(droppage = new Texture("game/droppage.png", 4, 6));
			atlas.insert(uiEather = new Texture("ui/ui_eather.png"));
			atlas.insert(light = new Texture("ui/light.png"));
			atlas.insert(btnXmas = new Texture("ui/btn_xmasmode.png"));
			atlas.insert(btnNormal = new Texture("ui/btn_normalmode.png"));
			atlas.insert(btnBack = new Texture("ui/btn_back.png"));
			atlas.insert(btnOpenfeint = new Texture("ui/btn_openfeint.png"));
			atlas.insert(btnAdvertising = new Texture("ui/btn_advertising.png"));
			
			atlas.complete();
		}
		
		public static void release(){
			if(atlas != null){
				atlas.setUnloaded();
				atlas = null;
			}
		}
		
	}
	
	/**
	 * Play-time textures split over three atlases: backgrounds, ornaments and effects, and the
	 * actor, interface and effect sprites used during play.
	 */
	public static final class Game {

		public static TextureAtlas atlasBG;
		public static TextureAtlas atlasOrnament;
		public static TextureAtlas atlasGame;		

		public static Texture bsEarth;
		public static Texture bgDay;
		public static Texture bgDusk;
		public static Texture bgNight;
		public static Texture bsLight;
		public static Texture bsCloud;
		public static Texture sun;

		public static Texture boLine;
		public static Texture bo128;
		public static Texture boMonkey1;
		public static Texture boMonkey2;
		public static Texture bo64;
		public static Texture bo32;
		public static Texture combo;
		public static Texture comboNumber;
		public static Texture smokeRing;
		public static Texture bsWave;
		public static Texture bsLake;
		public static Texture bsVolcano;
		public static Texture boTree;
		public static Texture bsZebraRun;
		public static Texture bsZebraDrinkRight;
		public static Texture bsZebraDrinkLeft;
		public static Texture boBoy;
		public static Texture boWaterfall;
		public static Texture boFire;
		public static Texture boStar;
		
		public static Texture atActor;
		public static Texture atDroppage;
		public static Texture stardust;
		public static Texture blaze;
		public static Texture bsStone;
		public static Texture atNumbers;
		public static Texture timeBG;
		public static Texture timeFG;
		public static Texture timeFGF;
		public static Texture cullet;
		public static Texture shake;
		public static Texture star;
		public static Texture pause;
		public static Texture hert;
		public static Texture lightBeam;
		
		public static void load(){
			//游戏专用
			// 2048 * 1024
			atlasBG = new TextureAtlas(16,1024 ,2048);
			// 1024 * 1024
			atlasOrnament = new TextureAtlas(32, 1024, 1024);
			// 2048 * 1024
			atlasGame = new TextureAtlas(32, 1024, 2048);

			// ------------------背景---------------------
			atlasBG.insert(bsEarth = new Texture("gameBG/earth.png"));
			atlasBG.insert(bgDay = new Texture("gameBG/day.png"));
			atlasBG.insert(bgDusk = new Texture("gameBG/dusk.png"));
			atlasBG.insert(bgNight = new Texture("gameBG/night.png"));
			atlasBG.insert(bsLight = new Texture("gameBG/light.png"));
			atlasBG.insert(bsCloud = new Texture("gameBG/cloud.png"));
			atlasBG.insert(sun = new Texture("gameBG/sun.png"));

			// -----------------装饰物资源-----------------
			atlasOrnament.insert(boLine = new Texture("gameBG/ornament/line.png", 2, 1));
			atlasOrnament.insert(bo128 = new Texture("gameBG/ornament/ornaments1.png", 6, 1));
			atlasOrnament.insert(boMonkey1 = new Texture("gameBG/ornament/monkey1.png", 3, 2));
			atlasOrnament.insert(boMonkey2 = new Texture("gameBG/ornament/monkey2.png", 2, 2));
			atlasOrnament.insert(bo64 = new Texture("gameBG/ornament/ornaments2.png", 4, 2));
			atlasOrnament.insert(bo32 = new Texture("gameBG/ornament/ornaments3.png", 4, 2));			
			atlasOrnament.insert(combo = new Texture("game/combo.png"));
			atlasOrnament.insert(comboNumber = new Texture("game/combo_numbers.png", 5, 2));
			atlasOrnament.insert(smokeRing = new Texture("game/smokeRing.png"));
			atlasOrnament.insert(bsWave = new Texture("gameBG/ornament/wave.png",1,5));	
			atlasOrnament.insert(bsLake = new Texture("gameBG/ornament/lake.png"));
			atlasOrnament.insert(bsVolcano = new Texture("gameBG/ornament/volcano.png", 2, 2));
			atlasOrnament.insert(boTree = new Texture("gameBG/ornament/tree.png", 2, 5));
			atlasOrnament.insert(bsZebraRun = new Texture("gameBG/ornament/zebraRun.png",2,2));
			atlasOrnament.insert(bsZebraDrinkRight = new Texture("gameBG/ornament/zebraDrinkRight.png",2,2));
			atlasOrnament.insert(bsZebraDrinkLeft = new Texture("gameBG/ornament/zebraDrinkLeft.png",2,2));
			atlasOrnament.insert(boBoy = new Texture("gameBG/ornament/boy.png",5,2));
			atlasOrnament.insert(boWaterfall = new Texture("gameBG/ornament/waterfall.png",3,1));
			atlasOrnament.insert(boFire = new Texture("gameBG/ornament/fire.png",3,2));
			atlasOrnament.insert(boStar = new Texture("gameBG/ornament/star_twinkle.png"));
			
			// --------------------游戏资源----------------
			atlasGame.insert(atActor = new Texture("game/actor.png", 4, 12));
			atlasGame.insert(atDroppage = new Texture("game/droppage.png", 4, 6));
			atlasGame.insert(stardust = new Texture("game/stardust.png", 4, 2));
			atlasGame.insert(blaze = new Texture("game/blaze.png", 4, 2));
			atlasGame.insert(bsStone = new Texture("game/stone.png", 3, 1));
			atlasGame.insert(atNumbers = new Texture("game/numbers.png", 5, 2));
			atlasGame.insert(timeBG = new Texture("game/timeBarBG.png"));
			atlasGame.insert(timeFG = new Texture("game/timeBarFG.png"));
			atlasGame.insert(timeFGF = new Texture("game/timeBarFGFull.png"));
			atlasGame.insert(cullet = new Texture("game/cullet.png", 4, 4));
			atlasGame.insert(shake = new Texture("game/shake.png"));
			atlasGame.insert(star = new Texture("game/star.png", 2, 2));	
			atlasGame.insert(pause = new Texture("game/btn_pause.png"));	
			atlasGame.insert(hert = new Texture("game/hp.png"));	
			atlasGame.insert(lightBeam = new Texture("game/lightBeam.png",6,3));
			
			// The three atlases are completed only after every insert into any of them has run.
			atlasBG.complete();
			atlasOrnament.complete();
			atlasGame.complete();
		}
		
		/**
		 * Unlike most holders, this release leaves the three atlas fields pointing at the atlases
		 * it unloaded, so a second call runs setUnloaded on them again.
		 */
		public static void release(){
			if(atlasBG != null){
				atlasBG.setUnloaded();
			}
			if(atlasOrnament != null){
				atlasOrnament.setUnloaded();
			}
			if(atlasGame != null){
				atlasGame.setUnloaded();
			}
		}
	}

	/**
	 * Second set of actor, stone, droppage and snow textures kept in its own atlas; the atlas
	 * field is private, so only load and release here can reach it.
	 */
	public static final class Game_C {

		private static TextureAtlas atlasGame;
		
		public static Texture chris_bg;
		public static Texture atActor_c;
		public static Texture atDroppage_c;
		public static Texture bsStone_c;	
		public static Texture snow1;		
		public static Texture snow2;			
		public static Texture snowman;		
		public static Texture snowman_bonus;		
	
		public static void load(){
			//游戏专用		
			// 2048 * 1024
			atlasGame = new TextureAtlas(32, 1024, 2048);

			// --------------------游戏资源----------------
			atlasGame.insert(atActor_c = new Texture("game/actor_c.png", 4, 12));
			atlasGame.insert(chris_bg = new Texture("gameBG/chris_bg.png"));
			atlasGame.insert(bsStone_c = new Texture("game/stone_c.png", 3, 1));
			atlasGame.insert(snowman = new Texture("game/snowman.png", 2, 2));
			atlasGame.insert(snowman_bonus = new Texture("game/sonwman_bonus.png", 2, 2));
			atlasGame.insert(snow1 = new Texture("game/snow1.png"));
			atlasGame.insert(snow2 = new Texture("game/snow2.png"));
			atlasGame.insert(atDroppage_c = new Texture("game/droppage_c.png", 4, 6));
						
			atlasGame.complete();
		}
		
		/**
		 * As in Game, the atlas field keeps its reference after setUnloaded.
		 */
		public static void release(){
			if(atlasGame != null){
				atlasGame.setUnloaded();
			}
		}
	}
	
	/**
	 * Background and menu strip for the pause screen, in one atlas.
	 */
	public static final class PauseMenu {
		public static TextureAtlas atlas;
		
		public static Texture pauseBG;
		public static Texture menu;
		
		public static void load() {
			atlas = new TextureAtlas(32, 1024, 1024);

			atlas.insert(pauseBG = new Texture("ui/pausemenu_bg.png"));
			atlas.insert(menu = new Texture("ui/pausemenu.png", 1, 3));
			
			atlas.complete();
		}

		public static void release(){
			if(atlas != null){
				atlas.setUnloaded();
				atlas = null;
			}
		}
	}
	
	/**
	 * Textures for the game-over screen, including the score digits and a name field background.
	 */
	public static final class GameOverMenu {
		public static TextureAtlas atlas;
		
		public static Texture bg;
		public static Texture title;
		public static Texture label;
		public static Texture btn;
		public static Texture number;
		public static Texture nameBorder;
		            
		public static void load(){
			atlas = new TextureAtlas(16, 1024, 1024);
			
			// menu_bg.png is also inserted by ScoreMenu and Tutorial; each holder creates its own
			// Texture for it, so the three screens load independently.
			atlas.insert(bg = new Texture("ui/menu_bg.png"));
			atlas.insert(title = new Texture("ui/gameover_title.png"));
			atlas.insert(label = new Texture("ui/gameover_label.png", 1, 5));
			atlas.insert(btn = new Texture("ui/gameover_btn.png", 1, 3));
			// The same score_number.png with the same arguments is inserted into ScoreMenu's atlas
			// as a separate Texture.
			atlas.insert(number = new Texture("ui/score_number.png", 10, 1));
			atlas.insert(nameBorder = new Texture("ui/edittext_bg.png"));
			
			atlas.complete();
		}
		
		public static void release(){
			if(atlas != null){
				atlas.setUnloaded();
				atlas = null;
			}
		}		
	}
	
	/**
	 * Textures for the score screen; it shares several image paths with GameOverMenu and Tutorial
	 * but builds its own atlas.
	 */
	public static final class ScoreMenu {
		public static TextureAtlas atlas;
		
		public static Texture bg;
		public static Texture rankBg;
		public static Texture btnScore;
		public static Texture btnSwitch;
		public static Texture label;
		public static Texture lblRank;
		public static Texture lblScoreCombo;
		public static Texture lblName;
		public static Texture number;
		public static Texture btnBack1;
 
		public static void load(){
			atlas = new TextureAtlas(16, 1024, 1024);
			
			atlas.insert(bg = new Texture("ui/menu_bg.png"));
			atlas.insert(rankBg = new Texture("ui/scoremenu/rank.png"));
			atlas.insert(btnScore = new Texture("ui/scoremenu/btn_score.png", 1, 3));
			atlas.insert(btnSwitch = new Texture("ui/scoremenu/btn_switch.png", 1, 2));
			atlas.insert(label = new Texture("ui/scoremenu/label.png", 1, 4));
			atlas.insert(lblRank = new Texture("ui/scoremenu/lbl_rank.png", 1, 2));
			atlas.insert(lblScoreCombo = new Texture("ui/scoremenu/lbl_score_combo.png", 1, 2));
			atlas.insert(lblName = new Texture("ui/scoremenu/score_name.png"));
			atlas.insert(number = new Texture("ui/score_number.png", 10, 1));
			// Reuses the tutorial button image, so this screen's back button works without
			// Tutorial being loaded.
			atlas.insert(btnBack1 = new Texture("ui/tutorial/button.png", 1, 3));
			
			atlas.complete();
		}
		
		public static void release(){
			if(atlas != null){
				atlas.setUnloaded();
				atlas = null;
			}
		}
	}
		
	/**
	 * Tutorial pages and their navigation controls, in one atlas.
	 */
	public static final class Tutorial {
		public static TextureAtlas atlas;
		
		public static Texture bg;
		public static Texture[] pic;
		public static Texture btn;
		public static Texture pageUp;
		public static Texture pageDown;
		            
		public static void load(){
			atlas = new TextureAtlas(16, 1024, 2048);
			
			atlas.insert(bg = new Texture("ui/menu_bg.png"));
			// A new five-slot array is made on each load and filled in index order, tut1 into slot
			// 0 through tut5 into slot 4; code paging through it should bound its index by
			// pic.length rather than a fixed count.
			pic = new Texture[5];
			atlas.insert(pic[0] = new Texture("ui/tutorial/tut1.png"));
			atlas.insert(pic[1] = new Texture("ui/tutorial/tut2.png"));
			atlas.insert(pic[2] = new Texture("ui/tutorial/tut3.png"));
			atlas.insert(pic[3] = new Texture("ui/tutorial/tut4.png"));
			atlas.insert(pic[4] = new Texture("ui/tutorial/tut5.png"));			
			atlas.insert(btn = new Texture("ui/tutorial/button.png", 1, 3));
			atlas.insert(pageUp = new Texture("ui/tutorial/page_up.png"));
			atlas.insert(pageDown = new Texture("ui/tutorial/page_down.png"));
			
			atlas.complete();
		}
		
		/**
		 * Same pattern as the other holders: a call before load or a repeated call finds the field
		 * null and does nothing.
		 */
		public static void release(){
			if(atlas != null){
				atlas.setUnloaded();
				atlas = null;
			}
		}		
	}
}
