/**
 * 角色参数
 */
public final class Fighter {

	/**
	 * Status codes kept in curStatus. moveRole and moveEnemy switch on them each tick to pick a
	 * frame sequence and a movement table. setStatus changes them and restarts the sequence at its
	 * first step.
	 */
	public static final byte STATUS_STOP = 0, STATUS_MAGIC = 1,
			STATUS_INJURE = 2, STATUS_INJUREING = 3, STATUS_DEAD = 4,
			STATUS_SPURTATTACK = 5, STATUS_BACK = 6, STATUS_MISS = 7,
			STATUS_SKILL1 = 8, STATUS_SKILL2 = 9, STATUS_FLY = 10,
			STATUS_ATTACKOVER = 11, STATUS_CURE = 12, STATUS_ESCAPE = 13;

	/**
	 * The active animation state, one of the STATUS_ codes. Inside this class it is changed
	 * through setStatus, which also resets index.
	 */
	public byte curStatus;
	/**
	 * Logical position. getCurIndex shifts it by addXY on each tick and derives the draw position
	 * rx, ry from it. Most one-shot states snap it back to bx, by when they end.
	 */
	public int x, y;
	/**
	 * Step within motion for the current status. Each move method reads it through getCurIndex and
	 * then increments it. It either wraps to 0 for looping states or parks on a late slot for
	 * one-shot states.
	 */
	public int index;
	/**
	 * Per-step offsets for the current status: row 0 holds x offsets and row 1 holds y offsets,
	 * read at index. Null means no movement. For enemies, getCurIndex negates the x row.
	 */
	public short[][] addXY;
	/**
	 * Frame ids for each step of the current status. moveRole and moveEnemy rebuild it on every
	 * tick before getCurIndex reads motion[index].
	 */
	public byte[] motion;
	/**
	 * Static, so it is shared by every Fighter. It holds the status that the most recently
	 * switched fighter left.
	 */
	public static byte lastStatus;
	public boolean isLeft;
	/**
	 * isEnemy selects the enemy branches in getCurIndex, paint and drawBuff. isBoss starts false
	 * and is only ever set to true, by isBoss(id).
	 */
	boolean isEnemy, isBoss = false, isHited;
	// 绘制坐标
	int rx, ry, bx, by;
	// 移动坐标
	short spurtX, spurtY;
	// 当前帧序号
	byte curIndex;
	static final byte ESCAPEPERSENT = 55;

	/**
	 * Only stores the engine. initRole or initEnemy must run next, because they load the image
	 * index, the clip and frame data, and the stats that paint and the move methods read.
	 */
	public Fighter(GameEngine ge) {
		engine = ge;
	}

	/**
	 * Returns this fighter's level minus engine.getEveryLevel(), clamped to the range -5..5. For
	 * example, level 12 against 4 gives 8, which is clamped to 5. Level 3 against 6 gives -3.
	 * Equal levels take the else branch and return 0.
	 */
	short getEditVaule() {
		short lv = engine.getEveryLevel();
		if (Math.abs(level - lv) > 0) {
			return (short) (level - lv > 0 ? (Math.min(level - lv, 5))
					: (Math.max(level - lv, -5)));
		} else {
			return 0;
		}
	}

	String name;
	byte modle;
	byte id;
	short imgRole;
	/**
	 * Defaults to 1. initRole replaces it with column 0 of the role's roleVauleData row, and
	 * initEnemy uses column 1 of the fighter's row.
	 */
	short level = 1;
	int hp, hp_max;
	int mp, mp_max;
	int exp, exp_max;
	byte speed;
	short attack;
	short defend;
	short miss;
	short counterstrike;
	short flash;
	static final short FLASHVAULE = 160;
	short rebresist;
	short absorb;
	short combo;
	short dotAttack;
	short dotResist;
	short stunResist;
	boolean isFlash;
	boolean isCombo;
	boolean isBackAttack;
	int [] hitNum;
	/**
	 * Static and not final, so any assignment would change the value for every fighter.
	 */
	static byte LEVELMAX=30;
	/**
	 * Five equipment slots of 12 bytes each, as read by getEquVaule. Byte 0 is non-zero when the
	 * slot is occupied. Byte 2 is the engine.equip id. Bytes 3 to 5 are per-piece additions to
	 * quality1 to quality3. Bytes 6 to 11 are three (item id, count) pairs read by
	 * getSpecialVaule.
	 */
	byte[][] itemData = new byte[5][12];
	byte[] skillData;
	byte[][] cilpData, frameData;
	/**
	 * Indexed as [buff id B_*][BUFFTIME or BUFFVAULE]. initEnemy allocates 9 rows, so ids 0..8
	 * fit. drawBuff treats a non-zero BUFFTIME as an active buff.
	 */
	short[][] buff;
	/**
	 * Enemy reward, set by initEnemy to hp_max / 70 before hp is scaled down.
	 */
	int getMoney;
	byte AItype;
	/**
	 * Status ids. B_无 and B_战斗不能 share the numbering with the buff ids below.
	 */
	public static final byte //状态id
	B_无 = 0,
	B_战斗不能 = 1;
	/**
	 * Buff ids, used as the first index into buff.
	 */
	public static final byte //异常buff
	B_毒 = 2,
	B_闪避上升 = 3,
	B_昏 = 4,
	B_攻击上升 = 5,
	B_护心镜=6,
	B_全部 = 7,
	B_鸡形=8;
	/**
	 * Second index into each buff row: remaining time or strength.
	 */
	public static final byte 
	//buff数值表
	BUFFTIME = 0, BUFFVAULE = 1;
	byte buffIndex;

