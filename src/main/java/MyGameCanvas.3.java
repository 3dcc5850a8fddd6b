import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * This file shows one section of the MyGameCanvas class. It covers item buying,
 * the item and bag drawing helpers, the item selection menu, and skill book display.
 * Members used here but declared in other sections:
 *   protected static final Font FONT_SMALL
 *   public static void setST(byte st)
 *   public void drawMenuArrow(int x, int y, int dir, int drawLevel)
 *   int getSelection(byte type, byte id)
 *   private void drawYesOrNo(int x, int y, int space, int type, int drawLevel)
 *   public static String[] changeString(String str, int maxChar)
 *   public void drawKeyStr(int a, int b, boolean in)
 *   public static void setInfo(String[] str)
 *   public void drawBar(short img, byte[][] imgData, int x, int y, int w, int h, int color, int drawLevel, boolean isCorner)
 */
public final class MyGameCanvas extends Canvas {
    public static int strHeight = MyGameCanvas.FONT_SMALL.getHeight();
    static byte lastStatus = -4;
    public static int gameTime = 0;
    GameEngine engine;

    static int pricePro = 10;
    byte[][] itemBuyData;
    byte itemType;
    byte buyNum;
    static int pages;

    private void drawBag(int sx, int sy, byte[][] data, int dl) {
        if (data == null) {
            return;
        }
        byte iocnIndex = 0;
        for (int i = 0; i < data.length; i++) {
            byte num = data[i][0];
            byte type = data[i][1];
            byte id = data[i][2];
            iocnIndex = 0;
            if (num != 0) {
                switch (type) {
                    case 0:
                        iocnIndex = engine.equip[id].iconIndex;
                        break;

                    case 1:
                        iocnIndex = engine.item[id].iconIndex;
                        break;

                    case 2:
                        iocnIndex = engine.raw[id].iconIndex;
                        break;

                    default:
                        break;
                }
                // The bag shows bagM x bagN (6 x 3 = 18) slots per page. Selecting slot 18 or
                // beyond flips to the second page, which draws entries 18.. shifted back to the
                // origin; e.g. i = 20 lands at column 2, row 0.
                if (itemIndex < bagM * bagN) {
                    if (i < bagM * bagN) {
                        Tools.addObject(157, sx + i % bagM * 22, sy + i / bagM * 22, iocnIndex * 16, 0, 16, 16, Graphics.TOP | Graphics.LEFT, (byte) 0, dl);
                        // A stack of one shows no count.
                        if (num != 1) {
                            Tools.drawnum(num, 272, 0, sx + 10 + i % bagM * 22, sy + 16 + i / bagM * 22, 6, 7, 1, 1, dl);
                        }
                    }
                } else if (i >= bagM * bagN) {
                    Tools.addObject(157, sx + (i - bagM * bagN) % bagM * 22, sy + (i - bagM * bagN) / bagM * 22, iocnIndex * 16, 0, 16, 16, Graphics.TOP | Graphics.LEFT, (byte) 0, dl);
                    if (num != 1) {
                        Tools.drawnum(num, 272, 0, sx + 10 + (i - bagM * bagN) % bagM * 22, sy + 16 + (i - bagM * bagN) / bagM * 22, 6, 7, 1, 1, dl);
                    }
                }
            }
        }
    }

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
                // pricePro is a percentage: base price 250 at pricePro 10 gives 250 * 10 / 100 =
                // 25, then narrowed to short.
                price = (short) (engine.equip[id].price * pricePro / 100);
                name = engine.equip[id].name;
                engine.getEpuipInfo(data);
                rowNumber = 2;
                // Two rows per page: 5 lines give (5 - 1) / 2 + 1 = 3 pages.
                pages = (engine.equipInfo.length - 1) / rowNumber + 1;
                // Wraps a page index stepped one past either end: -1 becomes 2 and 3 becomes 0
                // when pages is 3.
                if (pageIndex >= pages || pageIndex < 0) {
                    pageIndex = (byte) ((pageIndex + pages) % pages);
                }
                int k = pageIndex * rowNumber;
                int[] equipCor = {0x9f7134, 0x999999, 0x339933};
                for (int i = 0; i < rowNumber && k + i < engine.equipInfo.length; i++) {
                    // equipInfoCor entries must be 0–2 to index equipCor.
                    Tools.addObject((byte) 4, engine.equipInfo[k + i], sx, sy + 29 + strHeight / 2 + i * 20, Graphics.LEFT | Graphics.BOTTOM, equipCor[engine.equipInfoCor[k + i]], dl);
                }
                if (pages > 1) {
                    drawNumButton(1, sx + 130, sy + 63, dl);
                }
                break;

