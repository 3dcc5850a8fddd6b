/**
 * Holds one map sprite's configuration, tile-locked movement and animation. init takes one
 * space-separated key/value line at a time, endInit resets state and restores any saved script
 * position, then run (which calls move) advances the sprite each tick and paint queues its images.
 * setStates, setDir and changeSpeed only write the next* fields, and move commits them when the
 * pixel position (x, y) sits exactly on the anchor tile (ax, ay + 1). roleMove advances that
 * anchor one tile when canRun allows, and x/y then creep toward it STEP pixels at a time. Keys,
 * counted steps, actions, auto-walks and the isMotion modes all feed those pending fields, and the
 * scripted ones report completion through finish to the Event registered by sender.
 */
public class GameSprite
{
    GameEngine engine;
    int frequency;
    int fIndex;
    int speed;
    int nextSpeed;
    /**
     * Pixels moved per movement tick, recomputed in move as tileWidth / speed.
     */
    int STEP;
    /**
     * Direction the animation faces; it can differ from dir while step walks backward.
     */
    int faceDir;
    int nextFaceDir;
    public static final byte posX = 0;
    public static final byte posY = -4;
    int x;
    int y;
    int dir;
    int nextDir;
    int sx;
    int sy;
    int high;
    short w = 16;
    short h = 16;
    int mx = 0;
    int my = 0;
    byte curStates;
    byte nextStates;
    byte curIndex;
    int index;
    /**
     * One row of six ints per attrib group: type, x, adjusted y, two further values and direction;
     * column 4 is subtracted from y during parsing, and defaultPos picks the active row.
     */
    int[][] posGroup;
    int[] pointX;
    int[] pointY;
    byte isMotion;
    int scriptVar = -1;
    byte frameNo;
    short imgIndex;
    boolean isPass;
    int ID;
    String name;
    int type;
    int defaultPos;
    boolean visible = true;
    boolean isDrawShandow;
    byte adjustX;
    byte adjustY;
    byte frameTimes = 0;
    byte trans;
    /**
     * Waypoints for isMotion modes 1 and 2, read as runXY[runStep][0] and [1]; endInit clears it,
     * so it has to be filled before those modes tick.
     */
    short[][] runXY;
    /**
     * The two negative values are the generic states move handles itself; zero and above index
     * per-type motion rows in GameData.spriteMotionData.
     */
    public static final byte ST_STOP = -1;
    public static final byte ST_MOVE = -2;
    public static final byte ST_STOPDOWN = 0;
    public static final byte ST_STOPUP = 1;
    public static final byte ST_STOPLEFT = 2;
    public static final byte ST_MOVEDOWN = 3;
    public static final byte ST_MOVEUP = 4;
    public static final byte ST_MOVELEFT = 5;
    public static final byte ST_INCURE = 6;
    public static final byte ST_DEAD = 7;
    public static final byte ST_MAGIC1 = 8;
    public static final byte ST_MAGIC2 = 9;
    public static final byte ST_WAKEUP = 10;
    public static final byte ST_HIDE = 11;
    public static final byte ST_HIDESLEEP = 12;
    public static final byte ST_SLEEP = 13;
    public static final byte ST_JUMP = 14;
    /**
     * Column indices into one motion-data frame entry, read through getMotinVaule.
     */
    public static final byte M_CURINDEX = 0;
    public static final byte M_TRANS = 1;
    public static final byte M_FRAMETIMES = 2;
    public static final byte M_ADJUSTX = 3;
    public static final byte M_ADJUSTXDGX = 4;
    public static final byte M_ADJUSTY = 5;
    public static final byte M_ADJUSTYDGX = 6;
    /**
     * Direction codes; adding 2 modulo 4 gives the opposite direction, which step relies on.
     */
    public static final byte DIR_UP = 0;
    public static final byte DIR_RIGHT = 1;
    public static final byte DIR_DOWN = 2;
    public static final byte DIR_LEFT = 3;
    public static final String[] DIR = { "up", "right", "down", "left" };

    /**
     * Maps a direction name to its DIR index, e.g. "down" gives 2; any other text is parsed as a
     * number by Event.sToi.
     */
    public static int getDir(final String dir) {
        for (int i = 0; i < GameSprite.DIR.length; ++i) {
            if (dir.equals(GameSprite.DIR[i])) {
                return i;
            }
        }
        return Event.sToi(dir);
    }

    public GameSprite(final GameEngine eg, final int id) {
        // The byte cast keeps only the low eight bits, so an id of 200 is stored as -56.
        this.ID = (byte)id;
        this.engine = eg;
    }

