/*
 * Runs the whole game as a byte-coded state machine on one full-screen canvas. gameStatus picks
 * what paint draws each frame and how keyPressed handles each key, and setST changes state while
 * recording lastStatus and resetting the shared cursors index, pageIndex and ismIndex. Most
 * drawing is deferred: helpers queue items through Tools.addObject with a draw level, and drawAll
 * at the end of paint sorts that queue by level, draws it and empties it, so lower levels end up
 * underneath. Menus, shops, equipment, crafting, gem setting, tasks, dialogue and the reward wheel
 * share fields such as itemIndex, tempData, isPress and yornIndex: a key handler sets a flag and
 * the matching draw method acts on it on the next frame. Saves go to a RecordStore in which
 * records 1 and 2 hold the two slots and record 3 holds MyMessage.PPData, and writeDB spreads one
 * save over several frames.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A single instance is expected. The constructor stores it in me, and much of the state
 * (gameStatus, index, the talk buffers, the save headers) is static, so static helpers such as
 * setST, initTalk and setInfo can change it without a reference.
 */
public final class MyGameCanvas extends Canvas {


	// /////通用变量

	/** 储存菜单状态 **/
	static byte ismIndex;

	/** 确定 1 取消 0 **/
	public static boolean confirmKey = false;

	/**
	 * Source rectangles {x, y, w, h} inside a frame image, as drawBar reads them: row 0 is the
	 * corner piece, row 1 the left and right edge tile, and row 2 the top and bottom edge tile,
	 * each 16 by 16. drawBar mirrors them with transforms to get the other sides.
	 */
	byte[][] bar1Data = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 },
			{ 32, 0, 16, 16 } };

	/**
	 * Page of the multi-page text shown at the moment (item, skill, formula or task info). Key 0
	 * steps it, the draw methods wrap it into 0..pages-1 with a modulo, and setST resets it to 0.
	 */
	static int pageIndex;

	int s = 36;

	public final byte ST_X = 0;
	public final byte ST_Y = 1;
	public final byte ST_H = 2;

	/**
	 * Frame counter of drawJump, set back to 0 when a jump animation ends.
	 */
	short JumpIndex = 0;

	public static byte startRank = 0;

	/**
	 * 固定宽高
	 */
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 320;

	protected static final Font FONT_SMALL = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected static final Font FONT_MEDIUM = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	protected static final Font FONT_LARGE = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	/**
	 * Height of the small font. The layouts use it both as line height and as the width of one
	 * glyph: drawTalk advances x by strHeight per character and drawShowChoose sizes its box as 7
	 * * strHeight, which fits when each glyph is about as wide as it is tall.
	 */
	public static int strHeight = FONT_SMALL.getHeight();

	/**
	 * Key codes compared directly with keyCode. The negative values are the soft and direction
	 * keys of the target handsets, and the digit, star and pound constants below are character
	 * codes (48 is '0'). keyPressed mostly accepts a direction key together with its digit twin,
	 * such as KEY_UP with KEY_2.
	 */
	public static final int KEY_UP = -1, KEY_DOWN = -2;

	public static final short KEY_LEFT = -3, KEY_RIGHT = -4;

	public static final int KEY_LS = -6, KEY_RS = -7;

	public static final int KEY_OK = -5;

	public static final int KEY_BACK = -11;

	public static final byte KEY_0 = 48;
	public static final byte KEY_1 = 49, KEY_2 = 50, KEY_3 = 51, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_7 = 55, KEY_8 = 56, KEY_9 = 57;
	public static final byte KEY_STAR = 42, KEY_POUND = 35;

	// 游戏引擎
	GameEngine engine;
	// 消息处理
	MyMessage mm;

	/**
	 * 游戏状态
	 */
	/** 默认状态 **/
	protected static final byte ST_M = -4;

	/** 选择存档格子 **/
	protected static final byte ST_SP = -3;

	/** 选择存档标题 **/
	protected static final byte ST_CP = -2;
	/**
	 * Startup runs through the negative states. drawLogo shows ST_SP and then ST_CP, each ending
	 * by calling keyPressed itself. ST_CP leads to the sound prompt ST_ISSOUND, which leads to
	 * ST_LOADOPEN; that state loads the game data over several frames and then opens ST_MENU.
	 */
	protected static final byte ST_LOADOPEN = -1;
	/**
	 * Intro story scroll. drawOpen moves to ST_LOAD after 560 frames, or at once on the right soft
	 * key.
	 */
	protected static final byte ST_OPEN = 0;
	/** 读取游戏进度游戏 **/
	protected static final byte ST_LOAD = 1;
	/** 进入掌门人 **/
	protected static final byte ST_MENU = 2;
	/** 主菜单 **/
	protected static final byte ST_MIDMENU = 3;
	/** 细设置 **/
	protected static final byte ST_SETUP = 4;
	/** 帮助 **/
	protected static final byte ST_HELP = 5;
	/** 关于 **/
	protected static final byte ST_ABOUT = 6;

	/** 游戏中 **/
	protected static final byte ST_PLAY = 7;
	/** 游戏结束 **/
	protected static final byte ST_OVER = 8;
	/** 暂停 **/
	protected static final byte ST_PAUSE = 9;
	/** 对话 **/
	protected static final byte ST_TALK = 10;
	/** 保存中 **/
	protected static final byte ST_SAVE = 11;
	/** 是否打开声音 **/
	protected static final byte ST_ISSOUND = 12;
	/** 游戏开始动画 **/
	protected static final byte ST_START_EFFECT = 13;
	/** 过关动画 **/
	protected static final byte ST_PASS_EFFECT = 14;
	/** 准备战斗 **/
	protected static final byte ST_READY = 15;
	/** 游戏通过 **/
	protected static final byte ST_PASS_GAME = 16;
	/** 游戏退出 **/
	protected static final byte ST_QIUT = 17;
	/** 程序退出 **/
	protected static final byte ST_EXIT = 18;
	/** 进入战斗 **/
	protected static final byte ST_BATTLE = 19;
	/** 初始化战斗 **/
	protected static final byte ST_INITBATTLE = 20;
	/** 战斗对话 **/
	protected static final byte ST_BATTLETALK = 21;
	/** 职业选择 **/
	protected static final byte ST_CHOOSE = 22;
	/** 选定品质 **/
	protected static final byte ST_QUALITY = 23;
	/** 选择类型 **/
	protected static final byte ST_ITEMTYPE = 24;
	/** 查看包 **/
	protected static final byte ST_BAG = 25;
	/** 查看包道具 **/
	protected static final byte ST_ITEMMENU = 26;
	/** 道具丢失 **/
	protected static final byte ST_ITEMLOST = 27;
	/** 使用道具 **/
	protected static final byte ST_USEITEM = 28;
	/** 查看技能 **/
	protected static final byte ST_SKILL = 29;
	/** 查看装备 **/
	protected static final byte ST_EQU_SELEQU = 30;

	/** 掌门人 **/
	protected static final byte ST_MAINMENU = 32;

	/** 远航 **/
	protected static final byte ST_SAIL = 33;
	/** 远航征兵 **/
	protected static final byte ST_SAILSURE = 34;
	/** 装备购买 **/
	protected static final byte ST_EQUBUY = 35;
	/** 装备购买弹出 **/
	protected static final byte ST_EQUBUYSURE = 36;
	/** 道具购买 **/
	protected static final byte ST_ITEMBUY = 37;
	/** 道具购买弹出 **/
	protected static final byte ST_ITEMBUYSURE = 38;
	/** 使用技能 **/
	protected static final byte ST_USESKILL = 39;
	/** 战斗开始 **/
	protected static final byte ST_BATTLESTART = 40;
	/** 战斗结束 **/
	protected static final byte ST_BATTLEOVER = 41;
	/** 副本支线 **/
	protected static final byte ST_ASIDE = 42;
	/** 阅读书信 **/
	protected static final byte ST_READ = 43;
	/** 自由选择 **/
	protected static final byte ST_FREE = 44;
	/** 采集 **/
	protected static final byte ST_GATHER = 45;
	/** 西瓜 **/
	protected static final byte ST_XIGUA = 46;
	/** 复活 **/
	protected static final byte ST_FUHUO = 48;
	/** 打造选择装备大类型 **/
	protected static final byte ST_LH_SELTYPE = 49;
	/** 选择装备和孔 **/
	protected static final byte ST_LH_SELLIST = 54;
	/** 锻造选择数量 **/
	protected static final byte ST_LH_SELNUM = 55;
	/** 装备强化选择 **/
	protected static final byte ST_FY_SELEQU = 56;
	/** 装备强化选择孔 **/
	protected static final byte ST_FY_SELHOLE = 57;
	/** 装备强化石头选择 **/
	protected static final byte ST_FY_SELITEM = 58;
	/** 装备强化确认 **/
	protected static final byte ST_FY_SURE = 59;
	/**
	 * The values are not in numeric order and some numbers are skipped. Every state needs a
	 * distinct value, because paint and keyPressed switch on gameStatus and two equal case labels
	 * would not compile. ST_TASK (65) is declared further down, with the crafting code.
	 */
	protected static final byte ST_FY_MAIN = 50;
	/** 奖励显示 **/
	protected static final byte ST_REWARDS = 60;
	/** 讨伐对话 **/
	protected static final byte ST_BLACKTALK = 51;

	/**
	 * Skill book description screen (drawSkillBook), and the paid screen that raises every skill
	 * of the current role (drawSkillUp).
	 */
	protected static final byte ST_SKILLINFO = 62;
	protected static final byte ST_SKILLUP = 63;

	/** 查看技能装备选择 **/
	protected static final byte ST_EQU_SELMENU = 52;
	/** 查看技能装备 **/
	protected static final byte ST_EQU_BAG = 53;

	/** 饭券已有 金币在哪 弹出菜单 **/
	protected static final byte ST_BUY = 99;
	/** 饭券已有 金币在哪 弹出菜单 **/
	protected static final byte ST_CHARGE = 100;

	/** 测试 黑屏到正常 **/
	protected static final byte ST_CLOSE_0 = -50;
	/** 测试 正常到白屏 **/
	protected static final byte ST_CLOSE_1 = -51;
	/** 测试 白屏到正常 **/
	protected static final byte ST_CLOSE_2 = -52;

	/**
	 * Confirm screen for leaving to the title. Confirm goes to ST_EXIT, which frees images and
	 * then opens ST_MENU.
	 */
	protected static final byte ST_BACKMENU = 120;

	/**
	 * Current and previous state. Only setST updates lastStatus. The pause handling in paint,
	 * keyPressed and showNotify writes gameStatus directly, so lastStatus keeps the state from
	 * before the pause.
	 */
	static byte gameStatus = ST_M;
	static byte lastStatus = ST_M;

	/** 用法因状态而异 **/
	static int index = 0;
	static int m_index = 0;

	/**
	 * Frame counter, incremented once per paint. Blinking and animation frames are all taken as
	 * gameTime modulo a small number; for example, gameTime % 4 < 2 bobs an arrow by one pixel
	 * every two frames. initRewards resets it to 0.
	 */
	public static int gameTime = 0;

	/**
	 * While above 0, keyPressed ignores keys; paint counts it down by one per frame.
	 */
	static byte chargeDelay;

	/**
	 * The canvas instance, set by the constructor.
	 */
	static MyGameCanvas me;

	static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();

	int lastSetOffX = 0;
	int lastSetOffY = 0;

	// 菜单绘制的基准偏移
	int sx = 32;
	/**
	 * Base offset added to the map offset by most menu methods. (240 - 176) / 2 = 32 centres a
	 * 176-pixel panel, the width of panel images such as the one in drawItemBar. Several methods
	 * declare local sx and sy of their own, and inside them this.sx and this.sy reach these
	 * fields.
	 */
	int sy = 58;

	// drawFree 结束后切换到的状态
	byte toStates;

	/**
	 * Sets full-screen mode and stores this in me before building GameEngine and MyMessage.
	 * Anything they read through MyGameCanvas.me during construction therefore already finds this
	 * canvas.
	 */
	public MyGameCanvas() {
		setFullScreenMode(true);
		me = this;
		engine = new GameEngine();
		mm = new MyMessage();
		Extra.init();
	}

	/**
	 * Changes state and resets the per-screen cursors: index, pageIndex and ismIndex go to 0 and
	 * confirmKey to false. A screen that needs a starting cursor must set it after calling setST,
	 * as keyPressed does with yornIndex. lastStatus gets the old state, which back keys use to
	 * return; for example, ST_ITEMMENU goes back to ST_BAG.
	 */
	public static void setST(byte st) {
		index = 0;
		lastStatus = gameStatus;
		gameStatus = st;
		confirmKey = false;
		pageIndex = 0;
		ismIndex = 0;
	}

	/**
	 * Short hand-over used when entering or leaving the party menu. The first call queues a
	 * centred text. The second call releases all single images through Tools.removeAllSinleImage
	 * and switches to toStates at once. keyPressed calls setST(ST_FREE) before assigning toStates;
	 * that order works because setST does not read toStates and drawFree runs only on the next
	 * paint.
	 */
	void drawFree() {
		engine.drawColorScreenBG(0, 10);
		Tools.addObject(Tools.OBJ_STRING, "\u8bf7\u7a0d\u540e",
				GameMap.setOffX + 120, GameMap.setOffY + 160,
				33, 16777215, 10);
		if (index == 1) {
			Tools.removeAllSinleImage(new int[0]);
		}
		if (++index >= 2) {
			setST(toStates);
		}
	}

	/**
	 * 背景图片
	 */
	public void drawMenuBG(int drawLevel) {
		// Black full-screen rectangle plus image 177 near the bottom, both at the caller's level.
		// Together they form the backdrop of the party menus.
		Tools.addObject(Tools.OBJ_RECT, GameMap.setOffX, GameMap.setOffY,
				SCREEN_WIDTH, SCREEN_HEIGHT, true, 20, 0,
				drawLevel);
		Tools.addObject(177, GameMap.setOffX + sx, GameMap.setOffY + sy + 204,
				36, (byte) 0, drawLevel);
	}

	/**
	 * Sound prompt. The screen is cleared directly on g, while the prompt text and the two
	 * soft-key labels are queued and drawn later by drawAll.
	 */
	private void drawIsSound(Graphics g) {
		drawCleanScreen(g, 0);
		String[] messages = { "\u8981\u6253\u5f00\u58f0\u97f3\u5417\uff1f" };
		Tools.addObject(Tools.OBJ_STRING, messages[0], GameMap.setOffX + 120,
				GameMap.setOffY + 160, 0x20 | 1,
				16777215, 50);
		drawYesNo("\u786e\u5b9a", "\u53d6\u6d88");
	}

	/**
	 * Anchor 36 is BOTTOM|LEFT in Graphics terms (20 is TOP|LEFT and 33 is HCENTER|BOTTOM
	 * elsewhere), so putting the bottom at y + h/2 centres the bar vertically on y. A filled
	 * rectangle is queued first and its outline second, at the same level.
	 */
	public void drawSelectBar(int x, int y, int w, int h, int drawLevel) {
		Tools.addObject(Tools.OBJ_RECT, x, y + h / 2, w, h, true,
				36, 0x4c1400, drawLevel);
		Tools.addObject(Tools.OBJ_RECT, x, y + h / 2, w, h, false,
				36, 0, drawLevel);
	}

	/**
	 * Four animation frames {x, y, w, h} for the firework particles; feng is a second frame set.
	 * drawProtechny uses image 98 when given flower and image 95 otherwise.
	 */
	static byte[][] flower = { { 0, 0, 9, 8 }, { 9, 0, 9, 9 },
			{ 19, 0, 9, 8 }, { 29, 0, 6, 9 } };

	static byte[][] feng = { { 0, 1, 11, 8 }, { 12, 0, 10, 9 },
			{ 23, 1, 12, 8 }, { 36, 0, 13, 10 } };

	/**
	 * Particle table for drawProtechny: 15 particles, each with [0] x, [1] y, [2] animation frame,
	 * [3] fall speed, [4] horizontal burst speed, [5] drift and [6] vertical burst speed. flStart
	 * counts the frames of the current burst; at 0 the table is rebuilt on the next call.
	 */
	static short[][] flPos = new short[15][7];
	static int flStart = 0;

	/**
	 * 烟花效果
	 * 
	 * @param x
	 * @param y
	 */
	public void drawProtechny(int x, int y, byte[][] flowerType) {
		// The first call of a cycle seeds every particle at (x, y) with random speeds. Calls 1 to
		// 4 move the particles by their burst speeds, and later calls let them drift sideways and
		// fall.
		if (flStart == 0) {
			for (int i = 0; i < flPos.length; i++) {
				flPos[i][0] = (short) x;
				flPos[i][1] = (short) y;
				flPos[i][2] = (short) engine.nextInt(3);
				flPos[i][3] = (short) (1 + engine.nextInt(5));
				flPos[i][4] = (short) (120 - engine.nextInt(240));
				flPos[i][5] = (short) (2 - engine.nextInt(5));
				// The vertical burst speed is drawn from a span of 121 - |[4]| values centred on
				// 0, so a particle thrown far sideways gets little vertical speed. For [4] = 100
				// the span is 21 values around 0.
				flPos[i][6] = (short) ((120 - Math.abs(flPos[i][4]) + 1) / 2 - engine
						.nextInt(120 - Math.abs(flPos[i][4]) + 1));
			}
		} else if (flStart < 5) {
			for (int i = 0; i < flPos.length; i++) {
				flPos[i][0] += flPos[i][4] / 4;
				// Each vertical step is the square of [6] divided by 16, with the sign of [6].
				// With [6] = -8 the step is -64 / 16 = -4, so the particle rises 4 px per frame.
				flPos[i][1] += flPos[i][6] * flPos[i][6] * (flPos[i][6] > 0 ? 1 : -1)
						/ 16;
			}
		} else {
			for (int i = 0; i < flPos.length; i++) {
				// After the burst, each frame moves a particle sideways by its drift [5], a small
				// jitter, and 6 plus a random amount, so the particles slide to the right while
				// falling [3] px per frame.
				flPos[i][0] += flPos[i][5]+(1-engine.nextInt(3))+6+engine.nextInt(4);
				flPos[i][1] += flPos[i][3];
			}
		}
		if (flStart > 0) {
			for (int i = 0; i < flPos.length; i++) {
				Tools.addObject(flowerType == flower ? 98 : 95,
						flPos[i][0], flPos[i][1], flowerType[flPos[i][2]],
						20, (byte) 0, 2001);
				// The frame index wraps when it reaches flower.length - 1, so frames 0 to 2 cycle.
				if (++flPos[i][2] >= flower.length - 1) {
					flPos[i][2] = 0;
				}
			}
		}
		// The cycle ends when flStart passes a bound drawn anew each frame from nextInt(80, 160).
		// flStart then returns to 0, and the next call reseeds all particles.
		if(++flStart>engine.nextInt(80,160))flStart=0;
	}

	byte nameIndex;

	/**
	 * Title logo. For the first 40 calls image 99 is clipped to nameIndex * 5 px of height,
	 * revealing it from the top down to 200 px. After that the full image bobs by motion[gameTime
	 * % 8 / 2], which is 1, 2, 3, 2 px in two-frame steps. nameIndex stays at 40 once it gets
	 * there.
	 */
	private void drawGameName(int x, int y) {
		byte[] motion = { 1, 2, 3, 2 };
		if (nameIndex < 40) {
			Tools.addObject(99, x, y, 0, 0, 87, nameIndex * 5,
					20, (byte) 0, 10);
		} else {
			Tools.addObject(99, x, y + motion[gameTime % 8 / 2],
					20, (byte) 0, 10);
		}
		if (++nameIndex >= 40) {
			nameIndex = 40;
		}
	}

	/**
	 * Prompt with two soft-key labels, drawn with the map offset reset to 0, 0. keyPressed in
	 * ST_BACKMENU sends confirm to ST_EXIT and the right soft key back to lastStatus.
	 */
	public void drawBackMenu(Graphics g) {
		GameMap.setOff(0, 0);
		engine.drawColorScreenBG(0, 0);
		Tools.addObject(Tools.OBJ_STRING, "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355", 120, 160,
				33, 16777215, 10);
		Extra.drawYesNo("\u662f", "\u5426");
	}

	/**
	 * Title screen. The map offset is reset first, so the GameMap.setOffX/Y terms below are 0.
	 * motion maps the menu cursor index (0 to 6) to a 27-pixel row of image 178: index 2 shows row
	 * 7 at source y 189, and index 0 shows row 1.
	 */
	private void drawMenu(Graphics g) {
		GameMap.setOff(0, 0);
		engine.drawColorScreenBG(0, 0);
		Tools.addObject(198, GameMap.setOffX, GameMap.setOffY,
				20, (byte) 0, 0);
		byte[] motion = { 1, 0, 7, 2, 3, 4, 5, 6, 7 };
		drawProtechny(GameMap.setOffX - 60, GameMap.setOffY + 50, flower);
		drawGameName(GameMap.setOffX + 15, GameMap.setOffY + 50);
		Tools.addObject(179, 57, 307, 36, (byte) 0, 10);
		Tools.addObject(178, 66, 295, 0,
				motion[index] * 27, 108, 27, 36, (byte) 0, 10);
	}

	private void drawMoreIcon() {
		byte[] motion = { 0, 0, 0, 0, 0, 1, 2, 3 };

		Tools.addObject(266, 184, 319, 0,
				motion[gameTime % 8] * 19, 55, 19, 36, (byte) 0, 10);
	}

	/**
	 * Exit notice. It is drawn for ten frames, then GameMIDlet.quitApp ends the application.
	 */
	private void drawQiut(int x, int y) {
		CleanScreen(0, 1);
		short sx = 50, sy = 148;
		drawBar((short) 264, bar1Data, x + sx, y + sy, 140, 24, 0xe5d56f, 1,
				false);
		Tools.addObject(Tools.OBJ_STRING, "\u6b63\u5728\u9000\u51fa\u6e38\u620f", x + sx + 70, y + sy + 12,
				33, 16777215, 2);
		if (++index > 10) {
			GameMIDlet.quitApp();
		}
	}

	private void drawMidMenuBG() {
		
	}

	/**
	 * Middle (system) menu: tab strip, panel image 173, and a fire cursor that moves 24 px per
	 * step of index, which keyPressed wraps over 0 to 5.
	 */
	private void drawMidMenu(Graphics g, int x, int y) {
		drawCleanScreen(g, 0);
		drawTitleMenu(x + sx, y + sy, 1);
		drawFireSelection(x + sx + 52, y + sy + 43 + index * 24, 1, 2);
		Tools.addObject(173, x + sx, y + sy + 21,
				20, (byte) 0, 1);
		drawKeyStr(0, 1, true);
	}

	/**
	 * Battle caption bar at level 9999, above almost everything else queued in the frame.
	 */
	public void drawBattleInfo(String info) {
		drawBar((short) 264, bar1Data, GameMap.setOffX + 36, GameMap.setOffY
				+ 5, 168, 24, 0xe5d56f, 9999, false);
		Tools.addObject(Tools.OBJ_STRING, info,GameMap.setOffX + 120, GameMap.setOffY + 17,33, 0x6dfffc, 9999);
	}

	/**
	 * Portrait cut from a strip indexed by fighter id. Type 0 uses image 9 with 50 by 42 cells;
	 * any other type uses image 205 with 55 by 57 cells. For example, id 2 with type 0 starts at
	 * source x 100.
	 */
	void drawHead(Fighter f,int x, int y, int type, int drawLevel) {
		if (type == 0) {
			Tools.addObject(9, x + 5, y + 4, f.id * 50,
					0, 50, 42, 20, (byte) 0, drawLevel);
		} else {
			Tools.addObject(205, x + 5, y + 4, f.id * 55,
					0, 55, 57, 20, (byte) 0, drawLevel);
		}
	}

	/**
	 * Head box: the HP and MP numbers and bars below a 62 by 30 cell of image 206, picked by f.id.
	 */
	void drawHeadBox(Fighter f,int x, int y, int id, int drawLevel) {
		drawVauleNumAndLine(f, x + 4, y + 30, drawLevel);
		Tools.addObject(206, x + 5, y + 4, f.id * 62,
				0, 62, 30, 20, (byte) 0, drawLevel);
	}

	/**
	 * Draws two bar frames, then the HP and MP fills scaled to 46 px; for example, hp 30 of hp_max
	 * 120 gives 30 * 46 / 120 = 11 px. hp_max and mp_max must not be 0, or the division throws.
	 * The numbers go through drawVauleIcon2 with type -1.
	 */
	void drawVauleNumAndLine(Fighter f,int x, int y, int drawLevel) {
		Tools.addObject(10, x, y + 10, 0, 7, 54, 9,
				20, (byte) 0, drawLevel);
		Tools.addObject(10, x, y + 20, 0, 15, 54, 9,
				20, (byte) 0, drawLevel);
		Tools.addObject(10, x + 4, y + 12, 4, 0, f.hp * 46
				/ f.hp_max, 3, 20, (byte) 0, drawLevel);
		Tools.addObject(10, x + 4, y + 23, 4, 3, f.mp * 46
				/ f.mp_max, 3, 20, (byte) 0, drawLevel);
		drawVauleIcon2(x - 12, y + 7, -1, f.hp, f.hp_max, drawLevel);
		drawVauleIcon2(x - 12, y + 19, -1, f.mp, f.mp_max, drawLevel);
	}

	/**
	 * Cursor styles. Type 0 is a three-frame flame of image 111. Type 1 is a three-frame image 112
	 * whose frames differ in size, so add shifts each frame into place. Type 2 is a three-frame
	 * image 113, and type 3 is the small image 267 used on the reward wheel. Type 1 changes frame
	 * every two ticks (gameTime % 6 / 2).
	 */
	void drawFireSelection(int x, int y, int type, int drawlevel) {
		switch (type) {
		case 0:
			Tools.addObject(111, x, y, 0, 21 * (gameTime % 3), 36, 21,
					20, (byte) 0, drawlevel);
			break;
		case 1:
			byte[][] fire2Data = { { 1, 0, 35, 26 }, { 3, 27, 31, 35 },
					{ 0, 63, 35, 32 } };
			byte[][] add = { { -17, 12 }, { -15, 17 }, { -17, 16 } };
			Tools.addObject(112, x + add[gameTime % 6 / 2][0], y
					+ add[gameTime % 6 / 2][1], fire2Data[gameTime % 6 / 2], 36,
					(byte) 0, drawlevel);
			break;
		case 2:
			Tools.addObject(113, x, y, 29
					* (gameTime % 3), 0, 29, 44, 20, (byte) 0,
					drawlevel);
			break;
		case 3:
			Tools.addObject(267, x - 9, y + 9,
					18 * (gameTime % 3), 0, 18, 18, 36, (byte) 0,
					drawlevel);
			break;
		default:
			break;
		}
	}

	byte mainMenuIndex;
	byte roleEquIndex;
	byte equipIndex;

	/**
	 * Tab strip of the party menus: image 164, with the highlighted tab cut from image 165 at one
	 * 29-pixel column and one 14-pixel row per mainMenuIndex (0 to 5).
	 */
	void drawTitleMenu(int x, int y, int drawLevel) {
		Tools.addObject(164, x, y, 20,
				(byte) 0, drawLevel);

		drawFireSelection(x + mainMenuIndex * 29 - 3, y, 0, drawLevel);
		Tools.addObject(165, x + 3 + mainMenuIndex * 29,
				y + 3, 0, mainMenuIndex * 14, 25, 14,
				20, (byte) 0, drawLevel);
	}

	/**
	 * Party overview: one 54-pixel row per member of roleTeam, showing level, HP, MP and a small
	 * portrait. roleTeam holds indices into role.
	 */
	private void drawMainMenu(int x, int y, int drawLevel) {
		drawMenuBG(drawLevel);
		drawTitleMenu(x + sx, y + sy, drawLevel);
		for (int i = 0; i < GameEngine.roleTeam.length; i++) {
			Tools.addObject(256, x + sx + 9, y + sy + 23 + i * 54,
					20, (byte) 0, drawLevel);
			Tools.drawnum(GameEngine.role[GameEngine.roleTeam[i]].level,
					192, 0, x + sx + 110, y + sy + 44 + i * 54, 13, 14, 1, 1,
					1);
			drawVauleIcon2(x + sx + 88, y + sy + 45 + i * 54, 1,
					GameEngine.role[GameEngine.roleTeam[i]].hp,
					GameEngine.role[GameEngine.roleTeam[i]].hp_max, drawLevel);
			drawVauleIcon2(x + sx + 88, y + sy +  57+i * 54, 2,
					GameEngine.role[GameEngine.roleTeam[i]].mp,
					GameEngine.role[GameEngine.roleTeam[i]].mp_max, drawLevel);
			drawHead(GameEngine.role[GameEngine.roleTeam[i]],x+sx+18,y+sy+24+i*54,0, drawLevel);
		}
		drawKeyStr(0, 1, true);
	}

	void drawMainRoleVaule(int x, int y,Fighter r, int drawLevel) {
		Tools.drawnum(r.level, 271, 0, x + 98, y + 15, 8, 10, 1, 1,
				drawLevel);
		drawVauleNumAndLine(r,x + 60, y + 21, drawLevel);
	}

	/**
	 * Box with a fill colour and an outline colour at the same level. The outline is queued after
	 * the fill, so it stays on top.
	 */
	void drawMenuBox(int x, int y, int w, int h, int fillColor, int sideColor,
			int drawlevel) {
		Tools.addObject(Tools.OBJ_RECT, x, y, w, h, true, 20,
				fillColor, drawlevel);
		Tools.addObject(Tools.OBJ_RECT, x, y, w, h, false, 20,
				sideColor, drawlevel);
	}

	private void drawVauleIcon(int x, int y, int type, int space, int num,
			int drawLevel) {
		Tools.drawnum(num, 195, 0, x + space, y + 10, 8, 9, 0, 3,
				drawLevel);
	}

	/**
	 * Bar from image 162 scaled to 65 px: width value * 65 / max, taken from row 4 * type. For
	 * example, value 50 of max 100 with type 1 gives a 32 px bar from source row 4.
	 */
	private void drawRoleHpBar(int x, int y, int type, int value, int max,
			int drawLevel) {
		Tools.addObject(162, x + 2, y + 3, 0,
				4 * type, value * 65 / max, 4, 20, (byte) 0,
				drawLevel);
	}

	/**
	 * Draws value to the left and max to the right of a glyph taken from strip 194 at x 60, with
	 * the 65 px bar of drawRoleHpBar underneath.
	 */
	private void drawVauleIcon2(int x, int y, int type, int value, int max,
			int drawLevel) {
		Tools.addObject(194, x + 36, y + 7, 60, 0, 6, 7,
				20, (byte) 0, drawLevel);
		Tools.drawnum(value, 194, 0, x + 29, y + 14, 6, 7, 0, 1,
				drawLevel);
		Tools.drawnum(max, 194, 0, x + 43, y + 14, 6, 7, 0, 3,
				drawLevel);
		drawRoleHpBar(x, y, type, value, max, drawLevel);
	}

	/**
	 * Stats page of one role: level, portrait, experience bar and ten combat values. Left and
	 * right arrows appear only when the party has more than one member, because only then does
	 * keyPressed cycle GameEngine.roleIndex.
	 */
	private void drawRoleVaule(int x, int y,Fighter r) {
		drawMenuBG(1);
		drawTitleMenu(x + sx, y + sy, 1);
		Tools.addObject(175, x + sx, y + sy + 21,
				20, (byte) 0, 1);
		Tools.drawnum(r.level, 192, 0, x + sx + 33, y + sy + 107, 13,
				14, 1, 1, 1);
		drawHead(r,x + sx+12, y +  sy+25, 1, 1);
		drawVauleIcon2(x + sx +10, y + sy +  108, 2, r.exp, r.exp_max, 1);
		drawVauleIcon(x + sx + 66, y + sy +  57, 4, 60, r.attack, 1);
		drawVauleIcon(x + sx + 66, y + sy +  74, 5, 60, r.flash, 1);
		drawVauleIcon(x + sx + 66, y + sy +  91, 6, 60, r.combo, 1);
		drawVauleIcon(x + sx + 66, y + sy +  107, 7, 60, r.counterstrike, 1);
		drawVauleIcon(x + sx -7, y + sy +  136, 7, 60, r.defend, 1);
		drawVauleIcon(x + sx -7, y + sy +  151, 7, 60, r.miss, 1);
		drawVauleIcon(x + sx -7, y + sy +  166, 7, 60, r.dotResist, 1);
		drawVauleIcon(x + sx + 66, y + sy +  136, 7, 60, r.rebresist, 1);
		drawVauleIcon(x + sx + 66, y + sy +  151, 7, 60, r.absorb, 1);
		drawVauleIcon(x + sx + 66, y + sy +  166, 7, 60, r.stunResist, 1);
		Tools.addObject(189, x + sx +  103, y + sy +  26, 0,
				r.id * 19, 44, 19, 20, (byte) 0, 1);
		if (GameEngine.roleTeam.length > 1) {
			drawMenuArrow(x + sx + 20, y +  sy  + 60, 3, 1);
			drawMenuArrow(x + sx + 71, y + sy +  60, 1, 1);
		}
		drawKeyStr(3, 1, true);
	}

	/**
	 * Slot icon from image 62: column 0 when a piece is worn, column 23 when the slot is empty,
	 * and row type * 22 for the kind of slot.
	 */
	void drawEquPic(int x, int y, int type, boolean isHave, int drawLevel) {
		Tools.addObject(62, x - 11, y + 11, isHave ? 0 : 23,
				type * 22, 22, 22, 36, (byte) 0, drawLevel);
	}

	/**
	 * Equipment page shared by the equipment states. The icons for slots 0 to 4 sit at fixed
	 * spots, each shown as worn when itemData[slot][0] (its count) is not 0.
	 */
	private void drawMenu_equip(int x, int y,Fighter r) {
		CleanScreen(0, 1);
		drawTitleMenu(x, y, 1);
		Tools.addObject(168, x, y + 21, 20,
				(byte) 0, 1);
		Tools.drawnum(r.level, 192, 0, x + 30, y + 112, 13, 14, 1, 1,
				1);
		drawEquPic(x + 123, y + 44, 0, r.itemData[0][0] != 0, 1);
		drawEquPic(x + 91, y + 61, 1, r.itemData[1][0] != 0, 1);
		drawEquPic(x + 104, y + 94, 2, r.itemData[2][0] != 0, 1);
		drawEquPic(x + 140, y + 94, 3, r.itemData[3][0] != 0, 1);
		drawEquPic(x + 155, y + 61, 4, r.itemData[4][0] != 0, 1);
		drawHead(r,x + 5,y + 28,1,1);
		drawKeyStr(0, 1, true);
	}

	/**
	 * Arrow from image 262 that bobs 1 px every two frames. dir 0 points up; any other value uses
	 * transform 2 and moves down.
	 */
	void drawEquipArrow(int x, int y, int dir, int drawLevel) {
		Tools.addObject(262, x, y
				+ (gameTime % 4 < 2 ? (dir == 0 ? -1 : 1) : 0)
				, 36, dir == 0 ? (byte) 0 : (byte) 2, drawLevel);
	}


    /**
     * 背包绘制时一行的格子数
     */
    int bagM = 6;
    /**
     * 背包绘制时的行数
     */
    int bagN = 3;

    /**
     * 确认键是否已按下
     */
    boolean isPress;

    /**
     * 选择界面的下标
     */
    byte chooseIndex = 0;

    /**
     * 装备选择时的移动光标
     *
     * @param x
     * @param y
     */
    private void drawEquip_selectEquip(int x, int y, Fighter r) {

        // Equipment slot picker. addXY holds the cursor x (row 0) and y (row 1) for each slot
        // index roleEquIndex, 0 to 4, and below the page the info of the piece in that slot is
        // shown.
        drawMenu_equip(x + sx, y + sy, r);
        short[][] addXY = {
            {123, 90, 104, 140, 155},
            {44, 61, 94, 94, 61}};
        if (GameEngine.roleTeam.length > 1) {

            drawMenuArrow(x + sx + 11, y + sy + 65, 3, 1);

            drawMenuArrow(x + sx + 63, y + sy + 65, 1, 1);
        }
        drawFireSelection(x + sx + addXY[0][roleEquIndex], y + sy + addXY[1][roleEquIndex], 1, 1);
        drawEquipArrow(x + sx + addXY[0][roleEquIndex] - 5, y + sy + addXY[1][roleEquIndex] - 11, 0, 1);
        drawEquipArrow(x + sx + addXY[0][roleEquIndex] - 5, y + sy + addXY[1][roleEquIndex] + 19, 2, 1);

        drawItemInfo(x + sx + 9, y + sy + 121, r.itemData[roleEquIndex], 1);

    }

    /**
     * 绘制装备选择界面
     */
    private void drawEquip_equMenu(int x, int y) {
        // Pop-up beside the chosen slot with three entries, coded 4, 5 and 0 in image 270.
        // keyPressed sets ismIndexMax to 2 before entering ST_EQU_SELMENU, so the cursor wraps
        // over these three. The per-slot positions follow the same slot order as
        // drawEquip_selectEquip.
        short[][] addXY = {
            {135, 105, 117, 97, 110},
            {27, 43, 75, 75, 43}};
        drawItemSelectMenu(x + sx + addXY[0][roleEquIndex], y + sy + addXY[1][roleEquIndex],
                new byte[]{4, 5, 0}, 2);
    }

    /**
     * Equipment grid of drawEquip_bag: 4 columns by 3 rows, so 12 cells per page.
     */
    byte bm = 4;
    byte bn = 3;

    /**
     * 装备选择界面，绘制装备
     *
     * @param r
     * @param bag
     * @param drawLevel
     */
    private void drawEquip_bag(int x, int y, Fighter r, byte[][] bag, int drawLevel) {
        // Lists the filtered pieces in tempData. There are only two pages: while equipIndex is
        // below 12, rows 0 to 11 are drawn; otherwise rows from 12 on are drawn, moved back by 12.
        // For example, equipIndex 13 shows item 13 in cell 1 of the second page.
        drawMenu_equip(x + sx, y + sy, r);

        Tools.addObject(169, x + sx + 71, y + sy + 25, 20, (byte) 0, 1);


        if (bag != null) {
            byte itemNo;
            byte type;
            byte id;
            for (int i = 0; i < bag.length; i++) {
                itemNo = bag[i][0];
                type = bag[i][1];
                id = bag[i][2];
                byte iconIndex = engine.equip[id].iconIndex;

                if (itemNo != 0) {
                    if (equipIndex < bm * bn) {
                        if (i < bm * bn) {
                            Tools.addObject(157, x + sx + 78 + i % bm * 22, y + sy + 39 + i / bm * 22, iconIndex * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                        }
                    } else {
                        if (i >= bm * bn) {
                            Tools.addObject(157, x + sx + 78 + (i - bm * bn) % bm * 22, y + sy + 39 + (i - bm * bn) / bm * 22, iconIndex * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                        }
                    }
                }



            }
            // Scroll marker placed by equipIndex within bag.length over a 64 px track.
            drawHuaBar(x + sx + 167, y + sy + 37, equipIndex, bag.length, 64, 1);


            drawItemInfo(x + sx + 9, y + sy + 121, bag[equipIndex], drawLevel);
            // Cursor cell: column equipIndex % 4, and the row counted within the current page.
            drawFireSelection(x + sx + 86 + equipIndex % bm * 22, y + sy + 47 + (equipIndex < bm * bn ? equipIndex / bm : (equipIndex - bm * bn) / bm) * 22, 1, drawLevel);


        }
    }

    private void drawEuqipCompare(int x, int y, byte[] data1, byte[] data2, int drawLevel) {

        byte type = engine.equip[data2[2]].type;
        byte num = data1[0];
        if (type == 5) {
            return;
        }
        switch (type) {


            default:
                break;
        }
    }

    private void drawCompareArrow(int x, int y, int type, int drawLevel) {
        if (type == 0) {
            return;
        }
        Tools.addObject(260, x - 4, y - (gameTime % 4 < 2 ? 0 : 1), type > 0 ? 0 : 8, 0, 8, 11, 36, (byte) 0, drawLevel);
    }

    public void drawMenuArrow(int x, int y, int dir, int drawLevel) {
        if (dir == 3 || dir == 1) {
            Tools.addObject(259, x - 9 + (gameTime % 4 < 2 ? dir == 3 ? -1 : 1 : 0), y + 6, 36, dir == 3 ? (byte) 0 : (byte) 1, drawLevel);
        } else {

            Tools.addObject(261, x - 4, y + 5 + (gameTime % 4 < 2 ? dir == 0 ? -1 : 1 : 0), 0, 0, 7, 7, 36, dir == 0 ? (byte) 0 : (byte) 2, drawLevel);
        }
    }

    /**
     * Takes off the piece in slot roleEquIndex. With an empty slot it only shows a message. With
     * room in equBagData it moves the piece there, clears the slot and recomputes the role's
     * values. With a full bag it shows a message and keeps the piece worn. Every path returns to
     * ST_EQU_SELEQU.
     */
    private void removeEquip(Fighter r) {

        if (r.itemData[roleEquIndex][0] == 0) {

            setInfo(new String[]{"没有装备"});
            setST(ST_EQU_SELEQU);
            return;
        }
        if (engine.canAddData(engine.equBagData)) {
            engine.addItem(r.itemData[roleEquIndex], engine.equBagData);
            engine.cleanData(roleEquIndex, r.itemData);
            r.upDataRoleVaule();
        } else {
            setInfo(new String[]{"包裹已经满了"});
        }

        setST(ST_EQU_SELEQU);
    }

    /**
     * Puts the selected piece of the filtered list into slot roleEquIndex. Nothing happens when
     * tempData is null, and a piece above the role's level only shows a message. On every path
     * past the null check the role's values are recomputed.
     */
    private void equipmentNow(Fighter r) {
        if (tempData == null) {
            return;
        }

        // tempIndex turns the cursor position in the filtered list back into the row of
        // equBagData, and column 2 of that row is the equipment id.
        byte equLevel = engine.equip[engine.equBagData[tempIndex[equipIndex]][2]].level;
        if (equLevel <= r.level) {
            // An empty slot takes the bag row, which is then removed. The filtered list shrinks by
            // one, so the cursor steps back unless it is on the first row. An occupied slot leaves
            // the bag row in place.
            if (r.itemData[roleEquIndex][0] == 0) {
                engine.replaceData(r.itemData, engine.equBagData, roleEquIndex, tempIndex[equipIndex]);
                engine.removeData(tempIndex[equipIndex], engine.equBagData);
                equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
            } else {
                engine.replaceData(r.itemData, engine.equBagData, roleEquIndex, tempIndex[equipIndex]);
            }

            // equBagData has changed, so the filtered list and tempIndex are rebuilt for the same
            // slot type; otherwise tempIndex would point at stale rows.
            createEquipmentData(getReplaceEquipmentType());

        } else {
            setInfo(new String[]{"等级不够"});
        }


        r.upDataRoleVaule();

    }

    /**
     * 获取相对应角色的的装备类型
     */
    private byte getReplaceEquipmentType() {
        byte type = engine.role[engine.roleTeam[engine.roleIndex]].id;
        //第5个装备位对所有角色都是类型7
        if (roleEquIndex == 4) {
            return 7;
        }
        switch (type) {
            case 0:
                switch (roleEquIndex) {
                    case 0:
                        return 0;
                    case 1:
                        return 3;
                    case 2:
                        return 4;
                    case 3:
                        return 6;
                    default:
                        return -1;
                }
            case 1:
                switch (roleEquIndex) {
                    case 0:
                        return 1;
                    case 1:
                        return 8;
                    case 2:
                        return 5;
                    case 3:
                        return 9;
                    default:
                        return -1;
                }

            case 2:

                switch (roleEquIndex) {
                    case 0:
                        return 2;
                    case 1:
                        return 8;
                    case 2:
                        return 5;
                    case 3:
                        return 9;

                    default:
                        return -1;
                }

        }
        return -1;

    }
    /**
     * Shared filtered list. tempData[k] holds a bag row and tempIndex[k] that row's position in
     * the source bag. The equipment, gem-setting and gem-choice screens each rebuild both; null
     * means nothing matched, and the equipment key handlers check for null before moving the
     * cursor.
     */
    byte[] tempIndex;
    byte[][] tempData;

    /**
     * Collects, in bag order, the non-empty rows of equBagData whose bag type is 0 and whose
     * equipment type equals type. For example, with type 3 matching rows 2 and 5, tempIndex
     * becomes {2, 5}. Both lists stay null if nothing matches.
     */
    public void createEquipmentData(byte type) {
        tempData = null;
        tempIndex = null;
        for (int i = 0; i < engine.equBagData.length; i++) {

            if (engine.equBagData[i][0] != 0 && engine.equBagData[i][1] == 0 && engine.equip[engine.equBagData[i][2]].type == type) {
                tempData = engine.addData2(tempData, engine.equBagData[i]);
                tempIndex = engine.addData1(tempIndex, (byte) i);
            }

        }
    }

    /**
     * Builds the battle item list from tonicBagData. Rows with a non-zero count, bag type 1 and
     * useCondition 1 or 3 are packed to the front of battleItemData; battleItemIndex gives each
     * packed row's bag row, and -1 marks unused entries. For example, usable items in bag rows 1
     * and 4 give battleItemIndex {1, 4, -1, ...}. If tonicBagData is null, both lists stay null.
     */
    void createItemData() {
        battleItemData = null;
        battleItemIndex = null;
        if (engine.tonicBagData == null) {
            System.out.println("背包空！！！");
            return;
        }
        battleItemData = new byte[engine.bagMax][3];
        battleItemIndex = new byte[engine.bagMax];
        for (int u = 0; u < battleItemIndex.length; u++) {
            battleItemIndex[u] = -1;
        }
        for (int i = 0; i < engine.bagMax; i++) {

            if (engine.tonicBagData[i][0] != 0 && (engine.tonicBagData[i][1] == 1) && (engine.item[engine.tonicBagData[i][2]].useCondition == 1 || engine.item[engine.tonicBagData[i][2]].useCondition == 3)) {
                for (int j = 0; j < battleItemData.length; j++) {
                    if (battleItemData[j][0] == 0) {
                        battleItemData[j][0] = engine.tonicBagData[i][0];
                        battleItemData[j][1] = engine.tonicBagData[i][1];
                        battleItemData[j][2] = engine.tonicBagData[i][2];
                        break;
                    }
                }
                for (int j = 0; j < battleItemIndex.length; j++) {
                    if (battleItemIndex[j] == -1) {
                        battleItemIndex[j] = (byte) i;
                        break;
                    }
                }
            }

        }
    }
    /**
     * battleItemData and battleItemIndex are built by createItemData; itemIndex is the cursor in
     * the bag and shop grids.
     */
    byte[][] battleItemData;
    byte[] battleItemIndex;
    byte itemIndex;

    /**
     * 绘制滚动条滑块，position为当前位置，total为总数
     */
    private void drawHuaBar(int x, int y, int position, int total, int len, int drawLevel) {
        int imgH = Tools.getImage(260).getHeight();
        // Integer division can leave the slider short of the track end, so the last position is
        // pinned to len - imgH. With len 64, a 10 px image and total = 5, per is 13 and the steps are
        // 0, 13, 26, 39, then 54 rather than 52. With total of 0 or 1, per is 0.
        int per = total <= 1 ? 0 : (len - imgH) / (total - 1);
        int dis = 0;
        if (position == total - 1) {
            dis = len - imgH;
        } else {
            dis = per * position;
        }
        Tools.addObject(260, x - 4, y + dis, 20, (byte) 0, drawLevel);
    }

    /**
     * Shop panel: frame image 171, the grid of data, the info of the item under the cursor, the
     * fire cursor, a scroll marker and the money line.
     */
    void drawItemBar(int x, int y, byte[][] data, int drawLevel) {
        Tools.addObject(171, x, y + 37, 0, 17, 176, 167, 20, (byte) 0, drawLevel);

        drawBag(x + 24, y + 44, data, drawLevel);

        if (data != null) {
            drawItemInfo(x + 20, y + 115, data[itemIndex], drawLevel);
        }

        drawFireSelection(x + 32 + itemIndex % bagM * 22, y + 52 + (itemIndex < bagM * bagN ? itemIndex / bagM : (itemIndex - bagM * bagN) / bagM) * 22, 1, drawLevel);
        // The scroll marker moves per grid row rather than per item: itemIndex / 6 gives the row,
        // with 6 as the total, so itemIndex 14 is row 2.
        drawHuaBar(x + 157, y + 45, itemIndex / bagM, 6, 60, drawLevel);

        drawMoney(x + 46, y + 200, drawLevel);

        drawKeyStr(0, 1, true);
    }

    /**
     * 绘制物品菜单及当前分类的背包
     */
    void drawMenu_item(int x, int y, int drawLevel) {

        drawTitleMenu(x, y, drawLevel);
        Tools.addObject(171, x, y + 21, 20, (byte) 0, drawLevel);
        drawMoney(x + 46, y + 200, drawLevel);
        drawKeyStr(0, 1, true);
        if (chooseIndex == 0) {
            drawBag(x + 24, y + 44, engine.equBagData, drawLevel);
        } else if (chooseIndex == 1) {
            drawBag(x + 24, y + 44, engine.tonicBagData, drawLevel);
        } else {
            drawBag(x + 24, y + 44, engine.matBagData, drawLevel);
        }

    }

    /**
     * Tab selection on the item page. The cursor moves 50 px per tab, and the scroll marker stays
     * at the top.
     */
    void drawSelectItemType(int x, int y, int drawLevel) {
        drawMenu_item(x + sx, y + sy, drawLevel);
        drawFireSelection(x + sx + 38 + chooseIndex * 50, y + sy + 29, 1, drawLevel);
        drawHuaBar(x + sx + 157, y + sy + 45, 0, 6, 60, drawLevel);
    }

    /**
     * Bag browsing: grid, cursor and info for itemIndex within the bag of the current tab. As in
     * drawBag, the row in the cursor formula restarts on the second page.
     */
    void drawItem(int x, int y, int drawLevel) {

        CleanScreen(0, drawLevel);
        drawMenu_item(x + sx, y + sy, drawLevel);
        drawFireSelection(x + sx + 32 + itemIndex % bagM * 22, y + sy + 52 + (itemIndex < bagM * bagN ? itemIndex / bagM : (itemIndex - bagM * bagN) / bagM) * 22, 1, drawLevel);
        drawHuaBar(x + sx + 157, y + sy + 45, itemIndex / bagM, 6, 60, drawLevel);
        if (chooseIndex == 0) {
            drawItemInfo(x + sx + 20, y + sy + 115, engine.equBagData[itemIndex], drawLevel);
        }
        if (chooseIndex == 1) {
            drawItemInfo(x + sx + 20, y + sy + 115, engine.tonicBagData[itemIndex], drawLevel);
        }
        if (chooseIndex == 2) {
            drawItemInfo(x + sx + 20, y + sy + 115, engine.matBagData[itemIndex], drawLevel);
        }

    }

    /**
     * Spinning coin from four 12-pixel frames of image 182, followed by engine.money.
     */
    void drawMoney(int x, int y, int drawLevel) {
        Tools.addObject(182, x, y, gameTime % 4 * 12, 0, 12, 12, 36, (byte) 0, drawLevel);
        Tools.drawnum(engine.money, 271, 0, x + 25, y - 1, 8, 10, 0, 3, drawLevel);
    }

    void drawItemPrice(int x, int y, int drawLevel) {
        Tools.addObject(183, x, y, 36, (byte) 0, drawLevel);
        Tools.drawnum(engine.money, 271, 0, x + 16, y - 1, 8, 10, 0, 3, drawLevel);
    }
    /**
     * Percentage applied to list prices for both buying and selling. For example, an item priced
     * 200 costs 200 * 10 / 100 = 20.
     */
    static int pricePro = 10;

    /**
     * Shop stock. equipMentBuyData comes from initEquipMentBuyData and itemBuyData from
     * initItemBuyData; itemType is the kind the stock was built for (0 equipment, 1 consumable, 2
     * material).
     */
    byte[][] equipMentBuyData;
    byte[][] itemBuyData;
    byte itemType;

    /**
     * Quantity chosen in the item purchase dialog, 1 to 9.
     */
    byte buyNum;

    /**
     * Sell dialog for the row at itemIndex; an empty row sends the player back to lastStatus. The
     * unit value is the list price times pricePro / 100, with equipment first divided by 10:
     * equipment priced 5000 gives 500 * 10 / 100 = 50 per piece. The whole stack of itemNo pieces
     * is sold at once.
     */
    private void drawSail(int x, int y, byte[][] bagData, int drawLevel) {
        byte itemNo = bagData[itemIndex][0];
        byte type = bagData[itemIndex][1];
        byte id = bagData[itemIndex][2];
        if (itemNo == 0) {
            setST(lastStatus);
            return;
        }
        int startPrice;
        if (type == 0) {
            startPrice = engine.equip[id].price / 10;
        } else if (type == 1) {
            startPrice = engine.item[id].price;
        } else {
            startPrice = engine.raw[id].price;
        }
        short value = (short) (startPrice * pricePro / 100);
        String str;
        StringBuffer buffer = new StringBuffer();
        if (type == 0) {
            str = engine.equip[id].name;
        } else if (type == 1) {
            // Consumable ids from 62 on are recipes and are shown with a recipe suffix.
            if (id >= 62) {
                str = new StringBuffer().append(engine.item[id].name).append("-配方").toString();
            } else {
                str = engine.item[id].name;
            }
        } else {
            str = engine.raw[id].name;
        }
        str = buffer.append(str).append("×").append(itemNo).toString();
        drawBar((short) 264, bar1Data, x + sx + 15, y + sy + 55, 144, 64, 0xe5d56f, drawLevel, false);
        Tools.addObject(Tools.OBJ_STRING, new StringBuffer().append("以").append(value * itemNo).append("两出售").toString(), x + 120, y + sy + 67, 33, 0xde8334, drawLevel);

        Tools.addObject(Tools.OBJ_STRING, str, x + 120, y + sy + 82, 33, 0x752d11, drawLevel);
        drawYesOrNo(x, y + sy + 95, 10, 0, drawLevel);
        // keyPressed only sets isPress; the sale happens here on the next frame. Money rises by at
        // least 1, the whole stack is removed, and a message shows the amount.
        if (isPress) {
            engine.money += Math.max(1, value * itemNo);
            this.engine.removeItem(bagData, itemIndex, itemNo, ST_SAIL, true);
            setST(ST_BAG);
            setInfo(new String[]{"获得金钱" + Math.max(1, value * itemNo) + "两"});
            isPress = false;
        }
    }

    /**
     * Equipment stock with one plain piece per id in data. data must not be longer than bagMax.
     */
    public void initEquipMentBuyData(byte[] data) {
        equipMentBuyData = new byte[engine.bagMax][3];
        for (int i = 0; i < data.length; i++) {
            equipMentBuyData[i][0] = 1;
            equipMentBuyData[i][1] = 0;
            equipMentBuyData[i][2] = data[i];
        }

    }

    /**
     * Shop screen, drawn 25 px higher than the item menu.
     */
    public void drawShopBuy(int x, int y, byte[][] data, int drawLevel) {
        drawItemBar(x + sx, y + sy - 25, data, drawLevel);

    }

    /**
     * Purchase dialog for equipment stock held in itemBuyData. The price is the list price times
     * pricePro / 100. On confirmation it checks bag space first and then money, and it always
     * returns to ST_EQUBUY.
     */
    public void drawMakeSureEquipmentBuy(int x, int y, int drawLevel) {
        byte num = itemBuyData[itemIndex][0];
        byte type = itemBuyData[itemIndex][1];
        byte id = itemBuyData[itemIndex][2];
        if (num == 0) {
            setST(lastStatus);
            return;
        }
        short price = (short) (engine.equip[id].price * pricePro / 100);
        String name = engine.equip[id].name;
        int sx = 48;
        int sy = 128;
        drawBar((short) 264, bar1Data, x + sx, y + sy, 144, 64, 0xe5d56f, drawLevel, false);
        Tools.addObject(Tools.OBJ_STRING, new StringBuffer().append("以").append(price).append("两购买").toString(), x + 120, y + sy + 12, 33, 0xde8334, drawLevel);
        Tools.addObject(Tools.OBJ_STRING, name, x + 120, y + sy + 32, 33, 0x752d11, drawLevel);
        drawYesOrNo(x, y + sy + 43, 10, 0, drawLevel);

        if (isPress) {
            if (num == 0) {
                setST(ST_EQUBUY);
                isPress = false;
                return;
            }
            if (engine.canAddData(engine.equBagData)) {
                if (engine.money >= price) {
                    engine.money -= price;
                    engine.addItem(itemBuyData[itemIndex], engine.equBagData);
                    setInfo(new String[]{"买入 " + name + "×" + num});
                } else {
                    setInfo(new String[]{"钱不够了"});
                }
            } else {
                setInfo(new String[]{"包裹已经满了"});
            }
            setST(ST_EQUBUY);
            isPress = false;
        }

    }


    /**
     * Page count of the text shown last. The info drawers write it, and the key 0 handlers read it
     * to wrap pageIndex.
     */
    static int pages;//word页码数

    /**
     * Draws the icons of a bag in a 6-column grid with 22 px cells, plus a count when it is not 1.
     * Like the equipment grid it has two pages, here of 18 cells: while itemIndex is below 18,
     * rows 0 to 17 are drawn; otherwise rows from 18 on are drawn, moved back by 18.
     */
    private void drawBag(int sx, int sy, byte[][] data, int dl) {
        if (data == null) {
            return;
        }
        byte iconIndex = 0;
        for (int i = 0; i < data.length; i++) {
            byte num = data[i][0];
            byte type = data[i][1];
            byte id = data[i][2];
            iconIndex = 0;
            if (num != 0) {
                switch (type) {
                    case 0:
                        iconIndex = engine.equip[id].iconIndex;
                        break;

                    case 1:
                        iconIndex = engine.item[id].iconIndex;
                        break;

                    case 2:
                        iconIndex = engine.raw[id].iconIndex;
                        break;

                    default:
                        break;
                }
                if (itemIndex < bagM * bagN) {
                    if (i < bagM * bagN) {
                        Tools.addObject(157, sx + i % bagM * 22, sy + i / bagM * 22, iconIndex * 16, 0, 16, 16, Graphics.TOP | Graphics.LEFT, (byte) 0, dl);
                        if (num != 1) {
                            Tools.drawnum(num, 272, 0, sx + 10 + i % bagM * 22, sy + 16 + i / bagM * 22, 6, 7, 1, 1, dl);
                        }
                    }
                } else if (i >= bagM * bagN) {
                    Tools.addObject(157, sx + (i - bagM * bagN) % bagM * 22, sy + (i - bagM * bagN) / bagM * 22, iconIndex * 16, 0, 16, 16, Graphics.TOP | Graphics.LEFT, (byte) 0, dl);
                    if (num != 1) {
                        Tools.drawnum(num, 272, 0, sx + 10 + (i - bagM * bagN) % bagM * 22, sy + 16 + (i - bagM * bagN) / bagM * 22, 6, 7, 1, 1, dl);
                    }
                }
            }
        }
    }

    /**
     * Name, price and description of one bag row, two lines per page. The description is split
     * into 7-character lines and pageIndex is wrapped into range: 5 lines make 3 pages, pageIndex
     * 3 becomes 0, and -1 becomes 2. A page button appears when there is more than one page.
     */
    private void drawItemInfo(int sx, int sy, byte[] data, int dl) {
        if (data == null) {
            return;
        }
        byte num = data[0];
        byte id = data[2];
        byte type = data[1];
        short price = 0;
        byte charMax = 7;
        String name = "";
        if (num == 0) {
            return;
        }
        String[] info = null;
        switch (type) {
            case 0:
                price = (short) (engine.equip[id].price * pricePro / 100);
                name = engine.equip[id].name;
                // engine.getEquipInfo fills equipInfo and equipInfoCor for this row; equipInfoCor
                // picks one of the three colours for each line.
                engine.getEquipInfo(data);
                rowNumber = 2;
                pages = (engine.equipInfo.length - 1) / rowNumber + 1;
                if (pageIndex >= pages || pageIndex < 0) {
                    pageIndex = (byte) ((pageIndex + pages) % pages);
                }
                int k = pageIndex * rowNumber;
                int[] equipCor = {0x9f7134, 0x999999, 0x339933};
                for (int i = 0; i < rowNumber && k + i < engine.equipInfo.length; i++) {
                    Tools.addObject(Tools.OBJ_STRING, engine.equipInfo[k + i], sx, sy + 29 + strHeight / 2 + i * 20, Graphics.LEFT | Graphics.BOTTOM, equipCor[engine.equipInfoCor[k + i]], dl);
                }
                if (pages > 1) {
                    drawNumButton(1, sx + 130, sy + 63, dl);
                }
                break;

            case 1:
                price = (short) (engine.item[id].price * pricePro / 100);
                name = engine.item[id].name;
                if (id >= 62) {
                    // A recipe (id 62 and up) shows its own text, followed by the text of item id
                    // - 62 from just after its first 】. indexOf returns -1 when there is no such
                    // mark, so startNum is then 0 and the whole text is appended.
                    int startNum = engine.item[id - 62].info.indexOf("】") + 1;
                    info = changeString(engine.item[id].info + engine.item[id - 62].info.substring(startNum), charMax);
                } else {
                    info = changeString(engine.item[id].info, charMax);
                }
                rowNumber = 2;
                pages = (info.length - 1) / rowNumber + 1;
                if (pageIndex >= pages || pageIndex < 0) {
                    pageIndex = (byte) ((pageIndex + pages) % pages);
                }
                k = pageIndex * rowNumber;
                for (int i = 0; i < rowNumber && k + i < info.length; i++) {
                    Tools.addObject(Tools.OBJ_STRING, info[k + i], sx, sy + 29 + strHeight / 2 + i * 20, Graphics.LEFT | Graphics.BOTTOM, 0x9f7134, dl);
                }
                if (pages > 1) {
                    drawNumButton(1, sx + 130, sy + 63, dl);
                }
                break;

            case 2:
                price = (short) (engine.raw[id].price * pricePro / 100);
                name = engine.raw[id].name;
                info = changeString(engine.raw[id].info, charMax);
                rowNumber = 2;
                pages = (info.length - 1) / rowNumber + 1;
                if (pageIndex >= pages || pageIndex < 0) {
                    pageIndex = (byte) ((pageIndex + pages) % pages);
                }
                k = pageIndex * rowNumber;
                for (int i = 0; i < rowNumber && k + i < info.length; i++) {
                    Tools.addObject(Tools.OBJ_STRING, info[k + i], sx, sy + 29 + strHeight / 2 + i * 20, Graphics.LEFT | Graphics.BOTTOM, 0x9f7134, dl);
                }
                if (pages > 1) {
                    drawNumButton(1, sx + 130, sy + 63, dl);
                }
                break;
        }
        Tools.addObject(183, sx + 95, sy + 12, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, dl);
        Tools.drawnum(price, 272, 0, sx + 114, sy + 12, 6, 7, 1, 3, dl);
        Tools.addObject(Tools.OBJ_STRING, name, sx, sy + 9 + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0xffeb7b, dl);
    }

    /**
     * Page button from image 196. It blinks because gameTime % 6 above 2 picks column 0; its row
     * is type * 13.
     */
    private void drawNumButton(int type, int sx, int sy, int dl) {
        Tools.addObject(196, sx - 6, sy, gameTime % 6 > 2 ? 0 : 12, type * 13, 12, 13, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, dl);
    }

    /**
     * One button of the small pop-up menus: an outline of 29 by 17 and a fill inset by 1 px.
     */
    private void drawItemSelectMenuBar(int sx, int sy, int dl) {
        Tools.addObject(Tools.OBJ_RECT, sx, sy, 29, 17, false, 20, 0, dl);
        Tools.addObject(Tools.OBJ_RECT, sx + 1, sy + 1, 28, 16, true, 20, 0xde8334, dl);
    }

    /**
     * Vertical pop-up with one 17-pixel button per selection code; each code picks an 11-pixel row
     * of image 270. With exactly two entries the codes are ignored and rows 0 and 2 are shown. The
     * highlight follows ismIndex.
     */
    private void drawItemSelectMenu(int sx, int sy, byte[] selection, int dl) {
        for (int i = 0; i < selection.length; i++) {
            drawItemSelectMenuBar(sx, sy + i * 17, dl);
            Tools.addObject(270, sx + 15 - 11, sy + 9 - 5 + i * 17, 0, selection.length == 2 ? (i == 1 ? 2 : 0) * 11 : selection[i] * 11, 23, 11, Graphics.TOP | Graphics.LEFT, (byte) 0, dl + 1);
        }
        Tools.addObject(Tools.OBJ_RECT, sx + 2, sy + ismIndex * 17 + 2, 26, 14, true, 20, 0x722511, dl);
    }

    /**
     * Pop-up for the item at itemIndex. getSelection sets the entry count and ismIndexMax. The
     * menu opens to the right of the cell for columns 0 to 3 and to the left for columns 4 and 5,
     * and menus with fewer entries sit lower. Consumables with ids 45 to 59 get four entries. An
     * empty row returns to lastStatus.
     */
    void drawItemSelectMenu(int sx, int sy, byte[][] bgData) {
        byte num = bgData[itemIndex][0];
        byte type = bgData[itemIndex][1];
        byte id = bgData[itemIndex][2];
        if (num == 0) {
            setST(lastStatus);
            return;
        }
        int Selection = getSelection(type, id);
        ismIndexMax = (byte) (Selection - 1);
        int dx = itemIndex % bagM < 4 ? 45 : -9;
        int dy = Selection == 1 ? 61 : Selection == 2 ? 52 : 43;
        byte[] sel = Selection == 3 ? new byte[]{0, 1, 2} : new byte[]{0, 1};
        if (type == 1 && id >= 45 && id <= 59) {
            drawItemSelectMenu(sx + this.sx + dx + itemIndex % bagM * 22, sy + this.sy + dy, new byte[]{0, 1, 2, 6}, 10);
        } else {
            drawItemSelectMenu(sx + this.sx + dx + itemIndex % bagM * 22, sy + this.sy + dy, sel, 10);
        }
    }
    /**
     * Start id of the skill group that contains qualityIndex: 1 to 4 give 1, 5 to 7 give 5, and so
     * on; for example, 9 gives 8 and 25 gives 24. Ids outside the listed ranges, such as 12 to 15,
     * 31 or 0, give 0.
     */
    byte checkSkillInfo(int qualityIndex){
        if(qualityIndex >= 1 && qualityIndex <= 4){
            return 1;
        }else
        if(qualityIndex >= 5 && qualityIndex <= 7){
            return 5;
        }else
        if(qualityIndex >= 8 && qualityIndex <= 11){
            return 8;
        }else
        if(qualityIndex >= 16 && qualityIndex <= 19){
            return 16;
        }else
        if(qualityIndex >= 20 && qualityIndex <= 23){
            return 20;
        }else
        if(qualityIndex >= 24 && qualityIndex <= 26){
            return 24;
        }else
        if(qualityIndex >= 27 && qualityIndex <= 30){
            return 27;
        }else
        if(qualityIndex >= 32 && qualityIndex <= 35){
            return 32;
        }else
        if(qualityIndex >= 36 && qualityIndex <= 39){
            return 36;
        }else
        if(qualityIndex >= 40 && qualityIndex <= 42){
            return 40;
        }else
        if(qualityIndex >= 43 && qualityIndex <= 46){
            return 43;
        }
        return 0;
    }
    /**
     * Number of skills in the group starting at i: 4 for the listed four-level starts, and 3 for
     * 5, 24, 40 and any other value.
     */
    int CheckSkill(int i){
        int totalSkill = 3;
        switch(i){
            case 1:
            case 8:
            case 16:
            case 20:
            case 27:
            case 32:
            case 36:
            case 43:
                totalSkill=4;
            break;

            case 24:
            case 40:
            case 5:
                totalSkill=3;
            break;
        }
        return totalSkill;
    }
    /**
     * Description of the skill book at itemIndex in tonicBagData. For ids up to 55 the whole group
     * of the book's current skill is listed: quality1 9 gives group start 8 and the four skills 8
     * to 11, each wrapped at 10 characters. Other books show only the skill in quality1.
     */
    void drawSkillBook(int x, int y,int c, int dl){
        byte id = engine.tonicBagData[itemIndex][2];
        int infoIndex = checkSkillInfo(engine.item[id].quality1);
        drawBar((short) 264,bar1Data,x,y,SCREEN_WIDTH,SCREEN_HEIGHT,0xe5d56f,dl,false);
            if(id <= 55){
                String[] info = new String[CheckSkill(infoIndex)];
                String[][] infoAll = new String[info.length][];
                for(int i=infoIndex; i < CheckSkill(infoIndex)+infoIndex; i++){
                    info[i-infoIndex] = engine.sk[i].info;
                }
                for(int i=0; i < info.length; i++){
                    infoAll[i] = changeString(info[i], 10);
                }
                int line = 0;
                for(int i=0; i < infoAll.length; i++){
                    for(int j=0; j < infoAll[i].length; j++){
                        // The blocks follow one another at 20px per line.
                        Tools.addObject(Tools.OBJ_STRING, infoAll[i][j],  x+23, y+15 + strHeight/2 + line++*20, Graphics.LEFT | Graphics.BOTTOM, 0xffffc5, dl);
                    }
                }

            }else{
                String[] info = changeString(engine.sk[engine.item[id].quality1].info, 10);
                for (int i = 0; i < info.length; i++) {
                    Tools.addObject(Tools.OBJ_STRING, info[i], x+23, y+15 + strHeight/2 + i*20, Graphics.LEFT | Graphics.BOTTOM, 0xffffc5, dl);
                }
            }
            drawKeyStr(-1, 1, false);
    }
    byte selectRoleIndex;

    /**
     * Collects the current role's skills with ids 47 to 50 into tempSkill (null if there are
     * none), so SkillUp can give them back after it replaces the whole skill list.
     */
    void getTempSkill(){
        tempSkill = null;
        int i = 0;
        while (i < engine.role[engine.roleTeam[engine.roleIndex]].skillData.length) {
            if (engine.role[engine.roleTeam[engine.roleIndex]].skillData[i] >= 47 && engine.role[engine.roleTeam[engine.roleIndex]].skillData[i] <= 50) {
                tempSkill = engine.addData1(tempSkill, engine.role[engine.roleTeam[engine.roleIndex]].skillData[i]);
            }
            ++i;
        }
    }

    /**
     * Shop stock built from the ids in data. For equipment (itemType 0) each row has 12 bytes:
     * count 1, bag type 0, id, three random bonuses, then three hole pairs of gem id and value,
     * where -1 marks no hole and 0 an empty hole. Other kinds get plain 3-byte rows of count 1,
     * itemType and id.
     */
    public void initItemBuyData(byte[] data) {
        itemBuyData = new byte[engine.bagMax][itemType == 0 ? 12 : 3];
        for (int i = 0; i < data.length; i++) {
            if (itemType == 0) {
                // Each bonus is nextInt(range) with a sign that is positive when nextInt(9) is
                // below 5, or 0 when the range is 0.
                byte q1 = (byte) (engine.equip[data[i]].rndRange1 == 0 ? 0 : engine.nextInt(engine.equip[data[i]].rndRange1) * (engine.nextInt(9) < 5 ? 1 : -1));
                byte q2 = (byte) (engine.equip[data[i]].rndRange2 == 0 ? 0 : engine.nextInt(engine.equip[data[i]].rndRange2) * (engine.nextInt(9) < 5 ? 1 : -1));
                byte q3 = (byte) (engine.equip[data[i]].rndRange3 == 0 ? 0 : engine.nextInt(engine.equip[data[i]].rndRange3) * (engine.nextInt(9) < 5 ? 1 : -1));
                byte[] addData = new byte[]{1, 0, data[i], q1, q2, q3, -1, 0, -1, 0, -1, 0};
                int holeNum = engine.getHoleNum();
                if (holeNum > 0) {
                    // For example, with holeNum 2 the pairs at 6 and 8 become empty holes (0) and
                    // the pair at 10 stays -1; the second loop then fills up to getFullHoleNum of
                    // them with a gem id and value.
                    for (int holeSign = 6; holeSign < 6 + holeNum * 2; holeSign += 2) {
                        addData[holeSign] = 0;
                    }
                    // each hole is a pair: gem id, then its value
                    for (int holeSign = 6; holeSign < 6 + Math.min(holeNum, engine.getFullHoleNum(holeNum)) * 2; holeSign++) {
                        addData[holeSign] = (byte) engine.nextInt(32, 44);
                        holeSign++;
                        addData[holeSign] = engine.getHoleVaule();
                    }
                }

                for (int j = 0; j < addData.length; j++) {
                    itemBuyData[i][j] = addData[j];
                }
            } else {
                itemBuyData[i][0] = 1;
                itemBuyData[i][1] = itemType;
                itemBuyData[i][2] = data[i];
            }
        }
    }

    /**
     * Purchase dialog for consumables and materials. itemType selects the price table and the
     * total is price * buyNum. The confirmation checks bag space and then money before adding
     * buyNum pieces as one row. Inside a battle it returns to the battle shop state instead of
     * ST_ITEMBUY.
     */
    public void drawMakeSureItemBuy(int sx, int sy, int dl) {
        byte num = itemBuyData[itemIndex][0];
        byte type = itemBuyData[itemIndex][1];
        byte id = itemBuyData[itemIndex][2];
        if (num == 0) {
            setST(lastStatus);
            return;
        }
        short price = 0;
        String name = "";
        switch (itemType) {
            case 1:
                price = (short) (engine.item[id].price * pricePro / 100);
                name = engine.item[id].name;
                break;

            case 2:
                price = (short) (engine.raw[id].price * pricePro / 100);
                name = engine.raw[id].name;
                break;
        }
        int sx1 = 48;
        int sy1 = 128;
        drawBar((short) 264, bar1Data, sx + sx1, sy + sy1, 155, 64, 0xe5d56f, dl, false);
        Tools.addObject(Tools.OBJ_STRING, "以" + (price * buyNum) + "两购买", sx + 120, sy + sy1 + 12, Graphics.HCENTER | Graphics.BOTTOM, 0xde8334, dl);
        Tools.drawnum(buyNum, 271, 0, sx + 120 - 35, sy + sy1 + 37, 8, 10, 0, 1, dl);
        drawMenuArrow(sx + 120 - 20, sy + sy1 + 32 - 5, 0, dl);
        drawMenuArrow(sx + 120 - 20, sy + sy1 + 32 + 5, 2, dl);
        Tools.addObject(Tools.OBJ_STRING, name, sx + 120 + 5, sy + sy1 + 32 + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0x752d11, dl);
        drawYesOrNo(sx, sy + sy1 + 43, 10, 0, dl);
        if (isPress) {
            if (num == 0) {
                setST(ST_ITEMBUY);
                isPress = false;
                return;
            }
            if (!engine.canAddData(itemType == 1 ? engine.tonicBagData : engine.matBagData)) {
                setInfo(new String[]{"包裹已经满了"});
            } else if (engine.money < price * buyNum) {
                setInfo(new String[]{"钱不够了"});
            } else {
                engine.money -= price * buyNum;
                engine.addItem(new byte[]{buyNum, itemType, id}, (itemType == 1 ? engine.tonicBagData : engine.matBagData));
                // Recipes (id 62 and up) get the recipe suffix in the message.
                setInfo(new String[]{"买入 " + name + (id >= 62 ? "-配方" : "") + "×" + buyNum});
            }
            if (engine.isBattle) {
                engine.battle.setBattleST(Battle.B_SHOP);
            } else {
                setST(ST_ITEMBUY);
            }
            isPress = false;
        }
    }

    /**
     * Shared dialog and cursor state. yornIndex is 0 or 1 for yes or no, rowNumber the lines per
     * page of the current info box, and ismIndexMax the last pop-up entry. type is the drawJump
     * mode (-1 for none), saveRecord the save slot 0 or 1, and isSave true while a save runs.
     * isRemove tells whether a used skill book is consumed, skillIndex is the skill cursor (-1 is
     * the upgrade-all entry), canPress tells whether that skill can be used now, and openCGIndex
     * is the intro scroll frame.
     */
    byte yornIndex;
    int rowNumber = 9;
    static byte ismIndexMax;
    byte[] tempSkill;
    int type;
    byte saveRecord;
    boolean isSave;
    boolean isRemove;
    boolean isIn;
    byte skillIndex;
    byte totalSkill;
    boolean canPress;
    int openCGIndex;



	/**
	 * Sets every skill of the current role to its final level. getTempSkill must run first,
	 * because the role's skillData is replaced by a fixed list. That role's skill books are also
	 * set to their top skill and level in quality1 and quality2. The extra skills 47 to 50 saved
	 * in tempSkill are then learned again.
	 */
	void SkillUp() {
		getTempSkill();
		switch (engine.roleTeam[engine.roleIndex]) {
			case 0 :
				if (Script.scriptVar[20] == 1) {
					engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{0, 4, 7, 11, 12};
				} else {
					engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{0, 4, 7, 11};
				}
				engine.item[45].quality1 = 4;
				engine.item[45].quality2 = 4;
				engine.item[46].quality1 = 7;
				engine.item[46].quality2 = 3;
				engine.item[47].quality1 = 11;
				engine.item[47].quality2 = 4;
				break;
			case 1 :

				// 技能提升
				engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{15, 19, 23, 26, 30};
				engine.item[48].quality1 = 19;
				engine.item[48].quality2 = 4;
				engine.item[49].quality1 = 23;
				engine.item[49].quality2 = 4;
				engine.item[50].quality1 = 26;
				engine.item[50].quality2 = 3;
				engine.item[51].quality1 = 30;
				engine.item[51].quality2 = 4;
				break;
			case 2 :

				// 技能提升
				engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{31, 35, 39, 42, 46};
				engine.item[52].quality1 = 35;
				engine.item[52].quality2 = 4;
				engine.item[53].quality1 = 39;
				engine.item[53].quality2 = 4;
				engine.item[54].quality1 = 42;
				engine.item[54].quality2 = 3;
				engine.item[55].quality1 = 46;
				engine.item[55].quality2 = 4;
				break;
		}
		if (tempSkill != null) {
			for (int i = 0;i < tempSkill.length; i = i + 1) {
				engine.getSkill(engine.role[engine.roleTeam[engine.roleIndex]], tempSkill[i]);
			}
		}
	}

	/**
	 * True when the current role already knows its whole final skill list. The number of matches
	 * is compared with 4 for role 0 without scriptVar[20], and with 5 otherwise. Used to refuse
	 * the upgrade-all entry.
	 */
	boolean checkSkillUp() {
		byte[] temp;
		switch (engine.roleTeam[engine.roleIndex]) {
			case 0 :
				temp = new byte[]{0};
				if (Script.scriptVar[20] == 1) {
					temp = new byte[]{0, 4, 7, 11, 12};
				} else {
					temp = new byte[]{0, 4, 7, 11};
				}
				break;
			case 1 :
				temp = new byte[]{15, 19, 23, 26, 30};
				break;
			case 2 :
				temp = new byte[]{31, 35, 39, 42, 46};
				break;
			default :
				temp = new byte[]{0};
				break;
		}
		byte num = 0;
		for (int i = 0;i < temp.length; i = i + 1) {
			for (int j = 0;j < engine.role[engine.roleTeam[engine.roleIndex]].skillData.length; j = j + 1) {
				if (engine.role[engine.roleTeam[engine.roleIndex]].skillData[j] == temp[i]) {
					num++;
				}
			}
		}
		System.out.println("num::::::::" + num);
		if (Script.scriptVar[20] == 0 && engine.roleTeam[engine.roleIndex] == 0) {
			if (num != 4) {
				return false;
			}
		} else if (num != 5) {
			return false;
		}
		return true;
	}

	/**
	 * Bag types 0 (equipment) and 2 (material) give 2 whatever the item is.
	 */
	int getSelection(byte type, byte id) {
		if (type == 0 || type == 2) {
			return 2;
		} else if (engine.item[id].type == Item.IT_技能书) {
			return 4;
		} else if (engine.item[id].useCondition == 3 || engine.item[id].useCondition == 2) {
			return 3;
		} else {
			return 2;
		}
	}

	/**
	 * Removes the whole row at itemIndex, then returns to ST_BAG.
	 */
	void removeItem(byte[][] bgData) {
		byte num = bgData[itemIndex][0];
		byte type = bgData[itemIndex][1];
		byte id = bgData[itemIndex][2];
		engine.removeData(itemIndex, bgData);
		setST(ST_BAG);
	}

	/**
	 * Discard confirmation with the item name and count. The yes and no buttons follow yornIndex,
	 * which keyPressed sets with left and right.
	 */
	private void drawMakeSureLost(int x, int y, byte[][] bgData, int drawLevel) {
		int sx = 70;
		int sy = 128;
		drawBar((short) 264, bar1Data, x + sx, y + sy, 100, 64, 15062383, drawLevel, false);
		byte num = bgData[itemIndex][0];
		byte type = bgData[itemIndex][1];
		byte id = bgData[itemIndex][2];
		String name = "";
		switch (type) {
			case 0 :
				name = engine.equip[id].name;
				break;
			case 1 :
				name = engine.item[id].name + "X" + num;
				break;
			default :
				name = engine.raw[id].name + "X" + num;
				break;
		}
		Tools.addObject(Tools.OBJ_STRING, "确定丢弃", x + sx + 50, y + sy + 12, 33, 0, drawLevel);
		Tools.addObject(Tools.OBJ_STRING, name, x + sx + 50, y + sy + 32, 33, 
    		7679249, drawLevel);
		drawYesOrNo(x, y + sy + 43, 10, 1, drawLevel);
		for (int i = 0;i < 2; ++i) {
			drawItemSelectMenuBar(x + sx + 15 + i * 40, y + sy + 43, drawLevel);
		}
		Tools.addObject(270, x + sx + 19, y + sy + 46, yornIndex == 0 ? 23 : 0, 0, 23, 11, 20, (byte) 0, drawLevel + 1);
		Tools.addObject(270, x + sx + 19 + 40, y + sy + 46, yornIndex == 1 ? 23 : 0, 33, 23, 11, 20, (byte) 0, drawLevel + 1);
		Tools.addObject(Tools.OBJ_RECT, x + sx + 17 + yornIndex * 40, y + sy + 45, 26, 14, true, 20, 62971, drawLevel + 1);
	}

	/**
	 * Two 30-pixel buttons, space px apart, centred on a 180-pixel span. With space 10, (180 - 10)
	 * / 2 = 85, and the second button starts 40 px later. type swaps which label row appears on
	 * which button; the highlight follows yornIndex.
	 */
	private void drawYesOrNo(int x, int y, int space, int type, int drawLevel) {
		int sx = (180 - space) / 2;
		for (int i = 0;i < 2; ++i) {
			drawItemSelectMenuBar(x + sx + i * (space + 30), y, drawLevel);
		}
		Tools.addObject(Tools.OBJ_RECT, x + sx + 2 + yornIndex * (space + 30), y + 2, 26, 14, true, 20, 7480593, drawLevel);
		Tools.addObject(270, x + sx + 3, y + 3, 0, type == 0 ? 33 : 0, 23, 11, 20, (byte) 0, drawLevel);
		Tools.addObject(270, x + sx + 3 + (space + 30), y + 3, 0, type == 0 ? 0 : 33, 23, 11, 20, (byte) 0, drawLevel);
	}

	/**
	 * True when role is in the active party.
	 */
	boolean checkRoleNum(int role) {
		for (int i = 0;i < engine.roleTeam.length; i = i + 1) {
			if (role == engine.roleTeam[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles Use from the item pop-up, by item type. Restoring and stat items open the target
	 * picker. A skill book with range 10, 11 or 12 is used at once on role 0, 1 or 2 if that role
	 * is in the party, and is removed only when isRemove says it was used; range 1 opens the
	 * picker. Recipes need scriptVar[205] for ids 62 to 83 and scriptVar[206] for ids 84 to 106.
	 */
	private void setUseItem() {
		switch (engine.item[engine.tonicBagData[itemIndex][2]].type) {
			case Item.IT_补红 :
			case Item.IT_补蓝 :
			case Item.IT_补红蓝 :
			case Item.IT_加属性 :
            case Item.IT_血转蓝 :
            case Item.IT_蓝转血 : {
                setST(ST_USEITEM);
				selectRoleIndex = 0;
				isPress = false;
                break;
            }
			case Item.IT_技能书 :
				byte useObj = engine.item[engine.tonicBagData[itemIndex][2]].range;
				if (useObj == 10 && checkRoleNum(0)) {
					useItem(engine.role[0], engine.item[engine.tonicBagData[itemIndex][2]]);
					if (isRemove) {
						engine.removeItem(engine.tonicBagData, itemIndex, 1, ST_BAG, true);
					}
				} else {
					if (useObj == 11 && checkRoleNum(1)) {
						useItem(engine.role[1], engine.item[engine.tonicBagData[itemIndex][2]]);
						if (isRemove) {
							engine.removeItem(engine.tonicBagData, itemIndex, 1, ST_BAG, true);
						}
					} else {
						if (useObj == 12 && checkRoleNum(2)) {
							useItem(engine.role[2], engine.item[engine.tonicBagData[itemIndex][2]]);
							if (isRemove) {
								engine.removeItem(engine.tonicBagData, itemIndex, 1, ST_BAG, true);
							}
						} else {
							if (useObj == 1) {
								setST(ST_USEITEM);
								selectRoleIndex = 0;
								isPress = false;
							} else {
								setInfo(new String[]{"该人物不在队伍中"});
							}
						}
					}
				}
				break;
			case Item.IT_配方 :
				int id = engine.tonicBagData[itemIndex][2];
				if (Script.scriptVar[205] == 1 && id >= 62 && id <= 83) {
					useItem(engine.role[0], engine.item[engine.tonicBagData[itemIndex][2]]);
				} else {
					if (Script.scriptVar[206] == 1 && id >= 84 && id <= 106) {
						useItem(engine.role[0], engine.item[engine.tonicBagData[itemIndex][2]]);
					} else {
						setInfo(new String[]{"暂时无法使用此配方"});
					}
				}
				break;
		}
	}

	/**
	 * Target picker for consumables. After confirmation (isPress, set by keyPressed), range 1
	 * applies the item to the chosen member and range 2 to every member. One piece is then
	 * removed, except that a skill book is removed only when isRemove is set.
	 */
	private void drawUseItemToRole(int x, int y, int drawLevel) {
		byte useObj = engine.item[engine.tonicBagData[itemIndex][2]].range;
		drawSelectRole(x, y, useObj, drawLevel);
		if (isPress) {
			if (useObj == 1) {
				useItem(engine.role[engine.roleTeam[selectRoleIndex]], engine.item[engine.tonicBagData[itemIndex][2]]);
			} else {
				if (useObj == 2) {
					for (int i = 0;i < engine.roleTeam.length; i = i + 1) {
						useItem(engine.role[engine.roleTeam[i]], engine.item[engine.tonicBagData[itemIndex][2]]);
					}
				}
			}
			if (engine.item[engine.tonicBagData[itemIndex][2]].type == Item.IT_技能书) {
				if (isRemove) {
					engine.removeItem(engine.tonicBagData, itemIndex, 1, ST_BAG, true);
				}
			} else {
				engine.removeItem(engine.tonicBagData, itemIndex, 1, ST_BAG, true);
			}
		}
	}

	/**
	 * Party list with 57 px per member, plus corner marks on the target rows: the chosen member
	 * for range 1, a fixed row for ranges 10, 11 and 12, and every row for range 2.
	 */
	private void drawSelectRole(int x, int y, int useRange, int drawLevel) {
		int sx = 55;
		int sy = 85;
		drawMenuBG(drawLevel);
		for (int i = 0;i < engine.roleTeam.length; ++i) {
			Tools.addObject(256, x + sx - 15, y + sy + i * 57, 20, (byte) 0, drawLevel);
			Tools.drawnum(engine.role[engine.roleTeam[i]].level, 192, 0, x + sx + 90, y + sy + 21 + i * 57, 13, 14, 1, 1, drawLevel);
			drawHead(engine.role[engine.roleTeam[i]], x + sx - 5, y + sy + 2 + i * 57, 0, drawLevel);
			drawVauleIcon2(x + sx + 64, y + sy + 22 + i * 57, 1, engine.role[engine.roleTeam[i]].hp, engine.role[engine.roleTeam[i]].hp_max, drawLevel);
			drawVauleIcon2(x + sx + 64, y + sy + 34 + i * 57, 2, engine.role[engine.roleTeam[i]].mp, engine.role[engine.roleTeam[i]].mp_max, drawLevel);
		}
		if (useRange == 1) {
			drawSelection(x + sx - 15, y + sy + selectRoleIndex * 57, 155, 48, drawLevel, 1, 0, true);
		} else {
			if (useRange == 10) {
				drawSelection(x + sx - 15, y + sy, 155, 48, drawLevel, 1, 0, true);
			} else {
				if (useRange == 11) {
					drawSelection(x + sx - 15, y + sy + 57, 155, 48, drawLevel, 1, 0, true);
				} else {
					if (useRange == 12) {
						drawSelection(x + sx - 15, y + sy + 114, 155, 48, drawLevel, 1, 0, true);
					} else {
						if (useRange == 2) {
							for (int i = 0;i < engine.roleTeam.length; i = i + 1) {
								drawSelection(x + sx - 15, y + sy + i * 57, 155, 48, drawLevel, 1, 0, true);
							}
						}
					}
				}
			}
		}
	}



/**
 * Applies one item to a fighter. HP and MP are clamped to their maxima at the end; the recipe
 * branch clamps and returns early. Skill books also set isRemove, which tells the caller whether
 * to consume the book.
 */
public void useItem(Fighter f, Item item) {
    switch (item.type) {
        case Item.IT_补红:
            f.hp += engine.addHpFormula(item.quality1,f.hp_max,item.quality2);
            break;
        case Item.IT_补蓝:
            f.mp +=engine.addHpFormula(item.quality1,f.mp_max,item.quality2);      
            break;
        case Item.IT_补红蓝:
            f.hp +=item.quality1;
            f.mp +=item.quality2;
            break;
        case Item.IT_血转蓝:
            // part of the current HP is moved to MP
            f.mp += f.hp * item.quality2 / 100;
            // The MP gain is taken from the HP before the loss. With hp 200, quality2 30 and
            // quality1 20, mp gains 60, then hp drops by 40 to 160.
            f.hp -= f.hp * item.quality1 / 100;
            break;
        case Item.IT_蓝转血:
            // part of the current MP is moved to HP
            f.hp += f.mp * item.quality2 / 100;
            f.mp -= f.mp * item.quality1 / 100;
            break;
        case Item.IT_加属性:
            // Permanent stat raise in the base table roleVauleData[id][column], where quality1
            // picks the column; upDataRoleVaule then recomputes the fighter from the table.
            switch (item.quality1) {
                case 1:
                    GameData.roleVauleData[f.id][1] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点生命"});
                    break;
                case 2:
                    GameData.roleVauleData[f.id][2] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点内力"});
                    break;
                case 3:
                    GameData.roleVauleData[f.id][7] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点闪避"});
                    break;
                case 4:
                    GameData.roleVauleData[f.id][8] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点反击"});
                    break;
                case 5:
                    GameData.roleVauleData[f.id][10] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点连击"});
                    break;
                case 6:
                    GameData.roleVauleData[f.id][6] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点暴击"});
                    break;
                case 7:
                    GameData.roleVauleData[f.id][9] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点反弹"});
                    break;
                case 8:
                    GameData.roleVauleData[f.id][11] += item.quality2;
                    setInfo(new String[]{f.name + "永久提升" + item.quality2 + "点吸血"});
                    break;
            }
            f.upDataRoleVaule();
            break;
        case Item.IT_技能书:
            // Skills 47 to 50 are learned once and have no levels. The loop stops at the first
            // match with isIn true, and each mismatch sets isIn to false. So after a full pass
            // without a match the skill is learned and the book is consumed.
            if (item.quality1 >= 47 && item.quality1 <= 50) {
                for (int i = 0; i < f.skillData.length; i++) {
                    if (f.skillData[i] != item.quality1) {
                        isIn = false;
                        continue;
                    }
                    setInfo(new String[]{f.name + "已经学会" + GameEngine.sk[item.quality1].name});
                    isRemove = false;
                    isIn = true;
                    break;
                }
                if (!isIn) {
                    GameEngine.getSkill(f, item.quality1);
                    setInfo(new String[]{f.name + "学会" + GameEngine.sk[item.quality1].name});
                    isRemove = true;
                    isIn = false;
                }
                break;
            }
            // For other books, quality1 is the book's current skill id and quality2 its level,
            // with 0 meaning not learned yet; learning gives level 1 for ids below 47. An upgrade
            // replaces the role's skill id with the next id and advances both fields: a book at 8,
            // level 1 turns skill 8 into 9 and becomes 9, level 2. Four-level groups stop at 4 and
            // three-level groups at 3.
            if (item.quality2==0) {
                GameEngine.getSkill(f, item.quality1);
                 setInfo(new String[]{f.name + "学会" + GameEngine.sk[item.quality1].name});
                isRemove = true;
                if (item.quality1 < 47) {
                    item.quality2++;
                }
            } else if (CanUpSkill4(item)) {
                if (item.quality2 < 4) {
                    for (int i = 0; i < f.skillData.length; i++) {
                        if (f.skillData[i] == item.quality1) {
                            f.skillData[i] = (byte) (item.quality1 + 1);
                        }
                    }
                    item.quality2++;
                    item.quality1++;         
                    setInfo(new String[]{ GameEngine.sk[item.quality1].name + "升到" +item.quality2+ "级"});
                    isRemove = true;
                } else {
                    isRemove = false;
                    setInfo(new String[]{"该技能已满级"});
                }
            } else if (CanUpSkill3(item)) {
                if (item.quality2 < 3) {
                    for (int i = 0; i < f.skillData.length; i++) {
                        if (f.skillData[i] == item.quality1) {
                            f.skillData[i] = (byte) (item.quality1 + 1);
                        }
                    }
                    item.quality2++;
                    item.quality1++;         
                    setInfo(new String[]{ GameEngine.sk[item.quality1].name + "升到" +item.quality2+ "级"});
                    isRemove = true;
                } else {
                    isRemove = false;
                    setInfo(new String[]{"该技能已满级"});
                }
            } else {
                setInfo(new String[]{"目标不符合"});
            }
           break;
        case Item.IT_配方:
            switch (item.quality2) {
                case 0:
                    engine.getformula((byte) 0, (byte) item.quality1, item);
                    f.hp = Math.min(f.hp, f.hp_max);
                    f.mp = Math.min(f.mp, f.mp_max);
                    isPress = false;
                    return;
                case 1:
                    engine.getformula((byte) 1, (byte) item.quality1, item);
                    f.hp = Math.min(f.hp, f.hp_max);
                    f.mp = Math.min(f.mp, f.mp_max);
                    isPress = false;
                    return;
            }
    }   
    f.hp = Math.min(f.hp, f.hp_max);
    f.mp = Math.min(f.mp, f.mp_max);
    isPress = false;
}

/**
 * Skill ids of the four-level groups: 1 to 4, 8 to 11, 16 to 23, 27 to 30, 32 to 39 and 43 to 46.
 */
boolean CanUpSkill4(Item item) {
    if ((item.quality1 >= 8 && item.quality1 < 12)
            || (item.quality1 >= 1 && item.quality1 < 5)
            || (item.quality1 >= 16 && item.quality1 < 24)
            || (item.quality1 >= 27 && item.quality1 < 31)
            || (item.quality1 >= 32 && item.quality1 < 40)
            || (item.quality1 >= 43 && item.quality1 < 47)) {
        return true;
    }
    return false;
}

/**
 * Skill ids of the three-level groups: 5 to 7, 24 to 26 and 40 to 42.
 */
boolean CanUpSkill3(Item item) {
    if ((item.quality1 >= 5 && item.quality1 < 8)
            || (item.quality1 >= 24 && item.quality1 < 27)
            || (item.quality1 >= 40 && item.quality1 < 43)) {
        return true;
    }
    return false;
}

/**
 * Whether using the item would change anything. A party-wide restore (range 2) is refused only
 * when the party's summed HP, MP or both already equal the summed maxima. Single-target HP items
 * and MP-to-HP are refused when f's HP is full, MP items and HP-to-MP when f's MP is full, and
 * every other item is allowed.
 */
boolean checkCanAdd(Item item, Fighter f) {
    if ((item.range == 2 && item.type == Item.IT_补红) || (item.range == 2 && item.type == Item.IT_补蓝) || (item.range == 2 && item.type == Item.IT_补红蓝)) {
        int HP = 0;
        int MP = 0;
        int HPMAX = 0;
        int MPMAX = 0;
        for (int i = 0; i < GameEngine.roleTeam.length; i++) {
            HP += GameEngine.role[GameEngine.roleTeam[i]].hp;
            MP += GameEngine.role[GameEngine.roleTeam[i]].mp;
            HPMAX += GameEngine.role[GameEngine.roleTeam[i]].hp_max;
            MPMAX += GameEngine.role[GameEngine.roleTeam[i]].mp_max;
        }
        if (HPMAX == HP && item.type == Item.IT_补红) {
            return false;
        }
        if (MPMAX == MP && item.type == Item.IT_补蓝) {
            return false;
        }
        if (MPMAX == MP && HPMAX == HP && item.type == Item.IT_补红蓝) {
            return false;
        }
        return true;
    }else{
        switch(item.type){
            case Item.IT_补红:
            case Item.IT_蓝转血:
                return f.hp!=f.hp_max;
            case Item.IT_补蓝:
            case Item.IT_血转蓝:
                return f.mp!=f.mp_max;
        }
        return true;
    }
}


/**
 * With show true, draws four corner pieces of image 268 or 269 (picked by type) with transforms 0
 * to 3. Otherwise it draws a filled rounded rectangle of colour col, and type is not read.
 */
public void drawSelection(int x, int y, int w, int h, int drawLevel, int type, int col,boolean show) {
        short[] imgMotion = {268, 269};
        if(show){
         Tools.addObject(imgMotion[type], x - 2, y - 2, 20, (byte) 0, drawLevel);
         Tools.addObject(imgMotion[type], x + w - 6, y - 2, 20, (byte) 1, drawLevel);
         Tools.addObject(imgMotion[type], x - 2, y + h - 6, 20, (byte) 2, drawLevel);
         Tools.addObject(imgMotion[type], x + w - 6, y + h - 6, 20, (byte) 3, drawLevel);
        }else{
            Tools.addObject(Tools.OBJ_ROUNDRECT, x, y, w, h,2,2, true,20, col, drawLevel);
        }
   }

void drawSkill(Fighter r, int x, int y, int drawLevel, boolean isBattle) {
    drawBar((short) 265, bar1Data, x + sx + 15, y + sy + 22, 146, 162, 15062383, drawLevel,false);
    Tools.addObject(Tools.OBJ_RECT, x + sx + 30, y + sy + 35, 120, 140, true, 20, 14582580, drawLevel);
    drawBar((short) 264, bar1Data, x + sx+23, y + sy+122, 130, 55, 15062383, drawLevel,false);
    drawRoleSkill(r, x+sx, y+sy+60, drawLevel,isBattle);
}

/**
 * Skill list of r, with the description of the selected skill in lines of 5 characters, two per
 * page. Rows are shown Row at a time (4 in battle, 3 elsewhere), 22 px apart. skillIndex -1 is the
 * upgrade-all entry, which shows a fixed text. canPress is refreshed for the selected skill and
 * read by the ST_SKILL key handler. A role without skills sets canPress to false and draws
 * nothing.
 */
void drawRoleSkill(Fighter r, int x, int y, int drawLevel, boolean isBattle) {
    byte charMax =5;
    rowNumber = 2;
    totalSkill = 0;
    if (r.skillData == null) {
        canPress = false;
        return;
    }
    totalSkill = (byte) r.skillData.length;	
    int Row = isBattle?4:3;
    String[] info;
    if (skillIndex!=-1) {
        canPress = engine.canUseSkill(r, GameEngine.sk[r.skillData[skillIndex]], isBattle);
         drawSelection(x+28, isBattle ? y-28+22*(skillIndex%Row) : y-6+22*(skillIndex%Row), 120, 20, drawLevel, -1, 7480593,false);
        Tools.addObject(188, x+114,  isBattle ? y-11+22*(skillIndex%Row) : y+12+22*(skillIndex%Row), 36, (byte) 0, drawLevel);
        Tools.drawnum(GameEngine.sk[r.skillData[skillIndex]].lossMP, 194, 0, x+128, isBattle ? y-13+22*(skillIndex%Row) : y+10+22*(skillIndex%Row), 6, 7, 1, 3, drawLevel);
        // Skills 12 and 14 get one more glyph from strip 194 after the MP cost.
        if(r.skillData[skillIndex]==14||r.skillData[skillIndex]==12){
            Tools.addObject(194, x+142, isBattle ? y-13+22*(skillIndex%Row) : y+10+22*(skillIndex%Row),66, 0, 6, 7,36,(byte)0,drawLevel);
        }
        info = changeString(GameEngine.sk[r.skillData[skillIndex]].info, charMax);
        pages = (info.length - 1) / rowNumber + 1;
        if (pageIndex >= pages || pageIndex < 0) {
            pageIndex = (byte) ((pageIndex + pages) % pages);
        }
        int start = pageIndex * rowNumber;
        for (int i = 0; i < rowNumber && (start + i < info.length); i++) {
            Tools.addObject(Tools.OBJ_STRING, info[start + i], x + 32, y + 80 + strHeight / 2 + i * 20, 36, 10449204, drawLevel);
        }
    } else {
         drawSelection(x+28, y+28*skillIndex, 120, 20, drawLevel, -1, 7480593,false);
        info =new String[]{"瞬间学会并","提升人物所","有技能至满","级"};
    }
    // Shows the page that holds skillIndex; skillIndex 5 with Row 3 shows skills 3 to 5. For -1,
    // Java integer division truncates toward zero, so -1 / 3 * 3 is 0 and the first page is shown.
    for(int i=skillIndex/Row*Row; i<Math.min(r.skillData.length,skillIndex/Row*Row+Row); i++){
         Tools.addObject(Tools.OBJ_STRING, GameEngine.sk[r.skillData[i]].name, x + 32, isBattle ? y-10+(i-skillIndex/Row*Row)*22 : y+12+(i-skillIndex/Row*Row)*22, 36, 0, drawLevel);
    }
    pages = (info.length - 1) / rowNumber + 1;
    if (pageIndex >= pages || pageIndex < 0) {
        pageIndex = (byte) ((pageIndex + pages) % pages);
    }
    int start = pageIndex * rowNumber;
    for (int i = 0; i < rowNumber && (start + i < info.length); i++) {
        Tools.addObject(Tools.OBJ_STRING, info[start + i], x + 32, y + 80 + strHeight / 2 + i * 20, 36, 10449204, drawLevel);
    }
    // The scroll marker needs at least two skills; the upgrade-all entry counts as position 0.
    if(r.skillData.length>1){
      drawHuaBar(x + 157, y, skillIndex==-1 ? 0 : skillIndex, r.skillData.length, 50, drawLevel);
    }
    if (!isBattle) {
        Tools.addObject(252, x+60, y-10, 36, (byte) 0, drawLevel);		
    }
    if (pages > 1) {
        drawNumButton(1, x+130, y+113, drawLevel);
    }
}

void drawSkillBar(int x, int y, int drawLevel) {
    drawMenuBox(x, y, 176, 204, 537191, 8191991, drawLevel);
    drawBar((short) 264, bar1Data, x + 4, y + 24, 168, 94, 15062383, drawLevel,false);
    drawBar((short) 264, bar1Data, x + 4, y + 120, 168, 69, 15062383, drawLevel,false);
    for (int i = 0; i < 4; i++) {
        Tools.addObject(Tools.OBJ_ROUNDRECT, x + 80, y+27+ i * 22, 76, 20, 4, 4, true, 20, 6141155, drawLevel);
    }
    drawKeyStr(0, 1, true);
}

/**
 * Target picker for a healing skill. After confirmation it heals the chosen member (range 1) or
 * every member (range 2), then charges the caster once through skillReduce.
 */
private void drawUseSkillToRole(int x, int y, Skill sk, int drawLevel) {
    byte useRange = sk.range;
    drawSelectRole(x, y, useRange, drawLevel);
    if (isPress) {
        if (useRange == 1) {
            useSkill(GameEngine.role[GameEngine.roleTeam[selectRoleIndex]], sk);
        } else if (useRange == 2) {
            for (int i = 0; i < GameEngine.roleTeam.length; i++) {
               useSkill(GameEngine.role[GameEngine.roleTeam[i]], sk);	
            }
        }	
        engine.skillReduce(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], sk);
    }
}

/**
 * Heals r by addHpFormula on the skill's first hurt value, clamps HP to its maximum, and clears
 * isPress so the skill is applied only once.
 */
void useSkill(Fighter r, Skill sk) {
     r.hp += engine.addHpFormula(sk.hurt[0], r.hp_max, 0);
     r.hp = Math.min(r.hp, r.hp_max);
     isPress = false;
}

/**
 * Splits str into pieces of maxChar characters, the last one shorter; a 23-character text with
 * maxChar 10 gives pieces of 10, 10 and 3. An empty string gives an empty array. The piece count
 * is cast to byte, so a text must fit in 127 pieces.
 */
public static String[] changeString(String str, int maxChar) {
    byte len = (byte) (str.length() / maxChar + ((str.length() % maxChar) == 0 ? 0 : 1));
    String[] data = new String[len];
    for (int i = 0; i < len; i++) {
        data[i] = str.substring(i * maxChar, Math.min((i * maxChar + maxChar), str.length()));
    }
    return data;
}

/**
 * Clears the screen at once on g, before any queued objects, which drawAll paints later in the
 * same frame.
 */
public static void drawCleanScreen(Graphics g, int c) {
    g.setColor(c);
    g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
}
/**
 * Queued full-screen rectangle of colour c at level dl. It covers whatever is queued below that
 * level.
 */
public static void CleanScreen(int c,int dl) {
    Tools.addObject(Tools.OBJ_RECT, GameMap.setOffX, GameMap.setOffY,SCREEN_WIDTH, SCREEN_HEIGHT,20, c, dl);
}


/**
 * Two save slots. save[slot] holds the month, day, hour and minute of the save, and a day of 0
 * marks an empty slot; initDB writes empty slots as four zero bytes, and drawSave and readDB test
 * that day. saveTeam[slot] lists the party's role indices.
 */
static byte RECORDMAX = 2;
static byte[][] save = new byte[RECORDMAX][4];
static byte[][] saveTeam = new byte[RECORDMAX][];

/**
 * Slot list for saving and loading, 90 px per slot. Each slot shows the names of the saved party
 * and the save time, or an empty-slot label. While isSave is set, the saving box on top also
 * drives writeDB one step per frame.
 */
public void drawSave(int x, int y, int drawLevel) {
    drawMenuBG(drawLevel);
    for (int i = 0; i < RECORDMAX; i++) {
        drawBar((short) 265, bar1Data, x + sx + 4, y + sy + 24 + i * 90, 168, 86, 15062383, drawLevel,false);
        Tools.addObject(Tools.OBJ_RECT, x + sx + 14, y + sy + 34 + i * 90, 148, 70, true, 20, 14582580, drawLevel);
        if (save[i][1] != 0) {
            for (int j = 0; j < saveTeam[i].length; j++) {
                Tools.addObject(Tools.OBJ_STRING, GameEngine.role[saveTeam[i][j]].name, x + sx + 12 + j * 55, y + sy + 58 + i * 90, 36, 14654, 16760832, drawLevel);
            }
            String Time = save[i][0] + "月" + save[i][1] + "日" + save[i][2] + "时" + save[i][3] + "分";
            Tools.addObject(Tools.OBJ_STRING, Time, x + sx + 12, y + sy + 88 + i * 90, 36, 14654, 16760832, drawLevel);
        } else {
            Tools.addObject(Tools.OBJ_STRING, "存档" + i + "： 空", x + sx + 12, y + sy + 50 + i * 90, 36, 14654, 16760832, drawLevel);
        }
    }
    drawFireSelection(x + sx + 4, y + sy + 45 + 90 * saveRecord, 1, drawLevel);
    if (isSave) {
        drawIsSave(x, y, drawLevel+1);
    }
    drawKeyStr(0, 1, false);
}
/**
 * Saving box whose red bar grows 10 px per writeDB step; step 4 gives 8 * 10 * 4 / 8 = 40 of 80
 * px. When writeDB reports completion, the step counter and isSave are reset, which lets the slot
 * keys work again.
 */
void drawIsSave(int x, int y, int drawLevel) {
    int sx = 70, sy = 140;
    drawBar((short) 264, bar1Data, x + sx, y + sy, 100, 40, 15062383, drawLevel,false);
    Tools.addObject(Tools.OBJ_STRING, "保存中", x + sx + 50, y + sy + 14, 33, 15461355, drawLevel);
    // progress bar: filled part, then its outline
    Tools.addObject(Tools.OBJ_RECT, x + sx + 10, y + sy + 40 - 6, 8 * 10 * writeIndex / 8, 3, true, 20, 0xff0000, drawLevel);
    Tools.addObject(Tools.OBJ_RECT, x + sx + 10, y + sy + 40 - 6, 80, 3, false, 20, 0, drawLevel);

    if (writeDB(saveRecord)) {
        writeIndex = 0;
        isSave = false;
    }
}

byte writeIndex;

/**
 * End screen, shown for 30 frames before ST_EXIT.
 */
private void drawPassGame(){
    GameMap.setOff(0, 0);
    String str[] = {"辛苦了", "敬请期待下一部", "感谢使用！"};
    for(int i = 0;i<str.length;i++){
        Tools.addObject(Tools.OBJ_STRING, str[i], 120, 130 + i * 20,33, 0xffffff, 20);
    }
    if(++index>=30) setST(ST_EXIT);
}


    /**
     * True from a key press until its release.
     */
    static boolean keyPressed;
    /** 为真时每帧绘制信息 */
    public static boolean isInfo; 

    /**
     * When set during ST_PLAY, paint switches straight to ST_PAUSE; the pause screen clears it
     * again.
     */
    boolean isBreak=false;

    // 片头滚动字幕
    private void drawOpen(int x, int y) {
        String[] openStr = { "       相传八百年前，", "曹操为避免死后墓穴", "遭贼人盗窃，亲率足",
                "足一整支军队将自己", "生前所收刮的钱财统", "统藏于一隐秘的地方，",
                "而事后整支军队却无", "故失踪。曹操死后，", "街头巷尾尽流传【欲", "寻宝藏先取观音】八",
                "字真言，世人尽四处", "寻其宝藏，但无一所", "获，也始终无人能解", "析这八字真言……", "" };
        // The backdrop is drawn in three bands: rows 0 to 44 and 245 to 319 at level 2, and rows
        // 45 to 244 at level 1. The text is queued at level 1 after the middle band, and the sort
        // keeps queue order among equal levels. So the lines show through the middle and are
        // hidden under the top and bottom bands.
        Tools.addObject(197, x, y,0,  0, 240, 45, 20, (byte) 0, 2);

        Tools.addObject(197, x, y+45,0,  45, 240, 200, 20, (byte) 0, 1);
        for (int i = 0; i < openStr.length; i++) {
        	// Text scrolls up 1 px per frame as openCGIndex grows. At index 0 the first line sits
        	// at y+302 and each later line is 19 px lower. The x offset centres about nine glyphs,
        	// taking a glyph's width as the font height.
        	Tools.addObject(Tools.OBJ_STRING, openStr[i], x + (240 - strHeight * 9) / 2, y + (320 - openCGIndex - 40)
        			+ 22 + i * 19, Graphics.BOTTOM|Graphics.LEFT, 6357045,
                    16646078,1);
        }
        Tools.addObject(197,  x, y+245, 0,  245, 240, 75, 20, (byte) 0, 2);
        for (int i = 0; i < 3; i++) {
        	// Three 80-pixel tiles of a four-frame animation along the bottom, changing frame
        	// every two ticks.
        	Tools.addObject(96,x + i * 80, y + 320 -67, (gameTime % 8 / 2) * 80, 0, 80, 67, 20, (byte) 0, 2 );
		}
        Tools.addObject(Tools.OBJ_STRING,"跳过",x + 240 - 35,y +320 - 5,Graphics.LEFT|Graphics.BOTTOM,0x00ffffff,2);
        openCGIndex++;
        // After 560 frames the text has scrolled out, and the game moves on to loading.
        if (openCGIndex > 560) {
        	openCGIndex = 0;
            setST(ST_LOAD);
        }
    }

    /**
	 * 绘制LOGO与加载界面
	 */
	private void drawLogo(Graphics g, int type) {
		switch (type) {
		case ST_M:
			drawCleanScreen(g, 16777215);
			break;
		case ST_SP:
			drawCleanScreen(g, 0);
			if (++index < 20) {
				g.drawImage(Tools.getImage(254), 120, 160, 
                        Graphics.HCENTER | Graphics.VCENTER);
			}else {
				// A synthetic key press moves to the next state as a real key would. keyPressed
				// still ignores it while stopTime, chargeDelay or isInfo block input.
				keyPressed(KEY_NUM0);
			}
			break;
		case ST_CP:
			if (++index < 30) {
				drawCleanScreen(g, 0);
				g.drawImage(Tools.getImage(23), 120, 160, 
	                     Graphics.HCENTER | Graphics.VCENTER);
			}else {
				keyPressed(KEY_NUM0);
			}
			break;
		case ST_LOADOPEN:
			
			// Frame 1 builds the game tables. Frame 2 preloads intro images and reads both save
			// headers and the PPData record. Frame 5 sets every PPData byte to 0. Doing one group
			// per frame lets the loading text be painted in between.
			if (index == 1) {
				engine.initImageData();
				engine.initFormula();
				engine.initRaw();
				engine.initEquipment();
				engine.initItem();
				engine.initSkill();
				engine.initRole();
				initLineData();
			}
			if (index == 2) {
				
				Tools.getImage(197);
				Tools.getImage(96);
				initDB();
				readDB(0, false);
				readDB(1, false);
				readSmsDB();
			}
			if (index == 5) {
				for (int i = 0; i < mm.PPData.length; i++) {
					mm.PPData[i]=0;
				}
			}
			// After 15 frames the synthetic key press reaches the ST_LOADOPEN handler, which opens
			// the title menu because index is at least 5.
			if (++index < 15) {
				drawCleanScreen(g, 0);
				Tools.addObject(Tools.OBJ_STRING, "加载中", 120, 160,  Graphics.HCENTER|Graphics.BOTTOM, 16777215, 10);
			}else {
				keyPressed(KEY_NUM0);
			}
			break;

		default:
			break;
		}
	}

    /**
     * 主要绘制游戏界面
     *
     */
    protected void paint(Graphics g) {
		if (chargeDelay > 0) {
			chargeDelay--;
		}
		g.setFont(FONT_SMALL);
		if (stopTime > 0) {
			stopTime--;
		}
        gameTime++;
        if (isInfo) {
			drawInfo();
		}

		if (GameEngine.isTeach)
			{
			engine.runTeach();
			}
        Effect.drawEffect(g);

        engine.drawScreenFlash();
		switch (gameStatus) {
		case -52:
			Extra.drawClose_2(g);
			break;
		case -51:
			Extra.drawClose_1(g);
			break;
		case -50:
			Extra.drawClose_0(g);
			break;
		case ST_M:
			Extra.paint(g);
			break;
		case ST_SP:
		case ST_CP:
		case ST_LOADOPEN:
			drawLogo(g, gameStatus);

			break;
		case ST_OPEN:
			drawCleanScreen(g, 0);
			drawOpen(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_LOAD:
			drawCleanScreen(g, 0);
			drawLoad(g);
			break;
		case ST_MENU:
			drawCleanScreen(g, 0);
			drawMenu(g);
			break;
		case ST_MIDMENU:
			drawMidMenu(g, GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_SETUP:
			drawOption(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_HELP:
			drawHelp(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_ABOUT:
			drawAbout(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_PLAY:
			engine.runGame();
			engine.drawGame(g);
			if (isJump) {
				drawJump();
			}
            if (isBreak) {
            	gameStatus=ST_PAUSE;
			}
			break;
        case ST_OVER:
        	drawCleanScreen(g, 0);
        	drawOver(GameMap.setOffX, GameMap.setOffY);
            break;
		case ST_PAUSE:
        	drawCleanScreen(g, 0);
        	// The pause text is drawn directly on g; drawAll runs afterwards with whatever has
        	// been queued.
        	g.setColor((gameTime % 3) == 0 ? 16711680 : 16777215);
				g.drawString("暂 停",120,150,Graphics.TOP | Graphics.HCENTER);
				g.drawString("按右软键返回",120,170,Graphics.TOP | Graphics.HCENTER);
				isBreak=false;
			break;
		case ST_TALK:
			engine.moveSprite();
			engine.drawGame(g);
			drawTalk(GameMap.setOffX, GameMap.setOffY,5000);
			break;
		case ST_SAVE:
      case ST_READ:
			drawSave(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case ST_ISSOUND:
			drawIsSound(g);
			break;
		case ST_START_EFFECT:
			engine.drawGame(g);
			engine.moveSprite();
			drawStartEffect(g);
			break;
		case ST_PASS_EFFECT:
			drawPassEffect(g);
			break;
		case ST_PASS_GAME:
			drawCleanScreen(g, 0);
			drawPassGame();
			break;
		case ST_READY:
			drawReady(g);
			engine.drawGame(g);
			break;
		case ST_QIUT:
			drawCleanScreen(g, 0);
			drawQiut(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_EXIT:
			drawCleanScreen(g, 0);
			drawExit(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_BATTLE:
			Script.runBattleScript();
			engine.battle.runBattle();
			engine.battle.drawBattle();
			break;
		case ST_INITBATTLE:
			engine.drawGame(g);
			drawInitBattle();
			break;
		case ST_BATTLETALK:
			engine.battle.drawBattle();
			drawTalk(GameMap.setOffX, GameMap.setOffY,5000);
			break;
		
		case ST_CHOOSE:
			engine.moveSprite();
			engine.drawGame(g);
			drawShowChoose(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case ST_QUALITY:
			drawRoleVaule(GameMap.setOffX, GameMap.setOffY,GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
			break;
		case ST_ITEMTYPE:
			drawSelectItemType(GameMap.setOffX, GameMap.setOffY,2);
			break;
		case ST_BAG:
			drawItem(GameMap.setOffX, GameMap.setOffY,2);
			break;
		case ST_ITEMMENU:
			drawItem(GameMap.setOffX, GameMap.setOffY,2);
			if (chooseIndex==0) {
				drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY, engine.equBagData);
			}else if(chooseIndex==1){
				drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY, engine.tonicBagData);
			}else{
				drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY, engine.matBagData);
			}
			break;
		case ST_ITEMLOST:
			
			if (chooseIndex==0) {
				drawMakeSureLost(GameMap.setOffX, GameMap.setOffY, engine.equBagData,2);
			}else if(chooseIndex==1){
				drawMakeSureLost(GameMap.setOffX, GameMap.setOffY, engine.tonicBagData,2);
			}else{
				drawMakeSureLost(GameMap.setOffX, GameMap.setOffY, engine.matBagData,2);
			}
			break;
		case ST_USEITEM:
			CleanScreen(0,10);
			drawUseItemToRole(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case ST_SKILL:
			drawRoleVaule(GameMap.setOffX, GameMap.setOffY,GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY,2,false);
			break;
		case ST_EQU_SELEQU:
			drawEquip_selectEquip(GameMap.setOffX, GameMap.setOffY,GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
			break;
		case ST_MAINMENU:
			drawCleanScreen(g, 0);
			drawMainMenu(GameMap.setOffX, GameMap.setOffY,1);
			break;
		case ST_SAIL:
		case ST_SAILSURE:
			drawItem(GameMap.setOffX, GameMap.setOffY,2);
			if (chooseIndex==0) {
				drawSail(GameMap.setOffX, GameMap.setOffY, engine.equBagData,10);
			}else if(chooseIndex==1){
				drawSail(GameMap.setOffX, GameMap.setOffY, engine.tonicBagData,2);
			}else{
				drawSail(GameMap.setOffX, GameMap.setOffY, engine.matBagData,2);
			}
			
			break;
		case ST_FREE:
			drawFree();
			break;
		case ST_GATHER:
			engine.runGame();
			engine.drawGame(g);
			GameEngine.map.drawGather();
			break;
		case ST_EQUBUY:
			engine.drawGame(g);
			// Both shop states show itemBuyData; initItemBuyData decides whether it holds
			// equipment or other stock.
			drawShopBuy(GameMap.setOffX, GameMap.setOffY,itemBuyData,2000);
			break;
		case ST_EQUBUYSURE:
			drawMakeSureEquipmentBuy(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case ST_ITEMBUY:
			engine.drawGame(g);
			drawShopBuy(GameMap.setOffX, GameMap.setOffY,itemBuyData,2000);
			break;
		case ST_ITEMBUYSURE:
			drawMakeSureItemBuy(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case ST_USESKILL:
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY,1,false);
			drawUseSkillToRole(GameMap.setOffX, GameMap.setOffY, engine.sk[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData[skillIndex]],10);
			break;
		case ST_BATTLESTART:
			engine.battle.runBattle();
			engine.battle.drawBattle();
			drawBattleStart();
			break;
		case ST_BATTLEOVER:
			drawBattleOver();

			break;
		case ST_ASIDE:
			if (GameEngine.isBattle) {
				engine.battle.drawBattle();
			}else {
				engine.drawGame(g);				
			}
			drawInfo();
			break;
	    
		case ST_FUHUO:
			drawFH(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_LH_SELTYPE:
			drawLH_selectType(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_FY_MAIN:
			drawFY_main(GameMap.setOffX, GameMap.setOffY, 1);	
			break;
		case ST_BLACKTALK:
			drawBlackTalk(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case ST_EQU_SELMENU:
			drawEquip_equMenu(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_EQU_BAG:
			drawEquip_bag(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]],tempData,1);
			break;
		case ST_LH_SELLIST:
			drawLH_selectList(GameMap.setOffX, GameMap.setOffY, 1);	
			break;
		case ST_LH_SELNUM:
			drawLH_selectList(GameMap.setOffX, GameMap.setOffY, 1);	
			drawLH_selectNum(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_FY_SELEQU:
			drawFY_selectEquip(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_FY_SELHOLE:
			drawFY_selectHole(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_FY_SELITEM:
			drawFY_selectItem(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_FY_SURE:
			drawFY_sure(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_REWARDS:
			drawRewards(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_SKILLINFO:
			drawSkillBook(GameMap.setOffX, GameMap.setOffY,0xff00ff, 10);
			break;
		case ST_SKILLUP:
			drawSkillUp();
			break;
		case ST_TASK:
			drawTask( GameMap.setOffX, GameMap.setOffY);
			break;
		case 99:
			drawBuy( GameMap.setOffX, GameMap.setOffY);
			break;
		case 100:
			mm.drawPP(g,  GameMap.setOffX, GameMap.setOffY);
			break;
			
		case 115:
			drawMoreGame(g,GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_BACKMENU:
			drawBackMenu(g);
			break;
		}
		// Paints and clears the queue after the state's code, so queued objects land on top of
		// anything drawn straight on g.
		drawAll(g);
		
	}

	/**
	 * Frames during which keys are ignored, counted down by paint. drawReady sets it to 3 on
	 * entering play.
	 */
	static byte stopTime = 0;

	/**
	 * Draws nothing. It enters ST_PLAY, blocks keys for 3 frames, and has the engine show the area
	 * name.
	 */
	private void drawReady(Graphics g) {
		setST(ST_PLAY);
		stopTime = 3;
		engine.areaIndex = 0;
		engine.isAreaName = true;
	}

	byte drawOverIndex=0;
	private void drawOver(int offX, int offY) {
		short x=80;
		short y=148;
		drawBar((short)264, bar1Data, offX+x, offY+y, 80, 24, 15062383, 1, false);
		Tools.addObject(Tools.OBJ_STRING,"游戏失败",offX+120,offY+y+12,Graphics.BOTTOM|Graphics.HCENTER,7208956,2);
		Tools.addObject(Tools.OBJ_STRING,"按任意键回主菜单", offX+120,offY+320-30,Graphics.BOTTOM|Graphics.HCENTER ,gameTime % 3 == 0 ? 16777215:12301493 ,2);
	}


    /**
     * Loading tips; drawLoad picks one at random when engine.initIndex is 1.
     */
    String[] helpInfo = {
        				"系统菜单中【储存进度】可以随时随地保存游戏",
                        "战斗中按0号键可以自动战斗，再次按下取消",
                        "按下键盘*键可以迅速查看当前的主线任务",
                        "支线任务为您准备了各种丰富多彩的大礼，让您更加顺利的通关",
                        "由大地图进入新地图的时候可以浏览此地的怪物等级",
                        "上品装备具有三孔，如何淘得上品就看您的造化了",
                        "宝箱中藏有各种稀奇古怪的宝贝，可以让您游戏更加尽性",
                        "完整的【将军令】是由六块碎片组合而成",
                        "只有【炼魂】变身后才能使用最强的武功【龙飞碎月】",
                        "盲目的升级技能可能会导致内力不足以使用此技能!"
                        };
	String help;
	static byte curRow;
	static String speaker;

    /**
     * Loading screen driven by engine.initGame, called once per frame. When it reports completion,
     * the game starts with the map offset placed around the player sprite. Until then a tip is
     * shown and the bar grows with initIndex to 98 px at 40; at 20 it is 49 px.
     */
    private void drawLoad(Graphics g) {
    	if (engine.initGame()) {
    		setST(ST_START_EFFECT);
    		GameEngine.map.setOffX=GameEngine.map.getSetOffX(GameEngine.sprite[GameEngine.spriteIndex].x + 8 );
    		GameEngine.map.setOffY=GameEngine.map.getSetOffY(GameEngine.sprite[GameEngine.spriteIndex].y - 8 );
    	}else{
    		GameEngine.map.setOff(0, 0);
    		if (engine.initIndex!=1) {				
          	  String[] helpTemp=changeString(help, 11); 
      		    for (int i = 0; i < helpTemp.length; i++) {
      		    	Tools.addObject(Tools.OBJ_STRING,helpTemp[i],120, 30+i*20, Graphics.BOTTOM|Graphics.HCENTER, 16775337 ,3);
      			}
			}else{
				help=helpInfo[engine.nextInt(helpInfo.length-1)];
			}
    		Tools.addObject(23,32,230, Graphics.BOTTOM|Graphics.LEFT,(byte) 0,3);
            Tools.addObject(163,46, 250,0,0,148,25,20,(byte) 0,3);
            // 加载进度条
            Tools.addObject(163,71,257,25,25, engine.initIndex * 98 / 40,10,20,(byte) 0,3);

    	}
	}
    // 按每行最多maxNum个字符自动换行绘制
    public  static void drawString(String str, int x, int y, int col, int lev,int maxNum, int anchor) {
		int start=0;
		int count=0;
		int len=str.length();
		int end;
    	do{
		   	end=Math.min(start+maxNum, len);
	    	Tools.addObject(Tools.OBJ_STRING, str.substring(start,end), x, y+count*22, anchor, col, lev);
	    	start=end;
	    	count++;
    	}while(end <len);
	}
    // 以下为对话的一些数据
    static boolean talkIsOver=false;
    /**
     * Cursor in the choice box; set to -1 when the box is cancelled with the right soft key.
     */
    static int choice;

    /**
     * title is the question shown under the choice box, or the text "null" for none. option holds
     * the entries, and canUseRS says whether the right soft key may cancel.
     */
    static String title;
    static String[] option;
    static boolean canUseRS;
    public static final int chooseMax = 7;
    
    /**
     * Dialogue buffers. talk holds one string per character and colDat the colour code of each,
     * and a page is COL_MAX characters by ROW_MAX lines. startIndex is the first character of the
     * page, and endIndex is how many characters are shown so far.
     */
    static String[] talk;
    static char[] colDat;
    static final byte COL_MAX = 10;
    static final byte ROW_MAX = 2;
    static int startIndex;
    static int endIndex;
    /**
     * Frames spent on the current black-screen text; drawBlackTalk ends it by this count alone.
     */
    static int timeOut;
    static int speekFlag;
    static int iconID;


	/**
	 * iconPos 0 draws the portrait unmirrored and any other value mirrored. talkkeyPressed is set
	 * by the confirm key and consumed by drawTalk.
	 */
	static int					iconPos;
	static boolean				talkkeyPressed;

	/**
	 * 绘制选择框
	 * 
	 */
	public void drawShowChoose(int x, int y, int lev) {
		int w = strHeight * 7 + 4;
		int h = strHeight * option.length + 4;
		int sx = x + (240 - w) / 2;
		int sy = y + (320 - h) / 2;
		// 绘制底框
		drawBar((short) 264, bar1Data, sx, sy, w, h, 0xe5d56f, lev, false);
		Tools.addObject(Tools.OBJ_RECT, sx + 2, sy + 2 + choice
				* strHeight, w - 4, strHeight, true, 20, 0x024a4f, lev);
		for (int i = 0; i < option.length; i++)
			Tools.addObject(Tools.OBJ_STRING, option[i], sx + w / 2,
					sy + 2 + strHeight / 2 + i * strHeight, 33,
					i == choice ? 0xffc000 : 0x6dfffc, lev);
		if(!title.equals("null")){
			drawTalkBox(x, y + 320, lev, false);
			drawString(title, x + 10, y + 320 - 35 + strHeight / 2, 0xffff90,
					lev, 10, 36);
		}

	}

	

	/** ************************************************ talk ********************************************** */

	/**
	 * 画talk盒子
	 * 
	 * @param x
	 * @param y
	 * @param lev
	 * @param isShowName 是否画名字
	 */
	static void drawTalkBox(int x, int y, int lev, boolean isShowName) {
		if(isShowName){
			int len = speaker.length();		
			//绘画左中右 角板
			Tools.addObject(190, x, y - 46, 0, 0, strHeight, 26, 0x024, (byte) 0, lev);
			for (int i = 0; i < len; i++) {	
				Tools.addObject(190, x + strHeight + i * strHeight, y - 46, 20, 0, strHeight, 26, 0x024, (byte) 0, lev);
			}
			Tools.addObject(190, x + (len + 1) * strHeight, y - 46, 0, 0, strHeight, 26, 0x024, (byte) 1, lev);
		}
		Tools.addObject(255, x, y - 47, 0x14, (byte) 0, lev);
		Tools.addObject(255, x + 120, y - 47, 0x14, (byte) 1, lev);
	}

	//获得颜色
	public static int getColor(char c) {
		switch (c) {
		case 'A':
			return 0x6dfffc;
		case 'B':
			return 0xff0000;
		case 'C':
			return 0xff6f18;
		default:
			return 0x6dfffc;
		}
	}

	//把文字拆成单字并记录每个字的颜色（#后跟颜色字符）
	public static void getChangeString(String str) {
		int strLen = str.length();
		int tempLen = strLen;

		for (int i = 0; i < strLen; i++) {
			if (str.charAt(i) == '#')
				tempLen -= 2;
		}

		talk = new String[tempLen];
		colDat = new char[tempLen];
		tempLen = 0;

		char col = 'A';
		for (int i = 0; i < strLen; i++) {
			char c = str.charAt(i);
			if (c == '#') {
				i++;
				col = str.charAt(i);
				continue;
			}
			talk[tempLen] = c + "";
			colDat[tempLen] = col;
			tempLen++;
		}

	}

	/**
	 * Starts a dialogue. An icon of -1 means no portrait, and a title of "null" means no speaker
	 * name. The text is split into characters, and the state switches to the talk state for battle
	 * or map.
	 */
	public static void initTalk(int icon, int pos, String title, String text,
			boolean isBattle) {
		iconID = icon; // -1为没有头像
		iconPos = pos;
		startIndex = 0;
		endIndex = 0;
		speaker = title;
		if (!speaker.equals("null")) {
		}
		speekFlag = startIndex;
		getChangeString(text);
		
			
		setST(isBattle ? ST_BATTLETALK : ST_TALK);
	}

	/** 绘制对话 */
	public static void drawTalk(int x, int y, int lev) {
		int max = talk.length;
		if (talkkeyPressed) {
			talkkeyPressed = false;
			if (endIndex >= max) {
				endTalk();
				return;
			}
			if (endIndex < startIndex + COL_MAX * ROW_MAX)
				endIndex = Math.min(startIndex + COL_MAX * ROW_MAX, max);
			else
				startIndex = endIndex;
		}

		//画对话框
		drawTalkBox(x, y + 320, 5000, true);
		int tx = x + strHeight / 2;
		int ty = y + 320 - 34 + strHeight / 2;

		//画说话人名字
		if (!speaker.equals("null"))
		 Tools.addObject(Tools.OBJ_STRING, speaker, tx +2, ty
		- 23, 36, 0x2f2b00, 0xffff90, lev + 1);

		if (iconID != -1) {

			// 画人头像

			short imgHead = GameEngine.getImageIndex("head"
					+ (iconID == 12 ? 4 : iconID));
			if (imgHead != -1 && iconID < 13) {
				switch (iconID) {
					
					case 12:
					case 4:
						Tools.addObject(imgHead, x
								+ 240 - Tools.getImage(imgHead).getWidth() + 39, y
								+ 320 - 47, 0x27, 0, 122, 157, 0x24,
								iconPos == 0 ? (byte) 0 : (byte) 1, lev);
						if (iconID == 12) {
							Tools.addObject(imgHead, x
									+ 240 - Tools.getImage(imgHead).getWidth() + 99, y
									+ 320 - 47, 0, 17, 39, 73, 0x24,
									iconPos == 0 ? (byte) 0 : (byte) 1, lev);
						
							Tools.addObject(imgHead, x
									+ 240 - Tools.getImage(imgHead).getWidth() + 130, y
									+ 320 - 114, 9, 103, 21, 37, 0x24,
									iconPos == 0 ? (byte) 0 : (byte) 1, lev);
						}
						break;
					case 7:
						Tools.addObject(imgHead, x
								+ (240 - Tools.getImage(imgHead).getWidth()) + 35,
								y + 320 - 47, 0x24, iconPos == 0 ? (byte) 0
										: (byte) 1, lev);
						break;
					default:
						Tools.addObject(imgHead, x
								+ (240 - Tools.getImage(imgHead).getWidth()), y + 320
								- 47, 0x24, iconPos == 0 ? (byte) 0 : (byte) 1, lev);
				}
			}
		}
		int start = startIndex;
		int count = 0;

		do {

			int end = Math.min(start + COL_MAX, endIndex);
			for (int i = start; i < end; i++) {
				// Coloured characters are drawn with a black outline colour plus their own colour;
				// normal ones use a single colour.
				if (colDat[i] != 'A') {
					Tools.addObject(Tools.OBJ_STRING, talk[i], tx + (i - start)
							* strHeight, ty + 20 * count, 36, 0x000000,
							getColor(colDat[i]), lev);

				} else
					Tools.addObject(Tools.OBJ_STRING, talk[i], tx + (i - start)
							* strHeight, ty + 20 * count, 36, getColor('A'), lev);
			}

			start = end;
			count++;
		} while (start < endIndex);

		if (endIndex < Math.min(startIndex + COL_MAX * ROW_MAX, max))
			endIndex++;

	}

	/**
	 * Returns to the battle after a battle talk, and to map play otherwise.
	 */
	public static void endTalk() {
		setST(gameStatus == ST_BATTLETALK ? ST_BATTLE : ST_PLAY); // 解除对话状态, a battle talk goes back to the battle
		
	}

	/**
	 * Characters per line of the black-screen text.
	 */
	static int BLACK_COL_MAX = 10;

	/**
	 * 进入初始化黑屏对话
	 * 
	 * @param text 文字
	 * @param isBattle 是否为回合文字
	 */
	public static void initBlackTalk(String text, boolean isBattle) {
		startIndex = 0;
		endIndex = 0;
		timeOut = 0;
		speekFlag = startIndex;
		getChangeString(text);
		setST(isBattle ? ST_BATTLETALK : ST_BLACKTALK);
	}
	/** 绘制黑屏对话 */
	public static void drawBlackTalk(int x, int y, int lev) {
		int max = talk.length;
		if (timeOut > max + 40) {
			endTalk();
			return;
		}
		CleanScreen(0, 4999);

		int tx = x + 32 + strHeight / 2;
		int ty = y + 34 + strHeight / 2;
		int start = startIndex;
		int count = 0;

		do {

			int end = Math.min(start + BLACK_COL_MAX, endIndex);
			for (int i = start; i < end; i++) {
				if (colDat[i] != 'A')
					Tools.addObject(Tools.OBJ_STRING, talk[i], tx + (i - start)
							* strHeight, ty + 20 * count, 36, 0x000000,
							getColor(colDat[i]), lev);
				else
					Tools.addObject(Tools.OBJ_STRING, talk[i], tx + (i - start)
							* strHeight, ty + 20 * count, 36, getColor('A'), lev);
			}

			start = end;
			count++;
		} while (start < endIndex);

		if (endIndex < max)
			endIndex++;
		timeOut++;
	}

	/*** 绘制地图切换游戏特效  */
	private void drawPassEffect(Graphics g) {
	
		if (index <= 8) {
			for(int i = 0; i < 320/side + 1;i++){
				for (int j = 0; j < 240/side + 1;j++){
					Tools.addObject(Tools.OBJ_RECT, GameMap.setOffX + j * side + side / 2 - index,
							GameMap.setOffY + i * side + side / 2 - index, index * 2, index * 2, true, 0x14, 0x000000 , 9999);
				}
			}
		} else {
			//绘画固定的 矩形效果
			Tools.addObject(Tools.OBJ_RECT, GameMap.setOffX, GameMap.setOffY,
					SCREEN_WIDTH, SCREEN_HEIGHT, true, 0x14, 0x000000, 9999);

			//结束			
			if (GameEngine.gameFinish)
				setST(ST_PASS_GAME);			
			else{
				if (GameEngine.isBattle) {
					// A battle that may be lost restores HP and counts as finished. Otherwise
					// checkBattleFalse decides between game over and the normal battle end.
					if (Battle.canLose) {
						GameEngine.fullHp();
						setST(ST_BATTLEOVER);
						
					}else{
						if (GameEngine.battle.checkBattleFalse())
							setST(ST_OVER);
						else
							setST(ST_BATTLEOVER);
						
					}
					
				} else if(engine.isThrowGame){
					setST(ST_OVER);
				} else
					setST(ST_LOAD);				

			}
		}
		index++;
	}

	/**
	 * 画战斗初始化画面
	 * 
	 */
	private void drawInitBattle() {
		// Battle entry. Frame 1 starts a white flash, frames from 6 on show a wait screen, and
		// frame 7 builds the battle and starts its opening effect.
		if (index == 1)
			GameEngine.setScreenFlash(2, 0xffffff);

		if (index >= 6) {
			GameMap.setOff(0, 0);
			engine.drawColorScreenBG(0, 9000);

			Tools.addObject(Tools.OBJ_STRING, "请稍候", GameMap.setOffX + 120,
					GameMap.setOffY + 320 - 50, 33, 0xffffff, 9000);
			Tools.addObject(Tools.OBJ_STRING, "0号键" + "自动战斗",
					GameMap.setOffX + 120, GameMap.setOffY + 320 - 30, 33,
					0xffffff, 9000);
			if (index == 7) {
				engine.initBattle();
				setST(ST_BATTLESTART);
			}
		}
		index++;
	}

	/** 画战斗结束 */
	private void drawBattleOver() {

		engine.upDataRoleVaule();
		System.gc();
		GameEngine.isBattle = false;

		GameMap.setOffX = GameEngine.map
				.getSetOffX(GameEngine.sprite[GameEngine.spriteIndex].x + 8);
		GameMap.setOffY = GameEngine.map
				.getSetOffY(GameEngine.sprite[GameEngine.spriteIndex].y - 8);

		soundPlayer.playmusic(GameEngine.map.music, -1);

		// 保命
		for (int i = 0; i < GameEngine.role.length; i++) {
			if (GameEngine.role[i].hp <= 0)
				GameEngine.role[i].hp = 1;
		}
		//判断是否有宝物奖励
		for (int i = 0; i < GameEngine.battle.fl.length; i++) {
			if (GameEngine.battle.fl[i].isBoss
					&& (!Battle.canLose)) {
					setInfo(new String[] { "财神显灵啦！" });
					initRewards();
					setST(ST_REWARDS);
				return;
			}
		}

		// 10%几率获得额外奖励
		if (Tools.percent(10) && !Battle.canLose) {
			setInfo(new String[] { "财神显灵啦！" });
			initRewards();
			setST(ST_REWARDS);
		} else {
			setST(ST_START_EFFECT);
		}

	}
	
	/** 战斗开场效果 */
	private void drawBattleStart() {
		if (drawOpenEft()) {
			setST(ST_BATTLE);
			GameEngine.battle.setBattleST(Battle.B_READY);

		}
	}

	/**
	 * Column width of the transition effects, and the step counter of drawOpenEft. openIndex is
	 * static and shared, so only one opening effect can run at a time.
	 */
	static byte side = 15;
	static byte openIndex;

	/** 绘制游戏入场效果！ */
	static boolean drawOpenEft() {
		byte columns = (byte) (240 / side + 1);
		byte speed = 3;
		if (openIndex <= columns + side /speed) {
			for (int i = 0; i < columns; i++) {
				if (openIndex >= i) {					
					Tools.addObject(Tools.OBJ_RECT,
							GameMap.setOffX + speed * (openIndex - i) + i * side,
							GameMap.setOffY, Math.max(0, 12 - (openIndex - i)
									* speed), 320, true, 0x14, 0x000000, 9999);

				} else
					Tools.addObject(Tools.OBJ_RECT, GameMap.setOffX + i
							* side, GameMap.setOffY, side, 320, true, 0x14,
							0x000000, 9999);
			}
			openIndex++;

			return false;
		} else {
			openIndex = 0;
			GameEngine.isScreenFlash = false;
			return true;
		}

	}
	/** 进入游戏效果 */
	private void drawStartEffect(Graphics g) {
		if (drawOpenEft()) {
			setST(ST_READY);
			
			engine.initIndex = 0;
			
		}		
	}
	/**
	 * 画多行字符串
	 * @param x 坐标x
	 * @param y 坐标y
	 * @param word 数组字符
	 * @param maxLine 最多显示多少行
	 * @param color 颜色
	 * @param lev  level层级
	 */
	public void drawWord(int x, int y, String[] word, int maxLine,int color , int lev) {
		pages = (word.length - 1) / maxLine + 1;
		if (index >= pages || index < 0)
			index = (index + pages) % pages;
		int start = index * maxLine;
		for (int i = 0; i < maxLine; i++) {
			if (start + i < word.length)
				Tools.addObject(Tools.OBJ_STRING, word[start + i], x + 120, y + i * 19,
						33, color, lev);
		}
		if (index != 0)
			Tools.addObject(Tools.OBJ_STRING, "<<", GameMap.setOffX + 120 - 4,
					GameMap.setOffY + 320 - 4, 40, (gameTime % 3 == 0) ? 0xffffff
							: 0xff0000, lev);
		if (index != pages - 1)
			Tools.addObject(Tools.OBJ_STRING, ">>", GameMap.setOffX + 120 + 4,
					GameMap.setOffY + 320 - 4, 36, (gameTime % 3 == 0) ? 0xffffff
							: 0xff0000, lev);
	}

	// 关于界面
	private static final String[]	strAbout			= {
			"开发商：",
			"示例网络",
			"科技有限公司",
			"客服电话:",
			"010-55550100",
			"客服邮箱：",
			"service@mail.example",
			"张示例为公司",
			"名剑风流-剑舞江南",
			"游戏的软件著作权人"									};
	/**
	 * 绘制关于
	 * @param x
	 * @param y
	 */
	private void drawAbout(int x, int y) {
		// About page: frames, a title, and the text through drawWord at 11 lines per page.
		drawMenuBox(x, y, SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0, 0);
		drawBar((short) 265, bar1Data, x + 120 - 50, y + 10, 100, 32, 0xe5d56f,
				1, false);
		drawBar((short) 264, bar1Data, x + 8, y + 50, 224, 244, 0xe5d56f, 1,
				false);
		Tools.addObject(Tools.OBJ_STRING, "关于", x + 120, y + 10 + 16,
				33, 0, 1);

		drawWord(x, GameMap.setOffY + 75, strAbout, 11, 0xFFFFC5, 9000);
		drawKeyStr(-1, 1, false);
	}

	/**
	 * Soft-key hints cut from image 263, in four 19-pixel rows; -1 means no hint for that key.
	 * altLayout moves the hints up to the corners of the menu panel. In battle, or in either shop
	 * state, they are lifted by another 28 px.
	 */
	public void drawKeyStr(int leftIndex, int rightIndex, boolean altLayout) {
		// 按键提示图片的裁剪区域
		byte[][] imgInfoData={{0,0,41,19},{0,19,41,19},{0,38,41,19},{0,57,41,19}};
		// 左右键提示的坐标 {左x, 左y, 右x, 右y}
		int[][] addXY = new int[][] { { 1, 319, 197, 319 },
				{ 34, 262, 165, 262 } };

		if (leftIndex != -1) {
			int drawX = GameMap.setOffX + addXY[altLayout ? 1 : 0][0];
			int drawY = GameMap.setOffY	+ addXY[altLayout ? 1 : 0][1];
			//加－28y补正
			Tools.addObject(263, drawX,
					drawY+(GameEngine.isBattle|| gameStatus == ST_ITEMBUY || gameStatus== ST_EQUBUY ? -28:0), imgInfoData[leftIndex],
					36, (byte) 0, 9999);
		}

		if (rightIndex != -1) {
			int drawX = GameMap.setOffX + addXY[altLayout ? 1 : 0][2];
			int drawY = GameMap.setOffY + addXY[altLayout ? 1 : 0][3];
			//加－28y补正
			Tools.addObject(263, drawX,
					drawY+(GameEngine.isBattle|| gameStatus == ST_ITEMBUY || gameStatus == ST_EQUBUY ? -28:0), imgInfoData[rightIndex],
					36, (byte) 0, 9999);
			
		}
	}

	private static final String[]	strHelp				= { 
			"[故事背景]",
			"相传一千七百多年前，",
			"曹操为避免死后墓穴遭",
			"贼人盗窃，亲率足足一",
			"整支军队将自己生前所",
			"收刮的钱财统统藏于一",
			"隐秘的地方，而事后整",
			"支军队却无故失踪，待",
			"曹操死后，街头巷尾尽",
			"流传【欲寻宝藏先取观",
			"音】八字真言，世人尽",
			"四处寻其宝藏，但一无",
			"所获，也无人能解析这",
			"八字真言……",
			"",
			"",
			"[操作介绍]",
			"方向上键（数字2键）：",
			"-控制角色上移或",
			"菜单中光标上移",
			"方向下键（数字8键）：",
			"-控制角色下移或",
			"菜单中光标下移",
			"方向左键（数字4键）：",
			"-控制角色左移或",
			"菜单中光标左移",
			"方向右键（数字6键）：",
			"-控制角色右移或",
			"菜单中光标右移",
			"确定键（数字5键）：",
			"-角色对话或药草",
			"采集以及确定选择",
			"左软键：",
			"-角色属性菜单",
			"右软键：",
			"-返回或取消选择",
			"*号键：",
			"-任务快捷键",
			"战斗中0号键：",
			"-自动战斗快捷键",
			};
			/**
			 * Colour index for each strHelp line into the palette of drawHelp. It needs one entry
			 * per line, 40 here.
			 */
			int[] helpColor = { 1,0,0,0,0,0,0,0,0,0,
					  		  	0,0,0,0,0,0, 1,2,0,
					  		  	0,2,0,0,2,0,0,2,0,
					  		  	0,2,0,0,2,0,2,0,2,0,2,0 
							};
	boolean isKey;

	/**
	 * 绘制帮助
	 * @param x 坐标x
	 * @param y 坐标y
	 */
	private void drawHelp(int x, int y) {
		// Help text at 11 lines per page, with index as the page: the 40 lines make 4 pages.
		drawMenuBox(x, y, SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0, 0);
		drawBar((short) 265, bar1Data, x + 120 - 50, y + 10, 100, 32, 0xe5d56f,
				1, false);
		drawBar((short) 264, bar1Data, x + 8, y + 50, 224, 244, 0xe5d56f, 1,
				false);
		rowNumber = 11;
		pages = (strHelp.length - 1) / rowNumber + 1;
		if (index >= pages || index < 0)
			index = (index + pages) % pages;
		int start = index * rowNumber;
		Tools.addObject(Tools.OBJ_STRING, "帮助", x + 120, y + 10 + 16, 33,
				0, 1);
		for (int i = 0; i < rowNumber; i++) {
			if (start + i < strHelp.length) {
				//文字颜色配置
				int[] c = new int[] { 0xFFFFC5, 0x752D11, 0x6DFFFC };
				Tools.addObject(Tools.OBJ_STRING, strHelp[start + i], x + 18,
						GameMap.setOffY + 50 + 22 + i * 19, 36, c[helpColor[i + (index * rowNumber)]], 1);
			}
		}

		if (index != 0)
			Tools.addObject(Tools.OBJ_STRING, "<<", GameMap.setOffX + 120 - 4,
					GameMap.setOffY + 318, 40,
					(gameTime % 3 == 0) ? 0xffffff : 0xff0000, 9100);
		if (index != pages - 1)
			Tools.addObject(Tools.OBJ_STRING, ">>", GameMap.setOffX + 120 + 4,
					GameMap.setOffY + 318, 36,
					(gameTime % 3 == 0) ? 0xffffff : 0xff0000, 9100);
		drawKeyStr(-1, 1, false);

	}

	int[] buyMotion;



	/**
	 * Shop of paid features. Each frame Fighter.LEVELMAX is set to 60 or 30 depending on
	 * PPData[1], and the first chargeMax labels are listed; row 0 gets a suffix when PPData[2] is
	 * 0 and row 2 when PPData[7] is 0. buyMotion maps each row to the code that keyPressed passes
	 * to MyMessage.setChargeIndex.
	 */
	public void drawBuy(int x, int y) {
		Fighter.LEVELMAX = (byte)(MyMessage.PPData[1]==0 ? 60:30);
		Tools.addObject((byte) 1, GameMap.setOffX, GameMap.setOffY, 240, 320, true, 20, 0, 0);
		
		buyMotion = new int[] {2,6,7};
		drawMenuBG(1);

		MyMessage.isKey = false;
		String[] str = { "三倍历练", "购买等级", "驾驭术"  };
		for (int i = 0; i < chargeMax; i++) {
			drawSelectBG(x + 120 - 80, y + sy + 25 + i * 22, 160, 20, 11,
					index == i, str[i] + ((i==0 && MyMessage.PPData[2]==0)||(i==2 && MyMessage.PPData[7]==0)?"已开通":""));
		}

		Tools.addObject((byte) 4, "商   城", 120 + x, y + 10, 33, 16637824 , 1);
		drawYesNo("查看", "取消");
	}

	/**
	 * Volume page; the keys change SoundPlayerUtil.volume in steps of 20.
	 */
	private void drawOption(int x, int y) {
		drawMenuBox(x, y, SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0, 0);
		drawBar((short) 265, bar1Data, x + 120 - 50, y + 10, 100, 32, 15062383, 1, false);
		drawBar((short) 264, bar1Data, x + 8, y + 50, 224, 244, 16777215, 1, false);
		Tools.addObject(Tools.OBJ_STRING, "声音设置", x + 120, y + 10 + 16, 33, 16777157, 1);
		Tools.addObject(Tools.OBJ_STRING, "音量", x + 120 - 40, y + 4 + 120, 33, 16777157, 1);

		Tools.addObject(Tools.OBJ_STRING, SoundPlayerUtil.volume + "%", x + 120 + 30,
				y + 4 + 120, 33, 16777157, 1);
		drawMenuArrow(x + 120 + 30 - 35, y + 4 + 120, 3, 1);
		drawMenuArrow(x + 120 + 30 + 35, y + 4 + 120, 1, 1);
		
		drawKeyStr(-1, 1, false);
		
	}

	boolean keyPressUp = false, keyPressDown = false;
	static boolean keyPressL = false, keyPressR = false;

	/**
	 * Number of rows listed in drawBuy; it is saved and loaded with the game.
	 */
	static byte chargeMax = 2;

	/**
	 * Frame counter of the sliding info panel, reset by setInfo and ToAside. The panel disappears
	 * at infoLastTime, 15 frames.
	 */
	public static byte infoTime;

	public static String[] strInfo;

	static final byte infoLastTime = 15;

	static int drawMax;


	/**
	 * State to resume when the pause ends, set by showNotify.
	 */
	byte pauseSt;
	int formulaListIndex;
	int formulaTypeIndex;
	byte selectNumIndex;
	byte lhNumMax;

	/**
	 * Row in equBagData of the piece chosen for gem setting, or -1 before one is chosen.
	 */
	byte fyMainIndex = -1;
	int holeIndex;
	byte taskIndex;
	byte moreTimeIndex;
	int rewIndex;//转盘索引
	boolean isRewardsStop;
	int rewIndex_rnd;
	int rewIndex_start;//起始位置

	// Routes each key press by the current game state.
	public void keyPressed(int keyCode) {
		// Keys are ignored while stopTime or chargeDelay count down and while an info panel is
		// shown. During a tutorial they are ignored unless the engine is forcing input.
		if (stopTime > 0 || chargeDelay > 0 || isInfo) {
			return;
		}
		if (GameEngine.isTeach && !this.engine.isForcing) {
			return;
		}
		// OK, 5 and the left soft key count as confirm for confirmKey, which is cleared on
		// release.
		if (keyCode == KEY_OK || keyCode == KEY_5 || keyCode == KEY_LS) {
			confirmKey = true;
		}
		keyPressed = true;
		switch (gameStatus) {
			case -52 :
				switch (keyCode) {
					case -7 :
						setST(ST_MENU);
						break;
					case -6 :
					case -5 :
					case 53 :
						GameMIDlet.instance.download();
						break;
				}
				break;
			case -51 :
				switch (keyCode) {
					case -7 :
						GameMIDlet.quitApp();
						break;
					case -6 :
					case -5 :
					case 53 :
						GameMIDlet.instance.download();
						GameMIDlet.quitApp();
						break;
				}
				break;
			case -50 :
				switch (keyCode) {
					case -7 :
						setST((byte) -51);
						break;
					case -6 :
					case -5 :
					case 53 :
						setST(lastStatus);
						break;
				}
				break;
			case ST_M :
				Extra.ctrl(keyCode);
				break;
			case ST_SP :
				setST(ST_CP);
				Tools.removeImage(254);
				break;
			case ST_CP :
				setST(ST_ISSOUND);
				break;
			case ST_LOADOPEN :
				if (index >= 5) {
					setST(ST_MENU);
				}
				break;
			case ST_OPEN :
				switch (keyCode) {
					case KEY_RS :
						openCGIndex = 0;
						setST(ST_LOAD);
						break;
				}
				break;
			case ST_MENU :
				switch (keyCode) {
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// Title menu entries 0 to 6: new game, load, download, settings, help,
						// about, and the closing screen -50. Right and down both step forward,
						// left and up step back, and the cursor wraps at both ends.
						switch (index) {
							case 0 :
								this.engine.allInit();
								setST(ST_OPEN);
								GameEngine.isChangMap = true;
								break;
							case 1 :
								saveRecord = 0;
								setST(ST_READ);
								break;
							case 2 :
								GameMIDlet.instance.download();
								break;
							case 3 :
								setST(ST_SETUP);
								break;
							case 4 :
								setST(ST_HELP);
								break;
							case 5 :
								setST(ST_ABOUT);
								break;
							case 6 :
								setST((byte) -50);
								break;
						}
						break;
					case KEY_RIGHT :
					case KEY_6 :
						index = index == 6 ? 0 : index + 1;
						break;
					case KEY_LEFT :
					case KEY_4 :
						index = index == 0 ? 6 : index - 1;
						break;
					case KEY_DOWN :
					case KEY_8 :
						index = index == 6 ? 0 : index + 1;
						break;
					case KEY_UP :
					case KEY_2 :
						index = index == 0 ? 6 : index - 1;
						break;
				}
				break;
			case ST_MIDMENU :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_MAINMENU);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						switch (index) {
							case 0 :
								setST(ST_TASK);
								break;
							case 1 :
								saveRecord = 0;
								setST(ST_SAVE);
								break;
							case 2 :
								setST(ST_READ);
								break;
							case 3 :
								setST(ST_SETUP);
								break;
							case 4 :
								setST(ST_HELP);
								break;
							case 5 :
								setST(ST_BACKMENU);
								break;
						}
						break;
					case KEY_DOWN :
					case KEY_8 :
						index = index == 5 ? 0 : index + 1;
						break;
					case KEY_UP :
					case KEY_2 :
						index = index == 0 ? 5 : index - 1;
						break;
				}
				break;
			case ST_SETUP :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(lastStatus);
						break;
					case KEY_RIGHT :
					case KEY_6 :
						// Volume moves in steps of 20 between 0 and 100; 80 becomes 100, and 100
						// stays.
						SoundPlayerUtil.volume = (byte) (SoundPlayerUtil.volume == 100 ? 100 : SoundPlayerUtil.volume + 20);
						SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
						break;
					case KEY_LEFT :
					case KEY_4 :
						SoundPlayerUtil.volume = (byte) (SoundPlayerUtil.volume == 0 ? 0 : SoundPlayerUtil.volume - 20);
						SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
						break;
				}
				break;
			case ST_HELP :
			case ST_ABOUT :
				switch (keyCode) {
					case KEY_RS :
						setST(lastStatus);
						break;
					case KEY_RIGHT :
					case KEY_6 :
						if (index < pages - 1) {
							index++;
						}
						break;
					case KEY_LEFT :
					case KEY_4 :
						if (index > 0) {
							index--;
						}
						break;
				}
				break;
			case ST_PLAY :
				this.engine.ctrlPlay(keyCode);
				// The menu, gather, task and key-0 actions need script control on, the player on a
				// full tile, and sprite 0 idle (curStates -1); otherwise only ctrlPlay sees the
				// key.
				if (Script.isUserCtrl && GameEngine.sprite[GameEngine.spriteIndex].isFullTile
						&& GameEngine.sprite[0].curStates == -1) {
					switch (keyCode) {
						case KEY_LS :
							// setST runs before toStates is set; drawFree reads toStates only on
							// later frames.
							setST(ST_FREE);
							toStates = ST_MAINMENU;
							break;
						case KEY_OK :
						case KEY_5 : {
							byte id = GameEngine.map.checkRoleHitHerbs();
							if (id != -1) {
								// On map 5, herbs with ids below 8 stay locked until
								// scriptVar[203] is set.
								if (GameEngine.map.mapID == 5 && Script.scriptVar[203] == 0 && id < 8) {
									ToAside(new String[]{"\u4f60\u73b0\u5728\u8fd8\u4e0d\u80fd\u91c7\u96c6\uff01"});
									return;
								}
								GameEngine.map.gatherIndex = 0;
								Event.stopCurSprite();
								setST(ST_GATHER);
								GameEngine.sprite[GameEngine.spriteIndex].keyIsRelease = true;
							}
							break;
						}
						case KEY_STAR :
							setST(ST_FREE);
							toStates = ST_TASK;
							break;
						case 48 :
							// Key 0 toggles flying (goYujian or stopYujian) once scriptVar[33] is
							// 1. Outside map 32 it also needs PPData[7] to be 0, and it does
							// nothing while scriptVar[38] is set and scriptVar[44] is not 1.
							if (Script.scriptVar[33] == 1) {
								if (GameEngine.map.mapID != 32 && MyMessage.PPData[7] != 0) {
									setInfo(new String[]{"\u8bf7\u5148\u5728\u5546\u57ce\u8d2d\u4e70\u3010\u9a7e\u9a6d\u672f\u3011",
											"0\u53f7\u952e\u5f00\u542f/\u53d6\u6d88"});
									break;
								}
								if (Script.scriptVar[38] != 0 && Script.scriptVar[44] != 1) {
									break;
								}
								if (GameEngine.isYuJian) {
									GameEngine.stopYujian();
									GameEngine.isYuJian = false;
									break;
								}
								GameEngine.goYujian();
								GameEngine.isYuJian = true;
							}
							break;
					}
				}
				break;
			case ST_OVER :
				setST(ST_EXIT);
				break;
			case ST_PAUSE :
				switch (keyCode) {
					case KEY_RS :
						// Resumes by writing gameStatus directly, so index and the other cursors
						// keep their values.
						gameStatus = pauseSt;
						SoundPlayerUtil.playCurMusic();
						break;
				}
				break;
			case ST_TALK :
			case ST_BATTLETALK :
			case ST_BLACKTALK :
				switch (keyCode) {
					case KEY_OK :
					case KEY_5 :
						talkkeyPressed = true;
						break;
				}
				break;
			case ST_SAVE :
			case ST_READ :
				switch (keyCode) {
					case KEY_RS :
						if (!isSave) {
							setST(lastStatus);
						}
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// Saving starts by setting isSave. drawSave then calls writeDB once per
						// frame until it finishes, and the back and slot keys are ignored
						// meanwhile.
						if (gameStatus == ST_SAVE) {
							isSave = true;
							break;
						}
						if (gameStatus == ST_READ) {
							// A loaded game goes through ST_LOAD with isChangMap set, so the map
							// is rebuilt from the loaded data.
							if (readDB(saveRecord, true)) {
								GameEngine.isChangMap = true;
								setST(ST_LOAD);
							} else {
								setInfo(new String[]{"\u6ca1\u6709\u8bb0\u5f55"});
							}
						}
						break;
					case KEY_DOWN :
					case KEY_UP :
					case KEY_2 :
					case KEY_8 :
						if (!isSave) {
							saveRecord = (byte) (saveRecord == 0 ? 1 : 0);
						}
						break;
				}
				break;
			case ST_ISSOUND :
				switch (keyCode) {
					case KEY_RS :
						SoundPlayerUtil.setVolume(0);
						SoundPlayerUtil.volume = 0;
						SoundPlayerUtil.playmusic(1, -1);
						setST(ST_LOADOPEN);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						SoundPlayerUtil.playmusic(1, -1);
						setST(ST_LOADOPEN);
						break;
				}
				break;
			case ST_BATTLE :
				GameEngine.battle.ctrlBattle(keyCode);
				break;
			case ST_CHOOSE :
				switch (keyCode) {
					case KEY_RS :
						if (canUseRS) {
							setST(ST_PLAY);
							choice = -1;
						}
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						setST(ST_PLAY);
						break;
					case KEY_DOWN :
					case KEY_8 :
						choice = Math.min(choice + 1, option.length - 1);
						break;
					case KEY_UP :
					case KEY_2 :
						choice = Math.max(choice - 1, 0);
						break;
				}
				break;
			case ST_QUALITY :
				switch (keyCode) {
					case KEY_RS :
						setST(ST_MAINMENU);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						setST(ST_SKILL);
						break;
					case KEY_RIGHT :
					case KEY_6 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == GameEngine.roleTeam.length - 1
								? 0
								: GameEngine.roleIndex + 1);
						break;
					case KEY_LEFT :
					case KEY_4 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == 0
								? GameEngine.roleTeam.length - 1
								: GameEngine.roleIndex - 1);
						break;
				}
				break;
			case ST_ITEMTYPE :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						// The back key on the tab row returns to where the bag was opened from,
						// read from lastStatus.
						if (lastStatus == ST_BAG) {
							setST(GameEngine.isBattle ? ST_BATTLE : ST_MAINMENU);
							break;
						}
						if (lastStatus == ST_SAIL) {
							setST(ST_PLAY);
							break;
						}
						if (lastStatus == ST_EQUBUY) {
							setST(ST_PLAY);
							break;
						}
						if (lastStatus == ST_ITEMBUY) {
							setST(GameEngine.isBattle ? ST_BATTLE : ST_PLAY);
							break;
						}
						setST(ST_MAINMENU);
						break;
					case KEY_LS :
						setST(ST_BAG);
						break;
					case KEY_RIGHT :
					case KEY_6 :
						chooseIndex = (byte) (chooseIndex == 2 ? 0 : chooseIndex + 1);
						break;
					case KEY_LEFT :
					case KEY_4 :
						chooseIndex = (byte) (chooseIndex == 0 ? 2 : chooseIndex - 1);
						break;
					case KEY_DOWN :
					case KEY_8 :
						itemIndex = 0;
						setST(ST_BAG);
						break;
				}
				break;
			case ST_BAG :
			case ST_EQUBUY :
			case ST_ITEMBUY :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						if (gameStatus == ST_BAG) {
							setST(GameEngine.isBattle ? ST_BATTLE : ST_MAINMENU);
							break;
						}
						if (gameStatus == ST_SAIL) {
							setST(ST_PLAY);
							break;
						}
						if (gameStatus == ST_EQUBUY) {
							setST(ST_PLAY);
							break;
						}
						if (gameStatus == ST_ITEMBUY) {
							setST(GameEngine.isBattle ? ST_BATTLE : ST_PLAY);
						}
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						if (gameStatus == ST_BAG) {
							ismIndex = 0;
							ismIndexMax = 0;
							setST(ST_ITEMMENU);
							break;
						}
						if (gameStatus == ST_SAIL) {
							setST(ST_SAILSURE);
							yornIndex = 0;
							break;
						}
						if (gameStatus == ST_EQUBUY) {
							setST(ST_EQUBUYSURE);
							break;
						}
						if (gameStatus == ST_ITEMBUY) {
							buyNum = 1;
							setST(ST_ITEMBUYSURE);
						}
						break;
					case KEY_RIGHT :
					case KEY_6 :
						// The cursor stays within 0..bagMax-1, and pageIndex resets on every move
						// so a new item's info starts at its first page. Up from the top row goes
						// back to the tab row.
						itemIndex = (byte) (itemIndex + 1 < GameEngine.bagMax ? itemIndex + 1 : itemIndex);
						pageIndex = 0;
						break;
					case KEY_LEFT :
					case KEY_4 :
						itemIndex = (byte) (itemIndex - 1 >= 0 ? itemIndex - 1 : itemIndex);
						pageIndex = 0;
						break;
					case KEY_DOWN :
					case KEY_8 :
						itemIndex = (byte) (itemIndex + bagM < GameEngine.bagMax ? itemIndex + bagM : itemIndex);
						pageIndex = 0;
						break;
					case KEY_UP :
					case KEY_2 :
						if (itemIndex - bagM < 0) {
							setST(ST_ITEMTYPE);
						}
						itemIndex = (byte) (itemIndex - bagM >= 0 ? itemIndex - bagM : itemIndex);
						pageIndex = 0;
						break;
					case KEY_0 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case ST_ITEMMENU :
				switch (keyCode) {
					case KEY_RS :
						setST(lastStatus);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// Entry 0 returns. Entry 1 is sell when the menu has two entries and use
						// otherwise. Entry 2 is sell, and entry 3 (skill books only) shows the
						// book.
						switch (ismIndex) {
							case 0 :
								setST(lastStatus);
								break;
							case 1 :
								if (ismIndexMax == 1) {
									setST(ST_SAIL);
									yornIndex = 0;
									break;
								}
								setUseItem();
								break;
							case 2 :
								setST(ST_SAIL);
								yornIndex = 0;
								break;
							case 3 :
								setST(ST_SKILLINFO);
								break;
						}
						break;
					case KEY_DOWN :
					case KEY_8 :
						ismIndex = (byte) (ismIndex == ismIndexMax ? 0 : ismIndex + 1);
						break;
					case KEY_UP :
					case KEY_2 :
						ismIndex = (byte) (ismIndex == 0 ? ismIndexMax : ismIndex - 1);
						break;
				}
				break;
			case ST_ITEMLOST :
				switch (keyCode) {
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						switch (yornIndex) {
							case -7 :
								setST(ST_BAG);
								break;
							case 0 :
								setST(ST_BAG);
								break;
							case 1 :
								switch (chooseIndex) {
									case 0 :
										removeItem(GameEngine.equBagData);
										break;
									case 1 :
										removeItem(GameEngine.tonicBagData);
										break;
									case 2 :
										removeItem(GameEngine.matBagData);
										break;
								}
								break;
						}
						yornIndex = 0;
						break;
					case KEY_RIGHT :
					case KEY_6 :
						yornIndex = 1;
						break;
					case KEY_LEFT :
					case KEY_4 :
						yornIndex = 0;
						break;
				}
				break;
			case ST_USEITEM :
			case ST_USESKILL :
				switch (keyCode) {
					case KEY_RS :
						if (gameStatus == ST_USEITEM) {
							setST(ST_BAG);
							break;
						}
						if (gameStatus == ST_USESKILL) {
							setST(ST_SKILL);
						}
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// A consumable is refused when checkCanAdd finds the target already full.
						// Otherwise isPress lets drawUseItemToRole apply it on the next frame.
						if (gameStatus == ST_USEITEM) {
							if (!checkCanAdd(GameEngine.item[GameEngine.tonicBagData[itemIndex][2]],
									GameEngine.role[GameEngine.roleTeam[selectRoleIndex]])) {
								setInfo(new String[]{"\u8be5\u4eba\u7269\u72b6\u6001\u5df2\u6ee1"});
								break;
							}
							isPress = true;
							break;
						}
						if (gameStatus == ST_USESKILL) {
							// For a skill, isPress is true only when the caster can use it now.
							isPress = this.engine.canUseSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]],
									GameEngine.sk[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData[skillIndex]],
									false);
						}
						break;
					case KEY_DOWN :
					case KEY_8 :
						selectRoleIndex = (byte) (selectRoleIndex == GameEngine.roleTeam.length - 1
								? 0
								: selectRoleIndex + 1);
						break;
					case KEY_UP :
					case KEY_2 :
						selectRoleIndex = (byte) (selectRoleIndex == 0
								? GameEngine.roleTeam.length - 1
								: selectRoleIndex - 1);
						break;
				}
				break;
			case ST_SKILL :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_QUALITY);
						skillIndex = 0;
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						if (GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData != null) {
							if (canPress) {
								setST(ST_USESKILL);
								selectRoleIndex = 0;
							}
							// skillIndex -1 is the upgrade-all entry. It opens ST_SKILLUP only
							// while some skill is below its final level and scriptVar[127] is 1.
							if (skillIndex == -1) {
								if (!checkSkillUp()) {
									if (Script.scriptVar[127] == 1) {
										setST(ST_SKILLUP);
									} else {
										setInfo(new String[]{"\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f\uff01"});
									}
								} else {
									setInfo(new String[]{"\u6280\u80fd\u5df2\u6ee1\u7ea7"});
								}
							}
						}
						break;
					case KEY_DOWN :
					case KEY_8 :
						// The skill cursor ranges from -1 to totalSkill - 1 without wrapping.
						skillIndex = (byte) (skillIndex == totalSkill - 1 ? totalSkill - 1 : skillIndex + 1);
						break;
					case KEY_UP :
					case KEY_2 :
						skillIndex = (byte) (skillIndex == -1 ? -1 : skillIndex - 1);
						break;
					case KEY_0 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case ST_EQU_SELEQU :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_MAINMENU);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						ismIndexMax = 2;
						setST(ST_EQU_SELMENU);
						break;
					case KEY_RIGHT :
					case KEY_6 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == GameEngine.roleTeam.length - 1
								? 0
								: GameEngine.roleIndex + 1);
						break;
					case KEY_LEFT :
					case KEY_4 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == 0
								? GameEngine.roleTeam.length - 1
								: GameEngine.roleIndex - 1);
						break;
					case KEY_DOWN :
					case KEY_8 :
						// The slot cursor cycles over the five slots, 0 to 4.
						roleEquIndex = (byte) (roleEquIndex == 4 ? 0 : roleEquIndex + 1);
						break;
					case KEY_UP :
					case KEY_2 :
						roleEquIndex = (byte) (roleEquIndex == 0 ? 4 : roleEquIndex - 1);
						break;
					case KEY_0 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case ST_MAINMENU :
				switch (keyCode) {
					case KEY_RS :
						setST(ST_FREE);
						toStates = ST_PLAY;
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						switch (mainMenuIndex) {
							case 0 :
								setST(ST_QUALITY);
								break;
							case 1 :
								setST(ST_EQU_SELEQU);
								equipIndex = 0;
								break;
							case 2 :
								setST(ST_ITEMTYPE);
								break;
							case 3 :
								if (Script.scriptVar[205] == 1) {
									setST(ST_LH_SELTYPE);
									break;
								}
								setInfo(new String[]{"\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f"});
								break;
							case 4 :
								if (Script.scriptVar[206] == 1) {
									setST(ST_FY_MAIN);
									fyMainIndex = -1;
									break;
								}
								setInfo(new String[]{"\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f"});
								break;
							case 5 :
								setST(ST_MIDMENU);
								break;
						}
						break;
					case KEY_RIGHT :
					case KEY_6 :
						mainMenuIndex = (byte) (mainMenuIndex == 5 ? 0 : mainMenuIndex + 1);
						break;
					case KEY_LEFT :
					case KEY_4 :
						mainMenuIndex = (byte) (mainMenuIndex == 0 ? 5 : mainMenuIndex - 1);
						break;
				}
				break;
			case ST_SAIL :
				switch (keyCode) {
					case KEY_RS :
						yornIndex = 0;
						setST(ST_BAG);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						switch (yornIndex) {
							case 0 :
								// Yes on the sell prompt sets isPress, which drawSail acts on in
								// the next frame; No returns to the bag.
								isPress = true;
								break;
							case 1 :
								setST(ST_BAG);
								break;
						}
						yornIndex = 0;
						break;
					case KEY_RIGHT :
					case KEY_6 :
						yornIndex = 1;
						break;
					case KEY_LEFT :
					case KEY_4 :
						yornIndex = 0;
						break;
				}
				break;
			case ST_SAILSURE :
			case ST_EQUBUYSURE :
			case ST_ITEMBUYSURE :
				switch (keyCode) {
					case KEY_RS :
						yornIndex = 0;
						setST(lastStatus);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						switch (yornIndex) {
							case 0 :
								isPress = true;
								break;
							case 1 :
								setST(lastStatus);
								break;
						}
						yornIndex = 0;
						break;
					case KEY_RIGHT :
					case KEY_6 :
						yornIndex = 1;
						break;
					case KEY_LEFT :
					case KEY_4 :
						yornIndex = 0;
						break;
					case KEY_DOWN :
					case KEY_8 :
						if (gameStatus == ST_ITEMBUYSURE) {
							// The quantity wraps within 1..9: down from 1 gives 9, and up from 9
							// gives 1.
							buyNum = (byte) (buyNum == 1 ? 9 : buyNum - 1);
						}
						break;
					case KEY_UP :
					case KEY_2 :
						if (gameStatus == ST_ITEMBUYSURE) {
							buyNum = (byte) (buyNum == 9 ? 1 : buyNum + 1);
						}
						break;
				}
				break;
			case ST_ASIDE :
				// In ST_ASIDE, drawInfo holds the panel at step 4. A key moves it to step 10, so
				// it slides out and ends the state.
				if (infoTime == 4) {
					infoTime = 10;
				}
				break;
			case ST_FUHUO :
				switch (keyCode) {
					case KEY_RS :
						setST(ST_PASS_EFFECT);
						break;
					case KEY_LS :
						// Revival costs 12000. The party is restored to full with status 0, and
						// every enemy still alive loses half its maximum HP but keeps at least 1:
						// 300 of max 400 becomes 100, and 150 of 400 becomes 1.
						if (GameEngine.money >= 12000) {
							setInfo(new String[]{"\u6d88\u801712000\u91d1\u5e01\u590d\u6d3b",
									"\u8bf7\u5c3d\u5feb\u4fdd\u5b58\u6e38\u620f\uff01"});
							GameEngine.money -= 12000;
							// revive the party fully
							for (int i = 0; i < GameEngine.battle.fr.length; i++) {
								GameEngine.battle.fr[i].hp = GameEngine.battle.fr[i].hp_max;
								GameEngine.battle.fr[i].mp = GameEngine.battle.fr[i].mp_max;
								GameEngine.battle.fr[i].setStatus((byte) 0);
							}
							// enemies still alive lose half of their max hp, but keep at least 1
							for (int i = 0; i < GameEngine.battle.fl.length; i++) {
								if (GameEngine.battle.fl[i].hp > 0) {
									GameEngine.battle.fl[i].hp = GameEngine.battle.fl[i].hp - GameEngine.battle.fl[i].hp_max / 2;
									if (GameEngine.battle.fl[i].hp <= 0) {
										GameEngine.battle.fl[i].hp = 1;
									}
								}
							}
							setST(ST_BATTLE);
							break;
						}
						setInfo(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
						break;
				}
				break;
			case ST_LH_SELTYPE :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_MAINMENU);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// The recipe list opens only when the chosen kind has recipes.
						if (formulaTypeIndex == 0 && GameEngine.formula1 != null
								|| formulaTypeIndex == 1 && GameEngine.formula2 != null) {
							setST(ST_LH_SELLIST);
							formulaListIndex = 0;
						}
						break;
					case KEY_RIGHT :
					case KEY_6 :
						formulaTypeIndex = formulaTypeIndex == 1 ? 0 : 1;
						break;
					case KEY_LEFT :
					case KEY_4 :
						formulaTypeIndex = formulaTypeIndex == 0 ? 1 : 0;
						break;
				}
				break;
			case ST_FY_MAIN :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_MAINMENU);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						getFYequipData();
						if (tempData != null) {
							setST(ST_FY_SELEQU);
							equipIndex = 0;
							break;
						}
						setInfo(new String[]{"\u6ca1\u6709\u5408\u9002\u7684\u88c5\u5907\uff01"});
						break;
				}
				break;
			case ST_EQU_SELMENU :
				switch (keyCode) {
					case KEY_RS :
						setST(ST_EQU_SELEQU);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						switch (ismIndex) {
							case 0 :
								createEquipmentData(getReplaceEquipmentType());
								equipIndex = 0;
								setST(ST_EQU_BAG);
								break;
							case 1 :
								removeEquip(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
								break;
							case 2 :
								setST(ST_EQU_SELEQU);
								break;
						}
						break;
					case KEY_DOWN :
					case KEY_8 :
						ismIndex = (byte) (ismIndex == ismIndexMax ? 0 : ismIndex + 1);
						break;
					case KEY_UP :
					case KEY_2 :
						ismIndex = (byte) (ismIndex == 0 ? ismIndexMax : ismIndex - 1);
						break;
				}
				break;
			case ST_EQU_BAG :
				switch (keyCode) {
					case KEY_RS :
						setST(ST_EQU_SELEQU);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						equipmentNow(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
						setST(ST_EQU_SELEQU);
						break;
					case KEY_RIGHT :
					case KEY_6 :
						if (tempData != null) {
							equipIndex = (byte) (equipIndex == tempData.length - 1 ? tempData.length - 1
									: equipIndex + 1);
						}
						break;
					case KEY_LEFT :
					case KEY_4 :
						if (tempData != null) {
							equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
						}
						break;
					case KEY_DOWN :
					case KEY_8 :
						if (tempData != null) {
							equipIndex = (byte) (equipIndex + bm < tempData.length ? equipIndex + bm : equipIndex);
						}
						break;
					case KEY_UP :
					case KEY_2 :
						if (tempData != null) {
							equipIndex = (byte) (equipIndex / bm > 0 ? equipIndex - bm : equipIndex);
						}
						break;
					case KEY_0 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case ST_LH_SELLIST :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_LH_SELTYPE);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						if (GameEngine.getLHNum(formulaTypeIndex == 0
								? GameEngine.formula1[formulaListIndex]
								: GameEngine.formula2[formulaListIndex]) > 0) {
							// The quantity starts at the most that can be made (getLHNum) and
							// wraps between 1 and that maximum.
							selectNumIndex = GameEngine.getLHNum(formulaTypeIndex == 0
									? GameEngine.formula1[formulaListIndex]
									: GameEngine.formula2[formulaListIndex]);
							lhNumMax = selectNumIndex;
							setST(ST_LH_SELNUM);
							break;
						}
						setInfo(new String[]{"\u6750\u6599\u4e0d\u8db3"});
						break;
					case KEY_DOWN :
					case KEY_8 :
						if (formulaTypeIndex == 0 && GameEngine.formula1 != null) {
							formulaListIndex = formulaListIndex == GameEngine.formula1.length - 1
									? GameEngine.formula1.length - 1
									: formulaListIndex + 1;
						}
						if (formulaTypeIndex == 1 && GameEngine.formula2 != null) {
							formulaListIndex = formulaListIndex == GameEngine.formula2.length - 1
									? GameEngine.formula2.length - 1
									: formulaListIndex + 1;
						}
						break;
					case KEY_UP :
					case KEY_2 :
						formulaListIndex = formulaListIndex == 0 ? 0 : formulaListIndex - 1;
						break;
					case KEY_0 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case ST_LH_SELNUM :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_LH_SELLIST);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						lh();
						break;
					case KEY_RIGHT :
					case KEY_6 :
						selectNumIndex = (byte) (selectNumIndex == lhNumMax ? 1 : selectNumIndex + 1);
						break;
					case KEY_LEFT :
					case KEY_4 :
						selectNumIndex = (byte) (selectNumIndex == 1 ? lhNumMax : selectNumIndex - 1);
						break;
				}
				break;
			case ST_FY_SELEQU :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_FY_MAIN);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// tempIndex turns the cursor position into the equBagData row of the
						// chosen piece.
						fyMainIndex = tempIndex[equipIndex];
						setST(ST_FY_SELHOLE);
						holeIndex = 0;
						break;
					case KEY_RIGHT :
					case KEY_6 :
						equipIndex = (byte) (equipIndex == tempData.length - 1 ? tempData.length - 1
								: equipIndex + 1);
						break;
					case KEY_LEFT :
					case KEY_4 :
						equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
						break;
					case KEY_0 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case ST_FY_SELHOLE :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_FY_MAIN);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						getFYitemData();
						if (tempData != null) {
							setST(ST_FY_SELITEM);
							equipIndex = 0;
							break;
						}
						setInfo(new String[]{"\u6ca1\u6709\u9644\u5370\u9053\u5177\uff01"});
						break;
					case KEY_RIGHT :
					case KEY_6 :
						// Holes are pairs at 6 + 2h (gem id) and 7 + 2h (count), with h from 0 to
						// 2. The cursor moves right only onto a hole that exists, that is, one
						// whose id byte is not -1.
						if (holeIndex < 2 && GameEngine.equBagData[fyMainIndex][(holeIndex + 1) * 2 + 6] != -1) {
							holeIndex++;
						}
						break;
					case KEY_LEFT :
					case KEY_4 :
						holeIndex = (byte) (holeIndex == 0 ? 0 : holeIndex - 1);
						break;
				}
				break;
			case ST_FY_SELITEM :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_FY_SELHOLE);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						setST(ST_FY_SURE);
						break;
					case KEY_RIGHT :
					case KEY_6 :
						equipIndex = (byte) (equipIndex == tempData.length - 1 ? tempData.length - 1
								: equipIndex + 1);
						break;
					case KEY_LEFT :
					case KEY_4 :
						equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
						break;
					case KEY_0 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case ST_FY_SURE :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_FY_SELITEM);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						fy();
						break;
				}
				break;
			case ST_REWARDS :
				switch (keyCode) {
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// Stopping is allowed once the wheel has moved 16 cells. The wheel then
						// runs a further random number of cells from nextInt(5, 30) before slowing
						// down.
						if (!isRewardsStop && this.rewIndex - rewIndex_start > 15) {
							isRewardsStop = true;
							rewIndex_rnd = this.rewIndex + GameEngine.nextInt(5, 30);
						}
						break;
				}
				break;
			case ST_SKILLINFO :
				switch (keyCode) {
					case KEY_BACK :
					case KEY_RS :
						setST(ST_BAG);
						break;
				}
				break;
			case ST_SKILLUP :
				switch (keyCode) {
					case KEY_RS :
						setST(ST_SKILL);
						break;
					case KEY_LS :
						// The upgrade costs 20000; with less money the key does nothing.
						if (GameEngine.money >= 20000) {
							GameEngine.money -= 20000;
							SkillUp();
							setST(ST_SKILL);
							setInfo(new String[]{"\u5f53\u524d\u89d2\u8272\u6240\u6709\u6280\u80fd",
									"\u5df2\u5347\u81f3\u6ee1\u7ea7!"});
						}
						break;
				}
				break;
			case ST_TASK :
				switch (keyCode) {
					case KEY_RS :
						// The back key first closes an open task detail, then leaves; coming from
						// ST_FREE it returns to play.
						if (isPress) {
							isPress = false;
							break;
						}
						if (lastStatus == ST_FREE) {
							setST(ST_PLAY);
							break;
						}
						setST(lastStatus);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						// Confirm opens the detail of a side task that has been accepted
						// (checkEvent not 0); on the side-task page an unaccepted task shows a
						// message instead. taskIndex cycles over the 17 side tasks, 0 to 16.
						if (checkEvent(taskIndex) != 0) {
							isPress = true;
							break;
						}
						if (pageIndex == 1) {
							setInfo(new String[]{"\u8be5\u4efb\u52a1\u6682\u672a\u63a5\u53d7"});
						}
						break;
					case KEY_RIGHT :
					case KEY_6 :
						if (!isPress) {
							pageIndex = pageIndex == 0 ? 1 : 0;
						}
						break;
					case KEY_LEFT :
					case KEY_4 :
						if (!isPress) {
							pageIndex = pageIndex == 0 ? 1 : 0;
						}
						break;
					case KEY_DOWN :
					case KEY_8 :
						if (!isPress) {
							taskIndex = taskIndex == 16 ? 0 : (byte) (taskIndex + 1);
						}
						break;
					case KEY_UP :
					case KEY_2 :
						if (!isPress) {
							taskIndex = taskIndex == 0 ? 16 : (byte) (taskIndex - 1);
						}
						break;
				}
				break;
			case 99 :
				switch (keyCode) {
					case -7 :
						if (GameEngine.isBattle) {
							setST((byte) 19);
							break;
						}
						setST((byte) 7);
						break;
					case -6 :
					case -5 :
					case 53 :
						// Level buying is checked per party member. A member whose level plus 5
						// exceeds LEVELMAX while PPData[1] is not 0 leads to code 1. Otherwise
						// code 6 is used, unless LVup reports the whole party at level 60, in
						// which case a message is shown.
						if (buyMotion[index] == 6) {
							for (int i = 0; i < GameEngine.roleTeam.length; i++) {
								if (GameEngine.role[GameEngine.roleTeam[i]].level + 5 > Fighter.LEVELMAX
										&& MyMessage.PPData[1] != 0) {
									MyMessage.setChargeIndex(1);
								} else if (!LVup()) {
									MyMessage.setChargeIndex(6);
								} else {
									setInfo(new String[]{"\u5168\u5458\u7b49\u7ea7\u5df2\u6ee1"});
								}
							}
							break;
						}
						MyMessage.setChargeIndex(buyMotion[index]);
						break;
					case -2 :
					case 56 :
						index = index == chargeMax - 1 ? 0 : index + 1;
						break;
					case -1 :
					case 50 :
						index = index == 0 ? chargeMax - 1 : index - 1;
						break;
				}
				break;
			case 100 :
				mm.ctrlPP(keyCode);
				break;
			case 115 :
				switch (keyCode) {
					case -7 :
						setST(ST_MENU);
						break;
					case -6 :
						GameMIDlet.instance.download(index);
						break;
					case -4 :
					case 54 :
						moreTimeIndex = 0;
						// Changing the shown entry also restarts the auto-advance timer of
						// drawMoreGame.
						index = index == gamename.length - 1 ? 0 : index + 1;
						break;
					case -3 :
					case 52 :
						moreTimeIndex = 0;
						index = index == 0 ? gamename.length - 1 : index - 1;
						break;
				}
				break;
			case ST_BACKMENU :
				switch (keyCode) {
					case KEY_RS :
						setST(lastStatus);
						break;
					case KEY_LS :
					case KEY_OK :
					case KEY_5 :
						setST(ST_EXIT);
						break;
				}
				break;
		}
	}



    /**
     * Clears every held-key flag on release. Only the play state forwards the release to the
     * engine.
     */
    public void keyReleased(int keyCode) {
        //释放按键时刻状态改变
        keyPressed = keyPressUp =
                keyPressDown = keyPressL =
                keyPressR = confirmKey = false;
        switch (gameStatus) {
            case ST_PLAY:
                //控制游戏
                engine.ctrlReleased(keyCode);
                break;
        }

    }

    //返回主界面
    private void drawExit(int x, int y) {
        CleanScreen(0x000000, 1);
        final short sx = 50, sy = 148;

        drawBar((short) 264, bar1Data, x + sx, y + sy, 140, 24, 0xe5d56f, 1, false);
        Tools.addObject(Tools.OBJ_STRING, "正在返回主界面", x + sx + 70, y + sy + 12,
                Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 2);

        if (index == 1) {

            if (GameMap.isMoto) {
                engine.free();
            } else {
                Tools.removeAllGroupImage(new int[]{});
            }

        }

        index++;
        if (index > 10) {
            setST(ST_MENU);
        }
    }

    /**
     * 设定提示信息
     *
     * @param str
     */
    public static void setInfo(String[] str) {
        infoTime = 0;
        strInfo = str;
        isInfo = true;
    }

    /**
     * 设定提示信息，然后进入浮现状态
     *
     * @param str
     */
    public static void ToAside(String[] str) {
        infoTime = 0;
        strInfo = str;
        setST(ST_ASIDE);
    }

    /**
     * 绘制提示信息
     */
    public void drawInfo() {
        if (strInfo == null) {
            return;
        }
        final int len = strInfo.length;
        final int h = 4 + 20 * len;
        final int[] addX = {120, 60, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, -30, -60, -120, -240};

        drawBar((short) 264, bar1Data, GameMap.setOffX + addX[Math.min(infoTime, 15)], GameMap.setOffY + 160 - h / 2, 240, h, 0xe5d56f, 9999, false);
        for (int i = 0; i < len; i++) {
            Tools.addObject(Tools.OBJ_STRING, strInfo[i], GameMap.setOffX + 120 + addX[Math.min(infoTime, 15)], GameMap.setOffY + 160 - h / 2 + 12 + i * 20, Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 9999);
        }
        if (gameStatus == ST_ASIDE) {
            if (infoTime < 4 || infoTime > 4) {
                infoTime++;
            }
        } else {
            infoTime++;
        }
        if (infoTime >= infoLastTime) {
            infoTime = 0;
            isInfo = false;
            if (gameStatus == ST_ASIDE) {
                //进入战斗 则回到战斗框，否则回到游戏地图
                setST((GameEngine.isBattle) ? ST_BATTLE : ST_PLAY);
            }
        }
    }

    /**
     * Sorts the queue by level, draws it in that order and empties it; drawMax keeps the count for
     * the frame just drawn.
     */
    private void drawAll(Graphics g) {
        sort();
        drawMax = Tools.max_obj;
        for (int i = 0; i < Tools.max_obj; i++) {
            Tools.drawMe(g, Tools.drawObj[i]);
        }
        Tools.max_obj = 0;
    }

    /**
     * Insertion sort of the drawObj indices by drawLevel. Only a strictly lower level moves an
     * entry forward, so entries with equal levels keep the order in which they were queued, and
     * lower levels are drawn first, underneath.
     */
    private void sort() {
        for (int i = 1, temp, j; i < Tools.max_obj; i++) {
            if (Tools.drawLevel[Tools.drawObj[i]] < Tools.drawLevel[Tools.drawObj[i - 1]]) {
                temp = Tools.drawObj[i];
                j = i - 1;
                do {
                    Tools.drawObj[j + 1] = Tools.drawObj[j];
                } while (--j >= 0 && (Tools.drawLevel[temp] < Tools.drawLevel[Tools.drawObj[j]]));
                Tools.drawObj[j + 1] = temp;
            }

        }
    }

    public void showNotify() {

        // Coming back from the background, the current state is kept in pauseSt and the game is
        // put in pause (9). States of 0 or below, 9 and 100 are left as they are.
        if (gameStatus > 0 && gameStatus != ST_PAUSE && gameStatus != 100) {
            pauseSt = gameStatus;
            gameStatus = ST_PAUSE;
        }
        if (gameStatus == 100) {
            soundPlayer.playCurMusic();
        }
        repaint();
    }

    /**
     * Pauses the current music when the canvas is hidden.
     */
    public void hideNotify() {
        soundPlayer.pauseCurMusic();
        repaint();
    }

    int charIndex = 0;

    /**
     * Marquee that keeps its position in the instance's charIndex.
     */
    void drawPropShow(int x, int y, int length, int time, String str) {
        charIndex = drawPropShow(x, y, length, time, str, charIndex);
    }

    /**
     * Shows a window of length characters of str, 18 px apart, that moves one character every time
     * frames, and returns the new position. With "ABCDE", length 3 and Index 4, characters 1 to 3
     * are drawn in slots 0 to 2. The position wraps to 0 after strlenth + length, so the text runs
     * fully out before it restarts. time must not be 0.
     */
    static int drawPropShow(int x, int y, int length, int time, String str, int Index) {
        final int strlenth = str.length();
        if (Index >= strlenth + length) {
            Index = 0;
        }
        char[] strChar = new char[strlenth];

        strChar = str.toCharArray();

        for (int i = Index - length; i < Index; i++) {
            if (i < 0 || i >= strlenth) {
                continue;
            }

            Tools.addObject(Tools.OBJ_STRING, new String(new char[]{strChar[i]}), x + (i - Index + length) * 18, y + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0XFFFFFF, 9550);
        }

        if (gameTime % time == 0) {
            Index++;
            if (Index >= strlenth + length) {
                Index = 0;
            }
        }
        return Index;
    }

    /**
     * 画按钮
     *
     * @param img       图片索引
     * @param imgData   按钮数据
     * @param x         x
     * @param y         y
     * @param w         w
     * @param h         h
     * @param color     color
     * @param drawLevel drawLevel
     * @param isCorner  isCorner
     */
    public void drawBar(short img, byte[][] imgData, int x, int y, int w, int h, int color, int drawLevel, boolean isCorner) {
        Tools.addObject(Tools.OBJ_RECT, x + 3, y + 3, w - 6, h - 6,
                true, 20, 0x270a00, drawLevel);
        byte lenw = (byte) (w / imgData[0][2] - 2), lenh = (byte) (h / imgData[0][3] - 2);
        if (w % imgData[0][2] != 0) {
            lenw++;
        }
        if (h % imgData[0][3] != 0) {
            lenh++;
        }
        for (int i = 0; i < lenw; i++) {
            Tools.addObject(img, x + imgData[0][2] + i * imgData[0][2], y, imgData[2], 20, (byte) 0, drawLevel);
            Tools.addObject(img, x + imgData[0][2] + i * imgData[0][2], y + h - imgData[0][3],
                    imgData[2], 20, (byte) 2, drawLevel);
        }
        for (int i = 0; i < lenh; i++) {
            Tools.addObject(img, x, y + imgData[0][3] + i * imgData[0][3], imgData[1], 20, (byte) 0, drawLevel);
            Tools.addObject(img, x + w - imgData[0][2], y + imgData[0][3] + i * imgData[0][3],
                    imgData[1], 20, (byte) 1, drawLevel);
        }
        Tools.addObject(img, x, y, imgData[0], 20, (byte) 0, drawLevel);
        Tools.addObject(img, x + w - imgData[0][2], y, imgData[0], 20, (byte) 1, drawLevel);
        Tools.addObject(img, x, y + h - imgData[0][3], imgData[0], 20, (byte) 2, drawLevel);
        Tools.addObject(img, x + w - imgData[0][2], y + h - imgData[0][3],
                imgData[0], 20, (byte) 3, drawLevel);
    }

    //炼化相关
    void drawMenu_LH(int x, int y, int drawLevel) {
        CleanScreen(0x000000, drawLevel);
        drawTitleMenu(x, y, drawLevel);
        Tools.addObject(172, x, y + 21, 20, (byte) 0, drawLevel);
        drawKeyStr(2, 1, true);
    }

    /**
     * Kind selection. The cursor sits on the kind tab (42 px apart) and the recipes of that kind
     * are listed.
     */
    void drawLH_selectType(int x, int y, int drawLevel) {
        drawMenu_LH(x + this.sx, y + this.sy, drawLevel);
        drawFireSelection(x + this.sx + 105 + formulaTypeIndex * 42, y + this.sy + 38, 1, drawLevel);
        //绘制配方列表
        drawFormulaList(x + this.sx + 7, y + this.sy + 43, (formulaTypeIndex == 0) ? GameEngine.formula1 : GameEngine.formula2, drawLevel);
    }

    /**
     * 配方左侧列表界面
     */
    void drawLH_selectList(int x, int y, int drawLevel) {
        drawMenu_LH(x + sx, y + sy, drawLevel);
        drawFireSelection(x + sx + 105 + formulaTypeIndex * 42, y + sy + 38, 1, drawLevel);
        //绘制配方列表
        drawFormulaList(x + sx + 7, y + sy + 43, (formulaTypeIndex == 0) ? GameEngine.formula1 : GameEngine.formula2, drawLevel);
        //绘制配方原料
        if ((formulaTypeIndex == 0 && GameEngine.formula1 != null)
                || (formulaTypeIndex == 1 && GameEngine.formula2 != null)) {
            drawRawList(x + sx + 82, y + sy + 72, ((formulaTypeIndex == 0) ? GameEngine.formula1[formulaListIndex] : GameEngine.formula2[formulaListIndex]), drawLevel);
            //绘制列表选择框
            drawFireSelection(x + sx + 42, y + sy + 43 + (formulaListIndex) % 4 * 25, 1, drawLevel);
            //绘制配方说明
            drawFormulaInfo(x + sx + 9, y + sy + 152, (formulaTypeIndex == 0) ? GameEngine.formula1[formulaListIndex]
                    : GameEngine.formula2[formulaListIndex], drawLevel);
            //绘制右方滚动条
            drawHuaBar(x + sx + 71, y + sy + 32, formulaListIndex, (formulaTypeIndex == 0) ? GameEngine.formula1.length
                    : GameEngine.formula2.length, 97, drawLevel);
        }
    }

    /**
     * 炼化选择数量界面
     */
    void drawLH_selectNum(int x, int y, int drawLevel) {

        int dx = 56, dy = 128;
        drawBar((short) 264, bar1Data, GameMap.setOffX + dx, GameMap.setOffY + dy, 128, 64, 0xe5d56f, drawLevel, false);
        Tools.addObject(Tools.OBJ_STRING, "请选择数量", x + dx + 64, y + dy + 14, 33, 0xFFFFFF, drawLevel);
        Tools.drawnum(selectNumIndex, 192, 0, x + dx + (selectNumIndex > 9 ? (66) : 60), y + dy + 40, 13, 14, 1, 1, drawLevel);
        Tools.addObject(263, x + dx + 2, y + dy + 62, 0, 0, 41, 19, 36, (byte) 0, drawLevel);
        Tools.addObject(263, x + dx + 85, y + dy + 62, 0, 19, 41, 19, 36, (byte) 0, drawLevel);
        drawMenuArrow(x + dx + 64 - 30, y + dy + 33, 3, drawLevel);
        drawMenuArrow(x + dx + 64 + 30, y + dy + 33, 1, drawLevel);
    }

    /**
     * Crafts selectNumIndex pieces of the chosen recipe. rawData is read in pairs (material id,
     * count per piece), and id 99 instead costs 300 money per piece: {3, 2, 99, 0} with 4 pieces
     * removes 8 of material 3 and costs 1200. A tool item (useItemIndex other than 99) is consumed
     * at useItemNum per piece, and the product is added to the consumables bag.
     */
    void lh() {

        Formula f = GameEngine.formula[(this.formulaTypeIndex == 0) ? GameEngine.formula1[formulaListIndex]
                : GameEngine.formula2[formulaListIndex]];
        for (int i = 0; i < f.rawData.length; i += 2) {
            if (f.rawData[i] == 99) {
                //炼化钱物也是99
                GameEngine.money -= 300 * selectNumIndex;
            } else {
                int matIndex = GameEngine.getSameType(GameEngine.matBagData, f.rawData[i]);
                engine.removeItem(GameEngine.matBagData, matIndex, f.rawData[i + 1] * selectNumIndex, (byte) 0, false);
            }
        }
        if (f.useItemIndex != 99) {
            //消耗道具
            int tonicIndex = GameEngine.getSameType(GameEngine.tonicBagData, f.useItemIndex);
            engine.removeItem(GameEngine.tonicBagData, tonicIndex, f.useItemNum * selectNumIndex, (byte) 0, false);
        }
        GameEngine.addItem(new byte[]{selectNumIndex, 1, f.newItemIndex}, GameEngine.tonicBagData);
        setInfo(new String[]{
                new StringBuffer().append("得到")
                        .append(GameEngine.item[f.newItemIndex].name)
                        .append("X").append(selectNumIndex).toString()});
        setST(ST_LH_SELLIST);
    }

    /**
     * Description made of the recipe name and the product's info, in 8-character lines, two per
     * page.
     */
    void drawFormulaInfo(int x, int y, byte type, int drawLevel) {
        rowNumber = 2;
        String[] info = changeString(new String(
                new StringBuffer().append("配制")
                        .append(GameEngine.formula[type].name)
                        .append(",")
                        .append(GameEngine.item[GameEngine.formula[type].newItemIndex].info)
                        .toString()), 8);
        pages = (info.length - 1) / rowNumber + 1;

        if (pageIndex >= pages || pageIndex < 0) {
            pageIndex = (byte) ((pageIndex + pages) % pages);
        }
        int start = pageIndex * rowNumber;
        for (int i = 0; i < rowNumber && start + i < info.length; i++) {
            Tools.addObject(Tools.OBJ_STRING, info[start + i], x, y + strHeight / 2 + i * 20, 36, 0xFFFFFF, drawLevel);
        }
        if (pages > 1) {
            //绘制翻页键
            drawNumButton(1, x + 150, y + 30, drawLevel);
        }
    }

    /**
     * drawFormulaList 绘制配方列表
     *
     * @param x         int
     * @param y         int
     * @param data      byte
     * @param drawLevel int
     */
    void drawFormulaList(int x, int y, byte[] data, int drawLevel) {
        if (data == null) {
            return;
        }
        final int row = 4;
        for (int i = formulaListIndex / row * row; i < Math.min(data.length, formulaListIndex / row * row + row); i++) {
            Tools.addObject(Tools.OBJ_STRING, GameEngine.formula[data[i]].name, x, y + strHeight / 2 + (i - formulaListIndex / row * row) * 25, 36, 0xFFFFFF, drawLevel);
        }

    }

    /**
     * Material lines from engine.getRawListInfo, coloured by rawListCor (0 black, 1 red).
     */
    void drawRawList(int x, int y, int type, int drawLevel) {
        final int[] cor = {0x000000, 0xff0000};
        engine.getRawListInfo(type);
        for (int i = 0; i < GameEngine.rawListInfo.length; i++) {
            Tools.addObject(Tools.OBJ_STRING, GameEngine.rawListInfo[i], x, y + strHeight / 2 + i * 25, 36, cor[GameEngine.rawListCor[i]], drawLevel);
        }
    }


    //---------------------附灵---------------------------
    void drawMenu_FY(int x, int y, int drawLevel) {
        CleanScreen(0x0, drawLevel);
        final short[][] addXY = {{30, 89, 146}, {66, 40, 66}};

        drawTitleMenu(x, y, drawLevel);
        Tools.addObject(170, x, y + 21, 20, (byte) 0, drawLevel);
        if (fyMainIndex != -1) {
            Tools.addObject(157, x + 81, y + 82,
                    GameEngine.equip[GameEngine.equBagData[fyMainIndex][2]].iconIndex * 16, 0, 16,
                    16, 36, (byte) 0, drawLevel);
            for (int i = 6; i < GameEngine.equBagData[fyMainIndex].length; i += 2) {
                if (GameEngine.equBagData[fyMainIndex][i] != -1) {
                    Tools.addObject(62, x + addXY[0][(i - 6) / 2] - 11, y + addXY[1][(i - 6) / 2] + 11, (GameEngine.equBagData[fyMainIndex][i] == 0) ? 23 : 0, 110, 22, 22, 36, (byte) 0, drawLevel);
                }
            }
        }
        drawKeyStr(0, 1, true);

    }
    /**
     * Declared here beside the code that uses it; the switches in paint and keyPressed refer to it
     * all the same.
     */
    protected static final byte ST_TASK = 65;

    /**
     * Equipment rows of the bag that have at least one hole (byte 6 not -1).
     */
    void getFYequipData() {
        tempData = null;
        tempIndex = null;
        for (int i = 0; i < GameEngine.equBagData.length; i++) {
            if (GameEngine.equBagData[i][0] != 0 && GameEngine.equBagData[i][6] != -1) {
                tempData = GameEngine.addData2(tempData, GameEngine.equBagData[i]);
                tempIndex = GameEngine.addData1(tempIndex, (byte) i);
            }
        }
    }

    /**
     * Consumable rows whose item type is a gem (IT_镶嵌类).
     */
    void getFYitemData() {
        tempData = null;
        tempIndex = null;
        for (int i = 0; i < GameEngine.tonicBagData.length; i++) {
            if (GameEngine.tonicBagData[i][0] != 0 && GameEngine.item[GameEngine.tonicBagData[i][2]].type == Item.IT_镶嵌类) {
                tempData = GameEngine.addData2(tempData, GameEngine.tonicBagData[i]);
                tempIndex = GameEngine.addData1(tempIndex, (byte) i);
            }
        }
    }

    void drawFY_main(int x, int y, int drawLevel) {
        drawMenu_FY(x + sx, y + sy, drawLevel);
        drawFireSelection(x + sx + 89, y + sy + 74, 1, drawLevel);
    }

    void drawFY_selectEquip(int x, int y, int drawLevel) {
        drawMenu_FY(x + sx, y + sy, drawLevel);
        drawFY_bag(x + sx, y + sy, drawLevel);
        drawItemInfo(x + sx + 10, y + sy + 122, tempData[equipIndex], drawLevel);
    }

    /**
     * Shows the hole at holeIndex: its gem name or an empty label, and for a filled hole the count
     * and the stat bonus, which is the item's quality2 times the count; 5 per gem with count 3
     * gives +15.
     */
    void drawFY_selectHole(int x, int y, int drawLevel) {
        drawMenu_FY(x + sx, y + sy, drawLevel);
        int num = GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 7];
        int id = GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6];
        String name = new StringBuffer().append("[").append((id == 0) ? "空" : GameEngine.item[id].name).append("]").toString();

        Tools.addObject(Tools.OBJ_STRING, name, x + this.sx + 10, y + this.sy + 122 + 9 + strHeight / 2, 36, 0xffeb7b, drawLevel);
        if (GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6] != 0) {
            Tools.addObject(Tools.OBJ_STRING, new StringBuffer().append("数量：").append(num).toString(), x + this.sx + 10, y + this.sy + 122 + 9 + strHeight / 2 + 20, 36, 0x9f7134, drawLevel);
            String[] speQuality = {"", "生命", "内力", "攻击", "防御", "闪避", "反击", "连击", "爆击", "反弹", "吸血", "中毒", "毒抗", "昏抗"};
            Tools.addObject(Tools.OBJ_STRING, new StringBuffer().append(speQuality[GameEngine.item[id].quality1]).append("+")
                    .append(GameEngine.item[id].quality2 * num).toString(), x + this.sx + 10, y + this.sy + 122 + 9 + strHeight / 2 + 40, 36, 0x9f7134, drawLevel);
        }
        final short[][] addXY = {{30, 89, 146}, {66, 40, 66}};

        drawFireSelection(x + this.sx + addXY[0][holeIndex], y + this.sy + addXY[1][holeIndex], 1, drawLevel);
    }

    void drawFY_selectItem(int x, int y, int drawLevel) {
        drawMenu_FY(x + sx, y + sy, drawLevel);
        drawFY_bag(x + sx, y + sy, drawLevel);
        drawItemInfo(x + sx + 10, y + sy + 122, tempData[equipIndex], drawLevel);
    }

    void drawFY_sure(int x, int y, int drawLevel) {
        drawFY_selectItem(x, y, drawLevel);
        int dx = 56, dy = 128;
        drawBar((short) 264, bar1Data, GameMap.setOffX + dx, GameMap.setOffY + dy, 128, 64, 0xe5d56f, drawLevel, false);
        String[] str;

        if (checkSameFY()) {
            str = new String[]{new StringBuffer().append("附印：").append(GameEngine.item[tempData[equipIndex][2]].name)
                    .toString()};
        } else {
            str = new String[]{
                    new StringBuffer().append("附印：")
                            .append(GameEngine.item[tempData[equipIndex][2]].name).toString(),
                    new StringBuffer().append("会替换")
                            .append(GameEngine.item[GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6]].name)
                            .toString()};
        }
        for (int i = 0; i < str.length; i++) {
            Tools.addObject(Tools.OBJ_STRING, str[i], x + dx + 64, y + dy + 14 + i * 20, 33, 0xFFFFFF, drawLevel);
        }
        Tools.addObject(263, x + dx + 2, y + dy + 62, 0, 0, 41, 19, 36, (byte) 0, drawLevel);
        Tools.addObject(263, x + dx + 85, y + dy + 62, 0, 19, 41, 19, 36, (byte) 0, drawLevel);
    }

    /**
     * True when the hole is empty or already holds the chosen gem, in which case fy stacks instead
     * of replacing.
     */
    boolean checkSameFY() {
        int id1 = GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6], id2 = (tempData[equipIndex][2]);
        return !(id1 != 0 && id1 != id2);
    }

    /**
     * Sets one chosen gem into the hole. The same gem raises the count, and a different gem
     * replaces the old one with count 1. The gem is then removed from the consumables bag through
     * tempIndex, and the hole picker is shown again.
     */
    void fy() {
        final int id = tempData[equipIndex][2];
        if (checkSameFY()) {
            GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 7]++;
        } else {
            //会替换
            GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 7] = 1;
        }
        GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6] = (byte) id;
        engine.removeItem(GameEngine.tonicBagData, tempIndex[equipIndex], 1, (byte) 0, false);
        setST(ST_FY_SELHOLE);
    }

    //显示物品
    void drawFY_bag(int x, int y, int drawLevel) {
        int num, type, id;
        byte iconIndex;
        final int row = 6;
        for (int i = equipIndex / row * row; i < Math.min(tempData.length, equipIndex / row * row + row); i++) {
            num = tempData[i][0];
            type = tempData[i][1];
            id = tempData[i][2];
            iconIndex = 0;
            if (type == 0) {
                iconIndex = GameEngine.equip[id].iconIndex;
            } else if (type == 1) {
                iconIndex = (GameEngine.item[id].iconIndex);
            }
            Tools.addObject(157, x + 25 + (i - equipIndex / row * row) * 22, y + 96,
                    iconIndex * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
            if (num > 1) {
                Tools.drawnum(num, 272, 0, x + 35 + (i - equipIndex / row * row) * 22, y + 112, 6, 7, 1, 1, drawLevel);
            }

            if (equipIndex / row * row != 0) {
                drawMenuArrow(x + 14, y + 104, 3, drawLevel);
            }
            if (tempData.length > equipIndex / row * row + row) {
                drawMenuArrow(x + 162, y + 104, 1, drawLevel);
            }
            drawFireSelection(x + 33 + (equipIndex % row) * 22, y + 104, 1, drawLevel);
        }
    }


	/***************************************************************************
	 ************************************* 任务 ********************************
	 ***************************************************************************/
	int checkEvent(int eID){
		switch(eID){
		case 0:
			return Script.scriptVar[10];
		case 1:
			return Script.scriptVar[8];
		case 2:
			return Script.scriptVar[112];
		case 3:
			return Script.scriptVar[213];	
		case 4:
			return Script.scriptVar[214];
		case 5:
			return Script.scriptVar[215];
		case 6:
			return Script.scriptVar[110];
		case 7:
			if (Script.scriptVar[99]==3) {
				return 2;
			}else {
				if(Script.scriptVar[98]==0)
					return 0;
				else if(Script.scriptVar[98]==1)
					return 1;
			}
			break;
		case 8:
			if(Script.scriptVar[81]==0)
				return 1;
			else if(Script.scriptVar[81]==2)
				return 2;
			break;
		case 9:
			return Script.scriptVar[118]+1;
		case 10:
			return Script.scriptVar[114]+1;
		case 11:
			return Script.scriptVar[115]+1;
		case 12:
			return Script.scriptVar[116]+1;
		case 13:
			return Script.scriptVar[117]+1;
		case 14:
			return Script.scriptVar[210]+1;
		case 15:
			if(Script.scriptVar[211]<4)
				return 1;
			else
				return 2;
		case 16:
			return Script.scriptVar[109]+1;
		default:{}
		}
		return 0;
	}
	/**
	 * 1-based number of the current main task; drawTask reads GameData.taskInfo[curTask - 1].
	 */
	static short curTask=1;
	/**
	 * Task screen. Page 0 shows the main task text in 8-character lines. Page 1 shows the list of
	 * 17 side tasks, 5 per page and coloured by checkEvent, or the detail of the chosen task while
	 * isPress is set.
	 */
	void drawTask(int baseX,int baseY) {
		pages = 2;
		drawMenuBG(1);
		drawBar((short) 265, bar1Data,baseX+120- 60,baseY+sy-5, 120, 32, 0xe5d56f, 1, false);
		Tools.addObject(257, baseX+120-16,baseY+sy+18, pageIndex==0?0:32, 0, 32,17, 36, (byte) 0, 1);
		
		if(pageIndex==1){
			int row = 5;
			int[] col = {0x7d7d7d,0xff0000,0x00ff00};
			String[] taskElseName=new String[]{"拯救小鸡","美容养颜","罢工的小鸡","窃听风云","鸡与酒的交易","柳暗花明","笑断肠","迷路的小杰","将军令碎片一","将军令碎片二","将军令碎片三","将军令碎片四","将军令碎片五","将军令碎片六","感天动地","战无不胜","失落的神器"};
			if(isPress){
				String[] task = changeString(GameData.taskElseInfo[taskIndex],8);
				for(int i=0;i<task.length;i++){
					Tools.addObject(Tools.OBJ_STRING, task[i], baseX+sx+15, baseY+sy+65+i*22+strHeight / 2, 36, 0xffffc5, 1);
				}
				Tools.addObject(Tools.OBJ_STRING, checkEvent(taskIndex)==1?"【未完成】":"【已完成】", baseX+sx+15, baseY+sy+45, 36, checkEvent(taskIndex)==1?col[1]:col[2], 1);
				
			}else{
				int start = 0; 
				if(taskIndex>=row){
					start = taskIndex - (taskIndex%row);
				}
				drawSelection(baseX+sx+15, baseY+sy+25 + (taskIndex-start)*22+strHeight / 2, 135, 25, 1, 1, 0x270a00, false);
				Tools.addObject(Tools.OBJ_RECT, baseX+sx+155, baseY+sy+35,3,140,true,20,0x959595,1);
				drawHuaBar(baseX+sx+155, baseY+sy+35, taskIndex, taskElseName.length, 140, 1);
				for(int i=start;i<taskElseName.length && i<start+row;i++){
					Tools.addObject(Tools.OBJ_STRING, taskElseName[i], baseX+sx+30, baseY+sy+45 + (i-start)*22+strHeight / 2, 36, col[checkEvent(i)], 1);
				}
				drawFireSelection(baseX+sx+20, baseY+sy+45+(taskIndex-start)*22, 1, 1);
			}
		}else{
			String[] task= changeString(GameData.taskInfo[curTask-1],8);
			int row = 9;
			int start = pageIndex*row;
			for(int i=0;i<row && start+i<task.length;i++){
				Tools.addObject(Tools.OBJ_STRING, task[start + i], baseX+sx+15, baseY+sy+45 + (i)*22+strHeight / 2, 36, 0xffffc5, 1);
			}
		}
		drawMenuArrow(baseX + sx+58, baseY + sy+10,3, 1);
		drawMenuArrow(baseX + sx+117, baseY + sy+10,1, 1);
		drawKeyStr(-1, 1, false);
	}
	
	static RecordStore db;

	/**
	 * Deletes the whole store, including both saves and the PPData record.
	 */
	public void delDB(){
		try{
			RecordStore.deleteRecordStore("sg_tmq");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens the store, creating it if it does not exist.
	 */
	private static void openDB(){
		try {
			db = RecordStore.openRecordStore("sg_tmq", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void closeDB(){
		try{
			db.closeRecordStore();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Prepares a new store with two 4-byte zero records for the save slots (a zero day marks an
	 * empty slot) and record 3 holding PPData. A store that already has any record is left as it
	 * is.
	 */
	public void initDB(){
		openDB();
		try{
			if(db.getNumRecords() >= 1){
				db.closeRecordStore();
				return;
			}
			byte[] data = new byte[4];
			db.addRecord(data, 0, data.length);
			db.addRecord(data, 0, data.length);
			db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			
			db.closeRecordStore();
		}catch(Exception ex){
		}
	}
	
	/**
	 * Loads record 3 into PPData. If that record does not exist, the current PPData is added as a
	 * new record.
	 */
	public void readSmsDB()	{
		openDB();
		try{
			byte[] data = db.getRecord(3);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			dis.read(MyMessage.PPData);
			dis.close();
		}catch(InvalidRecordIDException ex){
			try {
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException e) {
				System.out.println("readSmsDB addRecord error!");
			}
		}catch(Exception ex){
		}finally{
			closeDB();
		}
	}
	
	/**
	 * Writes PPData into record 3, adding it when the record does not exist.
	 */
	public static void writeSmsDB(){
		openDB();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.write(MyMessage.PPData);
			byte[] data = baos.toByteArray();
			db.setRecord(3, data, 0, data.length);
			baos.close();
			dos.close();			
		}catch(InvalidRecordIDException ex){
			try {
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException e) {
				System.out.println("writeSmsDB addRecord error!");
			}
		} catch (Exception ex) {
		} finally {
			closeDB();
		}

	}
	static String[] saveMapName=new String[RECORDMAX];
	static byte[][] saveLevel=new byte[RECORDMAX][];
	
	Calendar cal;
	byte len1;
	byte len2;
	/**
	 * Fills the header of a slot from the clock and the party. Calendar.MONTH counts from 0, hence
	 * the +1. saveTeam keeps a reference to roleTeam itself, while the levels are copied.
	 */
	void setRecordInfo(int slot){
		save[slot][0] = (byte) (cal.get(Calendar.MONTH)+1);
		save[slot][1] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		save[slot][2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		save[slot][3] = (byte) cal.get(Calendar.MINUTE);
		saveMapName[slot] = GameEngine.map.mapName;
		saveTeam[slot] = GameEngine.roleTeam;
		saveLevel[slot]=new byte[GameEngine.roleTeam.length];
		for(int i=0;i<GameEngine.roleTeam.length;i++){
			saveLevel[slot][i] = (byte) GameEngine.role[GameEngine.roleTeam[i]].level;
		}
	}
	
	// 分步存档：2 记录位置与存档信息，3 打开存储，4 写入数据，8 完成
	public boolean writeDB(int slot) {
		// Each call does one step and advances writeIndex. Step 2 captures the player position and
		// the header, step 3 opens the store, step 4 writes the record, and step 8 reports
		// completion without advancing. Steps 0, 1, 5, 6 and 7 do nothing, which paces the
		// progress bar.
		cal = Calendar.getInstance();
		if (writeIndex == 2) {
			GameEngine.setPlayXY(GameEngine.sprite[GameEngine.spriteIndex].getX(),GameEngine.sprite[GameEngine.spriteIndex].getY(),GameEngine.sprite[GameEngine.spriteIndex].dir,GameEngine.sprite[GameEngine.spriteIndex].visible);
			setRecordInfo(slot);
		} else if (writeIndex == 3) {
			openDB();
		} else if (writeIndex == 8) {
			return true;
		} else if (writeIndex == 4) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			byte[] data;
			try {
				// Record layout, which readDB reads back in the same order: header bytes, party
				// size, party, levels, 300 script bytes, 10 by 3 script shorts, position,
				// direction, visibility and sprite index. Then come chargeMax, payMoney, rank,
				// current task, money, the three bags, quality1 and quality2 of items 45 to 55,
				// the role value table, and both recipe lists with their lengths. The party
				// follows again, then for each role its level, HP, MP, experience, equipment bytes
				// and skills.
				for(int i=0;i<save[slot].length;i++){
					dos.writeByte(save[slot][i]);
				}
				dos.writeByte(saveTeam[slot].length);
				for(int i=0;i<saveTeam[slot].length;i++){
					dos.writeByte(saveTeam[slot][i]);
				}
				for(int i=0;i<saveLevel[slot].length;i++){
					dos.writeByte(saveLevel[slot][i]);
				}
				for(int i=0;i<300;i++){
					dos.writeByte(Script.scriptVar[i]);
				}
				for(int i=0;i<10;i++){
					for(int j=0;j<3;j++){
						dos.writeShort(Script.scriptPosVar[i][j]);						
					}
				}
				dos.writeShort(GameEngine.playX);
				dos.writeShort(GameEngine.playY);
				dos.writeShort(GameEngine.playDir);
				dos.writeBoolean(GameEngine.isVisible);
				dos.writeByte(GameEngine.spriteIndex);

					dos.writeByte(chargeMax);
					dos.writeByte(payMoney);
				
				
				dos.writeByte(GameEngine.gameRank);
				dos.writeShort(curTask);
				dos.writeInt(GameEngine.money);
				for(int i=0;i<GameEngine.equBagData.length;i++){
					for(int j=0;j<GameEngine.equBagData[i].length;j++){
						dos.writeByte(GameEngine.equBagData[i][j]);
					}
				}
				for(int i=0;i<GameEngine.tonicBagData.length;i++){
					for(int j=0;j<GameEngine.tonicBagData[i].length;j++){
						dos.writeByte(GameEngine.tonicBagData[i][j]);
					}
				}
				for(int i=0;i<GameEngine.matBagData.length;i++){
					for(int j=0;j<GameEngine.matBagData[i].length;j++){
						dos.writeByte(GameEngine.matBagData[i][j]);
					}
				}
				for(int i=45;i<=55;i++){
					dos.writeShort(GameEngine.item[i].quality1);
					dos.writeShort(GameEngine.item[i].quality2);
				}
				
				for(int i=0;i<GameData.roleVauleData.length;i++){
					for(int j=0;j<GameData.roleVauleData[i].length;j++){
						dos.writeShort(GameData.roleVauleData[i][j]);
					}
				}
				
				len1 = (byte) (GameEngine.formula1==null?0:GameEngine.formula1.length);
				len2 = (byte) (GameEngine.formula2==null?0:GameEngine.formula2.length);
				dos.writeByte(len1);
				dos.writeByte(len2);
				if(len1!=0){
					for(int i=0;i<GameEngine.formula1.length;i++){
						dos.writeByte(GameEngine.formula1[i]);
					}
				}
				if(len2!=0){
					for(int i=0;i<GameEngine.formula2.length;i++){
						dos.writeByte(GameEngine.formula2[i]);
					}
				}
				
				dos.writeByte(GameEngine.roleTeam.length);
				for(int i=0;i<GameEngine.roleTeam.length;i++){
					dos.writeByte(GameEngine.roleTeam[i]);
				}
				
				for(int i=0;i<GameEngine.ROLEMAX;i++){
					dos.writeByte(GameEngine.role[i].level);
					dos.writeShort(GameEngine.role[i].hp);
					dos.writeShort(GameEngine.role[i].mp);
					dos.writeShort(GameEngine.role[i].exp);
					for(int j=0;j<GameEngine.role[i].itemData.length;j++){
						for(int k=0;k<GameEngine.role[i].itemData[j].length;k++){
							dos.writeByte(GameEngine.role[i].itemData[j][k]);
						}
					}
					dos.writeByte(GameEngine.role[i].skillData==null?0:GameEngine.role[i].skillData.length);
					if(GameEngine.role[i].skillData!=null){
						for(int j=0;j<GameEngine.role[i].skillData.length;j++){
							dos.writeByte(GameEngine.role[i].skillData[j]);
						}
					}
				}
				
				data = baos.toByteArray();
				baos.close();
				dos.close();
				// Save slot N is stored as record N + 1, since record IDs start at 1 and initDB
				// creates records 1 and 2 for the slots. If that record is missing, the data is
				// appended instead.
				try {
					db.setRecord(slot + 1, data, 0, data.length);
				} catch (Exception ex) {
					db.addRecord(data, 0, data.length);
				}
				db.closeRecordStore();
				
			} catch (Exception ex) {
				ex.printStackTrace();
				closeDB();
				writeIndex = 0;
				isSave = false;
				setInfo(new String[]{"保存出错！"});
				return false;
			}
		}
		writeIndex++;
		return false;
	}

	/**
	 * Reads the slot from record slot + 1. Without isSetting, only the header, party and levels
	 * are read, which is what drawSave needs. With isSetting, an empty slot (day 0) resets the
	 * game and returns false; otherwise the whole game is loaded. Any read error returns false.
	 */
	public boolean readDB(int slot,boolean isSetting) {

		openDB();

		try {
			// Slot N lives in record N + 1, as in writeDB.
			byte[] data = db.getRecord(slot + 1);
			ByteArrayInputStream bais = null;
			DataInputStream dis = null;
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			
			for(int i=0;i<save[slot].length;i++){
				save[slot][i] = dis.readByte();
			}
			
			byte len = dis.readByte();
			saveTeam[slot] = new byte[len];
			saveLevel[slot]= new byte[len];
			for(int i=0;i<saveTeam[slot].length;i++){
				saveTeam[slot][i] = dis.readByte();
			}
			for(int i=0;i<saveLevel[slot].length;i++){
				saveLevel[slot][i] = dis.readByte();
			}
			
			if(isSetting){
				if(save[slot][1]==0){
					engine.allInit();
					bais.close();
					dis.close();
					db.closeRecordStore();
					return false;
				}
				
				// The script table is replaced by a new 300-byte array before it is filled.
				Script.scriptVar = new byte[300];
				for(int i=0;i<300;i++){
					Script.scriptVar[i] = dis.readByte();
				}
				Script.scriptPosVar = new short[10][3];
				for(int i=0;i<10;i++){
					for(int j=0;j<3;j++){
						Script.scriptPosVar[i][j] = dis.readShort();						
					}
				}
				GameEngine.playX = dis.readShort();
				GameEngine.playY = dis.readShort();
				GameEngine.playDir = dis.readShort();
				GameEngine.isVisible = dis.readBoolean();
				GameEngine.spriteIndex = dis.readByte();

				chargeMax = dis.readByte();
				payMoney = dis.readByte();
				
				GameEngine.gameRank = dis.readByte();
				curTask = dis.readShort();
				GameEngine.money = dis.readInt();
				for(int i=0;i<GameEngine.equBagData.length;i++){
					for(int j=0;j<GameEngine.equBagData[i].length;j++){
						GameEngine.equBagData[i][j] = dis.readByte();
					}
				}
				for(int i=0;i<GameEngine.tonicBagData.length;i++){
					for(int j=0;j<GameEngine.tonicBagData[i].length;j++){
						GameEngine.tonicBagData[i][j] = dis.readByte();
					}
				}
				for(int i=0;i<GameEngine.matBagData.length;i++){
					for(int j=0;j<GameEngine.matBagData[i].length;j++){
						GameEngine.matBagData[i][j] = dis.readByte();
					}
				}
				
				for(int i=45;i<=55;i++){
					GameEngine.item[i].quality1=dis.readShort();
					GameEngine.item[i].quality2=dis.readShort();
				}
				
				for(int i=0;i<GameData.roleVauleData.length;i++){
					for(int j=0;j<GameData.roleVauleData[i].length;j++){
						GameData.roleVauleData[i][j] = dis.readShort();
					}
				}
				
				len1 = dis.readByte();
				len2 = dis.readByte();
				GameEngine.formula1 = len1==0?null:new byte[len1];
				GameEngine.formula2 = len2==0?null:new byte[len2];
				if(len1!=0){
					for(int i=0;i<GameEngine.formula1.length;i++){
						GameEngine.formula1[i] = dis.readByte();
					}
				}
				
				if(len2!=0){
					for(int i=0;i<GameEngine.formula2.length;i++){
						GameEngine.formula2[i] = dis.readByte();
					}
				}
				GameEngine.roleTeam = new byte[dis.readByte()];
				for(int i=0;i<GameEngine.roleTeam.length;i++){
					GameEngine.roleTeam[i] = dis.readByte();
				}
				
				for(int i=0;i<GameEngine.ROLEMAX;i++){
					GameEngine.role[i].level = dis.readByte();
					GameEngine.role[i].hp = dis.readShort();
					GameEngine.role[i].mp = dis.readShort();
					GameEngine.role[i].exp = dis.readShort();
					for(int j=0;j<GameEngine.role[i].itemData.length;j++){
						for(int k=0;k<GameEngine.role[i].itemData[j].length;k++){
							GameEngine.role[i].itemData[j][k] = dis.readByte();
						}
					}
					len = dis.readByte();
					GameEngine.role[i].skillData = len==0?null:new byte[len];
					if(len!=0){
						for(int j=0;j<GameEngine.role[i].skillData.length;j++){
							GameEngine.role[i].skillData[j] = dis.readByte();
						}
					}
				}
			}
			
			bais.close();
			dis.close();
			db.closeRecordStore();
			
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
		return true;
	}

	/**
	 * Framed label; the chosen row uses a different text colour.
	 */
	public void drawSelectBG(int x,int y,int w,int h,int drawLevel,boolean isChoose,String name) {
		drawBar((short) 264, bar1Data, x, y, w, h, 0xe5d56f, drawLevel, false);
		Tools.addObject(Tools.OBJ_STRING, name, x + w / 2+1, y + h / 2-1, 33, isChoose?0x0f41b2:0x6dfffc, drawLevel);
	}
	byte ADDLEVEL = 8;
	static byte payMoney;
	protected static final byte ST_MOREGAME = 115;



    /**
     * Revival prompt. The text is shown in 11-character lines, 9 per page, with page marks. The
     * confirm label appears only on the last page; the give-up label is always shown.
     */
    public void drawFH(int sx, int sy) {
        CleanScreen(0, 1);
        String[] str = {"胜败乃兵家常事，大侠无需重新来过，花12000游戏金币复活，重返战斗。"};
        rowNumber = 9;
        String[] lines = changeString(str[0], 11);
        pages = (lines.length - 1) / rowNumber + 1;
        if (pageIndex >= pages || pageIndex < 0) {
            pageIndex = (pageIndex + pages) % pages;
        }
        int start = pageIndex * rowNumber;
        for (int i = 0; i < rowNumber; i++) {
            if (start + i < lines.length) {
                Tools.addObject(Tools.OBJ_STRING, lines[start + i], sx + 240 / 2, sy + 30 + i * 19, 17, 16775337, 10);

            }
        }
        if (pageIndex != 0) {
            Tools.addObject(Tools.OBJ_STRING, "<<", sx + 240 / 2 - 1, sy + 320 - 2, 40, gameTime % 3 == 0 ? 16777215 : 16711680, 10);
        }
        if (pageIndex != pages - 1) {
            Tools.addObject(Tools.OBJ_STRING, ">>", sx + 240 / 2 + 1, sy + 320 - 2, 36, gameTime % 3 == 0 ? 16777215 : 16711680, 10);

        }
        if (pageIndex == pages - 1) {
            Tools.addObject(Tools.OBJ_STRING, "确定", GameMap.setOffX + 2, GameMap.setOffY + 320 - 2, 36, 16775337, 500);

        }
        Tools.addObject(Tools.OBJ_STRING, "放弃", GameMap.setOffX + 240 - 2, GameMap.setOffY + 320 - 2, 40, 16775337, 500);

    }

    /**
     * 绘制Yes,NO
     */
    public void drawYesNo(String yes, String no) {
        if (yes != null) {
            Tools.addObject(Tools.OBJ_STRING, yes, GameMap.setOffX + 2, GameMap.setOffY + 320 - 2, 36, 16775337, 500);
        }
        if (no != null) {
            Tools.addObject(Tools.OBJ_STRING, no, GameMap.setOffX + 240 - 2, GameMap.setOffY + 320 - 2, 40, 16775337, 500);
        }
    }

    private void removeMoreImage() {
        for (int i = 0; i < gameImageIndex.length; i++) {
            Tools.removeImage(gameImageIndex[i]);
        }
        Tools.removeImage(187);
    }
    String gamename[] = {"剑侠情缘Ⅱ魔神至尊传", "台球高手-花式锦标赛", "魔刀侠情-血洗江湖", "篮球高手-大灌篮"};
    String gameInfo[] = {"唯美的画风加感人至深的剧情，让你体验不一样的乐趣。", "台球高手-花式锦标赛，冲破自己极限，创造新的战绩。", "无名小厨初出江湖，刁蛮千金，绝世美人，让你沉浸其中", "大灌篮，给您球场上从没未有过的体验！"};
    short gameImageIndex[] = {63, 64, 65, 66};

    /**
     * List of other games, showing a picture, a name, a description in 10-character lines and a
     * row of 29-pixel icons. The row starts at (480 / 2 - (4 * 29 + 10 * 4 - 1)) / 2 = (240 - 155)
     * / 2 = 42. The entry advances by itself after 51 frames, shown by a bar that grows 2 px per
     * frame.
     */
    public void drawMoreGame(Graphics g, int sx, int sy) {
        drawCleanScreen(g, 0);

        // 游戏图片与名称
        Tools.addObject(gameImageIndex[index], sx + 32, sy + 30, 20, (byte) 0, 1);
        Tools.addObject(Tools.OBJ_STRING, gamename[index], sx + 120, sy + 90, 0x10 | 1, 16777215, 1);

        // 游戏介绍
        String[] info = changeString(gameInfo[index], 10);
        for (int i = 0; i < info.length; i++) {
            Tools.addObject(Tools.OBJ_STRING, info[i], sx + 120, sy + 110 + i * 20, 0x10 | 1, 16777215, 1);
        }
        // 免费下载信息
        Tools.addObject(Tools.OBJ_STRING, "免费下载(不含通信费)", sx + 120, sy + 180, 0x10 | 1, 16777215, 1);

        //滑条
        byte gap = 10;
        int startX = (480 / 2 - (gamename.length * 29 + gap * (gamename.length) - 1)) / 2;
        for (int i = 0; i < gamename.length; i++) {
            Tools.addObject(187, sx + startX + i * (gap + 29), sy + 210, i * 29, (index == i ? 0 : 29), 29, 29, 20, (byte) 0, 1);
        }
        Tools.addObject(186, sx + 67, sy + 255, 20, (byte) 0, 1);
        Tools.addObject(Tools.OBJ_RECT, sx + 70, sy + 258, moreTimeIndex * 2, 3, true, 20, 16711680, 1);
        Tools.addObject(184, sx + 3 + (gameTime % 4 < 2 ? 0 : -1), sy + 220, 20, (byte) 0, 1);
        Tools.addObject(184, sx + 240 - 18 + (gameTime % 4 < 2 ? 0 : 1), sy + 220, 20, (byte) 1, 1);



        if (++moreTimeIndex > 50) {
            moreTimeIndex = 0;
            index = index == (gamename.length - 1) ? 0 : (index + 1);
        }

        drawYesNo("免费下载", "返回菜单");

    }

    int tempTime = 0;
    int imageH = 300;
    int imageW = 240;
    int f = 8;	//频率
    int d = 2;		//速度

    // 按行做正弦偏移，绘制波浪扭曲的图像
    public void changeImage() {
        for (int i = 0; i < imageH / 2; i++) {
            Tools.addObject(278, GameMap.setOffX - 4 + ((Tools.sineTimes256(i * f + tempTime * s)) * d >> 16), i * 2 + GameMap.setOffY, (imageW >>> 1) - imageW / 2, i * 2, imageW, 2, 36, (byte) 0, 10);
        }

        if (tempTime++ > 9) {
            tempTime = 0;
        }
    }
    short LineData[][];

    /**
     * 初始化飞线
     */
    void initLineData() {
        LineData = new short[15][4];//x，y，长度
        for (int i = 0; i < LineData.length; i++) {
            LineData[i][0] = (short) GameEngine.nextInt(GameMap.setOffX, GameMap.setOffX + 240);
            LineData[i][1] = (short) GameEngine.nextInt(GameMap.setOffY, GameMap.setOffY + 320);
            LineData[i][2] = (short) GameEngine.nextInt(20, 100);
        }
    }
    static boolean isJump = false;

    /**
     * 绘制穿越
     */
    void drawJump() {
        if (type == -1) {
            return;
        }
        CleanScreen(0, 999);
        for (int i = 0; i < LineData.length; i++) {

            LineData[i][1] -= 80;
            if (LineData[i][1] < GameMap.setOffY - 100) {
                LineData[i][0] = (short) GameEngine.nextInt(GameMap.setOffX, GameMap.setOffX + 240);
                LineData[i][1] = (short) GameEngine.nextInt(GameMap.setOffY + 320, GameMap.setOffY + 640 - 160);
                LineData[i][2] = (short) GameEngine.nextInt(20, 100);

            }
            Tools.addObject(Tools.OBJ_RECT, LineData[i][0], LineData[i][1], 1, LineData[i][2], true, 20, 0x555555, 9999);

        }
        if (type == 1) {
            if (JumpIndex <= 8) {
                Tools.addObject(158, GameMap.setOffX + 240 / 2 + 35, GameMap.setOffY + JumpIndex * 20, 36, (byte) 0, 9998);
            } else if (JumpIndex <= 40) {
                Tools.addObject(158, GameMap.setOffX + 240 / 2 + 35, GameMap.setOffY + 160, 36, (byte) 0, 9998);
            } else {
                Tools.addObject(158, GameMap.setOffX + 240 / 2 + 35, GameMap.setOffY + (JumpIndex - 32) * 20, 36, (byte) 0, 9998);
                Tools.addObject(159, GameMap.setOffX + 240 / 2 - 45, GameMap.setOffY + (JumpIndex - 40) * 20, 36, (byte) 0, 9998);
            }
            if (++JumpIndex > 80) {
                JumpIndex = 0;
                isJump = false;
            }
        } else {
            Tools.addObject(160, GameMap.setOffX + 240 / 2, GameMap.setOffY + JumpIndex * 20, 36, (byte) 0, 9998);
            if (++JumpIndex > 20) {
                JumpIndex = 0;
                isJump = false;
            }

        }
    }
    int rewIndex_wait;
    int rewIndex_time;

    /**
     * Starts the reward wheel: new prizes, a random start cell, the spin state cleared, and
     * gameTime reset so the blinking hint starts in phase.
     */
    void initRewards() {
        engine.initRewards();
        rewIndex_wait = 0;
        rewIndex = (rewIndex_start = GameEngine.nextInt(23));
        isRewardsStop = false;
        rewIndex_rnd = 0;
        gameTime = 0;
    }

    /**
     * Reward wheel of 24 cells, walked clockwise around a frame; addXY gives each cell's x (row 0)
     * and y (row 1). Each prize is drawn by kind, with its count when above 1, and the cursor sits
     * on rewIndex modulo REWARDMAX.
     */
    void drawRewards(int sx, int sy, int drawLevel) {
        rewIndex_time++;
        CleanScreen(0, drawLevel);
        Tools.addObject(174, sx + this.sx, sy + this.sy, 20, (byte) 0, drawLevel);
        if (gameTime % 5 < 3) {
            Tools.addObject(Tools.OBJ_STRING, "5号键停止", sx + this.sx + (176 - 5 * strHeight) / 2, sy + this.sy + 165, 20, 65535, drawLevel);

        }
        short addXY[][] = {{13, 32, 51, 70, 89, 108, 127, 146,
                    146, 146, 146, 146, 146, 127, 108,
                    89, 70, 51, 32, 13, 13, 13,
                    13, 13},
            {18, 18, 18, 18, 18, 18,
                    18, 18, 37, 56, 75,
                    94, 113, 113, 113, 113,
                    113, 113, 113, 113, 94,
                    75, 56, 37}};
        int type = 0;
        int id = 0;
        int num = 0;
        for (int i = 0; i < engine.rewards.length; i++) {
            type = engine.rewards[i][0]; // -1 空门 0 装备 1 药品 2 材料 3 金钱 4 再来一次
            id = engine.rewards[i][1]; // 装备id
            num = engine.rewards[i][2]; // 金钱数
            switch (type) {
                case GameEngine.RT_NULL:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 0, 0, 16, 16, 20, (byte) 0, drawLevel);
                    break;
                case GameEngine.RT_EQU:
                    Tools.addObject(157, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], GameEngine.equip[id].iconIndex * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                    break;
                case GameEngine.RT_ITEM:
                    Tools.addObject(157, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], GameEngine.item[id].iconIndex * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                    break;
                case GameEngine.RT_RAW:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 32, 0, 16, 16, 20, (byte) 0, drawLevel);
                    break;
                case GameEngine.RT_GOLD:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                    break;
                case GameEngine.RT_AGAIN:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 48, 0, 16, 16, 20, (byte) 0, drawLevel);
                    break;
            }
            if (num > 1) {
                Tools.drawnum(num, 16 * 17, 0, sx + this.sx + addXY[0][i] + 10, sy + this.sy + addXY[1][i] + 16, 6, 7, 1, 1, drawLevel);
            }
        }
        drawFireSelection(sx + this.sx + addXY[0][rewIndex % GameEngine.REWARDMAX] + 8, sy + this.sy + addXY[1][rewIndex % GameEngine.REWARDMAX] + 8, 3, drawLevel);
        runRewardsIndex();

    }

    /**
     * Moves the wheel cursor. Before the stop key it steps once rewIndex_time reaches 10 minus the
     * steps taken: 10 frames for the first step, 9 for the next, down to 1 frame. After the stop
     * key it runs at full speed to rewIndex_rnd. From there each further step waits as many frames
     * as the cursor is past that mark (1, 2 and so on), and at 15 past the mark it stops and hands
     * the landed cell to getRewards on every frame from then on.
     */
    void runRewardsIndex() {
        if (isRewardsStop) {
            if (rewIndex > rewIndex_rnd) {
                if (Math.min(15, rewIndex - rewIndex_rnd) == 15) {
                    rewIndex_start = rewIndex % GameEngine.REWARDMAX;
                    getRewards();
                } else {
                    if (rewIndex_time % Math.min(15, rewIndex - rewIndex_rnd) == 0) {
                        rewIndex++;
                        rewIndex_time = 0;
                    }
                }
            } else {
                rewIndex++;
                rewIndex_time = 0;
            }
        } else {
            if (rewIndex_time % Math.max(1, 10 - (rewIndex - rewIndex_start)) == 0) {
                rewIndex++;
                rewIndex_time = 0;
            }
        }
    }

    /**
     * Called every frame after the wheel stops. On the 31st call the prize of the landed cell is
     * granted (nothing, equipment, items, materials or money), while a spin-again cell restarts
     * the wheel from that cell. After 50 calls the game resumes, through the opening effect when
     * the wheel followed a battle.
     */
    void getRewards() {
        int type = engine.rewards[rewIndex_start][0]; // -1 空门 0 装备 1 药品 2 材料 3 金钱 4 再来一次
        int id = engine.rewards[rewIndex_start][1]; // 装备id
        int num = engine.rewards[rewIndex_start][2]; // 金钱数
        if (rewIndex_wait == 30) {
            switch (type) {
                case GameEngine.RT_NULL:
                    setInfo(new String[]{"很遗憾…您获得的是：", "空门！"});
                    break;
                case GameEngine.RT_EQU:
                    GameEngine.getEqu(id, 3, true);

                    break;
                case GameEngine.RT_ITEM:

                    GameEngine.getTonic(id, num, true);

                    break;
                case GameEngine.RT_RAW:
                    GameEngine.getMat(id, num, true);

                    break;
                case GameEngine.RT_GOLD:
                    GameEngine.getMoney(id, true);

                    break;
                case GameEngine.RT_AGAIN:
                    setInfo(new String[]{"再来一次！"});
                    rewIndex = rewIndex_start;
                    isRewardsStop = false;
                    rewIndex_wait = 0;
                    gameTime = 0;
                    return;


            }
        }
        if (++rewIndex_wait >= 50) {
            if (lastStatus == ST_BATTLEOVER) {
                setST(ST_START_EFFECT);
            } else {
                setST(ST_PLAY);
            }
        }


    }

    /**
     * True when the party's levels add up to 60 per member, for example two members at 60 each.
     * When true, the level purchase shows a message instead of charging.
     */
    boolean LVup() {
        int lvMAX = 0;
        int num = 0;
        for (int i = 0; i < GameEngine.roleTeam.length; i++) {

            lvMAX += GameEngine.role[GameEngine.roleTeam[i]].level;

            num++;

        }
        return lvMAX == num * 60;

    }

    /**
     * Offer text of the upgrade-all purchase, centred on the screen width; the ST_SKILLUP keys
     * handle the answer.
     */
    void drawSkillUp() {
        CleanScreen(0, 0);

        short sx = (short) ((GameMap.screenWidth - 168) / 2);
        String str[] = {"花费20000金币", "使当前人物学会", "所有技能并将", "技能升至满级!"};
        for (int i = 0; i < str.length; i++) {
            Tools.addObject(Tools.OBJ_STRING, str[i], GameMap.setOffX + sx + 84, GameMap.setOffY + 10 + i * 20, 33, 16775337, 1000);
        }
        GameEngine.canvas.drawKeyStr(0, 1, false);

    }
}