	public GameEngine engine;
	/**
	 * Sets up player character 0, 1 or 2. It reads the starting level and recomputes all stats
	 * with upDataRoleVaule, then loads the "r"+model assets. It assigns a per-character skill list
	 * and writes quality1 and quality2 into shared engine.item entries: 45 to 47 for character 0,
	 * 48 to 51 for character 1, and 52 to 55 for character 2. Last, it fills hp, mp and exp to
	 * their maximums.
	 */
	public void initRole(byte index) {
		id = index;
		// Any other id only prints a message and leaves every field as it was.
		if (id < 0 || id >= 3) {
			System.out.println("找不到战斗人物：：" + " " + id);
			return;
		}
		name = GameData.roleName[id];
		modle = id;
		imgRole = engine.getImageIndex("r" + modle);
		level = (byte) GameData.roleVauleData[id][0];
		// Runs before itemData is replaced inside the switch, so equipment bonuses come from
		// itemData as it was on entry. For a newly constructed Fighter that is the all-zero
		// initializer, which adds nothing.
		upDataRoleVaule();
		cilpData = engine.readClipData("/data/r" + modle + "_c.bin");
		frameData = engine.readFrameData("/data/r" + modle + "_f.bin");
		switch (index) {
		case 0:
			skillData = new byte[] { 0 };
			// These writes change the shared engine.item table, not this fighter. Any other code
			// reading those entries sees the new values.
			engine.item[45].quality1 = 1;
			engine.item[45].quality2 = 0;
			engine.item[46].quality1 = 5;
			engine.item[46].quality2 = 0;
			engine.item[47].quality1 = 8;
			engine.item[47].quality2 = 0;
			itemData = new byte[5][12];
			break;
		case 1:
			skillData = new byte[] { 15, 16, 20 };
			engine.item[48].quality1 = 16;
			engine.item[48].quality2 = 1;
			engine.item[49].quality1 = 20;
			engine.item[49].quality2 = 1;
			engine.item[50].quality1 = 24;
			engine.item[50].quality2 = 0;
			engine.item[51].quality1 = 27;
			engine.item[51].quality2 = 0;
			itemData = new byte[5][12];
			break;
		case 2:
			skillData = new byte[] { 31, 32, 36 };
			engine.item[52].quality1 = 32;
			engine.item[52].quality2 = 1;
			engine.item[53].quality1 = 36;
			engine.item[53].quality2 = 1;
			engine.item[54].quality1 = 40;
			engine.item[54].quality2 = 0;
			engine.item[55].quality1 = 43;
			engine.item[55].quality2 = 0;
			itemData = new byte[5][12];
			break;
		}
		// exp is set to exp_max, the value engine.getExpmax(level) returned during
		// upDataRoleVaule.
		hp = hp_max;
		mp = mp_max;
		exp = exp_max;
	}

	/**
	 * Sets up enemy 0..65 from the GameData tables. Models 1, 10 and 20 load the fixed assets s30,
	 * s22 and f8. Model 21 only sets the image to s26 and keeps whatever clip and frame data the
	 * object already held. Every other model loads "f"+model. The stat columns read here are: 1
	 * level, 2 attack, 3 speed, 4 rebresist, 5 combo, 6 AItype and 7 dropItem.
	 */
	public void initEnemy(byte id) {
		if (id < 0 || id >= 66) {
			System.out.println("找不到战斗人物：：" + " " + id);
			return;
		}
		skillData = null;
		// With itemData null, getEquVaule returns 0 for every stat.
		itemData = null;
		name = GameData.fighterName[id];
		modle = (byte) GameData.fighterVauleData[id][0];
		if(modle==1){
			imgRole=engine.getImageIndex("s30");
			cilpData = engine.readClipData("/data/s30_c.bin");
			frameData = engine.readFrameData("/data/s30_f.bin");
		}else if(modle==10){
			imgRole=engine.getImageIndex("s22");
			cilpData = engine.readClipData("/data/s22_c.bin");
			frameData = engine.readFrameData("/data/s22_f.bin");
		}else if(modle==21){
			imgRole=engine.getImageIndex("s26");
		}else if(modle==20){
			imgRole=engine.getImageIndex("f8");
			cilpData = engine.readClipData("/data/f8_c.bin");
			frameData = engine.readFrameData("/data/f8_f.bin");
		}else
		{
			imgRole = engine.getImageIndex("f" + modle);
			cilpData = engine.readClipData("/data/f" + modle + "_c.bin");
			frameData = engine.readFrameData("/data/f" + modle + "_f.bin");
		}
		
		level = GameData.fighterVauleData[id][1];
		hp_max = GameData.fighterHpData[id];
		attack = GameData.fighterVauleData[id][2];
		speed = (byte) GameData.fighterVauleData[id][3];
		rebresist = GameData.fighterVauleData[id][4];
		combo = GameData.fighterVauleData[id][5];
		AItype = (byte) GameData.fighterVauleData[id][6];
		dropItem = (byte) GameData.fighterVauleData[id][7];
		// Copies the table row element by element, so skillData is a separate array from
		// GameData.fighterSkillData.
		if (GameData.fighterSkillData[id] != null) {
			skillData = new byte[GameData.fighterSkillData[id].length];
			for (int i = 0; i < skillData.length; i++) {
				skillData[i] = GameData.fighterSkillData[id][i];
			}
		}
		// For example, a level 9 enemy gives exp 18. An hp_max of 1400 gives getMoney 20, computed
		// before the 70% cut below.
		exp = level * 2;
		getMoney = hp_max / 70;
		flash = 640;
		miss = 640;
		index = engine.nextInt(7);
		// Resets index to 0 and records the previous status in the static lastStatus.
		setStatus(STATUS_STOP);
		isTurnOver = false;
		this.ISDROP = true;
		// A new zeroed table, so the enemy starts with no active buff.
		buff = new short[9][2];
		// Integer scaling to 80% attack and 70% hp. For example, attack 125 becomes 100 and hp_max
		// 1000 becomes 700, and hp is then filled to 700.
		attack = (short) (attack * 8 / 10);
		hp_max = hp_max * 7 / 10;
		hp = hp_max;
		isBoss(id);
	}

	/**
	 * Builds base stats from one roleVauleData row and one roleUpVauleData row. Column 0 of base
	 * is the starting level and is not used here. HP, MP, attack and defence grow linearly from
	 * level 1. For example, base hp 100 with growth 12 at level 5 gives 100 + 12 × 4 = 148. The
	 * other stats are copied flat. The three resist and poison stats are zeroed.
	 */
	void getRoleVaule(short[] base, int[] up) {
		hp_max = base[1] + up[0] * (level - 1);
		mp_max = base[2] + up[1] * (level - 1);
		attack = (short) (base[3] + up[2] * (level - 1));
		defend = (short) (base[4] + up[3] * (level - 1));
		speed = (byte) base[5];
		flash = base[6];
		miss = base[7];
		counterstrike = base[8];
		rebresist = base[9];
		combo = base[10];
		absorb = base[11];
		dotAttack = 0;
		dotResist = 0;
		stunResist = 0;
	}