    /**
     * Applies one configuration line split on spaces into key and value; unknown keys are ignored.
     * Because attrib reads posGroup[defaultPos], a defaultPos line has to come before attrib for a
     * non-zero default to take effect.
     */
    public void init(final String dat) {
        final String[] param = Event.splitString(dat, " ");
        if (param[0].equals("name")) {
            this.name = param[1];
        }
        else if (param[0].equals("isMotion")) {
            this.isMotion = (byte)Event.sToi(param[1]);
        }
        else if (param[0].equals("shadow")) {
            // The shadow is drawn only when the value is 0; any other number turns it off.
            this.isDrawShandow = (Event.sToi(param[1]) == 0);
        }
        else if (param[0].equals("scriptVar")) {
            // The text null keeps -1; otherwise the second element of the parsed array becomes the
            // index into Script.scriptPosVar that endInit reads.
            this.scriptVar = (param[1].equals("null") ? -1 : Event.sToi(Event.parseArray(param[1])[1]));
        }
        else if (param[0].equals("attrib")) {
            final String[] group = Event.getParams(param[1], "^");
            final int len = group.length;
            this.posGroup = new int[len][6];
            for (int j = 0; j < len; ++j) {
                final String[] params = Event.getParams(group[j], ",");
                this.posGroup[j][0] = Event.sToi(params[0]);
                this.posGroup[j][1] = Event.sToi(params[1]);
                this.posGroup[j][2] = Event.sToi(params[2]);
                this.posGroup[j][3] = Event.sToi(params[3]);
                this.posGroup[j][4] = Event.sToi(params[4]);
                this.posGroup[j][5] = Event.sToi(params[5]);
                final int[] array = this.posGroup[j];
                // Shifts y by 16 minus column 4; e.g. y 100 with column 4 of 32 becomes 84.
                array[2] = array[2] - this.posGroup[j][4] + 16;
            }
            final byte typeIndex = (byte)this.posGroup[this.defaultPos][0];
            this.type = typeIndex;
            // A type of -1 returns before the image lookup and position copy, so x, y and dir keep
            // their previous values.
            if (this.type == -1) {
                System.out.println(new StringBuffer().append("not find the Sprtie`s type!!   :: ").append(typeIndex).toString());
                return;
            }
            // The image is found by the name "s" followed by the type number, e.g. type 5 uses
            // "s5".
            this.imgIndex = GameEngine.getImageIndex(new StringBuffer().append("s").append(typeIndex).toString());
            if (this.imgIndex == -1) {
                System.out.println("not find the Sprite`s imageIndex!!");
            }
            this.x = this.posGroup[this.defaultPos][1];
            this.y = this.posGroup[this.defaultPos][2];
            final int[] posGroup = this.posGroup[this.defaultPos];
            this.dir = posGroup[5];
            this.nextDir = posGroup[5];
        }
        else if (param[0].equals("defaultPos")) {
            this.defaultPos = Event.sToi(param[1]);
        }
        else if (param[0].equals("visible")) {
            this.visible = Event.conditionIsTrue(param[1]);
        }
        else if (param[0].equals("isPass")) {
            this.isPass = Event.conditionIsTrue(param[1]);
        }
        else if (param[0].equals("speed")) {
            // Levels index speeds and Freq directly, so valid values are 0 to 4; here the speed
            // applies at once, while changeSpeed defers it to the next full tile.
            final int speed = GameSprite.speeds[Event.sToi(param[1])];
            this.speed = speed;
            this.nextSpeed = speed;
        }
        else if (param[0].equals("frequency")) {
            this.frequency = GameSprite.Freq[Event.sToi(param[1])];
        }
    }

    /**
     * Resets animation and state once all init lines are in, then, if scriptVar points at a saved
     * entry whose x or y is non-zero, places the sprite there with the saved direction; a saved
     * (0, 0) counts as no saved position.
     */
    public void endInit() {
        this.nextStates = ST_STOP;
        this.curStates = ST_STOP;
        if (this.type == 32 || this.type == 36) {
            this.index = 0;
        }
        else {
            this.index = GameEngine.nextInt(1);
        }
        this.frameNo = 4;
        this.frameTimes = 0;
        this.runStep = 0;
        this.fIndex = 0;
        this.runXY = null;
        if (this.scriptVar != -1 && (Script.scriptPosVar[this.scriptVar][0] != 0 || Script.scriptPosVar[this.scriptVar][1] != 0)) {
            this.x = Script.scriptPosVar[this.scriptVar][0];
            this.y = Script.scriptPosVar[this.scriptVar][1];
            final byte savedDir = (byte)Script.scriptPosVar[this.scriptVar][2];
            this.dir = savedDir;
            this.nextDir = savedDir;
        }
        final int dir = this.dir;
        this.nextFaceDir = dir;
        this.faceDir = dir;
        // The anchor must be realigned after the position changes, otherwise move would never see
        // a full tile and pending changes would never apply.
        this.setAXY();
    }

    int faceID = -1;
    int faceIndex;
    static final int offY = 1;
    boolean autoMove;
    int toX;
    int toY;
    int ax;
    int ay;
    boolean isFullTile;
    
    /**
     * Starts the face bubble that drawFace plays over the next seven calls.
     */
    public void showFace(final int face) {
        this.faceID = face;
        this.faceIndex = 0;
    }
    
    /**
     * Each call queues one frame and advances faceIndex; halving it shows each 21-pixel-wide clip
     * twice, giving clip offsets 0, 0, 21, 21, 42, 42, 63. After the seventh call it hides the
     * bubble and calls finish, so sender must have registered an event first or finish
     * dereferences null.
     */
    public void drawFace(final int x, final int y, final int lev) {
        if (this.faceID == -1) {
            return;
        }
        final short[] faceMotion = { 87, 88, 89, 90, 91, 92, 93 };
        Tools.addObject(faceMotion[this.faceID], x, y, this.faceIndex / 2 * 21, 0, 21, (this.faceID == 6) ? 25 : 19, 36, (byte)0, lev);
        ++this.faceIndex;
        if (this.faceIndex >= 7) {
            this.faceIndex = 0;
            this.faceID = -1;
            this.finish();
        }
    }
    
