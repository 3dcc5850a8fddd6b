import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {
    public static int strHeight = FONT_SMALL.getHeight();

    /**
     * 游戏状态（9：暂停）
     */
    static byte gameStatus = -4;
    //当前索引
    static int index = 0;
    public static int gameTime = 0;
    //GameEngine
    GameEngine engine;
    //声音管理器
    static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();

    //全局菜单坐标
    int sx = 32, sy = 58;
    //相关数组
    byte equipIndex, tempIndex[], tempData[][];
    byte itemIndex;
    static int pages;
    //菜单相关变量
    int rowNumber = 9;
    static boolean keyPressed;

    boolean keyPressUp = false, keyPressDown = false;
    static boolean keyPressL = false;
    static boolean keyPressR = false;
    public static boolean confirmKey = false;

    public static byte infoTime;
    public static String[] strInfo;
    public static boolean isInfo;
    static int drawMax;
    int type;

    public void keyReleased(int keyCode) {
        //释放按键时刻状态改变
        keyPressed = keyPressUp =
                keyPressDown = keyPressL =
                keyPressR = confirmKey = false;
        switch (gameStatus) {
            case 7:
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
        Tools.addObject((byte) 4, "正在返回主界面", x + sx + 70, y + sy + 12,
                Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 2);

        // This screen runs over several frames. Resources are released once, on the second frame,
        // after the message has been queued. After index passes 10 it moves to state 2.
        if (index == 1) {

            if (GameMap.isMoto) {
                engine.free();
            } else {
                Tools.removeAllGroupImage(new int[]{});
            }

        }

        index++;
        if (index > 10) {
            setST((byte) 2);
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
        setST((byte) 42);
    }

    /**
     * 绘制提示信息
     */
    public void drawInfo() {
        if (strInfo == null) {
            return;
        }
        final int len = strInfo.length;
        // The box grows 20 pixels per line plus a 4-pixel margin. For example, 2 lines give h =
        // 44, centered on y = 160.
        final int h = 4 + 20 * len;
        // Horizontal offset for each infoTime frame, 0 to 15. The first three frames slide the box
        // in from the right, the middle frames hold it centered, and the last three slide it out
        // to the left.
        final int[] addX = {120, 60, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, -30, -60, -120, -240};

        drawBar((short) 264, bar1Data, GameMap.setOffX + addX[Math.min(infoTime, 15)], GameMap.setOffY + 160 - h / 2, 240, h, 0xe5d56f, 9999, false);
        for (int i = 0; i < len; i++) {
            Tools.addObject((byte) 4, strInfo[i], GameMap.setOffX + 120 + addX[Math.min(infoTime, 15)], GameMap.setOffY + 160 - h / 2 + 12 + i * 20, Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 9999);
        }
        if (gameStatus == 42) {
            // In state 42 the timer stops at 4, the fully slid-in frame, so the message stays on
            // screen until something else moves infoTime past 4. In other states it runs straight
            // through slide-in, hold and slide-out.
            if (infoTime < 4 || infoTime > 4) {
                infoTime++;
            }
        } else {
            infoTime++;
        }
        // After 15 frames the message is cleared. Only state 42 hands control back, to the battle
        // box (19) or the map (7).
        if (infoTime >= 15) {
            infoTime = 0;
            isInfo = false;
            if (gameStatus == 42) {
                //进入战斗 则回到战斗框，否则回到游戏地图
                setST((GameEngine.isBattle) ? (byte) 19 : (byte) 7);
            }
        }
    }

    private void drawAll(Graphics g) {
        sort();
        drawMax = Tools.max_obj;
        for (int i = 0; i < Tools.max_obj; i++) {
            Tools.drawMe(g, Tools.drawObj[i]);
        }
        // The draw queue is emptied after each paint, so every frame must queue its objects again.
        Tools.max_obj = 0;
    }

    /**
     * Stable insertion sort of the queued objects by drawLevel. Because the comparison is strict,
     * objects with equal levels keep their queue order, so later-added ones are drawn on top.
     */
    private void sort() {
        int cout = 0;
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

    boolean isBreak = false;


    byte pauseSt;

    public void showNotify() {

        // Going into the background, the current state is kept in pauseSt and the game is put in
        // pause (9). States of 0 or below, 9 and 100 are left as they are.
        if (gameStatus > 0 && gameStatus != 9 && gameStatus != 100) {
            pauseSt = gameStatus;
            gameStatus = 9;
        }
        // In state 100 the music resumes at once rather than waiting for unpause.
        if (gameStatus == 100) {
            soundPlayer.playCurMusic();
        }
        repaint();
    }

    public void hideNotify() {
        soundPlayer.pauseCurMusic();
        repaint();
    }

    int charIndex = 0;

    void drawPropShow(int x, int y, int length, int time, String str) {
        charIndex = drawPropShow(x, y, length, time, str, charIndex);
    }

    /**
     * Shows a window of `length` characters that scrolls through str. Index runs from 0 to strlen
     * + length - 1 and then wraps. For "abc" with length 2, the window enters, passes and leaves
     * over 5 steps. The return value must be stored back by the caller.
     */
    static int drawPropShow(int x, int y, int length, int time, String str, int Index) {
        int len = 0;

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

            String aa = new String(new char[]{strChar[i]});
            Tools.addObject((byte) 4, aa, x + (i - Index + length) * 18, y + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0XFFFFFF, 9550);
        }

        // The window advances once every `time` frames, so time must not be 0.
        if (gameTime % time == 0) {
            Index++;
            if (Index >= strlenth + length) {
                Index = 0;
            }
        }
        return Index;
    }

    //按钮数据
    byte[][] bar1Data = {
            {0, 0, 16, 16},
            {16, 0, 16, 16},
            {32, 0, 16, 16}
    };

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
        // Fill inset by 3 pixels, so the frame tiles cover its edges.
        Tools.addObject((byte) 1, x + 3, y + 3, w - 6, h - 6,
                true, 20, 0x270a00, drawLevel);
        // Edge tiles needed between the two corners. For w = 140 and 16-pixel tiles, 140/16 - 2 =
        // 6, and the remainder 12 adds one more, giving 7. The last tile may overlap the corner,
        // which is queued later and so is drawn over it.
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
        // Corners use row 0 of imgData, vertical edges row 1 and horizontal edges row 2. The last
        // argument selects the flip for each side.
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
        int row = 4;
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
        Tools.addObject((byte) 4, "请选择数量", x + dx + 64, y + dy + 14, 33, 0xFFFFFF, drawLevel);
        // Two-digit numbers start further right so they stay centered.
        Tools.drawnum(selectNumIndex, 192, 0, x + dx + (selectNumIndex > 9 ? (66) : 60), y + dy + 40, 13, 14, 1, 1, drawLevel);
        Tools.addObject(263, x + dx + 2, y + dy + 62, 0, 0, 41, 19, 36, (byte) 0, drawLevel);
        Tools.addObject(263, x + dx + 85, y + dy + 62, 0, 19, 41, 19, 36, (byte) 0, drawLevel);
        drawMenuArrow(x + dx + 64 - 30, y + dy + 33, 3, drawLevel);
        drawMenuArrow(x + dx + 64 + 30, y + dy + 33, 1, drawLevel);
    }

    int formulaListIndex, formulaTypeIndex;
    byte selectNumIndex, lhNumMax;

    void lh() {

        Formula f = GameEngine.formula[(this.formulaTypeIndex == 0) ? GameEngine.formula1[formulaListIndex]
                : GameEngine.formula2[formulaListIndex]];
        for (int i = 0; i < f.rawData.length; i += 2) {
            // rawData holds (id, count) pairs. Id 99 means money: it costs 300 per unit crafted,
            // and its count is not used.
            if (f.rawData[i] == 99) {
                //炼化钱物也是99
                GameEngine.money -= 300 * selectNumIndex;
            } else {
                int matIndex = GameEngine.getSameType(GameEngine.matBagData, f.rawData[i]);
                engine.removeItem(GameEngine.matBagData, matIndex, f.rawData[i + 1] * selectNumIndex, (byte) 0, false);
            }
        }
        // 99 here means the formula uses no extra item.
        if (f.useItemIndex != 99) {
            //消耗道具
            int itemIndex = GameEngine.getSameType(GameEngine.tonicBagData, f.useItemIndex);
            engine.removeItem(GameEngine.tonicBagData, itemIndex, f.useItemNum * selectNumIndex, (byte) 0, false);
        }
        // The result goes into the tonic bag as {count, type 1, id}. Type 1 is the same tag
        // drawFY_bag treats as an item.
        GameEngine.addItem(new byte[]{selectNumIndex, 1, (byte) (f.newItemIndex)}, GameEngine.tonicBagData);
        setInfo(new String[]{
                new StringBuffer().append("得到")
                        .append(GameEngine.item[f.newItemIndex].name)
                        .append("X").append(selectNumIndex).toString()});
        setST((byte) 54);
    }

    void drawFormulaInfo(int x, int y, byte type, int drawLevel) {
        // This overwrites the shared rowNumber field with 2 as a side effect.
        rowNumber = 2;
        String[] info = changeString(new String(
                new StringBuffer().append("配制")
                        .append(GameEngine.formula[type].name)
                        .append(",")
                        .append(GameEngine.item[GameEngine.formula[type].newItemIndex].info)
                        .toString()), 8);
        // Rounded-up page count. For example, 5 lines at 2 per page give 3 pages.
        pages = (info.length - 1) / rowNumber + 1;

        // Wraps an out-of-range page in either direction. -1 becomes the last page and pages
        // becomes 0. This only holds for values down to -pages.
        if (pageIndex >= pages || pageIndex < 0) {
            pageIndex = (byte) ((pageIndex + pages) % pages);
        }
        int start = pageIndex * rowNumber;
        for (int i = 0; i < rowNumber && start + i < info.length; i++) {
            Tools.addObject((byte) 4, info[start + i], x, y + strHeight / 2 + i * 20, 36, 0xFFFFFF, drawLevel);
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
        // Shows the 4-row page that holds the selection. For example, index 6 shows rows 4 to 7.
        for (int i = formulaListIndex / row * row; i < Math.min(data.length, formulaListIndex / row * row + row); i++) {
            Tools.addObject((byte) 4, GameEngine.formula[(byte) data[i]].name, x, y + strHeight / 2 + (i - formulaListIndex / row * row) * 25, 36, 0xFFFFFF, drawLevel);
        }

    }

    void drawRawList(int x, int y, int type, int drawLevel) {
        final int[] cor = {0x000000, 0xff0000};
        engine.getRawListInfo(type);
        for (int i = 0; i < GameEngine.rawListInfo.length; i++) {
            Tools.addObject((byte) 4, GameEngine.rawListInfo[i], x, y + strHeight / 2 + i * 25, 36, cor[GameEngine.rawListCor[i]], drawLevel);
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
            // Holes are stored as (id, count) pairs from index 6 on. -1 marks no hole and 0 an
            // empty one. An empty hole uses the frame at x 23.
            for (int i = 6; i < GameEngine.equBagData[fyMainIndex].length; i += 2) {
                if (GameEngine.equBagData[fyMainIndex][i] != -1) {
                    Tools.addObject(62, x + addXY[0][(i - 6) / 2] - 11, y + addXY[1][(i - 6) / 2] + 11, (GameEngine.equBagData[fyMainIndex][i] == 0) ? 23 : 0, 110, 22, 22, 36, (byte) 0, drawLevel);
                }
            }
        }
        drawKeyStr(0, 1, true);

    }

    byte fyMainIndex = -1;
    int holeIndex;
    protected static final byte ST_TASK = 65;

    /**
     * Lists equipment that has at least one hole, i.e. slot 6 is not -1. tempIndex maps each list
     * row back to its bag position. Both stay null when nothing matches, and the draw methods
     * index tempData without a check.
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
     * Lists only tonic-bag items of type 8, the ones that can be set into a hole.
     */
    void getFYitemData() {
        tempData = null;
        tempIndex = null;
        for (int i = 0; i < GameEngine.tonicBagData.length; i++) {
            if (GameEngine.tonicBagData[i][0] != 0 && GameEngine.item[GameEngine.tonicBagData[i][2]].type == 8) {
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

    void drawFY_selectHole(int x, int y, int drawLevel) {
        drawMenu_FY(x + sx, y + sy, drawLevel);
        // Hole k keeps its item id at 6 + 2k and its count at 7 + 2k.
        int num = GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 7];
        int id = GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6];
        String name = new StringBuffer().append("[").append((id == 0) ? "空" : GameEngine.item[id].name).append("]").toString();

        Tools.addObject((byte) 4, name, x + this.sx + 10, y + this.sy + 122 + 9 + strHeight / 2, 36, 0xffeb7b, drawLevel);
        if (GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6] != 0) {
            Tools.addObject((byte) 4, new StringBuffer().append("数量：").append(num).toString(), x + this.sx + 10, y + this.sy + 122 + 9 + strHeight / 2 + 20, 36, 0x9f7134, drawLevel);
            String[] speQuality = {"", "生命", "内力", "攻击", "防御", "闪避", "反击", "连击", "爆击", "反弹", "吸血", "中毒", "毒抗", "昏抗"};
            // The bonus shown is quality2 times the count. For example, quality2 3 with 2 stacked
            // gives +6.
            Tools.addObject((byte) 4, new StringBuffer().append(speQuality[GameEngine.item[id].quality1]).append("+")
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
            Tools.addObject((byte) 4, str[i], x + dx + 64, y + dy + 14 + i * 20, 33, 0xFFFFFF, drawLevel);
        }
        Tools.addObject(263, x + dx + 2, y + dy + 62, 0, 0, 41, 19, 36, (byte) 0, drawLevel);
        Tools.addObject(263, x + dx + 85, y + dy + 62, 0, 19, 41, 19, 36, (byte) 0, drawLevel);
    }

    /**
     * True when the hole is empty or already holds the same item. In that case the new item
     * stacks; otherwise it replaces what is there.
     */
    boolean checkSameFY() {
        int id1 = GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6], id2 = (tempData[equipIndex][2]);
        return !(id1 != 0 && id1 != id2);
    }

    void fy() {
        final int id = tempData[equipIndex][2];
        if (checkSameFY()) {
            GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 7]++;
        } else {
            //会替换
            GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 7] = 1;
        }
        GameEngine.equBagData[fyMainIndex][holeIndex * 2 + 6] = (byte) id;
        // tempIndex turns the list row back into the real tonic-bag slot before one item is
        // removed.
        engine.removeItem(GameEngine.tonicBagData, tempIndex[equipIndex], 1, (byte) 0, false);
        setST((byte) 57);
    }
    static int pageIndex;

    //显示物品
    void drawFY_bag(int x, int y, int drawLevel) {
        int num, type, id;
        byte iconIndex;
        final int row = 6;
        // Shows the 6-slot page that holds equipIndex. The cursor is placed at its column inside
        // that page.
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

}