	// 按等级和装备重新计算属性
	public void upDataRoleVaule() {
		// Every field is rebuilt from the base first, so the += lines below add equipment bonuses
		// once. Repeating only the += lines would stack the bonuses.
		getRoleVaule(GameData.roleVauleData[id], GameData.roleUpVauleData[id]);
		hp_max += getEquVaule(E_生命);
		mp_max += getEquVaule(E_魔法);
		attack += getEquVaule(E_攻击);
		defend += getEquVaule(E_防御);
		miss += getEquVaule(E_躲闪);
		counterstrike += getEquVaule(E_反击);
		combo += getEquVaule(E_连击);
		flash += getEquVaule(E_爆击);
		rebresist += getEquVaule(E_反弹);
		absorb += getEquVaule(E_吸血);
		dotAttack += getEquVaule(E_中毒);
		dotResist += getEquVaule(E_毒抗);
		stunResist += getEquVaule(E_昏抗);
		// Keeps current hp and mp within the new maximums when a maximum has dropped.
		hp = Math.min(hp, hp_max);
		mp = Math.min(mp, mp_max);
		exp_max = engine.getExpmax(level);
	}

	/**
	 * Sums one stat, chosen by an E_ code, over all occupied slots. The equip type picks which
	 * quality column counts: for HP, types 4, 5, 6 and 9 use quality2. For MP, types 3 and 8 use
	 * quality3 and type 7 uses quality2. For attack, types 0, 1, 2 and 7 use quality1. For
	 * defence, types 3, 4 and 5 use quality1. For dodge, types 0, 1 and 2 use quality3 and types 6
	 * and 9 use quality1. For crit, types 0, 1 and 2 use quality2. Each slot then adds its special
	 * entries. For example, a type 0 weapon with equip quality1 10 and slot byte 3 = 2 adds 12
	 * attack.
	 */
	short getEquVaule(byte per) {
		short s = 0;
		if (itemData == null)
			return 0;
		for (int i = 0; i < itemData.length; i++) {
			// A zero in byte 0 marks an empty slot, which is skipped.
			if (itemData[i][0] != 0) {
				byte id = itemData[i][2];
				byte quality1 = itemData[i][3];
				byte quality2 = itemData[i][4];
				byte quality3 = itemData[i][5];
				byte equType = engine.equip[id].type;
				switch (per) {
				case E_生命:// 血上限
					switch (equType) {
					case 4:
					case 5:
					case 6:
					case 9:
						s += (engine.equip[id].quality2 + quality2);
						break;
					}
					s += getSpecialVaule(i, E_生命);
					break;
				case E_魔法:// 蓝上限
					switch (equType) {
					case 3:
					case 8:
						s += (engine.equip[id].quality3 + quality3);
						break;
					case 7:
						s += (engine.equip[id].quality2 + quality2);
						break;
					}
					s += getSpecialVaule(i, E_魔法);
					break;
				case E_攻击:// 攻击
					switch (equType) {
					case 0:
					case 1:
					case 2:
					case 7:
						s += (engine.equip[id].quality1 + quality1);
						break;
					}
					s += getSpecialVaule(i, E_攻击);
					break;
				case E_防御:// 防御
					switch (equType) {
					case 3:
					case 4:
					case 5:
						s += (engine.equip[id].quality1 + quality1);
						break;
					}
					s += getSpecialVaule(i, E_防御);
					break;
				case E_躲闪: // 闪躲
					switch (equType) {
					case 0:
					case 1:
					case 2:
						s += (engine.equip[id].quality3 + quality3);
						break;
					case 6:
					case 9:
						s += (engine.equip[id].quality1 + quality1);
						break;
					}
					s += getSpecialVaule(i, E_躲闪);
					break;
				// These stats have no equip-type base value and come only from the special
				// entries.
				case E_反击:
					s += getSpecialVaule(i, E_反击);
					break;
				case E_连击:
					s += getSpecialVaule(i, E_连击);
					break;
				case E_爆击:
					switch (equType) {
					case 0:
					case 1:
					case 2:
						s += (engine.equip[id].quality2 + quality2);
						break;
					}
					s += getSpecialVaule(i, E_爆击);
					break;
				case E_反弹:
					s += getSpecialVaule(i, E_反弹);
					break;
				case E_吸血:
					s += getSpecialVaule(i, E_吸血);
					break;
				case E_中毒:
					s += getSpecialVaule(i, E_中毒);
					break;
				case E_毒抗:
					s += getSpecialVaule(i, E_毒抗);
					break;
				case E_昏抗:
					s += getSpecialVaule(i, E_昏抗);
					break;
				}
			}
		}
		return s;
	}

	/**
	 * Walks the (item id, count) pairs at j = 6, 8 and 10. It skips ids that are 0 or negative.
	 * For an item whose quality1 equals per, it adds item quality2 × count. For example, an item
	 * with quality2 4 and count 3 adds 12. The row needs an index j + 1 for every j, which a
	 * length of 12 satisfies.
	 */
	short getSpecialVaule(int i, byte per) {
		short s = 0;
		for (int j = 6; j < itemData[i].length; j += 2) {
			if (itemData[i][j] > 0
					&& engine.item[itemData[i][j]].quality1 == per) {
				s += engine.item[itemData[i][j]].quality2 * itemData[i][j + 1];
			}
		}
		return s;
	}