    /**
     * The anchor keeps ay one less than y, so the full-tile tests in move and run compare y with
     * ay + 1.
     */
    public void setAXY() {
        this.ax = this.x;
        this.ay = this.y - 1;
    }
    
    /**
     * Reads spriteMotionData[type][state][index][column]. A type without data yields 0; a state
     * without its own row falls back to row 0, with index taken modulo that row's length so it
     * cannot run past it.
     */
    private byte getMotinVaule(final byte st, final byte quality) {
        if (GameData.spriteMotionData[this.type] == null) {
            return 0;
        }
        if (GameData.spriteMotionData[this.type][st] == null) {
            return GameData.spriteMotionData[this.type][0][this.index % GameData.spriteMotionData[this.type][0].length][quality];
        }
        return GameData.spriteMotionData[this.type][st][this.index][quality];
    }
    
    /**
     * Loads the current frame's clip, flip flag and offsets. Mirroring toggles the lowest bit of
     * trans and reads the mirrored X adjust column, which is how right-facing frames reuse the
     * left animation. frameTimes is only reloaded once it has counted down, so each frame holds
     * for that many counts.
     */
    private void setMotionVaules(final byte states, final boolean mir) {
        this.curIndex = this.getMotinVaule(states, GameSprite.M_CURINDEX);
        this.trans = (byte)(mir ? (this.getMotinVaule(states, GameSprite.M_TRANS) ^ 0x1) : this.getMotinVaule(states, GameSprite.M_TRANS));
        this.adjustX = (byte)(this.getMotinVaule(states, mir ? GameSprite.M_ADJUSTXDGX : GameSprite.M_ADJUSTX) * -1);
        this.adjustY = (byte)(this.getMotinVaule(states, GameSprite.M_ADJUSTY) * -1);
        if (this.frameTimes <= 0) {
            this.frameTimes = this.getMotinVaule(states, GameSprite.M_FRAMETIMES);
        }
    }
    
    /**
     * One tick of movement and animation. Pending state, direction and speed are committed only on
     * a full tile, so the sprite always finishes the tile it is crossing before turning, stopping
     * or changing speed.
     */
    public void move() {
        this.high = 0;
        this.sy = 0;
        this.sx = 0;
        this.isFullTile = (this.x == this.ax && this.y == this.ay + 1);
        if (this.isFullTile) {
            // A released key stops key-driven walking at the tile boundary, but not auto-walks or
            // counted steps.
            if (this.curStates == ST_MOVE && keyIsRelease && !autoMove && !isStep) {
                setStates(ST_STOP);
                keyIsRelease = false;
                this.index = 0;
            }
            if (this.nextStates != this.curStates) {
                this.curStates = this.nextStates;
                this.frameTimes = 0;
                this.index = 0;
            }
            // For the controlled sprite with no event running, the key direction passes through
            // moveCorrect, so a blocked step can become a sideways slide.
            if (Script.isUserCtrl && this.curStates == ST_MOVE && this.ID == GameEngine.spriteIndex && Script.curEvent == -1) {
            	this.setDir(this.moveCorrect(this.toDir));
            }
            this.dir = this.nextDir;
            this.faceDir = this.nextFaceDir;
            this.speed = this.nextSpeed;
        }
        // E.g. with a tile width of 16 and speed 4, STEP is 4, so four moves cross a tile; speed
        // 16 gives 1 pixel per move.
        this.STEP = GameMap.tileWidth / this.speed;
        switch (this.curStates) {
            case ST_MOVE: {
                switch (this.faceDir) {
                    case DIR_UP: {
                        this.setMotionVaules(ST_MOVEUP, false);
                        break;
                    }
                    case DIR_RIGHT: {
                        this.setMotionVaules(ST_MOVELEFT, true);
                        break;
                    }
                    case DIR_DOWN: {
                        this.setMotionVaules(ST_MOVEDOWN, false);
                        break;
                    }
                    case DIR_LEFT: {
                        this.setMotionVaules(ST_MOVELEFT, false);
                        break;
                    }
                }
                this.mx = ((this.dir == DIR_RIGHT) ? 1 : ((this.dir == DIR_LEFT) ? -1 : 0));
                this.my = ((this.dir == DIR_DOWN) ? 1 : ((this.dir == DIR_UP) ? -1 : 0));
                // A fog puff is added on odd animation frames only at fast speeds where STEP is at
                // least 8.
                if (this.STEP >= 8 && this.index % 2 == 1) {
                    Effect.AddEffectList(this.x + 8, this.y - 4, Effect.EFFECT_FOG, 0, 31);
                }
                // On each tile boundary roleMove claims the next anchor tile or clears canPass,
                // and steps counts down whether or not the tile was claimed.
                if (this.isFullTile) {
                    this.roleMove(this.mx * GameMap.tileWidth, this.my * GameMap.tileWidth);
                    if (this.steps > 0) {
                        --this.steps;
                    }
                }
                // Pixels only advance on the first tick of each frequency cycle; with frequency 3
                // the sprite moves on one tick in three.
                if (canPass && this.fIndex == 0) {
                    this.x += this.mx * this.STEP;
                    this.y += this.my * this.STEP;
                }
                ++this.fIndex;
                if (this.fIndex >= this.frequency) {
                    this.fIndex = 0;
                    --this.frameTimes;
                    if (this.frameTimes <= 0) {
                        ++this.index;
                    }
                    // Walk cycles wrap after frameNo frames, which endInit sets to 4.
                    if (this.index == this.frameNo) {
                        this.index = 0;
                        this.frameTimes = 0;
                    }
                    break;
                }
                break;
            }
            case ST_STOP: {
                switch (this.faceDir) {
                    case DIR_UP: {
                        this.setMotionVaules(ST_STOPUP, false);
                        break;
                    }
                    case DIR_RIGHT: {
                        this.setMotionVaules(ST_STOPLEFT, true);
                        break;
                    }
                    case DIR_DOWN: {
                        this.setMotionVaules(ST_STOPDOWN, false);
                        break;
                    }
                    case DIR_LEFT: {
                        this.setMotionVaules(ST_STOPLEFT, false);
                        break;
                    }
                }
                // Standing clears any pending key release so it cannot cut short a later walk.
                this.keyIsRelease = false;
                // Unlike walking, idle frames count down every tick rather than once per frequency
                // cycle, and wrap at the length of motion row 0.
                --this.frameTimes;
                if (this.frameTimes <= 0) {
                    ++this.index;
                }
                if (this.index == ((GameData.spriteMotionData[this.type] == null) ? 0 : GameData.spriteMotionData[this.type][0].length)) {
                    this.index = 0;
                    this.frameTimes = 0;
                    break;
                }
                break;
            }
            // Any other state is an action whose frames come from its own motion row, or row 0
            // when it has none; it is mirrored when facing right.
            default: {
                this.setMotionVaules(this.curStates, this.faceDir == DIR_RIGHT);
                // Type 6 in state 8 shifts both y and ay by the same per-frame amount, so y stays
                // equal to ay + 1; the eight offsets sum to -32.
                if (this.type == 6 && this.curStates == 8) {
                    final int[] offY = { -6, -5, -3, -2, -2, -3, -5, -6 };
                    this.ay += offY[this.index];
                    this.y += offY[this.index];
                }
                ++this.index;
                // When the action's frames run out, a jump returns to standing, type 6 in state 8
                // puts x and y back onto the anchor and stands, and other actions restart from
                // frame 0.
                if (this.index >= ((GameData.spriteMotionData[this.type] == null) ? 0 : GameData.spriteMotionData[this.type][(GameData.spriteMotionData[this.type][this.curStates] == null) ? 0 : this.curStates].length)) {
                    switch (this.curStates) {
                        case ST_JUMP: {
                            this.setStates(ST_STOP);
                            break;
                        }
                        case 8: {
                            if (this.type == 6) {
                                this.x = this.ax;
                                this.y = this.ay + 1;
                                this.setStates(ST_STOP);
                            }
                            this.index = 0;
                            break;
                        }
                        default: {
                            this.index = 0;
                            break;
                        }
                    }
                    // An action started by showAction reports completion at the end of its first
                    // full cycle.
                    if (this.isAction) {
                        this.finish();
                        this.isAction = false;
                    }
                    break;
                }
                break;
            }
        }
        // sx and sy end up equal to x and y, since both were zeroed at the start.
        this.sx += this.x;
        this.sy += this.y;
        // Mode logic runs after the tick, so whatever it requests waits for the next full tile.
        this.autoMove();
    }
    
