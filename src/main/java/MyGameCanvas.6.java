import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Game Canvas This class will handles all the graphics and Key Input
 * 
 */

public final class MyGameCanvas extends Canvas {

    protected static final Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static int strHeight = FONT_SMALL.getHeight();

    MyMessage mm;

	/**
	 * gameStatus starts at -4, so the first frames go to Extra.paint.
	 */
	static byte gameStatus = -4;
	static int index = 0;
	public static int gameTime = 0;
	static byte chargeDelay = 0;
    GameEngine engine;
    byte[][] tempData;
    byte[][] itemBuyData;
    byte skillIndex;

    int openCGIndex;
    static boolean keyPressed;
    /** 为真时每帧绘制信息 */
    public static boolean isInfo; 

    boolean isBreak=false;

    /**
     * Source cells of three 16x16 pieces at x 0, 16 and 32 on one row, passed to drawBar.
     */
    byte[][] bar1Data = {
    					{0,0,16,16},
                        {16,0,16,16},
                        {32,0,16,16}
    					};

    // 片头滚动字幕
    private void drawOpen(int w, int h) {
        String[] openStr = { "       相传八百年前，", "曹操为避免死后墓穴", "遭贼人盗窃，亲率足",
                "足一整支军队将自己", "生前所收刮的钱财统", "统藏于一隐秘的地方，",
                "而事后整支军队却无", "故失踪。曹操死后，", "街头巷尾尽流传【欲", "寻宝藏先取观音】八",
                "字真言，世人尽四处", "寻其宝藏，但无一所", "获，也始终无人能解", "析这八字真言……", "" };
        // The image strips cover y 0-45, 45-245 and 245-320, and the scrolling text sits in the
        // middle strip.
        Tools.addObject(197, w, h,0,  0, 240, 45, 20, (byte) 0, 2);

        Tools.addObject(197, w, h+45,0,  45, 240, 200, 20, (byte) 0, 1);
        for (int i = 0; i < openStr.length; i++) {
        	// Text scrolls up 1 px per frame as openCGIndex grows. At index 0 the first line sits
        	// at h+302 and each later line is 19 px lower. The x offset centres about nine glyphs,
        	// taking a glyph's width as the font height.
        	Tools.addObject((byte) 4, openStr[i], w + (240 - strHeight * 9) / 2, h + (320 - openCGIndex - 40)
        			+ 22 + i * 19, Graphics.BOTTOM|Graphics.LEFT, 6357045,
                    16646078,1);
        }
        Tools.addObject(197,  w, h+245, 0,  245, 240, 75, 20, (byte) 0, 2);
        for (int i = 0; i < 3; i++) {
        	// Four 80 px frames, each held for 2 ticks of gameTime, are tiled three times across
        	// the 240 px width.
        	Tools.addObject(96,w + i * 80, h + 320 -67, (gameTime % 8 / 2) * 80, 0, 80, 67, 20, (byte) 0, 2 );
		}
        Tools.addObject((byte) 4,"跳过",w + 240 - 35,h +320 - 5,Graphics.LEFT|Graphics.BOTTOM,0x00ffffff,2);
        openCGIndex++;
        // After 561 frames the crawl resets and moves to state 1. Ending the intro any other way
        // should also clear openCGIndex.
        if (openCGIndex > 560) {
        	openCGIndex = 0;
            setST((byte) 1);
        }
    }

    /**
	 * 绘制LOGO与加载界面
	 */
	private void drawLogo(Graphics g, int type) {
		switch (type) {
		case -4:
			drawCleanScreen(g, 16777215);
			break;
		case -3:
			drawCleanScreen(g, 0);
			if (++index < 20) {
				g.drawImage(Tools.getImage(254), 120, 160, 
                        Graphics.HCENTER | Graphics.VCENTER);
			}else {
				// Ends the splash by sending KEY_NUM0, the same as a key press, so keyPressed
				// decides the next state.
				keyPressed(KEY_NUM0);
			}
			break;
		case -2:
			if (++index < 30) {
				drawCleanScreen(g, 0);
				g.drawImage(Tools.getImage(23), 120, 160, 
	                     Graphics.HCENTER | Graphics.VCENTER);
			}else {
				keyPressed(KEY_NUM0);
			}
			break;
		case -1:
			
			// These checks come before ++index, so each loading step runs on one frame only. The
			// "加载中" text is drawn until index reaches 15.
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
			if (++index < 15) {
				drawCleanScreen(g, 0);
				Tools.addObject((byte) 4, "加载中", 120, 160,  Graphics.HCENTER|Graphics.BOTTOM, 16777215, 10);
			}else {
				keyPressed(KEY_NUM0);
			}
			break;

		default:
			break;
		}
	}

    byte chooseIndex=0;

