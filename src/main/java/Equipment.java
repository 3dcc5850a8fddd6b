/**
 * Stores one equipment entry's data: name, type, level, three value and random-range pairs, price,
 * icon index and holes, along with equipment-kind and effect-kind codes; the class has no
 * behaviour of its own.
 */
public final class Equipment {
    GameEngine engine;

    String name; //名称
    byte type;
    byte level; //等级
    short quality1; //defend
    short rndRange1; //defend
    short quality2; //magic defend
    short rndRange2; //magic defend
    short quality3; //property_value
    short rndRange3; //property_value
    short price; //price
    byte iconIndex;
    byte holes;
    
/**
 * Equipment kind codes 0 to 9; nothing inside this class reads them.
 */
public final static byte ET_弓=0;
public final static byte ET_太刀=1;
public final static byte ET_杖=2;
public final static byte ET_披风男=3;
public final static byte ET_男衣=4;
public final static byte ET_女衣=5;
public final static byte ET_鞋子男=6;
public final static byte ET_饰品=7;
public final static byte ET_披风女=8;
public final static byte ET_鞋子女=9;
    
    

    /**
     * Effect kind codes 1 to 13, also unused within this class.
     */
    public final static byte TE_生命=1;
    public final static byte TE_魔法=2;
    public final static byte TE_爆击=3;
    public final static byte TE_躲闪=4;
    public final static byte TE_攻击=5;
    public final static byte TE_防御=6;
    public final static byte TE_连击=7;

    public final static byte TE_反击=8;
    public final static byte TE_反弹=9;
    public final static byte TE_吸血=10;
    public final static byte TE_毒几率=11;
    public final static byte TE_抗毒率=12;
    public final static byte TE_抗晕率=13;
    
    /**
     * Only the engine is set; every other field keeps its Java default until it is assigned.
     */
    public Equipment(GameEngine en) {
        engine = en;
    }

}