    /**
     * A tile is passable only if the map allows it and no sprite or decoration is there; herbs
     * block only sprites whose isMotion is not -1.
     */
    public boolean canRun(final int x, final int y) {
        final GameMap map = GameEngine.map;
        return map.canRun(x, y) && this.engine.hitSprite(x, y) == -1 && map.hitDecorations(x, y) == -1 && (this.isMotion != -1 || map.hitHerbs(x, y) == -1);
    }
    
    /**
     * Checks whether a counted step or auto-walk has finished, then calls move. Auto-walk fixes x
     * before y, so a target up and to the right is reached by going right first.
     */
    public void run() {
        if (this.isStep) {
            // Steps are done only when the count is zero and the sprite sits on its anchor;
            // restoring nextDir from faceDir turns a backward walk forward again.
            if (this.steps == 0 && this.x == this.ax && this.y == this.ay + 1) {
                this.setStates(ST_STOP);
                this.isStep = false;
                this.nextDir = this.faceDir;
                this.finish();
            }
        }
        else if (this.autoMove) {
            if (this.x < this.toX) {
                this.setDir(DIR_RIGHT);
            }
            else if (this.x > this.toX) {
                this.setDir(DIR_LEFT);
            }
            else if (this.y < this.toY) {
                this.setDir(DIR_DOWN);
            }
            else if (this.y > this.toY) {
                this.setDir(DIR_UP);
            }
            else {
                this.setStates(ST_STOP);
                this.autoMove = false;
                // Completion is not reported to the event while gameStatus is ST_XIGUA.
                if (MyGameCanvas.gameStatus != MyGameCanvas.ST_XIGUA) {
                    this.finish();
                }
            }
        }
        this.move();
    }
    