	/**
	 * Draws one fighter: buff effects first, then a shadow, then the body, then a marker for
	 * bosses. dl is the draw layer passed to every call. It is y + 30, or y + 25 for enemies that
	 * are not under B_鸡形. Such enemies also skip their shadow.
	 */
	public void paint() {
		// A dead enemy stops drawing once index reaches the last step of its death sequence.
		if (imgRole == -1||isEnemy&&curStatus==STATUS_DEAD&&index>=motion.length-1)
			return;
		drawBuff();
		int dl = y + 30;
		if (isEnemy){
			if(buff[B_鸡形][0] == 0){
				dl -= 5;
				// Column 3 of emyImageVaule gives the shadow width for each model. Player
				// characters use a fixed 28.
				engine.drawShandow(x, y,emyImageVaule[modle][3], 8,0x454664,30);
			}
		}else
			engine.drawShandow(x, y, 28, 8,0x454664,30);
		// imgRole 228 is drawn as one object instead of a framed animation. Model 10 bobs one
		// pixel: 0 for gameTime % 10 in 0..4, and 1 otherwise. imgRole 230 is shifted 15 right and
		// shows frame 0 when gameTime % 4 == 1, otherwise frame 1.
		if (imgRole == 228){
			Tools.addObject(imgRole,rx,ry,36,(byte)0,dl);
		}else if(modle==10){
			Tools.drawFrame(imgRole, frameData, cilpData,rx,ry+(MyGameCanvas.gameTime%10<5?0:1),0, true, dl);
		}else if(imgRole==230){
			Tools.drawFrame(imgRole, frameData, cilpData,rx+15,ry,MyGameCanvas.gameTime%4==1?0:1, true, dl);
		}else
			Tools.drawFrame(imgRole, frameData, cilpData,rx,ry,curIndex, imgRole==233, dl);
		// The marker steps through three rows of image 200, each 21 pixels tall. gameTime % 6 / 2
		// gives 0, 0, 1, 1, 2, 2, so the source y offsets are 0, 21 and 42.
		if(imgRole==204||isBoss)
		Tools.addObject(200,x-22,y+8, 0, 21 * (MyGameCanvas.gameTime % 6 / 2), 48, 21,36, (byte) 0, 30);
	}
	
	/**
	 * Linear scan over the fixed list of boss ids. It only sets the flag to true.
	 */
	void isBoss(int id){
		byte[] Boss={7,14,18,29,51,52,53,54,55,56,57,58,59,60,61,62,63,65};
		for(int i=0;i<Boss.length;i++){
			if(id==Boss[i])
				isBoss=true;
		}
	}

	/**
	 * Spawns effects at fixed tick intervals while the buff is active: poison every 15 ticks, stun
	 * every 6, and attack-up and dodge-up every 8. The 护心镜 overlay is drawn on every tick, cycling
	 * three 40-pixel-wide frames by gameTime % 3. Enemies get the overlay at x with a flip byte of
	 * 1, and players get it at x - 45. Fighters with no hp show nothing.
	 */
	void drawBuff() {
		if (hp <= 0)
			return;
		if (buff[B_毒][0] != 0 && MyGameCanvas.gameTime % 15 == 0)
			Effect.AddEffectList(x, y, Effect.EFFECT_POISON, isEnemy ? 1 : 0, y + 31);
		if (buff[B_昏][0] != 0 && MyGameCanvas.gameTime % 6 == 0)
			Effect.AddEffectList(x, y, Effect.EFFECT_STUN, 0, y + 31);
		if (buff[B_护心镜][0] != 0)
			Tools.addObject(94, isEnemy ? x : x - 45,y,MyGameCanvas.gameTime%3*40,0,40,83, 36, isEnemy ? (byte)1:(byte)0, y + 31);
		if (buff[B_攻击上升][0] != 0 && MyGameCanvas.gameTime % 8 == 0)
			Effect.AddEffectList(x, y - 15, Effect.EFFECT_BUFF, 0, y + 31);
		if (buff[B_闪避上升][0] != 0 && MyGameCanvas.gameTime % 8 == 0)
			Effect.AddEffectList(x, y - 15, Effect.EFFECT_BUFF, 0, y + 31);
	}

	/**
	 * Sets curIndex from motion[index] and then applies this step's addXY offset. For enemies the
	 * x offset is negated, so the same table moves them the other way. It then derives the draw
	 * origin. Players use per-frame adjustments from fighterAddjustData[model][frame], and enemies
	 * use fixed per-model offsets. index must be below the lengths of motion and of both addXY
	 * rows.
	 */
	void getCurIndex() {
		curIndex = motion[index];
		x += (addXY == null ? 0 : (addXY[0][index] * (isEnemy ? -1 : 1)));
		y += (addXY == null ? 0 : addXY[1][index]);
		if (!isEnemy) {
			rx = x - GameData.fighterAddjustData[modle][curIndex][isEnemy ? 1
					: 0];
			ry = y + GameData.fighterAddjustData[modle][curIndex][3];
		} else {
			rx = x - emyImageVaule[modle][isEnemy ? 0 : 1];
			ry = y - emyImageVaule[modle][2];
		}
	}

	// 怪物图片对中心的偏移量 宽 x y 方向
	byte[][] emyImageVaule = { { 24, 10, 0, 30 }, { 50,-30, 0, 25 },
			{ 10, 20, 0, 30 }, { 14, 18, 0, 30 }, { 15, 13, 0, 30 },
			{ 25, 25, 0, 30 }, { 10, 22, 0, 22 },
			{ 25, 28, 0, 36 }, // 飞虎
			{ 17, 26, 0, 34 }, { 13, 23, 0, 26 }, { 20, 20, 0, 20 },
			{ 21, 20, 0, 40 }, { 19, 18, 0, 40 }, { 15, 20, 0, 32 },
			{ 17, 16, 0, 33 }, { 13, 20, 0, 28 }, { 19, 10, 0, 22 },
			{ 10, 16, 0, 22 }, { 16, 25, 0, 25 }, { 10, 14, 0, 18 },{17,26,0,34},{16,27,-2,0} };

