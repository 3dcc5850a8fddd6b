/**
 * Plain data record for a recipe: name, type, raw bytes, item index and count fields.
 */
public final class Formula {
  GameEngine   engine;
  String name; //名称
  byte type;

  byte[] rawData; //描述需要什么合并成什么，所有参数都写在数据中
  byte useItemIndex;
  byte useItemNum;
  byte newItemIndex;

public Formula(GameEngine en) {
    engine = en;

}


}
