/*
 * Tests the character menu (state 32) opened with -6 from the map: a locked tab, the status screen
 * (23) switching members, a healing skill used on the field, learning all skills for 20000, and
 * equipping by level. Most tests begin with intoStory and gift, so that both party members and the
 * master's kit are present.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The character menu: tabs, status, field heal, learning all skills, equipment. */
public class MenuTest {

	@Test
	public void characterMenuOpensItsTabsAndLocksForgeUntilLearned() throws Exception {
		GameHost.intoStory();
		GameHost.menuTab(3);
		// Tab 3 shows this message and leaves the menu open on state 32.
		assertEquals("此功能暂未开启", GameHost.info());
		assertEquals(32, GameHost.state());
		// Tab 0 opens the status screen (23); -7 goes back one screen at a time, to 32 and then to
		// the map (7).
		GameHost.pressUntilIndex("mainMenuIndex", 0, -4);
		GameHost.key(-5);
		GameHost.waitState(23);
		GameHost.key(-7);
		GameHost.waitState(32);
		GameHost.key(-7);
		GameHost.waitState(7);
	}

	@Test
	public void statusSwitchesBetweenPartyMembers() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		GameHost.menuTab(0);
		GameHost.waitState(23);
		// With two members, -4 moves to member 1 and then wraps back to 0.
		GameHost.key(-4);
		assertEquals(1, GameHost.getInt("GameEngine", "roleIndex"));
		GameHost.key(-4);
		assertEquals(0, GameHost.getInt("GameEngine", "roleIndex"));
	}

	@Test
	public void healingSkillOnTheFieldRestoresHpAndCostsMp() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		int max = GameHost.roleInt(0, "hp_max"), mp = GameHost.roleInt(1, "mp");
		// Role 0 is 10 below its maximum, so the heal of 30 has to stop at the cap.
		GameHost.field(GameHost.role(0), "hp").setInt(GameHost.role(0), max - 10);
		GameHost.menuTab(0);
		GameHost.waitState(23);
		// -4 picks member 1 and OK opens its skills (29); -2 moves to skill id 16, and two OKs
		// choose it and then member 0 in state 39.
		GameHost.key(-4);
		GameHost.key(-5);
		GameHost.waitState(29);
		GameHost.key(-2);
		assertEquals(16, ((byte[]) GameHost.get(GameHost.role(1), "skillData"))[GameHost.meInt("skillIndex")]);
		GameHost.key(-5);
		GameHost.waitState(39);
		GameHost.key(-5);
		GameHost.frames(3);
		assertEquals("the heal of 30 stops at the maximum", max, GameHost.roleInt(0, "hp"));
		assertEquals(mp - 5, GameHost.roleInt(1, "mp"));
	}

	@Test
	public void learningAllSkillsCosts20000AndNeedsTheMoney() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		GameHost.menuTab(0);
		GameHost.waitState(23);
		GameHost.key(-5);
		GameHost.waitState(29);
		// -1 and OK reach the learn-all screen (63), and -6 confirms it.
		GameHost.key(-1);
		GameHost.key(-5);
		GameHost.waitState(63);
		GameHost.key(-6);
		GameHost.waitState(29);
		// 3000 left is 23000 - 20000, and role 0 now holds skills 0, 4, 7 and 11.
		assertEquals(3000, GameHost.getInt("GameEngine", "money"));
		assertArrayEquals(new byte[] { 0, 4, 7, 11 }, (byte[]) GameHost.get(GameHost.role(0), "skillData"));
		GameHost.info();
		GameHost.key(-7);
		GameHost.waitState(23);
		// Member 1 tries the same with 3000; the state stays 63 and the money is unchanged.
		GameHost.key(-4);
		GameHost.key(-5);
		GameHost.waitState(29);
		GameHost.key(-1);
		GameHost.key(-5);
		GameHost.waitState(63);
		GameHost.key(-6);
		assertEquals(63, GameHost.state());
		assertEquals(3000, GameHost.getInt("GameEngine", "money"));
	}

	@Test
	public void equipmentIsWornOnlyAtItsLevelAndTakenOffAgain() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		GameHost.menuTab(1);
		GameHost.waitState(30);
		int attack = GameHost.roleInt(0, "attack");
		GameHost.key(-5);
		GameHost.waitState(52);
		GameHost.key(-5);
		GameHost.waitState(53);
		// -4 moves to an item whose level is too high, so this message comes instead.
		GameHost.key(-4);
		GameHost.key(-5);
		assertEquals("等级不够", GameHost.info());
		GameHost.key(-5);
		GameHost.waitState(52);
		GameHost.key(-5);
		GameHost.waitState(53);
		// The first item is worn: state 30 again with the cursor still at 0, item 0 in slot 0,
		// none left in the bag.
		GameHost.key(-5);
		GameHost.waitState(30);
		assertEquals("the cursor stays on the list", 0, GameHost.meInt("equipIndex"));
		byte[][] worn = (byte[][]) GameHost.get(GameHost.role(0), "itemData");
		assertEquals(1, worn[0][0]);
		assertEquals(0, worn[0][2]);
		assertEquals(0, GameHost.count("equBagData", 0));
		// Attack rises by 5 plus worn[0][3].
		assertEquals(attack + 5 + worn[0][3], GameHost.roleInt(0, "attack"));
		GameHost.key(-5);
		GameHost.waitState(52);
		// -2 and OK take it off: the slot empties, the item returns to the bag and attack returns
		// to its old value.
		GameHost.key(-2);
		GameHost.key(-5);
		GameHost.waitState(30);
		assertEquals(0, ((byte[][]) GameHost.get(GameHost.role(0), "itemData"))[0][0]);
		assertEquals(1, GameHost.count("equBagData", 0));
		assertEquals(attack, GameHost.roleInt(0, "attack"));
	}
}
