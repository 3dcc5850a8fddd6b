import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {

    static byte lastStatus = -4;
    public static int gameTime = 0;
    GameEngine engine;
    /**
     * 界面开始位置
     */
    int sx = 32;
    int sy = 58;
    /**
     * 角色当前装备下标
     */
    byte roleEquIndex;
    /**
     * 装备的下标
     */
    byte equipIndex;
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
     * Each row is a source rectangle: x, y, width, height.
     */
    byte[][] bar1Data = {{0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16}};

    /**
     * 装备选择时的移动光标
     *
     * @param x
     * @param y
     */
    private void drawEquip_selectEquip(int x, int y, Fighter r) {

        drawMenu_equip(x + sx, y + sy, r);
        // There is one column per equipment slot, so roleEquIndex must stay within 0 to 4.
        short[][] addXY = {
            {123, 90, 104, 140, 155},
            {44, 61, 94, 94, 61}};
        // Role-switch arrows appear only when the team has more than one member.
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
        short[][] addXY = {
            {135, 105, 117, 97, 110},
            {27, 43, 75, 75, 43}};
        drawItemSelectMenu(x + sx + addXY[0][roleEquIndex], y + sy + addXY[1][roleEquIndex],
                new byte[]{4, 5, 0}, 2);
    }

    /**
     * The equipment bag is 4 columns by 3 rows, 12 slots per page.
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
                // The icon is looked up before the empty-slot check, so even an empty row's id
                // must index engine.equip.
                byte iocnIndex = engine.equip[id].iconIndex;

                if (itemNo != 0) {
                    // Only one page of bm * bn slots is drawn. It is the first page while the
                    // cursor is below 12; otherwise it is the slots from 12 on, shifted back to
                    // the top-left cell.
                    if (equipIndex < bm * bn) {
                        if (i < bm * bn) {
                            Tools.addObject(157, x + sx + 78 + i % bm * 22, y + sy + 39 + i / bm * 22, iocnIndex * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                        }
                    } else {
                        if (i >= bm * bn) {
                            Tools.addObject(157, x + sx + 78 + (i - bm * bn) % bm * 22, y + sy + 39 + (i - bm * bn) / bm * 22, iocnIndex * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                        }
                    }
                }



            }
            drawHuaBar(x + sx + 167, y + sy + 37, equipIndex, bag.length, 64, 1);


            drawItemInfo(x + sx + 9, y + sy + 121, bag[equipIndex], drawLevel);
            // The cursor row restarts on the second page. Slots 0–11 use equipIndex / bm, and
            // later slots subtract bm * bn first. With bm = 4 and bn = 3, equipIndex 13 lands in
            // column 1, row 0.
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
        // Zero draws nothing, and positive and negative pick the two 8 px frames. The arrow rises
        // 1 px for the last two of every four ticks.
        Tools.addObject(260, x - 4, y - (gameTime % 4 < 2 ? 0 : 1), type > 0 ? 0 : 8, 0, 8, 11, 36, (byte) 0, drawLevel);
    }

    public void drawMenuArrow(int x, int y, int dir, int drawLevel) {
        if (dir == 3 || dir == 1) {
            // Horizontal arrows shift 1 px during the first two of every four ticks: dir 3 toward
            // smaller x, dir 1 toward larger. Any other dir uses the vertical arrow.
            Tools.addObject(259, x - 9 + (gameTime % 4 < 2 ? dir == 3 ? -1 : 1 : 0), y + 6, 36, dir == 3 ? (byte) 0 : (byte) 1, drawLevel);
        } else {

            Tools.addObject(261, x - 4, y + 5 + (gameTime % 4 < 2 ? dir == 0 ? -1 : 1 : 0), 0, 0, 7, 7, 36, dir == 0 ? (byte) 0 : (byte) 2, drawLevel);
        }
    }

    private void removeEquip(Fighter r) {

        if (r.itemData[roleEquIndex][0] == 0) {

            setInfo(new String[]{"没有装备"});
            setST((byte) 30);
            return;
        }
        // Nothing moves when the equipment bag has no room, but the state still changes to 30.
        if (engine.canAddData(engine.equBagData)) {
            // addItem reads the slot row before cleanData clears it, so the two calls must stay in
            // this order.
            engine.addItem(r.itemData[roleEquIndex], engine.equBagData);
            engine.cleanData(roleEquIndex, r.itemData);
            r.upDataRoleVaule();
        } else {
            setInfo(new String[]{"包裹已经满了"});
        }

        setST((byte) 30);
    }

    private void equipmentNow(Fighter r) {
        if (tempData == null) {
            return;
        }

        // equipIndex counts within the filtered list, and tempIndex maps it back to its row in
        // equBagData.
        byte equLevel = engine.equip[engine.equBagData[tempIndex[equipIndex]][2]].level;
        if (equLevel <= r.level) {
            // An empty slot takes the bag row, which is then removed. The filtered list shrinks by
            // one, so the cursor steps back. An occupied slot leaves the bag row in place.
            if (r.itemData[roleEquIndex][0] == 0) {
                engine.replaceData(r.itemData, engine.equBagData, roleEquIndex, tempIndex[equipIndex]);
                engine.removeData(tempIndex[equipIndex], engine.equBagData);
                equipIndex--;
            } else {
                engine.replaceData(r.itemData, engine.equBagData, roleEquIndex, tempIndex[equipIndex]);
            }

            // The filtered list is rebuilt because its indexes into equBagData no longer hold
            // after the change.
            createEuqipmentData(getReplaceEquipmentType());

        } else {
            setInfo(new String[]{"等级不够"});
        }


        // Stats are recomputed even when the level check failed.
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
        // Roles 1 and 2 differ only in slot 0. An unlisted role id or slot gives -1.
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
    byte[] tempIndex;
    byte[][] tempData;

    public void createEuqipmentData(byte type) {
        tempData = null;
        tempIndex = null;
        for (int i = 0; i < engine.equBagData.length; i++) {

            // This keeps rows with a nonzero count, category 0 and the wanted type. tempData and
            // tempIndex grow in step, and both stay null when nothing matches, which equipmentNow
            // treats as nothing to equip.
            if (engine.equBagData[i][0] != 0 && engine.equBagData[i][1] == 0 && engine.equip[engine.equBagData[i][2]].type == type) {
                tempData = engine.addData2(tempData, engine.equBagData[i]);
                tempIndex = engine.addData1(tempIndex, (byte) i);
            }

        }
    }

    void createItemData() {
        battleItemData = null;
        battleItemIndex = null;
        // A null tonic bag leaves both arrays null.
        if (engine.tonicBagData == null) {
            System.out.println("背包空！！！");
            return;
        }
        // Both arrays have bagMax entries. Matching items are packed to the front in bag order,
        // and battleItemIndex[j] gives their row in tonicBagData; -1 marks an unused index.
        battleItemData = new byte[engine.bagMax][3];
        battleItemIndex = new byte[engine.bagMax];
        for (int u = 0; u < battleItemIndex.length; u++) {
            battleItemIndex[u] = -1;
        }
        for (int i = 0; i < engine.bagMax; i++) {

            // Only category 1 items with useCondition 1 or 3 are taken.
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
    byte[][] battleItemData;
    byte[] battleItemIndex;
    byte itemIndex;

    /**
     * 绘制滚动条滑块，a为当前位置，b为总数
     */
    private void drawHuaBar(int x, int y, int a, int b, int len, int drawLevel) {
        int imgH = Tools.getImage(260).getHeight();
        // Integer division can leave the slider short of the track end, so the last position is
        // pinned to len - imgH. With len 64, a 10 px image and b = 5, per is 13 and the steps are
        // 0, 13, 26, 39, then 54 rather than 52. With b of 0 or 1, per is 0.
        int per = b <= 1 ? 0 : (len - imgH) / (b - 1);
        int dis = 0;
        if (a == b - 1) {
            dis = len - imgH;
        } else {
            dis = per * a;
        }
        Tools.addObject(260, x - 4, y + dis, 20, (byte) 0, drawLevel);
    }

    void drawItemBar(int x, int y, byte[][] data, int drawLevel) {
        Tools.addObject(171, x, y + 37, 0, 17, 176, 167, 20, (byte) 0, drawLevel);

        drawBag(x + 24, y + 44, data, drawLevel);

        if (data != null) {
            drawItemInfo(x + 20, y + 115, data[itemIndex], drawLevel);
        }

        // This uses the same paging as the equipment bag, with bagM * bagN = 18 slots per page.
        drawFireSelection(x + 32 + itemIndex % bagM * 22, y + 52 + (itemIndex < bagM * bagN ? itemIndex / bagM : (itemIndex - bagM * bagN) / bagM) * 22, 1, drawLevel);
        // The slider follows the cursor's row out of 6, so itemIndex 13 with bagM 6 gives row 2.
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

    void drawSelectItemType(int x, int y, int drawLevel) {
        drawMenu_item(x + sx, y + sy, drawLevel);
        drawFireSelection(x + sx + 38 + chooseIndex * 50, y + sy + 29, 1, drawLevel);
        drawHuaBar(x + sx + 157, y + sy + 45, 0, 6, 60, drawLevel);
    }

    void drawItem(int x, int y, int drawLevel) {

        CleanScreen(0, drawLevel);
        drawMenu_item(x + sx, y + sy, drawLevel);
        drawFireSelection(x + sx + 32 + itemIndex % bagM * 22, y + sy + 52 + (itemIndex < bagM * bagN ? itemIndex / bagM : (itemIndex - bagM * bagN) / bagM) * 22, 1, drawLevel);
        drawHuaBar(x + sx + 157, y + sy + 45, itemIndex / bagM, 6, 60, drawLevel);
        // A chooseIndex outside 0 to 2 draws no item info.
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

    void drawMoney(int x, int y, int drawLevel) {
        // Four 12 px coin frames cycle with gameTime.
        Tools.addObject(182, x, y, gameTime % 4 * 12, 0, 12, 12, 36, (byte) 0, drawLevel);
        Tools.drawnum(engine.money, 271, 0, x + 25, y - 1, 8, 10, 0, 3, drawLevel);
    }

    void drawItemPrice(int x, int y, int drawLevel) {
        Tools.addObject(183, x, y, 36, (byte) 0, drawLevel);
        Tools.drawnum(engine.money, 271, 0, x + 16, y - 1, 8, 10, 0, 3, drawLevel);
    }
    static int pricePro = 10;

    byte[][] equipMentBuyData;
    byte[][] itemBuyData;
    byte itemType;

    byte buyNum;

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
        // The price is pricePro percent of the base, and equipment first takes a tenth of its list
        // price. An equipment price of 500 gives 50, then 5 per piece. The cast to short
        // truncates.
        short value = (short) (startPrice * pricePro / 100);
        String str;
        StringBuffer buffer = new StringBuffer();
        if (type == 0) {
            str = engine.equip[id].name;
        } else if (type == 1) {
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
        Tools.addObject((byte) 4, new StringBuffer().append("以").append(value * itemNo).append("两出售").toString(), x + 120, y + sy + 67, 33, 0xde8334, drawLevel);

        Tools.addObject((byte) 4, str, x + 120, y + sy + 82, 33, 0x752d11, drawLevel);
        drawYesOrNo(x, y + sy + 95, 10, 0, drawLevel);
        // isPress is cleared after the sale so one key press sells only once, although this dialog
        // is drawn every frame.
        if (isPress) {
            // The credited amount is at least 1 even when the price rounds to 0, while the caption
            // above shows the unclamped product. itemNo was read before removeItem runs.
            engine.money += Math.max(1, value * itemNo);
            this.engine.removeItem(bagData, itemIndex, itemNo, (byte) 33, true);
            setST((byte) 25);
            setInfo(new String[]{"获得金钱" + Math.max(1, value * itemNo) + "两"});
            isPress = false;
        }
    }

    public void initEquipMentBuyData(byte[] data) {
        // Rows after data.length stay {0, 0, 0}, which reads as empty. Data longer than bagMax
        // throws ArrayIndexOutOfBoundsException.
        equipMentBuyData = new byte[engine.bagMax][3];
        for (int i = 0; i < data.length; i++) {
            equipMentBuyData[i][0] = 1;
            equipMentBuyData[i][1] = 0;
            equipMentBuyData[i][2] = data[i];
        }

    }

    public void drawShopBuy(int x, int y, byte[][] data, int drawLevel) {
        drawItemBar(x + sx, y + sy - 25, data, drawLevel);

    }

    public void drawMakeSureEquipmentBuy(int x, int y, int drawLevel) {
        byte num = itemBuyData[itemIndex][0];
        byte type = itemBuyData[itemIndex][1];
        byte id = itemBuyData[itemIndex][2];
        // An empty row returns to lastStatus without drawing the dialog.
        if (num == 0) {
            setST(lastStatus);
            return;
        }
        short price = (short) (engine.equip[id].price * pricePro / 100);
        String name = engine.equip[id].name;
        // These locals shadow the menu-origin fields, so this dialog is placed from the screen
        // origin.
        int sx = 48;
        int sy = 128;
        drawBar((short) 264, bar1Data, x + sx, y + sy, 144, 64, 0xe5d56f, drawLevel, false);
        Tools.addObject((byte) 4, new StringBuffer().append("以").append(price).append("两购买").toString(), x + 120, y + sy + 12, 33, 0xde8334, drawLevel);
        Tools.addObject((byte) 4, name, x + 120, y + sy + 32, 33, 0x752d11, drawLevel);
        drawYesOrNo(x, y + sy + 43, 10, 0, drawLevel);

        if (isPress) {
            if (num == 0) {
                setST((byte) 35);
                isPress = false;
                return;
            }
            // Room is checked before money, and money is taken only when both checks pass. The
            // price does not scale with num.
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
            setST((byte) 35);
            isPress = false;
        }

    }
}