    /**
     * Queues the shadow, body, face bubble and any star effect; the drawing path depends on which
     * GameData tables exist for the type, and most parts pass y + 30 as the layer value, so that
     * value grows with y.
     */
    public void paint() {
        if (!this.visible || this.imgIndex == -1) {
            return;
        }
        if (this.isDrawShandow) {
            this.engine.drawShandow(this.x + GameSprite.posX + 8, this.y - 4 + GameSprite.posY + 4, 16, 8, 2302755, this.y + 30);
        }
        // Without clip data: a still image centred in a 16-pixel cell, a two-clip animation for
        // type 35 that switches every two game ticks, or a plain image shifted by the motion
        // adjustments.
        if (GameData.spriteClipData[this.type] == null) {
            if (GameData.spriteMotionData[this.type] == null) {
                if (this.type == 31) {
                    Tools.addObject(this.imgIndex, this.x + (16 - Tools.getImage(this.imgIndex).getWidth()) / 2 + GameSprite.posX, this.y - 4 + 4, 36, (byte)((this.trans == 0) ? 0 : 1), this.y + 30);
                }
                else if (this.type == 35) {
                    Tools.addObject(238, this.x + GameSprite.posX + this.adjustX + 8, this.y - 4 + this.adjustY, ((MyGameCanvas.gameTime % 4 < 2) ? 0 : 14), 0, 14, 35, 36, (byte)0, 1500);
                }
                else {
                    Tools.addObject(this.imgIndex, this.x + (16 - Tools.getImage(this.imgIndex).getWidth()) / 2 + GameSprite.posX, this.y - 4 + 4, 36, (byte)0, this.y + 30);
                }
            }
            else {
                Tools.addObject(this.imgIndex, this.x + GameSprite.posX + this.adjustX + 8, this.y - 4 + this.adjustY + GameSprite.posY + 4, 36, (byte)0, this.y + 30);
            }
        }
        else if (GameData.spriteFrameData[this.type] == null) {
            // Clip data but no frame data: draws the single clip chosen by curIndex, flipped when
            // trans is non-zero.
            Tools.addObject(this.imgIndex, this.x + GameSprite.posX + this.adjustX + 8, this.y - 4 + this.adjustY + GameSprite.posY + 4, GameData.spriteClipData[this.type][this.curIndex], 36, (byte)((this.trans == 0) ? 0 : 1), this.y + 30);
        }
        else {
        	// When script variable 53 is 1 and 54 is 0, an extra copy is queued first, for types 0
        	// and 3 at y + 9000 instead of y + 30, before the normal frame below.
        	if (Script.scriptVar[53] == 1 && Script.scriptVar[54] == 0) {
                if (this.type != 0 && this.type != 3) {
                    Tools.drawFrame(this.imgIndex, GameData.spriteFrameData[this.type], GameData.spriteClipData[this.type], this.x + GameSprite.posX + this.adjustX + 8, this.y - 4 + this.adjustY + GameSprite.posY + 4, this.curIndex, this.trans != 0, this.y + 30);
                }
                else {
                    Tools.drawFrame(this.imgIndex, GameData.spriteFrameData[this.type], GameData.spriteClipData[this.type], this.x + GameSprite.posX + this.adjustX + 8, this.y - 4 + this.adjustY + GameSprite.posY + 4, this.curIndex, this.trans != 0, this.y + 9000);
                }
        	}
            // Type 34 always draws at fixed layer 30 instead of following its y.
            Tools.drawFrame(this.imgIndex, GameData.spriteFrameData[this.type], GameData.spriteClipData[this.type], this.x + GameSprite.posX + this.adjustX + 8, this.y - 4 + this.adjustY + GameSprite.posY + 4, this.curIndex, this.trans != 0, (this.type == 34) ? 30 : (this.y + 30));
        }
        // The face bubble sits 40 pixels above the sprite's position.
        this.drawFace(this.x, this.y - 40, this.y + 30);
        if (this.type == 36) {
            // Type 36 adds a star effect on every eighth game tick.
            if (MyGameCanvas.gameTime % 8 == 0) {
                Effect.AddEffectList(this.x + 7, this.y - 4 - 8, Effect.EFFECT_STAR, 0, this.y + 30 + 1);
            }
        }
    }
    
    /**
     * Divisors of the tile width by speed level: level 0 is the slowest (16) and level 4 the
     * fastest (1, a whole tile per move).
     */
    static byte[] speeds = { 16, 8, 4, 2, 1 };
    
    /**
     * Takes effect at the next full tile; only levels at or above the table length are rejected.
     */
    public void changeSpeed(final int speedLev) {
        if (speedLev >= GameSprite.speeds.length) {
            return;
        }
        this.nextSpeed = GameSprite.speeds[speedLev];
    }
    
    /**
     * Ticks per movement by frequency level: level 0 moves every fifth tick, level 4 every tick.
     */
    static byte[] Freq = { 5, 4, 3, 2, 1 };
    /**
     * Decisions left before wander mode changes between walking and standing.
     */
    byte turn;
    
    /**
     * Unlike speed, frequency changes immediately, even mid-tile.
     */
    public void changeFreq(final int freqLev) {
        if (freqLev >= GameSprite.Freq.length) {
            return;
        }
        this.frequency = GameSprite.Freq[freqLev];
    }
    
