import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas{
	public static int strHeight = MyGameCanvas.FONT_SMALL.getHeight();
static int index;
GameEngine engine;

int sx = 32;
int sy = 58;

byte selectRoleIndex;
boolean isPress;
boolean isRemove;//按道具时判断是否在道具回调时移除该道具
boolean isIn;
byte skillIndex;
byte totalSkill;
boolean canPress;
byte saveRecord;
boolean isSave;
static int pages;
int rowNumber = 9;

byte[][] bar1Data = {{0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16}};
static int pageIndex;

public void useItem(Fighter f, Item item) {
    switch (item.type) {
        case 0:
            f.hp += engine.addHpFormula(item.quality1,f.hp_max,item.quality2);
            break;
        case 1:
            f.mp +=engine.addHpFormula(item.quality1,f.mp_max,item.quality2);      
            break;
        case 2:
            f.hp +=item.quality1;
            f.mp +=item.quality2;
            break;
        case 9:
            // part of the current HP is moved to MP
            f.mp += f.hp * item.quality2 / 100;
            // HP is cut only after the MP gain was worked out from the full HP. Example: hp 200,
            // quality2 50, quality1 30 gives mp +100, then hp -60. Integer division truncates, so
            // hp 199 at 50% gives 99.
            f.hp -= f.hp * item.quality1 / 100;
            break;
        case 10:
            // part of the current MP is moved to HP
            f.hp += f.mp * item.quality2 / 100;
            // MP is cut only after the HP gain was worked out from the full MP.
            f.mp -= f.mp * item.quality1 / 100;
            break;
        case 5:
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
        case 6:
            // Ids 47 to 50 can only be learned once. isIn ends true only when the loop finds the
            // id. isRemove then keeps the item if the skill is already known.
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
            if (item.quality2==0) {
                GameEngine.getSkill(f, item.quality1);
                 setInfo(new String[]{f.name + "学会" + GameEngine.sk[item.quality1].name});
                isRemove = true;
                // Raising quality2 from 0 makes the next use of this same item an upgrade rather
                // than a new learn. Ids 47 and above never do this.
                if (item.quality1 < 47) {
                    item.quality2++;
                }
            } else if (CanUpSkill4(item)) {
                if (item.quality2 < 4) {
                    for (int i = 0; i < f.skillData.length; i++) {
                        if (f.skillData[i] == item.quality1) {
                            // Levels of one skill use consecutive ids, so the known id is swapped
                            // in place for the next one.
                            f.skillData[i] = (byte) (item.quality1 + 1);
                        }
                    }
                    item.quality2++;
                    // The skill id and the item move up together, so the item keeps pointing at
                    // the skill now held. The message shows the new level's name and number.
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
        case 11:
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
    // Every path ends with HP and MP clamped to their maximums and isPress cleared. Case 11 does
    // the same before its early return.
    f.hp = Math.min(f.hp, f.hp_max);
    f.mp = Math.min(f.mp, f.mp_max);
    isPress = false;
}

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

boolean CanUpSkill3(Item item) {
    if ((item.quality1 >= 5 && item.quality1 < 8)
            || (item.quality1 >= 24 && item.quality1 < 27)
            || (item.quality1 >= 40 && item.quality1 < 43)) {
        return true;
    }
    return false;
}

boolean checkCanAdd(Item item, Fighter f) {
    // A team-wide heal is refused only when the team's summed HP (or MP, or both for type 2) is
    // already full. One member still short of full is enough to allow it.
    if ((item.range == 2 && item.type == 0) || (item.range == 2 && item.type == 1) || (item.range == 2 && item.type == 2)) {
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
        if (HPMAX == HP && item.type == 0) {
            return false;
        }
        if (MPMAX == MP && item.type == 1) {
            return false;
        }
        if (MPMAX == MP && HPMAX == HP && item.type == 2) {
            return false;
        }
        return true;
    }else{
        // A single-target item needs room in the stat it raises. Types 10 and 9 count as HP and MP
        // items here. Any other type is always allowed.
        switch(item.type){
            case 0:
            case 10:
                return f.hp!=f.hp_max;
            case 1:
            case 9:
                return f.mp!=f.mp_max;
        }
        return true;
    }
}


public void drawSelection(int x, int y, int w, int h, int drawLevel, int type, int col,boolean show) {
        short[] imgMotion = {268, 269};
        // With show set, four corner pieces are drawn using frames 0 to 3, and type must index
        // imgMotion (0 or 1). Without it, a plain box in col is drawn and type is not used.
        if(show){
         Tools.addObject(imgMotion[type], x - 2, y - 2, 20, (byte) 0, drawLevel);
         Tools.addObject(imgMotion[type], x + w - 6, y - 2, 20, (byte) 1, drawLevel);
         Tools.addObject(imgMotion[type], x - 2, y + h - 6, 20, (byte) 2, drawLevel);
         Tools.addObject(imgMotion[type], x + w - 6, y + h - 6, 20, (byte) 3, drawLevel);
        }else{
            Tools.addObject((byte) 0, x, y, w, h,2,2, true,20, col, drawLevel);
        }
   }

void drawSkill(Fighter r, int x, int y, int drawLevel, boolean isBattle) {
    drawBar((short) 265, bar1Data, x + sx + 15, y + sy + 22, 146, 162, 15062383, drawLevel,false);
    Tools.addObject((byte) 1, x + sx + 30, y + sy + 35, 120, 140, true, 20, 14582580, drawLevel);
    drawBar((short) 264, bar1Data, x + sx+23, y + sy+122, 130, 55, 15062383, drawLevel,false);
    drawRoleSkill(r, x+sx, y+sy+60, drawLevel,isBattle);
}

void drawRoleSkill(Fighter r, int x, int y, int drawLevel, boolean isBattle) {
    byte charMax =5;
    rowNumber = 2;
    totalSkill = 0;
    // With no skill list nothing can be chosen, so canPress is cleared before returning.
    if (r.skillData == null) {
        canPress = false;
        return;
    }
    totalSkill = (byte) r.skillData.length;	
    int Row = isBattle?4:3;
    String[] info;
    // skillIndex -1 is the extra entry above the skill list. It shows fixed text and checks no
    // skill.
    if (skillIndex!=-1) {
        canPress = engine.canUseSkill(r, GameEngine.sk[r.skillData[skillIndex]], isBattle);
         drawSelection(x+28, isBattle ? y-28+22*(skillIndex%Row) : y-6+22*(skillIndex%Row), 120, 20, drawLevel, -1, 7480593,false);
        Tools.addObject(188, x+114,  isBattle ? y-11+22*(skillIndex%Row) : y+12+22*(skillIndex%Row), 36, (byte) 0, drawLevel);
        Tools.drawnum(GameEngine.sk[r.skillData[skillIndex]].lossMP, 194, 0, x+128, isBattle ? y-13+22*(skillIndex%Row) : y+10+22*(skillIndex%Row), 6, 7, 1, 3, drawLevel);
        if(r.skillData[skillIndex]==14||r.skillData[skillIndex]==12){
            Tools.addObject(194, x+142, isBattle ? y-13+22*(skillIndex%Row) : y+10+22*(skillIndex%Row),66, 0, 6, 7,36,(byte)0,drawLevel);
        }
        info = changeString(GameEngine.sk[r.skillData[skillIndex]].info, charMax);
        // Pages round up. Five text lines at 2 per page make 3 pages.
        pages = (info.length - 1) / rowNumber + 1;
        if (pageIndex >= pages || pageIndex < 0) {
            // This wraps by one page either way: -1 becomes pages-1 and pages becomes 0. Only that
            // range maps back into bounds.
            pageIndex = (byte) ((pageIndex + pages) % pages);
        }
        int start = pageIndex * rowNumber;
        for (int i = 0; i < rowNumber && (start + i < info.length); i++) {
            Tools.addObject((byte) 4, info[start + i], x + 32, y + 80 + strHeight / 2 + i * 20, 36, 10449204, drawLevel);
        }
    } else {
         drawSelection(x+28, y+28*skillIndex, 120, 20, drawLevel, -1, 7480593,false);
        info =new String[]{"瞬间学会并","提升人物所","有技能至满","级"};
    }
    // The list shows the page of Row entries that holds skillIndex. With skillIndex 5 and Row 4 it
    // shows 4 to 7. With -1, Java division gives -1/4 = 0, so the first page is shown.
    for(int i=skillIndex/Row*Row; i<Math.min(r.skillData.length,skillIndex/Row*Row+Row); i++){
         Tools.addObject((byte) 4, GameEngine.sk[r.skillData[i]].name, x + 32, isBattle ? y-10+(i-skillIndex/Row*Row)*22 : y+12+(i-skillIndex/Row*Row)*22, 36, 0, drawLevel);
    }
    pages = (info.length - 1) / rowNumber + 1;
    if (pageIndex >= pages || pageIndex < 0) {
        pageIndex = (byte) ((pageIndex + pages) % pages);
    }
    int start = pageIndex * rowNumber;
    for (int i = 0; i < rowNumber && (start + i < info.length); i++) {
        Tools.addObject((byte) 4, info[start + i], x + 32, y + 80 + strHeight / 2 + i * 20, 36, 10449204, drawLevel);
    }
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
        Tools.addObject((byte) 0, x + 80, y+27+ i * 22, 76, 20, 4, 4, true, 20, 6141155, drawLevel);
    }
    drawKeyStr(0, 1, true);
}

private void drawUseSkillToRole(int x, int y, Skill sk, int drawLevel) {
    byte useRange = sk.range;
    drawSelectRole(x, y, useRange, drawLevel);
    if (isPress) {
        // Range 1 heals only the chosen member. Range 2 heals the whole team.
        if (useRange == 1) {
            useSkill(GameEngine.role[GameEngine.roleTeam[selectRoleIndex]], sk);
        } else if (useRange == 2) {
            for (int i = 0; i < GameEngine.roleTeam.length; i++) {
               useSkill(GameEngine.role[GameEngine.roleTeam[i]], sk);	
            }
        }	
        // The cost is charged once to the acting member, however many members were healed.
        engine.skillReduce(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], sk);
    }
}

void useSkill(Fighter r, Skill sk) {
     r.hp += engine.addHpFormula(sk.hurt[0], r.hp_max, 0);
     isPress = false;
}

public static String[] changeString(String str, int maxChar) {
    // Rounds up, so length 12 with maxChar 5 gives pieces of 5, 5 and 2. An empty string gives no
    // pieces.
    byte len = (byte) (str.length() / maxChar + ((str.length() % maxChar) == 0 ? 0 : 1));
    String[] data = new String[len];
    for (int i = 0; i < len; i++) {
        data[i] = str.substring(i * maxChar, Math.min((i * maxChar + maxChar), str.length()));
    }
    return data;
}

public static void drawCleanScreen(Graphics g, int c) {
    g.setColor(c);
    g.fillRect(0, 0, 240, 320);
}
public static void CleanScreen(int c,int dl) {
    Tools.addObject((byte)1, GameMap.setOffX, GameMap.setOffY,240, 320,20, c, dl);
}


static byte RECORDMAX = 2;
static byte[][] save = new byte[RECORDMAX][4];
static byte[][] saveTeam = new byte[RECORDMAX][];

public void drawSave(int x, int y, int drawLevel) {
    drawMenuBG(drawLevel);
    for (int i = 0; i < RECORDMAX; i++) {
        drawBar((short) 265, bar1Data, x + sx + 4, y + sy + 24 + i * 90, 168, 86, 15062383, drawLevel,false);
        Tools.addObject((byte) 1, x + sx + 14, y + sy + 34 + i * 90, 148, 70, true, 20, 14582580, drawLevel);
        // A slot counts as filled when its second byte is non-zero. The four bytes are shown as
        // month, day, hour and minute.
        if (save[i][1] != 0) {
            for (int j = 0; j < saveTeam[i].length; j++) {
                Tools.addObject((byte) 4, GameEngine.role[saveTeam[i][j]].name, x + sx + 12 + j * 55, y + sy + 58 + i * 90, 36, 14654, 16760832, drawLevel);
            }
            String Time = save[i][0] + "月" + save[i][1] + "日" + save[i][2] + "时" + save[i][3] + "分";
            Tools.addObject((byte) 4, Time, x + sx + 12, y + sy + 88 + i * 90, 36, 14654, 16760832, drawLevel);
        } else {
            Tools.addObject((byte) 4, "存档" + i + "： 空", x + sx + 12, y + sy + 50 + i * 90, 36, 14654, 16760832, drawLevel);
        }
    }
    drawFireSelection(x + sx + 4, y + sy + 45 + 90 * saveRecord, 1, drawLevel);
    if (isSave) {
        drawIsSave(x, y, drawLevel+1);
    }
    drawKeyStr(0, 1, false);
}
void drawIsSave(int x, int y, int drawLevel) {
    // These locals hide the sx and sy fields for the rest of this method.
    int sx = 70, sy = 140;
    drawBar((short) 264, bar1Data, x + sx, y + sy, 100, 40, 15062383, drawLevel,false);
    Tools.addObject((byte) 4, "保存中", x + sx + 50, y + sy + 14, 33, 15461355, drawLevel);
    // progress bar: filled part, then its outline
    Tools.addObject((byte) 1, x + sx + 10, y + sy + 40 - 6, 8 * 10 * writeIndex / 8, 3, true, 20, 0xff0000, drawLevel);
    Tools.addObject((byte) 1, x + sx + 10, y + sy + 40 - 6, 80, 3, false, 20, 0, drawLevel);

    // writeDB is called once per redraw until it reports done. The dialog then closes and the
    // progress resets.
    if (writeDB(saveRecord)) {
        writeIndex = 0;
        isSave = false;
    }
}

byte writeIndex;

private void drawPassGame(){
    GameMap.setOff(0, 0);
    String str[] = {"辛苦了", "敬请期待下一部", "感谢使用！"};
    for(int i = 0;i<str.length;i++){
        Tools.addObject((byte) 4, str[i], 120, 130 + i * 20,33, 0xffffff, 20);
    }
    // index counts redraws, so this screen stays for 30 frames.
    if(++index>=30) setST((byte)18);
}
}
