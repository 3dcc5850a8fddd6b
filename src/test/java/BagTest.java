/*
 * Drives the game through GameHost in JUnit tests of the bag screens. Each test enters the story
 * and takes the gift, then presses keys, waits on canvas states and reads fields back by name.
 * itemMenu goes from the menu tab to one bag row's item menu (states 24, 25, 26), and use repeats
 * its last steps from a bag already open. The checks cover menu sizes, info pages, HP and item
 * counts after a potion, a skill book and a recipe, a script's checkItem, and money after a sale.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Bags and item info, using items, selling. */
public class BagTest {

	/** Opens bag kind (0 equipment, 1 tonics, 2 materials) at row and its item menu. */
	static void itemMenu(int kind, int row) throws Exception {
		GameHost.menuTab(2);
		GameHost.waitState(24);
		GameHost.pressUntilIndex("chooseIndex", kind, -4);
		GameHost.key(-2);
		GameHost.waitState(25);
		GameHost.pressUntilIndex("itemIndex", row, -4);
		GameHost.key(-5);
		GameHost.waitState(26);
		GameHost.frames(2);
	}

	/** Picks "use" in the item menu of row of the open bag (state 25). */
	static void use(int row) throws Exception {
		GameHost.pressUntilIndex("itemIndex", row, -4);
		GameHost.key(-5);
		GameHost.waitState(26);
		GameHost.frames(2);
		GameHost.key(-2);
		GameHost.key(-5);
	}

	@Test
	public void bagsShowItemMenusInfoPagesAndSkillBooks() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		itemMenu(1, 2);
		assertEquals(2, GameHost.getInt("MyGameCanvas", "ismIndexMax"));
		GameHost.key(-7);
		GameHost.waitState(25);
		assertEquals(2, GameHost.getInt("MyGameCanvas", "pages"));
		GameHost.key(48);
		assertEquals(1, GameHost.getInt("MyGameCanvas", "pageIndex"));
		GameHost.pressUntilIndex("itemIndex", 1, -3);
		GameHost.key(-5);
		GameHost.waitState(26);
		GameHost.frames(2);
		assertEquals(3, GameHost.getInt("MyGameCanvas", "ismIndexMax"));
		// The book lists skills 1 to 4; the first text takes two lines, and the others follow it.
		Object first = ((Object[]) GameHost.get("GameEngine", "sk"))[1];
		// The text is thirteen characters. The wait below expects it as a ten-character line plus
		// a three-character line, and the other listed skills match the attack text: 2 + 3 gives
		// five distinct y values.
		GameHost.field(first, "info").set(first, "一二三四五六七八九十一二三");
		GameHost.key(-1);
		GameHost.key(-5);
		GameHost.waitState(62);
		java.util.Set<Integer> lines = new java.util.HashSet<>();
		GameHost.waitFor("the book's five lines", () -> {
			lines.clear();
			String[] text = (String[]) GameHost.get("Tools", "objStr");
			int[] y = (int[]) GameHost.get("Tools", "objY");
			for (int i = 0; i < GameHost.getInt("Tools", "max_obj"); i++) {
				// matches() needs the whole string to equal one of the three alternatives, so
				// longer text that only holds them is not counted.
				if (text[i] != null && text[i].matches("一二三四五六七八九十|一二三|攻击一个敌人")) {
					lines.add(y[i]);
				}
			}
			return lines.size() >= 5;
		});
		GameHost.key(-7);
		GameHost.waitState(25);
	}

	@Test
	public void potionsSkillBooksAndRecipesAreUsed() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		itemMenu(1, 0);
		GameHost.key(-2);
		GameHost.key(-5);
		GameHost.waitState(28);
		GameHost.key(-5);
		// The first try is refused because the role is at full HP, so HP is lowered to 10 before
		// the second try. That try brings it to 60.
		assertEquals("该人物状态已满", GameHost.info());
		GameHost.field(GameHost.role(0), "hp").setInt(GameHost.role(0), 10);
		GameHost.key(-5);
		GameHost.frames(3);
		assertEquals(60, GameHost.roleInt(0, "hp"));
		assertEquals(4, GameHost.count("tonicBagData", 0));
		GameHost.key(-7);
		GameHost.waitState(25);

		use(1);
		GameHost.info();
		byte[] skills = (byte[]) GameHost.get(GameHost.role(0), "skillData");
		// Using the book adds skill 1 after the role's skill 0 and takes the book out of the tonic
		// bag.
		assertArrayEquals(new byte[] { 0, 1 }, skills);
		assertEquals(0, GameHost.count("tonicBagData", 45));

		GameHost.waitState(25);
		use(1);
		assertEquals("学会配方【丹方1】", GameHost.info());
		assertArrayEquals(new byte[] { 0 }, (byte[]) GameHost.get("GameEngine", "formula1"));
		assertEquals(0, GameHost.count("tonicBagData", 62));

		// A script takes two of the four potions left.
		GameHost.order("checkItem 1,0,2");
		assertEquals(2, GameHost.count("tonicBagData", 0));
	}

	@Test
	public void sellingAStackPaysForEveryUnit() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		int money = GameHost.getInt("GameEngine", "money");
		itemMenu(2, 0);
		assertEquals(1, GameHost.getInt("MyGameCanvas", "ismIndexMax"));
		GameHost.key(-2);
		GameHost.key(-5);
		GameHost.waitState(33);
		GameHost.key(-5);
		GameHost.waitState(25);
		// Selling row 0 of the material bag adds 4 to money and leaves a count of 0.
		assertEquals(money + 4, GameHost.getInt("GameEngine", "money"));
		assertEquals(0, GameHost.count("matBagData", 0));
		assertTrue(GameHost.info().startsWith("获得金钱"));
	}
}
