/*
 * Tests crafting after the master's gift: forging from materials through the menu states 49, 54
 * and 55, putting a stone into an equipment hole through states 56 to 59, and an npc's tutorial
 * that runs through the enchant screens. Bags are read with GameHost.count, and a recipe is
 * rewritten for a moment to test the craft limit.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Forging, enchanting, the enchant tutorial. */
public class CraftTest {

	@Test
	public void forgingTurnsMaterialsIntoItemsUntilTheyRunOut() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		BagTest.itemMenu(1, 2);
		GameHost.key(-2);
		GameHost.key(-5);
		GameHost.info();
		GameHost.waitState(25);
		GameHost.key(-7);
		GameHost.waitState(32);
		GameHost.pressUntilIndex("mainMenuIndex", 3, -4);
		GameHost.key(-5);
		GameHost.waitState(49);
		GameHost.key(-5);
		GameHost.waitState(54);
		GameHost.key(-5);
		GameHost.waitState(55);
		// The materials allow 2 crafts, and the amount choice starts there.
		assertEquals(2, GameHost.meInt("selectNumIndex"));
		// A money cost that would pay for more crafts does not lift the limit the materials set.
		Object recipe = ((Object[]) GameHost.get("GameEngine", "formula"))[0];
		byte[] raw = (byte[]) GameHost.get(recipe, "rawData");
		int money = GameHost.getInt("GameEngine", "money");
		// raw[0] and raw[1] are kept and the later entries changed, with 900 money; getLHNum(0)
		// still gives 2. Both are restored before the real forge.
		GameHost.field(recipe, "rawData").set(recipe, new byte[] { raw[0], raw[1], 99, 1 });
		GameHost.set("GameEngine", "money", 900);
		assertEquals((byte) 2, GameHost.call(null, "GameEngine", "getLHNum", 0));
		GameHost.field(recipe, "rawData").set(recipe, raw);
		GameHost.set("GameEngine", "money", money);
		GameHost.key(-5);
		assertEquals("得到还魂丹0X2", GameHost.info());
		assertEquals(54, GameHost.state());
		// Two crafts raise tonic 0 to 7 and use up material 0.
		assertEquals(7, GameHost.count("tonicBagData", 0));
		assertEquals(0, GameHost.count("matBagData", 0));
		GameHost.key(-5);
		// A second forge is refused, and the state stays 54.
		assertEquals("材料不足", GameHost.info());
		assertEquals(54, GameHost.state());
	}

	@Test
	public void enchantingPutsAStoneIntoAHole() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		byte[] row = ((byte[][]) GameHost.get("GameEngine", "equBagData"))[0];
		// When stone 32 already sits in the hole, row[7] is expected one higher; otherwise 1.
		int level = row[6] == 32 ? row[7] + 1 : 1;
		GameHost.menuTab(4);
		GameHost.waitState(50);
		GameHost.key(-5);
		GameHost.waitState(56);
		GameHost.key(-5);
		GameHost.waitState(57);
		GameHost.key(-5);
		GameHost.waitState(58);
		GameHost.key(-5);
		GameHost.waitState(59);
		GameHost.key(-5);
		GameHost.waitState(57);
		assertEquals(32, row[6]);
		assertEquals(level, row[7]);
		// One unit of stone 32 remains in the tonic bag.
		assertEquals(1, GameHost.count("tonicBagData", 32));
	}

	@Test
	public void theTutorialWalksThroughTheEnchantScreens() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		GameHost.walk(-4, 6);
		GameHost.face(-2);
		GameHost.key(-5);
		GameHost.choose(0);
		// Each state is awaited in turn; the tutorial ends back on the map (7) with isTeach
		// cleared.
		for (int st : new int[] { 32, 50, 56, 57, 58, 59, 7 }) {
			GameHost.waitState(st);
		}
		GameHost.waitFor("the tutorial to end", () -> !(Boolean) GameHost.get("GameEngine", "isTeach"));
	}
}
