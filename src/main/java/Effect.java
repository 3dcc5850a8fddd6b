/*
 * Keeps a list of running visual effects, each an int record laid out by the EFT_ constants, and
 * draws and advances every one of them on each drawEffect call. AddEffectList appends a record at
 * frame 0. drawEffect looks up the image named "eft" plus the type, reads the clip, flip and
 * offsets from the GameData motion tables, and hands the frame to Tools. It then advances the
 * frame and drops the record once its table runs out. The static engine is used by drawEffect, so
 * an Effect must be constructed before drawEffect runs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Effect {
    /**
     * Set by each constructor call and shared by every static method; drawEffect dereferences it,
     * so it must not still be null when drawEffect runs.
     */
    static GameEngine engine;

	/**
	 * Slot indices into each int[] record in EffectV, in the order AddEffectList writes them: x,
	 * y, current frame, effect type, mirror flag, draw level, remaining ticks of the current
	 * frame.
	 */
	public final static byte EFT_X                  		=0;
	public final static byte EFT_Y                  		=1;   
	public final static byte EFT_ID						=2;
	public final static byte EFT_TYPE               		=3;	
	public final static byte EFT_TRANS              		=4;	   
	public final static byte EFT_DL              			=5;   
	
	public final static byte EFT_FRAME                  	=6;   //当前帧剩余时长

	/**
	 * Effect type codes; in the general path a code both names the image "eft"+code and indexes
	 * the GameData motion, clip and frame tables.
	 */
	public final static byte EFFECT_NULL                    =0;
	public final static byte EFFECT_LONG                    =1;//长蜡烛
	public final static byte EFFECT_LONGBOMB                =2;//长蜡烛爆炸
	public final static byte EFFECT_ROLE2SD                 =3;//琪琪
	public final static byte EFFECT_ROLE2BOMB               =4;
	public final static byte EFFECT_FANSHE                  =5;//反射
	public final static byte EFFECT_UPDIAN                  =6;//升级点
	public final static byte EFFECT_BUTTONDIAN              =7;
	public final static byte EFFECT_DEADDISAPPER            =8;//死亡
	public final static byte EFFECT_LONGUPBUFF              =9; //烟
	public final static byte EFFECT_ROLE0FIRE               =10;
	
	public final static byte EFFECT_ROLE0LONG               =11;//长蜡烛2
	public final static byte EFFECT_BOMB                    =12;//爆炸
	public final static byte EFFECT_JUQI1                   =13;
	public final static byte EFFECT_HALFMOON                =14;// 半月斩
	public final static byte EFFECT_JUQI2                   =15;
	public final static byte EFFECT_CURE                    =16;
	public final static byte EFFECT_BLOOD                   =17;
	public final static byte EFFECT_ROLE0UPSHE              =18;
	public final static byte EFFECT_ROLE2BALL               =19;
	public final static byte EFFECT_SMOKE                   =20;
	public final static byte EFFECT_FOG                     =21;
	public final static byte EFFECT_HIT                     =22;
	public final static byte EFFECT_ICEDOWN                 =23;
	public final static byte EFFECT_CHANGE                  =24;
	
	public final static byte EFFECT_CLAW                    =25;
	public final static byte EFFECT_DIS                     =26;
	public final static byte EFFECT_ZHADAN                  =27;
	public final static byte EFFECT_WIND                    =28; //"风遁","eft28",
	public final static byte EFFECT_SPRAY                    =29; //"喷射","eft29",
	
	public final static byte EFFECT_CUT                    =30; //"幻斩","",
	public final static byte EFFECT_BIGFIRE                    =31; //"大火","eft31",
	public final static byte EFFECT_STAR                    =32; //"旋涡";
	
	public final static byte EFFECT_FACE                    =33; //面;
	
	// 状态效果
	public final static byte EFFECT_POISON                    =34; //中毒
	public final static byte EFFECT_SLEEP                    =35; // 沉睡
	public final static byte EFFECT_STUN                    =36; // 眩晕
	public final static byte EFFECT_BUFF                    =37;
	
public Effect(GameEngine en){
    engine = en;
}

//===============================================================================

public static Vector EffectV = new Vector();

/**
 * Meant to be called once per frame, since each call draws every effect's current frame and moves
 * it on; effects therefore run at the caller's frame rate.
 */