    /**
     * 主要绘制游戏界面
     *
     */
    protected void paint(Graphics g) {
		// chargeDelay and stopTime count down once per painted frame and stop at 0.
		if (chargeDelay > 0) {
			chargeDelay--;
		}
		g.setFont(FONT_SMALL);
		if (stopTime > 0) {
			stopTime--;
		}
        // gameTime goes up by 1 every frame. Blinking colours (gameTime % 3) and animation frames
        // depend on it.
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
		case -4:
			Extra.paint(g);
			break;
		case -3:
		case -2:
		case -1:
			drawLogo(g, gameStatus);

			break;
		case 0:
			drawCleanScreen(g, 0);
			drawOpen(GameMap.setOffX, GameMap.setOffY);
			break;
		case 1:
			drawCleanScreen(g, 0);
			drawLoad(g);
			break;
		case 2:
			drawCleanScreen(g, 0);
			drawMenu(g);
			break;
		case 3:
			drawMidMenu(g, GameMap.setOffX, GameMap.setOffY);
			break;
		case 4:
			drawOption(GameMap.setOffX, GameMap.setOffY);
			break;
		case 5:
			drawHelp(GameMap.setOffX, GameMap.setOffY);
			break;
		case 6:
			drawAbout(GameMap.setOffX, GameMap.setOffY);
			break;
		case 7:
			engine.runGame();
			engine.drawGame(g);
            // A break request shows the pause screen on the next frame. State 9 clears isBreak
            // each frame, so the request fires once.
            if (isBreak) {
            	gameStatus=9;
			}
			break;
        case 8:
        	drawCleanScreen(g, 0);
        	drawOver(GameMap.setOffX, GameMap.setOffY);
            break;
		case 9:
        	drawCleanScreen(g, 0);
        	g.setColor((gameTime % 3) == 0 ? 16711680 : 16777215);
				g.drawString("暂 停",120,150,Graphics.TOP | Graphics.HCENTER);
				g.drawString("按右软键返回",120,170,Graphics.TOP | Graphics.HCENTER);
				isBreak=false;
			break;
		case 10:
			engine.moveSprite();
			engine.drawGame(g);
			drawTalk(GameMap.setOffX, GameMap.setOffY,5000);
			break;
		case 11:
      case 43:
			drawSave(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case 12:
			drawIsSound(g);
			break;
		case 13:
			engine.drawGame(g);
			engine.moveSprite();
			drawStartEffect(g);
			break;
		case 14:
			drawPassEffect(g);
			break;
		case 16:
			drawCleanScreen(g, 0);
			drawPassGame();
			break;
		case 15:
			drawReady(g);
			engine.drawGame(g);
			break;
		case 17:
			drawCleanScreen(g, 0);
			drawQiut(GameMap.setOffX, GameMap.setOffY);
			break;
		case 18:
			drawCleanScreen(g, 0);
			drawExit(GameMap.setOffX, GameMap.setOffY);
			break;
		case 19:
			engine.battle.runBattle();
			engine.battle.drawBattle();
			break;
		case 20:
			engine.drawGame(g);
			drawInitBattle();
			break;
		case 21:
			engine.battle.drawBattle();
			drawTalk(GameMap.setOffX, GameMap.setOffY,5000);
			break;
		
		case 22:
			engine.moveSprite();
			engine.drawGame(g);
			drawShowChoose(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case 23:
			drawRoleVaule(GameMap.setOffX, GameMap.setOffY,GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
			break;
		case 24:
			drawSelectItemType(GameMap.setOffX, GameMap.setOffY,2);
			break;
		case 25:
			drawItem(GameMap.setOffX, GameMap.setOffY,2);
			break;
		case 26:
			drawItem(GameMap.setOffX, GameMap.setOffY,2);
			// chooseIndex 0 selects the equipment bag and 1 the tonic bag. Any other value selects
			// the material bag.
			if (chooseIndex==0) {
				drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY, engine.equBagData);
			}else if(chooseIndex==1){
				drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY, engine.tonicBagData);
			}else{
				drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY, engine.matBagData);
			}
			break;
		case 27:
			
			if (chooseIndex==0) {
				drawMakeSuerLost(GameMap.setOffX, GameMap.setOffY, engine.equBagData,2);
			}else if(chooseIndex==1){
				drawMakeSuerLost(GameMap.setOffX, GameMap.setOffY, engine.tonicBagData,2);
			}else{
				drawMakeSuerLost(GameMap.setOffX, GameMap.setOffY, engine.matBagData,2);
			}
			break;
		case 28:
			CleanScreen(0,10);
			drawUseItemToRole(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case 29:
			drawRoleVaule(GameMap.setOffX, GameMap.setOffY,GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY,2,false);
			break;
		case 30:
			drawEquip_selectEquip(GameMap.setOffX, GameMap.setOffY,GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
			break;
		case 32:
			drawCleanScreen(g, 0);
			drawMainMenu(GameMap.setOffX, GameMap.setOffY,1);
			break;
		case 33:
		case 34:
			drawItem(GameMap.setOffX, GameMap.setOffY,2);
			if (chooseIndex==0) {
				drawSail(GameMap.setOffX, GameMap.setOffY, engine.equBagData,10);
			}else if(chooseIndex==1){
				drawSail(GameMap.setOffX, GameMap.setOffY, engine.tonicBagData,2);
			}else{
				drawSail(GameMap.setOffX, GameMap.setOffY, engine.matBagData,2);
			}
			
			break;
		case 44:
			drawFree();
			break;
		case 45:
			engine.runGame();
			engine.drawGame(g);
			GameEngine.map.drawGather();
			break;
		case 35:
			engine.drawGame(g);
			drawShopBuy(GameMap.setOffX, GameMap.setOffY,itemBuyData,2000);
			break;
		case 36:
			drawMakeSureEquipmentBuy(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case 37:
			engine.drawGame(g);
			drawShopBuy(GameMap.setOffX, GameMap.setOffY,itemBuyData,2000);
			break;
		case 38:
			drawMakeSureItemBuy(GameMap.setOffX, GameMap.setOffY,10);
			break;
		case 39:
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY,1,false);
			drawUseSkillToRole(GameMap.setOffX, GameMap.setOffY, engine.sk[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData[skillIndex]],10);
			break;
		case 40:
			engine.battle.runBattle();
			engine.battle.drawBattle();
			drawBattleStart();
			break;
		case 41:
			drawBattleOver();

			break;
		case 42:
			if (GameEngine.isBattle) {
				engine.battle.drawBattle();
			}else {
				engine.drawGame(g);				
			}
			drawInfo();
			break;
	    
		case 48:
			drawFH(GameMap.setOffX, GameMap.setOffY);
			break;
		case 49:
			drawLH_selectType(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 50:
			drawFY_main(GameMap.setOffX, GameMap.setOffY, 1);	
			break;
		case 51:
			drawBlackTalk(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case 52:
			drawEquip_equMenu(GameMap.setOffX, GameMap.setOffY);
			break;
		case 53:
			drawEquip_bag(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]],tempData,1);
			break;
		case 54:
			drawLH_selectList(GameMap.setOffX, GameMap.setOffY, 1);	
			break;
		case 55:
			drawLH_selectList(GameMap.setOffX, GameMap.setOffY, 1);	
			drawLH_selectNum(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 56:
			drawFY_selectEquip(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 57:
			drawFY_selectHole(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 58:
			drawFY_selectItem(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 59:
			drawFY_sure(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 60:
			drawRewards(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 62:
			drawSkillBook(GameMap.setOffX, GameMap.setOffY,0xff00ff, 10);
			break;
		case 63:
			drawSkillUp();
			break;
		case 65:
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
		case 120:
			drawBackMenu(g);
			break;
		}
		// Runs after the switch, so it gets everything the current state added this frame.
		drawAll(g);
		
	}

	static byte stopTime = 0;

	private void drawReady(Graphics g) {
		// Setting the state here takes effect next frame. Case 15 still draws the map this frame.
		// stopTime counts the 3 frames down at the top of paint.
		setST((byte) 7);
		stopTime = 3;
		engine.areaIndex = 0;
		engine.isAreaName = true;
	}

	byte drawOverIndex=0;
	private void drawOver(int w, int h) {
		short x=80;
		short y=148;
		// Shows an 80x24 bar at (80,148) with the title centred on it. The prompt below flashes
		// white every third frame.
		drawBar((short)264, bar1Data, w+x, h+y, 80, 24, 15062383, 1, false);
		Tools.addObject((byte) 4,"游戏失败",w+120,h+y+12,Graphics.BOTTOM|Graphics.HCENTER,7208956,2);
		Tools.addObject((byte) 4,"按任意键回主菜单", w+120,h+320-30,Graphics.BOTTOM|Graphics.HCENTER ,gameTime % 3 == 0 ? 16777215:12301493 ,2);
	}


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

    private void drawLoad(Graphics g) {
    	// initGame is called once per frame until it returns true. Then the state becomes 13 and
    	// the map offset is set from the current sprite's position, shifted 8 px.
    	if (engine.initGame()) {
    		setST((byte) 13);
    		GameEngine.map.setOffX=GameEngine.map.getSetOffX(GameEngine.sprite[GameEngine.spriteIndex].x + 8 );
    		GameEngine.map.setOffY=GameEngine.map.getSetOffY(GameEngine.sprite[GameEngine.spriteIndex].y - 8 );
    	}else{
    		GameEngine.map.setOff(0, 0);
    		// A tip is chosen on the frame initIndex is 1 and drawn, wrapped at 11 chars, on the
    		// other frames.
    		if (engine.initIndex!=1) {				
          	  String[] helpTemp=changeString(help, 11); 
      		    for (int i = 0; i < helpTemp.length; i++) {
      		    	Tools.addObject((byte) 4,helpTemp[i],120, 30+i*20, Graphics.BOTTOM|Graphics.HCENTER, 16775337 ,3);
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
	    	String content=str.substring(start,end);
	    	Tools.addObject((byte) 4, content, x, y+count*22, anchor, col, lev);
	    	start=end;
	    	count++;
    	}while(end <len);
	}
    // 以下为对话的一些数据
    static boolean talkIsOver=false;
    static int choice;

    static String title;
    static String[] option;
    static boolean canUseRS;
    public static final int chooseMax = 7;
    
    static String[] talk;
    static char[] colDat;
    static final byte COL_MAX = 10;
    static final byte ROW_MAX = 2;
    static int startIndex;
    static int endIndex;
    static int timeOut;
    static int speekFlag;
    static int iconID;
}
