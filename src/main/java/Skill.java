/**
 * Holds one skill's data fields and the numeric codes those fields take, with a game engine
 * reference given at construction; nothing here reads or sets the fields, and the constructor only
 * stores the engine.
 */
public class Skill {

    GameEngine engine;
    /**
     * Shared by every Skill instance, unlike the per-skill fields.
     */
    static int runIndex;
    String name;
    String info;
    byte type;
    byte useCondition;
    byte range;
    byte fashion;
    byte effectType;
    byte buffType;
    byte buffHit;
    short buffVaule;
    byte buffTime;
    byte[] hitIndex;
    int[] hurt;
    byte removeBuff;
    short lossMP;
    /**
     * Codes 0 through 12, one per constant.
     */
    public static final byte R_施法者 = 0;
    public static final byte R_己方单体 = 1;
    public static final byte R_己方群体 = 2;
    public static final byte R_敌方单体 = 3;
    public static final byte R_敌方群体 = 4;
    public static final byte R_己方死亡体 = 5;
    public static final byte R_敌我双方 = 6;
    public static final byte R_敌2目标 = 7;
    public static final byte R_敌3目标 = 8;
    public static final byte R_敌4目标 = 9;
    public static final byte R_苏帆 = 10;
    public static final byte R_玲珑 = 11;
    public static final byte R_小茹 = 12;

    /**
     * Codes 0 through 8 in declaration order.
     */
    public static final byte AT_上前攻击1 = 0;
    public static final byte AT_群体跳射 = 1;
    public static final byte AT_上前群攻击 = 2;
    public static final byte AT_加血 = 3;
    public static final byte AT_定点施法 = 4;
    public static final byte AT_全屏施法 = 5;
    public static final byte AT_逃跑 = 6;
    public static final byte AT_变身 = 7;
    public static final byte AT_上前攻击2 = 8;

    /**
     * Codes 0 through 4.
     */
    public static final byte ST_数值 = 0;
    public static final byte ST_普砍 = 1;
    public static final byte ST_物伤 = 2;
    public static final byte ST_魔伤 = 3;
    public static final byte ST_加血 = 4;

    public static final byte UC_不可 = 0;
    /**
     * Values are not in declaration order, since 2 is declared before 1, so match these by name
     * rather than position.
     */
    public static final byte UC_非战斗 = 2;
    public static final byte UC_战斗中 = 1;
    public static final byte UC_不限 = 3;

    public Skill(GameEngine ge) {
        engine = ge;
    }

}
