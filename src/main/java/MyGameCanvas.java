import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {

	// /////通用变量

	/** 储存菜单状态 **/
	static byte ismIndex;

	/** 确定 1 取消 0 **/
	public static boolean confirmKey = false;

	/**
	 * Three 16x16 cells side by side at x 0, 16 and 32, used by drawBar.
	 */
	byte[][] bar1Data = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 },
			{ 32, 0, 16, 16 } };

	static int pageIndex;

	int s = 36;

	public final byte ST_X = 0;
	public final byte ST_Y = 1;
	public final byte ST_H = 2;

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

	public static int strHeight = FONT_SMALL.getHeight();

	public static final int KEY_UP = -1, KEY_DOWN = -2;

	public static final short KEY_LEFT = -3, KEY_RIGHT = -4;

	public static final int KEY_LS = -6, KEY_RS = -7;

	public static final int KEY_OK = -5;

	public static final int KEY_BACK = -11;

	/**
	 * Digit, star and pound codes match the MIDP Canvas KEY_NUM constants, which equal the ASCII
	 * codes of the characters.
	 */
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
	protected static final byte ST_LOADOPEN = -1;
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
	protected static final byte ST_FY_MAIN = 50;
	/** 奖励显示 **/
	protected static final byte ST_REWARDS = 60;
	/** 讨伐对话 **/
	protected static final byte ST_BLACKTALK = 51;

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
	 * States are byte values and must stay unique and at most 127. The numbers are not contiguous;
	 * 31, 47 and 61 are unused.
	 */
	protected static final byte ST_BACKMENU = 120;

	static byte gameStatus = ST_M;
	static byte lastStatus = ST_M;

	/** 用法因状态而异 **/
	static int index = 0;
	static int m_index = 0;

	public static int gameTime = 0;

	static byte chargeDelay;

	static MyGameCanvas me;

	static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();

	int lastSetOffX = 0;
	int lastSetOffY = 0;

	// 菜单绘制的基准偏移
	int sx = 32;
	int sy = 58;

	// drawFree 结束后切换到的状态
	byte toStates;

	public MyGameCanvas() {
		setFullScreenMode(true);
		// me is assigned before GameEngine is built, so code reached from that constructor sees
		// this canvas with engine still null.
		me = this;
		engine = new GameEngine();
		mm = new MyMessage();
		Extra.init();
	}

	/**
	 * Every transition clears index, pageIndex, ismIndex and confirmKey. Per-state counters
	 * therefore restart at 0. Re-entering the current state makes lastStatus equal to it.
	 */
	public static void setST(byte st) {
		index = 0;
		lastStatus = gameStatus;
		gameStatus = st;
		confirmKey = false;
		pageIndex = 0;
		ismIndex = 0;
	}

	void drawFree() {
		engine.drawColorScreenBG(0, 10);
		Tools.addObject((byte) 4, "\u8bf7\u7a0d\u540e",
				GameMap.setOffX + 120, GameMap.setOffY + 160,
				33, 16777215, 10);
		// The image purge runs only on the second call, after the waiting text has been queued
		// once. toStates must be set before entering this state, because setST resets index to 0.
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
		Tools.addObject((byte) 1, GameMap.setOffX, GameMap.setOffY,
				SCREEN_WIDTH, SCREEN_HEIGHT, true, 20, 0,
				drawLevel);
		Tools.addObject(177, GameMap.setOffX + sx, GameMap.setOffY + sy + 204,
				36, (byte) 0, drawLevel);
	}

	private void drawIsSound(Graphics g) {
		drawCleanScreen(g, 0);
		String[] messages = { "\u8981\u6253\u5f00\u58f0\u97f3\u5417\uff1f" };
		// 0x20 | 1 equals the 33 passed elsewhere.
		Tools.addObject((byte) 4, messages[0], GameMap.setOffX + 120,
				GameMap.setOffY + 160, 0x20 | 1,
				16777215, 50);
		drawYesNo("\u786e\u5b9a", "\u53d6\u6d88");
	}

	public void drawSelectBar(int x, int y, int w, int h, int drawLevel) {
		Tools.addObject((byte) 1, x, y + h / 2, w, h, true,
				36, 0x4c1400, drawLevel);
		Tools.addObject((byte) 1, x, y + h / 2, w, h, false,
				36, 0, drawLevel);
	}

	static byte[][] flower = { { 0, 0, 9, 8 }, { 9, 0, 9, 9 },
			{ 19, 0, 9, 8 }, { 29, 0, 6, 9 } };

	static byte[][] feng = { { 0, 1, 11, 8 }, { 12, 0, 10, 9 },
			{ 23, 1, 12, 8 }, { 36, 0, 13, 10 } };

	/**
	 * 15 particles with 7 fields each.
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
		// Particle fields: 0 x, 1 y, 2 current frame row, 3 fall step, 4 sideways spread, 5 drift,
		// 6 vertical burst value. Frame 0 of a cycle only seeds the 15 particles at (x, y) and
		// draws nothing.
		if (flStart == 0) {
			for (int i = 0; i < flPos.length; i++) {
				flPos[i][0] = (short) x;
				flPos[i][1] = (short) y;
				flPos[i][2] = (short) engine.nextInt(3);
				flPos[i][3] = (short) (1 + engine.nextInt(5));
				flPos[i][4] = (short) (120 - engine.nextInt(240));
				flPos[i][5] = (short) (2 - engine.nextInt(5));
				// The vertical span narrows as the sideways spread widens. With column 4 = 100,
				// the span is 21, so column 6 = 10 - nextInt(21).
				flPos[i][6] = (short) ((120 - Math.abs(flPos[i][4]) + 1) / 2 - engine
						.nextInt(120 - Math.abs(flPos[i][4]) + 1));
			}
		} else if (flStart < 5) {
			for (int i = 0; i < flPos.length; i++) {
				flPos[i][0] += flPos[i][4] / 4;
				// The burst moves y by the square of column 6 with its sign kept, divided by 16.
				// Integer division truncates toward zero, so column 6 = -8 gives y -= 4 each
				// frame, while |value| < 4 gives no vertical move.
				flPos[i][1] += flPos[i][6] * flPos[i][6] * (flPos[i][6] > 0 ? 1 : -1)
						/ 16;
			}
		} else {
			for (int i = 0; i < flPos.length; i++) {
				// From frame 5 on, particles drift right by column 5 plus jitter plus 6..9 pixels,
				// and fall by column 3.
				flPos[i][0] += flPos[i][5]+(1-engine.nextInt(3))+6+engine.nextInt(4);
				flPos[i][1] += flPos[i][3];
			}
		}
		if (flStart > 0) {
			for (int i = 0; i < flPos.length; i++) {
				// The image is chosen by array identity, not contents. A copy of flower with equal
				// rows still gets image 95.
				Tools.addObject(flowerType == flower ? 98 : 95,
						flPos[i][0], flPos[i][1], flowerType[flPos[i][2]],
						20, (byte) 0, 2001);
				// The wrap uses flower.length even when feng is drawn, so rows 0..2 are cycled and
				// the fourth row of either table is never used. Both tables must keep at least
				// three rows.
				if (++flPos[i][2] >= flower.length - 1) {
					flPos[i][2] = 0;
				}
			}
		}
		// The burst restarts after a random length of roughly 80 to 160 frames. The next call then
		// reseeds at the current (x, y).
		if(++flStart>engine.nextInt(80,160))flStart=0;
	}

	byte nameIndex;

	private void drawGameName(int x, int y) {
		byte[] motion = { 1, 2, 3, 2 };
		// Over the first 40 frames the sixth argument rises in steps of 5, from 0 to 195. After
		// that the name bobs using motion[gameTime % 8 / 2], holding each of four offsets for 2
		// frames. Clamping at 40 keeps the byte from overflowing.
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

	public void drawBackMenu(Graphics g) {
		GameMap.setOff(0, 0);
		engine.drawColorScreenBG(0, 0);
		Tools.addObject((byte) 4, "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355", 120, 160,
				33, 16777215, 10);
		Extra.drawYesNo("\u662f", "\u5426");
	}

	private void drawMenu(Graphics g) {
		GameMap.setOff(0, 0);
		engine.drawColorScreenBG(0, 0);
		Tools.addObject(198, GameMap.setOffX, GameMap.setOffY,
				20, (byte) 0, 0);
		byte[] motion = { 1, 0, 7, 2, 3, 4, 5, 6, 7 };
		drawProtechny(GameMap.setOffX - 60, GameMap.setOffY + 50, flower);
		drawGameName(GameMap.setOffX + 15, GameMap.setOffY + 50);
		Tools.addObject(179, 57, 307, 36, (byte) 0, 10);
		// index selects a 27-pixel source row through motion, so it must stay within 0..8 in this
		// state.
		Tools.addObject(178, 66, 295, 0,
				motion[index] * 27, 108, 27, 36, (byte) 0, 10);
	}

	private void drawMoreIcon() {
		byte[] motion = { 0, 0, 0, 0, 0, 1, 2, 3 };

		// gameTime % 8 holds frame 0 for five ticks, then steps through rows 1..3, each 19 pixels
		// tall.
		Tools.addObject(266, 184, 319, 0,
				motion[gameTime % 8] * 19, 55, 19, 36, (byte) 0, 10);
	}

	private void drawQiut(int x, int y) {
		CleanScreen(0, 1);
		// These locals shadow the fields sx and sy.
		short sx = 50, sy = 148;
		drawBar((short) 264, bar1Data, x + sx, y + sy, 140, 24, 0xe5d56f, 1,
				false);
		Tools.addObject((byte) 4, "\u6b63\u5728\u9000\u51fa\u6e38\u620f", x + sx + 70, y + sy + 12,
				33, 16777215, 2);
		// The app quits after 11 frames in this state.
		if (++index > 10) {
			GameMIDlet.quitApp();
		}
	}

	private void drawMidMenuBG() {
		
	}

	private void drawMidMenu(Graphics g, int x, int y) {
		drawCleanScreen(g, 0);
		drawTitleMenu(x + sx, y + sy, 1);
		drawFireSelection(x + sx + 52, y + sy + 43 + index * 24, 1, 2);
		Tools.addObject(173, x + sx, y + sy + 21,
				20, (byte) 0, 1);
		drawKeyStr(0, 1, true);
	}

	public void drawBattleInfo(String info) {
		drawBar((short) 264, bar1Data, GameMap.setOffX + 36, GameMap.setOffY
				+ 5, 168, 24, 0xe5d56f, 9999, false);
		Tools.addObject((byte) 4, info,GameMap.setOffX + 120, GameMap.setOffY + 17,33, 0x6dfffc, 9999);
	}

	void drawHead(Fighter f,int x, int y, int type, int drawLevel) {
		if (type == 0) {
			// Portraits sit in a horizontal strip with one cell per fighter id: 50 pixels wide
			// here, 55 in the other branch.
			Tools.addObject(9, x + 5, y + 4, f.id * 50,
					0, 50, 42, 20, (byte) 0, drawLevel);
		} else {
			Tools.addObject(205, x + 5, y + 4, f.id * 55,
					0, 55, 57, 20, (byte) 0, drawLevel);
		}
	}

	void drawHeadBox(Fighter f,int x, int y, int id, int drawLevel) {
		drawVauleNumAndLine(f, x + 4, y + 30, drawLevel);
		Tools.addObject(206, x + 5, y + 4, f.id * 62,
				0, 62, 30, 20, (byte) 0, drawLevel);
	}

	void drawVauleNumAndLine(Fighter f,int x, int y, int drawLevel) {
		Tools.addObject(10, x, y + 10, 0, 7, 54, 9,
				20, (byte) 0, drawLevel);
		Tools.addObject(10, x, y + 20, 0, 15, 54, 9,
				20, (byte) 0, drawLevel);
		// Bar width is hp * 46 / hp_max. For example, 30/120 gives 11. hp_max and mp_max must be
		// nonzero, or the division throws.
		Tools.addObject(10, x + 4, y + 12, 4, 0, f.hp * 46
				/ f.hp_max, 3, 20, (byte) 0, drawLevel);
		Tools.addObject(10, x + 4, y + 23, 4, 3, f.mp * 46
				/ f.mp_max, 3, 20, (byte) 0, drawLevel);
		drawVauleIcon2(x - 12, y + 7, -1, f.hp, f.hp_max, drawLevel);
		drawVauleIcon2(x - 12, y + 19, -1, f.mp, f.mp_max, drawLevel);
	}

	void drawFireSelection(int x, int y, int type, int drawlevel) {
		switch (type) {
		case 0:
			// Three 21-pixel-high frames are cycled by gameTime % 3.
			Tools.addObject(111, x, y, 0, 21 * (gameTime % 3), 36, 21,
					20, (byte) 0, drawlevel);
			break;
		case 1:
			byte[][] fire2Data = { { 1, 0, 35, 26 }, { 3, 27, 31, 35 },
					{ 0, 63, 35, 32 } };
			byte[][] add = { { -17, 12 }, { -15, 17 }, { -17, 16 } };
			// gameTime % 6 / 2 picks one of three frames, each held 2 ticks. add offsets each
			// frame so that frames of different sizes line up.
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

	void drawTitleMenu(int x, int y, int drawLevel) {
		Tools.addObject(164, x, y, 20,
				(byte) 0, drawLevel);

		// Tabs are 29 pixels apart. The highlighted label is taken from a 14-pixel row per
		// mainMenuIndex.
		drawFireSelection(x + mainMenuIndex * 29 - 3, y, 0, drawLevel);
		Tools.addObject(165, x + 3 + mainMenuIndex * 29,
				y + 3, 0, mainMenuIndex * 14, 25, 14,
				20, (byte) 0, drawLevel);
	}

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

	void drawMenuBox(int x, int y, int w, int h, int fillColor, int sideColor,
			int drawlevel) {
		Tools.addObject((byte) 1, x, y, w, h, true, 20,
				fillColor, drawlevel);
		Tools.addObject((byte) 1, x, y, w, h, false, 20,
				sideColor, drawlevel);
	}

	private void drawVauleIcon(int x, int y, int type, int space, int num,
			int drawLevel) {
		Tools.drawnum(num, 195, 0, x + space, y + 10, 8, 9, 0, 3,
				drawLevel);
	}

	private void drawRoleHpBar(int x, int y, int type, int num1, int num2,
			int drawLevel) {
		Tools.addObject(162, x + 2, y + 3, 0,
				4 * type, num1 * 65 / num2, 4, 20, (byte) 0,
				drawLevel);
	}

	private void drawVauleIcon2(int x, int y, int type, int num1, int num2,
			int drawLevel) {
		Tools.addObject(194, x + 36, y + 7, 60, 0, 6, 7,
				20, (byte) 0, drawLevel);
		Tools.drawnum(num1, 194, 0, x + 29, y + 14, 6, 7, 0, 1,
				drawLevel);
		Tools.drawnum(num2, 194, 0, x + 43, y + 14, 6, 7, 0, 3,
				drawLevel);
		drawRoleHpBar(x, y, type, num1, num2, drawLevel);
	}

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
		// Switch arrows appear only when the team has more than one member.
		if (GameEngine.roleTeam.length > 1) {
			drawMenuArrow(x + sx + 20, y +  sy  + 60, 3, 1);
			drawMenuArrow(x + sx + 71, y + sy +  60, 1, 1);
		}
		drawKeyStr(3, 1, true);
	}

	void drawEquPic(int x, int y, int type, boolean isHave, int drawLevel) {
		// Source column 0 is used for a filled slot and column 23 for an empty one. Each slot type
		// takes a 22-pixel row.
		Tools.addObject(62, x - 11, y + 11, isHave ? 0 : 23,
				type * 22, 22, 22, 36, (byte) 0, drawLevel);
	}

	private void drawMenu_equip(int x, int y,Fighter r) {
		CleanScreen(0, 1);
		drawTitleMenu(x, y, 1);
		Tools.addObject(168, x, y + 21, 20,
				(byte) 0, 1);
		Tools.drawnum(r.level, 192, 0, x + 30, y + 112, 13, 14, 1, 1,
				1);
		// A slot counts as filled when itemData[slot][0] is nonzero.
		drawEquPic(x + 123, y + 44, 0, r.itemData[0][0] != 0, 1);
		drawEquPic(x + 91, y + 61, 1, r.itemData[1][0] != 0, 1);
		drawEquPic(x + 104, y + 94, 2, r.itemData[2][0] != 0, 1);
		drawEquPic(x + 140, y + 94, 3, r.itemData[3][0] != 0, 1);
		drawEquPic(x + 155, y + 61, 4, r.itemData[4][0] != 0, 1);
		drawHead(r,x + 5,y + 28,1,1);
		drawKeyStr(0, 1, true);
	}

	void drawEquipArrow(int x, int y, int dir, int drawLevel) {
		// The arrow shifts 1 pixel for 2 of every 4 ticks: upward for dir 0, downward otherwise.
		Tools.addObject(262, x, y
				+ (gameTime % 4 < 2 ? (dir == 0 ? -1 : 1) : 0)
				, 36, dir == 0 ? (byte) 0 : (byte) 2, drawLevel);
	}

}