public static void drawEffect(Graphics g)
{
	byte curIndex = 0;
	byte trans = 0;
	short adx = 0;
	short adxDGX = 0;
	short ady = 0;
	short imgIndex = -1;
	int drawLevel = 0;
	int[] eft;

		for(int i =0; i < EffectV.size(); i++)
		{
		     adx=adxDGX=ady=0;
		  curIndex =0;
		  drawLevel = 0;
			trans =0;
			 eft = (int[])EffectV.elementAt(i);
			
			// The two long-candle types use their own motion and frame tables and advance one
			// frame on every call, ignoring EFT_FRAME.
			if(	eft[EFT_TYPE]==EFFECT_LONG || eft[EFT_TYPE]==EFFECT_ROLE0LONG)  // 单独处理
			{
			    if(	eft[EFT_TYPE]==EFFECT_LONG)  // 单独处理
			    {
	    			imgIndex = engine.getImageIndex("eft"+eft[EFT_TYPE]);
	    			
	    			 //得到最新的卡片索引
	    			 curIndex = (byte)GameData.LongMotionData[eft[EFT_ID]][0];
	    			 drawLevel  = eft[EFT_DL];
	    			 //翻转状态
	    				 trans = (byte)(((	eft[EFT_TRANS] == 1)?	GameData.LongMotionData[eft[EFT_ID]][1]^1:	GameData.LongMotionData[eft[EFT_ID]][1]));
	    				 
	    				 // Table columns 3, 4 and 5 hold the x offset, the x offset used when
	    				 // mirrored, and the y offset; each is negated before it is added to the
	    				 // effect position.
	    				 adx = (short)( GameData.LongMotionData[eft[EFT_ID]][3] * (-1));
	    				 adxDGX = (short)( GameData.LongMotionData[eft[EFT_ID]][4] * (-1));
	    				 ady = (short)( GameData.LongMotionData[eft[EFT_ID]][5] * (-1));
	    				 
	    				 Tools.drawFrame(imgIndex,GameData.LongFrameData,GameData.effectClipData[EFFECT_LONG],(eft[EFT_X]+ ((	eft[EFT_TRANS] == 0)?adx:adxDGX)),	(eft[EFT_Y]+ady),	curIndex,(trans!=0),drawLevel);
				
					eft[EFT_ID]++;
				
				if(eft[EFT_ID]>=GameData.LongMotionData.length){
					{
						// Removal shifts the next record into slot i, so i is stepped back to keep
						// the loop from skipping it.
						EffectV.removeElementAt(i);	
						i--;
					}
				}
			    }
			    else if(	eft[EFT_TYPE]==EFFECT_ROLE0LONG)  // 
			    {
	    			imgIndex = engine.getImageIndex("eft"+eft[EFT_TYPE]);
	    			
	    			 //得到最新的卡片索引
	    			 curIndex = (byte)GameData.lvLongMotionData[eft[EFT_ID]][0];
	    			 drawLevel  = eft[EFT_DL];
	    			 //翻转状态
	    				 trans = (byte)(((	eft[EFT_TRANS] == 1)?	GameData.lvLongMotionData[eft[EFT_ID]][1]^1:	GameData.lvLongMotionData[eft[EFT_ID]][1]));
	    				 
	    				 adx = (short)( GameData.lvLongMotionData[eft[EFT_ID]][3] * (-1));
	    				 adxDGX = (short)( GameData.lvLongMotionData[eft[EFT_ID]][4] * (-1));
	    				 ady = (short)( GameData.lvLongMotionData[eft[EFT_ID]][5] * (-1));
	    				 
	    				 Tools.drawFrame(imgIndex,GameData.lvLongFrameData,GameData.effectClipData[EFFECT_ROLE0LONG],(eft[EFT_X]+ ((	eft[EFT_TRANS] == 0)?adx:adxDGX)),	(eft[EFT_Y]+ady),	curIndex,(trans!=0),drawLevel);
				
					eft[EFT_ID]++;
				
				if(eft[EFT_ID]>=GameData.lvLongMotionData.length){
					{
						EffectV.removeElementAt(i);	
						i--;
					}
				}
			    }
			}else
			{
			  //得到索引值 得到id  imgIndex     
			     if((byte)eft[EFT_TYPE]==-1)
			    {
			        EffectV.removeElementAt(i);	
			        i--;
						
			    }else
			        {
				final byte id = (byte)eft[EFT_TYPE];
				imgIndex = engine.getImageIndex("eft"+eft[EFT_TYPE]);
				// An effect whose image lookup returns -1 is dropped instead of drawn.
				if(imgIndex==-1) {
				EffectV.removeElementAt(i);	
				i--;
					continue;
				}
				
				 //得到最新的卡片索引
				 curIndex = GameData.effectMotionData[id][0][eft[EFT_ID]][0];
				 drawLevel  = eft[EFT_DL];
				 //翻转状态
				 
				if(eft[EFT_TYPE]==EFFECT_ICEDOWN && eft[EFT_ID]<=3)
				{
				    curIndex = (byte)engine.nextInt(2);
				    
				}
				   
				 trans = (byte)(((	eft[EFT_TRANS] == 1)?	GameData.effectMotionData[id][0][eft[EFT_ID]][1]^1: GameData.effectMotionData[id][0][eft[EFT_ID]][1]));

				 // A count of zero or less means the frame has just been entered, so its duration
				 // is loaded from table column 2. With a duration of 3 the frame is drawn on three
				 // calls (3 to 2, 2 to 1, 1 to 0) before EFT_ID advances.
				 if(	eft[EFT_FRAME] <= 0)
				 {
					 eft[EFT_FRAME] = GameData.effectMotionData[id][0][eft[EFT_ID]][2] ;
				 }
				 adx = (byte)( GameData.effectMotionData[id][0][eft[EFT_ID]][3] * (-1));
				 adxDGX = (byte)( GameData.effectMotionData[id][0][eft[EFT_ID]][4] * (-1));
				 ady = (byte)( GameData.effectMotionData[id][0][eft[EFT_ID]][5] * (-1));
					
				// Anchor 36 is Graphics.LEFT | BOTTOM. With no clip data the whole image is
				// queued; with clips but no frame data only the current clip is queued; otherwise
				// Tools.drawFrame composes the frame.
				if(GameData.effectClipData[id] == null)
				{
					Tools.addObject(imgIndex,(eft[EFT_X]+ ((	eft[EFT_TRANS] == 0)?adx:adxDGX)),(eft[EFT_Y]+ady),36,trans, drawLevel);
				}else
				{
					if(GameData.effectFrameData[id] == null)
					{
						
						Tools.addObject(imgIndex,(eft[EFT_X]+ ((	eft[EFT_TRANS] == 0)?adx:adxDGX)),
						(eft[EFT_Y]+ady),GameData.effectClipData[id][curIndex],36,trans,drawLevel);
					}else
					{
					// 这些特效绘制在最上层
					if((eft[EFT_TYPE] == EFFECT_BLOOD) || (eft[EFT_TYPE] == EFFECT_HIT) || (eft[EFT_TYPE] == EFFECT_JUQI2) || (eft[EFT_TYPE] == EFFECT_JUQI1) || (eft[EFT_TYPE] == EFFECT_DIS)){
						// For these types the fixed level 9999 replaces the record's own draw
						// level.
						drawLevel  =  9999;
					}
						Tools.drawFrame(imgIndex,GameData.effectFrameData[id],GameData.effectClipData[id],(eft[EFT_X]+ ((	eft[EFT_TRANS] == 0)?adx:adxDGX)),	(eft[EFT_Y]+ady),	curIndex,(trans!=0),drawLevel);
					}
				}

					// A table duration of 0 or less still shows the frame once, because the count
					// falls below 1 here and the frame advances.
					eft[EFT_FRAME]--;
					if(eft[EFT_FRAME] <= 0)
					{
						eft[EFT_ID]++;
					}
				if(eft[EFT_ID]>=GameData.effectMotionData[id][0].length){
					{
						EffectV.removeElementAt(i);	
						i--;
					}
					}
				}
			}
		}
}


public static void AddEffectList(int x,	int y,  int type,int isMirror,int drawLevel)
{
    // The record starts at frame 0 with a tick count of zero, so the first drawEffect call loads
    // frame 0's duration. An isMirror of 1 flips the image, and any nonzero value selects the
    // mirrored x offset.
    EffectV.addElement(new int[]{x,	y,	0,	type,isMirror,drawLevel,0});
}

}
