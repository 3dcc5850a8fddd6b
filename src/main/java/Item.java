/*随身物品*/
/*地理（草药），*/
public final class Item {
	GameEngine engine;
	/*加血加蓝*/
	public static final byte IT_补红=0;
	public static final byte IT_补蓝=1;
	public static final byte IT_补红蓝=2;
	public static final byte IT_解状态=3;
	public static final byte IT_复活=4;
	public static final byte IT_加属性=5;
	public static final byte IT_技能书=6;
	public static final byte IT_投掷类=7;
	public static final byte IT_镶嵌类=8;
	public static final byte IT_血转蓝=9;
	public static final byte IT_蓝转血=10;
	public static final byte IT_配方=11;
	 String name;
	 String info;
	 /**
	  * The IT_ constants give the byte codes 0 to 11 that a type value can be compared with.
	  */
	 byte type;
	/*作用范围    1     3 （单体，群体）      关联技能时0为敌0-为我*/
	 byte range;
	 /*使用条件,-1,无条件，1开始为技能索引,获取度数用readRound[idx]*/
	 byte useCondition;
	 /*对单个队员做什么判定*/
	 short quality1;
	 short quality2;
	 short price;
	/*图标索引*/
	 byte iconIndex;
	/**
	 * Only stores the engine; every other field keeps its Java default, null or zero.
	 */
	public Item(GameEngine en)  
	{
		engine=en;
		
	}
	
}
