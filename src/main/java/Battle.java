/*
 * Runs a turn-based battle between the player's team fr, drawn on the right, and the enemy team
 * fl, drawn on the left, as a state machine held in curSt. initBattle builds and places both
 * teams. After that, runBattle advances the current state once per frame, ctrlBattle turns key
 * presses into menu, target, item, skill and shop changes, and drawBattle queues the drawing for
 * the current state. The acting fighter is encoded in actionIndex: values below 10 index fr, and
 * 10 or more index fl[actionIndex - 10]. The chosen Skill or Item sets range. createAimTeam turns
 * range into aimTeam, initActionVaule stores per-target hit flags and damage in hitNum, and
 * runAction plays the frames counted by the static wait and applies the results through runHurt
 * and runBuff. Several counters are static and shared (index, wait, turn, autoRun), and
 * setBattleST clears index on every state change.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Battle
{
	/**
	 * Shared by all instances; the constructor overwrites it, and every call into the engine in
	 * this class goes through it.
	 */
	static GameEngine engine;
	
	/**
	 * Canvas that owns the menu cursors (skillIndex, itemIndex, yornIndex, buyNum) which
	 * ctrlBattle edits and the draw methods read.
	 */
	MyGameCanvas canvas;
	
	/**
	 * Player side, positioned from the right screen edge. Entries whose resource id is 3 or less
	 * are the shared GameEngine.role objects, so hp, exp and level changes made here outlast the
	 * battle.
	 */
	Fighter[] fr;
	
	/**
	 * Enemy side, rebuilt with new Fighter objects on every initBattle and positioned from the
	 * left edge.
	 */
	Fighter[] fl;
	
	/**
	 * Skill being executed. initSkill points it at the shared GameEngine.sk entry, so fields
	 * written through it (such as buffHit in canBuff) change that table entry.
	 */
	Skill skill;
	
	/**
	 * Item chosen in the item menu; initItem sets it and runUseItem reads its quality, type and
	 * range.
	 */
	private Item item;
	
	/**
	 * Multipurpose cursor: command slot in B_FRACTION, selected fighter in B_SELECTAIM, frame
	 * counter in B_READY, and step counter in B_OVER. setBattleST resets it to 0.
	 */
	static int index = 0;
	
	/**
	 * index2 to index4 hold extra targets for multi-target ranges. drawSelect recomputes them
	 * every frame, and -1 means no extra target.
	 */
	static int index2 = 0;
	
	static int index3 = 0;
	
	static int index4 = 0;
	/**
	 * Target range of the current skill or item, one of the Skill.R_ constants. It decides cursor
	 * movement, the starting target and the shape of aimTeam.
	 */
	byte range;
	static final byte ROLEMAX = 10;
	
	/**
	 * Frame counter inside a state. runAction, runActionReady, runUseItem and the B_OVER steps key
	 * their timelines off it, so callers reset it to 0 when they enter those states.
	 */
	static int wait = 0;
	
	/**
	 * Current state; setBattleST copies it into lastSt before replacing it.
	 */
	byte curSt = 0;
	
	/**
	 * Previous state. B_SELECTAIM reads it to know whether the target is for a command, a skill or
	 * an item, and returns to it on cancel.
	 */
	byte lastSt = 0;
	
	/**
	 * Set by drawBattleOver: 1 after a victory, and 0 or 2 after a defeat, depending on
	 * checkBattleFalse.
	 */
	public static int battleResult;
	
	/**
	 * Gates command-menu keys in B_FRACTION; setBattleST sets it back to true on every state
	 * change.
	 */
	private boolean canPress = true;

	/**
	 * When false, choosing escape only shows a message and the turn continues.
	 */
	static boolean canEscape = true;
	
	/**
	 * When the player team is wiped out and this is false, B_RUN moves the canvas to ST_FUHUO
	 * instead of going to B_OVER.
	 */
	static boolean canLose = false;
	
	/**
	 * Auto battle: while true, each player turn performs a normal attack on a random living enemy.
	 */
	static boolean autoRun;
	
	/**
	 * Completed round count, incremented by checkTurnOver. Enemy skill patterns in getSkillType
	 * use it modulo their cycle length.
	 */
	static int turn;
	
	/**
	 * While true, runBattle still moves fighters but skips all state logic, and drawBattle dims
	 * the screen.
	 */
	static boolean stopBattle;
	
	// 逃跑是否成功的判定
	static boolean isEscape = false;
	
	static byte curBattleEvent = -1;
	
	// 等待，无法操作
	protected static final byte B_WAIT = -1;
	
	// 准备开始战斗
	protected static final byte B_READY = 0;
	
	// 回合调度，决定下一个行动者
	protected static final byte B_RUN = 1;
	
	// 我方行动
	protected static final byte B_FRACTION = 2;
	
	// 敌方行动
	protected static final byte B_FLACTION = 3;
	
	// 选取目标
	protected static final byte B_SELECTAIM = 4;
	
	// 动作准备
	protected static final byte B_ACTIONREADY = 6;
	
	// 动作行动
	protected static final byte B_RUNACTION = 5;

	// 选择道具
	protected static final byte B_ITEM = 7;
	
	// 使用道具
	protected static final byte B_USEITEM = 9;
	
	// 进入技能选择界面
	protected static final byte B_SKILL = 10;
	
	// 作战结束标志
	protected static final byte B_OVER = 11;
	
	// 商店
	protected static final byte B_SHOP = 12;
	
	// 确认购买
	protected static final byte B_BUYSURE = 13;
	
	//必杀说明
	protected static final byte B_BISHA = 14;
	
	/**
	 * S1 to S3 are horizontal offsets, from the left edge for enemies and from the right edge for
	 * players. H1 to H5 are the row y positions used by initBattleVaule.
	 */
	public static final short S1 = 40;
	
	public static final short S2 = 65;
	
	public static final short S3 = 90;
	
	public static final short H1 = 140;
	
	public static final short H2 = 160;
	
	public static final short H3 = 180;
	
	public static final short H4 = 190;
	
	public static final short H5 = 220;
	
	/**
	 * Living enemy count, refreshed by checkFlHP; target cycling and the multi-target helpers
	 * depend on it being current.
	 */
	byte num;
	
	/**
	 * Position within OkIndex of the enemy under the target cursor. With OkIndex {0,2,4} and the
	 * cursor on enemy 2, okCursor is 1.
	 */
	byte okCursor;
	
	byte[] OkIndex;
	
	byte okCount;
	
	void drawBiSha()
	{
		// Centres the panel: with a 240-pixel-wide screen, sx = (240 - 168) / 2 = 36.
		short sx = (short)(( GameMap.screenWidth-168)/2);
		short sy = (short)((GameMap.screenHeight-120)/2);
		
		String[] info = new String[]{
			"禁招：血祭乾坤",
			"残食世间一切生灵",
			"只需2元",
			"即可秒杀一切敌人",
			"还可赠送您8000金币",
			"推荐BOSS战使用"
		};
		int[] color = new int[]{
			0xFB2B2B,0xFB2B2B,0xFB2B2B,
			0xFB2B2B,0xFB2B2B,0x45FF68
		};
		
		// The bar is 140 high, so the labels placed at sy + 138 sit on its lower edge below the
		// text lines.
		canvas.drawBar((short)264,canvas.bar1Data,GameMap.setOffX+ sx, GameMap.setOffY+sy,
				 168, 140,0xE5D56F,1000,false);
		
		for(int i=0;i<info.length;i++){
			Tools.addObject((byte) 4,
					info[i],
					GameMap.setOffX+ sx+84, GameMap.setOffY+sy+10+i*20,
					Graphics.HCENTER|Graphics.BOTTOM,0x2B2A2A,color[i],1000);
		}
		Tools.addObject((byte) 4,
				"确定",
				GameMap.setOffX+ sx+3, GameMap.setOffY+sy+120-2+20,
				Graphics.LEFT|Graphics.BOTTOM,0x2B2A2A,0xFFF8A9,1000);
		Tools.addObject((byte) 4,
				"取消",
				GameMap.setOffX+ sx+168-2, GameMap.setOffY+sy+120-2+20,
				Graphics.RIGHT|Graphics.BOTTOM,0x2B2A2A,0xFFF8A9,1000);
	}
	
	/**
	 * Stores the engine in the static field and takes the canvas singleton; nothing is ready for
	 * drawing until initBattle runs.
	 */
	public Battle(GameEngine en)
	{
		Battle.engine = en;
		this.canvas = MyGameCanvas.me;
	}
	
	// 参数1为我方武将资源index序列
	public void initBattle(byte[] rightTeam, byte[] leftTeam)
	{
		// Ids 3 or lower reuse the persistent party members from GameEngine.role; larger ids
		// create a temporary fighter through initRole. Enemies always get fresh fighters through
		// initEnemy.
		this.fr = new Fighter[rightTeam.length];
		
		for (int i = 0; i < rightTeam.length; i++)
		{
			// 如果是武将
			if (rightTeam[i] <= 3)
			{
				fr[i] = GameEngine.role[rightTeam[i]];
			}
			else
			{
				fr[i] = new Fighter(engine);
				fr[i].initRole(rightTeam[i]);
			}
		}
		
		fl = new Fighter[leftTeam.length];
		for (int i = 0; i < leftTeam.length; i++)
		{
			fl[i] = new Fighter(engine);
			fl[i].initEnemy(leftTeam[i]);
		}
		// Placement and flag resets need both arrays filled, so this must run after the two loops.
		// The remaining lines reset the per-battle statics left from the previous fight.
		initBattleVaule();
		clearHitVaule();
		autoRun = false;
		isEscape = false;
		GameEngine.isBattle = true;
		turn = 0;
		actionOver = false;
	}
	
	/**
	 * Drops the team, skill and item references; the static fields keep their values until the
	 * next initBattle.
	 */
	public void free()
	{
		fr = null;
		fl = null;
		skill = null;
		item = null;
	}
	
	/**
	 * 初始化作战数据
	 */
	private void initBattleVaule()
	{
		// Places fighters by team size. Players support 1 to 3 and enemies 1 to 5; other sizes
		// keep whatever x and y the fighters already had.
		switch (fr.length)
		{
		case 1:
			fr[0].x = GameMap.screenWidth-S1;
			fr[0].y = H3;
			break;
		case 2:
			fr[0].x = GameMap.screenWidth-S2;
			fr[0].y = H3;
			fr[1].x = GameMap.screenWidth-S1;
			fr[1].y = H1;
			break;
		case 3:
			fr[0].x = GameMap.screenWidth-S2;
			fr[0].y = H3;
			fr[1].x = GameMap.screenWidth-S1;
			fr[1].y = H1;
			fr[2].x = GameMap.screenWidth-S1-5;
			fr[2].y = H5;
			break;
		}
		
		switch (fl.length)
		{
		case 1:
			fl[0].x = S2;
			fl[0].y = H3;
			break;
		case 2:
			fl[0].x = S2;
			fl[0].y = H2;
			fl[1].x = S2;
			fl[1].y = H4;
			break;
		case 3:
			fl[0].x = S2;
			fl[0].y = H2;
			fl[1].x = S1;
			fl[1].y = H3;
			fl[2].x = S2;
			fl[2].y = H4;
			break;
		case 4:
			fl[0].x = S1;
			fl[0].y = H2;
			fl[1].x = S1;
			fl[1].y = H4;
			fl[2].x = S3;
			fl[2].y = H4;
			fl[3].x = S3;
			fl[3].y = H2;
			break;
		case 5:
			fl[0].x = S2;
			fl[0].y = H1;
			fl[1].x = S1;
			fl[1].y = H3;
			fl[2].x = S2;
			fl[2].y = H5;
			fl[3].x = S3;
			fl[3].y = H4;
			fl[4].x = S3;
			fl[4].y = H2;
			break;
		}
		
		// bx and by store the home position, which the escape animation restores when it fails.
		for (int i = 0; i < fr.length; i++)
		{
			fr[i].bx = fr[i].x;
			fr[i].by = fr[i].y;

			fr[i].isFlash = false;
			fr[i].isHited = false;
			fr[i].hitNum = null;
			fr[i].isEnemy = false;
			fr[i].isTurnOver = false;
			fr[i].isBackAttack = false;
			fr[i].setStatus(Fighter.STATUS_STOP);
			// Each player starts its animation frame index at a random value from
			// GameEngine.nextInt(7).
			fr[i].index = GameEngine.nextInt(7);
			newBuff(fr[i]);
		}
		
		for (int i = 0; i < fl.length; i++)
		{
			fl[i].bx = fl[i].x;
			fl[i].by = fl[i].y;
			fl[i].isFlash = false;
			fl[i].isHited = false;
			fl[i].hitNum = null;
			fl[i].isEnemy = true;
			// ISDROP allows each enemy one drop roll success; getdropItem clears it after a drop
			// is added.
			fl[i].ISDROP = true;
			fl[i].isTurnOver = false;
			fl[i].isBackAttack = false;
			fl[i].setStatus(Fighter.STATUS_STOP);
			newBuff(fl[i]);
		}
	}

	/**
	 * 清除命中、暴击标志和伤害值
	 */
	private void clearHitVaule()
	{
		// Clears per-action crit, hit and damage data on both sides; actionOver calls this so the
		// next actor starts clean.
		for (int i = 0; i < fr.length; i++)
		{
			fr[i].isFlash = false;
			fr[i].isHited = false;
			fr[i].hitNum = null;
		}
		for (int i = 0; i < fl.length; i++)
		{
			fl[i].isFlash = false;
			fl[i].isHited = false;
			fl[i].hitNum = null;
		}
	}
	
	/**
	 * Recounts living enemies into num; later code uses num as the size of OkIndex.
	 */
	private void checkFlHP()
	{
		num=0;
		for (int i = 0; i < fl.length; i++)
			if (fl[i].hp>0)
				num++;
	}
	
	/**
	 * Decides whether up and down cycle over enemies. They do not for single own-side ranges,
	 * whose cursor runs over fr instead. They also do not for multi-target ranges when every
	 * living enemy is already selected: with R_敌2目标 and two enemies alive, num = 2 < 3, so the
	 * cursor stays put.
	 */
	private boolean canMoveEnemyCursor()
	{
		if (range==Skill.R_己方死亡体 ||
				range==Skill.R_己方单体)
			return false;
		
		checkFlHP();
		switch(range){
		case Skill.R_敌2目标:
			if (num < 3)
				return false;
			break;
		case Skill.R_敌3目标:
			if (num < 4)
				return false;
			break;
		case Skill.R_敌4目标:
			if (num < 5)
				return false;
			break;
		}
		return true;
	}
	
	/**
	 * OkIndex lists living enemy indices in order, and okCursor is the cursor into it. With
	 * enemies 0 and 2 alive, OkIndex is {0,2}.
	 */
	byte[] getOkIndex(){
		// Rebuilds the array on every call, sized from a fresh living count; okCount ends equal to
		// num.
		checkFlHP();
		OkIndex = new byte[num];
		okCount = 0;
		for (byte i=0;i<fl.length;i++)
			if (fl[i].hp>0){
				OkIndex[okCount] = i;
			    if (okCount<num)
			    	okCount++;
			}
		return OkIndex;
	}
	
	// -----------------------------------------------------------------------
	// 战斗系统操作
	public void ctrlBattle(int keyCode)
	{
		// Key 0 clears auto mode in every state. In B_FRACTION the KEY_0 case below then flips it
		// back, so 0 always turns auto on in the command menu and off everywhere else.
		if (keyCode == MyGameCanvas.KEY_0)
		{
			autoRun = false;
		}
		
		// Only menu-like states react to keys. Action, wait and enemy states ignore input, so a
		// turn in progress cannot be interrupted.
		switch (curSt)
		{
		// ---------------------------------------------------------------------------------------
		// 等待
		case B_WAIT:
			break;
		// 准备
		case B_READY:
			break;
		// 调度
		case B_RUN:
			break;
		// ---------------------------------------------------------------------------------------
		// 我方行动
		/*
			index:
				0: 攻击
				1: 道具
				2: 商店
				3: 逃跑
				4: 中心（无操作）
		 */
		case B_FRACTION:
			// Command menu layout: slot 0 top, 1 left, 2 bottom, 3 right, 4 centre.
			if (canPress)
			switch (keyCode)
			{
			// 上
			case MyGameCanvas.KEY_2:
			case MyGameCanvas.KEY_UP:
				// Up moves between the top, centre and bottom slots: from 0 it wraps to 2, from 4
				// it goes to 0, and from any other slot it goes to the centre. For example, up
				// from slot 1 (left) lands on 4.
				index = (index == 0 ? 2
						: (index == 4 ? 0
								: 4));
				break;
			// 下
			case MyGameCanvas.KEY_8:
			case MyGameCanvas.KEY_DOWN:
				index = (index == 2 ? 0
						: (index == 4 ? 2
								: 4));
				break;
			// 左
			case MyGameCanvas.KEY_4:
			case MyGameCanvas.KEY_LEFT:
				index = (index == 1 ? 3
						: (index == 4 ? 1
								: 4));
				break;
			// 右
			case MyGameCanvas.KEY_6:
			case MyGameCanvas.KEY_RIGHT:
				index = (index == 3 ? 1
						: (index == 4 ? 3
								: 4));
				break;
			// 切换自动战斗
			case MyGameCanvas.KEY_0:
				autoRun = !autoRun;
				break;
			// 确定
			case MyGameCanvas.KEY_5:
			case MyGameCanvas.KEY_OK:
			case MyGameCanvas.KEY_LS:
				switch (index)
				{
				// 攻击
				case 0:
					// Attack opens the skill list at its first entry rather than striking at once.
					canvas.skillIndex = 0;
					setBattleST(B_SKILL);
					break;
				// 道具
				case 1:
					canvas.skillIndex = 0;
					canvas.itemIndex = 0;
					canvas.createItemData();
					setBattleST(B_ITEM);
					break;
				// 商店
				case 2:
					// The shop lists item ids 0 through 14 and sets MyGameCanvas.pricePro to 150
					// before entering B_SHOP.
					canvas.itemType = 1;
					canvas.initItemBuyData(new byte[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14});
					canvas.itemIndex = 0;
					MyGameCanvas.pricePro = 150;
					setBattleST(B_SHOP);
					break;
				// 逃跑
				case 3:
					// Escape runs skill 52 as an action for the current actor. It does not rebuild
					// aimTeam, and success is rolled later during the animation in runAction.
					if (canEscape)
					{
						// 设置逃跑动作
						initSkill(52);
						setBattleST(B_RUNACTION);
						wait = 0;
						isEscape = false;
					}
					else
					{
						MyGameCanvas.setInfo(new String[]{"不能逃跑！"});
					}
					break;
				}
				break;
			}
			break;
		// ---------------------------------------------------------------------------------------
		// 敌方行动
		case B_FLACTION:
			break;
		// ---------------------------------------------------------------------------------------
		// 攻击中
			
		case B_RUNACTION:
			break;
		// ---------------------------------------------------------------------------------------
		// 选择目标
		case B_SELECTAIM:
			// Target selection. For enemy ranges the cursor steps through OkIndex, so it only
			// lands on living enemies. For single own-side ranges it steps through every fr slot,
			// including dead ones.
			switch (keyCode)
			{
			// 上
			case MyGameCanvas.KEY_2:
			case MyGameCanvas.KEY_UP:
				if (canMoveEnemyCursor())
				{
					// Wraps backward through the living list: with num 3 and okCursor 0, up moves
					// to okCursor 2.
					okCursor = (byte)(okCursor==0 ? num-1 : okCursor-1);
					index = OkIndex[okCursor];	
				}else if (range != Skill.R_己方死亡体 &&
						  range != Skill.R_己方单体)
					break;
				else
					index = (index == 0 ? fr.length-1 : index-1);
				
				break;
                // 下
		    case MyGameCanvas.KEY_8:
		    case MyGameCanvas.KEY_DOWN:
		    	if (canMoveEnemyCursor())
		    	{
		    		okCursor = (byte)(okCursor==num-1 ? 0 : okCursor+1);
		    		index = OkIndex[okCursor];	
		    	}else if (range != Skill.R_己方死亡体 &&
						  range != Skill.R_己方单体)
		    		break;
		    	else
		    	    index = (index == fr.length-1 ? 0 : index+1);
		    	break;
			// 取消
			case MyGameCanvas.KEY_RS:
			case MyGameCanvas.KEY_BACK:
				// Cancel returns to the state that opened the selection. Because setBattleST
				// records B_SELECTAIM as lastSt, a later cancel from that menu goes back to
				// B_FRACTION through its own handler.
				setBattleST(lastSt);
				break;
			// 确定
			case MyGameCanvas.KEY_5:
			case MyGameCanvas.KEY_OK:
			case MyGameCanvas.KEY_LS:
				switch (lastSt)
				{
				case B_FRACTION:
				// canPress always rejects skill 48, so that skill is accepted only through
				// CanChange, which requires that no enemy is already transformed. Every other
				// skill must pass canPress for the chosen target.
				case B_SKILL:
					// 变形术要求敌方没有被变形的目标
					if (fr[actionIndex].skillData[canvas.skillIndex] == 48 &&
							CanChange() ||
							canPress(range, index))
					{
						// createAimTeam reads the aimIndex fields, so the cursor values must be
						// copied before it runs.
						aimIndex = (byte) index;
						aimIndex2 = (byte) index2;
						aimIndex3 = (byte) index3;
						aimIndex4 = (byte) index4;

						// 创建目标团队
						createAimTeam(range);
						initActionVaule(fr[actionIndex]);
						setBattleST(B_RUNACTION);
						wait = 0;
						
						// The skill cost goes through engine.skillReduce only after the action is
						// committed, so cancelling target selection costs nothing.
						engine.skillReduce(fr[actionIndex],skill);
					}
					else
					{
						if (fr[actionIndex].skillData[canvas.skillIndex] == 48)
						    MyGameCanvas.setInfo(new String[]{"暂时无法使用变形术"});
						else
							MyGameCanvas.setInfo(new String[]{"目标不符合"});
					}
					break;
				case B_ITEM:
					// 物品
					if (canPress(range, index))
					{
						// The chosen target comes from fl when index is at least the party size,
						// otherwise from fr. checkCanAdd then decides whether the item can still
						// have an effect on it.
						if (canvas.checkCanAdd(GameEngine.item[GameEngine.tonicBagData[canvas.battleItemIndex[canvas.itemIndex]][2]], 
								(index>=GameEngine.roleTeam.length) ? fl[index] : fr[index]))
						{
							aimIndex = (byte) index;
							aimIndex2 = (byte) index2;
							aimIndex3 = (byte) index3;
							aimIndex4 = (byte) index4;

							createAimTeam(range);
							wait = 0;
							// One unit is removed from the bag when the target is confirmed,
							// before the use animation plays.
							engine.removeItem(GameEngine.tonicBagData, canvas.battleItemIndex[canvas.itemIndex], 1 , (byte) 0 , false);
							setBattleST(B_USEITEM);
						}
						else
							MyGameCanvas.setInfo(new String[]{"状态已满"});
					}
					else
		    			MyGameCanvas.setInfo(new String[]{"目标不符合"});
					break;
				}
				break;
			}
			break;
		case B_ITEM:
			switch (keyCode)
			{
			/**
			 * 使用
			 */
			case MyGameCanvas.KEY_OK:
			case MyGameCanvas.KEY_LS:
			case MyGameCanvas.KEY_5:
				// canvas.canPress is refreshed by drawItem each frame and is true only when the
				// selected slot is not empty.
				if (canvas.canPress)
				{
					// Column 2 of the tonicBagData row holds the item id that initItem looks up.
					initItem(GameEngine.tonicBagData[canvas.battleItemIndex[canvas.itemIndex]][2]);
					setBattleST(B_SELECTAIM);
					// index must be set after setBattleST, which clears it. initOkCursor relies on
					// the OkIndex built during the last B_RUN step.
					index = getInitIndex();
					initOkCursor();
				}
				break;
			/**
			 * 取消
			 */
			case MyGameCanvas.KEY_RS:
			case MyGameCanvas.KEY_BACK:
				setBattleST(B_FRACTION);
				break;
			/**
			 * 左一
			 */
			case MyGameCanvas.KEY_LEFT:
			case MyGameCanvas.KEY_4:
				// Left and right move by one and stop at 0 and bagMax - 1. Up and down move by a
				// row of bagM and stay put if that would leave the range: with bagM 4, up from
				// slot 2 keeps slot 2.
				canvas.itemIndex = (byte)((canvas.itemIndex-1) >= 0 ? canvas.itemIndex-1 : canvas.itemIndex);
				break;
			/**
			 * 右一
			 */
			case MyGameCanvas.KEY_RIGHT:
			case MyGameCanvas.KEY_6:
				canvas.itemIndex = (byte)((canvas.itemIndex+1) < GameEngine.bagMax ? canvas.itemIndex+1 : canvas.itemIndex);
				break;
			case MyGameCanvas.KEY_DOWN:
			case MyGameCanvas.KEY_8:
				canvas.itemIndex = (byte)((canvas.itemIndex+canvas.bagM) < GameEngine.bagMax ? canvas.itemIndex+canvas.bagM : canvas.itemIndex);
				break;
			case MyGameCanvas.KEY_UP:
			case MyGameCanvas.KEY_2:
				canvas.itemIndex = (byte)((canvas.itemIndex-canvas.bagM) >= 0 ? canvas.itemIndex-canvas.bagM : canvas.itemIndex);
				break;
			/**
			 * 换页
			 */
			case MyGameCanvas.KEY_0:
				// The page cycles forward and wraps from the last page back to 0.
				MyGameCanvas.pageIndex = (byte)(MyGameCanvas.pageIndex==MyGameCanvas.pages-1 ? 0 : MyGameCanvas.pageIndex+1);
				break;
			}
			break;
		case B_SKILL:
			switch (keyCode)
			{
			// 取消
			case MyGameCanvas.KEY_RS:
			case MyGameCanvas.KEY_BACK:
				setBattleST(B_FRACTION);
				break;
			// 上
			case MyGameCanvas.KEY_2:
			case MyGameCanvas.KEY_UP:
				// The skill cursor clamps at both ends without wrapping.
				canvas.skillIndex = (byte)(canvas.skillIndex==0 ? 0 : canvas.skillIndex-1);
				break;
			// 下
			case MyGameCanvas.KEY_8:
			case MyGameCanvas.KEY_DOWN:
				canvas.skillIndex = (byte)(canvas.skillIndex==canvas.totalSkill-1 ? canvas.totalSkill-1 : canvas.skillIndex+1);
				break;
			// 换页
			case MyGameCanvas.KEY_0:
				MyGameCanvas.pageIndex = (byte)(MyGameCanvas.pageIndex==MyGameCanvas.pages-1 ? 0 : MyGameCanvas.pageIndex+1);
				break;
			//确定
			case 53:
			case -5:
			case -6:
				// Raw key codes 53, -5 and -6 act as confirm here. Nothing happens if the actor
				// has no skill list or the menu reports the slot as unusable.
				if (fr[actionIndex].skillData!=null && canvas.canPress){
					// While Script.scriptVar[201] is 1, only the first skill slot can be used.
					if( Script.scriptVar[ 201]==1 && canvas.skillIndex!=0){
						MyGameCanvas.setInfo(new String[]{"你暂时无法使用技能"});
					}else{
						initSkill(fr[actionIndex].skillData[canvas.skillIndex]);
					// A range other than 0 (the caster-only range in the list near getInitIndex)
					// opens target selection. Range 0 acts at once, with the caster as its own
					// target.
					if (range!=0)
					{
						setBattleST(B_SELECTAIM);
						index = getInitIndex();
						initOkCursor();	

					}
					else
						if (Script.scriptVar[ 119]==0){
							// In this branch, an effectType 9 skill calls
							// MyMessage.setChargeIndex(9) instead of acting while
							// MyMessage.PPData[9] is not zero.
							if (MyMessage.PPData[9]!=0&&skill.effectType==9){
								MyMessage.setChargeIndex( 9);
							}else{
							index = getInitIndex();
							aimIndex = (byte)index;
							createAimTeam(range);
							initActionVaule(fr[actionIndex]);
							setBattleST(B_RUNACTION);
							wait = 0;
							engine.skillReduce(fr[actionIndex],skill);
							}
						}
						else if (fr[0].mp<reduceMP*fr[0].mp_max/100&&skill.effectType==9){
							MyGameCanvas.setInfo(new String[]{"内力不足"});
						}else{
							index = getInitIndex();
							aimIndex = (byte)index;
							createAimTeam(range);
							initActionVaule(fr[actionIndex]);
							setBattleST(B_RUNACTION);
							wait = 0;
							engine.skillReduce(fr[actionIndex],skill);
						}
					}
				}
				break;
			}
			break;
		// ---------------------------------------------------------------------------------------
		// 使用道具
		case B_USEITEM:
			break;
		// ---------------------------------------------------------------------------------------
		// 战斗结束
		case B_OVER:
			// Any key, once wait has reached 3, advances the result sequence: index 0 shows
			// rewards, indices 1 to 49 show drops, and 50 or more show level-ups.
			if (wait>=3)
			{
				index++;
				wait = 0;
				infoIndex = 0;
			}
			break;
		case B_SHOP:
			switch (keyCode)
			{
			// 取消
			case MyGameCanvas.KEY_RS:
			case MyGameCanvas.KEY_BACK:
				setBattleST(B_FRACTION);
				break;
			// 确定
			case MyGameCanvas.KEY_5:
			case MyGameCanvas.KEY_OK:
			case MyGameCanvas.KEY_LS:
				if (canvas.itemBuyData[canvas.itemIndex][0]!=0)
				{
					canvas.buyNum = 1;
					setBattleST(B_BUYSURE);
				}
				break;
			/**
			 * 左一
			 */
			case MyGameCanvas.KEY_LEFT:
			case MyGameCanvas.KEY_4:
				canvas.itemIndex = (byte)((canvas.itemIndex-1) >= 0 ? canvas.itemIndex-1 : canvas.itemIndex);
				break;
			/**
			 * 右一
			 */
			case MyGameCanvas.KEY_RIGHT:
			case MyGameCanvas.KEY_6:
				canvas.itemIndex = (byte)((canvas.itemIndex+1) < GameEngine.bagMax ? canvas.itemIndex+1 : canvas.itemIndex);
				break;
			case MyGameCanvas.KEY_DOWN:
			case MyGameCanvas.KEY_8:
				canvas.itemIndex = (byte)((canvas.itemIndex+canvas.bagM) < GameEngine.bagMax ? canvas.itemIndex+canvas.bagM : canvas.itemIndex);
				break;
			case MyGameCanvas.KEY_UP:
			case MyGameCanvas.KEY_2:
				canvas.itemIndex = (byte)((canvas.itemIndex-canvas.bagM) >= 0 ? canvas.itemIndex-canvas.bagM : canvas.itemIndex);
				break;
			/**
			 * 换页
			 */
			case MyGameCanvas.KEY_0:
				MyGameCanvas.pageIndex = (byte)(MyGameCanvas.pageIndex==MyGameCanvas.pages-1 ? 0 : MyGameCanvas.pageIndex+1);
				break;
			}
			break;
		case B_BUYSURE:
			switch (keyCode)
			{
			// Yes/no purchase dialog: yornIndex 0 sets canvas.isPress and 1 returns to the shop.
			// The quantity wraps within 1 to 9.
			case MyGameCanvas.KEY_RS:
				canvas.yornIndex = 0;
				setBattleST(B_SHOP);
				break;
			case MyGameCanvas.KEY_OK:
			case MyGameCanvas.KEY_LS:
			case MyGameCanvas.KEY_5:
				switch (canvas.yornIndex)
				{
				case 0:
					canvas.isPress = true;
					break;
				case 1:
					setBattleST(B_SHOP);
					break;
				}
				canvas.yornIndex = 0;
				break;
			case MyGameCanvas.KEY_DOWN:
			case MyGameCanvas.KEY_8:
				canvas.buyNum = (byte)(canvas.buyNum==1 ? 9 : canvas.buyNum-1);
				break;
			case MyGameCanvas.KEY_UP:
			case MyGameCanvas.KEY_2:
				canvas.buyNum = (byte)(canvas.buyNum==9 ? 1 : canvas.buyNum+1);
				break;
			case MyGameCanvas.KEY_LEFT:
			case MyGameCanvas.KEY_4:
				canvas.yornIndex = 0;
				break;
			case MyGameCanvas.KEY_RIGHT:
			case MyGameCanvas.KEY_6:
				canvas.yornIndex = 1;
				break;
			}
			break;
		case B_BISHA:
			switch(keyCode){
			// Key -7 returns to the command menu; key -6 calls MyMessage.setChargeIndex(4).
			case -7:
				setBattleST(B_FRACTION);
				break;
			case -6:
				MyMessage.setChargeIndex(4);
				break;
			}
			break;
		}
	}

	/**
	 * Picks the normal attack skill id by model: model 0 uses 0, or 13 while transformed; 1 uses
	 * 15; 2 uses 31; any other model, including the transformed model 3, uses 0.
	 */
	private byte getRoleNormalAttackIndex(Fighter f) {
		switch(f.modle){
		case 0:
			return (byte)(isChange?13:0);
		case 1:
			return 15;
		case 2:
			return 31;
		}
		return 0;
	}
	
	/**
	 * Fighters keep moving and animating before the stopBattle check, so a paused battle still
	 * shows motion.
	 */
	public void runBattle()
	{
		engine.screenShake();
		for (int i = 0; i < fr.length; i++)
		{
			fr[i].moveRole();
		}
		for (int i = 0; i < fl.length; i++)
		{
			fl[i].moveEnemy();
		}

		if (stopBattle)
			return;
		
		switch (curSt)
		{
		case B_WAIT:
			
			break;
		case B_READY:
			// B_READY lasts 10 frames, counted in index, before scheduling starts.
			if (++index >=10)
			{
				setBattleST(B_RUN);
			}
			break;
		case B_RUN:
			/**
			 * 战斗结束的判断
			 */
			if (battleFalse()||battleWin())
			{
				// A wipe-out with canLose false leaves the battle state unchanged and switches the
				// canvas to ST_FUHUO; a win or an allowed loss goes to B_OVER.
				if (battleFalse()&&!canLose){
					MyGameCanvas.setST(MyGameCanvas.ST_FUHUO);
				}else{
					setBattleST(B_OVER);
					wait = 0;
				}
				wait = 0;
				break;
			}
			
			// Refreshes the living-enemy list that target selection and initOkCursor use for the
			// coming turn.
			getOkIndex();
			// Counterattacks act before the normal turn order. hurt flags the countering fighter,
			// and getBackAttack has already pointed aimTeam[0] at the original attacker. Because
			// fl is scanned last, an enemy counter wins when both sides are flagged.
			if (getBackIndex() != -1)
			{
				actionIndex = getBackIndex();
				if (actionIndex < 10)
				{
					// A player counters with its normal attack, and an enemy with its first skill.
					// The previous aimTeam is reused rather than rebuilt.
					initSkill(getRoleNormalAttackIndex(fr[actionIndex]));
					initActionVaule(fr[actionIndex]);
				}
				else
				{
					initSkill(fl[actionIndex - 10].skillData[0]);
					initActionVaule(fl[actionIndex - 10]);
				}
				setBattleST(B_RUNACTION);
				wait = 0;
			}
			else
			{
				// When every living fighter has acted, checkTurnOver bumps turn, a transformed
				// role pays its MP upkeep, and all turn flags clear before the fastest fighter is
				// picked.
				if (checkTurnOver())
				{
					checkChangeRole();
					setAllRoleTurn();
				}
				actionIndex = getActionFighterIndex();
				setBattleST(B_ACTIONREADY);
			}
			wait = 0;
			break;
		case B_FRACTION:
			if (autoRun)
				runAutoAttack();
			break;
		case B_FLACTION:
			
			runFlAction();
			
			break;
		case B_RUNACTION:
			// Decodes actionIndex: below 10 is fr[actionIndex], and 10 or more is fl[actionIndex -
			// 10].
			runAction(actionIndex < 10 ? fr[actionIndex] : fl[actionIndex - 10]);
			break;
		case B_ACTIONREADY:
			runActionReady(actionIndex < 10 ? fr[actionIndex] : fl[actionIndex - 10]);
			break;
		case B_USEITEM:
			runUseItem(fr[actionIndex]);
			break;
		}
	}

	/**
	 * Percentage of max MP charged per round while transformed, and also the MP floor for
	 * effectType 9 skills.
	 */
	byte reduceMP = 10;
	
	String[] battleOverInfo;
	
	/**
	 * Round upkeep for the transformed role 0. If it cannot pay, it stays as it is. If it pays and
	 * drops below the next payment, it reverts: with mp_max 300 the cost is 30, so 50 MP falls to
	 * 20 and triggers the revert.
	 */
	void checkChangeRole(){
		if (fr[0].modle == 3 && isChange){
			if (fr[0].mp<reduceMP*fr[0].mp_max/100) return;
			fr[0].mp-=reduceMP*fr[0].mp_max/100;
			if (fr[0].mp<reduceMP*fr[0].mp_max/100){
				Effect.AddEffectList(fr[0].x, fr[0].y, 29, 0, 2000);
				changeRole(0,0);
			}
		}
	}
	
	/**
	 * Normal attack on a random living enemy. It runs from both runBattle and drawFrAction, but
	 * the first call leaves B_FRACTION, so each turn triggers it once.
	 */
	private void runAutoAttack()
	{
		// 初始化技能
		initSkill(getRoleNormalAttackIndex(fr[actionIndex]));
		aimIndex = getRndEnemyAim();

		// 创建目标团队
		createAimTeam(range);
		initActionVaule(fr[actionIndex]);
		setBattleST(B_RUNACTION);
		wait = 0;
	}
	
	/**
	 * Same test as battleFalse: true only when no player has hp above 0.
	 */
	boolean checkBattleFalse()
	{
		for (int i = 0; i < fr.length; i++)
		{
			if (fr[i].hp > 0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Nine buff slots, each holding {remaining turns, value}; a duration of 0 marks the slot as
	 * inactive.
	 */
	void newBuff(Fighter f)
	{
		f.buff = new short[9][2];
	}
	
	/**
	 * Runs every frame in B_OVER from drawBattle, so buffs are wiped on every frame. On defeat it
	 * counts 10 frames in index. On victory index selects the reward, drop or level-up step.
	 */
	private void drawBattleOver()
	{	
		/**
		 * 清除敌人和己方的BUFF
		 */
		for (int i = 0;i < fl.length;i ++){
			newBuff(fl[i]);
		}
		for (int i = 0;i < fr.length;i ++){
			newBuff(fr[i]);
		}
		
		if (battleFalse())
		{
			canvas.drawBattleInfo("战斗失败！");
			
			if (++index >= 10)
			{
				index = 0;
				// Records the defeat kind and reverts any transformation before leaving to
				// ST_PASS_EFFECT.
				if (checkBattleFalse())
					battleResult = 0;
				else
					battleResult = 2;
				MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
				changeRole(0,0);
			}
		}
		else
		{
			canvas.drawBattleInfo("战斗胜利！");
			
			// Step 0 grants exp and money. Keys raise index, getdropItem jumps it to 50 when no
			// drop remains, and levelUp jumps it to 100 when no one levels.
			if (index == 0)
			{
				getExpAndMoney();
			}
			else if (index>=1&&index < 50)
			{
				getdropItem();
			}
			else if (index>=50)
			{
				levelUp();
			}

			// Once index reaches 100 this runs on every frame: it records the win and either calls
			// MyMessage.setChargeIndex(1) (clearing fullExp) or switches the canvas to state 14.
			if (index >= 100)
			{
				wait = 0;
					battleResult = 1;
					
					if( MyMessage.PPData[ 1]!=0 && engine.levelMax()){
						MyMessage.setChargeIndex( 1);
						fullExp = 0;
					}else{
						MyGameCanvas.setST((byte) 14);
					}
					
					// The transformation is reverted only when Script.scriptVar[38] is 0 or
					// Script.scriptVar[44] is 1.
					if (Script.scriptVar[38]==0 || Script.scriptVar[44]==1){
						changeRole(0,0);
					}
			}
		}
	}
	
	/**
	 * Advanced by drawBattleOverInfoBar up to 3 and reset by a key in B_OVER; the bar's slide
	 * offset is taken from wait, not from this value.
	 */
	int infoIndex;
	
	/**
	 * Slides the result bar in from the right by indexing addX with wait, capped at 3. With a
	 * 240-pixel-wide screen, sx is 36, giving offsets 102, 51, 25 and 0; since wait is 1 on the
	 * first drawn frame, the bar starts at 51.
	 */
	private void drawBattleOverInfoBar()
	{
		if (battleOverInfo == null){
			return;
		}
		int len = battleOverInfo.length;
		// Bar height is 4 plus 20 per line, so a three-line message is 64 pixels high.
		int h = 4+len*20;
		
		short sx = (short)(( GameMap.screenWidth-168)/2);
		short sy = (short)((GameMap.screenHeight-h)/2);
		
		int[] addX = new int[] { ( GameMap.screenWidth - sx) /2 , ( GameMap.screenWidth - sx)/4 , ( GameMap.screenWidth - sx)/8, 0 };

		canvas.drawBar((short)264,canvas.bar1Data,GameMap.setOffX+ sx+addX[Math.min(wait, 3)], GameMap.setOffY+sy, 168, h,
				0xE5D56F,9999,false);

		for(int i=0;i<len;i++){

			Tools.addObject(Tools.OBJ_STRING,
				battleOverInfo[i],
				GameMap.setOffX+ sx+84+addX[Math.min(wait, 3)], GameMap.setOffY+sy+12+i*20,
				Graphics.HCENTER|Graphics.BOTTOM,0x6DFFFC,9999);
		}
		
		if (	++infoIndex>=addX.length)
			infoIndex=addX.length-1;
	}
	
	/**
	 * On the first frame of each step, levels up the first eligible fighter by one level with a
	 * full heal, then shows it. Each key press reruns the check, so a fighter with enough leftover
	 * exp can level again. When nobody qualifies, the next frame jumps index to 100.
	 */
	private void levelUp()
	{
		if (wait==0)
		{
			battleOverInfo = null;
			for (int i=0;i<fr.length;i++)
			{
				if (fr[i].exp >= fr[i].exp_max && fr[i].level<Fighter.LEVELMAX)
				{
					fr[i].exp -= fr[i].exp_max;
					fr[i].level++;
					fr[i].level = (byte) Math.min(fr[i].level, Fighter.LEVELMAX);
					fr[i].upDataRoleVaule();
					fr[i].hp = fr[i].hp_max;
					fr[i].mp = fr[i].mp_max;
					battleOverInfo = new String[]{fr[i].name+"升到"+fr[i].level+"级"};
					break;
				}
			}
		}
		else {
			if (battleOverInfo == null)
			{
				index = 100;
				wait = 0;
				return;
			}
			
			drawBattleOverInfoBar();
		}
		wait++;
	}
	
	boolean once = false;
	/**
	 * On the first frame of each step, rolls every enemy that still carries a drop and adds the
	 * first success to the material bag. If the bag is full, a full-bag message is shown once; the
	 * once flag then suppresses it and the step ends. Each key press rerolls the remaining
	 * enemies.
	 */
	private void getdropItem()
	{
		if (wait==0)
		{
			battleOverInfo = null;
			for (int i = 0; i < fl.length; i++)
			{
				if ( Tools.percent(30) && fl[i].ISDROP)
				{
					if (engine.canAddData(GameEngine.matBagData))
					{
						engine.addItem(new byte[]{1,2,fl[i].dropItem},GameEngine.matBagData);
						battleOverInfo = new String[]{"获得材料"+GameEngine.raw[fl[i].dropItem].name};
						fl[i].ISDROP = false;
						break;
					}
					else
					{
							if (once)
								battleOverInfo = null;
							else
								battleOverInfo = new String[]{"包裹已满"};
					}
				}
			}
		}
		else
		{
			if (battleOverInfo == null)
			{
				once = false;
				index = 50;
				wait = 0;
				return;
			}
			drawBattleOverInfoBar();
			// Marks the full-bag message as shown so the next roll ends the drop step instead of
			// repeating it.
			if (battleOverInfo[0].endsWith("包裹已满"))
				once = true;
		}
		wait++;
	}
	
	/**
	 * e and m multiply the exp and money rewards; getExpAndMoney recomputes them on each call.
	 */
	byte e = 1, m = 1;
	/**
	 * Accumulates reward exp earned by role 0 at the level cap while MyMessage.PPData[1] is not
	 * zero.
	 */
	static short fullExp = 0;
	public static final byte PERS = 40;
	byte aimIndex;
	
	/**
	 * Multipliers become 3 when MyMessage.PPData[2] or [3] is 0, and both become 0 when the level
	 * cap is reached and PPData[1] is not zero. Rewards apply only on the frame where wait is 0.
	 * For example, enemies worth 10 and 15 exp with e = 1 give each living, uncapped player 25
	 * exp.
	 */
	private void getExpAndMoney()
	{
			e = 1;
			m = 1;
			if( MyMessage.PPData[ 2]==0)
				e=3;
			if( MyMessage.PPData[ 3]==0)
				m=3;
			if (wait==0)
			{
				if (engine.levelMax() && MyMessage.PPData[ 1]!=0)
					e = m = 0;
				
				// Money and exp are summed into shorts by getEmyMoney and getEmyExp, so the totals
				// are limited to the short range.
				GameEngine.money += getEmyMoney()*m;
				for (int i = 0; i < fr.length; i++)
				{
					 if (fr[i].hp > 0 && fr[i].level<Fighter.LEVELMAX)
						     fr[i].exp += getEmyExp()*e;
				}
				
				battleOverInfo = new String[]{
						"战斗胜利",
						"获得历练"+getEmyExp()*e+"点",
						"获得金钱"+getEmyMoney()*m+"两"};
				if(  MyMessage.PPData[ 1]!=0){
					if (GameEngine.role[0].level>=Fighter.LEVELMAX)
						fullExp+=getEmyExp()*e;
				}
			}
			else
			{
				drawBattleOverInfoBar();
			}			
		wait++;
	}
	
	/**
	 * Draws the skill list 15 pixels above the given point.
	 */
	private void drawSkill(Fighter f,int x,int y,int drawLevel)
	{
		canvas.drawSkill(f, x, y -15,drawLevel,true);
	}
	
	private void drawItem(int x,int y,int drawLevel)
	{
		int sx = 32;
		int sy = 58;
		canvas.drawItemBar(x+sx, y+sy-25, canvas.battleItemData,drawLevel);
		// Sets the usability flag that the B_ITEM confirm key checks: the selected slot must be
		// non-empty.
		canvas.canPress = canvas.battleItemData[canvas.itemIndex][0]!=0;
	}
	/**
	 * Start-of-turn timeline in wait. Frames 0 to 14 handle poison (effect at frame 1, damage at
	 * frame 4) or jump straight to 15. Frames 15 to 21 show a stun or transform notice or jump to
	 * 22. At 22 durations tick, and the fighter either loses its turn or gets control.
	 */
	private void runActionReady(Fighter f)
	{
		// 中毒结算
		if (wait < 15)
		{
			// No poison skips the poison frames entirely; the same frame then goes on to the stun
			// and transform checks.
			if (f.buff[Fighter.B_毒][0]==0)
			{
				wait = 15;
			}
			else
			{
				canvas.drawBattleInfo(f.name+"毒发");
				if (wait==1)
					Effect.AddEffectList(f.x, f.y, 34, 0, f.y+31);
				if (wait==4)
					DOT(f);
			}
		}
		
		if (wait >= 15)
		{
			if (f.buff[Fighter.B_昏][0]>0)
			{
				canvas.drawBattleInfo(f.name+"昏迷中");
			}
			else
			if (f.buff[Fighter.B_鸡形][0]>0)
			{
				canvas.drawBattleInfo(f.name+"被变形");
			}
			else
			{
				// With no disabling status, wait jumps to 22 so the turn starts in this frame. For
				// example, a poisoned but not stunned fighter acts right after frame 14.
				wait = 22;
			}
		}
		// 出招
		if (wait >= 22)
		{
			// A stunned or transformed fighter spends the turn doing nothing, which uses up one
			// turn of that status.
			if (f.buff[Fighter.B_昏][0]>0)
			{
				f.buff[Fighter.B_昏][0]--;
				removeBuff(f);
				actionOver(f);
				return ;
			}
			if (f.buff[Fighter.B_鸡形][0]>0)
			{
				f.buff[Fighter.B_鸡形][0]--;
				removeBuff(f);
				actionOver(f);
				return ;
			}
			// Dodge-up and attack-up durations only tick when the fighter actually acts;
			// removeBuff then resets any slot whose duration reached 0.
			if (f.buff[Fighter.B_闪避上升][0] > 0)
				f.buff[Fighter.B_闪避上升][0]--;
			if (f.buff[Fighter.B_攻击上升][0] > 0)
				f.buff[Fighter.B_攻击上升][0]--;
			removeBuff(f);
			setBattleST(f.isEnemy ? B_FLACTION : B_FRACTION);
			wait = 0;
		}
		wait++;
	}
	
	void removeBuff(Fighter f)
	{
		for (int i=0;i<f.buff.length;i++)
		{
			// Any slot with duration 0 is reset to {0,0}. An expired slot holding value 99 also
			// restores the engine's default image and clip and frame data.
			if (f.buff[i][0] == 0){
				// 变形结束，恢复原形象
				if (f.buff[i][1] == 99){
					f.imgRole = engine.imgRole;
					f.cilpData = engine.changeCilpData;
					f.frameData = engine.changeFrameData;
					Effect.AddEffectList(f.x, f.y, 29, 0, f.y+30);
				}
				f.buff[i] = new short[2];
			}
		}
	}
	
	/**
	 * Enemy turns take no input: the AI picks the skill and target in one frame, then follows the
	 * same path as a player action.
	 */
	private void runFlAction()
	{
		byte emyIndex = (byte)(actionIndex-10);
		emyAI(fl[emyIndex]);
		createAimTeam(range);
		initActionVaule(fl[emyIndex]);
		wait = 0;
		setBattleST(B_RUNACTION);
	}
	
	private void emyAI(Fighter r)
	{
		byte skillType = getSkillType(r.AItype, r);
		// A slot beyond the enemy's skill list falls back to slot 0 and prints the fighter name
		// and slot.
		if (skillType>r.skillData.length-1)
		{
			System.out.println(r.name + " skillType: " +skillType + "   出错！！！");
			skillType = 0;
		}
		initSkill(r.skillData[skillType]);
		aimIndex = getEmyAIAim(range);
	}

	/**
	 * Returns a skill slot from the AI type and the round number turn, cycling with period AIturn.
	 * Type 0 uses slot 0 with 40 percent and otherwise a random slot from GameEngine.nextInt.
	 * Unknown types use slot 0.
	 */
	byte getSkillType(int AIType, Fighter r)
	{
		byte AIturn = 1;

		switch (AIType)
		{

		case 0:
		return (byte)(Tools.percent(40) ? 0 : GameEngine.nextInt(r.skillData.length-1));
		
		case 1:
		// Type 1 repeats every 8 rounds: turn % 8 == 5 uses slot 2, 3 or 6 uses slot 1, and all
		// other rounds use slot 0.
		AIturn = 8;  
		return (byte)(turn%AIturn == 5 ? 2 : ( (turn%AIturn == 3 || turn%AIturn == 6) ? 1 : 0 ));

		case 2:
		AIturn = 5; 
		return (byte)(turn%AIturn == 3 ? 1 : 0);

		case 3:
		AIturn = 7; 
		return (byte)(turn%AIturn == 3 ? 2 : (turn%AIturn == 5 ? 1 : 0));
		
		case 4:
		AIturn = 8;
		// Type 4 uses slot 3 only on turn % 8 == 7 while hp is under 30 percent of max: with
		// hp_max 1000, hp 299 qualifies and 300 does not.
		return (byte)((turn%AIturn == 2 || turn%AIturn == 4 ) ? 1 : (turn%AIturn == 6 ? 2 : ((turn%AIturn == 7 && r.hp<r.hp_max*30/100) ? 3 : 0)));

		case 5:
		AIturn = 5; 
		return (byte)(turn%AIturn == 2 ? 1 : (turn%AIturn == 3 ? 2 : 0));
		
		case 6:
		AIturn = 7;
		return (byte)(turn%AIturn == 3 ? 1 : (turn%AIturn == 6 ? 2 : (turn%AIturn == 2 ? 3 : 0)));
		
		case 7:
		AIturn = 6;
		return (byte)(turn%AIturn == 3 ? 1 : (turn%AIturn == 0 ? 2 : 0));
		
		case 8:
		AIturn = 4;
		return (byte)(turn%AIturn == 2 ? 1 : (turn%AIturn == 0 ? 2 : 0));

		case 9:
		AIturn = 9;
		return (byte)(turn%AIturn == 3 ? 1 : (turn%AIturn == 5 ? 2 : (turn%AIturn == 7 ? 3 : 0)));

		case 10:
		AIturn = 5;
		return (byte)(turn%AIturn == 2 ? 1 : ((turn%AIturn == 4) ? 2 : 0));

		}
		return 0;
	}
	
	/***************************************
	 * aimIndex, ... 用于记录目标敌我方序列
	 ***************************************/
	byte aimIndex2 = 0;
	byte aimIndex3 = 0;
	byte aimIndex4 = 0;
	/**
	 * Set by actionOver for regular actions but not for counterattacks; runAction clears it on
	 * every frame.
	 */
	boolean actionOver;
	/**
	 * Counts runHurt calls in the current action; each value in skill.hitIndex is the call on
	 * which that hit lands. actionOver and a combo reset it.
	 */
	private int runSkillIndex;
	
	/**
	 * Integer steps: attack 50 and hurtPer 120 give 60; a crit then scales by a random percent
	 * from GameEngine.nextInt(140,160), for example 150 gives 90.
	 */
	private int PhurtFormula(int attack,int hurtPer,boolean isFlash)
	{
		return  attack*hurtPer/100*(isFlash ? GameEngine.nextInt(140,160) : 100)/100;
	}
	/**
	 * Heals a percent of the target's max HP, doubled on a crit: hpmax 400 at 25 gives 100, or 200
	 * on a crit.
	 */
	private int cureFormula(int hpmax,int persent,boolean isFlash)
	{
		return  hpmax*persent/100*(isFlash ? 2 : 1);
	}
	/**
	 * Defence counts at one quarter, and the attack-up buff value adds a percent: attack 60
	 * against defend 40 gives 50, and with a value of 20 gives 60. Low attack can make it
	 * negative.
	 */
	short getStrength(Fighter f,Fighter emy)
	{
		return (short)(f.attack-emy.defend/4+(f.attack-emy.defend/4)*f.buff[Fighter.B_攻击上升][1]/100);
	}
	/**
	 * Stats are on a scale where 80 points equal one percent: miss 800 gives 10. The dodge-up buff
	 * value raises miss by a percent first.
	 */
	byte getMiss(Fighter f)
	{
		return (byte) ((f.miss + f.miss*f.buff[Fighter.B_闪避上升][1]/100)/80 );
	}
	byte getFlash(Fighter f)
	{
		return (byte) (f.flash / 80);
	}
	/**
	 * Scales attack by itself: attack 50 gives 50 * 150 / 100 = 75.
	 */
	short getMagic(Fighter f)
	{
		return (short)(f.attack*(100+f.attack)/100);
	}
	
	/**
	 * Fills one hitNum entry per element of skill.hurt. ST_数值 skills deal the listed amount,
	 * doubled on a crit. Physical and magic skills use PhurtFormula with a floor of 1 for non-zero
	 * entries, plus a random 0 to 2 from GameEngine.nextInt(3). Heals use cureFormula.
	 */
	private void getHitVaule(Fighter role,Fighter enemy,Skill sk)
	{
					for (int i=0;i<sk.hurt.length;i++){
						if (sk.type == Skill.ST_数值) {
							enemy.hitNum[i] = (enemy.isHited ? (sk.hurt[i]*(role.isFlash?2:1)) : 0);
						}
						else {
							switch (sk.type) {
							case Skill.ST_普砍 :
							case Skill.ST_物伤 :
							case Skill.ST_魔伤 :
								   // A missed target still gets a stored value here, but hurt
								   // returns early for it, so the value is never applied.
								   enemy.hitNum[i] = Math.max((sk.hurt[i] == 0 ? 0 : 1),
										   enemy.isHited ? PhurtFormula(getStrength(role,enemy),sk.hurt[i], role.isFlash) : 0)+GameEngine.nextInt(3); 
									break;
							case Skill.ST_加血:
								   enemy.hitNum[i] = enemy.isHited ? cureFormula(enemy.hp_max, sk.hurt[i],role.isFlash) : 0;
								break;
							default:
								enemy.hitNum[i] = 0;
								break;
							}
						}
					}
	}
	
	/**
	 * Converts a stat to the 80-points-per-percent scale: combo 400 gives 5.
	 */
	byte getPercent(int vaule){
		return (byte)(vaule/80);
	}
	
	/**
	 * Returns the last fighter flagged for a counterattack, with enemies encoded as index + 10, or
	 * -1 when none is flagged.
	 */
	private byte getBackIndex()
	{
		byte backIndex = -1;
		for (int i = 0; i < fr.length; i++)
		{
			if (fr[i].isBackAttack)
			{
				backIndex = (byte)i;
			}
		}
		for (int i = 0; i < fl.length; i++)
		{
			if (fl[i].isBackAttack)
			{
				backIndex = (byte)(i+10);
			}
		}
		return backIndex;
	}
	
	// 初始化行动状态值（命中,暴击,攻击值结算）
	void initActionVaule(Fighter af) {
		// Allocates hitNum fresh for every target, so hit data never carries over from a previous
		// action.
		for (int i = 0; i < aimTeam.length; i++) {
			aimTeam[i].hitNum = new int[skill.hurt.length];
			
			// Non-normal skills always hit living targets, or dead ones for the revive range, and
			// never crit.
			if (skill.type!=Skill.ST_普砍){
				aimTeam[i].isHited = aimTeam[i].hp > 0||range == Skill.R_己方死亡体;
				af.isFlash = false;
			}
			else{
				// A normal attack always hits a stunned or transformed target; otherwise the
				// target dodges with chance getMiss. Crit is rolled per target, so af.isFlash ends
				// up holding the last target's roll.
				aimTeam[i].isHited = (!Tools.percent(getMiss(aimTeam[i])) || aimTeam[i].buff[Fighter.B_昏][0]!=0 || aimTeam[i].buff[Fighter.B_鸡形][0] != 0) && aimTeam[i].hp > 0;
			    af.isFlash = Tools.percent(getFlash(af)) && aimTeam[i].isHited;	
			}
			getHitVaule(af, aimTeam[i], skill);
		}
	}
	
	/******************************************
	 * hf.isHited:   是否命中
	 * isFlash:      是否暴击 
	 * hurtVaule:    结算后攻击值
	 ******************************************/
	private void hurt(Fighter hf, int hurtVaule,boolean isFlash, boolean lastHit, boolean isBackAttack)
	{	
		// The rest only runs for a target that was hit and has no B_护心镜 buff; runHurt deals with
		// that buff separately.
		if (!hf.isHited)
			return;
		
		if (hf.buff[Fighter.B_护心镜][0]!=0)
			return;
		 
		hf.hp -= hurtVaule;
		
		// 暴击特效（红屏闪烁）
		if (isFlash && skill.type==Skill.ST_普砍)
		{
			// A crit from a normal attack adds a hit effect and a red screen flash.
			Effect.AddEffectList(hf.x, hf.y, 17,hf.isEnemy ? 0 : 1, hf.y+30);
			engine.drawColorScreenBG(0xff0000, 350);
		}
		// 反击判定
		if (skill.type==Skill.ST_普砍 && lastHit && hf.hp>0 && !isBackAttack &&
				skill.range==Skill.R_敌方单体 && hf.counterstrike!=0 && Tools.percent(getPercent(hf.counterstrike)))
		{
			// A counter needs all of these: a normal attack, its last hit, a surviving target, an
			// attack that is not itself a counter, the single-enemy range, and a roll of
			// counterstrike / 80 percent.
			hf.isBackAttack = true;
		}
		// 攻击动画
		if (skill.effectType != 0 &&
				skill.fashion!=4 &&
				skill.fashion!=5 &&
				skill.fashion!=8 &&
				skill.fashion!=1)
		Effect.AddEffectList(hf.x, hf.y, skill.effectType, hf.isEnemy ? 0 : 1, hf.y+30+1);

		// 死亡时被击飞
		if (hf.hp <= 0 && lastHit)
		{
			// Death is only settled on the last hit, so multi-hit skills show every number before
			// the target is knocked away.
			hf.hp = 0;
			if (hf.curStatus != Fighter.STATUS_DEAD)
			{
					// A killing blow always uses the crit number style (type 3).
					isFlash = true;

					if (isFlash)
						addHitNum(Math.abs(hurtVaule), 3, hf.x, hf.y);
					else
						addHitNum(Math.abs(hurtVaule), 0, hf.x, hf.y);

					hf.setSpurtXY(
							GameEngine.nextInt(10, 12), GameEngine.nextInt(20)
									* (GameEngine.nextInt(1) == 0 ? -1 : 1));
					// A transformed player fighter that dies reverts to form 0 before entering the
					// dead state.
					if(hf.modle == 3 && !hf.isEnemy){
						changeRole(0,0);
					}
					hf.setStatus(Fighter.STATUS_DEAD);
				}
		}
		else
		{
			hf.setStatus(Fighter.STATUS_INJURE);
			
			if (isFlash)
				addHitNum(Math.abs(hurtVaule), 3, hf.x ,hf.y);
			else
				addHitNum(Math.abs(hurtVaule), 0, hf.x, hf.y);
		}
	}

	/**
	 * Clamps to hp_max after adding, shows a heal number (type 1), and removes the buffs listed in
	 * skill.removeBuff.
	 */
	private void cure(Fighter hf, int cureNum) 
	{
		if (!hf.isHited)
			return;
		
		hf.hp += cureNum;
		hf.hp = Math.min(hf.hp, hf.hp_max);
		addHitNum(Math.abs(cureNum), 1, hf.x, hf.y);
		engine.removeBuff(skill.removeBuff, hf);
	}

	// 行动结束
	// 1: 行动结束
	// 2: 准备下个角色行动状态
	private void actionOver(Fighter af)
	{
		// A counterattack leaves the actionOver flag alone, so the interrupted round continues
		// normally afterwards.
		if (!af.isBackAttack)
		actionOver = true;
		af.isBackAttack = false;
		af.isTurnOver = true;
		setBattleST(B_RUN);
		runSkillIndex = 0;
		clearHitVaule();
		wait = 0;
	}
	
	/**
	 * 中毒持续伤害
	 * @param f
	 */
	private void DOT (Fighter f)
	{
		// Deals the poison value as a percent of max HP, at least 1: hp_max 500 at 5 gives 25, and
		// hp_max 10 at 5 gives 0, raised to 1. Each tick uses up one turn of poison.
		short hitNum = (short) Math.max( 1, f.hp_max*f.buff[Fighter.B_毒][1]/100);
		
		f.hp -= hitNum;
		addHitNum(hitNum, 0, f.x, f.y);
		setFighterStatus(f, Fighter.STATUS_INJURE);
		f.buff[Fighter.B_毒][0]--;
		
		if (f.hp <= 0)
		{
			f.setSpurtXY(GameEngine.nextInt(10, 12), GameEngine.nextInt(20)
					* (GameEngine.nextInt(1) == 0 ? -1 : 1));
			setFighterStatus(f, Fighter.STATUS_DEAD);
			f.hp = 0;
			actionOver(f);
		}
		else
		{
			setFighterStatus(f, Fighter.STATUS_INJURE);
		}
	}
	
	boolean isOut = false;

	/**
	 * Plays one action frame by frame using wait. Each fashion has its own wait 0 and wait 1
	 * steps; from wait 2 the shared tail below advances wait, applies buffs at 2, and at 8 or more
	 * either starts a combo or ends the action. This method itself increments wait only from 2
	 * upward.
	 */
	private void runAction(Fighter af)
	{
		// 默认为false
		actionOver = false;
			
		switch (skill.fashion)
		{			

		// *****************************************************************************************************************
		// 正常攻击动画：移动到目标身前攻击
		// -----------------------------------------------------------------------------------------------------------------
		case 0:
			
			// Dashes to a point 40 pixels in front of the first target, on the actor's side of it,
			// and settles hits from the first frame.
			if (wait == 0)
			{
				// 动画开始，角色向目标移动
				af.setSpurtXY(aimTeam[0].x + (aimTeam[0].isEnemy ? 40 : -40), aimTeam[0].y);

				// 攻击动画
				setFighterStatus(af, Fighter.STATUS_SPURTATTACK);
				
				if (skill.type==Skill.ST_普砍&&!aimTeam[0].isHited)
					setFighterStatus(aimTeam[0], Fighter.STATUS_MISS);
		
				// Each call advances runSkillIndex, so repeated calls while wait stays 0 land the
				// hits listed in skill.hitIndex one by one.
				runHurt(af);

				canvas.drawBattleInfo(skill.name);
			}
			else if (wait == 		1)
			{
				setFighterStatus(af, Fighter.STATUS_BACK);
			}
			
			break;
			
		// *****************************************************************************************************************
		// 原地施放，全屏技能特效
		// -----------------------------------------------------------------------------------------------------------------
		case 1:
			
			// In-place cast: pose at wait 0, then a full-screen effect and hits at wait 1.
			if (wait == 0)
			{
				setFighterStatus(af, Fighter.STATUS_SKILL1);
	
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait == 1)
			{
				if (skill.effectType!=0)
				engine.drawSkillEft(skill.effectType, af.isEnemy ? 1 : 0);
				
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait >= 2)
				setFighterStatus(af, Fighter.STATUS_STOP);
			break;

		// *****************************************************************************************************************
		// 原地施放，特效作用于目标
		// -----------------------------------------------------------------------------------------------------------------
		case 3:
			// In-place cast with the effect drawn on the targets. Only enemies play the back
			// motion at wait 3.
			if (wait == 0)
			{
				setFighterStatus(af, Fighter.STATUS_CURE);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait == 1)
			{
				setFighterStatus(af, Fighter.STATUS_STOP);

				if (skill.effectType!=0)
				engine.drawSkillEft(skill.effectType, aimTeam, af.isEnemy ? 1 : 0);
				
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait== 3 && af.isEnemy)
				setFighterStatus(af, Fighter.STATUS_BACK);
			break;			

		// *****************************************************************************************************************
		// 群体攻击
		// -----------------------------------------------------------------------------------------------------------------
		case 4:
		case 5:
			// Group attacks: fashion 4 draws the effect on each target, and fashion 5 draws it
			// once across the screen.
			if (wait == 0)
			{
				setFighterStatus(af, Fighter.STATUS_CURE);
				
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait == 	1)
			{
				setFighterStatus(af, Fighter.STATUS_MAGIC);
				
				if (skill.effectType!=0)
				{
					if (skill.fashion == 4)
						engine.drawSkillEft(skill.effectType, aimTeam, af.isEnemy ? 1 : 0);
					else
						engine.drawSkillEft(skill.effectType, af.isEnemy ? 1 : 0);
				}
				
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait >= 	2)
			{ 
				if(af.isEnemy){
					if (wait==3)
						setFighterStatus(af, Fighter.STATUS_BACK);
				} else
					setFighterStatus(af, Fighter.STATUS_STOP);
			}
			break;
			
		// *****************************************************************************************************************
		// 逃跑
		case 6:
			if (wait==0)
			{
				setFighterStatus(af, Fighter.STATUS_ESCAPE);
				canvas.drawBattleInfo(skill.name);
								// Escape keys off the actor's animation frame: frame 1 rolls a 30
								// percent success. From frame 9 on, a success ends the battle. A
								// failure shows a message at frame 9 and, once the motion
								// finishes, returns the actor to bx, by and jumps wait to 3.
								if (af.index==1){
									isEscape = Tools.percent( 30);
								}
						
								if (af.index >= 9) 
								{
									if (isEscape) 
									{
										af.setStatus(Fighter.STATUS_STOP);
										MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
										if (Script.scriptVar[38]==0||Script.scriptVar[44]==1){
											changeRole(0,0);
										}
										// Leaves the switch, so a successful escape skips the
										// failure handling below.
										break;
									}
								if (af.index == 9)
									MyGameCanvas.setInfo(new String[]{"逃跑失败！"});
									// 动作播完后回到原位
									if (af.index >= af.motion.length - 1)
									{
										af.setStatus(Fighter.STATUS_STOP);
										af.x = af.bx;
										af.y = af.by;
										wait=3;
									}
								}
			}
			break;
		// 变身变形：直接更换人物图片和动作数据
		case 7:
			if (wait==0)
			{
			   setFighterStatus(af, Fighter.STATUS_CURE);
			   canvas.drawBattleInfo(skill.name);
			}
			else if (wait == 1) 
			{
				setFighterStatus(af, Fighter.STATUS_CURE);
				// With an effect, transforms role 0 into form 3. Without one, reverts role 0 and
				// skips an extra wait step.
				if (skill.effectType!=0)
				{
					engine.drawSkillEft(skill.effectType, aimTeam, af.isEnemy ? 1 : 0);
					changeRole(0,3);
				}
				else
				{
					Effect.AddEffectList(fr[0].x, fr[0].y, 29, 0, 2000);
					changeRole(0,0);
					wait++;
				}
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait>=2)
				setFighterStatus(af, Fighter.STATUS_STOP);
			break;
			
		// *****************************************************************************************************************
		// 移动到目标身前，特效作用于目标
		case 8:
			// Dashes like fashion 0 but hits at wait 1, with the skill effect drawn on the
			// targets.
			if (wait == 0) 
			{
				// 动画开始，角色向目标移动
				af.setSpurtXY(aimTeam[0].x + (aimTeam[0].isEnemy ? 40 : -40), aimTeam[0].y);

				// 攻击动画
				setFighterStatus(af, Fighter.STATUS_SKILL1);

				canvas.drawBattleInfo(skill.name);
			}
			else if (wait == 	1)
			{
				if (skill.effectType!=0){
				engine.drawSkillEft(skill.effectType, aimTeam, af.isEnemy ? 1 : 0);
				}
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait >= 2)
				setFighterStatus(af, Fighter.STATUS_BACK);
			
			break;
		}
		
		// Shared tail for all fashions. Buffs are applied exactly once, on the frame where wait
		// equals 2, and the skill's removeBuff list is cleared on the first target only.
		if (wait >= 2)
		{
			if (wait == 2)
			{
				// 添加BUFF
				runBuff(aimTeam);
				engine.removeBuff(skill.removeBuff, aimTeam[0]);
			}
			wait++;
		}
		
		// At wait 8 a combo restarts the animation. Otherwise the transformation reverts if MP is
		// below the upkeep, the turn ends, and a countering target is redirected at the actor.
		if ( wait>=8 && !runConHit(af))
		{
			if (isChange){
				if (fr[0].mp<reduceMP*fr[0].mp_max/100){
					Effect.AddEffectList(fr[0].x, fr[0].y, 29, 0, 2000);
					changeRole(0,0);
				}
			}
			
			actionOver(af);
			getBackAttack(af);
		}
	}
	
	/**
	 * Points aimTeam[0] back at the attacker when the target was flagged to counter; the counter
	 * run in B_RUN reuses this aimTeam.
	 */
	void getBackAttack(Fighter af){
		if (aimTeam!=null&&aimTeam[0].isBackAttack){
			aimTeam[0] = af;
		}
	}
	
	// 连击判定
	boolean runConHit(Fighter f)
	{
		// Combos only follow normal attacks that hit a living target, with chance combo / 80. It
		// rerolls hit data, restarts the animation, and shows the combo image (type 2, passing 1
		// because addHitNum ignores 0).
		if (skill.type==Skill.ST_普砍 && aimTeam[0].hp>0&&aimTeam[0].isHited && Tools.percent(getPercent(f.combo)))
		{
			initActionVaule(f);
			wait = 0;
			runSkillIndex = 0;
			addHitNum(1, 2, f.x, f.y);
			return true;
		}
		return false;
	}

	// -----------------------------------------------------------------------------------------------------------------------
	
	
	private void runHurt(Fighter af) {
		// lastHit is true only for the final hitIndex entry, which is when hurt settles deaths and
		// counters.
		for (int i = 0; i < skill.hitIndex.length; i++) {
			if (runSkillIndex == skill.hitIndex[i]) {
				for (int j = 0; j < aimTeam.length; j++) {
					if (skill.type == Skill.ST_加血) {
						cure(aimTeam[j], aimTeam[j].hitNum[i]);
						if ((aimTeam[j].curStatus) != Fighter.STATUS_STOP)
							aimTeam[j].setStatus(Fighter.STATUS_STOP);
					} else {
						// After damage, at most one of three attacker effects applies, in this
						// order: life steal, the B_护心镜 reflect, then rebound.
						hurt(aimTeam[j], aimTeam[j].hitNum[i], af.isFlash,
								i == skill.hitIndex.length - 1,
								af.isBackAttack);
						//吸血
						if (aimTeam[j].isHited && skill.type == Skill.ST_普砍 && 
								Tools.percent(getPercent(af.absorb)))
						{
							// Life steal heals 20 percent of the hit: a 150 hit heals 30, capped
							// at hp_max.
							int cureNum = aimTeam[j].hitNum[i]*20/100;
							
							af.hp += cureNum;
							af.hp = Math.min(af.hp, af.hp_max);
							addHitNum(Math.abs(cureNum), 1, af.x+10, af.y);
						}else if (aimTeam[j].isHited && aimTeam[j].buff[Fighter.B_护心镜][0] != 0){
							//护盾反弹伤害：伤害小于10000时攻击方受伤，否则目标自身受伤
							int reflectNum = aimTeam[j].hitNum[i];
							// Reflects the whole hit onto the attacker when it is below 10000;
							// otherwise the target takes it. The buff is used up either way.
							if (aimTeam[j].hitNum[i]<10000){
								af.hp -= reflectNum;
								addHitNum(Math.abs(reflectNum), 3, af.x+10, af.y);
							}else{
								aimTeam[j].hp -= reflectNum;
								addHitNum(Math.abs(reflectNum), 3, aimTeam[j].x+10, aimTeam[j].y);
							}
							af.hp = Math.max(af.hp, 0);
							Effect.AddEffectList(aimTeam[j].isEnemy ? aimTeam[j].x+25 : aimTeam[j].x-30, aimTeam[j].y - 5, 5,aimTeam[j].isEnemy ?1:0, aimTeam[j].y - 5 + 31);
							aimTeam[j].buff[Fighter.B_护心镜][0] = 0;
							removeBuff(aimTeam[j]);
							// An attacker killed by the reflection ends its own turn at once and
							// resets the engine's skill timers.
							if (af.hp<=0){
								actionOver(af);
								engine.skillFinshTime = 0;
								engine.skillTime = 0;
							}
						}else if (aimTeam[j].isHited && skill.type == Skill.ST_普砍 && Tools.percent(getPercent(aimTeam[j].rebresist))){
							  // 伤害反弹，攻击方至少保留1点血
							  int reboundNum = aimTeam[j].hitNum[i]*10/100;
							  // Rebound returns 10 percent of the hit but never drops the attacker
							  // below 1 HP: a 150 hit rebounds 15.
							  af.hp -= reboundNum;
							  af.hp = af.hp<=0?1:af.hp;
							  addHitNum(Math.abs(reboundNum), 4, af.isEnemy ? af.x-10 : af.x+20, af.y);
							}
						
						// 被变形的目标受击后恢复原形
						if (aimTeam[j].isHited && aimTeam[j].buff[Fighter.B_鸡形][0] != 0){
							// Any hit on a transformed target ends the transformation and restores
							// the default image data.
							aimTeam[j].buff[Fighter.B_鸡形][0] = 0;
							aimTeam[j].buff[Fighter.B_鸡形] = new short[2];
							Effect.AddEffectList(aimTeam[j].x, aimTeam[j].y, 29, 0, aimTeam[j].y + 31);
							aimTeam[j].imgRole = engine.imgRole;
							aimTeam[j].cilpData = engine.changeCilpData;
							aimTeam[j].frameData = engine.changeFrameData;
						}
					}
				}
			}
		}
		runSkillIndex++;
	}
	
	private void runBuff(Fighter[] f)
	{
		for (int i=0;i<f.length;i++)
		{
			// Writes duration and value into the skill's buff slot for each target that canBuff
			// accepts.
			if (!canBuff(f[i], skill))
				continue;
			
			f[i].buff[skill.buffType][0] = skill.buffTime;
			f[i].buff[skill.buffType][1] = skill.buffVaule;
		}
	}
	
	private boolean canBuff(Fighter f,Skill sk)
	{
		// For player normal attacks, the buff chance comes from the actor's dotAttack (for example
		// 800 gives 10) and is stored in the shared skill entry.
		if (sk.type == Skill.ST_普砍&&actionIndex<10)
			skill.buffHit = getPercent(fr[actionIndex].dotAttack);
		
		// The buff lands only if the skill has one, the target was hit and is alive, the chance
		// roll passes, and the slot is empty or holds a value no stronger than the new one.
		if ( sk.buffType != 0 &&
				f.isHited && Tools.percent(skill.buffHit) &&
				(f.buff[skill.buffType][0]==0 || f.buff[skill.buffType][1]<= skill.buffVaule) && f.hp>0)
		{
			// Poison and stun can still be resisted through the target's resist stats on the
			// 80-points-per-percent scale: dotResist 1600 gives 20.
			switch (sk.buffType)
			{
			default:
			return true;
			case Fighter.B_毒:
			return !Tools.percent(getPercent(f.dotResist));
			case Fighter.B_昏:
			return !Tools.percent(getPercent(f.stunResist));
			}
		}
		return false;
	}
	
	// 使用道具
	private void runUseItem(Fighter af)
	{
		/*
		 * 如果是效果为攻击的则
		 * 调用攻击时候的技能序列
		 */
		
		if ((item.quality1 >= 75 && item.quality1 <=81) || item.quality1 == 64)
		{
			// Items whose quality1 is 64 or 75 to 81 act as the skill with that id, using the
			// aimTeam built when the target was confirmed.
			initSkill(item.quality1);
			initActionVaule(fr[actionIndex]);
			setBattleST(B_RUNACTION);
		}
		else
		{
			// 道具 设置回复动画
			if (wait==0)
			{
				// Healing item timeline in wait: cure pose at 0, effect at 9, HP at 14, MP at 18,
				// end at 26.
				setFighterStatus(af,Fighter.STATUS_CURE);
			}
			if (wait==9)
			{
				setFighterStatus(af, Fighter.STATUS_STOP);
				// 播放恢复特效
				for (int i = 0; i < aimTeam.length; i++)
				{
					Effect.AddEffectList(aimTeam[i].x,aimTeam[i].y, 16, 0, aimTeam[i].y+31);
				}
			}
			
			if (wait>=14)
			{
				for (int i=0;i<aimTeam.length;i++)
				{
					if (wait==14)
					{
						short numHp = (short) engine.getItemAddHP(item, aimTeam[i].hp_max, aimTeam[i].mp);
						if (numHp != 0)
						{
							addHitNum(numHp, 1, aimTeam[i].x, aimTeam[i].y);
							aimTeam[i].hp += numHp;
							aimTeam[i].hp = Math.min(aimTeam[i].hp, aimTeam[i].hp_max);
							engine.ItemHpMpCheck(item, aimTeam[i]);
						}
						else
						{
							// No HP gain skips to 17, and the increment at the bottom makes the MP
							// step run next frame. Likewise, no MP gain jumps to 25, so the action
							// ends next frame.
							wait = 17;
						}
					}
					if (wait==18)
					{
						short numMp = (short) engine.getItemAddMP(item, aimTeam[i].mp_max, aimTeam[i].hp);
						if (numMp != 0)
						{
							addHitNum(numMp, 1, aimTeam[i].x, aimTeam[i].y);
							aimTeam[i].mp += numMp;
							aimTeam[i].mp = Math.min(aimTeam[i].mp, aimTeam[i].mp_max);
							engine.ItemHpMpCheck(item, aimTeam[i]);
						}
						else
							wait = 25;
					}
				}
			}
			
			// Removes the buffs named by item.type from the first target only, then ends the turn.
			if (++wait>=26)
			{
				engine.removeBuff(item.type, aimTeam[0]);
				actionOver(af);
			}
		}
	}
	
	/**
	 * 只有在角色状态不同时才会触发改变角色状态事件
	 * 就是当前状态和目标状态恰好不同时
	 */
	private void setFighterStatus(Fighter f, byte state)
	{
		// Re-sending the current state would restart its animation, so only real changes go
		// through.
		if (f.curStatus!=state)
			f.setStatus(state);
	}

	/**
	 * 控制下面的表格确定x,y的偏移量
	 */
	byte[][] adNum = new byte[][]{{0,0,0,0,0,0,0,0,0},{0,-12,-18,-26,-30,-32,-35,-35,-35}};
	
	/**
	 * Each entry is {number, type, x, y, frame}. The type picks the digit image and cell size, and
	 * adNum moves the number 35 pixels up over 9 frames before it is removed.
	 */
	private void drawHitNum()
	{
		for (int i=0;i<VhitNum.size();i++)
		{
			int[] temp = ((int[]) VhitNum.elementAt(i));
			int clipW = 12;
			int clipH = 14;
			short img = 0;
			switch (temp[1])
			{
			// 攻击
			case 0:
				img = 13;
				clipW = 12;
				clipH = 14;
				break;
			// 恢复
			case 1:
				img = 14;
				clipW = 12;
				clipH = 14;
				break;
			// 连击
			case 2:
				img = 156;
				clipW = 36;
				clipH = 18;
				break;
			// 暴击
			case 3:
				img = 97;
				clipW = 15;
				clipH = 21;
				break;
			// 反弹
			case 4:
				img = 271;
				clipW = 8;
				clipH = 10;
				break;
			}
			if (temp[1] != 2)
			{
				// Numbers are capped at 99999 and centred on x: three digits with 12-pixel cells
				// span 12 * 3 + 2 = 38 pixels, so they start 19 pixels left of x.
				temp[0] = Math.min(99999, temp[0]);
				byte seat = (byte) Tools.getSeat(temp[0]);
				int len = clipW*seat+(seat-1);
				Tools.drawnum(temp[0], img, 0, temp[2]-len/2+adNum[0][temp[4]], temp[3]+adNum[1][temp[4]], clipW,clipH, 1, 3, temp[3]+31);
			}
			else
			{
				Tools.addObject(img, temp[2]-clipW/2 , temp[3]+adNum[1][temp[4]], Graphics.LEFT|Graphics.BOTTOM, (byte)0,temp[3]+31);
			}
			
			
			if (++temp[4] >= adNum[0].length)
			{
				VhitNum.removeElementAt(i);
				// Steps back after a removal so the entry that shifted into slot i is not skipped.
				i--;
			}
		}
	}
	/**
	 * Floating numbers queued by addHitNum and drained by drawHitNum.
	 */
	Vector VhitNum = new Vector();
	public void addHitNum(int num,int type,int x,int y)
	{
		// A zero amount queues nothing, which is why the combo marker passes 1.
		if (num==0) return;
		/*************************************************
		 * type:
		 * 0,攻击
		 * 1,恢复
		 * 2,连击
		 * 3,暴击
		 * 4,反弹
		 *************************************************/
		VhitNum.addElement(new int[]{num,type,x,y,0});
	}
	
	/**
	 * Every transition clears index and re-enables input, so callers that need a cursor value must
	 * set index after calling this.
	 */
	public void setBattleST(byte st)
	{
		index = 0;
		lastSt = curSt;
		curSt = st;
		canPress = true;
	}
	
	//战斗背景图片索引
	public static final short[] imgbattleBgImgs =
    new short[]{ 0, 2 };

	/**
	 * Fighters affected by the current action, built by createAimTeam and read by the hit, buff
	 * and item code.
	 */
	Fighter[] aimTeam;
	/**
	 * Background, two bottom panels, a blinking auto-battle label (3 of every 6 frames) and the
	 * party head boxes.
	 */
	private void drawBattleBG()
	{
		drawBattleBG(imgbattleBgImgs[ GameEngine.map.battleBg]);
		
		Tools.addObject(11, GameMap.setOffX, GameMap.setOffY+GameMap.screenHeight , Graphics.LEFT|Graphics.BOTTOM, (byte)0,620);
		Tools.addObject(11, GameMap.setOffX+GameMap.screenWidth/2, GameMap.setOffY+GameMap.screenHeight , Graphics.LEFT|Graphics.BOTTOM, (byte)1,620);
		
		if (stopBattle)
			return;
		if (autoRun && MyGameCanvas.gameTime%6 < 3)
			Tools.addObject(Tools.OBJ_STRING, "自动", GameMap.setOffX+120, GameMap.setOffY+50, Graphics.HCENTER|Graphics.BOTTOM,0,0xFF0000,9999);
		drawHead( GameMap.setOffX, GameMap.setOffY+ GameMap.screenHeight-65);
	}

	private void drawBattleBG(short bgImg)
	{
		engine.drawColorScreenBG(0, 10);
		Tools.addObject(bgImg, GameMap.setOffX, GameMap.setOffY, Graphics.TOP|Graphics.LEFT, (byte)0,10);
		switch(bgImg) {
		// Animates a 48-pixel-wide strip: (gameTime % 6) / 2 selects frame 0 to 2, so gameTime 5
		// uses x 96.
		case 0: Tools.addObject(1,
					 GameMap.setOffX+ (480-321), GameMap.setOffY,(canvas.gameTime%6)/2*48,0,48,94,
					 Graphics.TOP|Graphics.LEFT, (byte)0,10);
		break;
		case 2:
			Tools.addObject(3,
					 GameMap.setOffX,  GameMap.setOffY +36, (canvas.gameTime%6)/2*48,0,48,68,
					 Graphics.TOP|Graphics.LEFT, (byte)0,10);
		break;
		}
	}
	
	/**
	 * Floating numbers are queued first, then the field, then the overlay for the current state.
	 */
	public void drawBattle()
	{
		// 先画特效
		drawHitNum();
		
		if (!GameMap.isZhong)
		{
			// 画战斗背景
			drawBattleBG();

			// +++++++++++++++++++++++++++++++
			// 画怪物
			for (int i = 0; i < fl.length; i++)
				fl[i].paint();

			// 画我方
			for (int i = 0; i < fr.length; i++)
				fr[i].paint();
		}
		else
		{
			// With GameMap.isZhong set, the field is hidden while a full-screen item, skill or
			// shop menu is open.
			if (!(curSt == B_ITEM || curSt == B_SKILL ||
					curSt == B_SHOP || curSt == B_BUYSURE))
			{
				// 画战斗背景
				drawBattleBG();
				// +++++++++++++++++++++++++++++++
				// 画怪物
				for (int i = 0; i < fl.length; i++)
					fl[i].paint();

				// 画我方
				for (int i = 0; i < fr.length; i++)
					fr[i].paint();
			}
		}
		
		if (stopBattle)
			engine.drawColorScreenBG(0, 1);
		
		switch (curSt)
		{
		case B_WAIT:
			break;
		case B_READY:
			drawReady();
			break;
		case B_RUN:

			break;
		case B_FRACTION:
			drawFrAction();
			break;
		case B_FLACTION:

			break;
		case B_RUNACTION:

			break;
		case B_ACTIONREADY:

			break;
		case B_ITEM:
			drawItem(GameMap.setOffX,GameMap.setOffY,800);
			break;
		case B_SELECTAIM:
			switch (lastSt)
			{
			case B_FRACTION:
			case B_ITEM:
			case B_SKILL:
				drawSelect(range);
				break;
			}
			break;
		case B_SKILL:
			engine.drawColorScreenBG(0,1);
			drawSkill(fr[actionIndex], GameMap.setOffX, GameMap.setOffY,800);
			break;
		case B_USEITEM:

			break;
		case B_OVER:
			drawBattleOver();
			break;
		case B_SHOP:
			canvas.drawShopBuy(GameMap.setOffX, GameMap.setOffY, canvas.itemBuyData,800);
			break;
		case B_BUYSURE:
			canvas.drawShopBuy(GameMap.setOffX, GameMap.setOffY, canvas.itemBuyData,800);
			canvas.drawMakeSureItemBuy(GameMap.setOffX, GameMap.setOffY,810);
			break;
		case B_BISHA:
			drawBiSha();
			break;
		}
	}
	
	// ---------------------------------------------------
	// 技能范围 range:
	// 0: 自身
	// 1: 我方单体
	// 2: 我方全体
	// 3: 敌方单体
	// 4: 敌方全体
	// 5: 我方已阵亡单体
	// 6: 双方全体
	// 7,8,9: 敌方2/3/4个目标
	
	private int getInitIndex()
	{
		// Single and group own-side ranges start on the actor itself. Enemy ranges start on the
		// first living enemy.
		switch (range)
		{
		case Skill.R_施法者:
		case Skill.R_己方单体:
		case Skill.R_己方群体:
		case Skill.R_己方死亡体:
		case Skill.R_敌我双方:
			return actionIndex;
		case Skill.R_敌方单体:
		case Skill.R_敌方群体:
		case Skill.R_敌2目标:
		case Skill.R_敌3目标:
		case Skill.R_敌4目标:
			return getLive(true);
		}
		return 0;
	}
	/**
	 * Syncs okCursor to the enemy in index. If that enemy is not in OkIndex, okCursor keeps its
	 * previous value.
	 */
	void initOkCursor(){
		for (int i=0;i<OkIndex.length;i++)
			if (index==OkIndex[i])
				okCursor = (byte) i;
	}
	
	/**
	 * 判断第一个活着的
	 * @param leftTeam
	 * @return
	 */
	private byte getLive(boolean leftTeam)
	{
		// Returns the first living index, or 0 when no one on that side is alive.
		if (leftTeam)
		{
			for (int i=0;i<fl.length;i++)
				if (fl[i].hp>0)
					return (byte)i;
			return 0;
		}
		else
		{
			for (int i=0;i<fr.length;i++)
				if (fr[i].hp>0)
					return (byte)i;
			return 0;
		}
	}
	
	/**
	 * 设置技能
	 */
	void initSkill(int skIndex)
	{
		// skill ends up referring to the shared GameEngine.sk entry, and range is copied from it.
		this.skill = null;
		this.skill = new Skill(engine);
		this.skill = GameEngine.sk[skIndex];
		this.range = this.skill.range;
	}
	
	/**
	 * item ends up referring to the shared GameEngine.item entry, and range is copied from it.
	 */
	private void initItem(byte id)
	{
		this.item = null;
		this.item = new Item(engine);
		this.item = GameEngine.item[id];
		this.range = item.range;
	}
	/**
	 * The second target is the living enemy after the cursor in OkIndex, wrapping: with OkIndex
	 * {0,2,3} and okCursor 2 it is enemy 0. It is -1 for single-target ranges or when only one
	 * enemy lives.
	 */
	private int getIndex2(byte r)
	{
		if (r == Skill.R_敌2目标 || 
		    r == Skill.R_敌3目标 || 
		    r == Skill.R_敌4目标)
		{
			getOkIndex();
			if ( num < OkIndex.length || num == 1)
				return -1;
		}
		else
			return -1;
		return OkIndex[ okCursor+1 >=num ? 0 : okCursor+1];
	}
	/**
	 * The third target is two places after the cursor. With OkIndex {0,2,3}, okCursor 1 wraps to
	 * OkIndex[0] = 0, and okCursor 2, the last, uses OkIndex[1] = 2.
	 */
	private int getIndex3(byte r)
	{
		if (r == Skill.R_敌3目标 || r == Skill.R_敌4目标){
			getOkIndex();
			if ( num < OkIndex.length || num <= 2)
				return -1;
		}
		else
			return -1;
		if (okCursor==OkIndex.length -1)
		return OkIndex[ okCursor+2 >=num ? 1 : okCursor+2];
		else
		return OkIndex[ okCursor+2 >=num ? 0 : okCursor+2];
	}
	/**
	 * Relies on num from the getOkIndex call made by getIndex3 just before. With exactly four
	 * alive it picks the living enemy not already chosen; with five it uses a fixed pairing on
	 * index.
	 */
	private int getIndex4(byte r)
	{
		if (r == Skill.R_敌4目标 && num>=4)
		{
			if (num == 4)
			{
				for (int i=0;i<fl.length;i++)
					if (fl[i].hp>0 && (i != index && 
							i != index2 && i != index3))
						return i;
			}
			else
			{
				switch (index)
				{
				case 0:
					if (canSelect(r,1))
					return 3;
					return -1;
				case 1:
					if (canSelect(r,2))
					return 4;
					return -1;
				case 2:
					// Cases 2 and 3 fall through to the next case when their check fails.
					if (canSelect(r,3))
					return 0;
				case 3:
					if (canSelect(r,4))
					return 1;
				case 4:
					if (canSelect(r,0))
					return 2;
					return -1;
				default:
					return -1;
				}
			}
			return -1;
		}
		return -1;
	}
	/**
	 * 判断nextIndex处的角色能否被选为目标
	 * @param nextIndex
	 * @return
	 */
	private boolean canSelect(byte range,int nextIndex)
	{
		// Tells whether slot nextIndex can be targeted under the range: group ranges never, single
		// ranges only for in-bounds fighters alive or dead as the range requires.
		switch (range)
		{
		case Skill.R_施法者: 
		case Skill.R_己方群体:
		case Skill.R_敌方群体:
		case Skill.R_敌我双方:
			return false;
		case Skill.R_己方单体:
			if (nextIndex < 0 || nextIndex  > fr.length-1)
				return false;
			return fr[nextIndex].hp > 0;
		case Skill.R_敌方单体://敌方目标
		case Skill.R_敌2目标:
		case Skill.R_敌3目标:
		case Skill.R_敌4目标:
			if (nextIndex < 0 || nextIndex > fl.length-1)
				return false;
			return fl[nextIndex].hp>0;
		case Skill.R_己方死亡体://复活单体（队友）
			if (nextIndex < 0 || nextIndex > fr.length-1)
				return false;
			return fr[nextIndex].hp<=0;
		}
		return false;
	}

	private boolean canPress(byte range, int aim)
	{
		// Skill 48 always fails here and is judged by CanChange in ctrlBattle instead. Entering
		// the item menu sets skillIndex to 0, so item use checks the actor's first skill here.
		if (fr[actionIndex].skillData[canvas.skillIndex] == 48)
			return false;
		
		switch (range)
		{
		case Skill.R_施法者: 
		case Skill.R_己方群体:
		case Skill.R_敌方群体:
		case Skill.R_敌我双方:
			return true;
		case Skill.R_己方单体:
			if (aim < 0 || aim  > fr.length-1)
				return false;
			return fr[aim].hp > 0;
		case Skill.R_敌方单体://敌方目标
		case Skill.R_敌2目标:
		case Skill.R_敌3目标:
		case Skill.R_敌4目标:
			if (aim < 0 || aim > fl.length-1)
				return false;
			return fl[aim].hp>0;
		case Skill.R_己方死亡体://复活单体（队友）
			if (aim < 0 || aim > fr.length-1)
				return false;
			return fr[aim].hp<=0;
		}
		return false;
	}
	
	private void drawEmyHP()
	{
		Tools.addObject( 61, GameMap.setOffX+17, GameMap.setOffY, Graphics.LEFT|Graphics.TOP, (byte)0,9000);
		// The HP bar is 65 pixels at full health: 30 of 120 HP gives 16 pixels.
		Tools.addObject( 162,  GameMap.setOffX+ 128+17, GameMap.setOffY+12  ,0, 4, 
				 fl[index].hp*65/fl[index].hp_max, 3,Graphics.LEFT|Graphics.TOP, (byte)0,9000);
		Tools.addObject( Tools.OBJ_STRING, fl[index].name, GameMap.setOffX+35+30, GameMap.setOffY+8, 
				Graphics.LEFT|Graphics.TOP,0x6DFFFC,9000);
	}
	
	
	private void drawSelect(int range)
	{
		// 我方箭头
		drawArrow2(fr[actionIndex].x, fr[actionIndex].y);
		// The extra targets are recomputed every frame from the current cursor, so confirm copies
		// whatever was last drawn.
		index2 = getIndex2((byte)range);
		index3 = getIndex3((byte)range);
		index4 = getIndex4((byte)range);
		switch (range)
		{
		case Skill.R_施法者:
		    canvas.drawBattleInfo(fr[actionIndex].name);
			drawArrow1(fr[actionIndex].x-30, fr[actionIndex].y-15, true);
		break;
		case Skill.R_己方单体:
		case Skill.R_己方死亡体:
			canvas.drawBattleInfo(fr[index].name);
		   drawArrow1(fr[index].x-30, fr[index].y-15, true);
			break;
		case Skill.R_己方群体:
			canvas.drawBattleInfo("我方全体");
			for (int i = 0; i < fr.length; i++)
				if (fr[i].hp>0)
		        drawArrow1(fr[i].x-30, fr[i].y-15, true);
		break;
		case Skill.R_敌方单体:
		case Skill.R_敌2目标:
		case Skill.R_敌3目标:
		case Skill.R_敌4目标:
			drawEmyHP();
			drawArrow1(fl[index].x + 30, fl[index].y - 15, false);
			if (index2!=-1)
			drawArrow1(fl[index2].x + 30, fl[index2].y - 15, false);
			if (index3!=-1)
			drawArrow1(fl[(index3 > fl.length-1 ? 0 : index3)].x + 30, fl[(index3 > fl.length-1 ? 0 : index3)].y - 15, false);
			if (index4!=-1)
			drawArrow1(fl[index4].x + 30, fl[index4].y - 15, false);
		break;
		case Skill.R_敌方群体:
			canvas.drawBattleInfo("敌方全体");
			for (int i = 0; i < fl.length; i++)
				if (fl[i].hp>0)
			        drawArrow1(fl[i].x + 30, fl[i].y - 15, false);
			break;
		case Skill.R_敌我双方:
			canvas.drawBattleInfo("全部");
			for (int i = 0; i < fl.length; i++)
				if (fl[i].hp>0)
			        drawArrow1(fl[i].x + 30, fl[i].y - 15, false);
			for (int i = 0; i < fr.length; i++)
				if (fr[i].hp>0)
		        drawArrow1(fr[i].x-30, fr[i].y-15, true);
			break;
		}
	}
	
	void createAimTeam(int range)
	{
		this.aimTeam = null;
		// The side flips with the actor: for a player "己方" means fr and the enemy side fl, and for
		// an enemy it is the reverse. Group ranges take only the living, in array order.
		switch (range)
		{
		case Skill.R_施法者:
		case Skill.R_己方单体:
		case Skill.R_己方死亡体:// 单体（己方）
			aimTeam = new Fighter[1];
			aimTeam[0] = actionIndex < 10 ? fr[aimIndex] : fl[aimIndex];
			break;
		case Skill.R_己方群体: // 己方全体（活着的人）
		{
			byte live = getTotalLive(actionIndex < 10 ? fr : fl);
			aimTeam = new Fighter[ live];
			byte temp = 0;
			if (actionIndex<10)
			{
				for (int j=0;j<aimTeam.length;j++){
				// temp counts dead slots skipped so far. With fr hp {0,5,7}, live is 2: j=0 skips
				// slot 0 and takes fr[1], then j=1 starts at 1+1=2 and takes fr[2].
				for (int i=j+temp;i<fr.length;i++)
				{
					if (fr[i].hp>0)
					{
						aimTeam[j] = fr[i];
						break;
					}
					temp++;
				}
				}
			}
			else
			{
				for (int j=0;j<aimTeam.length;j++){
				for (int i=j+temp;i<fl.length;i++)
				{
					if (fl[i].hp>0)
					{
						aimTeam[j] = fl[i];
						break;
					}
					temp++;
				}
				}
			}
		}
			break;
		case Skill.R_敌方单体:
			aimTeam = new Fighter[1];
			aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
			break;
			
		//全体攻击
		case Skill.R_敌方群体:
		{
			byte live = getTotalLive(actionIndex < 10 ? fl : fr);
			aimTeam = new Fighter[live];
			byte temp = 0;
			if (actionIndex<10)
			{
				for (int j=0;j<aimTeam.length;j++){
				for (int i=j+temp;i<fl.length;i++)
				{
					if (fl[i].hp>0)
					{
						aimTeam[j] = fl[i];
						break;
					}
					temp++;
				}
				}
			}
			else
			{
				for (int j=0;j<aimTeam.length;j++){
				for (int i=j+temp;i<fr.length;i++)
				{
					if (fr[i].hp>0)
					{
						aimTeam[j] = fr[i];
						break;
					}
					temp++;
				}
				}
			}
		}
			break;
		case Skill.R_敌我双方:
			// The both-sides range includes the dead; initActionVaule marks them as missed for
			// non-normal skills.
			aimTeam = new Fighter[fr.length+fl.length];
			for (int i=0;i<fr.length;i++)
				aimTeam[i] = fr[i];
			for (int i=fr.length;i<aimTeam.length;i++)
				aimTeam[i] = fl[i-fr.length];
			break;
			
		// 多目标攻击
		case Skill.R_敌2目标:
			// Multi-target ranges include each extra index that is not -1, so fewer living enemies
			// give a smaller team.
			if (aimIndex2!=-1)
			{
				aimTeam = new Fighter[2];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
				aimTeam[1] = actionIndex < 10 ? fl[aimIndex2] : fr[aimIndex2];
			}
			else
			{
				aimTeam = new Fighter[1];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
			}
			break;
		case Skill.R_敌3目标:
			if (aimIndex3!=-1)
			{
				aimTeam = new Fighter[3];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
				aimTeam[1] = actionIndex < 10 ? fl[aimIndex2] : fr[aimIndex2];
				aimTeam[2] = actionIndex < 10 ? fl[aimIndex3] : fr[aimIndex3];
			}
			else if(aimIndex2!=-1){
				aimTeam = new Fighter[2];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
				aimTeam[1] = actionIndex < 10 ? fl[aimIndex2] : fr[aimIndex2];
			}
			else
			{
				aimTeam = new Fighter[1];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
			}
			break;
		case Skill.R_敌4目标:
			if (aimIndex4!=-1)
			{
				aimTeam = new Fighter[4];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
				aimTeam[1] = actionIndex < 10 ? fl[aimIndex2] : fr[aimIndex2];
				aimTeam[2] = actionIndex < 5 ? fl[aimIndex3] : fr[aimIndex3];
				aimTeam[3] = actionIndex < 5 ? fl[aimIndex4] : fr[aimIndex4];
			}
			else if (aimIndex3!=-1)
			{
				aimTeam = new Fighter[3];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
				aimTeam[1] = actionIndex < 10 ? fl[aimIndex2] : fr[aimIndex2];
				aimTeam[2] = actionIndex < 5 ? fl[aimIndex3] : fr[aimIndex3];
			}
			else if (aimIndex2!=-1)
			{
				aimTeam = new Fighter[2];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
				aimTeam[1] = actionIndex < 10 ? fl[aimIndex2] : fr[aimIndex2];
			}
			else
			{
				aimTeam = new Fighter[1];
				aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
			}
			break;
		}
	}
	
	/**
	 * Counts fighters with hp above 0; createAimTeam sizes group target arrays with it.
	 */
	byte getTotalLive(Fighter[] f)
	{
		byte live = 0;
		for (int i=0;i<f.length;i++)
			if (f[i].hp>0)
				live++;
		return live;
	}
	
	// -----------------------------------------------------------------------------
	private void drawReady()
	{
		if (stopBattle)
		return ;
		canvas.drawBattleInfo("战斗即将开始！");
	}
	
	private void drawFrAction()
	{
		// In auto mode the draw pass can also start the attack, so the command menu is never
		// shown.
		if (autoRun)
			runAutoAttack();
		else
		{
			drawArrow2(fr[actionIndex].x, fr[actionIndex].y);
			drawBattleMenu( GameMap.setOffX, GameMap.setOffY);
			canvas.drawBattleInfo(fr[actionIndex].name+"行动中");}
	}
	
	private void drawHead(int x,int y)
	{
		for (int i=0;i<fr.length;i++)
			canvas.drawHeadBox(fr[i], x+18+i*66, y,i,620);
	}
	
	/**
	 * True when actionIndex equals id, except during B_READY or when actionIndex is above 10.
	 */
	boolean isAction(int id)
	{
		if (curSt == B_READY||actionIndex>10)
			return false;
		return actionIndex == id;
	}

	private void drawBattleMenu(int x,int y)
	{
		// The menu offsets come from a 240 by 320 layout and do not change with the screen size.
		int sx = (240 - 176) / 2;
		int sy = (320 - 204) / 2;
		
		Tools.addObject(6, x+sx+52, y+sy+45, Graphics.LEFT|Graphics.TOP, (byte)0,620);
		if (index == 4)
			Tools.addObject(181, x+sx+65, y+sy+113, Graphics.LEFT|Graphics.BOTTOM, (byte)0,620);
		// The selection cursor sits on the active slot: left -43, right +46, up -41, down +46,
		// centre +1 and -10.
		canvas.drawFireSelection(x+sx+75+(index == 1 ? -43 : (index == 3 ? 46 : (index == 4 ? 1 : 0))),	 y+sy+55+(index == 0 ? -41 : (index == 2 ? 46 : (index == 4 ? -10 : 0))),2,620);
		
		Tools.addObject(180, x+sx+74, y+sy+99, Graphics.LEFT|Graphics.BOTTOM, (byte)0,620);

		// Each of the four icons uses its own 30-pixel column of the image; the highlighted one
		// shows the 18-pixel-high cell starting at y 45.
		for (int i=0;i<4;i++)
		{
			Tools.addObject(12,
						 x+sx+75+(i == 1 ? -43 : (i == 3 ? 46 : 0)),
						 y+sy+95+(i == 0 ? -41 : (i == 2 ? 46 : 0)),
						 30*i,
						 (i==index?45:0),
						 30,
						 (i==index?18:45),Graphics.LEFT|Graphics.BOTTOM, (byte)0,620);
		}
	}
	/**
	 * Encodes the actor: 0 to 9 index fr, and 10 or more index fl[actionIndex - 10].
	 */
	byte actionIndex = 0;
	
	/**
	 * The party member's skill list from before the first transformation; form 0 puts it back.
	 */
	byte[] savedSkillData;
	
	/**
	 * The arrow bobs through frames 0,1,2,1, one 14-pixel row per frame.
	 */
	public void drawArrow2(int x, int y) 
	{
		byte[] motion =
			new byte[]
			          { 0, 1, 2, 1 };
		
		Tools.addObject(8, 
		             x-19,
		             y+7, 
		             0,
		             motion[canvas.gameTime % motion.length]*14, 
		             38,
		             14,Graphics.LEFT|Graphics.BOTTOM, (byte)0,31);
	}
	
	public void drawArrow1(int x, int y, boolean isMir) 
	{
		byte[] motion =
			new byte[]
			          { 0, 1, 2, 1 };
		// 目标箭头
		Tools.addObject(7, 
		             x-12,
		             y+6, 
		             0,
		             motion[canvas.gameTime % motion.length]*13, 
		             23,
		             13,Graphics.LEFT|Graphics.BOTTOM, isMir ? (byte)1 : (byte)0,y+30+16);
	}
	
	/**
	 * Sums every enemy's exp, alive or not, into a short.
	 */
	private short getEmyExp()
	{
		short a = 0;
		for (int i=0;i<fl.length;i++)
			a += fl[i].exp;
		return a;
	}
	
	private short getEmyMoney()
	{
		short a = 0;
		for (int i=0;i<fl.length;i++)
			a += fl[i].getMoney;
		return a;
	}
	
	// -------------------------------------------------------
	/**
	 * 判断是否我军全部阵亡
	 * @return
	 */
	private boolean battleFalse()
	{
		// True only when no player has hp above 0; B_RUN and drawBattleOver use it to detect
		// defeat.
		for (int i=0;i<fr.length;i++)
		{
			if (fr[i].hp>0)
				return false;
		}

		return true;
	}
	
	/**
	 * 判断是否敌军全部阵亡
	 * @return
	 */
	private boolean battleWin()
	{
		// True only when no enemy has hp above 0.
		for (int i=0;i<fl.length;i++)
		{
			if (fl[i].hp>0)
				return false;
		}
		return true;
	}

	/**
	 * 检测每个角色是否都行动结束
	 */
	private boolean checkTurnOver()
	{
		// Dead fighters are ignored. A true result also increments turn, so it must be called once
		// per scheduling step.
		for (int i=0;i<fr.length;i++)
			if (!fr[i].isTurnOver && fr[i].hp>0)
				return false;
		for (int i=0;i<fl.length;i++)
			if (!fl[i].isTurnOver && fl[i].hp>0)
				return false;
		turn++;
		return true;
	}
	
	/**
	 * 所有角色回合状态设为false
	 */
	private void setAllRoleTurn()
	{
		for (int i=0;i<fr.length;i++)
			fr[i].isTurnOver = false;
		for (int i=0;i<fl.length;i++)
			fl[i].isTurnOver = false;
	}
	
	/**
	 * Draws indexes from GameEngine.nextInt(fl.length - 1) until one is alive, so at least one
	 * enemy must be living.
	 */
	private byte getRndEnemyAim()
	{
		byte rndAim = 0;
		while (fl[(rndAim = (byte)GameEngine.nextInt(fl.length-1))].hp<=0);
		return rndAim;
	}
	
	/**
	 * 根据技能范围为敌方选取目标序号
	 */
	private byte getEmyAIAim(byte range)
	{
		// An enemy's own side is fl and its opponents are fr. Caster range targets the enemy
		// itself, and group ranges leave 0 because createAimTeam ignores aimIndex for them.
		byte rndAim = 0;

		// 根据敌人使用的技能范围，随机选取目标
		switch (range)
		{
		case Skill.R_施法者:
			rndAim = (byte) (actionIndex-10);
		break;
			
		case Skill.R_己方单体:
			while (fl[(rndAim = (byte)GameEngine.nextInt(fl.length-1))].hp<=0);
		break;
			
		case Skill.R_己方群体:
		case Skill.R_敌方群体:
		case Skill.R_敌我双方:
			rndAim = 0;
		break;
			
		case Skill.R_敌方单体:
			while (fr[(rndAim = (byte)GameEngine.nextInt(fr.length-1))].hp<=0);
		break;
		}
		
		return rndAim;
	}

	/**
	 * 返回本回合未行动且速度最快的角色序号
	 * 我方为原序号，敌方为序号加10
	 */
	public byte getActionFighterIndex()
	{
		// Picks the living fighter that has not acted with the highest speed. A strict comparison
		// makes ties go to the first found, and players are scanned first; with no candidate it
		// returns 0.
		byte fastest = 0;
		int speed = -1;
		for (int i=0;i<fr.length;i++)
			if (!fr[i].isTurnOver && fr[i].hp>0)
				if (getRoleSpe(fr[i])>speed)
				{
					speed = getRoleSpe(fr[i]);
					fastest = (byte)i;
				}
		for (int i=0;i<fl.length;i++)
			if (!fl[i].isTurnOver && fl[i].hp>0)
				if (getRoleSpe(fl[i])>speed)
				{
					speed = getRoleSpe(fl[i]);
					fastest = (byte)(i+10);
				}
		// Each new turn also resets the map offset to 0,0.
		GameMap.setOff(0, 0);
		return fastest;
	}
	
	// 获得人物速度
	private int getRoleSpe(Fighter r)
	{
		return r.speed;
	}

	/**
	 * True while role 0 uses the transformed form 3; it drives MP upkeep and the reverts.
	 */
	boolean isChange = false;
	/**
	 * form picks the resource set "r"+form and its data files. form 0 restores the normal form and
	 * the saved skill list, and any other value installs the transformed form.
	 */
	void changeRole(int roleIndex,int form){
		fr[roleIndex].imgRole = GameEngine.getImageIndex("r"+form);
		fr[roleIndex].cilpData = engine.readClipData("/data/r" +form+"_c.bin");
		fr[roleIndex].frameData = engine.readFrameData("/data/r" +form+"_f.bin");
		GameData.fighterAddjustData[roleIndex] = engine.readClipData("/data/adjust"+form+".bin");
		
		// The skill list is saved only when not already transformed, so repeated transforms keep
		// the original list.
		if (!isChange)
			savedSkillData = GameEngine.role[roleIndex].skillData;
		if (form==0){
			GameEngine.role[roleIndex].skillData = savedSkillData;
			fr[roleIndex].modle = 0;
			fr[roleIndex].index = 0;
			fr[roleIndex].setStatus(Fighter.STATUS_STOP);
			isChange = false;
		}else{
			fr[roleIndex].modle = 3;
			GameEngine.role[roleIndex].skillData = new byte[]{
					13,14,82
			};
			isChange = true;
		}
	}
	/**
	 * True only when no enemy has an active B_鸡形 duration; it gates skill 48.
	 */
	boolean CanChange(){
		for (int i=0;i<fl.length;i++)
			if (fl[i].buff[Fighter.B_鸡形][0]!=0)
				return false;
		return true;
	}
}
