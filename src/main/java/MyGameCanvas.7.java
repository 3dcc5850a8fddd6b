import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {
	/** 普通文字高度 */
	public static int strHeight = FONT_SMALL.getHeight();
	/** 游戏状态 */
	static byte			gameStatus         = -4;
	/** 索引 */
	static int			index              = 0;
	/** 全局游戏时间 */
	public static int gameTime= 0;
	/** 物体引擎 */
	GameEngine engine;
	/** 音效播放 */
	static SoundPlayerUtil soundPlayer   = new SoundPlayerUtil();
	/** Talk 说话人 */
	static String				speaker;
	/** Choice 选择项 */
	static int					choice;
	/** Choice 标题 */
	static String				title;
	/** Choice 选择项 */
	static String[]				option;
	/** Talk 对话内容（逐字） */
	static String[]				talk;
	/** Talk 对话颜色 */
	static char[]				colDat;
	/** 对话开始显示 */
	static int					startIndex;
	/** 对话结束显示 */
	static int					endIndex;
	/** 超时处理 */
	static int					timeOut;
	/** 多屏文字之间切换的标志 */
	static int					speekFlag;
	static int					iconID;
	byte[][]					bar1Data	= new byte[][] { { 0, 0, 16, 16 },
			{ 16, 0, 16, 16 }, { 32, 0, 16, 16 }         };
	static int					iconPos;
	static boolean				talkkeyPressed;

	/**
	 * 绘制选择框
	 * 
	 */
	public void drawShowChoose(int x, int y, int lev) {
		// The box is 7 characters wide and centred on the 240x320 screen. The row of the current
		// choice gets the highlight bar.
		int w = strHeight * 7 + 4;
		int h = strHeight * option.length + 4;
		int sx = x + (240 - w) / 2;
		int sy = y + (320 - h) / 2;
		// 绘制底框
		drawBar((short) 264, bar1Data, sx, sy, w, h, 0xe5d56f, lev, false);
		Tools.addObject((byte) 1, sx + 2, sy + 2 + choice
				* strHeight, w - 4, strHeight, true, 20, 0x024a4f, lev);
		for (int i = 0; i < option.length; i++)
			Tools.addObject((byte) 4, option[i], sx + w / 2,
					sy + 2 + strHeight / 2 + i * strHeight, 33,
					i == choice ? 0xffc000 : 0x6dfffc, lev);
		// The literal string "null" means there is no title. speaker uses the same convention.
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
			// The name plate is made of two end pieces with one middle piece per character of the
			// speaker name between them.
			for (int i = 0; i < len; i++) {	
				Tools.addObject(190, x + strHeight + i * strHeight, y - 46, 20, 0, strHeight, 26, 0x024, (byte) 0, lev);
			}
			Tools.addObject(190, x + len * strHeight, y - 46, 0, 0, strHeight, 26, 0x024, (byte) 1, lev);
		}
		Tools.addObject(255, x, y - 47, 0x14, (byte) 0, lev);
		Tools.addObject(255, x + 120, y - 47, 0x14, (byte) 1, lev);
	}

	//获得颜色
	public static int getColor(char c) {
		// 'A' and any unknown code give the same colour.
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
		// The first pass shrinks the array size by 2 for each '#', since '#' and the colour
		// character after it are not shown. For example, "ab#Bcd" gives 4 characters: a and b in
		// colour 'A', c and d in 'B'. A '#' must never be the last character, or charAt throws.
		int strLen = str.length();
		int tempLen = strLen;

		for (int i = 0; i < strLen; i++) {
			if (str.charAt(i) == '#')
				tempLen -= 2;
		}

		talk = new String[tempLen];
		colDat = new char[tempLen];
		tempLen = 0;

		// The colour starts as 'A' and stays in effect until the next '#'.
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
		
			
		// Battle talk uses state 21, and other talk uses state 10.
		setST(isBattle ? (byte) 21 : (byte) 10);
	}

	/** 绘制对话 */
	public static void drawTalk(int x, int y, int lev) {
		int max = talk.length;
		// Each key press does one of three things: it closes the talk once every character has
		// been shown, finishes a page that is still typing out, or moves to the next page. A page
		// holds 20 characters (two rows of 10). For 45 characters the pages are 0–20, 20–40 and
		// 40–45.
		if (talkkeyPressed) {
			talkkeyPressed = false;
			if (endIndex >= max) {
				endTalk();
				return;
			}
			if (endIndex < startIndex + 20)
				endIndex = Math.min(startIndex + 20, max);
			else
				startIndex = endIndex;
		}

		//画对话框
		drawTalkBox(x, y + 320, 5000, true);
		int tx = x + strHeight / 2;
		int ty = y + 320 - 34 + strHeight / 2;

		//画说话人名字
		if (!speaker.equals("null"))
		 Tools.addObject((byte) 4, speaker, tx +2, ty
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

		// The do-while always runs at least once. When endIndex equals startIndex the inner loop
		// simply draws nothing.
		do {

			int end = Math.min(start + 10, endIndex);
			for (int i = start; i < end; i++) {
				// Characters not in the default colour 'A' use the overload with an extra 0x000000
				// argument, while 'A' characters use the shorter one.
				if (colDat[i] != 'A') {
					Tools.addObject((byte) 4, talk[i], tx + (i - start)
							* strHeight, ty + 20 * count, 36, 0x000000,
							getColor(colDat[i]), lev);

				} else
					Tools.addObject((byte) 4, talk[i], tx + (i - start)
							* strHeight, ty + 20 * count, 36, getColor('A'), lev);
			}

			start = end;
			count++;
		} while (start < endIndex);

		// The typewriter effect reveals one character per frame, up to the end of the current
		// page.
		if (endIndex < Math.min(startIndex + 20, max))
			endIndex++;

	}

	public static void endTalk() {
		setST((byte) 7); // 解除对话状态
		
	}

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
		setST(isBattle ? (byte) 21 : (byte) 51);
	}
	/** 绘制黑屏对话 */
	public static void drawBlackTalk(int x, int y, int lev) {
		int max = talk.length;
		// timeOut starts counting when the text starts. The text is fully shown after max frames,
		// and the screen closes about 40 frames later. With 30 characters it ends on the 72nd
		// call.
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
					Tools.addObject((byte) 4, talk[i], tx + (i - start)
							* strHeight, ty + 20 * count, 36, 0x000000,
							getColor(colDat[i]), lev);
				else
					Tools.addObject((byte) 4, talk[i], tx + (i - start)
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
	
		// For frames 0–8, each grid cell gets a black square centred in it that grows by 2 pixels
		// per frame. The grid has one extra row and column so it covers 240x320.
		if (index <= 8) {
			for(int i = 0; i < 320/side + 1;i++){
				for (int j = 0; j < 240/side + 1;j++){
					Tools.addObject((byte) 1, GameMap.setOffX + j * side + side / 2 - index,
							GameMap.setOffY + i * side + side / 2 - index, index * 2, index * 2, true, 0x14, 0x000000 , 9999);
				}
			}
		} else {
			//绘画固定的 矩形效果
			Tools.addObject((byte) 1, GameMap.setOffX, GameMap.setOffY,
					240, 320, true, 0x14, 0x000000, 9999);

			//结束			
			if (GameEngine.gameFinish)
				setST((byte) 16);			
			else{
				// A battle that can be lost restores HP and goes to state 41. Otherwise
				// checkBattleFalse chooses between 8 and 41.
				if (GameEngine.isBattle) {
					if (Battle.canLose) {
						GameEngine.fullHp();
						setST((byte) 41);
						
					}else{
						if (GameEngine.battle.checkBattleFalse())
							setST((byte) 8);
						else
							setST((byte) 41);
						
					}
					
				} else if(engine.isThrowGame){
					setST((byte) 8);
				} else
					setST((byte) 1);				

			}
		}
		index++;
	}

	/**
	 * 画战斗初始化画面
	 * 
	 */
	private void drawInitBattle() {
		// The loading text is drawn on frames 6 and 7, so it is on screen before initBattle runs
		// on frame 7.
		if (index == 1)
			GameEngine.setScreenFlash(2, 0xffffff);

		if (index >= 6) {
			GameMap.setOff(0, 0);
			engine.drawColorScreenBG(0, 9000);

			Tools.addObject((byte) 4, "请稍候", GameMap.setOffX + 120,
					GameMap.setOffY + 320 - 50, 33, 0xffffff, 9000);
			Tools.addObject((byte) 4, "0号键" + "自动战斗",
					GameMap.setOffX + 120, GameMap.setOffY + 320 - 30, 33,
					0xffffff, 9000);
			if (index == 7) {
				engine.initBattle();
				setST((byte) 40);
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
			// A boss rewards every time and returns before the 10% roll. Battles with canLose set
			// give no reward at all.
			if (GameEngine.battle.fl[i].isBoss
					&& (!Battle.canLose)) {
					setInfo(new String[] { "财神显灵啦！" });
					initRewards();
					setST((byte) 60);
				return;
			}
		}

		// 10%几率获得额外奖励
		if (Tools.percent(10) && !Battle.canLose) {
			setInfo(new String[] { "财神显灵啦！" });
			initRewards();
			setST((byte) 60);
		} else {
			setST((byte) 13);
		}

	}
	
	/** 战斗开场效果 */
	private void drawBattleStart() {
		if (drawOpenEft()) {
			setST((byte) 19);
			GameEngine.battle.setBattleST((byte) 0);

		}
	}

	static byte side = 15;
	static byte openIndex;

	/** 绘制游戏入场效果！ */
	static boolean drawOpenEft() {
		// With side 15 there are 17 columns, and the effect runs while openIndex <= 17 + 5. That
		// gives 23 frames that return false, then openIndex resets so the next call starts over.
		byte hyp = (byte) (240 / side + 1);
		byte speed = 3;
		if (openIndex <= hyp + side /speed) {
			for (int i = 0; i < hyp; i++) {
				// Column i begins shrinking on frame i, from 12 pixels wide by 3 per frame, so it
				// is gone after 4 frames. Columns not reached yet are drawn at full width.
				if (openIndex >= i) {					
					Tools.addObject((byte) 1,
							GameMap.setOffX + speed * (openIndex - i) + i * side,
							GameMap.setOffY, Math.max(0, 12 - (openIndex - i)
									* speed), 320, true, 0x14, 0x000000, 9999);

				} else
					Tools.addObject((byte) 1, GameMap.setOffX + i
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
			setST((byte) 15);
			
			engine.initIndex = 0;
			
		}		
	}
	static int	pages;//word页码数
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
		// Pages are rounded up. For example, 10 lines at 11 per line-count give 1 page and 12
		// lines give 2. index is shared with other screens, so a value one step past either end
		// wraps around (-1 becomes the last page).
		pages = (word.length - 1) / maxLine + 1;
		if (index >= pages || index < 0)
			index = (index + pages) % pages;
		int start = index * maxLine;
		for (int i = 0; i < maxLine; i++) {
			if (start + i < word.length)
				Tools.addObject((byte) 4, word[start + i], x + 120, y + i * 19,
						33, color, lev);
		}
		if (index != 0)
			Tools.addObject((byte) 4, "<<", GameMap.setOffX + 120 - 4,
					GameMap.setOffY + 320 - 4, 40, (gameTime % 3 == 0) ? 0xffffff
							: 0xff0000, lev);
		if (index != pages - 1)
			Tools.addObject((byte) 4, ">>", GameMap.setOffX + 120 + 4,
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
		drawMenuBox(x, y, 240, 320, 0, 0, 0);
		drawBar((short) 265, bar1Data, x + 120 - 50, y + 10, 100, 32, 0xe5d56f,
				1, false);
		drawBar((short) 264, bar1Data, x + 8, y + 50, 224, 244, 0xe5d56f, 1,
				false);
		Tools.addObject((byte) 4, "关于", x + 120, y + 10 + 16,
				33, 0, 1);

		drawWord(x, GameMap.setOffY + 75, strAbout, 11, 0xFFFFC5, 9000);
		drawKeyStr(-1, 1, false);
	}

	public void drawKeyStr(int leftIndex, int rightIndex, boolean altLayout) {
		// 按键提示图片的裁剪区域
		byte[][] imgInfoData={{0,0,41,19},{0,19,41,19},{0,38,41,19},{0,57,41,19}};
		// 左右键提示的坐标 {左x, 左y, 右x, 右y}
		int[][] addXY = new int[][] { { 1, 319, 197, 319 },
				{ 34, 262, 165, 262 } };

		// An index of -1 skips that soft-key hint. In battle and in states 35 and 37 both hints
		// are raised by 28 pixels.
		if (leftIndex != -1) {
			int drawX = GameMap.setOffX + addXY[altLayout ? 1 : 0][0];
			int drawY = GameMap.setOffY	+ addXY[altLayout ? 1 : 0][1];
			//加－28y补正
			Tools.addObject(263, drawX,
					drawY+(GameEngine.isBattle|| gameStatus == 37 || gameStatus== 35 ? -28:0), imgInfoData[leftIndex],
					36, (byte) 0, 9999);
		}

		if (rightIndex != -1) {
			int drawX = GameMap.setOffX + addXY[altLayout ? 1 : 0][2];
			int drawY = GameMap.setOffY + addXY[altLayout ? 1 : 0][3];
			//加－28y补正
			Tools.addObject(263, drawX,
					drawY+(GameEngine.isBattle|| gameStatus == 37 || gameStatus == 35 ? -28:0), imgInfoData[rightIndex],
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
			int[] helpColor = { 1,0,0,0,0,0,0,0,0,0,
					  		  	0,0,0,0,0,0, 1,2,0,
					  		  	0,2,0,0,2,0,0,2,0,
					  		  	0,2,0,0,2,0,2,0,2,0,2,0 
							};
	int 		rowNumber = 9;
	boolean isKey;

	/**
	 * 绘制帮助
	 * @param x 坐标x
	 * @param y 坐标y
	 */
	private void drawHelp(int x, int y) {
		drawMenuBox(x, y, 240, 320, 0, 0, 0);
		drawBar((short) 265, bar1Data, x + 120 - 50, y + 10, 100, 32, 0xe5d56f,
				1, false);
		drawBar((short) 264, bar1Data, x + 8, y + 50, 224, 244, 0xe5d56f, 1,
				false);
		rowNumber = 11;
		// Same paging as drawWord, with 11 rows per page.
		pages = (strHelp.length - 1) / rowNumber + 1;
		if (index >= pages || index < 0)
			index = (index + pages) % pages;
		int start = index * rowNumber;
		Tools.addObject((byte) 4, "帮助", x + 120, y + 10 + 16, 33,
				0, 1);
		for (int i = 0; i < rowNumber; i++) {
			if (start + i < strHelp.length) {
				//文字颜色配置
				int[] c = new int[] { 0xFFFFC5, 0x752D11, 0x6DFFFC };
				// helpColor gives one entry per help line: 0 for plain text, 1 for a heading, 2
				// for a key name. It is indexed by the absolute line number, so it must cover
				// every line shown.
				Tools.addObject((byte) 4, strHelp[start + i], x + 18,
						GameMap.setOffY + 50 + 22 + i * 19, 36, c[helpColor[i + (index * rowNumber)]], 1);
			}
		}

		if (index != 0)
			Tools.addObject((byte) 4, "<<", GameMap.setOffX + 120 - 4,
					GameMap.setOffY + 318, 40,
					(gameTime % 3 == 0) ? 0xffffff : 0xff0000, 9100);
		if (index != pages - 1)
			Tools.addObject((byte) 4, ">>", GameMap.setOffX + 120 + 4,
					GameMap.setOffY + 318, 36,
					(gameTime % 3 == 0) ? 0xffffff : 0xff0000, 9100);
		drawKeyStr(-1, 1, false);

	}

	int[] buyMotion;
	static boolean keyPressed;

}