    /**
     * Picks a direction from rndDir and a state from a table of three stop and three move entries;
     * a move toward a blocked tile becomes stop, while the new direction is still kept.
     */
    void setRndStates() {
        final byte[] rndDir = { 0, 2, 3, 1 };
        final byte[] rndStates = { -1, -1, -1, -2, -2, -2 };
        this.setDir(rndDir[GameEngine.nextInt(rndDir.length - 1)]);
        final byte dx = (byte)((this.nextDir == DIR_RIGHT) ? 1 : ((this.nextDir == DIR_LEFT) ? -1 : 0));
        final byte dy = (byte)((this.nextDir == DIR_DOWN) ? 1 : ((this.nextDir == DIR_UP) ? -1 : 0));
        final int toX = this.ax + dx * GameMap.tileWidth;
        // The target tile is one tile from the anchor in the chosen direction.
        final int toY = this.ay + dy * GameMap.tileHight;
        this.setStates(rndStates[GameEngine.nextInt(rndStates.length - 1)]);
        if (this.nextStates == ST_MOVE && !this.canRun(toX, toY)) {
            this.setStates(ST_STOP);
        }
    }
    
    /**
     * Decisions a wandering sprite spends standing after a walk ends.
     */
    static byte actFrequency = 3;
    byte runStep;
    boolean isRun = false;
    boolean keyIsRelease;
    int steps;
    boolean isStep;
    boolean isAction;
    boolean canPass;
    Event event;
    String command;
    private static final byte CORTILE = 2;
    /**
     * Direction last requested by a key; move passes it through moveCorrect.
     */
    byte toDir;
    
