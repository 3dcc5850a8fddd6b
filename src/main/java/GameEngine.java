/*
 * Central game state and per-frame driver. Nearly every field is static, so the canvas, scripts,
 * battle and sprites all share one set of catalogs, three byte-table bags, the party and the map
 * sprites. The catalogs hold equipment, items, raw materials, formulas and skills read from .dat
 * resources. initGame loads a map one step per call and returns false until its last step reports
 * true; runGame and drawGame then do one frame of update and drawing, and keys arrive through
 * ctrlPlay and ctrlReleased. Encounters start from the bomb patrols in moveBomb or from enemies
 * queued with addEnemy, and both paths switch to ST_INITBATTLE. After that, initBattle saves the
 * player's spot into playX/playY/playDir, which initSpirateXY later reapplies. Battle skill
 * animations step a shared skillTime counter, while a race driven by runx, a throwing duel on map
 * 73, a sequence around sprite 3 and a tutorial stepped by teachIndex all run inside the same
 * loop.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Engine whose constructor publishes itself in me and replaces the static map, battle and eft
 * objects; because those are static, building a second engine would swap them out for every static
 * caller as well.
 */
public final class GameEngine {
	/**
	 * Shared handles assigned in the constructor. Static helpers such as getTonic, getMat, getEqu
	 * and getMoney reach the canvas through this field, so they need an engine to have been built
	 * first or the first message call fails on a null canvas.
	 */
	static MyGameCanvas canvas;
	static Battle battle;
	public static GameEngine me;
	
	// Item Data
	public static Equipment[] equip;
	/**
	 * Catalogs filled by initItem, initRaw, initFormula and initSkill, alongside equip from
	 * initEquipment. Bag rows and formula data store indices into these arrays, so an id kept in a
	 * bag row's [2] must stay below the length of the matching catalog.
	 */
	public static Item[] item;
	public static Raw[] raw;
	public static Formula[] formula;
	static Skill[] sk;
	
	/**
	 * Effect list shared by skillEvent, drawBee, moveBomb, the yujian switches and ShowStar;
	 * free() empties its EffectV vector when a map is unloaded.
	 */
	static Effect eft;

	/**
	 * Sprites of the current map, replaced as a whole by initSprite. spriteIndex selects the one
	 * the keys drive, but several routines index fixed slots directly (0 in moveBomb and the
	 * yujian switches, 1 in the race and throw game, 3 in runWeiXing and type-1 bombs), so maps
	 * that use them need that many sprites.
	 */
	static GameSprite[] sprite;

	public static GameMap map;
	/**
	 * One shared generator behind nextInt, getRandom and random; it is created without a seed.
	 */
	static Random rnd = new Random();
	public static byte spriteIndex;
	/**
	 * Script rank passed to Script.loadScript in initGame step 20 when isChangMap is set.
	 * setRankEnd writes it, and step 38 compares it with 5 to start runWeiXing and with 10 to mark
	 * the race over.
	 */
	static byte gameRank = 5;
	public static boolean gameFinish = false;
	
	/**
	 * Player gold. getMoney adds signed amounts with no lower bound, moveBomb adds 10 per bomb
	 * destroyed while isYuJian is set, and crafting checks compare it against 300 per batch.
	 * allInit sets it to 0 for a new game.
	 */
	public static int money = 200;

	/**
	 * Row count of each bag. addNewItem, addItem and canAddData compare getEmpty's result with it,
	 * so it must equal the first dimension of every bag table; allInit rebuilds all three tables
	 * from it.
	 */
	static byte bagMax = 36; 
	/**
	 * addItem stops adding to a row once its count reaches this value and moves on to the next row
	 * that can take the unit.
	 */
	static final byte REPEATMAX = 99; // 叠加最大数量
	/**
	 * A row whose count [0] is 0 is empty for getEmpty. removeData keeps the live rows packed at
	 * the top, so empty rows collect at the end, and addItem relies on that when it picks the
	 * first usable row.
	 */
	public static byte[][] tonicBagData = new byte[bagMax][3]; 
	//	[][0] 药品数量		[][1] 道具类型		[][2] 编号
	public static byte[][] equBagData = new byte[bagMax][12]; 
	//	[][0] 数量		[][1] 类型		[][2] 编号
	//	[][3]~[][5] 属性浮动值
	//	[][6] 洞1		[][7] 洞1值
	//	[][8] 洞2		[][9] 洞2值
	//	[][10] 洞3		[][11] 洞3值
	public static byte[][] matBagData = new byte[bagMax][3]; 
	//	[][0] 数量		[][1] 道具类型		[][2] 编号
	
	// formula data
	public static byte[] formula1;
	/**
	 * Learned formula ids: formula1 for type 0, formula2 for any other type. Both are null until
	 * the first formula is learned. getformula appends with addData1, and checkFormula treats null
	 * as nothing learned.
	 */
	public static byte[] formula2;
	// Role Data
	public static Fighter[] role;
	/**
	 * initRole builds exactly this many fighters and upDataRoleVaule loops up to it, so role
	 * always has ROLEMAX entries; allInit's stat table also has one row per role.
	 */
	public static final byte ROLEMAX = 3;
	/**
	 * Indices into role for the fighters in the party. Its length picks the enemy-count range in
	 * getEnemyTeamLen, it is handed to battle.initBattle, and getEveryLevel divides by its length,
	 * so it must never be empty.
	 */
	public static byte[] roleTeam = { 0 };
	/**
	 * Enemy ids for the next battle, filled either by getEnemyTeam from map.enemys or by toBattle
	 * from the addEnemy queue, and passed to battle.initBattle.
	 */
	public static byte[] enemyTeam;
	public static byte roleIndex = 0; 
	static int injueTime;
	static boolean isBattle;
	/**
	 * When false, drawGame paints a flat colour over the screen instead of the map; initGame step
	 * 10 turns it back on.
	 */
	static boolean isShowGame = true;
	
	//bag Data index
	public static final byte 
	B_数量= 0,
	B_类型= 1,
	B_编号= 2;
	
	//bag type
	public static final byte
	BT_装备 = 0,
	BT_道具 = 1,
	BT_材料 = 2;

