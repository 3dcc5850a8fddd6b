import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {

    public static int strHeight = FONT_SMALL.getHeight();//字符高度
    static byte lastStatus = -4;
    static int index = 0;
    // 底层屏幕时间
    public static int gameTime = 0;
    
    
    GameEngine engine;
    int sx = 32;
    int sy = 30*2-2;


    static int pages;
    int rowNumber = 9;
    static int pageIndex;

    public void drawFH(int sx, int sy) {
        CleanScreen(0, 1);
        String[] str = {"胜败乃兵家常事，大侠无需重新来过，花12000游戏金币复活，重返战斗。"};
        rowNumber = 9;
        String[] Task = changeString(str[0], 11);
        // Ceiling division, so there is always at least one page and the modulo below never
        // divides by zero. 20 lines at 9 per page give 19/9+1 = 3, and 0 lines give -1/9+1 = 1.
        pages = (Task.length - 1) / rowNumber + 1;
        if (pageIndex >= pages || pageIndex < 0) {
            // Wraps an index one step past either end. With 3 pages, -1 becomes 2 and 3 becomes 0.
            pageIndex = (pageIndex + pages) % pages;
        }
        int start = pageIndex * rowNumber;
        for (int i = 0; i < rowNumber; i++) {
            if (start + i < Task.length) {
                Tools.addObject((byte) 4, Task[start + i], sx + 240 / 2, sy + 30 + i * 19, 17, 16775337, 10);

            }
        }
        if (pageIndex != 0) {
            // The arrows blink white on every third frame and are red otherwise.
            Tools.addObject((byte) 4, "<<", sx + 240 / 2 - 1, sy + 320 - 2, 40, gameTime % 3 == 0 ? 16777215 : 16711680, 10);
        }
        if (pageIndex != pages - 1) {
            Tools.addObject((byte) 4, ">>", sx + 240 / 2 + 1, sy + 320 - 2, 36, gameTime % 3 == 0 ? 16777215 : 16711680, 10);

        }
        // Confirm appears only on the last page, so the whole text has to be paged through first.
        // Abandon is always shown.
        if (pageIndex == pages - 1) {
            Tools.addObject((byte) 4, "确定", GameMap.setOffX + 2, GameMap.setOffY + 320 - 2, 36, 16775337, 500);

        }
        Tools.addObject((byte) 4, "放弃", GameMap.setOffX + 240 - 2, GameMap.setOffY + 320 - 2, 40, 16775337, 500);

    }

    /**
     * 绘制Yes,NO
     */
    public void drawYesNo(String yes, String no) {
        if (yes != null) {
            Tools.addObject((byte) 4, yes, GameMap.setOffX + 2, GameMap.setOffY + 320 - 2, 36, 16775337, 500);
        }
        if (no != null) {
            Tools.addObject((byte) 4, no, GameMap.setOffX + 240 - 2, GameMap.setOffY + 320 - 2, 40, 16775337, 500);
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
    byte moreTimeIndex;

    public void drawMoreGame(Graphics g, int sx, int sy) {
        drawCleanScreen(g, 0);

        // 游戏图片与名称
        Tools.addObject(gameImageIndex[index], sx + 32, sy + 30, 20, (byte) 0, 1);
        Tools.addObject((byte) 4, gamename[index], sx + 120, sy + 90, 0x10 | 1, 16777215, 1);

        // 游戏介绍
        String[] info = changeString(gameInfo[index], 10);
        for (int i = 0; i < info.length; i++) {
            Tools.addObject((byte) 4, info[i], sx + 120, sy + 110 + i * 20, 0x10 | 1, 16777215, 1);
        }
        // 免费下载信息
        Tools.addObject((byte) 4, "免费下载(不含通信费)", sx + 120, sy + 180, 0x10 | 1, 16777215, 1);

        //滑条
        byte dis = 10;
        // Left offset that centres the thumbnail strip in a 240-wide area. With 4 games: 4*29 +
        // 10*4 - 1 = 155, and (240-155)/2 = 42.
        int sex = (480 / 2 - (gamename.length * 29 + dis * (gamename.length) - 1)) / 2;
        for (int i = 0; i < gamename.length; i++) {
            // Source x picks the game's cell, and source y 0 or 29 picks the highlighted or plain
            // row.
            Tools.addObject(187, sx + sex + i * (dis + 29), sy + 210, i * 29, (index == i ? 0 : 29), 29, 29, 20, (byte) 0, 1);
        }
        Tools.addObject(186, sx + 67, sy + 255, 20, (byte) 0, 1);
        // The bar length grows with moreTimeIndex, whose drawn values run 0..50, so the bar
        // reaches 100 px.
        Tools.addObject((byte) 1, sx + 70, sy + 258, moreTimeIndex * 2, 3, true, 20, 16711680, 1);
        Tools.addObject(184, sx + 3 + (gameTime % 4 < 2 ? 0 : -1), sy + 220, 20, (byte) 0, 1);
        Tools.addObject(184, sx + 240 - 18 + (gameTime % 4 < 2 ? 0 : 1), sy + 220, 20, (byte) 1, 1);



        // Every 51 frames it advances to the next game, wrapping after the last.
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
    int d = 2;			//振幅
    int s = 36;		//速度

    // 按行做正弦偏移，绘制波浪扭曲的图像
    public void changeImage() {
        for (int i = 0; i < imageH / 2; i++) {
            // Each 2-pixel row is shifted sideways by a sine of its row and of the frame phase,
            // which makes the image ripple.
            Tools.addObject(278, GameMap.setOffX - 4 + ((Tools.sineTimes256(i * f + tempTime * s)) * d >> 16), i * 2 + GameMap.setOffY, (imageW >>> 1) - imageW / 2, i * 2, imageW, 2, 36, (byte) 0, 10);
        }

        // The comparison runs before the increment, so the phase cycles through 0..10 (11 steps).
        if (tempTime++ > 9) {
            tempTime = 0;
        }
    }
    short LineData[][];
    public final byte ST_X;
    public final byte ST_Y;
    public final byte ST_H;

    /**
     * 初始化飞线
     */
    void initLineData() {
        // Columns 0, 1 and 2 hold x, y and length.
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
        // initLineData must have run before this, because LineData is read without a null check.
        if (type == -1) {
            return;
        }
        CleanScreen(0, 999);
        for (int i = 0; i < LineData.length; i++) {

            // Lines rise 80 px per frame. Once above the top margin they respawn below the screen
            // with a new x and length.
            LineData[i][1] -= 80;
            if (LineData[i][1] < GameMap.setOffY - 100) {
                LineData[i][0] = (short) GameEngine.nextInt(GameMap.setOffX, GameMap.setOffX + 240);
                LineData[i][1] = (short) GameEngine.nextInt(GameMap.setOffY + 320, GameMap.setOffY + 640 - 160);
                LineData[i][2] = (short) GameEngine.nextInt(20, 100);

            }
            Tools.addObject((byte) 1, LineData[i][0], LineData[i][1], 1, LineData[i][2], true, 20, 0x555555, 9999);

        }
        if (type == 1) {
            // For type 1, sprite 158 drops to y 160 over frames 0..8 and holds until 40. After
            // that it keeps falling from 180 while 159 follows, and the jump ends after 81 frames.
            // Other types drop sprite 160 for 21 frames.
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
    short JumpIndex;

    /////////////////////////////////////////////////////随机盒子///////////////////////////////////////////////////////////////
    int type;
    int rewIndex;//转盘索引
    int rewIndex_wait;
    boolean isRewardsStop;//停止滚动
    int rewIndex_rnd;//随机停止数
    int rewIndex_start;//起始位置
    int rewIndex_time;

    void initRewards() {
        engine.initRewards();
        rewIndex_wait = 0;
        rewIndex = (rewIndex_start = GameEngine.nextInt(23));
        isRewardsStop = false;
        rewIndex_rnd = 0;
        gameTime = 0;
    }

    void drawRewards(int sx, int sy, int pro) {
        rewIndex_time++;
        CleanScreen(0, pro);
        Tools.addObject(174, sx + this.sx, sy + this.sy, 20, (byte) 0, pro);
        // The hint is shown on 3 of every 5 frames.
        if (gameTime % 5 < 3) {
            Tools.addObject((byte) 4, "5号键停止", sx + this.sx + (176 - 5 * strHeight) / 2, sy + this.sy + 165, 20, 65535, pro);

        }
        // There are 24 cells around a ring: the top row left to right, then the right column, the
        // bottom row and the left column, in steps of 19 px. rewIndex % 24 indexes it.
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
                case -1:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 0, 0, 16, 16, 20, (byte) 0, pro);
                    break;
                case 0:
                    Tools.addObject(157, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], GameEngine.equip[id].iconIndex * 16, 0, 16, 16, 20, (byte) 0, pro);
                    break;
                case 1:
                    Tools.addObject(157, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], GameEngine.item[id].iconIndex * 16, 0, 16, 16, 20, (byte) 0, pro);
                    break;
                case 2:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 32, 0, 16, 16, 20, (byte) 0, pro);
                    break;
                case 3:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 16, 0, 16, 16, 20, (byte) 0, pro);
                    break;
                case 4:
                    Tools.addObject(191, sx + this.sx + addXY[0][i], sy + this.sy + addXY[1][i], 48, 0, 16, 16, 20, (byte) 0, pro);
                    break;
            }
            // A count is drawn only when it is above 1.
            if (num > 1) {
                Tools.drawnum(num, 16 * 17, 0, sx + this.sx + addXY[0][i] + 10, sy + this.sy + addXY[1][i] + 16, 6, 7, 1, 1, pro);
            }
        }
        // The +8 centres the marker on a 16 px icon.
        drawFireSelection(sx + this.sx + addXY[0][rewIndex % 24] + 8, sy + this.sy + addXY[1][rewIndex % 24] + 8, 3, pro);
        runRewardsIndex();

    }

    /**
     * While spinning, the step period is 10 minus the steps taken, with a floor of 1, so the
     * marker speeds up. After a stop it runs on at full speed until past rewIndex_rnd, then slows
     * by one frame per extra step. At 15 past, it settles and getRewards runs every frame.
     */
    void runRewardsIndex() {
        if (isRewardsStop) {
            if (rewIndex > rewIndex_rnd) {
                if (Math.min(15, rewIndex - rewIndex_rnd) == 15) {
                    rewIndex = rewIndex;
                    rewIndex_start = rewIndex % 24;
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

    void getRewards() {
        // At this point rewIndex_start holds the settled cell 0..23.
        int type = engine.rewards[rewIndex_start][0]; // -1 空门 0 装备 1 药品 2 材料 3 金钱 4 再来一次
        int id = engine.rewards[rewIndex_start][1]; // 装备id
        int num = engine.rewards[rewIndex_start][2]; // 金钱数
        // Runs every frame once settled, but the prize is granted only on the 30th frame.
        if (rewIndex_wait == 30) {
            switch (type) {
                case -1:
                    setInfo(new String[]{"很遗憾…您获得的是：", "空门！"});
                    break;
                case 0:
                    GameEngine.getEqu(id, 3, true);

                    break;
                case 1:

                    GameEngine.getTonic(id, num, true);

                    break;
                case 2:
                    GameEngine.getMat(id, num, true);

                    break;
                case 3:
                    GameEngine.getMoney(id, true);

                    break;
                case 4:
                    setInfo(new String[]{"再来一次！"});
                    // Spins again from the settled cell, with the wait counter cleared.
                    rewIndex = rewIndex_start;
                    isRewardsStop = false;
                    rewIndex_wait = 0;
                    gameTime = 0;
                    return;


            }
        }
        // Leaves after 50 frames, going to state 13 when entered from 41 and to 7 otherwise.
        if (++rewIndex_wait >= 50) {
            if (lastStatus == 41) {
                setST((byte) 13);
            } else {
                setST((byte) 7);
            }
        }


    }

    boolean LVup() {
        int lvMAX = 0;
        int num = 0;
        for (int i = 0; i < GameEngine.roleTeam.length; i++) {

            lvMAX += GameEngine.role[GameEngine.roleTeam[i]].level;

            num++;

        }
        // True when the levels sum to 60 per member, so three members need 180. An empty team also
        // returns true.
        return lvMAX == num * 60;

    }

    void drawSkillUp() {
        CleanScreen(0, 0);

        short sx = (short) ((GameMap.screenWidth - 168) / 2);
        short sy = (short) ((GameMap.screenHeight - 120) / 2);
        String str[] = {"花费20000金币", "使当前人物学会", "所有技能并将", "技能升至满级!"};
        for (int i = 0; i < str.length; i++) {
            Tools.addObject((byte) 4, str[i], GameMap.setOffX + sx + 84, GameMap.setOffY + 10 + i * 20, 33, 16775337, 1000);
        }
        GameEngine.canvas.drawKeyStr(0, 1, false);

    }

}