            case 1:
                price = (short) (engine.item[id].price * pricePro / 100);
                name = engine.item[id].name;
                if (id >= 62) {
                    // For ids 62 and up, the text after the first "】" in item id-62's info is
                    // appended. If "】" is absent, indexOf gives -1, so startNum is 0 and the whole
                    // text is appended.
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
                    Tools.addObject((byte) 4, info[k + i], sx, sy + 29 + strHeight / 2 + i * 20, Graphics.LEFT | Graphics.BOTTOM, 0x9f7134, dl);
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
                    Tools.addObject((byte) 4, info[k + i], sx, sy + 29 + strHeight / 2 + i * 20, Graphics.LEFT | Graphics.BOTTOM, 0x9f7134, dl);
                }
                if (pages > 1) {
                    drawNumButton(1, sx + 130, sy + 63, dl);
                }
                break;
        }
        Tools.addObject(183, sx + 95, sy + 12, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, dl);
        Tools.drawnum(price, 272, 0, sx + 114, sy + 12, 6, 7, 1, 3, dl);
        Tools.addObject((byte) 4, name, sx, sy + 9 + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0xffeb7b, dl);
    }

    private void drawNumButton(int type, int sx, int sy, int dl) {
        // Frame switches every 3 ticks of gameTime to blink; type picks the 13px-tall row.
        Tools.addObject(196, sx - 6, sy, gameTime % 6 > 2 ? 0 : 12, type * 13, 12, 13, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, dl);
    }

    private void drawItemSelectMenuBar(int sx, int sy, int dl) {
        Tools.addObject((byte) 1, sx, sy, 29, 17, false, 20, 0, dl);
        Tools.addObject((byte) 1, sx + 1, sy + 1, 28, 16, true, 20, 0xde8334, dl);
    }

    private void drawItemSelectMenu(int sx, int sy, byte[] selection, int dl) {
        for (int i = 0; i < selection.length; i++) {
            drawItemSelectMenuBar(sx, sy + i * 17, dl);
            // Each entry is 17px tall. With exactly two entries the icon rows used are 0 and 2,
            // not selection[i].
            Tools.addObject(270, sx + 15 - 11, sy + 9 - 5 + i * 17, 0, selection.length == 2 ? (i == 1 ? 2 : 0) * 11 : selection[i] * 11, 23, 11, Graphics.TOP | Graphics.LEFT, (byte) 0, dl + 1);
        }
        // The highlight follows ismIndex, so it must stay below selection.length.
        Tools.addObject((byte) 1, sx + 2, sy + ismIndex * 17 + 2, 26, 14, true, 20, 0x722511, dl);
    }

    void drawItemSelectMenu(int sx, int sy, byte[][] bgData) {
        byte num = bgData[itemIndex][0];
        byte type = bgData[itemIndex][1];
        byte id = bgData[itemIndex][2];
        // An empty slot has no menu; the previous state is restored.
        if (num == 0) {
            setST(lastStatus);
            return;
        }
        int Selection = getSelection(type, id);
        ismIndexMax = (byte) (Selection - 1);
        // Slots in columns 0–3 open the menu to the right of the slot and columns 4–5 to the left,
        // so a 29px-wide menu stays beside the grid.
        int dx = itemIndex % bagM < 4 ? 45 : -9;
        // Fewer entries start the menu lower, about 9px higher per extra entry, so its vertical
        // position shifts with its height.
        int dy = Selection == 1 ? 61 : Selection == 2 ? 52 : 43;
        byte[] sel = Selection == 3 ? new byte[]{0, 1, 2} : new byte[]{0, 1};
        // Type-1 items with ids 45–59 get a four-entry menu, while ismIndexMax still comes from
        // getSelection.
        if (type == 1 && id >= 45 && id <= 59) {
            drawItemSelectMenu(sx + this.sx + dx + itemIndex % bagM * 22, sy + this.sy + dy, new byte[]{0, 1, 2, 6}, 10);
        } else {
            drawItemSelectMenu(sx + this.sx + dx + itemIndex % bagM * 22, sy + this.sy + dy, sel, 10);
        }
    }
    /**
     * Maps a quality index to the first index of its skill group, e.g. 18 gives 16. Values outside
     * every range (0, 12–15, 31, above 46) give 0.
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
     * Number of consecutive skills in a group starting at i: 4 for the four-wide ranges of
     * checkSkillInfo, 3 for the others and for any unlisted start.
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
    void drawSkillBook(int x, int y,int c, int dl){
        byte id = engine.tonicBagData[itemIndex][2];
        int infoIndex = checkSkillInfo(engine.item[id].quality1);
        drawBar((short) 264,bar1Data,x,y,240,320,0xe5d56f,dl,false);
            // Books up to id 55 list the whole skill group from infoIndex; later ids show only the
            // single skill at quality1.
            if(id <= 55){
                String[] info = new String[CheckSkill(infoIndex)];
                String[][] infoAll = new String[info.length][];
                for(int i=infoIndex; i < CheckSkill(infoIndex)+infoIndex; i++){
                    info[i-infoIndex] = engine.sk[i].info;
                }
                for(int i=0; i < info.length; i++){
                    infoAll[i] = changeString(info[i], 10);
                }
                for(int i=0; i < infoAll.length; i++){
                    for(int j=0; j < infoAll[i].length; j++){
                        // Each skill block is pushed down by its index times its own line count at
                        // 20px per line.
                        Tools.addObject((byte) 4, infoAll[i][j],  x+23, y+15 + strHeight/2 + j*20+i*20*infoAll[i].length, Graphics.LEFT | Graphics.BOTTOM, 0xffffc5, dl);
                    }
                }

            }else{
                Skill[] sk = engine.sk;
                String[] info = changeString(sk[engine.item[id].quality1].info, 10);
                for (int i = 0; i < info.length; i++) {
                    Tools.addObject((byte) 4, info[i], x+23, y+15 + strHeight/2 + i*20, Graphics.LEFT | Graphics.BOTTOM, 0xffffc5, dl);
                }
            }
            drawKeyStr(-1, 1, false);
    }
    byte selectRoleIndex;

    /**
     * Collects the current team role's skills with ids 47–50; tempSkill stays null when it has
     * none.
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
     * Equipment rows hold 12 bytes: count, type, id, three random stat offsets, then three hole
     * pairs. Other rows hold count, type, id. Rows past data.length stay zero, read as empty
     * slots, so data must not exceed bagMax entries.
     */
    public void initItemBuyData(byte[] data) {
        itemBuyData = new byte[engine.bagMax][itemType == 0 ? 12 : 3];
        for (int i = 0; i < data.length; i++) {
            if (itemType == 0) {
                // Magnitude comes from nextInt(range) and the sign from nextInt(9) < 5. A range of
                // 0 gives no offset.
                byte q1 = (byte) (engine.equip[data[i]].rndRange1 == 0 ? 0 : engine.nextInt(engine.equip[data[i]].rndRange1) * (engine.nextInt(9) < 5 ? 1 : -1));
                byte q2 = (byte) (engine.equip[data[i]].rndRange2 == 0 ? 0 : engine.nextInt(engine.equip[data[i]].rndRange2) * (engine.nextInt(9) < 5 ? 1 : -1));
                byte q3 = (byte) (engine.equip[data[i]].rndRange3 == 0 ? 0 : engine.nextInt(engine.equip[data[i]].rndRange3) * (engine.nextInt(9) < 5 ? 1 : -1));
                // A gem id of -1 marks a hole that does not exist.
                byte[] addData = new byte[]{1, 0, data[i], q1, q2, q3, -1, 0, -1, 0, -1, 0};
                int holeNum = engine.getHoleNum();
                if (holeNum > 0) {
                    // Opens holeNum holes by setting their gem id to 0; e.g. holeNum 2 opens
                    // indexes 6 and 8.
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
        // The total is computed in int, so price * buyNum is not narrowed to short here or in the
        // money check.
        Tools.addObject((byte) 4, "以" + (price * buyNum) + "两购买", sx + 120, sy + sy1 + 12, Graphics.HCENTER | Graphics.BOTTOM, 0xde8334, dl);
        Tools.drawnum(buyNum, 271, 0, sx + 120 - 35, sy + sy1 + 37, 8, 10, 0, 1, dl);
        drawMenuArrow(sx + 120 - 20, sy + sy1 + 32 - 5, 0, dl);
        drawMenuArrow(sx + 120 - 20, sy + sy1 + 32 + 5, 2, dl);
        Tools.addObject((byte) 4, name, sx + 120 + 5, sy + sy1 + 32 + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0x752d11, dl);
        drawYesOrNo(sx, sy + sy1 + 43, 10, 0, dl);
        if (isPress) {
            if (num == 0) {
                setST((byte) 37);
                isPress = false;
                return;
            }
            // The bag-full check comes before the money check, so nothing is charged when the item
            // cannot be stored.
            if (!engine.canAddData(itemType == 1 ? engine.tonicBagData : engine.matBagData)) {
                setInfo(new String[]{"包裹已经满了"});
            } else if (engine.money < price * buyNum) {
                setInfo(new String[]{"钱不够了"});
            } else {
                // Money is deducted before the item is added. Both happen only after the two
                // checks pass.
                engine.money -= price * buyNum;
                engine.addItem(new byte[]{buyNum, itemType, id}, (itemType == 1 ? engine.tonicBagData : engine.matBagData));
                // The suffix marks ids 62 and up, the same threshold drawItemInfo uses.
                setInfo(new String[]{"买入 " + name + (id >= 62 ? "-配方" : "") + "×" + buyNum});
            }
            // In battle, control returns to battle state 12; otherwise to canvas state 37.
            if (engine.isBattle) {
                engine.battle.setBattleST((byte) 12);
            } else {
                setST((byte) 37);
            }
            // Clears the press so one key press buys only once.
            isPress = false;
        }
    }

    byte yornIndex;
    byte[][] bar1Data = {{0, 0, 16, 16},
        {16, 0, 16, 16},
        {32, 0, 16, 16}};
    int rowNumber = 9;

    /**
     * Bag grid is bagM columns by bagN rows.
     */
    int bagM = 6;
    int bagN = 3;
    static byte ismIndex;
    static byte ismIndexMax;
    static int pageIndex;
    byte[] tempSkill;
    int type;
    byte saveRecord;
    boolean isSave;
    int sx = 32;
    /**
     * Top-left of the bag grid; the selection menu is placed relative to it.
     */
    int sy = 58;//物品包裹绘制的位置
    byte itemIndex;
    boolean isPress;
    boolean isRemove;
    boolean isIn;
    byte skillIndex;
    byte totalSkill;
    boolean canPress;
    int openCGIndex;

}