	// 构造函数
	public GameEngine() {
		// Published before the collaborators below are created, so GameEngine.me already points at
		// this engine while they are constructed.
		me = this;
		canvas = MyGameCanvas.me;
		// When GameMap.isMoto is set, the map viewport height is fixed at 176 instead of the
		// canvas height; the width always follows the canvas.
		if (GameMap.isMoto) {
			map = new GameMap(this, MyGameCanvas.SCREEN_WIDTH, 176);
		} else {
			map = new GameMap(this, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
		}
		battle = new Battle(this);
		eft = new Effect(this);
	}

	public static void getTaskTxt() {
	}

	/**
	 * Sets the finished flag and switches the canvas to ST_PASS_EFFECT; initGame step 10 and
	 * allInit clear the flag again.
	 */
	public static void setGameFinish() {
		MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
		gameFinish = true;
	}

	/**
	 * Key releases always go to the current player sprite, including during the race and the throw
	 * game.
	 */
	public void ctrlReleased(int keyCode) {
		sprite[spriteIndex].ctrlRelease();
	}

	/**
	 * Routes a key press. While the race is running (pao is 3 and isRunOver is false), keys feed
	 * ctrlRunRun. On map 73 they go to the throw game. Otherwise the player sprite handles them.
	 */
	public void ctrlPlay(int keyCode) {
		if (pao==3&&!isRunOver) {
			ctrlRunRun(keyCode);
			
		} else {
			if (map.mapID==73) {
				ctrlThrowGame(keyCode);
			} else {
				sprite[spriteIndex].ctrl(keyCode);
			}
		}
	}

	/**
	 * Returns the index of the first sprite other than the player that is visible, has isPass
	 * false and whose ax/ay equal (x, y). Returns -1 when none matches, when the map has only one
	 * sprite, or while Script.isUserCtrl is false.
	 */
	public int hitSprite(int x, int y) {
		if (sprite.length > 1 && Script.isUserCtrl) {
			for (int i = 0; i < sprite.length; i++) {
				if (i != spriteIndex && sprite[i].visible
						&& (sprite[i].isPass == false)) {
					if (x == sprite[i].ax && y == sprite[i].ay) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Saved player position and facing, where -1 means nothing is saved. setPlayXY fills them:
	 * initBattle stores the pre-battle spot, and weiXingOver stores a target spot. initSpirateXY
	 * applies them in initGame step 25, and allInit clears them back to -1.
	 */
	static short playX = -1;
	static short playY = -1;
	static short playDir = -1;
	static boolean isVisible;
	static boolean stopBomb;
	final static byte HV = 8;
	/**
	 * Set by setRankEnd so that initGame step 20 loads the script for gameRank; steps 20 and 35
	 * clear it.
	 */
	static boolean isChangMap;
	static boolean isScreenFlash;

	/**
	 * Does nothing unless x, y and direction have all been saved. Otherwise it moves the player
	 * sprite there, copies playDir into all four direction fields so the sprite both faces and
	 * moves that way, restores visibility and then calls setAXY.
	 */
	public void initSpirateXY() {

		if (playX == -1
				|| playY == -1
				|| playDir == -1) {
			return;
		}
		sprite[spriteIndex].x = playX;
		sprite[spriteIndex].y = playY;
		sprite[spriteIndex].nextFaceDir = sprite[spriteIndex].faceDir = sprite[spriteIndex].dir = sprite[spriteIndex].nextDir = playDir;
		sprite[spriteIndex].visible = isVisible;
		sprite[spriteIndex].setAXY();
	}

	/**
	 * Values are narrowed to short. They stay in effect for every later initGame until they are
	 * overwritten or allInit resets them to -1.
	 */
	public static void setPlayXY(int x, int y, int dir, boolean vi) {
		playX = (short) x;
		playY = (short) y;
		playDir = (short) dir;
		isVisible = vi;
	}

	/**
	 * The old array is dropped first, so an empty vector leaves sprite null after printing the
	 * message; moveSprite and drawSprite skip a null array. copyInto needs an array at least
	 * v.size() long, which the allocation guarantees.
	 */
	public static void initSprite(Vector v) {
		sprite = null;
		if (v.size() == 0) {
			System.out.println("Load npc Data Fail");
			return;
		}
		sprite = new GameSprite[v.size()];
		v.copyInto(sprite);
	}

	/**
	 * Runs every sprite once per frame in array order.
	 */
	public void moveSprite() {
		if (sprite != null) {
			for (int i = 0; i < sprite.length; i++) {
				sprite[i].run();
			}
		}
	}

	/**
	 * Calls paint on every sprite in array order; g is not passed on to them.
	 */
	public void drawSprite(Graphics g) {
		if (sprite != null) {
			for (int i = 0; i < sprite.length; i++) {
				sprite[i].paint();
			}
		}
	}
	
	/**
	 * Starts a field encounter. It rolls enemyTeam, stops the player sprite, allows escape, sets
	 * canLose false and curBattleEvent to -1 so no scripted event is attached, and unpauses
	 * battles. It then switches to ST_INITBATTLE and starts music 4 with loop argument -1.
	 */
	public void bomb() {
		getEnemyTeam();
		sprite[spriteIndex].setStates(GameSprite.ST_STOP);
		Battle.canEscape = true;
		Battle.canLose = false;
		Battle.curBattleEvent = -1;
		Battle.stopBattle = false;
		MyGameCanvas.setST(MyGameCanvas.ST_INITBATTLE);
		canvas.soundPlayer.playmusic(4, -1);
	}
	
	/**
	 * Each slot gets an entry of map.enemys picked by nextInt(length - 1). Because nextInt is
	 * inclusive, every index from 0 to length - 1 can come up: with three ids, nextInt(2) gives 0,
	 * 1 or 2. map.enemys must not be empty.
	 */
	void getEnemyTeam() { 
		enemyTeam = null;
		enemyTeam = new byte[getEnemyTeamLen()];
		for (int i = 0; i < enemyTeam.length; i++) {
			enemyTeam[i] = map.enemys[nextInt(map.enemys.length - 1)];
		}
	}
	
	/**
	 * Forces a single enemy while role 0 is below level 4, or when script var 46 is 1 and var 50
	 * is 0 (&& binds tighter than ||). Otherwise the count grows with party size, with both bounds
	 * inclusive: one member gives 1-2, two give 2-3, three give 4-5. Any other party size falls
	 * through to nextInt(4)+1, which is 1-5.
	 */
	int getEnemyTeamLen() {
		if (role[0].level<4||Script.scriptVar[46]==1&&Script.scriptVar[50]==0) {
			return 1;
		}
		switch (roleTeam.length) {
		case 1:
			return nextInt(1,2);
		case 2:
			return nextInt(2,3);
		case 3:
			return nextInt(4,5);
		}
		return nextInt(4)+1;
	}
	
	/**
	 * screenShake runs first so every layer drawn this frame uses the shaken GameMap.setOffY. The
	 * interface, bombs, opening flash and overlay effects are issued after the sprites and the
	 * map.
	 */
	public void drawGame(Graphics g) {
		screenShake();
		drawSprite(g);
		
		if (isShowGame) {
			map.setMap(g);
		} else {
			drawColorScreenBG(0,10);
		}
		drawInterFace(g, GameMap.setOffX, GameMap.setOffY);
		drawBomb();
		if (isScreenFlash) {
			canvas.drawOpenEft();
		}
		drawKaTon();
	}
	
	/**
	 * Draws the optional overlays selected by static flags: the follower scene, the race gauge
	 * while the race runs, drifting clouds when isDrawWu is set, or the canvas feng effect when
	 * isFeng is 0. It also draws the throw game on map 73 and the sparkles at starX/starY when
	 * isShowStar is set.
	 */
	void drawKaTon() {
		if (runWeiXing) {
			drawWeiXing();
		}
		if (pao==3&&!isRunOver) {
			drawRun();
		}
		
		if (isDrawWu) {
			drawStar();
		} else if (isFeng==0) {
			canvas.drawProtechny(GameMap.setOffX-60, GameMap.setOffY+50, canvas.feng);
		}
		if (map.mapID == 73) {
			drawThrowGame();
		}
		
		if (isShowStar) {
			ShowStar();
		}
		
	}
	
	/**
	 * Adds num units of item type to tonicBagData and reports it through canvas.setInfo when
	 * isInfo is set, otherwise through ToAside. Ids 62 and above get the 配方 suffix in the message.
	 * num is narrowed to a byte, and addItem stores one unit per pass, so any unit that finds no
	 * usable row is not stored.
	 */
	public static void getTonic(int type, int num, boolean isInfo) {
		addItem(new byte[]{(byte)num,BT_道具,(byte)type}, tonicBagData);
		if (isInfo) {
			canvas.setInfo(new String[]{"得到"+item[type].name+(type>=62?"-配方":"")+"X"+num});
		} else {
			canvas.ToAside(new String[]{"得到"+item[type].name+(type>=62?"-配方":"")+"X"+num});
		}
	}
	
	/**
	 * Same as getTonic, but for raw materials: the units go into matBagData and the message takes
	 * its name from the raw catalog.
	 */
	public static void getMat(int type, int num, boolean isInfo) {
		addItem(new byte[]{(byte)num,BT_材料,(byte)type}, matBagData);
		if (isInfo) {
			canvas.setInfo(new String[]{"得到"+raw[type].name+"X"+num});
		} else {
			canvas.ToAside(new String[]{"得到"+raw[type].name+"X"+num});
		}
	}
	
	/**
	 * Builds a 12-byte equipment row: count 1, type BT_装备, catalog id, three signed random stat
	 * offsets, and three hole pairs that start at -1, meaning no hole. The number of holes comes
	 * from getHoleNum when totalHoles is 0, otherwise from the caller. The row is added whole and
	 * the gain is reported like getTonic.
	 */
	public static void getEqu(int type, int totalHoles, boolean isInfo) {
		// Each offset is nextInt(range), from 0 to range, with a sign set by nextInt(9) < 5, which
		// holds for 5 of its 10 outcomes. A range of 0 always gives 0, and a range of 3 can give
		// any value from -3 to 3. Results outside -128..127 would wrap in the byte cast.
		byte q1=(byte)(equip[type].rndRange1==0?0:nextInt(equip[type].rndRange1)*(nextInt(9)<5?1:-1));
		byte q2=(byte)(equip[type].rndRange2==0?0:nextInt(equip[type].rndRange2)*(nextInt(9)<5?1:-1));
		byte q3=(byte)(equip[type].rndRange3==0?0:nextInt(equip[type].rndRange3)*(nextInt(9)<5?1:-1));
		byte[] addData=new byte[]{1,BT_装备,(byte)type,q1,q2,q3,-1,0,
				-1,0,-1,0};
		int holeNum;
		if (totalHoles==0) {
			holeNum=getHoleNum();
		} else {
			holeNum=totalHoles;
		}
		if (holeNum>0) {
			// Opened holes get id 0, which getEquipInfo lists as an empty hole. Holes left at -1
			// end its hole loop.
			for (int i = 6; i < holeNum*2+6; i+=2) {
				addData[i]=0;
			}
			// each hole takes a pair: stamp id, stamp level
			for (int i = 6; i < Math.min(holeNum,getFullHoleNum(holeNum))*2+6;) {
				// The loop bound is evaluated again on every pass, so a fresh getFullHoleNum roll
				// decides each time whether the next hole is filled. The min keeps the count
				// within holeNum. With holeNum 2, the first hole needs a roll of at least 1 and
				// the second a roll of at least 2; a filled hole gets an id from 32 to 44 and a
				// getHoleVaule level.
				addData[i]=(byte)nextInt(32,44);
				addData[i+1]=getHoleVaule();
				i+=2;
			}
		}
		addItem(addData, equBagData);
		if (isInfo) {
			canvas.setInfo(new String[]{"得到"+equip[type].name+"X1"});
		} else {
			canvas.ToAside(new String[]{"得到"+equip[type].name+"X1"});
		}
	}
	
	/**
	 * Returns the negation of Tools.percent(percent), so the helpers below continue counting only
	 * while that roll succeeds.
	 */
	static boolean isEnemyHole(int percent) {
		if (Tools.percent(percent)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Counts consecutive successful Tools.percent(10) rolls, stopping at the first failure or
	 * after totalNum + 1 successes, so the result lies between 0 and totalNum + 1.
	 */
	static byte getFullHoleNum(int totalNum) {
		byte num=0;
		for (int i = 0; i < totalNum+1; i++) {
			if (isEnemyHole(10)) {
				return num;
			}
			num++;
		}
		return num;
	}
	
	/**
	 * Starts at 1 and adds one for each consecutive successful Tools.percent(30) roll, so it
	 * returns 1 on an immediate failure and at most 9 after eight successes.
	 */
	static byte getHoleVaule() {
		byte num=1;
		for (int i = 0; i < 8; i++) {
			if (isEnemyHole(30)) {
				return num;
			}
			num++;
		}
		return num;
	}
	
	/**
	 * Returns 0 to 3, adding one for each consecutive successful Tools.percent(30) roll.
	 */
	static byte getHoleNum() {
		byte num=0;
		for (int i = 0; i < 3; i++) {
			if (isEnemyHole(30)) {
				return num;
			}
			num++;
		}
		return num;
	}
	
	/**
	 * Overload that always reports the gain through ToAside.
	 */
	public static void getTonic(int type, int num) {
		addItem(new byte[]{(byte)num,BT_道具,(byte)type}, tonicBagData);
		canvas.ToAside(new String[]{"得到"+item[type].name+(type>=62?"-配方":"")+"X"+num});
	}
	
	/**
	 * Overload that always reports the gain through ToAside.
	 */
	public static void getMat(int type, int num) {
		addItem(new byte[]{(byte)num,BT_材料,(byte)type}, matBagData);
		canvas.ToAside(new String[]{"得到"+raw[type].name+"X"+num});
	}
	
	/**
	 * Appends the skill only when checkSkill finds it absent, so granting the same skill twice
	 * keeps a single copy. addData1 returns a new array, which is stored back on the fighter.
	 */
	public static void getSkill(Fighter r,int skillIndex) {
		if (checkSkill(r,skillIndex)) {
			r.skillData=GameEngine.addData1(r.skillData, (byte)skillIndex);
		}
	}
	/**
	 * Teaches a formula of type 0 or 1. It records the id, shows the learned message and consumes
	 * one unit from tonicBagData at canvas.itemIndex; if that empties the row, removeItem returns
	 * the canvas to ST_BAG. Any other type passes the check but changes nothing. The item
	 * parameter shadows the static item catalog here.
	 */
	public void getformula(byte type, int formulaindex,Item item) {
		if (checkFormula(formulaindex,type)) {
			switch (type) {
			case 0:
				formula1=GameEngine.addData1(formula1, (byte)formulaindex);
				canvas.setInfo(new String[]{"学会配方【"+item.name+"】"});
				removeItem(tonicBagData, canvas.itemIndex, 1, MyGameCanvas.ST_BAG, true);
				break;

			case 1:
				formula2=GameEngine.addData1(formula2, (byte)formulaindex);
				canvas.setInfo(new String[]{"学会配方【"+item.name+"】"});
				removeItem(tonicBagData, canvas.itemIndex, 1, MyGameCanvas.ST_BAG, true);
				break;
			}
			
		} else {
			canvas.setInfo(new String[]{"你已经学会这个配方"});
		}
	}
	
	/**
	 * Returns true when the id is not yet learned: type 0 searches formula1, any other type
	 * searches formula2, and a null list counts as empty.
	 */
	public static boolean checkFormula(int formulaIndex,byte type) {
		byte[] data=type==0?formula1:formula2;
		if (data==null) {
			return true;
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i]==formulaIndex) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true when the fighter does not yet have skillIndex; a null skill list counts as
	 * empty.
	 */
	public static boolean checkSkill(Fighter f,int skillIndex) {
		if (f.skillData==null) {
			return true;
		}
		for (int i = 0; i < f.skillData.length; i++) {
			if (f.skillData[i]==skillIndex) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * num may be negative. The message picks 得到 or 失去 by sign and prints the absolute value, so
	 * -50 shows 失去金钱50两.
	 */
	public static void getMoney(int num, boolean isInfo) {
		money+=num;
		if (isInfo) {
			canvas.setInfo(new String[]{(num>=0?"得到":"失去")+"金钱"+Math.abs(num)+"两"});
		} else {
			canvas.ToAside(new String[]{(num>=0?"得到":"失去")+"金钱"+Math.abs(num)+"两"});
		}
	}

	/**
	 * Queues a rank change: the canvas goes to ST_PASS_EFFECT and isChangMap makes initGame step
	 * 20 load the script for id. Event.isChangeMap is cleared here.
	 */
	public static void setRankEnd(int id) {
		MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
		isChangMap = true;
		gameRank = (byte) id;
		Event.isChangeMap = false;
	}

	/**
	 * Remaining half-frames of the screen flash and its colour, set by setScreenFlash.
	 */
	static byte screenFlashTime = 0;
	static int screenFlashColor = 0;
	public static int posX;
	public static int posY;

	/**
	 * Counts screenFlashTime down once per call and queues the colour rectangle only on odd
	 * remaining values. setScreenFlash(3, c) starts the counter at 6, so the rectangle is drawn
	 * when it reaches 5, 3 and 1: three flashes over six calls.
	 */
	public void drawScreenFlash() {
		if (screenFlashTime != 0) {
			screenFlashTime--;
			if (screenFlashTime % 2 != 0) {
				Tools.addObject(Tools.OBJ_RECT, GameMap.setOffX, GameMap.setOffY,
						GameMap.screenWidth, GameMap.screenHeight, true, 20,
						screenFlashColor, 9000);
			}
		}
	}

	/**
	 * Doubles time because drawScreenFlash draws only on every other call. time must be at most 63
	 * for the doubled value to fit the byte.
	 */
	static void setScreenFlash(int time, int color) {
		screenFlashTime = (byte) (time * 2);
		screenFlashColor = color;
	}

	// ///////////////////////////////// 药品
	// ///////////////////////////////////////

	int addHpFormula(int persent, int max, int base) {
		// Returns the percent argument unchanged; max and base do not affect the result, so heal
		// amounts equal the item's quality value.
		return persent;
	}

	/**
	 * HP gain for a used item. 补红, 补红蓝 and 复活 return quality1. 蓝转血 returns value * quality2 / 100
	 * with integer division, so value 80 and quality2 50 give 40. Every other type gives 0.
	 */
	int getItemAddHP(Item i, int max, int value) {
		switch (i.type) {
		case Item.IT_补红:
			return addHpFormula(i.quality1, max, i.quality2);
		case Item.IT_补红蓝:
			return addHpFormula(i.quality1, max, 0);
		case Item.IT_复活:
			return addHpFormula(i.quality1, max, 0);
		case Item.IT_蓝转血:
			return (value * i.quality2 / 100);
		}
		return 0;
	}

	/**
	 * Applies the cost side of the conversion items: 血转蓝 removes quality1 percent of current hp,
	 * and 蓝转血 removes the same share of mp. With hp 150 and quality1 20, 30 hp is taken.
	 */
	void ItemHpMpCheck(Item i, Fighter f) {
		switch (i.type) {
		case Item.IT_血转蓝:
			f.hp -= (f.hp * i.quality1 / 100);
			break;
		case Item.IT_蓝转血:
			f.mp -= (f.mp * i.quality1 / 100);
			break;
		}
	}

	/**
	 * MP gain for a used item. 补蓝 returns quality1, 补红蓝 returns quality2, and 血转蓝 returns value *
	 * quality2 / 100. Every other type gives 0.
	 */
	int getItemAddMP(Item i, int max, int value) {
		switch (i.type) {
		case Item.IT_补蓝:
			return addHpFormula(i.quality1, max, i.quality2);
		case Item.IT_补红蓝:
			return addHpFormula(i.quality2, max, 0);
		case Item.IT_血转蓝:
			return value * i.quality2 / 100;
		}

		return 0;
	}

	/**
	 * When true, run() leaves posX/posY alone so the camera stays wherever they were last set;
	 * initGame step 10 clears it.
	 */
	static boolean isToPoint = false;
	/**
	 * Frames of vertical shake left. screenShake counts it down only while it is positive, so a
	 * negative value keeps shaking until something resets it.
	 */
	static int shakeTime;

	/**
	 * One frame of field logic. Scripts run only while MyGameCanvas.chargeDelay is 0. Then bombs
	 * move, the throw game runs on map 73, and sprites and camera update. LEVELMAX is refreshed
	 * every frame from MyMessage.PPData[1]: 60 when it is 0, otherwise 30.
	 */
	public void runGame() {
		if (MyGameCanvas.chargeDelay == 0) {
			Script.runScript();
		}
		moveBomb();
		if (map.mapID==73) {
			runThrowGame();
		}
		run();
		Fighter.LEVELMAX = (byte) (MyMessage.PPData[1] == 0 ? 60 : 30);
	}

	/**
	 * Moves the sprites, then points the camera half a tile right of and above the player's sx/sy
	 * unless isToPoint is set. On map 73 the camera is left to runThrowGame. AdjustSrceen runs
	 * again after the follower and race updates.
	 */
	public void run() {
		moveSprite();
		if (!isToPoint) {
			posX = sprite[spriteIndex].sx + GameMap.tileWidth / 2;
			posY = sprite[spriteIndex].sy - GameMap.tileWidth / 2;
		}
		if (map.mapID!=73) {
			map.AdjustSrceen(posX, posY);
		}
		if (runWeiXing) {
			runWeiXing();
		}
		if (pao!=-1&&!isRunOver) {
			runRun();
		}
		if (map.mapID!=73) {
			map.AdjustSrceen(posX, posY);
		}
	}

	/**
	 * Stores the title, the options and a cursor at 0 on MyGameCanvas, then switches to ST_CHOOSE;
	 * canUseRS is set after the switch.
	 */
	static void toChooseStatus(String chooseTitle, String[] options, boolean rs) {
		MyGameCanvas.title = chooseTitle;
		MyGameCanvas.option = options;
		MyGameCanvas.choice = 0;
		MyGameCanvas.setST(MyGameCanvas.ST_CHOOSE);
		MyGameCanvas.canUseRS = rs;
	}

	/**
	 * Pixels added to or subtracted from GameMap.setOffY on alternate frames while shaking.
	 */
	static int shakeWave = 4;
	/**
	 * areaIndex walks drawAreaName's offset table while isAreaName is true.
	 */
	byte areaIndex;
	boolean isAreaName;

	/**
	 * Alternates GameMap.setOffY by +shakeWave on even gameTime and -shakeWave on odd gameTime.
	 * Only a positive shakeTime counts down.
	 */
	public static void screenShake() {
		if (shakeTime == 0) {
			return;
		} else {
			if (shakeTime > 0) {
				shakeTime--;
			}
		}
		GameMap.setOffY = MyGameCanvas.gameTime % 2 == 0 ? GameMap.setOffY
				+ shakeWave : GameMap.setOffY - shakeWave;
	}

	// 取得随机数

	public static int nextInt(int n) {
		// Returns a value from 0 to n inclusive, so nextInt(2) gives 0, 1 or 2. n must be at least
		// 0, because n = -1 would make the modulus zero.
		return Math.abs(rnd.nextInt()) % (n + 1);
	}

	/**
	 * Inclusive range between n and m given in either order; equal bounds return n without drawing
	 * a number. nextInt(4, 5) returns 4 or 5.
	 */
	public static int nextInt(int n, int m) {
		if (n==m) {
			return n;
		}
		if (n > m) {
			int temp = n;
			n = m;
			m = temp;
		}
		return Math.abs(rnd.nextInt()) % (m - n + 1) + n;
	}
	
	/**
	 * Slides the map-name banner: areaNameY moves it down from 30 px above, holds it at 0 for a
	 * while, then moves it back up. areaIndex advances one entry per frame. The banner is 20 px
	 * per character plus 16 wide, and the text is centred in it.
	 */
	void drawAreaName(int x, int y) {
		byte[] areaNameY={-30,-24,-20,-16,-12,-8,-4,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-4,-8,-12,-16,-20,-24,-30};
		byte len=(byte)map.mapName.length();
		canvas.drawBar((short)264, canvas.bar1Data, x+2, y+2+areaNameY[areaIndex], len*20+16, 24, 0xe5d56f, 9000,false);
		Tools.addObject(Tools.OBJ_STRING, map.mapName, x+2+(len*20+16)/2, y+4+10+areaNameY[areaIndex], 33, 0xcaff, 9000);
		// After the last table entry the index wraps to 0 and the banner turns off, so a later
		// banner starts from the top again.
		if (++areaIndex>=areaNameY.length) {
			areaIndex=0;
			isAreaName=false;
		}
	}
	
	/**
	 * Draws the area banner while it is active and, during ST_PLAY under user control, an image at
	 * the bottom-left of the screen.
	 */
	final void drawInterFace(Graphics g, int x, int y) {
		if (isAreaName) {
			drawAreaName(x, y);
		}
		
		if (MyGameCanvas.gameStatus == MyGameCanvas.ST_PLAY && Script.isUserCtrl) {
			Tools.addObject(15, x+2, y+GameMap.screenHeight-2, 0, 0, 21, 18, 36,
					(byte) 0, 9000);
			if (MyMessage.quDao!=3) {
			}
		}
	}

	/**
	 * Releases per-map data before a reload: sprites, cached images, the enemy team, battle and
	 * map data, the script and queued effects. initGame step 1 calls it.
	 */
	void free() {
		sprite = null;
		Tools.removeAllSinleImage(new int[] {});
		Tools.removeAllGroupImage(new int[] {});
		enemyTeam = null;
		battle.free();
		map.free();
		Script.free();
		eft.EffectV.removeAllElements();
	}

	/**
	 * Loader step counter for initGame. Only steps 1, 10, 15, 20, 25, 30, 35, 38 and 40 do work,
	 * so a load takes 41 calls before the final step. Nothing in this class sets it back to 0.
	 */
	int initIndex = 0;

	/**
	 * Loads a map one step per call and returns false until step 40. From step 40 on, the counter
	 * no longer advances and each call returns Script.runInitEvent(). The script for a new rank is
	 * loaded at step 20, before the player is placed at step 25, the map is built at step 30, and
	 * the bombs for map.mapID are read at step 35.
	 */
	public boolean initGame() {
		switch (initIndex) {
		case 1:
			free();
			System.gc();
			break;
		// Resets the mini-game and per-map flags. The race is off (pao -1, marker and wind 0), the
		// follower and yujian are off, and the camera offset goes to 0,0. Escape is allowed, the
		// shake speed is set to 10, gameTime restarts, and the player is sprite 0 again.
		case 10:
			isYuJian=false;
			gameFinish = false;
			runWeiXing = false;
			isFirst = false;
			
			isThrowGame = false;
			
			pao=-1;
			runx=windx=windEx=0;
			weiXingIndex=0;
			lossTime=60;
			GameMap.setOff(0, 0);
			roleIndex = 0;
			isToPoint = false;
			Battle.canLose = false;
			GameMap.SCEEN_MOVE = 10;
			Battle.canEscape = true;
			MyGameCanvas.gameTime = 0;
			spriteIndex = 0;
			isBattle = false;
			stopBomb = false;
			Battle.stopBattle = false;
			isShowGame = true;
			System.gc();
			break;
		case 15:
			System.gc();
			break;
		case 20:
			if (isChangMap) {
				Script.loadScript(gameRank);
				isChangMap = false;
			}
			System.gc();
			break;
		case 25:
			upDataRoleVaule();
			initSpirateXY();
			System.gc();
			break;
		case 30:
			map.initMap();
			canvas.soundPlayer.playmusic(map.music, -1);
			System.gc();
			break;
		case 35:
			initBomb();
			initRoleLevel();
			isChangMap = false;
			break;
		// Rank 5 turns on the runWeiXing sequence, map 73 starts the throw game, and rank 10 marks
		// the race as already over so its update and drawing stay off.
		case 38:
			if (gameRank == 5) {
				runWeiXing=true;
			}
			if (map.mapID==73) {
				initThrowGame();
			}
			if (gameRank==10) {
				isRunOver=true;
			}
			break;
		case 40:
			// PPData[1] is zeroed before the init event runs. Because runGame derives LEVELMAX
			// from it every frame, LEVELMAX becomes 60 until PPData[1] is set again.
			MyMessage.PPData[1] = 0;
			return Script.runInitEvent();
		}
		initIndex++;
		return false;
	}

	static byte initRank = 0;

	/**
	 * Resets for a new game. It clears the saved position, sets rank 0, rebuilds empty bags,
	 * clears formulas, creates 300 script variables and 10 position slots, sets money to 0 and
	 * loads base values for three roles. Then it clears exp, refills hp/mp and reinitialises each
	 * role, so role must already have been built by initRole.
	 */
	public void allInit() {
		playX = -1;
		playY = -1;
		playDir = -1;
		gameRank = initRank;
		gameRank = 0;
		gameFinish = false;
		stopBomb = false;
		MyGameCanvas.chargeMax=2;
		
		bagMax = 36; 
		tonicBagData = new byte[bagMax][3];
		equBagData = new byte[bagMax][12];
		matBagData = new byte[bagMax][3];
		formula1=null;
		formula2=null;
		
		// Fixed script-variable indices read in this class go up to 119, so the table needs at
		// least 120 entries.
		Script.scriptVar = new byte[300];
		Script.scriptPosVar= new short[10][3];
		money = 0;
		// One row of twelve values per role index.
		GameData.roleVauleData = new short[][] {
				{ 1, 100, 46, 22, 21, 60, 120, 400, 0, 0, 0, 0 },
				{ 18, 100, 52, 26, 17, 70, 120, 400, 0, 0, 0, 0 },
				{ 23, 100, 65, 13, 19, 50, 120, 400, 0, 0, 0, 0 } };
		allInitRole();
		for (int i = 0; i < role.length; i++) {
			role[i].initRole((byte) i);
		}
		// The party restarts with role 0 alone, and the player sprite index is set to match it.
		roleTeam = new byte[] {0};
		spriteIndex = roleTeam[0];
		Battle.stopBattle = false;
	}
	
	/**
	 * Queues a filled ellipse of w by h centred on (x, y), used as a ground shadow under the
	 * bombs.
	 */
	public void drawShandow(int x, int y, int w, int h, int color, int drawLevel) {
		Tools.addObject(Tools.OBJ_ARC, x-w/2, y-h/2, w, h, 0, 360, true, 20, color, drawLevel);
	}

	/**
	 * Recomputes the values of all ROLEMAX roles, including those not in the party.
	 */
	void upDataRoleVaule() {
		for (int i = 0; i < ROLEMAX; i++) {
			role[i].upDataRoleVaule();
		}
	}

	/**
	 * Base curve 3(L+1) + 4L(L-1), scaled by 5/4 from level 20, by 3/2 from 40 and by 2 from 50.
	 * Level 10 gives 33 + 360 = 393, and level 20 gives 1583 * 5 / 4 = 1978. The short cast
	 * requires results under 32768; level 60 gives (183 + 14160) * 2 = 28686.
	 */
	public short getExpmax(int level) {
		if (level >= 50) {
			return (short) ((3 * (level + 1) + 4 * (level - 1) * level) * 2 / 1);
		} else if (level >= 40) {
			return (short) ((3 * (level + 1) + 4 * (level - 1) * level) * 6 / 4);
		} else if (level >= 20) {
			return (short) ((3 * (level + 1) + 4 * (level - 1) * level) * 5 / 4);
		} 
		return (short) (3 * (level + 1) + 4 * (level - 1) * level);
	}

	/**
	 * Saves the player's map position first, so initSpirateXY can put the player back later. It
	 * then reloads fighter.dat, builds the battle map and hands roleTeam and enemyTeam to the
	 * battle. A negative curBattleEvent means no scripted event is passed to Script.
	 */
	public void initBattle() {
		setPlayXY(sprite[spriteIndex].x, sprite[spriteIndex].y,
				sprite[spriteIndex].dir, sprite[spriteIndex].visible);
		Tools.removeAllSinleImage(new int[] {});
		initFighterData();
		map.initBattleMap();
		battle.initBattle(roleTeam, enemyTeam);
		Script.curBattleEvent = Battle.curBattleEvent < 0 ? null : new int[] { Battle.curBattleEvent };
		Battle.wait = 0;
		Battle.index = 0;
		// When script var 119 is 1 and PPData[9] is nonzero, changeRole(0, 3) is applied before
		// the battle state is set to -1.
		if (Script.scriptVar[119]==1&&MyMessage.PPData[9]!=0) {
			battle.changeRole(0, 3);
		}
		battle.setBattleST((byte) -1);
	}
	
	/**
	 * Returns the index of the first row with count 0, or data.length when every row is in use.
	 * Callers compare the result with bagMax or data.length to detect a full bag.
	 */
	public static byte getEmpty(byte[][] data) {
		byte index=(byte)data.length;
		for (int i = 0; i < data.length; i++) {
			if (data[i][0]==0) {
				index=(byte)i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Clears exp on every role, then refills hp and mp.
	 */
	void allInitRole() {
		for (int i = 0; i < role.length; i++) {
			role[i].exp = 0;
		}
		fullHp();
	}

	static boolean isCheck = false;
	
	public static final byte
	SK_火蛇升天=1,
	SK_刀波=2,
	SK_大电剑=3,
	SK_空气炮=4,
	SK_毒雾=5,
	SK_暴风雪=6,
	SK_加血=7,
	SK_珠子炸弹=8,
	SK_变身=9,
	SK_爪击=10,
	SK_小电剑=11,
	SK_前冲闪电=12,
	SK_群体跳射=13,
	SK_小喷火=14,
	SK_毒单体=15,
	SK_加状态=16,
	SK_减状态=17,
	SK_冰蛇=18,
	SK_变鸡=19,
	SK_冰火雷相交=20,
	SK_护心镜=21,
	SK_夺魂眼=22,
	SK_小电=23,
	SK_冰雹=24,
	SK_火=25,
	SK_电爆=26,
	SK_吸血=27,
	SK_飞镖=28,
	SK_投掷炸弹=29,
	SK_必杀=30;
	/**
	 * skillTime counts the frames of the running skill animation and skillFinshTime is its length.
	 * Both reset to 0 when the animation ends, so the next skill starts from frame 0.
	 */
	byte skillFinshTime;
	byte skillTime;
	short ex;
	short ey;
	/**
	 * The target's clip, frame and image data as they were before skill case 19 replaced them;
	 * saved at frame 2 of that animation.
	 */
	byte[][] changeCilpData;
	byte[][] changeFrameData;
	short imgRole;

	/**
	 * Removes num units of catalog id type. A num of 0 returns immediately. A matching row holding
	 * more than num is reduced in place. A matching row holding exactly num is dropped by copying
	 * every later row up one place. Matching rows with fewer than num units are skipped.
	 */
	public static void removeItem(int type, int num, byte[][] data) {
		if (num==0) {
			return ;	
		}
		for (int i = 0; i < data.length; i++) {
			if (data[data.length - 1][0] == num) {
				for (int j = 0; j < data[j].length; j++) {
					data[data.length - 1][j] = 0;
				}
			} else {
				if (data[i][2] == type) {
					if (data[i][0] > num ) {
						data[i][0] -= num;
						return;
					}
					if (data[i][0] == num) {
						for (int m = i; m < data.length - 1; m++) {
							for (int j = 0; j < data[m].length; j++) {
								data[m][j] = data[m + 1][j];
							}
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Deletes row index by shifting every later row up one place and zeroing the final row, so
	 * live rows stay packed at the top. Deleting the last row just zeroes it.
	 */
	public static void removeData(int index, byte[][] data) {
		if (index == data.length - 1) {
			for (int i = 0; i < data[i].length; i++) {
				data[data.length - 1][i] =0;
			}
			return;
		}
		for (int i = index; i < data.length - 1; i++) {
			for (int j = 0; j < data[i].length; j++) {
				data[i][j] = data[i + 1][j];
			}
		}
		for (int i = 0; i < data[i].length; i++) {
			data[data.length - 1][i] =0;
		}
	}
	
	/**
	 * Zeroes one row in place without shifting, leaving a gap that getEmpty will return before any
	 * later empty row.
	 */
	public static void cleanData(int index, byte[][] data) {
		for (int i = 0; i < data[index].length; i++) {
			data[index][i] =0;
		}
	}
	
	/**
	 * Swaps row aIndex of a with row bIndex of b element by element over a's row length; b's row
	 * must be at least that long.
	 */
	public static void replaceData(byte[][] a, byte[][] b,int aIndex,int bIndex) {
		byte[] temp=new byte[a[aIndex].length];
		for (int i = 0; i < temp.length; i++) {
			temp[i]=a[aIndex][i];
			a[aIndex][i]=b[bIndex][i];
			b[bIndex][i]=temp[i];
		}
	}
	
	/**
	 * Copies a full row into the first empty slot. Does nothing when there is no empty slot or the
	 * slot lies at or beyond bagMax. addData must be at least as long as the bag's rows.
	 */
	public static void addNewItem(byte[] addData, byte[][] toData) {
		byte addIndex = getEmpty(toData);
		if (addIndex==toData.length||addIndex>=bagMax) {
			return ;
		}
		for (int i = 0; i < toData[0].length; i++) {
			toData[addIndex][i]=addData[i];
		}
	}

	/**
	 * Only when script var 0 is 0: recomputes role 0's values and refills every role's hp and mp.
	 */
	void initRoleLevel() {
		if (Script.scriptVar[0]==0) {
			role[0].upDataRoleVaule();
			fullHp();			
		}
	}
	
	/**
	 * Ignores rows with a zero count. Equipment needs a free slot and is stored whole through
	 * addNewItem, because each piece carries its own offsets and holes. Other goods are added one
	 * unit at a time, each going to the first row that holds the same type and id below REPEATMAX
	 * or is empty. Adding 5 to a stack at 97 fills it to 99 and starts a new row with 3.
	 */
	public static void addItem(byte[]addData,byte[][] toData) {
		if (addData[0]==0) {
			return ;
		}
		if (addData[1]==BT_装备&&getEmpty(toData)==bagMax) {
			return ;
		}
		if (addData[1]!=BT_装备) {
			for (int i = 0; i < addData[0]; i++) {
				loop:for (int j = 0; j < toData.length; j++) {
					if (addData[1]==toData[j][1]&&addData[2]==toData[j][2]&&
							toData[j][0]<REPEATMAX||toData[j][0]==0) {
						toData[j][0]++;
						toData[j][1]=addData[1];
						
						toData[j][2]=addData[2];
						break loop;
					}
				}
			}
		} else {
			addNewItem(addData, toData);
		}
	}
	
	
	/**
	 * Returns a new outer array one longer with addData appended; the existing rows and addData
	 * are stored by reference, not copied. A null data gives a one-row array.
	 */
	public static byte[][] addData2(byte[][] data,byte[] addData) {
		byte[][] temp=data;
		if (temp!=null) {
			temp=new byte[data.length+1][addData.length];
			for (int i = 0; i < temp.length; i++) {
				if (i<data.length) {
					temp[i]=data[i];
				} else {
					temp[i]=addData;
				}
			}
		} else {
			temp=new byte[1][addData.length];
			temp[0]=addData;
		}
		return temp;
	}
	
	/**
	 * Returns a new array one longer with str appended; a null aimStr gives a one-element array.
	 * Repeated calls grow the list by one element per call.
	 */
	public static String[] addString(String[] aimStr,String str) {
		String[] buff=aimStr;
		if (buff!=null) {
			buff=new String[aimStr.length+1];
			for (int i = 0; i < buff.length; i++) {
				if (i<aimStr.length) {
					buff[i]=aimStr[i];
				} else {
					buff[i]=str;
				}
			}
		} else {
			buff=new String[1];
			buff[0]=str;
		}
		return buff;
	}
	
	/**
	 * Returns a new array one longer with id appended; a null data gives a one-element array. The
	 * learned-formula, skill and info-code lists all grow this way.
	 */
	public static byte[] addData1(byte[] data,byte id) {
		byte[] temp=data;
		if (temp!=null) {
			temp=new byte[data.length+1];
			for (int i = 0; i < temp.length; i++) {
				if (i<data.length) {
					temp[i]=data[i];				
				} else {
					temp[i]=id;
				}
			}
		} else {
			temp=new byte[1];
			temp[0]=id;
		}
		return temp;
	}

	/**
	 * Returns false only when getEmpty reports bagMax, meaning every slot is in use.
	 */
	public boolean canAddData(byte[][] data) {
		if (getEmpty(data)==bagMax) {
			return false;
		}
		return true;
	}
	
	/**
	 * Subtracts num from the row at itemIndex. If the count drops to 0 or below, the row is
	 * deleted with removeData, and when isReturn is set the canvas switches to returnSt. A null
	 * bag is ignored.
	 */
	public void removeItem(byte[][] bag,int itemIndex,int num,byte returnSt,boolean isReturn) {
		if (bag==null) {
			return ;
		}
		bag[itemIndex][0]-=num;
		if (bag[itemIndex][0]<=0) {
			removeData(itemIndex, bag);
			if (isReturn) {
				canvas.setST(returnSt);
			}
		}
	}
	
	/**
	 * Builds enemyTeam from the ids queued by addEnemy, in queue order, then empties the queue.
	 * Boss fights cannot be escaped, and lost is copied straight into canLose. Unlike bomb(), it
	 * neither stops the player sprite nor changes the music.
	 */
	public static void toBattle(boolean boss,boolean lost) {
		 byte len = (byte)vEnemys.size();
		 enemyTeam = new byte[len];
		for (int i = 0; i < len; i++) {
			byte[] dat = (byte[]) vEnemys.elementAt(i);
			enemyTeam[i] = dat[0];
		}
		vEnemys.removeAllElements();
		Battle.canEscape=!boss;
		Battle.canLose=lost;
		MyGameCanvas.setST(MyGameCanvas.ST_INITBATTLE);
			
	}

	/**
	 * Creates ROLEMAX fresh fighters and initialises each with its index.
	 */
	public void initRole() {
		role = new Fighter[ROLEMAX];
		for (int i = 0; i < ROLEMAX; i++) {
			role[i] = new Fighter(this);
			role[i].initRole((byte) i);
		}
	}
	
	/**
	 * Covers the screen with a solid colour that extends 20 px above and below the visible area.
	 */
	void drawColorScreenBG(int color, int drawLevel) {
		Tools.addObject(Tools.OBJ_RECT,GameMap.setOffX,GameMap.setOffY-20, GameMap.screenWidth, GameMap.screenHeight+40, true, 20, color, drawLevel);
	}
	
	/**
	 * One frame of a full-screen skill animation chosen by type; it is called once per frame while
	 * the skill runs. Each skillEvent spawns its effect or shake only on the frame equal to its
	 * first argument. When skillTime reaches the case's skillFinshTime, both counters reset and
	 * actionOver bumps Battle.wait. A type with no case leaves skillFinshTime at 0, so the first
	 * call ends it.
	 */
	public void drawSkillEft(int type, int isMir) {
		// The actor's position comes from battle.fl at actionIndex - 10 when isMir is 1, and from
		// battle.fr at actionIndex otherwise, so a mirrored call needs actionIndex of at least 10.
		int actorX=isMir==1?battle.fl[battle.actionIndex-10].x:battle.fr[battle.actionIndex].x;
		int actorY=isMir==1?battle.fl[battle.actionIndex-10].y:battle.fr[battle.actionIndex].y;
		int width=GameMap.screenWidth;
		switch (type) {
		// Five bursts at fixed screen positions, each opening with a type 1 effect and followed a
		// few frames later by type 2 effects, plus a shake of 25 set at frame 3.
		case 1:
			skillFinshTime = 40;
			drawColorScreenBG(0,20);
			
			skillEvent(1, GameMap.screenWidth/2-90, GameMap.screenHeight/2, 1, 0, 600);
			skillEvent(3, GameMap.screenWidth/2-87, GameMap.screenHeight-65, 2, 0, 600);
			skillEvent(4, GameMap.screenWidth/2-95, GameMap.screenHeight-70, 2, 0, 600);
			skillEvent(6, GameMap.screenWidth/2-93, GameMap.screenHeight-90, 2, 0, 600);
			skillEvent(11, GameMap.screenWidth/2-35, GameMap.screenHeight/2+10, 2, 0, 600);
			skillEvent(13, GameMap.screenWidth/2+10, GameMap.screenHeight/2-35, 2, 0, 600);
			
			skillEvent(6, GameMap.screenWidth/2+75, GameMap.screenHeight/2, 1, 0, 600);
			skillEvent(8, GameMap.screenWidth/2+77, GameMap.screenHeight-65, 2, 0, 600);
			skillEvent(9, GameMap.screenWidth/2+70, GameMap.screenHeight-70, 2, 0, 600);
			skillEvent(11, GameMap.screenWidth/2+63, GameMap.screenHeight-90, 2, 0, 600);
			skillEvent(16, GameMap.screenWidth/2+70, GameMap.screenHeight/2+10, 2, 0, 600);
			skillEvent(18, GameMap.screenWidth/2+66, GameMap.screenHeight/2-35, 2, 0, 600);
			
			skillEvent(9, GameMap.screenWidth/2-15, GameMap.screenHeight/2, 1, 0, 600);
			skillEvent(11, GameMap.screenWidth/2-17, GameMap.screenHeight-65, 2, 0, 600);
			skillEvent(12, GameMap.screenWidth/2-15, GameMap.screenHeight-70, 2, 0, 600);
			skillEvent(14, GameMap.screenWidth/2-13, GameMap.screenHeight-90, 2, 0, 600);
			skillEvent(19, GameMap.screenWidth/2-25, GameMap.screenHeight/2+10, 2, 0, 600);
			skillEvent(22, GameMap.screenWidth/2-10, GameMap.screenHeight/2-35, 2, 0, 600);

			skillEvent(13, GameMap.screenWidth/2-70, GameMap.screenHeight/2, 1, 0, 600);
			skillEvent(15, GameMap.screenWidth/2-17, GameMap.screenHeight-65, 2, 0, 600);
			skillEvent(16, GameMap.screenWidth/2-15, GameMap.screenHeight-70, 2, 0, 600);
			skillEvent(18, GameMap.screenWidth/2-13, GameMap.screenHeight-90, 2, 0, 600);
			skillEvent(23, GameMap.screenWidth/2-25, GameMap.screenHeight/2+10, 2, 0, 600);
			skillEvent(26, GameMap.screenWidth/2-10, GameMap.screenHeight/2-35, 2, 0, 600);
			
			skillEvent(15, GameMap.screenWidth/2+30, GameMap.screenHeight/2, 1, 0, 600);
			skillEvent(17, GameMap.screenWidth/2+17, GameMap.screenHeight-65, 2, 0, 600);
			skillEvent(18, GameMap.screenWidth/2+15, GameMap.screenHeight-70, 2, 0, 600);
			skillEvent(20, GameMap.screenWidth/2+23, GameMap.screenHeight-90, 2, 0, 600);
			skillEvent(25, GameMap.screenWidth/2+25, GameMap.screenHeight/2+10, 2, 0, 600);
			skillEvent(27, GameMap.screenWidth/2+35, GameMap.screenHeight/2-35, 2, 0, 600);
			
			skillEvent(3,25 );
			break;
		case 2:
			skillFinshTime = 30;
			drawColorScreenBG(0,20);
			
			skillEvent(1, actorX, actorY-20, 15, isMir, 350);
			skillEvent(7, GameMap.screenWidth/2, GameMap.screenHeight/2+65, 7, isMir, 30);
			skillEvent(7, GameMap.screenWidth/2, GameMap.screenHeight/2+45, 14, isMir, 30);
			
			skillEvent(9, GameMap.screenWidth/2, GameMap.screenHeight/2+35, 7, isMir, 30);
			skillEvent(9, GameMap.screenWidth/2, GameMap.screenHeight/2-25, 14, isMir, 30);
			
			skillEvent(10, GameMap.screenWidth/2, GameMap.screenHeight/2+30, 7, isMir, 30);
			skillEvent(10, GameMap.screenWidth/2, GameMap.screenHeight/2+15, 14, isMir, 30);
			
			skillEvent(12, GameMap.screenWidth/2, GameMap.screenHeight/2-25, 7, isMir, 30);
			skillEvent(12, GameMap.screenWidth/2, GameMap.screenHeight/2-45, 14, isMir, 30);
			
			skillEvent(15, GameMap.screenWidth/2, GameMap.screenHeight/2+10, 7, isMir, 30);
			skillEvent(15, GameMap.screenWidth/2, GameMap.screenHeight/2-10, 14, isMir, 30);
			
			skillEvent(16, GameMap.screenWidth/2, GameMap.screenHeight/2+35, 7, isMir, 30);
			skillEvent(16, GameMap.screenWidth/2, GameMap.screenHeight/2+20, 14, isMir, 30);
			
			skillEvent(17, GameMap.screenWidth/2, GameMap.screenHeight/2+15, 7, isMir, 30);
			skillEvent(17, GameMap.screenWidth/2, GameMap.screenHeight/2-5, 14, isMir, 30);
			
			skillEvent(18, GameMap.screenWidth/2, GameMap.screenHeight/2+25, 7, isMir, 30);
			skillEvent(18, GameMap.screenWidth/2, GameMap.screenHeight/2+10, 14, isMir, 30);
			
			
			skillEvent(12, 15);
			break;
		case 3: 
			skillFinshTime = 30;
			drawColorScreenBG(0, 20);
			skillEvent(1,  isMir==1?battle.fl[battle.actionIndex-10].x:battle.fr[battle.actionIndex].x,
					isMir==1?battle.fl[battle.actionIndex-10].y-20:battle.fr[battle.actionIndex].y-20, 15, isMir, 350);
			// Positions mirror horizontally: isMir 0 uses the offset from the left edge and any
			// other value uses screenWidth minus it. The draw level is y + 31, so y 166 is drawn
			// at level 197.
			skillEvent(7, isMir==0?40+7:GameMap.screenWidth-(40+7), 140+26, 6, isMir, 140+26+30+1);
			skillEvent(9, isMir==0?65+15:GameMap.screenWidth-(65+15), 160+15, 6, isMir, 160+15+30+1);
			skillEvent(11, isMir==0?90+15:GameMap.screenWidth-(90+15), 180+5, 6, isMir, 180+5+30+1);
			skillEvent(13, isMir==0?65-12:GameMap.screenWidth-(65-12), 140-25, 6, isMir, 140-25+30+1);
			skillEvent(13, isMir==0?40+5:GameMap.screenWidth-(40+5), 160-45, 6, isMir, 160-45+30+1);
			
			skillEvent(15, isMir==0?90+12:GameMap.screenWidth-(90+12), 140+35, 6, isMir, 140+35+30+1);
			skillEvent(15, isMir==0?65:GameMap.screenWidth-65, 160, 6, isMir, 160+30+1);
			skillEvent(17, isMir==0?90:GameMap.screenWidth-90, 140+35, 6, isMir, 140+35+30+1);
			skillEvent(18, isMir==0?55:GameMap.screenWidth-55, 140-15, 6, isMir, 140+35+30+1);
			skillEvent(19, isMir==0?70:GameMap.screenWidth-70, 180+25, 6, isMir, 140+35+30+1);
			
			skillEvent(8, 25);
			break;
		case 5:
			
			skillFinshTime = 45;
			drawColorScreenBG(0,20);
			
			skillEvent(1, actorX, actorY, 15, isMir, 350);
			
			skillEvent(7, isMir==0?80:GameMap.screenWidth-80, GameMap.screenHeight/2, 4, isMir, GameMap.screenHeight/2+30+1);
			skillEvent(13,isMir==0?50:GameMap.screenWidth-50, GameMap.screenHeight/2+45, 4, isMir, GameMap.screenHeight/2+45+30+1);
			skillEvent(19,isMir==0?95:GameMap.screenWidth-95, GameMap.screenHeight/2+25, 4, isMir, GameMap.screenHeight/2+25+30+1);
			skillEvent(25,isMir==0?45:GameMap.screenWidth-45, GameMap.screenHeight/2+15, 4, isMir, GameMap.screenHeight/2+15+30+1);
			
			skillEvent(35,isMir==0?15:GameMap.screenWidth-15, GameMap.screenHeight/2+25, 4, isMir, GameMap.screenHeight/2+25+30+1);
			skillEvent(35,isMir==0?20:GameMap.screenWidth-20, GameMap.screenHeight/2+40, 4, isMir, GameMap.screenHeight/2+40+30+1);
			skillEvent(35,isMir==0?55:GameMap.screenWidth-55, GameMap.screenHeight/2-5, 4, isMir, GameMap.screenHeight/2-5+30+1);
			skillEvent(35,isMir==0?45:GameMap.screenWidth-45, GameMap.screenHeight/2+25, 4, isMir, GameMap.screenHeight/2-5+30+1);
			
			skillEvent(35,isMir==0?50:GameMap.screenWidth-50, GameMap.screenHeight/2+5, 4, isMir, GameMap.screenHeight/2+5+30+1);
			skillEvent(35,isMir==0?60:GameMap.screenWidth-60, GameMap.screenHeight/2+45, 4, isMir, GameMap.screenHeight/2+45+30+1);
			skillEvent(35,isMir==0?95:GameMap.screenWidth-95, GameMap.screenHeight/2+15, 4, isMir, GameMap.screenHeight/2+15+30+1);
			skillEvent(35,isMir==0?100:GameMap.screenWidth-100, GameMap.screenHeight/2+55, 4, isMir, GameMap.screenHeight/2+55+30+1);
			
			skillEvent(35, 10);
			break;
		case 6:
			
			skillFinshTime = 30;
			// Frame 0 seeds the snowflakes and draws nothing; later frames draw the dark
			// background and move the flakes.
			if (skillTime==0) {
				initSnowsData();
			} else {
				drawColorScreenBG(0,20);
				drawSnows();				
			}
			skillEvent(10, isMir==1?GameMap.screenWidth-100:100, 152, 23, isMir, 233);
			skillEvent(11, isMir==1?GameMap.screenWidth-80:80, 90, 23, isMir, 171);
			skillEvent(11, isMir==1?GameMap.screenWidth-130:130, 120, 23, isMir, 201);
			skillEvent(12, isMir==1?GameMap.screenWidth-155:155, 160, 23, isMir, 241);
			skillEvent(13, isMir==1?GameMap.screenWidth-80:80, 135, 23, isMir, 216);
			skillEvent(13, isMir==1?GameMap.screenWidth-115:115, 110, 23, isMir, 191);
			skillEvent(14, isMir==1?GameMap.screenWidth-160:160, 78, 23, isMir, 159);
			skillEvent(14, isMir==1?GameMap.screenWidth-100:100, 78, 23, isMir, 159);
			skillEvent(15, isMir==1?GameMap.screenWidth-155:155, 128, 23, isMir, 209);
			skillEvent(15, isMir==1?GameMap.screenWidth-100:100, 135, 23, isMir, 216);
			skillEvent(16, isMir==1?GameMap.screenWidth-100:100, 152, 23, isMir, 233);
			skillEvent(17, isMir==1?GameMap.screenWidth-80:80, 90, 23, isMir, 171);
			skillEvent(17, isMir==1?GameMap.screenWidth-130:130, 120, 23, isMir, 201);
			skillEvent(18, isMir==1?GameMap.screenWidth-155:155, 160, 23, isMir, 241);
			skillEvent(19, isMir==1?GameMap.screenWidth-80:80, 135, 23, isMir, 216);
			skillEvent(19, isMir==1?GameMap.screenWidth-115:115, 110, 23, isMir, 191);
			skillEvent(20, isMir==1?GameMap.screenWidth-160:160, 78, 23, isMir, 159);
			skillEvent(20, isMir==1?GameMap.screenWidth-100:100, 78, 23, isMir, 159);
			skillEvent(21, isMir==1?GameMap.screenWidth-155:155, 128, 23, isMir, 209);
			skillEvent(21, isMir==1?GameMap.screenWidth-100:100, 135, 23, isMir, 216);
			skillEvent(13, 12);
			break;
		case 8:
			skillFinshTime = 30;
			// Frame 0 seeds 30 streaks; later frames move and draw them over the dark background.
			if (skillTime == 0) {
				initBattleStar();
			} else {
				drawColorScreenBG(0, 20);
				moveStar();
				drawBattleStar(GameMap.setOffX, GameMap.setOffY, 30);
			}
			drawColorScreenBG(0, 20);
			skillEvent(1,  battle.fr[battle.actionIndex].x, battle.fr[battle.actionIndex].y-20, 15, isMir, 350);
			skillEvent(1, GameMap.screenWidth / 2, GameMap.screenHeight / 2, 19,0, GameMap.screenHeight/2+30);
			
			skillEvent(16, 70, GameMap.screenHeight / 2, 12, 0, 9000);
			skillEvent(16, 80, GameMap.screenHeight / 2-15, 12, 0, 9000);
			skillEvent(16, 80, GameMap.screenHeight / 2, 12, 0, 9000);
			skillEvent(16, 80, GameMap.screenHeight / 2+15, 12, 0, 9000);
			skillEvent(16, 90, GameMap.screenHeight / 2, 12, 0, 9000);
			
			skillEvent(5, GameMap.screenWidth / 2, GameMap.screenHeight / 2+20, 19,0, GameMap.screenHeight/2+30);
			
			skillEvent(21, 20, GameMap.screenHeight / 2-15, 12, 0, 9000);
			skillEvent(21, 30, GameMap.screenHeight / 2+15-15, 12, 0, 9000);
			skillEvent(21, 30, GameMap.screenHeight / 2-15, 12, 0, 9000);
			skillEvent(21, 30, GameMap.screenHeight / 2+15-15, 12, 0, 9000);
			skillEvent(21, 40, GameMap.screenHeight / 2-15, 12, 0, 9000);
			
			skillEvent(7, GameMap.screenWidth / 2, GameMap.screenHeight / 2-10,19,0, GameMap.screenHeight/2+30);
			
			skillEvent(25, 95, GameMap.screenHeight / 2-10, 12, 0, 9000);
			skillEvent(25, 85, GameMap.screenHeight / 2+15-10, 12, 0, 9000);
			skillEvent(25, 85, GameMap.screenHeight / 2-10, 12, 0, 9000);
			skillEvent(25, 85, GameMap.screenHeight / 2+15-10, 12, 0, 9000);
			skillEvent(25, 75, GameMap.screenHeight / 2-10, 12, 0, 9000);
			
			skillEvent(8, GameMap.screenWidth / 2, GameMap.screenHeight / 2+30,19,0, GameMap.screenHeight/2+30);
			
			skillEvent(26, 35, GameMap.screenHeight / 2+30, 12, 0, 9000);
			skillEvent(26, 45, GameMap.screenHeight / 2+15+30, 12, 0, 9000);
			skillEvent(26, 45, GameMap.screenHeight / 2+30, 12, 0, 9000);
			skillEvent(26, 45, GameMap.screenHeight / 2+15+30, 12, 0, 9000);
			skillEvent(26, 55, GameMap.screenHeight / 2+30, 12, 0, 9000);
			
			skillEvent(8, GameMap.screenWidth / 2, GameMap.screenHeight / 2-25,19,0, GameMap.screenHeight/2+30);
			
			skillEvent(26, 40, GameMap.screenHeight / 2-25, 12, 0, 9000);
			skillEvent(26, 50, GameMap.screenHeight / 2+15-25, 12, 0, 9000);
			skillEvent(26, 50, GameMap.screenHeight / 2-30, 12, 0, 9000);
			skillEvent(26, 50, GameMap.screenHeight / 2+15-25, 12, 0, 9000);
			skillEvent(26, 60, GameMap.screenHeight / 2-25, 12, 0, 9000);
			
			skillEvent(16, 10);
			break;
		case 13:
			
			skillFinshTime = 30;
			skillEvent(1, battle.fr[battle.actionIndex].x, battle.fr[battle.actionIndex].y-20, 15, isMir, 350);
			drawColorScreenBG(0,20);
 			skillEvent(6, 110, 165, 18, 0, 350);
			skillEvent(7, 90, 165, 18, 0, 350);
			skillEvent(9, 95, 205, 18, 0, 350);
			
			skillEvent(10, 155, 175, 18, 0, 350);
			skillEvent(12, 95, 175, 18, 0, 350);
			skillEvent(13, 55, 140, 18, 0, 350);
			skillEvent(15, 115, 138, 18, 0, 350);
			
			
			skillEvent(17, 75, 142, 18, 0, 350);
			skillEvent(17, 100, 191, 18, 0, 350);
			skillEvent(18, 95, 195, 18, 0, 350);
			skillEvent(19, 55, 190, 18, 0, 350);
			skillEvent(21, 115, 198, 18, 0, 350);
			
			skillEvent(22, 75, 162, 18, 0, 350);
			skillEvent(22, 100, 151, 18, 0, 350);
			
			skillEvent(12, 15);
			break;
		case 18:
			
			skillFinshTime = 35;
			if (skillTime==0) {
				initSnowsData();
			} else {
				drawColorScreenBG(0,20);
				drawSnows();				
			}
			
			skillEvent(1, actorX, actorY-20, 15, isMir, 350);
			skillEvent(8, GameMap.screenWidth/2, 160, 11, isMir, 350);
			skillEvent(11, GameMap.screenWidth/2, 140-15, 11, isMir, 350);
			skillEvent(14, GameMap.screenWidth/2, 140+24, 11, isMir, 350);
			skillEvent(17, GameMap.screenWidth/2, 180, 11, isMir, 350);
			skillEvent(21, GameMap.screenWidth/2, 180-23, 11, isMir, 350);
			skillEvent(24, GameMap.screenWidth/2, 180+15, 11, isMir, 350);
			skillEvent(25, GameMap.screenWidth/2, 140, 11, isMir, 350);

			skillEvent(14, 20);
			break;
		case 20:
			
			skillFinshTime = 60;
			drawColorScreenBG(0,20);
			
			skillEvent(1, actorX, actorY-20, 15, isMir, 350);
			skillEvent(7, isMir==0?40+7:GameMap.screenWidth-(40+7), 140+26, 6, isMir, 140+26+30+1);
			skillEvent(9, isMir==0?65+15:GameMap.screenWidth-(65+15), 160+15, 6, isMir, 160+15+30+1);
			skillEvent(11, isMir==0?90+15:GameMap.screenWidth-(90+15), 180+5, 6, isMir, 180+5+30+1);
			skillEvent(13, isMir==0?65-12:GameMap.screenWidth-(65-12), 140-25, 6, isMir, 140-25+30+1);
			skillEvent(13, isMir==0?40+5:GameMap.screenWidth-(40+5), 160-45, 6, isMir, 160-45+30+1);
			
			skillEvent(15, isMir==0?90+12:GameMap.screenWidth-(90+12), 140+35, 6, isMir, 140+35+30+1);
			skillEvent(15, isMir==0?65:GameMap.screenWidth-65, 160, 6, isMir, 160+30+1);
			skillEvent(17, isMir==0?90:GameMap.screenWidth-90, 140+35, 6, isMir, 140+35+30+1);
			skillEvent(18, isMir==0?55:GameMap.screenWidth-55, 140-15, 6, isMir, 140+35+30+1);
			skillEvent(19, isMir==0?70:GameMap.screenWidth-70, 180+25, 6, isMir, 140+35+30+1);
			
			skillEvent(26, isMir==1?GameMap.screenWidth-100:100, 152, 23, isMir, 233);
			skillEvent(27, isMir==1?GameMap.screenWidth-80:80, 90, 23, isMir, 171);
			skillEvent(27, isMir==1?GameMap.screenWidth-130:130, 120, 23, isMir, 201);
			skillEvent(28, isMir==1?GameMap.screenWidth-155:155, 160, 23, isMir, 241);
			skillEvent(29, isMir==1?GameMap.screenWidth-80:80, 135, 23, isMir, 216);
			skillEvent(29, isMir==1?GameMap.screenWidth-115:115, 110, 23, isMir, 191);
			skillEvent(30, isMir==1?GameMap.screenWidth-160:160, 78, 23, isMir, 159);
			skillEvent(30, isMir==1?GameMap.screenWidth-100:100, 78, 23, isMir, 159);
			skillEvent(31, isMir==1?GameMap.screenWidth-155:155, 128, 23, isMir, 209);
			skillEvent(31, isMir==1?GameMap.screenWidth-100:100, 135, 23, isMir, 216);
			skillEvent(32, isMir==1?GameMap.screenWidth-100:100, 152, 23, isMir, 233);
			skillEvent(33, isMir==1?GameMap.screenWidth-80:80, 90, 23, isMir, 171);
			skillEvent(33, isMir==1?GameMap.screenWidth-130:130, 120, 23, isMir, 201);
			skillEvent(34, isMir==1?GameMap.screenWidth-155:155, 160, 23, isMir, 241);
			skillEvent(35, isMir==1?GameMap.screenWidth-80:80, 135, 23, isMir, 216);
			skillEvent(35, isMir==1?GameMap.screenWidth-115:115, 110, 23, isMir, 191);
			skillEvent(36, isMir==1?GameMap.screenWidth-160:160, 78, 23, isMir, 159);
			skillEvent(36, isMir==1?GameMap.screenWidth-100:100, 78, 23, isMir, 159);
			skillEvent(37, isMir==1?GameMap.screenWidth-155:155, 128, 23, isMir, 209);
			skillEvent(37, isMir==1?GameMap.screenWidth-100:100, 135, 23, isMir, 216);
			
			skillEvent(40, width-110, 165, 18,  1,  350);
			skillEvent(41, width-90, 165, 18,  1,  350);
			skillEvent(43, width-95, 205, 18,  1,  350);
			skillEvent(44, width-155, 175, 18,  1,  350);
			skillEvent(46, width-95, 175, 18,  1,  350);
			skillEvent(47, width-55, 140, 18,  1,  350);
			skillEvent(49, width-115, 138, 18,  1,  350);
			skillEvent(51, width-75, 142, 18,  1,  350);
			skillEvent(51, width-100, 191, 18,  1,  350);
			skillEvent(52, width-95, 195, 18,  1,  350);
			skillEvent(53, width-55, 190, 18,  1,  350);
			skillEvent(55, width-115, 198, 18,  1,  350);
			skillEvent(56, width-75, 162, 18,  1,  350);
			skillEvent(56, width-100, 151, 18,  1,  350);
			
			skillEvent(30, 23);
			break;
			
		case 29:
			
			skillFinshTime = 45;
			skillEvent(1, GameMap.screenWidth-75, GameMap.screenHeight/2+15, 27, isMir, 2001);
			// A countdown from 5 to 1: each number shows for four frames, 5 during frames 8-11
			// through 1 during frames 24-27.
			if (skillTime>7&&skillTime<12) {
				Tools.drawnum(5, 271, 0, 50, GameMap.screenHeight/2+11, 8, 10, 0, 3, 2001);
			} else if (skillTime>11&&skillTime<16) {
				Tools.drawnum(4, 271, 0, 50, GameMap.screenHeight/2+11, 8, 10, 0, 3, 2001);
			} else if (skillTime>15&&skillTime<20) {
				Tools.drawnum(3, 271, 0, 50, GameMap.screenHeight/2+11, 8, 10, 0, 3, 2001);
			} else if (skillTime>19&&skillTime<24) {
				Tools.drawnum(2, 271, 0, 50, GameMap.screenHeight/2+11, 8, 10, 0, 3, 2001);
			} else if (skillTime>23&&skillTime<28) {
				Tools.drawnum(1, 271, 0, 50, GameMap.screenHeight/2+11, 8, 10, 0, 3, 2001);
			} 
			skillEvent(30, 70, GameMap.screenHeight / 2, 12, 0, 9000);
			skillEvent(30, 80, GameMap.screenHeight / 2-15, 12, 0, 9000);
			skillEvent(30, 80, GameMap.screenHeight / 2, 12, 0, 9000);
			skillEvent(30, 80, GameMap.screenHeight / 2+15, 12, 0, 9000);
			skillEvent(30, 90, GameMap.screenHeight / 2, 12, 0, 9000);
			
			skillEvent(35, 20, GameMap.screenHeight / 2-15, 12, 0, 9000);
			skillEvent(35, 30, GameMap.screenHeight / 2+15-15, 12, 0, 9000);
			skillEvent(35, 30, GameMap.screenHeight / 2-15, 12, 0, 9000);
			skillEvent(35, 30, GameMap.screenHeight / 2+15-15, 12, 0, 9000);
			skillEvent(35, 40, GameMap.screenHeight / 2-15, 12, 0, 9000);
			
			skillEvent(39, 95, GameMap.screenHeight / 2-10, 12, 0, 9000);
			skillEvent(39, 85, GameMap.screenHeight / 2+15-10, 12, 0, 9000);
			skillEvent(39, 85, GameMap.screenHeight / 2-10, 12, 0, 9000);
			skillEvent(39, 85, GameMap.screenHeight / 2+15-10, 12, 0, 9000);
			skillEvent(39, 75, GameMap.screenHeight / 2-10, 12, 0, 9000);
			
			skillEvent(40, 35, GameMap.screenHeight / 2+30, 12, 0, 9000);
			skillEvent(40, 45, GameMap.screenHeight / 2+15+30, 12, 0, 9000);
			skillEvent(40, 45, GameMap.screenHeight / 2+30, 12, 0, 9000);
			skillEvent(40, 45, GameMap.screenHeight / 2+15+30, 12, 0, 9000);
			skillEvent(40, 55, GameMap.screenHeight / 2+30, 12, 0, 9000);
			
			skillEvent(40, 40, GameMap.screenHeight / 2-25, 12, 0, 9000);
			skillEvent(40, 50, GameMap.screenHeight / 2+15-25, 12, 0, 9000);
			skillEvent(40, 50, GameMap.screenHeight / 2-30, 12, 0, 9000);
			skillEvent(40, 50, GameMap.screenHeight / 2+15-25, 12, 0, 9000);
			skillEvent(40, 60, GameMap.screenHeight / 2-25, 12, 0, 9000);
			
			skillEvent(32, 10);
			break;
		}
		// Ends the animation on its last frame: the counters reset before actionOver, so the next
		// skill starts at frame 0.
		if (++skillTime >= skillFinshTime) {
			skillFinshTime = 0;
			skillTime = 0;
			actionOver();
			return;
		}
	}
	
	/**
	 * Per-target version: the switch runs once for each fighter in f, so every target gets its
	 * effects, while skillTime advances only once per call after the loop. With an empty f,
	 * skillFinshTime stays 0 and the first call ends the animation.
	 */
	public void drawSkillEft(int type, Fighter[] f, int isMir) {
		int actorX=isMir==1?battle.fl[battle.actionIndex-10].x:battle.fr[battle.actionIndex].x;
		int actorY=isMir==1?battle.fl[battle.actionIndex-10].y:battle.fr[battle.actionIndex].y;
		
		for (int i = 0; i < f.length; i++) {
			switch (type) {
			case 4:
				skillFinshTime = 20;
				skillEvent(1, actorX-10, actorY, 13, isMir, f[i].y+30+1);
				skillEvent(7, GameMap.screenWidth/2, f[i].y, 3, isMir, f[i].y+30+1);
				break;
				
			case 7:
				skillFinshTime = 15;
				skillEvent(1, f[i].x, f[i].y, 16, 0, f[i].y+30+1);
				// At frame 12, targets with modle 1 move to a fixed spot: (screenWidth - 65, 180)
				// while script var 38 is 1 and var 43 is 0, otherwise (screenWidth - 40, 140).
				// removeBuff type 4 uses the same rule.
				if (skillTime==12) {
					if (f[i].modle==1) {
						if (Script.scriptVar[38]==1&&Script.scriptVar[43]==0) {
							f[i].x=GameMap.screenWidth-65;
							f[i].y=180;
						} else { 
							f[i].x=GameMap.screenWidth-40;
							f[i].y=140;
						}
					}
				}
				break;
				
			case 9:
				skillFinshTime = 15;
				drawColorScreenBG(0,20);
				skillEvent(1, actorX, actorY-10, 24, 0, 31);
				break;
				
			case 10:
				skillFinshTime = 19;
				skillEvent(1, f[i].x -5, f[i].y -12, 25, 0, f[i].y+31);
				skillEvent(2, f[i].x, f[i].y , 25, 0, f[i].y+31);
				skillEvent(3, f[i].x +5, f[i].y +12, 25, 0, f[i].y+31);
				
				skillEvent(3, f[i].x, f[i].y-10, 17, 1, f[i].y+30+1);
				skillEvent(7, f[i].x +5, f[i].y -12, 25, 1, f[i].y+31);
				skillEvent(8, f[i].x, f[i].y , 25, 1, f[i].y+31);
				skillEvent(9, f[i].x -5, f[i].y +12, 25, 1, f[i].y+31);
				
				skillEvent(9, f[i].x, f[i].y-10, 17, 1, f[i].y+30+1);
				skillEvent(14, f[i].x , f[i].y - 12 , 25, 0, f[i].y+31);
				skillEvent(14, f[i].x , f[i].y  , 25, 0, f[i].y+31);
				skillEvent(14, f[i].x , f[i].y + 12 , 25, 0, f[i].y+31);
				
				skillEvent(14, f[i].x , f[i].y - 12 , 25, 1, f[i].y+31);
				skillEvent(14, f[i].x , f[i].y  , 25, 1, f[i].y+31);
				skillEvent(14, f[i].x , f[i].y + 12 , 25, 1, f[i].y+31);
				
				skillEvent(14, f[i].x , f[i].y-10, 17, 1, f[i].y+30+1);
				break;
				
			case 11:
				skillFinshTime = 20;
				skillEvent(1, actorX-10, actorY-20, 15, 1, f[i].y+30+1);
				skillEvent(7, f[i].x+80, f[i].y+10, 7, isMir, 30);
				skillEvent(14, f[i].x, f[i].y-30, 6, 1, f[i].y+30+1);
				break;
				
			case 12:
				skillFinshTime = 15;
				skillEvent(1, actorX, actorY-20, 15, 1, f[i].y+30+1);
				skillEvent(7, actorX-30, actorY-30, 6, 1, f[i].y+30+1);
				break;
				
			case 14:
				skillFinshTime = 28;
				skillEvent(1, actorX, actorY, 13, isMir, f[i].y+30+1);
				skillEvent(10, actorX, actorY, 13, isMir, f[i].y+30+1);
				
				skillEvent(15, isMir==1?f[i].x-65:f[i].x+65, f[i].y, 10,isMir, f[i].y+30+1);
				skillEvent(17, isMir==1?f[i].x-65:f[i].x+65, f[i].y-15, 10,isMir, f[i].y+30+1);
				skillEvent(19, isMir==1?f[i].x-65:f[i].x+65, f[i].y+10, 10,isMir, f[i].y+30+1);
				skillEvent(16, 12);
				break;
				
			case 15:
				skillFinshTime = 11;
				skillEvent(1, f[i].x-15, f[i].y-10, 4, 0, f[i].y+30+1);
				skillEvent(4, f[i].x+5, f[i].y-5, 4, 0, f[i].y+30+1);
				skillEvent(6, f[i].x-3, f[i].y+2, 4, 0, f[i].y+30+1);
				break;
				
			case 16:
				skillFinshTime = 6;
				skillEvent(1, f[i].x, f[i].y, 37, 0, f[i].y+30+1);
				break;
			case 17:
				skillFinshTime = 9;
				skillEvent(1, f[i].x, f[i].y-15, 16, 0, f[i].y+30+1);
				break;
				
			case 19:
				skillFinshTime = 10;
				skillEvent(1, f[i].x-5, f[i].y-12, 29, 0, f[i].y+31);
				// Frame 2 saves the target's look and frame 5 replaces it with the s28 data loaded
				// from /data. With several targets, these fields keep only the last target's saved
				// data.
				if (skillTime==2) {
					changeCilpData=f[i].cilpData;
					changeFrameData=f[i].frameData;
					imgRole=f[i].imgRole;
				} else if (skillTime==5) {
					f[i].imgRole=getImageIndex("s28");
					f[i].cilpData=readClipData("/data/s28_c.bin");
					f[i].frameData=readFrameData("/data/s28_f.bin");
				}
				break;
			// Darkens the screen during frames 0 to 16. At frame 16 it halves each target's hp
			// with integer division, so 75 becomes 37.
			case 22:
				skillFinshTime = 22;
				if (skillTime<17) {
					drawColorScreenBG(0x000000,2000);
					Tools.addObject(234, GameMap.screenWidth/2-50, GameMap.screenHeight/2-20, 36, (byte)0, 2000);
					Tools.addObject(234, GameMap.screenWidth/2+10, GameMap.screenHeight/2-20, 36, (byte)1, 2000);
				}					
				skillEvent(13, GameMap.screenWidth/2, GameMap.screenHeight/2, 31, isMir, 9000);
				skillEvent(13, GameMap.screenWidth/2, GameMap.screenHeight/2+5, 31, isMir, 9000);
				skillEvent(13, 0, GameMap.screenHeight/2, 31, isMir, 9000);
				skillEvent(13, 0, GameMap.screenHeight/2 + 5, 31, isMir, 9000);
				skillEvent(18, f[i].x, f[i].y-10, 17, 1, f[i].y+30+1);
				if (skillTime==16) {
					f[i].hp=f[i].hp/2;
				}
				break;
			case 23:
				skillFinshTime = 9;
				skillEvent(1, f[i].x, f[i].y-35, 6, 0, f[i].y+30+1);
				break;
			case 24:
				skillFinshTime = 13;
				skillEvent(1, f[i].x-55, f[i].y-50, 23, isMir, f[i].y+30+1);
				skillEvent(3, f[i].x-55, f[i].y-50, 23, isMir, f[i].y+30+1);
				skillEvent(5, f[i].x-55, f[i].y-50, 23, isMir, f[i].y+30+1);
				break;
			case 25:
				skillFinshTime = 20;
				skillEvent(1, f[i].x-50, f[i].y-5, 18, isMir, f[i].y+30+1);
				skillEvent(6, f[i].x-40, f[i].y-10, 18, isMir, f[i].y+30+1);
				skillEvent(12, f[i].x-30, f[i].y-5, 18, isMir, f[i].y+30+1);
				break;
			case 26:
				skillFinshTime = 15;
				skillEvent(1, f[i].x, f[i].y-35, 6, 0, f[i].y+30+1);
				skillEvent(9, f[i].x+10, f[i].y-5, 12, isMir, 9000);
				skillEvent(9, f[i].x, f[i].y-20, 12, isMir, 9000);
				skillEvent(9, f[i].x, f[i].y-5, 12, isMir, 9000);
				skillEvent(9, f[i].x, f[i].y+10, 12, isMir, 9000);
				skillEvent(9, f[i].x-10, f[i].y-5, 12, isMir, 9000);
				break;
			// At frame 8 the acting fighter battle.fl[actionIndex - 10] gains 80 percent of its
			// attack, capped at hp_max, and the amount is shown as a hit number. Attack 55 heals
			// 44. The heal runs once per entry of f, so two targets heal the actor twice.
			case 27: // 加血
				skillFinshTime = 10;
				skillEvent(1, f[i].x-10, f[i].y-25, 25, 0, f[i].y+30+1);
				skillEvent(1, f[i].x-10, f[i].y-25, 17, 1, f[i].y+30+1);
				
				skillEvent(4, f[i].x+5, f[i].y-15, 25, 0, f[i].y+30+1);
				skillEvent(4, f[i].x+5, f[i].y-15, 17, 1, f[i].y+30+1);
				
				skillEvent(6, f[i].x-3, f[i].y-5, 25, 0, f[i].y+30+1);
				skillEvent(6, f[i].x-3, f[i].y-5, 17, 1, f[i].y+30+1);
				if (skillTime==8) {
					Fighter healer=battle.fl[battle.actionIndex-10];
					int cureNum=healer.attack*80/100;
					healer.hp+=cureNum;
					healer.hp=Math.min(healer.hp, healer.hp_max);
					battle.addHitNum(Math.abs(cureNum), 1, healer.x+10, healer.y);
				}
				break;
			case 28:
				skillFinshTime = 12;
				skillEvent(4, f[i].x, f[i].y+25, 30, isMir, f[i].y+30+1);
				// A red full-screen flash on frame 7.
				if (skillTime==7) {
					drawColorScreenBG(0xff0000,2000);
				}
				break;
			// Alternates a red screen on odd frames and a white one on even frames during frames 0
			// to 7.
			case 30:
				skillFinshTime = 10;
				if (skillTime<8)
				drawColorScreenBG(skillTime%2==1?0xff0000:0xffffff,2000);
				break;
				
			}
		}
		if (++skillTime >= skillFinshTime) {
			skillFinshTime = 0;
			skillTime = 0;
			actionOver();
			return;
		}
	}

	
	
	/**
	 * Spawns the effect only when skillTime equals time; because this is called every frame, each
	 * entry fires once per animation.
	 */
	void skillEvent(int time,int x,int y,int type,int isMir,int drawLevel) {
		if (skillTime == time) {
			eft.AddEffectList(x, y, type, isMir, drawLevel);
		}
	}
	/**
	 * On frame time, sets the shake length to st frames.
	 */
	void skillEvent(int time,int st) {
		if (skillTime == time) {
			shakeTime=(byte)st;
		}
	}
	
	/**
	 * Forty flakes, each {x, y, size row of imgSnowData}, in world coordinates.
	 */
	short[][] snowData=new short[40][3];
	/**
	 * Places every flake at a random point inside the current screen, offset by
	 * GameMap.setOffX/setOffY, with a random size row from 0 to 2.
	 */
	public void initSnowsData() {
		for (int i = 0; i < snowData.length; i++) {
			snowData[i][0]=(short)(GameMap.setOffX+nextInt(GameMap.screenWidth));
			snowData[i][1]=(short)(GameMap.setOffY+nextInt(GameMap.screenHeight));
			snowData[i][2]=(short)nextInt(2);
		}
	}
	byte[][] imgSnowData={{0,0,19,19},{19,0,13,13},{19,13,5,5}};
	/**
	 * Each call moves every flake 6 px left and 12 px down. A flake more than 10 px past the left
	 * edge or 20 px below the bottom respawns at a random on-screen point with a new size.
	 */
	public void drawSnows() {
		for (int i = 0; i < snowData.length; i++) {
			snowData[i][0]-=6;
			snowData[i][1]+=12;
			if (snowData[i][0]<=GameMap.setOffX-10||snowData[i][1]>=GameMap.setOffY+GameMap.screenHeight+20) {
				snowData[i][0]=(short)(GameMap.setOffX+nextInt(GameMap.screenWidth));
				snowData[i][1]=(short)(GameMap.setOffY+nextInt(GameMap.screenHeight));
				snowData[i][2]=(short)nextInt(2);
			}
			Tools.addObject(253, snowData[i][0], snowData[i][1], imgSnowData[snowData[i][2]], 36, (byte)0,600);
		}
	}
	
	short[][] leafData;
	/**
	 * Ten leaves spread from 8 px, or from mid-screen when mirrored. Leaf i sits i times a 10-14
	 * px step further right, starts at a y from -40 to 10 and begins at a random frame from 0 to
	 * 7.
	 */
	void initLeafData( boolean isMir) {
		leafData=new short[10][3];
		for (int i = 0; i < leafData.length; i++) {
			leafData[i][0]=(short)((isMir?GameMap.screenWidth/2+8:8)+i*nextInt(10,14));
			leafData[i][1]=(short)(10-nextInt(50));
			leafData[i][2]=(short)nextInt(7);
		}
	}
	
	/**
	 * Each frame a leaf drifts sideways by 0-2 px (nextInt(1) picks the sign) and falls 4-7 px.
	 * Its animation frame loops 0 to 7 and selects a 13 px slice. initLeafData must run first,
	 * because leafData starts null.
	 */
	void drawLeaf(boolean isMir) {
		for (int i = 0; i < leafData.length; i++) {
			leafData[i][0]+=nextInt(2)*(nextInt(1)==0?-1:1);
			leafData[i][1]+=nextInt(4,7);
			Tools.addObject(35, leafData[i][0]-6, leafData[i][1]+6, leafData[i][2]*13, 0, 13, 12, 36, (byte)0, 350);
			if (++leafData[i][2]>=8) {
				leafData[i][2]=0;
			}
		}
	}
	/**
	 * Each entry is {x, y, endX, endY, trans, step}, added by addRole1SDEft and consumed by
	 * drawRole1SD.
	 */
	public static Vector Vrsd=new Vector();
	void addRole1SDEft(int x,int y,int ex,int ey,int trans) {
		Vrsd.addElement(new int[]{x,y,ex,ey,trans,0});
	}
	/**
	 * Moves each entry along an eight-step path: three steps of 4 px (3 px vertically) away from
	 * the start, then three steps that finish at the target, so it jumps across the middle. From x
	 * 0 to 40 the path is 0, 4, 8, 12, 28, 32, 36, 40. trans 0 draws unmirrored 49 px left; any
	 * other value draws mirrored 20 px left.
	 */
	void drawRole1SD() {
		for (int i = 0; i < Vrsd.size(); i++) {
			int[] temp=(int[])Vrsd.elementAt(i);
			int wr=temp[2]-temp[0]>0?4:-4;
			int	hr= temp[3]-temp[1]>0?3:temp[3]-temp[1]==0?0:-3;
			int[][] addXY={{0,wr,wr*2,wr*3,(temp[2]-temp[0])-wr*3,(temp[2]-temp[0])-wr*2
				,(temp[2]-temp[0])-wr,(temp[2]-temp[0])},
					{0,hr,hr*2,hr*3,(temp[3]-temp[1])-hr*3,(temp[3]-temp[1])-hr*2
						,(temp[3]-temp[1])-hr,(temp[3]-temp[1])}};
			Tools.addObject(36, temp[0]+addXY[0][temp[5]]+(temp[4]==0?-49:-20)
					, temp[1]+addXY[1][temp[5]], 36, temp[4]==0?(byte)0:(byte)1, temp[1]+addXY[1][temp[5]] +30);
			// A finished entry is removed and i is stepped back, so the entry that slides into
			// this index is not skipped.
			if (++temp[5]>=addXY[0].length) {
				Vrsd.removeElementAt(i);
				i--;
			}
		}
	}
	
	/**
	 * Each entry is {x, y, sx, sy, ex, ey, wait, trans, step, phase, age}; x and y are the start
	 * position.
	 */
	public static Vector VBee=new Vector();
	void addBee(int x,int y,int sx,int sy,int ex,int ey,int wait,int trans) {
		//x ,y 起始位置
		VBee.addElement(new int[]{x,y,sx,sy,ex,ey,wait,trans,0,0,0});
	}
	/**
	 * Phase 0 counts five steps, phase 1 waits wait frames, and phase 2 takes seven steps of a
	 * quarter of the gap to (ex, ey). At step 4 of phase 2 it spawns effect 30 near that end
	 * point, mirrored on odd ages. The entry is removed after the last step. Only that effect is
	 * produced; the computed offsets are not drawn.
	 */
	void drawBee() {
		byte[][] bee={{-18,14},{-18,13},{-18,15}};
		for (int i = 0; i < VBee.size(); i++) {
			int[] temp=(int[])VBee.elementAt(i);
			int wait=temp[6];
			int[][] addXY=new int[][]{};
			if (temp[9]==0) {
				int sdx=(temp[2]-temp[0])/4;
				int sdy=(temp[3]-temp[1])/4;
				addXY=new int[][]{{sdx*4,sdx*3,sdx*2,sdx,0},
							      {sdy*4,sdy*3,sdy*2,sdy,0}};
				if (++temp[8]>=addXY[0].length) {
					temp[8]=0;
					temp[9]=1;
				}
			} else if (temp[9]==1) {
				if (++temp[8]>=wait) {
					temp[8]=0;
					temp[9]=2;
				}
			} else if (temp[9]==2) {
				int sdx=(temp[4]-temp[0])/4;
				int sdy=(temp[5]-temp[1])/4;
				addXY=new int[][]{{0,sdx,sdx*2,sdx*3,sdx*4,sdx*5,sdx*6},
				      {0,sdy,sdy*2,sdy*3,sdy*4,sdy*5,sdy*6}};
				if (temp[8]==4) {
					eft.AddEffectList(temp[0]+addXY[0][temp[8]]-20
							, temp[1]+addXY[1][temp[8]]+30, 30, temp[10]%2==0?0:1, 349);					
				}
				if (++temp[8]>=addXY[0].length) {
					VBee.removeElementAt(i);
					i--;
				}
			}
			temp[10]++;
		}
	}
	/**
	 * Marks the current animation as finished by incrementing Battle.wait.
	 */
	void actionOver() {
		Battle.wait++;
	}
	
	private static Vector vEnemys = new Vector();

	/**
	 * Queues one enemy id for the next toBattle, which consumes the queue in order.
	 */
	public static void addEnemy(int type) {
		vEnemys.addElement(new byte[] {(byte)type});
	}
	
	/**
	 * Average party level with integer division: levels 10, 12 and 15 give 12. roleTeam must not
	 * be empty.
	 */
	short getEveryLevel() {
		short level=0;
		for (int i = 0; i < roleTeam.length; i++) {
			level+=role[roleTeam[i]].level;
		}
		return (short)(level/roleTeam.length);
	}
	
	/**
	 * Sets hp and mp of every role, not just the party, to their maximums.
	 */
	static void fullHp() {
		for (int i = 0; i < role.length; i++) {
			role[i].hp = role[i].hp_max;
			role[i].mp = role[i].mp_max;
		}
	}
	
	/**
	 * Returns the first index holding id, or -1 when it is absent.
	 */
	public static byte getIndex(byte id,byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (id==data[i]) {
				return (byte)i;
			}
		}
		return -1;
	}
	
	/**
	 * Linear search of Tools.FILESNAME for an exact name match; returns -1 when the name is
	 * absent.
	 */
	public static short getImageIndex(String name) {
		for (int i = 0; i < Tools.FILESNAME.length; i++) {
			if (name.equals(Tools.FILESNAME[i])) {
				return (short)i;
			}
		}
		return -1;
	}

	/**
	 * Loads 46 sprite sets (s0 to s45) and 38 effect sets (e0 to e37), each as clip, frame and
	 * motion tables, plus four adjust tables read in the clip format. The readers return null for
	 * a missing resource, which leaves that entry null.
	 */
	public void initImageData() {
		GameData.spriteClipData = new byte[46][][];
		GameData.spriteFrameData = new byte[46][][];
		GameData.spriteMotionData = new byte[46][][][];
		for (int i = 0; i < 46; i++) {
			GameData.spriteClipData[i] = readClipData("/data/s" + i
					+ "_c.bin");
			GameData.spriteFrameData[i] = readFrameData("/data/s" + i
					+ "_f.bin");
			GameData.spriteMotionData[i] = readMotionData("/data/s" + i
					+ "_m.bin");
		}

		GameData.fighterAddjustData = new byte[4][][];
		for (int i = 0; i < GameData.fighterAddjustData.length; i++) {
			GameData.fighterAddjustData[i] = readClipData("/data/adjust"
					+ i + ".bin");
		}

		GameData.effectClipData = new byte[38][][];
		GameData.effectFrameData = new byte[38][][];
		GameData.effectMotionData = new byte[38][][][];
		for (int i = 0; i < 38; i++) {
			GameData.effectClipData[i] = readClipData("/data/e" + i
					+ "_c.bin");
			GameData.effectFrameData[i] = readFrameData("/data/e" + i
					+ "_f.bin");
			GameData.effectMotionData[i] = readMotionData("/data/e" + i
					+ "_m.bin");
		}

	}
	
	//read item data from .dat file
	
	public void initEquipment() {
		// Format: a short record count, then for each record a short-length UTF-8 name, type and
		// level bytes, three pairs of quality and random-range shorts, a price short and an icon
		// byte. On any exception it prints a message and keeps the records read so far; later
		// entries stay null.
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("equip.dat"));
		try {
			short len=dis.readShort();
			byte[] strBuff=null;
			equip=new Equipment[len];
			for (int i = 0; i < equip.length; i++) {
				equip[i] = new Equipment(this);
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				equip[i].name=new String(strBuff,"UTF-8");
				equip[i].type=dis.readByte();
				equip[i].level=dis.readByte();
				equip[i].quality1=dis.readShort();
				equip[i].rndRange1=dis.readShort();
				equip[i].quality2=dis.readShort();
				equip[i].rndRange2=dis.readShort();
				equip[i].quality3=dis.readShort();
				equip[i].rndRange3=dis.readShort();
				equip[i].price=dis.readShort();
				equip[i].iconIndex=dis.readByte();
			}
			dis.close();
		} catch(Exception e){
			System.out.println("equipment data error!");
		}
	}
	/**
	 * Format: a short count, then for each record a short-length UTF-8 name, a short-length UTF-8
	 * info text, a price short and an icon byte.
	 */
	public void initRaw() {
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("raw.dat"));
		try {
			short len=dis.readShort();
			byte[] strBuff=null;
			raw=new Raw[len];
			for (int i = 0; i < raw.length; i++) {
				raw[i] = new Raw(this);
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				raw[i].name=new String(strBuff,"UTF-8");
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				raw[i].info=new String(strBuff,"UTF-8");
				raw[i].price=dis.readShort();
				raw[i].iconIndex=dis.readByte();
			}
			dis.close();
		} catch(Exception e){
			System.out.println("item data error!");
		}
	}
	
	/**
	 * Format: a short count, then for each record a name, a new-item byte, an ingredient string,
	 * and use-item, use-count and type bytes. The ingredient string "NULL" means no ingredients.
	 * Otherwise it holds comma-separated numbers read in (id, count) pairs, where id 99 stands for
	 * money.
	 */
	public void initFormula() {
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("formula.dat"));
		try {
			short len=dis.readShort();
			byte[] strBuff=null;
			formula=new Formula[len];
			for (int i = 0; i < formula.length; i++) {
				formula[i] = new Formula(this);
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				formula[i].name=new String(strBuff,"UTF-8");
				formula[i].newItemIndex=dis.readByte();
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				String rawData=new String(strBuff,"UTF-8");
				if (!rawData.equals("NULL")) {
					String[] str=Event.splitString(rawData, ",");
					formula[i].rawData=new byte[str.length];
					for (int j = 0; j < str.length; j++) {
						formula[i].rawData[j]=(byte)Event.sToi(str[j]);
					}
				} else {
					formula[i].rawData=null;
				}
				formula[i].useItemIndex=dis.readByte();
				formula[i].useItemNum=dis.readByte();
				formula[i].type=dis.readByte();
			}
			dis.close();
		} catch(Exception e){
			System.out.println("formula data error!");
		}
	}
	
	/**
	 * Format: a short count, then for each record a name and an info text, type, range and
	 * use-condition bytes, two quality shorts, a price short and an icon byte.
	 */
	public void initItem() {
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("item.dat"));
		try {
			short len=dis.readShort();
			byte[] strBuff=null;
			item=new Item[len];
			for (int i = 0; i < item.length; i++) {
				item[i] = new Item(this);
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				item[i].name=new String(strBuff,"UTF-8");
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				item[i].info=new String(strBuff,"UTF-8");
				item[i].type=dis.readByte();
				item[i].range=dis.readByte();
				item[i].useCondition=dis.readByte();
				item[i].quality1=dis.readShort();
				item[i].quality2=dis.readShort();
				item[i].price=dis.readShort();
				item[i].iconIndex=dis.readByte();
			}
			dis.close();
		} catch(Exception e){
			System.out.println("item data error!");
		}
	}
	
	/**
	 * Re-read on every initBattle. After the name and the skill list (comma-separated, or "NULL"
	 * for none), the fields come as a byte, a short, an int kept in fighterHpData, then a short, a
	 * byte, two shorts and two bytes.
	 */
	public void initFighterData() {
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("fighter.dat"));
		try {
			short len=dis.readShort();
			byte[] strBuff=null;
			GameData.fighterName=new String[len];
			GameData.fighterSkillData=new byte[len][];
			GameData.fighterVauleData=new short[len][8];
			GameData.fighterHpData=new int[len];
			for (int i = 0; i < len; i++) {
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				GameData.fighterName[i]=new String(strBuff,"UTF-8");
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				String skill=new String(strBuff,"UTF-8");
				if (!skill.equals("NULL")) {
					String[] str=Event.splitString(skill, ",");
					GameData.fighterSkillData[i]=new byte[str.length];
					for (int j = 0; j < str.length; j++) {
						GameData.fighterSkillData[i][j]=(byte)Event.sToi(str[j]);
					}
				} else {
					GameData.fighterSkillData[i]=null;
				}
				// The file order differs from the array order: values [0] and [1] come before the
				// int, and [2] to [7] after it.
				GameData.fighterVauleData[i][0]=dis.readByte();
				GameData.fighterVauleData[i][1]=dis.readShort();
				GameData.fighterHpData[i]=dis.readInt();
				GameData.fighterVauleData[i][2]=dis.readShort();
				GameData.fighterVauleData[i][3]=dis.readByte();
				GameData.fighterVauleData[i][4]=dis.readShort();
				GameData.fighterVauleData[i][5]=dis.readShort();
				GameData.fighterVauleData[i][6]=dis.readByte();
				GameData.fighterVauleData[i][7]=dis.readByte();
			}
			dis.close();
		} catch(Exception e){
			System.out.println("fighter data error!");
		}
	}
	
	/**
	 * Divisor of the flat MP cost. canUseSkill and skillReduce set it to 1 before use, so the full
	 * cost is charged.
	 */
	byte jn = 1;
	
	// ///////BOMB/////////////////////
	short[][] bombs;
	/**
	 * A patrolling bomb reverses after RANK_MOVE + 1 steps, and initBomb starts each one at a
	 * random point of its leg.
	 */
	public static final int RANK_MOVE = 12;
	/**
	 * Distance on each axis, in pixels, within which a bomb notices the player.
	 */
	public static final int RANK_ATTACK = 31;
	public static final int BOMB_SPEED = 4;
	/**
	 * Column indices of a bomb row: position, direction, state, patrol step, animation frame,
	 * follow countdown and type.
	 */
	public static final byte 
	FOLLOW_MAX = 10, 
	BOMB_X = 0, 
	BOMB_Y = 1, 
	BOMB_DIR = 2,
	BOMB_ST = 3, 
	BOMB_RANK = 4, 
	BOMB_INDEX = 5, 
	BOMB_COUNT = 6,
	BOMB_TYPE = 7;
	public static final byte BST_STOP = 0, 
	BST_MOVE = 1, 
	BST_FOLLOW = 2,
	BST_ATTACK = 3, 
	BST_DEAD = 4;
	/**
	 * DIR_RIGHT ^ 1 is DIR_LEFT and DIR_DOWN ^ 1 is DIR_UP, which is how a patrolling bomb
	 * reverses.
	 */
	public static final byte DIR_RIGHT = 0, 
	DIR_LEFT = 1, 
	DIR_DOWN = 2,
	DIR_UP = 3;
	/**
	 * Refuses skills marked UC_不可 and skills whose lossMP exceeds the fighter's mp. UC_不限 works
	 * anywhere. Otherwise the skill is allowed only in battle for UC_战斗中, or only outside battle
	 * for UC_非战斗.
	 */
	public boolean canUseSkill(Fighter r, Skill sk, boolean battle) {
		jn = 1;
		if (sk.useCondition == Skill.UC_不可 || r.mp < sk.lossMP / jn) {
			return false;
		}
		if (sk.useCondition == Skill.UC_不限) {
			return true;
		}
		return battle ? sk.useCondition == Skill.UC_战斗中 : sk.useCondition == Skill.UC_非战斗;
	}
	
	/**
	 * effectType 1 and 9 charge lossMP percent of mp_max, so 20 of 150 costs 30; this path has no
	 * floor at 0. Other types charge a flat lossMP and clamp mp at 0.
	 */
	void skillReduce(Fighter r, Skill sk) {
		jn = 1;
		if (sk.effectType == 1||sk.effectType == 9) {
			r.mp -= sk.lossMP * r.mp_max / 100;
		} else {
			r.mp = r.mp - (sk.lossMP / jn);
			r.mp = Math.max(0, r.mp);
		}
	}
	
	/**
	 * Type 3 clears four buff slots by giving each a fresh two-short array. Type 4 stops the
	 * fighter and sends modle 1 fighters to the same fixed spot that skill case 7 uses.
	 */
	void removeBuff(byte type,Fighter f) {
		switch (type) {
		case 3:
			f.buff[Fighter.B_昏]=new short[2];
			f.buff[Fighter.B_毒]=new short[2];
			f.buff[Fighter.B_鸡形]=new short[2];
			f.buff[Fighter.B_护心镜]=new short[2];
			break;
		case 4:
			f.setStatus(Fighter.STATUS_STOP);
			if (f.modle==1) {
				if (Script.scriptVar[38]==1&&Script.scriptVar[43]==0) {
					f.x=GameMap.screenWidth-65;
					f.y=180;
				} else { 
					f.x=GameMap.screenWidth-40;
					f.y=140;
				}
			}
			break;
		}
	}
	
	/**
	 * Counts the empty rows in tonicBagData only.
	 */
	byte getBagEmpty() {
		byte a=0;
		for (int i = 0; i < tonicBagData.length; i++) {
			if (tonicBagData[i][0]==0) {
				a++;
			}
		}
		return a;
	}

	/**
	 * Format: name and info text, six bytes from type to buffType, then buffHit byte, buffVaule
	 * short and buffTime byte. Next come the hit and hurt lists, each comma-separated or "NULL",
	 * then removeBuff byte and lossMP short.
	 */
	public void initSkill(){
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("skill.dat"));
		try {
			short len=dis.readShort();
			byte[] strBuff=null;
			sk=new Skill[len];
			for (int i = 0; i < sk.length; i++) {
				sk[i]=new Skill(this);
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				sk[i].name=new String(strBuff,"UTF-8");
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				sk[i].info=new String(strBuff,"UTF-8");
				sk[i].type=dis.readByte();
				sk[i].useCondition=dis.readByte();
				sk[i].range=dis.readByte();
				sk[i].fashion=dis.readByte();
				sk[i].effectType=dis.readByte();
				sk[i].buffType=dis.readByte();
				
				sk[i].buffHit=dis.readByte();
				sk[i].buffVaule=dis.readShort();
				sk[i].buffTime=dis.readByte();
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				String hits=new String(strBuff,"UTF-8");
				if (!hits.equals("NULL")) {
					String[] str=Event.splitString(hits, ",");
					sk[i].hitIndex=new byte[str.length];
					for (int j = 0; j < str.length; j++) {
						sk[i].hitIndex[j]=(byte)Event.sToi(str[j]);
					}
				} else {
					sk[i].hitIndex=null;
				}
				strBuff=new byte[dis.readShort()];
				dis.readFully(strBuff);
				String hurts=new String(strBuff,"UTF-8");
				if (!hurts.equals("NULL")) {
					String[] str=Event.splitString(hurts, ",");
					sk[i].hurt=new int[str.length];
					for (int j = 0; j < str.length; j++) {
						sk[i].hurt[j]=Event.sToi(str[j]);
					}
				} else {
					sk[i].hurt=null;
				}
				sk[i].removeBuff=dis.readByte();
				sk[i].lossMP=dis.readShort();
			}
			dis.close();
		} catch(Exception e){
			System.out.println("skill data error!");
		}
	}

	/**
	 * Reads /data/b<mapID>.bin rows of {type, x, y, dir}. A missing file leaves bombs null, and
	 * moveBomb and drawBomb then do nothing. A direction of -1 makes the bomb stationary.
	 */
	public void initBomb() {
		short[][] temp;
		bombs = null;
		temp = readItemData("/data/b"+map.mapID+".bin");
		if (temp == null) {
			return;
		}
		bombs = new short[temp.length][8];
		for (int i = 0; i < bombs.length; i++) {
			bombs[i][BOMB_TYPE] = temp[i][0];
			// The third row is always given type 1, whatever the file says.
			if (i==2) {
				bombs[i][BOMB_TYPE] = 1;
			}
			bombs[i][BOMB_X] = temp[i][1];
			bombs[i][BOMB_Y] = temp[i][2];
			if (temp[i][3] == -1) {
				bombs[i][BOMB_DIR] = 0;
				bombs[i][BOMB_ST] = BST_STOP;		//	if direction=-1,then bmb_st=BST_STOP;
			} else {
				// File directions are remapped: 0 becomes up, 1 becomes right, 3 becomes left, and
				// 2 stays down.
				bombs[i][BOMB_DIR] = temp[i][3];
				switch (bombs[i][BOMB_DIR]) {
				case DIR_RIGHT:
					bombs[i][BOMB_DIR] = DIR_UP;
					break;
				case DIR_LEFT:
					bombs[i][BOMB_DIR] = DIR_RIGHT;
					break;
				case DIR_UP:
					bombs[i][BOMB_DIR] = DIR_LEFT;
					break;
				}
				bombs[i][BOMB_ST] = BST_MOVE;				// if direction!=-1,then it can move
				// Starts each patrol at a random step 0-12 of its leg, moving the bomb forward by
				// step * 4 px when it faces right or down.
				bombs[i][BOMB_RANK] = (short) nextInt(RANK_MOVE);
				switch (bombs[i][BOMB_DIR]) {
				case DIR_RIGHT:
					bombs[i][BOMB_X] += bombs[i][BOMB_RANK] * BOMB_SPEED;
					break;
				case DIR_DOWN:
					bombs[i][BOMB_Y] += bombs[i][BOMB_RANK] * BOMB_SPEED;
					break;
				}
			}
			// Random starting animation frame from 0 to 2, so bombs do not animate in step.
			bombs[i][BOMB_INDEX] = (short) nextInt(2);	
		}
	}

	/**
	 * Per-frame step that covers the gap in lot frames, each part truncated toward zero. From (0,
	 * 0) to (30, -12) over 10 frames it gives (3, -1). When both parts truncate to 0 it returns
	 * (1, 1). lot must be nonzero.
	 */
	public static short[] getSpeed(int sx, int sy, int ex, int ey, int lot) {
		short[] speed = new short[2];
		speed[0] = (short) ((ex - sx) / lot);
		speed[1] = (short) ((ey - sy) / lot);
		if (speed[0] == 0 && speed[1] == 0) {
			speed[0] = speed[1] = 1;
		}
		return speed;
	}

	/**
	 * After a yujian hit, isHit shows a rising marker above sprite 0 for seven frames, with index
	 * counting them.
	 */
	short index = 0;
	boolean isHit = false;

	/**
	 * While true, any live bomb overlapping sprite 0 is destroyed for 10 gold, and moving bombs
	 * other than type 0 no longer start a chase.
	 */
	static boolean isYuJian;
	public static byte g_turn;
	public static byte g_curTurn;
	/**
	 * Runs each bomb's state machine once per frame unless bombs are paused or a map change is
	 * under way. The player's reference point is 8 px right of and 8 px above its x/y. Dead bombs
	 * are skipped.
	 */
	public void moveBomb() {
		if (bombs == null) {
			return;
		}
		if (!stopBomb && !Event.isChangeMap) {
			
			int objX = sprite[spriteIndex].x + 8;
			int objY = sprite[spriteIndex].y - 8;
			// Rises 3 px per frame from 43 px above sprite 0 while index counts 1 to 7, then
			// clears the flag.
			if (isHit) {
				if (++index < 8) {
					Tools.addObject(280, sprite[0].x, sprite[0].y-(40+index*3),
							36, (byte)0, sprite[0].y+40);
				} else {
					index = 0;
					isHit = false;
				}
			}
			for (int i = 0; i < bombs.length; i++) {
				// The yujian hit uses sprite 0's 16 by 16 box ending at its y, against a 16 by 16
				// box centred 8 px above and left of the bomb point.
				if (isYuJian&&sprite!=null&&
						bombs[i][BOMB_ST]!= BST_DEAD&&
						Tools.hit(sprite[0].x, sprite[0].y-16, 16, 16, bombs[i][BOMB_X]-8, bombs[i][BOMB_Y]-8, 16, 16)) {
					eft.AddEffectList(bombs[i][BOMB_X], bombs[i][BOMB_Y]-8, 12, 0, bombs[i][BOMB_Y]+40);
					eft.AddEffectList(sprite[0].x+8, sprite[0].y-60, 32, 0, sprite[0].y+50);
					bombs[i][BOMB_ST]=BST_DEAD;
					money+=10;
					isHit = true;
				}
				// Dead bombs are skipped here and not drawn.
				if (bombs[i][BOMB_ST] == BST_DEAD) {
					continue;
				}
				// STOP bombs start following when within RANK_ATTACK. MOVE bombs patrol and either
				// start a battle (type 0) or a chase (other types). FOLLOW bombs close in and
				// start a battle within 5 px. ATTACK becomes DEAD on the following frame, after
				// bomb() has switched to the battle state.
				switch (bombs[i][BOMB_ST]) {
				case BST_STOP:
					if (Math.abs(bombs[i][BOMB_X] - objX) < RANK_ATTACK
							&& Math.abs(bombs[i][BOMB_Y] - objY) < RANK_ATTACK) {
						bombs[i][BOMB_ST] = BST_FOLLOW;
						bombs[i][BOMB_COUNT] = FOLLOW_MAX;
						if (bombs[i][BOMB_TYPE]==1) {
							// A type-1 bomb that notices the player also stops sprite 3.
							sprite[3].setStates(GameSprite.ST_STOP);
						}
					}
					break;
				case BST_MOVE:
					int mx = bombs[i][BOMB_DIR] == DIR_RIGHT ? 1
							: (bombs[i][BOMB_DIR] == DIR_LEFT ? -1 : 0);
					int my = bombs[i][BOMB_DIR] == DIR_DOWN ? 1
							: (bombs[i][BOMB_DIR] == DIR_UP ? -1 : 0);
					bombs[i][BOMB_X] += mx * BOMB_SPEED;
					bombs[i][BOMB_Y] += my * BOMB_SPEED;
					if (bombs[i][BOMB_TYPE]==1) {
					}
					// After RANK_MOVE + 1 steps the leg ends and the direction flips: from step 0,
					// thirteen steps of 4 px cover 52 px per leg.
					if (++bombs[i][BOMB_RANK] > RANK_MOVE) {
						bombs[i][BOMB_RANK] = 0;
						bombs[i][BOMB_DIR] ^= 1;
					}
					if (Math.abs(bombs[i][BOMB_X] - objX) < RANK_ATTACK
							&& Math.abs(bombs[i][BOMB_Y] - objY) < RANK_ATTACK) {
						if (bombs[i][BOMB_TYPE]==0) {
							// A type-0 bomb starts a battle only within 10 px on both axes, during
							// ST_PLAY under user control, and while the player's x equals ax and
							// its y equals ay + 1.
							if (Math.abs(bombs[i][BOMB_X] - objX) < 10
									&& Math.abs(bombs[i][BOMB_Y] - objY) < 10
									&& MyGameCanvas.gameStatus == MyGameCanvas.ST_PLAY
									&& sprite[spriteIndex].x == sprite[spriteIndex].ax
									&& sprite[spriteIndex].y == sprite[spriteIndex].ay + 1 && Script.isUserCtrl) {
								bombs[i][BOMB_ST] = BST_ATTACK;
								bomb();
							}
						} else {
							if (!isYuJian&&Script.isUserCtrl) {
								bombs[i][BOMB_ST] = BST_FOLLOW;
								bombs[i][BOMB_COUNT] = FOLLOW_MAX;
							}
						}
					}
					break;
				case BST_FOLLOW:
					if (Math.abs(bombs[i][BOMB_X] - objX) < RANK_ATTACK
							&& Math.abs(bombs[i][BOMB_Y] - objY) < RANK_ATTACK) {
						short[] speed = getSpeed(bombs[i][BOMB_X], bombs[i][BOMB_Y],
								objX, objY, bombs[i][BOMB_COUNT]);
						// The countdown drops each frame to a floor of 1, so each step covers a
						// growing share of the remaining gap; at 1 the bomb lands on the target.
						if (bombs[i][BOMB_COUNT] > 1) {
							bombs[i][BOMB_COUNT] -= 1;
						}
						bombs[i][BOMB_X] += speed[0];
						bombs[i][BOMB_Y] += speed[1];
						if (bombs[i][BOMB_TYPE]==1) {
						}
						if (Math.abs(bombs[i][BOMB_X] - objX) < 5
								&& Math.abs(bombs[i][BOMB_Y] - objY) < 5  && MyGameCanvas.gameStatus == MyGameCanvas.ST_PLAY
								&& sprite[spriteIndex].x == sprite[spriteIndex].ax
								&& sprite[spriteIndex].y == sprite[spriteIndex].ay+1) {
							bombs[i][BOMB_ST] = BST_ATTACK;
							bomb();
						}
					} else {
						// Once the player leaves range, the bomb stops where it is and the STOP
						// rule can pick the player up again.
						bombs[i][BOMB_ST] = BST_STOP;
						if (bombs[i][BOMB_TYPE]==1) {
						}
					}
					break;
				case BST_ATTACK:
					bombs[i][BOMB_ST] = BST_DEAD;
					break;
				}
				// Cycles the animation frame through 0, 1 and 2.
				if (++bombs[i][BOMB_INDEX] >= 3) {
					bombs[i][BOMB_INDEX] = 0;
				}
			}
			
		}
	}
	
	/**
	 * Draws every live bomb over a shadow: type 1 uses image 5 with 18 px frames, others image 4
	 * with 17 px frames. The draw level is y + 30, so it increases with the bomb's y.
	 */
	public void drawBomb() {
		if (bombs==null||stopBomb) {
			return;
		}
		for (int i = 0; i < bombs.length; i++) {
			if (bombs[i][BOMB_ST]!=BST_DEAD) {
				drawShandow(bombs[i][BOMB_X], bombs[i][BOMB_Y], 14, 6, 0x232323, 30);
				if (bombs[i][BOMB_TYPE]==1) {
					Tools.addObject(5, bombs[i][BOMB_X]-8, bombs[i][BOMB_Y]-4,
							18*bombs[i][BOMB_INDEX], 0, 18, 35, 36,
							(byte) 0, bombs[i][BOMB_Y]+30);
				} else {
					Tools.addObject(4, bombs[i][BOMB_X]-8, bombs[i][BOMB_Y]-4,
							17*bombs[i][BOMB_INDEX], 0, 17, 35, 36,
							(byte) 0, bombs[i][BOMB_Y]+30);
				}
			}
		}
	}

	/**
	 * Format: a short row count, then for each row a byte length and that many shorts, so rows may
	 * differ in length. Returns null when the resource is absent. After a read error it prints the
	 * trace and returns the rows built so far.
	 */
	public short[][] readItemData(String path) {
		short[][] dat = null;
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		DataInputStream is = new DataInputStream(in);
		try {
			int len = is.readShort();
			dat = new short[len][];
			for (int i = 0; i < len; i++) {
				int gLen = is.readByte();
				dat[i] = new short[gLen];
				for (int j = 0; j < gLen; j++) {
					dat[i][j] = is.readShort();
				}
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dat;
	}

	/**
	 * Format: a byte motion count, then for each motion a state byte, a frame-count byte and seven
	 * bytes per frame. States index a 15-slot table, so they must lie in 0 to 14, and states the
	 * file does not list stay null.
	 */
	public byte[][][] readMotionData(String path) {
		byte[][][] motion = null;
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		DataInputStream is = new DataInputStream(in);
		int motionLen = 0;
		try {
			motionLen = is.readByte();
			motion = new byte[15][][];
			for (int i = 0; i < motionLen; i++) {
				byte st = is.readByte();
				byte zs = is.readByte();
				motion[st] = new byte[zs][7];
				for (int j = 0; j < zs; j++) {
					for (int m = 0; m < 7; m++) {
						motion[st][j][m] = is.readByte();
					}
				}
			}
			is.close();
		} catch (Exception e) {
			System.out.println("not find file:" + path);
			e.printStackTrace();
		}
		return motion;
	}

	//	以下是read clipData 数据
	public byte[][] readClipData(String path) {
		// Format: a short clip count followed by four bytes per clip; returns null when the
		// resource is absent.
		byte[][] clip = null;
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		DataInputStream is = new DataInputStream(in);
		int clipLen = 0;
		try {
			clipLen = is.readShort();
			clip = new byte[clipLen][4];
			for (int i = 0; i < clipLen; i++) {
				clip[i][0] = is.readByte();
				clip[i][1] = is.readByte();
				clip[i][2] = is.readByte();
				clip[i][3] = is.readByte();
			}
			is.close();
		} catch (Exception e) {
			System.out.println("not find file:" + path);
			e.printStackTrace();
		}
		return clip;
	}

	public byte[][] readFrameData(String path) {
		byte[][] frame = null;
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		DataInputStream is = new DataInputStream(in);
		try {
			int len = is.readByte();
			frame = new byte[len][];
			for (int i = 0; i < len; i++) {
				// Each frame begins with a part count byte, and five bytes per part follow, so
				// frame[i] holds count * 5 bytes.
				int gLen = is.readByte() * 5;
				frame[i] = new byte[gLen];
				for (int j = 0; j < gLen; j++) {
					frame[i][j] = is.readByte();
				}
			}
			is.close();
		} catch (Exception e) {
			System.out.println("not find file:" + path);
			e.printStackTrace();
		}
		return frame;
	}

	/**
	 * True when any role, in the party or not, has reached Fighter.LEVELMAX.
	 */
	boolean levelMax() {
		for (int i = 0; i < role.length; i++) {
			if (role[i].level >= (Fighter.LEVELMAX)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns sprite 0 to type 0 with image s0 and speed 4, resets its index and spawns effect 4
	 * at its position. It runs only while isYuJian is set and leaves that flag unchanged.
	 */
	public static void stopYujian(){
		if (!isYuJian) {
			return ;
		}
		GameEngine.sprite[0].type = 0;
		GameEngine.sprite[0].imgIndex = getImageIndex("s0");
		GameEngine.sprite[0].speed = GameEngine.sprite[0].nextSpeed = 4;
		GameEngine.sprite[0].index = 0;
		eft.AddEffectList( GameEngine.sprite[0].x+8,  GameEngine.sprite[0].y, 4, 0,  GameEngine.sprite[0].y+30+5);
	}
	/**
	 * Switches sprite 0 to type 27 with image s27 at speed 2 and spawns effect 4 there; isYuJian
	 * is not set here.
	 */
	public static void goYujian(){
		GameEngine.sprite[0].type = 27;
		GameEngine.sprite[0].imgIndex = getImageIndex("s27");
		GameEngine.sprite[0].speed = GameEngine.sprite[0].nextSpeed = 2;
		GameEngine.sprite[0].index = 0;
		eft.AddEffectList( GameEngine.sprite[0].x+8,  GameEngine.sprite[0].y, 4, 0,  GameEngine.sprite[0].y+30+5);
	}
	public static byte[] g_type = new byte[20];
	
	
	static boolean runWeiXing;
	static int cai;	
	/**
	 * Squared distance between two sprites; no square root is taken, so compare it against squared
	 * thresholds.
	 */
	int getSpriteDistance(int sIndex0,int sIndex1) {
		int x0 = sprite[sIndex0].x;
		int y0 = sprite[sIndex0].y;
		int x1 = sprite[sIndex1].x;
		int y1 = sprite[sIndex1].y;
		return (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
	}
	/**
	 * Frames sprite 3 waits at its stop before it moves on; reset to 60 each time.
	 */
	int lossTime=60;
	byte weiXingIndex;
	void drawWeiXing() {
	}
	/**
	 * While sprite 3 stands at (208, 176), it is stopped facing 0 and lossTime runs down. If
	 * sprite 0 is inside its view box while it is stopped facing 0, the player is halted, cai is
	 * set to 1, the timer resets and weiXingIndex grows. When the timer runs out, sprite 3 moves
	 * on.
	 */
	void runWeiXing() {
		getSpriteDistance(0, 3);
		if (sprite[3].x==208&&sprite[3].y==176) {
			sprite[3].setDir(0);
			sprite[3].setStates(GameSprite.ST_STOP);
			lossTime--;
		}
		if (sprite[3].x==208&&sprite[3].y==176&&checkHit(3,0)&&sprite[3].curStates==-1&&sprite[3].dir==0) {
			sprite[spriteIndex].keyIsRelease=true;
			sprite[spriteIndex].setStates(GameSprite.ST_STOP);
			cai=1;
			lossTime=60;
			weiXingIndex++;
		}
		if (lossTime<=0) {
			sprite[3].setStates(GameSprite.ST_MOVE);
			lossTime=60;
		}
		if (weiXingIndex>1) {
		}
	}
	void weiXingOver() {
		Event.isChangeMap=true;
		setPlayXY(448,256, 3,true);
		setRankEnd(52);
		runWeiXing=false;
		lossTime=60;
	}
	/**
	 * Only direction 0 defines a box for sprite index0: 144 by 112, starting 80 px left of and 16
	 * px above it. Other directions leave an empty box at (0, 0). The target is a 16 by 16 box at
	 * sprite index1's position.
	 */
	static boolean checkHit(int index0, int index1) {
		int x0=0,y0=0,w0=0,h0=0;
		int x1=sprite[index1].x,y1=sprite[index1].y,w1=16,h1=16;
		switch (sprite[index0].dir) {
		case 1:
			break;
		case 0:
			x0=sprite[index0].x-80;
			y0=sprite[index0].y-16;
			w0=240-96;
			h0=112;
			break;
		case 2:
			break;
		case 3:
			break;
		}
		return Tools.hit(x0, y0, w0, h0, x1, y1, w1, h1);
	}
	
	/**
	 * Race gauge: two halves of the bar at fixed screen offsets and a marker shifted by runx.
	 */
	public void drawRun() {
		Tools.addObject(207, GameMap.setOffX+32+26, GameMap.setOffY+160+50, 36, (byte)0, 2000);
		Tools.addObject(207, GameMap.setOffX+32+88, GameMap.setOffY+160+50, 36, (byte)1, 2000);
		Tools.addObject(208, GameMap.setOffX+111+runx, GameMap.setOffY+160+46, 36, (byte)0, 2000);
	}
	/**
	 * runx is the marker offset, kept within -51..51 while a key is held. windx is the player's
	 * push and windEx the random drift.
	 */
	int runx=0;
	int windx=0;
	int windEx=0;
	/**
	 * The race runs while pao is 3 and isRunOver is false; initGame step 10 sets pao to -1.
	 */
	static int pao=-1;
	static boolean isRunOver;
	/**
	 * Right or 6 sets the push to +3 per frame and left or 4 to -3; the matching pressed flag is
	 * set on MyGameCanvas.
	 */
	public void ctrlRunRun(int keyCode) {
		switch (keyCode) {
		case MyGameCanvas.KEY_RIGHT:
		case MyGameCanvas.KEY_6:
			MyGameCanvas.keyPressR=true;
			windx=3;
			break;
		case MyGameCanvas.KEY_LEFT:
		case MyGameCanvas.KEY_4:
			MyGameCanvas.keyPressL=true;
			windx=-3;
			break;
		}
	}
	static byte runWin=-1;
	/**
	 * Every 20 frames, while the marker is in range, the wind gets a new value of ±1 or ±2 and
	 * sprite 1 a random speed. From nextInt(100), 0-50 gives speed 1, 51-80 speed 2 and 81-100
	 * speed 0. With no key held only the wind moves the marker; with a key held, push plus wind
	 * are applied and clamped to ±51.
	 */
	public void runRun() {
		if (runx>=-51&&runx<=51) {
			if (MyGameCanvas.gameTime%20==0) {
				windEx=nextInt(1,2)*(nextInt(1)==1?1:-1);
				int n=nextInt(100);
				if (n<=50) {
					sprite[1].changeSpeed(1);
				} else if (n>50&&n<=80) {
					sprite[1].changeSpeed(2);
				} else if (n>80&&n<=100) {
					sprite[1].changeSpeed(0);
				}
			}
		} else {
			windEx=0;
		}
		if (!MyGameCanvas.keyPressR&&!MyGameCanvas.keyPressL) {
			runx+=windEx;
		} else {
			runx+=windx+windEx;
			if (runx<=-51) {
				runx=-51;
			}
			if (runx>=51) {
				runx=51;
			}
		}
		// The player's speed peaks at 2 for markers from -10 to 9, is 1 in the bands out to ±40,
		// and drops to 0 at the edges.
		if (runx>=-51&&runx<-40) {
			sprite[0].changeSpeed(0);
		} else if (runx>=-40&&runx<-10) {
			sprite[0].changeSpeed(1);
		} else if (runx>=-10&&runx<10) {
			sprite[0].changeSpeed(2);
		} else if (runx>=10&&runx<40) {
			sprite[0].changeSpeed(1);
		} else if (runx>=40&&runx<=51) {
			sprite[0].changeSpeed(0);
		}
		
		// The first sprite to reach (240, 160) wins: runWin 0 for sprite 0 and 1 for sprite 1. The
		// winner stops and isRunOver ends the race.
		if (sprite[0].x==240&&sprite[0].y==160) {
			sprite[0].setStates(GameSprite.ST_STOP);
			sprite[0].isMotion = -1;
			runWin=0;
			isRunOver=true;
			return ;
		} else if (sprite[1].x==240&&sprite[1].y==160) {
			sprite[1].isMotion = -1;
			runWin=1;
			isRunOver=true;
			sprite[1].setStates(GameSprite.ST_STOP);
			return ;
		}
	}
	
	
	/**
	 * Unlike nextInt, the upper bound is exclusive, so getRandom(1, 3) returns 1 or 2. The
	 * unsigned shift keeps the raw value non-negative.
	 */
	public static int getRandom(int min, int max) {
		if (min == max) {
			return min;
		}
		if (min > max) {
			int temp = min;
			min = max;
			max = temp;
		}
		return ((rnd.nextInt() >>> 1) % (max - min)) + min;
	}
	/**
	 * Returns 0 to r - 1; r must be positive.
	 */
	public static int random(int r) {
		return (rnd.nextInt()>>> 1) % r;
	}
	/**
	 * starPos and starSpeed are shared by initStar, drawStar, drawFeng and the battle streaks, so
	 * these effects overwrite each other's data when they alternate.
	 */
	public static byte STARNUM=70;
	public static short[][] starPos;
	public static byte[] starSpeed;
	int[] type;
	public void initStar() {
		starPos = new short[STARNUM][2];
		starSpeed = new byte[STARNUM];
		for (int i = 0; i < STARNUM; i++) {
			starPos[i][0] = (short) (GameMap.setOffX+random(240));
			starPos[i][1] = (short) random(640);
			starSpeed[i] = (byte) getRandom(1, 3);
		}
	}
	int[][] imgDat_cloud = {
			{0, 0, 48, 12},
			{0, 12, 48, 12}
	};
	static boolean isDrawWu=false;
	boolean isFirst=false;
	/**
	 * The first call seeds 70 clouds over a 240 px band by 640 px and draws nothing. Later calls
	 * move each cloud left by its speed and draw two pieces, the second 30 px right and 33 px down
	 * at a lower draw level.
	 */
	public void drawStar() {
		if (!isFirst) {
			starPos = new short[STARNUM][2];
			starSpeed = new byte[STARNUM];
			for (int i = 0; i < STARNUM; i++) {
				starPos[i][0] = (short) (GameMap.setOffX+random(240));
				starPos[i][1] = (short) random(640);
				starSpeed[i] = (byte) nextInt(1, 3);
			}
			isFirst=true;
			return ;
		}
		for (int i = 0; i < STARNUM; i++) {
			starPos[i][0] -= starSpeed[i];
			Tools.addObject(278, starPos[i][0], starPos[i][1], imgDat_cloud[0], 20, (byte)0, 1020);
			Tools.addObject(278, starPos[i][0]+30, starPos[i][1]+33, imgDat_cloud[1], 20, (byte)0, 30);
			// A cloud more than 100 px past the left edge respawns 240-479 px to the right of it
			// with a new height and speed.
			if (starPos[i][0] < GameMap.setOffX-100) {
				starPos[i][0] = (short) (GameMap.setOffX+random(240)+240);
				starPos[i][1] = (short) random(640);
				starSpeed[i] = (byte) nextInt(1, 3);
			}
		}
	}
	
	int[][] feng={
			{0,0,7,13},
			{7,0,10,13},
			{17,1,14,12},
			{31,0,13,13}
	};
	static int isFeng=-1;
	public static byte FengNum=8;
	public static int[][] fengPiao;
	boolean isNew=false;
	/**
	 * The first call seeds 8 flakes and returns. After that each flake falls 1-3 px per frame
	 * while swaying.
	 */
	public void drawFeng() {
		if (!isNew) {
			starPos = new short[FengNum][2];
			starSpeed = new byte[FengNum];
			fengPiao=new int[FengNum][2];
			for (int i = 0; i < FengNum; i++) {
				starPos[i][0] = (short) (GameMap.setOffX+random(240));
				starPos[i][1] = (short) (GameMap.setOffY+random(320));
				fengPiao[i][0]=(short)nextInt(6);
				fengPiao[i][1]=(short)nextInt(15);
				starSpeed[i] = (byte) nextInt(1, 3);
			}
			isNew=true;
			return ;
		}
		// fengPiao[][0] loops 0 to 7 and half of it picks a clip through motion. fengPiao[][1]
		// loops 0 to 30 and half of it picks a sideways offset from the 16-entry motionX.
		byte[] motion={0,1,2,3,2,1};
		byte[] motionX={-8,-5,-3,-1,0,1,3,5,
				8,5,3,1,0,-1,-3,-5};
		for (int i = 0; i < FengNum; i++) {
			starPos[i][1] +=  starSpeed[i];
			Tools.addObject(95, starPos[i][0]+motionX[fengPiao[i][1]/2], starPos[i][1], 
					feng[motion[fengPiao[i][0]/2]],36,motion[fengPiao[i][0]/2]>3?(byte)1:(byte)0, 2000);
			if (++fengPiao[i][0]>7) {
				fengPiao[i][0]=0;
			}
			if (++fengPiao[i][1]>30) {
				fengPiao[i][1]=0;
			}
			// A flake more than 240 px below the top of the screen respawns at a random on-screen
			// point.
			if (starPos[i][1] >GameMap.setOffY+320-80) {
				starPos[i][0] = (short) (GameMap.setOffX+random(240));
				starPos[i][1] = (short) (GameMap.setOffY+random(320));
				starSpeed[i] = (byte) nextInt(1, 3);
			}
		}
	}
	
	/**
	 * Base streak length and speed added on top of each streak's own speed.
	 */
	public static int speedOfScroll = 20;
	int mapYPix = 320;
	int topScrollPos = 0;

	static boolean isShowStar;
	static short starX;
	static short starY;

	static String[] equipInfo;
	static byte[] equipInfoCor;
	static String[] rawListInfo;
	static byte[] rawListCor;
	static byte isHave;
	/**
	 * Places 30 streaks inside the 240 by 320 screen with speeds 21-23 at the default
	 * speedOfScroll of 20.
	 */
	public void initBattleStar() {
		starPos = new short[30][2];
		starSpeed = new byte[30];

		for (int i = 0; i < 30; i++) {
			starPos[i][0] = (short) ( (nextInt(9999) % 240 + GameMap.setOffX));
			starPos[i][1] = (short) ( ( nextInt(9999) % 320 + GameMap.setOffY));
			starSpeed[i] = (byte) (nextInt(9999) % 3 + 1 + speedOfScroll);
		}
	}

	/**
	 * Each streak moves left by its speed plus twice speedOfScroll, which is 61-63 px per frame at
	 * first. A streak whose x plus speed drops below 0 respawns at the right edge with speed 1-3.
	 */
	public void moveStar() {
		for (int i = 0; i < 30; i++) {
			starPos[i][0] -= starSpeed[i] + speedOfScroll * 2;
			if (starPos[i][0] + starSpeed[i] < 0) {
				starPos[i][0] = (short) (240 + GameMap.setOffX);
				starPos[i][1] = (short) ((nextInt(9999) % mapYPix + GameMap.setOffY));
				starSpeed[i] = (byte) (nextInt(9999) % 3 + 1);
			}
		}
	}

	/**
	 * Draws the background, then each streak as a line speed - 1 + speedOfScroll long with a white
	 * core about three quarters as long. The streaks are shifted down by half of topScrollPos.
	 */
	public void drawBattleStar(int x, int y,int drawLevel) {
		drawColorScreenBG(0, drawLevel);
		int offsetY = topScrollPos >> 1;
		for (int i = 0; i < 30; i++) {
			int len = starSpeed[i] - 1 + speedOfScroll;
			Tools.addObject( Tools.OBJ_RECT, starPos[i][0], starPos[i][1] + offsetY, len,  1, true, 20, 0x80ff, drawLevel);
			if (len > 0)
				Tools.addObject( Tools.OBJ_RECT, starPos[i][0], starPos[i][1] + offsetY, (len >> 1) + ( len >> 2),  1, true, 20, 0xffffff, drawLevel);
		}
	}
	/**
	 * Spawns three sparkles per 8-frame cycle around (starX, starY), on frames 0, 3 and 5.
	 */
	void ShowStar(){
		if (MyGameCanvas.gameTime % 8== 0)
			eft.AddEffectList(starX, starY, 32, 0, starY+30+1);
		else if (MyGameCanvas.gameTime %8 == 3)
			eft.AddEffectList(starX+20, starY, 32, 0, starY+30+1);
		else if (MyGameCanvas.gameTime %8 == 5)
			eft.AddEffectList(starX+10, starY+20, 32, 0, starY+30+1);
	}
	/**
	 * Builds parallel lists for one equipment row: equipInfo lines and one equipInfoCor code per
	 * line (0 for text, 1 for an empty hole, 2 for a filled one). The first line says who may wear
	 * the piece, by type, and the required level. Then come the nonzero final stats (catalog
	 * quality plus the row's offset), so quality1 30 with offset -2 shows 攻击+28.
	 */
	void getEquipInfo(byte[] equipData) {
		String info="";
		equipInfo=null;
		equipInfoCor=null;
		byte type=GameEngine.equip[equipData[2]].type;
		int q1=GameEngine.equip[equipData[2]].quality1+equipData[3];
		int q2=GameEngine.equip[equipData[2]].quality2+equipData[4];
		int q3=GameEngine.equip[equipData[2]].quality3+equipData[5];
		switch (type) {
		case 0: case 3: case 4: case 6:
			info="男性适用,";
			break;
		case 1:
			info="玲珑适用,";
			break;
		case 2:
			info="小茹适用,";
			break;
		case 5: case 8: case 9:
			info="女性适用,";
			break;
		case 7:
			info="全体适用,";
			break;
		}
		info+="需等级"+GameEngine.equip[equipData[2]].level;
		equipInfo=GameEngine.addString(equipInfo, info);
		equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
		switch (type) {
		case 0:case 1:case 2:
			if (q1!=0) {
				equipInfo=GameEngine.addString(equipInfo, "攻击+"+q1);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			if (q2!=0) {
				equipInfo=GameEngine.addString(equipInfo, "爆击+"+q2);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			if (q3!=0) {
				equipInfo=GameEngine.addString(equipInfo, "躲闪+"+q3);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			break;
		case 3:case 8:
			if (q1!=0) {
				equipInfo=GameEngine.addString(equipInfo, "防御+"+q1);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			if (q3!=0) {
				equipInfo=GameEngine.addString(equipInfo, "内力+"+q3);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			break;
		case 4:case 5:
			if (q1!=0) {
				equipInfo=GameEngine.addString(equipInfo, "防御+"+q1);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			if (q2!=0) {
				equipInfo=GameEngine.addString(equipInfo, "生命+"+q2);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			break;
		case 6:case 9:
			if (q1!=0) {
				equipInfo=GameEngine.addString(equipInfo, "躲闪+"+q1);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			if (q2!=0) {
				equipInfo=GameEngine.addString(equipInfo, "生命+"+q2);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			break;
		case 7:
			if (q1!=0) {
				equipInfo=GameEngine.addString(equipInfo, "攻击+"+q1);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			if (q2!=0) {
				equipInfo=GameEngine.addString(equipInfo, "内力+"+q2);
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)0);
			}
			break;
		}
		
		String[] speQuality={"","生命","内力",
				"攻击","防御","躲闪","反击","连击"
				,"爆击","反弹","吸血","中毒","毒抗","昏抗"};
		// One line per hole until the first -1 id. A filled hole shows the label at the stamp
		// item's quality1 and its quality2 multiplied by the stamp level.
		for (int i = 6; i < equipData.length; i+=2) {
			if (equipData[i]==-1) {
				break;
			} else if (equipData[i]==0) {
				equipInfo=GameEngine.addString(equipInfo, "[空]");
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)1);
			} else {
				equipInfo=GameEngine.addString(equipInfo, 
						"["+speQuality[GameEngine.item[equipData[i]].quality1]
						                +"+"+(GameEngine.item[equipData[i]].quality2*equipData[i+1])+"]");
				equipInfoCor=GameEngine.addData1(equipInfoCor, (byte)2);
			}
		}
		
	}
	/**
	 * Lists each ingredient pair as name×count with code 0 when matBagData holds at least one
	 * batch and 1 otherwise; id 99 is listed as 300 money. A useItemIndex other than 99 adds the
	 * required tonic item in the same way.
	 */
	void getRawListInfo(int type) {
		rawListInfo=null;
		rawListCor=null;
		for (int i = 0; i < formula[type].rawData.length; i+=2) {
			if (formula[type].rawData[i]!=99) {
				rawListInfo=GameEngine.addString(rawListInfo,
						raw[formula[type].rawData[i]].name+"×"+formula[type].rawData[i+1]);
				rawListCor=GameEngine.addData1(rawListCor, (byte)(GameEngine.checkItem(matBagData, formula[type].rawData[i], formula[type].rawData[i+1])>0?0:1));
			} else {
				rawListInfo=GameEngine.addString(rawListInfo,"金钱×300 ");
				rawListCor=GameEngine.addData1(rawListCor,(byte)(GameEngine.money>=300?0:1));
			}
		}
		if (formula[type].useItemIndex!=99) {
			rawListInfo=GameEngine.addString(rawListInfo,
					item[formula[type].useItemIndex].name+"×"+formula[type].useItemNum);
			rawListCor=GameEngine.addData1(rawListCor, (byte)(GameEngine.checkItem(tonicBagData, formula[type].useItemIndex, formula[type].useItemNum)>0?0:1));
		}
	}
	/**
	 * Number of whole batches of num that the first row with id type can supply: 7 units with num
	 * 3 give 2. Only the first matching row counts, and num must be nonzero.
	 */
	static byte checkItem(byte[][] data,int type,int num) {
		if (data==null) {
			return 0;
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i][2]==type) {
				return (byte)(data[i][0]/num);
			}
		}
		return 0;
	}
	
	/**
	 * Largest craftable count for formula type: the smallest batch count over all ingredients,
	 * with money / 300 capped at 99 for id 99, then limited by the required item. It returns 0 as
	 * soon as any ingredient falls short. With 7 of an ingredient needing 3 and 1000 money, the
	 * answer is 2.
	 */
	static byte getLHNum(int type) {
		byte num=99;
		for (int i = 0; i < formula[type].rawData.length; i+=2) {
			if (formula[type].rawData[i]==99) {
				num=(byte)Math.min(num, GameEngine.money/300>99?99:GameEngine.money/300);
			} else {
				num=(byte) Math.min(num,checkItem(matBagData, formula[type].rawData[i], formula[type].rawData[i+1]));				
			}
			if (num==0) {
				return 0;
			}
		}
		if (formula[type].useItemIndex!=99) {
			num=(byte)Math.min(num, checkItem(tonicBagData,formula[type].useItemIndex,formula[type].useItemNum));
		}
		return num;
	}
	
	/**
	 * Index of the first row holding id type, or -1 when none does.
	 */
	static byte getSameType(byte[][] data,int type) {
		for (int i = 0; i < data.length; i++) {
			if (data[i][2]==type) {
				return (byte)i;
			}
		}
		return -1;
	}
	
	/**
	 * Also leaves the answer in isHave, 1 when a row holds at least num of id type and 0
	 * otherwise, for later readers.
	 */
	static boolean  checkBag(byte[][] data,int type,int num) {
		isHave=0;
		if (data==null) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i][2]==type&&data[i][0]>=num) {
				isHave=1;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Twenty-four reward slots of {reward type, id or amount, count}, filled in random order by
	 * initRewards.
	 */
	short[][] rewards;
	public static final byte REWARDMAX=24;
	public static final byte
	RT_NULL=-1,
	RT_EQU=0,
	RT_ITEM=1,
	RT_RAW=2,
	RT_GOLD=3,
	RT_AGAIN=4;
	/**
	 * Builds a fixed mix: 4 empty slots, 4 gold, 4 equipment, 5 items, 5 raw materials and 2
	 * RT_AGAIN slots. It then fills rewards by repeatedly removing a random remaining entry, so
	 * each slot is used exactly once.
	 */
	void initRewards() {
		Vector tempRewards=new Vector();
		for (int i = 0; i < REWARDMAX; i++) {
			if (i<4) {
				tempRewards.addElement(new short[]{RT_NULL,0,1});
			} else if (i<8) {
				tempRewards.addElement(new short[]{RT_GOLD,getRewardsMoney(),1});
			} else if (i<12) {
				tempRewards.addElement(new short[]{RT_EQU,getRewardsEquip(),1});
			} else if (i<17) {
				byte[] temp=getRewardsItem();
				tempRewards.addElement(new short[]{RT_ITEM,temp[0],temp[1]});
			} else if (i<22) {
				byte[] temp=getRewardsRaw();
				tempRewards.addElement(new short[]{RT_RAW,temp[0],temp[1]});
			} else {
				tempRewards.addElement(new short[]{RT_AGAIN,0,1});
			}
		}
		rewards=new short[REWARDMAX][3];
		for (int i = 0; i < rewards.length;) {
			int temp=nextInt(tempRewards.size()-1);
			rewards[i]=(short[])tempRewards.elementAt(temp);
			tempRewards.removeElementAt(temp);
			i++;
		}
	}
	/**
	 * When 0 or more, fixes the reward tier; -1 derives the tier from role 0's level.
	 */
	static byte itemLevel=-1;
	/**
	 * Returns 90 percent of a base plus 0 to 20 percent of it. itemLevel 1 gives a base of 200, so
	 * 180 plus 0-40. Without an itemLevel, level 15 gives a base of 250, so 225 plus 0-50.
	 */
	short getRewardsMoney() {
		if (itemLevel>=0) {
			return (short)((100+itemLevel*100)/10*9+nextInt((100+itemLevel*100)/5));
		}
		return (short)((100+role[0].level*10)/10*9+nextInt((100+role[0].level*10)/5));
	}
	/**
	 * The tier is itemLevel, or role 0's level / 10. Tiers 4 and up share the last list, and a
	 * random entry of the tier's equipment ids is returned.
	 */
	byte getRewardsEquip() {
		byte[] data;
		switch (itemLevel>=0?itemLevel:role[0].level/10) {
		case 0:
			data=new byte[]{0,13,22,31,40};
			break;
		case 1:
			data=new byte[]{1,5,9,14,18,23,27,32,36,41};
			break;
		case 2:
			data=new byte[]{2,6,10,15,19,24,28,33,37,42};
			break;
		case 3:
			data=new byte[]{3,7,11,16,20,25,29,34,38,43};
			break;
		default:
			data=new byte[]{4,8,12,17,21,26,30,35,39,44};
			break;
		}
		return data[nextInt(data.length-1)];
	}
	/**
	 * Random item id from 0 to 106, with 60 and 61 replaced by 14. Ids below 6, id 13 and ids
	 * 22-29 come in quantities of 1-3; all others come singly.
	 */
	byte[] getRewardsItem() {
		byte[] reward=new byte[]{(byte)nextInt(106),1};
		if (reward[0]==60||reward[0]==61) {
			reward[0]=14;
		}
		if (reward[0]<6||reward[0]==13) {
			reward[1]=(byte)nextInt(1,3);
		} else if (reward[0]<22) {
			reward[1]=1;
		} else if (reward[0]<30) {
			reward[1]=(byte)nextInt(1,3);
		} else {
			reward[1]=1;
		}
		return reward;
	}
	/**
	 * Random raw id from 0 to 38. Ids 19, 22, 24 and 26 give 1, ids 27 and above give 2-3, and the
	 * rest give 3-10.
	 */
	byte[] getRewardsRaw() {
		byte[] reward=new byte[]{(byte)nextInt(38),1};
		if (reward[0]==19||reward[0]==22||reward[0]==24||reward[0]==26) {
			reward[1]=1;
		} else if (reward[0]>=27) {
			reward[1]=(byte)nextInt(2,3);
		} else {
			reward[1]=(byte)nextInt(3,10);
		}
		return reward;
	}
	static byte throwGameAI=1;				// 0 随机力度  1 估算加随机偏差  2 精确估算
	int tgIndex;
	byte tgSt;
	static byte[][] tgRoleVaule={
		{100,20},			// 0 血     1 威力
		{100,20}
	};
	/**
	 * True while the player's side throws; the impact phase in drawBall flips it after each throw
	 * that leaves both sides standing.
	 */
	boolean isRoleTurn;
	/**
	 * Duel states in turn order: init, move, aim with the power gauge, throw, and over.
	 */
	public static final byte 
	TGST_INIT=0,
	TGST_ROLEMOVE=1,
	TGST_ROLESEL=2,
	TGST_ROLEHIT=3,
	TGST_OVER=4;
	short ballData[]={100,100,0,0,0,0}; //0 x 1 y [2]: 0 no show 1 fall 2 fly 3 hit
	/**
	 * Restores both sides' values and returns to TGST_INIT, so the next runThrowGame call gives
	 * the player the first turn.
	 */
	void initThrowGame(){
		tgRoleVaule=new byte[][]{
				{100,20},
				{100,20}
		};
		setTgSt(TGST_INIT);		
	}
	/**
	 * Both value bars are half the value wide. The left bar is shifted right by 50 minus half its
	 * value so it shrinks toward the centre: value 60 draws 30 px starting 20 px in.
	 */
	void drawThrowUI() {
		Tools.addObject(249, GameMap.setOffX, GameMap.setOffY, 0, 0, 105, 29, 20, (byte) 1, 2000);
		Tools.addObject(249, GameMap.setOffX+240-105, GameMap.setOffY, 0, 0, 105, 29, 20, (byte) 0, 2000);
		
		Tools.addObject(249, GameMap.setOffX+73, GameMap.setOffY+25, 0, 32, 17, 19, 36, (byte) 0, 2000);
		Tools.addObject(249, GameMap.setOffX+147, GameMap.setOffY+25, 17, 32, 22, 19, 36, (byte) 0, 2000);
		Tools.addObject(249, GameMap.setOffX+105, GameMap.setOffY+25, 39, 32, 31, 18, 36, (byte) 0, 2000);
		Tools.addObject(249, GameMap.setOffX+17+(50-tgRoleVaule[0][0]/2), GameMap.setOffY+17, 0, 29, tgRoleVaule[0][0]/2, 3, 36, (byte) 0, 2000); 
		Tools.addObject(249, GameMap.setOffX+174, GameMap.setOffY+17, 0, 29, tgRoleVaule[1][0]/2, 3, 36, (byte) 0, 2000); 
		
	}
	
	
	/**
	 * Every state change restarts tgIndex, the frame counter that TGST_ROLEHIT uses to time the
	 * throw.
	 */
	void setTgSt(byte st) {
		tgSt=st;
		tgIndex=0;
	}
	boolean isThrowGame=false;
	byte power;
	boolean isPowerUp;
	byte enemyPower;
	short aimX;
	short aimY;
	byte throwTime;
	/**
	 * Advances and draws the ball by phase. Phase 1 sets y straight from an eight-entry drop table
	 * and then holds the last value. Phase 2 flies with a fixed x speed and a y speed that grows
	 * by 1 per frame, never going below aimY. Phase 3 plays an eight-frame impact.
	 */
	public void drawBall() {
		if (ballData[2]==0) { //不画数据流不进行计算
			return;
		}
		byte[][] cilp={{0,0,19,19},{19,0,25,22},{44,0,22,22},{0,0,1,1}};
		byte curIndex=0;
		byte[] motion=null;
		switch (ballData[2]) {
		case 1:
			curIndex=0;
			short[] addy={0,5,10,20,40,70,110,160};
			ballData[1]=addy[ballData[3]>addy.length-1?addy.length-1:ballData[3]];
			ballData[3]++;
			break;
		case 2:
			ballData[0]+=ballData[4];
			ballData[1]+=ballData[5];
			ballData[5]++;
			ballData[3]++;
			
			ballData[1]=(short)Math.min(aimY, ballData[1]);
			
			// On touching the other side's sprite, that side loses the thrower's power value
			// (floored at 0), the hit image starts and the screen shakes for 10 frames.
			if (Tools.hit(ballData[0]-6, ballData[1]+6, 12, 12, 
					sprite[isRoleTurn?1:0].x,sprite[isRoleTurn?1:0].y,16 , isRoleTurn?42:32)) {
				ballData[2]=3;
				ballData[3]=0;
				if (isRoleTurn) {
					tgRoleVaule[1][0]-=tgRoleVaule[0][1];
				} else {
					tgRoleVaule[0][0]-=tgRoleVaule[1][1];
				}
				isHited=true;
				shakeTime=10;
				tgRoleVaule[1][0]=(byte)Math.max(0, tgRoleVaule[1][0]);
				tgRoleVaule[0][0]=(byte)Math.max(0, tgRoleVaule[0][0]);
			}
			// The flight ends after throwTime + 1 frames even without a hit.
			if (ballData[3]>=throwTime+1) {
				ballData[2]=3;
				ballData[3]=0;
			}
			break;
		case 3:
			motion=new byte[]{1,2,2,2,3,2,3,2};
			curIndex=motion[ballData[3]];
			if (++ballData[3]>=motion.length) {
				ballData[3]=0;
				ballData[2]=0;
				// While both sides have value left, the turn passes, the enemy gets a new target x
				// and the camera follows the new thrower. Otherwise win takes checkThrowGameOver's
				// result. With script var 113 at 1 the duel always moves to TGST_OVER. Without it,
				// win 0 sets isThrowGame and switches to ST_PASS_EFFECT, and win 1 moves to
				// TGST_OVER.
				if (checkThrowGameOver()==-1) {
					setTgSt(TGST_ROLEMOVE);
					isRoleTurn=!isRoleTurn;
					// Dividing by 16 and multiplying back rounds down to the 16 px grid, giving
					// 288 to 384.
					enemyX=(short)(nextInt(288,399)/16*16);
					spriteIndex=(byte)(isRoleTurn?0:1);
				} else {
					win=checkThrowGameOver();
					if (Script.scriptVar[113]==1) {
						setTgSt(TGST_OVER);
					} else {
						if (win==0) {
							isThrowGame=true;
							MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
						} else {
							setTgSt(TGST_OVER);
						}
					}
				}
			}
			break;
		}
		Tools.addObject(246, ballData[0]-10, ballData[1]+10, cilp[curIndex], 36, (byte) 0, 2000);
	}
	/**
	 * Draws the gauge beside the thrower, filled from the bottom by power out of 30 px.
	 */
	void drawThrowGameLine() {
		Tools.addObject(248, isRoleTurn?sprite[0].x-11:sprite[1].x+17, isRoleTurn?sprite[0].y-9:sprite[1].y-33, 0,     0, 12, 30, 36, isRoleTurn?(byte)0:(byte)1, 2000);
		Tools.addObject(248, isRoleTurn?sprite[0].x-11:sprite[1].x+17, isRoleTurn?sprite[0].y-9:sprite[1].y-33, 12, 30-power,     12, power, 36, isRoleTurn?(byte)0:(byte)1, 2000);
	
		// For the player, power climbs to 30 and falls back to 0 repeatedly until the key releases
		// the ball.
		if (isRoleTurn) {
			if (isPowerUp) {
				power++;
				isPowerUp=power<30;
			} else {
				power--;
				isPowerUp=power<=0;
			}	
		} else {
			// For the enemy, power counts up to enemyPower, then the ball drops above sprite 1 and
			// the throw begins.
			if (++power>=enemyPower) {
				ballData[0]=(short)(sprite[1].x+8);
				ballData[1]=-15;
				ballData[2]=1;
				ballData[3]=0;
				setTgSt(TGST_ROLEHIT);
			}
		}
		
	}
	byte maxSpeedX=8;
	/**
	 * Horizontal speed that covers x2 - x1 in time frames, clamped to ±maxSpeedX.
	 */
	public int initSpeedX(int x1, int x2, int time) {
		int speedx=0;
		speedx=(x2-x1)/time;
		if (speedx>maxSpeedX) {
			speedx=maxSpeedX;
		}
		if (speedx<-maxSpeedX) {
			speedx=-maxSpeedX;
		}
		return speedx;
	}
	/**
	 * Starting vertical speed so that, with speed growing by 1 per frame, the ball drops about y2
	 * - y1 over time frames: v = -(t² - 2dy) / (2t). A drop of 40 over 11 frames gives -(121 - 80)
	 * / 22 = -1, a slight upward start.
	 */
	public int initSpeedY(int y1,int y2,int time) {
		return -((time*time-(y2-y1)*2)/(2*time));
	}
	/**
	 * Flight length: 11 frames when |dx| is under 80, otherwise |dx| / 8 + 1 so the clamped speed
	 * can cover the distance. dx 176 gives 23.
	 */
	public int initTime(int x1,int x2) {
		int time=0;
		if (Math.abs((x2-x1)/10)<maxSpeedX) {
			time=11;
		} else {
			time=Math.abs(x2-x1)/(maxSpeedX)+1;
		}
		return time;
	}
	byte throwGameReslut;
	static byte win;
	/**
	 * Returns 0 when side 0 has no value left, 1 when side 1 has none, and -1 otherwise; side 0 is
	 * checked first.
	 */
	byte checkThrowGameOver() {
		if (tgRoleVaule[0][0]<=0) {
			return 0;
		}
		if (tgRoleVaule[1][0]<=0) {
			return 1;
		}
		return -1;
	}
	boolean isHited;
	byte hitIndex;
	/**
	 * For five frames after a hit, draws the hurt image over the struck sprite: sprite 0 when the
	 * enemy threw and sprite 1 when the player did.
	 */
	void drawRoleHited() {
		if (!isHited) {
			return ;
		}
		if (!isRoleTurn) {
			Tools.addObject(247, sprite[0].x-7, sprite[0].y-19, 0,     2, 24, 26, 36, (byte)0, sprite[0].y+30+1);				
		} else {
			Tools.addObject(247, sprite[1].x-6, sprite[1].y-27,    24, 0, 26, 32, 36, (byte)0,  sprite[1].y+30+1);
		}
		  
		if (++hitIndex>=5) {
			hitIndex=0;
			isHited=false;
		}
	}
	/**
	 * Draws the bars and the ball every frame, plus the gauge while aiming or the hit image while
	 * a throw is in progress.
	 */
	public void drawThrowGame() {
		drawThrowUI();
		drawBall();
		switch (tgSt) {
		case TGST_ROLESEL:
			drawThrowGameLine();
			break;
		case TGST_ROLEHIT:
			drawRoleHited();
			break;
		}
	}
	short enemyX;
	static boolean isTeach;
	static byte teachIndex=0;
	static byte teachWait;
	/**
	 * Per-frame duel logic for map 73. The camera first follows the current thrower and, while a
	 * throw is in progress, the ball instead; at the end of the frame map.AdjustSrceen is called
	 * with whichever point applies.
	 */
	public void runThrowGame() {
		posX=sprite[spriteIndex].sx+8;
		posY=sprite[spriteIndex].sy+8;
		switch (tgSt) {
		// Gives the player the first turn, clears win and picks the enemy's spot on the 16 px
		// grid.
		case TGST_INIT:
			win=-1;
			isRoleTurn=true;
			setTgSt(TGST_ROLEMOVE);
			enemyX=(short)(nextInt(288,399)/16*16);	
			break;
		// On the enemy's turn it walks sprite 1 toward enemyX. On arrival it faces 3, starts the
		// gauge and picks enemyPower by throwGameAI. The player's moves arrive through
		// ctrlThrowGame instead.
		case TGST_ROLEMOVE:
			if (!isRoleTurn) {
				if (enemyX>sprite[1].x) {
					sprite[1].setStates(GameSprite.ST_MOVE);
					sprite[1].toDir=1;
				} else if (enemyX<sprite[1].x) {
					sprite[1].setStates(GameSprite.ST_MOVE);
					sprite[1].toDir=3;
				} else {
					sprite[1].setStates(GameSprite.ST_STOP);
					sprite[1].setDir(3);
					setTgSt(TGST_ROLESEL);
					power=0;
					isPowerUp=true;
					switch (throwGameAI) {
					case 0:
						enemyPower=(byte)nextInt(0,30);
						break;
					case 1:
						// Power is estimated as (gap - 144) * 2 / 13, so a 274 px gap gives 130 *
						// 2 / 13 = 20. Mode 1 adds ±8 of noise and clamps to 1-30.
						int distance=sprite[1].x-sprite[0].x-144;
						enemyPower=(byte)(distance*2/13);
						enemyPower=(byte)nextInt(enemyPower-8,enemyPower+8);
						enemyPower=(byte)Math.min(enemyPower, 30);
						enemyPower=(byte)Math.max(enemyPower, 1);
						break;
					case 2:
						int distance2=sprite[1].x-sprite[0].x-144;
						enemyPower=(byte)(distance2*2/13);
						System.out.println("enemyPower:: "+enemyPower);
						enemyPower=(byte)Math.min(enemyPower, 30);
						enemyPower=(byte)Math.max(enemyPower, 0);
						break;
					}
				}
			}
			break;
		case TGST_ROLESEL:
			break;
		// At frame 6 the thrower plays state 14, and at frame 8 the flight is computed and the
		// ball switches to phase 2.
		case TGST_ROLEHIT:
			posX = ballData[0];
			posY = ballData[1];
			if (tgIndex==6) {
				sprite[isRoleTurn?0:1].setStates(14);
			}
			if (tgIndex==8) {
				// Throw length is power * 6 + power / 2 + 176 px from the ball, toward the enemy
				// for the player and back toward the player for the enemy; power 20 gives 120 + 10
				// + 176 = 306. aimY 200 is the lowest point the ball reaches.
				aimX=(short)(ballData[0]+(isRoleTurn?(power*6+power/2+176):-(power*6+power/2)-176));
				aimY=200;
				throwTime=(byte)initTime(ballData[0], aimX);
				ballData[4]=(short)initSpeedX(ballData[0], aimX, throwTime);
				ballData[5]=(short)initSpeedY(ballData[1], aimY, throwTime);
				ballData[3]=0;
				ballData[2]=2;
			}
			tgIndex++;
			break;
		// Leaves the duel for map 47, at (160, 172) when script var 113 is 1 and at (128, 272)
		// otherwise.
		case TGST_OVER:
			Event.isChangeMap=true;
			if (Script.scriptVar[113]==1) {
				Event.toMap(47, 160, 172, 2, true);
			} else {
				Event.toMap(47, 128, 272, 2, true);	
			}			
			Event.changeMap();
			break;
		}
		map.AdjustSrceen(posX, posY);
	}
	/**
	 * During the player's move phase, OK, 5 or the left soft key sets direction 1 and starts the
	 * gauge from 0; arrows and 4/6 walk the sprite. During aiming the same keys drop the ball
	 * above the player and start the throw at the gauge's current power.
	 */
	public void ctrlThrowGame(int keyCode) {
		switch (tgSt) {
		case TGST_ROLEMOVE:
			if (isRoleTurn) {
				switch (keyCode) {
				case MyGameCanvas.KEY_OK:case MyGameCanvas.KEY_5:			// 5
				case MyGameCanvas.KEY_LS:
					sprite[spriteIndex].setDir(1);
					setTgSt(TGST_ROLESEL);
					power=0;
					isPowerUp=true;
					break;
				case MyGameCanvas.KEY_LEFT: case MyGameCanvas.KEY_6: case MyGameCanvas.KEY_RIGHT: case MyGameCanvas.KEY_4:
					sprite[spriteIndex].ctrl(keyCode);
					break;
				}
			}
			break;
		case TGST_ROLESEL:
			switch (keyCode) {
			case MyGameCanvas.KEY_OK:case MyGameCanvas.KEY_5:			// 5
			case MyGameCanvas.KEY_LS:
				if (isRoleTurn) {
					setTgSt(TGST_ROLEHIT);
					ballData[0]=(short)(sprite[0].x+8);
					ballData[1]=-20;
					ballData[2]=1;
					ballData[3]=0;
				}
				break;
			}
			break;
		}
	}
	/**
	 * Tutorial step helpers act only when teachIndex equals time. This one shows the text and
	 * advances to the next step.
	 */
	void teachEvent(int time,String[] str) {
		if (teachIndex==time) {
			canvas.setInfo(str);
			teachIndex++;
		}
	}
	/**
	 * Waits through runTeachWait; the step advances only after the wait completes.
	 */
	void teachEvent (int time) {
		if (teachIndex == time) {
			runTeachWait(40);
		}
	}
	/**
	 * Switches the canvas to state st and advances.
	 */
	void teachEvent(int time,byte st) {
		if (teachIndex==time) {
			canvas.setST(st);
			teachIndex++;
		}
	}
	boolean isForcing;
	/**
	 * Sends key to the canvas as if it were pressed, with isForcing set to isF, and advances.
	 */
	void teachEvent(int time,int key,boolean isF) {
		if (teachIndex==time) {
			isForcing=isF;
			canvas.keyPressed(key);
			teachIndex++;
		}
	}
	/**
	 * Scripted tutorial for the 附印 screen. Every call runs all the helpers, but only the one
	 * matching teachIndex fires, so each action is followed by a 40-frame wait step. isForcing is
	 * cleared at the start of each call, so it stays true only for the call that sends the key.
	 */
	void runTeach() {
		isForcing=false;
		teachEvent(0,new String[]{"左软键进入【菜单】"});
		teachEvent(1);
		teachEvent(2,MyGameCanvas.ST_MAINMENU);
		teachEvent(3);
		teachEvent(4,new String[]{"选择【附印】界面"});
		teachEvent(5);
		
		// Step 6 preselects entry 4 of the main menu before the screen change at step 8.
		if (teachIndex==6) {
			canvas.mainMenuIndex=4;
			teachIndex++;
		}
		teachEvent(7);
		teachEvent(8, MyGameCanvas.ST_FY_MAIN);
		teachEvent(9);
		teachEvent(10, new String[]{"更换你要附印的物品"});
		teachEvent(11);
		teachEvent(12,MyGameCanvas.KEY_OK,true);
		teachEvent(13);
		teachEvent(14, new String[]{"选择你要附印的物品"});
		teachEvent(15);
		teachEvent(16,MyGameCanvas.KEY_OK,true);
		teachEvent(17);
		teachEvent(18, new String[]{"选择孔"});
		teachEvent(19);
		teachEvent(20,MyGameCanvas.KEY_OK,true);
		teachEvent(21);
		teachEvent(22, new String[]{"选择印章"});
		teachEvent(23);
		teachEvent(24,MyGameCanvas.KEY_OK,true);
		teachEvent(25);
		teachEvent(26, new String[]{"点击确定","附印成功！"});
		teachEvent(27);
		
		// After the last wait the tutorial ends and the game returns to ST_PLAY.
		if (teachIndex == 28) {
			isTeach=false;
			canvas.setST(MyGameCanvas.ST_PLAY);
		}
	}
	/**
	 * Advances teachIndex once teachWait exceeds time, then restarts the wait; with 40 this takes
	 * 41 calls.
	 */
	void runTeachWait(int time) {
		if (++teachWait>time) {
			teachIndex++;
			teachWait=0;
		}
	}
}