	/**
	 * Per-tick step for player characters, keyed by model 0..3 and then by status. Each case
	 * rebuilds motion and addXY, calls getCurIndex, and advances index. Looping states wrap to 0.
	 * One-shot states either park on a late slot and call engine.actionOver(), or switch to
	 * STATUS_STOP and snap back to bx, by. A parked index overflows again on the next tick, so
	 * actionOver (and setSpurtXY where present) repeats on every tick until another status is set.
	 */
	public void moveRole() {
		isLeft = false;
		// A fighter with no hp is switched to STATUS_DEAD once, and hp is floored at 0.
		if (hp <= 0 && curStatus != STATUS_DEAD) {
			setStatus(STATUS_DEAD);
			hp = 0;
		}
		switch (modle) {
		case 0:
			switch (curStatus) {
			// Idle loop of 10 ticks: five ticks of frame 0 and five of frame 1.
			case STATUS_STOP:
				motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			// MAGIC loops back to step 1 indefinitely. CURE parks on its last step and reports
			// actionOver instead.
			case STATUS_MAGIC:
			case STATUS_CURE:
				motion = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3 };
				addXY = null;
				getCurIndex();
				if (index == 0) {
				}
				if (++index >= motion.length) {
					if (curStatus == STATUS_CURE) {
						index = motion.length - 1;
						engine.actionOver();
					} else
						index = 1;
				}
				break;
			case STATUS_SPURTATTACK:
				// 攻击中
				motion = new byte[] { 0, 0, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				break;
			case STATUS_INJURE:
				// 受伤中
				motion = new byte[] { 10, 10, 10, 10, 0, 0, 0 };
				addXY = new short[][] {
						{ 0, 5, -2, 4, 0, -5,
								-2 },
						{ 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					if (hp <= 0)
						setStatus(STATUS_DEAD);
					else
						setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
			case STATUS_INJUREING:
				// 狂暴受伤
				motion = new byte[] { 10, 10, 10, 10 };
				// Looping shake of 2, 0, -2, 0, which nets zero on each cycle.
				addXY = new short[][] { { 2, 0, -2, 0 }, { 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			case STATUS_DEAD:
				// 死亡中
				motion = new byte[] { 11 };
				addXY = null;
				getCurIndex();
				break;
			case STATUS_SKILL1:
				// Vertical hop: y moves -23 - 18 - 8 - 3 = -52 over the first four steps and
				// returns +3 + 8 + 18 + 23 = +52 near the end. actionOver fires on the tick that
				// enters with index 3. The animation keeps playing after that. Once parked, index
				// never returns to 3, so it does not fire again.
				motion = new byte[] { 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 8, 8, 7, 7,
						8, 8, 7, 7, 8, 8, 7, 7, 8, 8, 6, 6, 6, 6, 0 };
				addXY = new short[][]{{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
						{-23,-18,-8,-3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,3,8,18,23,0}
				};
				if (index ==3)engine.actionOver();	
				getCurIndex();
				if (++index >= motion.length) {
					index = motion.length - 1;
					setSpurtXY(x, y);
				}
				break;
				
			case STATUS_BACK:
				// 回归原位
				motion = new byte[] { 0, 0, 1, 1 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length) {
					x = bx;
					y = by;
					setStatus(STATUS_STOP);
					engine.actionOver();
				}
				break;
				
			case STATUS_MISS:
				// 整体闪躲
				motion = new byte[] { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 2, 1, 0, 0, 0, -23, -2, -1, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
				
			case STATUS_ESCAPE:
				// 整体逃跑
				motion = new byte[] { 9, 9, 9, 9, 12, 12, 12, 12, 12, 12, 12,
						12, 12, 12 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
				
			case STATUS_SKILL2:
				// 法术攻击
				motion = new byte[] { 1, 1, 1, 1, 6, 6, 6, 6, 6, 6, 6, 6, 7, 8,
						9, 9, 9, 9, 9, 9, 1, 1, 1, 1, 1, 1, 1, 1 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, -12, -6, -3, -2, 0, -3, -4, -3, -6, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				byte[] addY = new byte[] { 0, 0, 0, 0, -38, -48, -51, -53, -53,
						-51, -48, -38, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0 };
				getCurIndex();
				ry += addY[index];
				if (index >= 0) {
					engine.drawColorScreenBG(0, 20);
				}
				if (index == 14) {
					engine.shakeTime = 8;
				}
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				break;
			}
			break;
		case 1:
			switch (curStatus) {
			case STATUS_STOP:
				motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			case STATUS_MAGIC:
				// Holds frame 4: index is clamped to the only slot.
				motion = new byte[] { 4 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length)
					index = motion.length - 1;
				break;
			case STATUS_CURE:
				// actionOver fires before index is parked, and then again on every later tick.
				motion = new byte[] { 2, 2, 3, 3, 3, 4, 4, 4, };
				addXY = null;
				getCurIndex();
				if (index == 0) {
				}
				if (++index >= motion.length) {
					engine.actionOver();
					index = motion.length - 1;
				}
				break;
			case STATUS_INJURE:
				// 受伤中
				motion = new byte[] { 5, 5, 5, 5, 5, 0, 0 };
				addXY = new short[][] {
						{ 0, 5, -2, 4, 0, -5, -2 },
						{ 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					if (hp <= 0)
						setStatus(STATUS_DEAD);
					else
						setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
			case STATUS_SPURTATTACK:
				// 攻击中
				motion = new byte[] { 9, 9, 2, 2, 2, 3, 3, 4, 4, 4 };
				short spurtWidth = (short) Math.abs(spurtX - bx);
				short spurtHeight = (short) (spurtY - by);
				addXY = new short[][] {
						{ -20, 0, (short) (-(spurtWidth - 8)), 0, 0, 0,
								0, 0, 0, 0 },
						{
								(short) (spurtHeight == 0 ? 0 : ((spurtHeight < 0 ? -spurtHeight
										: spurtHeight) - 8) * (spurtHeight > 0 ? 1
										: -1)),
								(short) (spurtHeight == 0 ? 0
										: 5 * (spurtHeight > 0 ? 1 : -1)),
								(short) (spurtHeight == 0 ? 0 : 3 * (spurtHeight > 0 ? 1
										: -1)), 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				break;
			case STATUS_BACK:
				// 回归原位
				motion = new byte[] { 8, 8, 0, 0, 0 };
				short backWidth = (short) Math.abs(bx - spurtX);
				short backHeight = (short) (by - spurtY);
				addXY = new short[][] {
						{ 20, 0, (short) (backWidth - 20), 0, 0 },
						{
								(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1
										: -1)),
								(short) (backHeight == 0 ? 0
										: 5 * (backHeight > 0 ? 1 : -1)),
								(short) (backHeight == 0 ? 0 : ((backHeight < 0 ? -backHeight
										: backHeight) - 16) * (backHeight > 0 ? 1
										: -1)),
								(short) (backHeight == 0 ? 0
										: 5 * (backHeight > 0 ? 1 : -1)),
								(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1
										: -1)) } };
				getCurIndex();
				if (++index >= motion.length) {
					x = bx;
					y = by;
					setStatus(STATUS_STOP);
					engine.actionOver();
				}
				break;
			case STATUS_MISS:
				// 整体闪躲
				motion = new byte[] { 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 2, 1, 0, 0, 0, -23, -2, -1, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
			case STATUS_INJUREING:
				// 狂暴受伤
				motion = new byte[] { 5, 5, 5, 5 };
				addXY = new short[][] { { 2, 0, -2, 0 }, { 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			case STATUS_DEAD:
				// 死亡中
				motion = new byte[] { 6 };
				addXY = null;
				getCurIndex();
				break;
			case STATUS_SKILL1:
				// 法术攻击
				motion = new byte[] { 9, 9, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 4,
						4, 4, 4, 4 };
				short skill1Width = (short) Math.abs(spurtX - bx);
				short skill1Height = (short) (spurtY - by);
				addXY = new short[][] {
						{ -20, 0, (short) (-(skill1Width - 8)), 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{
								(short) (skill1Height == 0 ? 0 : ((skill1Height < 0 ? -skill1Height
										: skill1Height) - 8) * (skill1Height > 0 ? 1
										: -1)),
								(short) (skill1Height == 0 ? 0
										: 5 * (skill1Height > 0 ? 1 : -1)),
								(short) (skill1Height == 0 ? 0 : 3 * (skill1Height > 0 ? 1
										: -1)), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, } };
				if (index == 2) {
					engine.actionOver();
				}
				getCurIndex();
				if (++index >= motion.length) {
					index = motion.length - 1;
					setSpurtXY(x, y);
				}
				break;
			case STATUS_SKILL2:
				// 整体攻击
				motion = new byte[] { 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
						2, 2, 2, 2, 2, 2, 6, 6, 6, 6, 9, 9, 9, 9, 9, 9, 9, 9,
						9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, };
				short skill2Width = (short) Math.abs(spurtX - bx);
				short skill2Height = (short) (spurtY - by);
				addXY = new short[][] {
						{ (short) ((-(skill2Width - 8))), -5, -3, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0 },
						{
								(short) (skill2Height == 0 ? 0 : ((skill2Height < 0 ? -skill2Height
										: skill2Height) - 8) * (skill2Height > 0 ? 1
										: -1)),
								(short) (skill2Height == 0 ? 0
										: 5 * (skill2Height > 0 ? 1 : -1)),
								(short) (skill2Height == 0 ? 0 : 3 * (skill2Height > 0 ? 1
										: -1)),
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				// From frame 4 onward, the background colour and drawRole1SD run on every tick.
				if (index >= 4) {
					engine.drawColorScreenBG(0, 20);
					engine.drawRole1SD();
				}
				if (index == 25) {
					engine.addRole1SDEft(150, 220, 20, 190, 0);
				}
				if (index == 26) {
					engine.addRole1SDEft(21, 135, 140, 135, 1);
				}
				
				if (index == 29) {
					engine.addRole1SDEft(30, 190, 120,130, 1);
				}
				if (index == 29) {
					engine.addRole1SDEft(145, 130, 0, 180, 0);
				}
				if (index == 30) {
					engine.addRole1SDEft(120, 170,16,200, 0);
				}
				if (index == 31) {
					engine.addRole1SDEft(16, 150, 145,210, 1);
				}
				if (index == 38) {
					engine.addRole1SDEft(144,130, 10, 170, 0);
				}
				if (index == 38) {
					engine.addRole1SDEft(110,170, 10, 170, 0);
				}
				if (index == 38) {
					engine.addRole1SDEft(144,210, 10, 170, 0);
				}

				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				break;

			case STATUS_ESCAPE:

				// 整体逃跑
				motion = new byte[] { 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;

			}
			break;
		case 2:
			switch (curStatus) {
			case STATUS_STOP:
				motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			case STATUS_MAGIC:
				// After one pass, the loop restarts at step 4 and repeats frames 6, 5, 5, 6.
				motion = new byte[] { 4, 5, 5, 6, 6, 5, 5, 6 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length)
					index = 4;
				break;
			case STATUS_CURE:
				motion = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 };
				addXY = null;
				getCurIndex();
				if (index == 0) {
				}
				if (++index >= motion.length) {
					// Parking on the second-to-last slot means the next tick plays slot 6, the one
					// after plays slot 7, and then the index overflows again. So actionOver fires
					// every second tick until the status changes.
					index = motion.length - 2;
					engine.actionOver();
				}
				break;
			case STATUS_INJURE:
				// 受伤中
				motion = new byte[] { 8, 8, 8, 8, 0, 0, 0 };
				addXY = new short[][] {
						{ 0, 5, -2, 4, 0, -5, -2 },
						{ 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					if (hp <= 0)
						setStatus(STATUS_DEAD);
					else
						setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
			case STATUS_SPURTATTACK:
				// 攻击中
				motion = new byte[] { 2, 2, 3, 3, 4, 4, 3, 3, 4, 4, 5, 5, 6, 6 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
				}
				break;
			case STATUS_BACK:
				// 回归原位
				motion = new byte[] { 0, 0, 1, 1 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					engine.actionOver();
				}
				break;
			case STATUS_INJUREING:
				// 狂暴受伤
				motion = new byte[] { 8, 8, 8, 8 };
				addXY = new short[][] { { 2, 0, -2, 0 }, { 0, 0, 0, 0 } };

				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			case STATUS_DEAD:
				// 死亡中
				motion = new byte[] { 9 };
				addXY = null;
				getCurIndex();
				break;
			case STATUS_MISS:
				// 整体闪躲
				motion = new byte[] { 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 2, 1, 0, 0, 0, -23, -2, -1, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;

			case STATUS_SKILL1:
				// 法术攻击
				motion = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
						2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4, 4, 5, 5, 6, 6, 5 , 5,
						6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 5, 5, 6, 6, 4, 1 };
				if (index == 0) {
				}
				if (index >= 7) {
					engine.drawBee();
				}
				if (index >= 25) {
					engine.drawColorScreenBG(0, 20);
				}
				if (index == 8) {
					engine.addBee(170, 160, 250, 200, 55, 170, 12, 0);
					engine.addBee(165, 124, 240, 96, 46, 140, 13, 0);
					engine.addBee(200, 110, 245, 60, 65, 110, 15, 0);
				}
				if (index == 10) {
					engine.addBee(175, 87, 236, 40, 60, 136, 15, 0);
					engine.addBee(216, 76, 240, 144, 84, 175, 16, 0);
				}
				if (index == 11) {
					engine.addBee(224, 124, 265, 96, 84, 128, 17, 0);
				}
				addXY = null;
				getCurIndex();
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
				}
				break;

			case STATUS_ESCAPE:
				// 整体逃跑
				motion = new byte[] { 7, 7, 7, 7, 10, 10, 10, 10, 10, 10, 10,
						10, 10, 10 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;

			}
			break;
		case 3:
			switch (curStatus) {
			case STATUS_STOP:
				motion = new byte[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			case STATUS_MAGIC:
			case STATUS_CURE:
				// Both statuses loop from step 0. On each wrap, CURE reports actionOver. For
				// either status, engine.skillTime is reset to 0 when
				// GameEngine.battle.skill.fashion is 7.
				motion = new byte[] { 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10,
						10 };
				addXY = null;
				getCurIndex();
				if (++index >= motion.length) {
					index = 0;
					if (curStatus == STATUS_CURE)
						engine.actionOver();
					if (GameEngine.battle.skill.fashion == 7)
						engine.skillTime = 0;
				}
				break;
			case STATUS_INJURE:
				motion = new byte[] { 13, 13, 14, 14, 15, 15, 15 };
				addXY = new short[][] {
						{ 0, 5, -2, 4, 0, -5, -2 },
						{ 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					if (hp <= 0)
						setStatus(STATUS_DEAD);
					else
						setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
			case STATUS_SPURTATTACK:
				// 攻击中
				motion = new byte[] { 4, 4, 4, 5, 5, 5, 6, 6, 7, 7, 8, 9, 10 };
				short spurtWidth = (short) Math.abs(spurtX - bx);
				short spurtHeight = (short) (spurtY - by);
				addXY = new short[][] {
						{ (short) (-(spurtWidth - 8)), -5, -3, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0 },
						{
								(short) (spurtHeight == 0 ? 0 : ((spurtHeight < 0 ? -spurtHeight
										: spurtHeight) - 8) * (spurtHeight > 0 ? 1
										: -1)),
								(short) (spurtHeight == 0 ? 0
										: 5 * (spurtHeight > 0 ? 1 : -1)),
								(short) (spurtHeight == 0 ? 0 : 3 * (spurtHeight > 0 ? 1
										: -1)), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				break;
			case STATUS_BACK:
				// 回归原位
				motion = new byte[] { 0, 0, 0, 0, 1 };
				short backWidth = (short) Math.abs(bx - spurtX);
				short backHeight = (short) (by - spurtY);
				addXY = new short[][] {
						{ 3, 5, (short) (backWidth - 16),
								5, 3 },
						{
								(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1
										: -1)),
								(short) (backHeight == 0 ? 0
										: 5 * (backHeight > 0 ? 1 : -1)),
								(short) (backHeight == 0 ? 0 : ((backHeight < 0 ? -backHeight
										: backHeight) - 16) * (backHeight > 0 ? 1
										: -1)),
								(short) (backHeight == 0 ? 0
										: 5 * (backHeight > 0 ? 1 : -1)),
								(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1
										: -1)) } };
				getCurIndex();
				if (++index >= motion.length) {
					x = bx;
					y = by;
					setStatus(STATUS_STOP);
					engine.actionOver();
				}
				break;
			case STATUS_INJUREING:
				// 狂暴受伤
				motion = new byte[] { 13, 13, 14, 14, 15, 15 };
				addXY = new short[][] { { 2, 0, -2, 0 }, { 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length)
					index = 0;
				break;
			case STATUS_DEAD:
				// 死亡中
				motion = new byte[] { 14 };
				addXY = null;
				getCurIndex();
				break;

			case STATUS_MISS:
				// 整体闪躲
				motion = new byte[] { 11, 11, 11, 11, 11, 11, 11, 11, 11, 11,
						11, 11, 11, 11, };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 2, 1, 0, 0, 0, -23, -2, -1, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;

			case STATUS_SKILL1:
				// 法术攻击
				motion = new byte[] { 4, 4, 4, 5, 5, 5, 6, 6, 7, 7, 8, 9, 10 };
				short skill1Width = (short) Math.abs(spurtX - bx);
				short skill1Height = (short) (spurtY - by);
				addXY = new short[][] {
						{ (short) (-(skill1Width - 8)), -5, -3, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0 },
						{
								(short) (skill1Height == 0 ? 0 : ((skill1Height < 0 ? -skill1Height
										: skill1Height) - 8) * (skill1Height > 0 ? 1
										: -1)),
								(short) (skill1Height == 0 ? 0
										: 5 * (skill1Height > 0 ? 1 : -1)),
								(short) (skill1Height == 0 ? 0 : 3 * (skill1Height > 0 ? 1
										: -1)), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0 } };
				getCurIndex();

				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				break;
			case STATUS_ESCAPE:
				// 整体逃跑
				motion = new byte[] { 11, 11, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12,
						12, };
				addXY = new short[][] {
						{ 0, 0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0, },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, } };
				getCurIndex();
				if (++index >= motion.length) {
					setStatus(STATUS_STOP);
					x = bx;
					y = by;
				}
				break;
				

			case STATUS_SKILL2:
				// 法术攻击
				motion = new byte[] { 1, 1, 1, 1, 6, 6, 6, 6, 6, 6, 6, 6, 7, 8,
						9, 9, 9, 9, 9, 9, 1, 1, 1, 1, 1, 1, 1, 1 };
				addXY = new short[][] {
						{ 0, 0, 0, 0, -12, -6, -3, -2, 0, -3, -4, -3, -6, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
				byte[] addY = new byte[] { 0, 0, 0, 0, -38, -48, -51, -53, -53, -51, -48,
						-38, 0,0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				getCurIndex();
				ry += addY[index];
				if (index >= 0) {
					engine.drawColorScreenBG(0, 20);
				}
				if (index == 14) {
					engine.shakeTime = 8;
				}
				if (++index >= motion.length) {
					index = motion.length - 1;
					engine.actionOver();
					setSpurtXY(x, y);
				}
				break;

			}
		default:
			break;
		}
	}

	/**
	 * Per-tick step for enemies. Every motion array is all zeros, so frame 0 is always drawn, and
	 * the array length sets only the duration. getCurIndex negates the x offsets. Unlike moveRole,
	 * INJURE returns to STATUS_STOP without checking hp. The hp check at the top switches the
	 * enemy to STATUS_DEAD on the next tick.
	 */
	public void moveEnemy() {
		isLeft = false;
		if (hp <= 0 && curStatus != STATUS_DEAD) {
			setStatus(STATUS_DEAD);
			hp = 0;
		}
		switch (curStatus) {
		case STATUS_STOP:
			motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
			addXY = null;
			getCurIndex();
			if (++index >= motion.length)
				index = 0;
			break;
		case STATUS_MAGIC:
			motion = new byte[8];
			addXY = null;
			getCurIndex();
			if (++index >= motion.length)
				index = 0;
			break;
		case STATUS_INJURE:
			// 受伤中
			motion = new byte[6];
			// The shake offsets 5 - 2 + 4 - 5 - 2 sum to 0, and the final snap restores bx, by
			// anyway.
			addXY = new short[][] { { 5, -2, 4, 0, -5, -2 },
					{ 0, 0, 0, 0, 0, 0 } };
			getCurIndex();
			if (++index >= motion.length) {
				setStatus(STATUS_STOP);
				x = bx;
				y = by;
			}
			break;
		case STATUS_INJUREING:
			// 狂暴受伤
			motion = new byte[4];
			addXY = new short[][] { { 4, 0, -4, 0 },
					{ 0, 0, 0, 0 } };
			getCurIndex();
			if (++index >= motion.length) {
				index = 0;
			}
			break;
		case STATUS_DEAD:
			// 死亡中
			motion = new byte[13];
			addXY = new short[][] {
					{ 0, 0, 0, (byte) (200), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
			getCurIndex();
			if (++index >= motion.length)
				index = motion.length - 1;
			drawCurIndexEffect(3, x,y, Effect.EFFECT_SPRAY, 0, y + 30);
			drawCurIndexEffect(3, x,y-21, Effect.EFFECT_DEADDISAPPER, 0, y + 30);
			break;
		case STATUS_SPURTATTACK:
			// 攻击中
			motion = new byte[12];
			addXY = new short[][] {
					{ -15, -4, -3, -2,
							-1, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
			getCurIndex();
			if (++index >= motion.length) {
				index = motion.length - 1;
				engine.actionOver();
			}

			break;
		case STATUS_BACK:
			// 回归原位
			motion = new byte[4];
			// The raw +20 + 3 + 2 = 25, negated, moves the enemy 25 pixels left, undoing the
			// attack lunge before the snap to bx, by.
			addXY = new short[][] { { 20, 3, 2, 0 }, { 0, 0, 0, 0 } };
			getCurIndex();
			if (++index >= motion.length) {
				setStatus(STATUS_STOP);
				x = bx;
				y = by;
				engine.actionOver();
			}
			break;
		case STATUS_MISS:
			motion = new byte[19];
			// Raw offsets of +18 + 2 + 1 and -18 - 2 - 1 cancel out, so the dodge ends where it
			// began.
			addXY = new short[][] {
					{ 0, 0, 0, 0, 18, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, -18, -2, -1,
							0, },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, } };
			getCurIndex();
			if (++index >= motion.length) {
				setStatus(STATUS_STOP);
				x = bx;
				y = by;
			}
			break;
			
		case STATUS_CURE:
			// The same 25-pixel lunge as the attack, over 13 steps. It parks on the last step and
			// reports actionOver on every following tick.
			motion = new byte[13];
			addXY = new short[][] {
					{ -15, -4, -3, -2,
							-1, 0, 0, 0, 0, 0, 0, 0,0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
			getCurIndex();
			if (index == 5) {
			}
			if (++index >= motion.length) {
				index = motion.length - 1;
				engine.actionOver();
			}

			break;
			

		}

	}

	/**
	 * Always restarts the new sequence at step 0, even when status equals the current one.
	 */
	public void setStatus(byte status) {
		index = 0;
		lastStatus = curStatus;
		curStatus = status;
	}

	/**
	 * Fires only on the tick when index equals zhen. The effect position is offset by the map's
	 * setOffX and setOffY.
	 */
	void drawCurIndexEffect(int zhen, int x, int y, int eftType, int isMir,
			int drawLevel) {
		if (index == zhen) {
			Effect.AddEffectList(GameMap.setOffX + x, GameMap.setOffY + y, eftType, isMir,
					drawLevel);

		}
	}

	
	/**
	 * Cleared by initEnemy.
	 */
	boolean isTurnOver;
	/**
	 * Column 7 of the enemy's fighterVauleData row.
	 */
	byte dropItem;
	boolean ISDROP;
	/**
	 * Truncates to short. The dash and skill states read these as the destination and store the
	 * reached spot here when they end.
	 */
	void setSpurtXY(int x, int y) {
		spurtX = (short) x;
		spurtY = (short) y;
	}

	/**
	 * Stat codes passed as per to getEquVaule and compared with engine.item quality1 in
	 * getSpecialVaule. The codes run from 1 to 13, so an item whose quality1 is 0 adds to no stat.
	 */
	public static final byte 
	//装备属性类型
	E_生命=1,
	E_魔法=2,
	E_攻击=3,
	E_防御=4,
	E_躲闪=5,
	E_反击=6,
	E_连击=7,
	E_爆击=8,
	E_反弹=9,
	E_吸血=10,
	E_中毒=11,
	E_毒抗=12,
	E_昏抗=13;
	
}