    /**
     * Per-tick behaviour chosen by isMotion: -1 none, 0 random wandering, 1 a looping patrol over
     * runXY, 2 a patrol with a vision zone that starts a battle when sprite 0 enters it.
     */
    void autoMove() {
        if (this.isMotion == -1) {
            return;
        }
        switch (this.isMotion) {
            case 0: {
                // Decisions are taken only while the animation is at frame 0.
                if (this.index == 0) {
                    switch (this.curStates) {
                        case ST_MOVE: {
                            // A random walk starts with turn 1, so the sprite keeps walking for
                            // one more decision, then stands for actFrequency decisions before
                            // choosing again.
                            if (this.turn > 0) {
                                --this.turn;
                                this.setStates(ST_MOVE);
                                break;
                            }
                            this.setStates(ST_STOP);
                            this.turn = GameSprite.actFrequency;
                            break;
                        }
                        case ST_STOP: {
                            if (this.turn > 0) {
                                --this.turn;
                                break;
                            }
                            this.setRndStates();
                            this.turn = ((this.nextStates == ST_MOVE) ? 1 : GameSprite.actFrequency);
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case 1: {
                // The patrol is frozen while GameEngine.isRunOver is set on rank 10.
                if (GameEngine.isRunOver && GameEngine.gameRank == 10) {
                    break;
                }
                this.toX = this.runXY[this.runStep][0];
                this.toY = this.runXY[this.runStep][1];
                if (this.x < this.toX) {
                    this.setDir(DIR_RIGHT);
                }
                else if (this.x > this.toX) {
                    this.setDir(DIR_LEFT);
                }
                else if (this.y < this.toY) {
                    this.setDir(DIR_DOWN);
                }
                else if (this.y > this.toY) {
                    this.setDir(DIR_UP);
                }
                else {
                    // On reaching a waypoint the next one is chosen cyclically, e.g. with three
                    // points runStep goes 0, 1, 2, 0.
                    this.setStates(ST_STOP);
                    this.runStep = (byte)((this.runStep + 1) % this.runXY.length);
                }
                // A patrol sprite found standing is put back into the move state.
                if (this.curStates != ST_MOVE) {
                    this.setStates(ST_MOVE);
                    break;
                }
                break;
            }
            case 2: {
                this.toX = this.runXY[this.runStep][0];
                this.toY = this.runXY[this.runStep][1];
                if (this.dir == DIR_LEFT || this.dir == DIR_RIGHT) {
                    // The look image sits 46 pixels left or 12 right and is flipped through trans;
                    // the matching test box is 52 by 27 pixels starting 3 below y.
                    this.drawLookFor((this.dir == DIR_LEFT) ? (this.x - 46) : (this.x + 12), this.y, (byte)((this.dir == DIR_LEFT) ? 0 : 1), 1, this.y + 50);
                    if (this.isCheck(this.x - 46, this.y + 3, 52, 27) && this.dir == DIR_LEFT) {
                        this.HitEnemy();
                    }
                    else if (this.isCheck(this.x + 12, this.y + 3, 52, 27) && this.dir == DIR_RIGHT) {
                        this.HitEnemy();
                    }
                }
                else if (this.dir == DIR_UP || this.dir == DIR_DOWN) {
                    // Vertical facing uses image 251 and a 34 by 50 box 8 pixels left of x,
                    // starting 38 above y when facing up or 46 below when facing down.
                    this.drawLookFor(this.x - 8, (this.dir == DIR_UP) ? (this.y - 18) : (this.y + 50), (byte)((this.dir == DIR_UP) ? 0 : 2), 2, (this.dir == DIR_UP) ? this.y : (this.y + 50));
                    if (this.isCheck(this.x - 8, this.y - 38, 34, 50) && this.dir == DIR_UP) {
                        this.HitEnemy();
                    }
                    else if (this.isCheck(this.x - 8, this.y + 46, 34, 50) && this.dir == DIR_DOWN) {
                        this.HitEnemy();
                    }
                }
                // isRun becomes true only on a standing tick whose gameTime is a multiple of 50;
                // arriving while isRun is false stops without advancing, so the guard waits at
                // each waypoint until such a tick.
                if (this.curStates == ST_MOVE) {
                    this.isRun = false;
                }
                else {
                    this.setStates(ST_MOVE);
                    if (MyGameCanvas.gameTime % 50 == 0) {
                        this.isRun = true;
                    }
                }
                if (this.x < this.toX) {
                    this.setDir(DIR_RIGHT);
                    break;
                }
                if (this.x > this.toX) {
                    this.setDir(DIR_LEFT);
                    break;
                }
                if (this.y < this.toY) {
                    this.setDir(DIR_DOWN);
                    break;
                }
                if (this.y > this.toY) {
                    this.setDir(DIR_UP);
                    break;
                }
                this.setStates(ST_STOP);
                if (this.isRun) {
                    this.runStep = (byte)((this.runStep + 1) % this.runXY.length);
                }
                break;
            }
        }
    }
    
    /**
     * Starts a battle against enemy 64 and takes this sprite off the map by hiding it.
     */
    void HitEnemy() {
        GameEngine.addEnemy(64);
        GameEngine.toBattle(true, false);
        Event.stopCurSprite();
        this.setUnVisible();
    }
    
    /**
     * Draws nothing once hidden; type 1 picks image 250, anything else 251.
     */
    public void drawLookFor(final int x, final int y, final byte trans, final int type, final int drawLevel) {
        if (!this.visible) {
            return;
        }
        Tools.addObject((type == 1) ? 250 : 251, x, y, 36, trans, drawLevel);
    }
    
    /**
     * Tests sprite 0's 16 by 26 box at its pixel position against the zone; a hidden sprite never
     * detects.
     */
    public boolean isCheck(final int hitX, final int hitY, final int hitW, final int hitH) {
        if (!this.visible) {
            return false;
        }
        return Tools.hit(GameEngine.sprite[0].x, GameEngine.sprite[0].y, 16, 26, hitX, hitY, hitW, hitH);
    }
    
    /**
     * Key input only records the wish to walk and the wanted direction; move applies it at the
     * next full tile. It is ignored during auto-walks, actions and counted steps, or when user
     * control is off.
     */
    public void ctrl(final int keyCode) {
        if (this.autoMove || this.isAction || this.isStep) {
            return;
        }
        if (!Script.isUserCtrl) {
            return;
        }
                switch (keyCode) {
                    case MyGameCanvas.KEY_RIGHT:
                    case MyGameCanvas.KEY_6: {
                        this.setStates(ST_MOVE);
                        this.toDir = DIR_RIGHT;
                        this.resetKey();
                        break;
                    }
                    case MyGameCanvas.KEY_LEFT:
                    case MyGameCanvas.KEY_4: {
                    	this.setStates(ST_MOVE);
                        this.toDir = DIR_LEFT;
                        this.resetKey();
                        break;
                    }
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8: {
                    	this.setStates(ST_MOVE);
                        this.toDir = DIR_DOWN;
                        this.resetKey();
                        break;
                    }
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2: {
                    	this.setStates(ST_MOVE);
                        this.toDir = DIR_UP;
                        this.resetKey();
                        break;
                    }
                }
    }
    
    /**
     * Cancels a pending release so a re-pressed key keeps walking; the animation restarts from
     * frame 0 only when standing.
     */
    public void resetKey() {
        this.keyIsRelease = false;
        if (this.curStates == ST_STOP) {
            this.index = 0;
        }
    }
    
    /**
     * Marks the key as released; move then stops at the next tile boundary.
     */
    public void ctrlRelease() {
        if (!Script.isUserCtrl) {
            return;
        }
        this.keyIsRelease = true;
    }
    
    /**
     * Only the pending state changes; move commits it on a full tile.
     */
    public void setStates(final int state) {
        this.nextStates = (byte)state;
    }
    
    /**
     * Sets both travel and facing direction, unlike step, which changes only travel.
     */
    public void setDir(final int direct) {
        this.nextDir = direct;
        
         this.nextFaceDir = direct;
    }
    
    /**
     * Auto-walk to a pixel target; run steers toward it and calls finish on arrival.
     */
    public void setNextPoint(final int nx, final int ny) {
        this.toX = nx;
        this.toY = ny;
        this.setStates(ST_MOVE);
        this.autoMove = true;
    }
    
    /**
     * Walks a counted number of tiles; with isBack it travels opposite to dir while keeping
     * faceDir, e.g. dir 1 (right) gives nextDir 3 (left).
     */
    public void step(final boolean isBack, final int steps) {
        if (isBack) {
            this.nextDir = (this.dir + 2) % 4;
        }
        this.steps = steps;
        this.setStates(ST_MOVE);
        this.isStep = true;
    }
    
    /**
     * Plays a state's animation and calls finish when one cycle completes.
     */
    public void showAction(final int state) {
        this.isAction = true;
        this.setStates(state);
    }
    
    /**
     * Shows and places the sprite at once, bypassing the pending fields, and realigns the anchor.
     */
    public void setVisible(final int x, final int y, final int dir) {
        this.visible = true;
        this.x = x;
        this.y = y;
        this.dir = dir;
        this.nextFaceDir = dir;
        this.nextDir = dir;
        this.faceDir = dir;
        this.setAXY();
    }
    
    /**
     * Hiding also releases the sprite's image through Tools.removeImage.
     */
    public void setUnVisible() {
        this.visible = false;
        Tools.removeImage(this.imgIndex);
    }
    
    /**
     * Moves the anchor one tile if that tile is free, and canPass then lets move advance x/y
     * toward it. When refused, the anchor stays put, the sprite remains on a full tile and move
     * retries on the next tick.
     */
    public void roleMove(final int mx, final int my) {
        final int dx = this.ax + mx;
        final int dy = this.ay + my;
        if (this.canRun(dx, dy)) {
            this.ax += mx;
            this.ay += my;
            this.canPass = true;
        }
        else {
            this.canPass = false;
        }
    }
    
    /**
     * Registers the event and command that finish reports to.
     */
    public void sender(final Event event, final String command) {
        this.event = event;
        this.command = command;
    }
    
    /**
     * Notifies the event and clears it; a second call before another sender dereferences null.
     */
    public void finish() {
        this.event.setEnd(this.command);
        this.event = null;
        this.command = null;
    }
    
    /**
     * Returns the anchor tile rather than the in-between pixel position, so during a walk it
     * already reports the destination tile.
     */
    public int getX() {
        return this.ax;
    }
    
    /**
     * Adds 1 back to match the y convention of x/y.
     */
    public int getY() {
        return this.ay + 1;
    }
    
    /**
     * Distance in tiles, 1 or 2, to the first passable tile beside the blocked target along (px,
     * py); Integer.MAX_VALUE when neither is free.
     */
    int checkCanRun(final int toX, final int toY, final int px, final int py) {
        for (int i = 1; i <= 2; ++i) {
            if (this.canRun(toX + px * i, toY + py * i)) {
                return i;
            }
        }
        return Integer.MAX_VALUE;
    }
    
    /**
     * True when every tile from the anchor along (px, py), up to min(time, 2) tiles, is free; a
     * time of Integer.MAX_VALUE checks two.
     */
    boolean checkCanRunTo(final int px, final int py, final int time) {
        for (int i = 1; i <= Math.min(time, 2); ++i) {
            if (!this.canRun(this.ax + px * i, this.ay + py * i)) {
                return false;
            }
        }
        return true;
    }
    
    // When the tile ahead is blocked by the map, slide sideways toward the nearer free tile
    byte moveCorrect(final byte toDir) {
        final byte dx = (byte)((toDir == DIR_RIGHT) ? 1 : ((toDir == DIR_LEFT) ? -1 : 0));
        final byte dy = (byte)((toDir == DIR_DOWN) ? 1 : ((toDir == DIR_UP) ? -1 : 0));
        final int toX = this.ax + dx * GameMap.tileWidth;
        final int toY = this.ay + dy * GameMap.tileHight;
        int plusTime = 0;
        // Slides only when the blocker is neither a sprite nor herbs; all other cases keep the
        // requested direction.
        if (!this.canRun(toX, toY)) {
            if (this.engine.hitSprite(toX, toY) == -1) {
                if (GameEngine.map.hitHerbs(toX, toY) == -1) {
                    switch (toDir) {
                        default: {
                            return toDir;
                        }
                        case DIR_UP:
                        case DIR_DOWN: {
                            final int minusTime = this.checkCanRun(toX, toY, -GameMap.tileWidth, 0);
                            plusTime = this.checkCanRun(toX, toY, GameMap.tileWidth, 0);
                            // Turns left when the gap left of the target is nearer and the row
                            // beside the anchor is open toward it, or when the right gap is nearer
                            // but its side is blocked and the left side is open; e.g. left gap 1,
                            // right gap 2 and a free tile left of the anchor gives DIR_LEFT. Equal
                            // distances keep toDir.
                            if ((minusTime < plusTime && this.checkCanRunTo(-GameMap.tileWidth, 0, minusTime)) || (minusTime > plusTime && minusTime <= 2 && this.checkCanRunTo(-GameMap.tileWidth, 0, minusTime) && !this.checkCanRunTo(GameMap.tileWidth, 0, plusTime))) {
                                return DIR_LEFT;
                            }
                            if ((plusTime < minusTime && this.checkCanRunTo(GameMap.tileWidth, 0, plusTime)) || (minusTime < plusTime && plusTime <= 2 && this.checkCanRunTo(GameMap.tileWidth, 0, plusTime) && !this.checkCanRunTo(-GameMap.tileWidth, 0, minusTime))) {
                                return DIR_RIGHT;
                            }
                            return toDir;
                        }
                        case DIR_RIGHT:
                        case DIR_LEFT: {
                            // The same rule rotated for horizontal travel: up is the minus side
                            // and down the plus side.
                            final int minusTime = this.checkCanRun(toX, toY, 0, -GameMap.tileWidth);
                            plusTime = this.checkCanRun(toX, toY, 0, GameMap.tileWidth);
                            if ((minusTime < plusTime && this.checkCanRunTo(0, -GameMap.tileWidth, minusTime)) || (minusTime > plusTime && minusTime <= 2 && this.checkCanRunTo(0, -GameMap.tileWidth, minusTime) && !this.checkCanRunTo(0, GameMap.tileWidth, plusTime))) {
                                return DIR_UP;
                            }
                            if ((plusTime < minusTime && this.checkCanRunTo(0, GameMap.tileWidth, plusTime)) || (minusTime < plusTime && plusTime <= 2 && this.checkCanRunTo(0, GameMap.tileWidth, plusTime) && !this.checkCanRunTo(0, -GameMap.tileWidth, minusTime))) {
                                return DIR_DOWN;
                            }
                            return toDir;
                        }
                    }
                }
            }
        }
        return toDir;
    }
}
