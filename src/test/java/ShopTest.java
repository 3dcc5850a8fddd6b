/*
 * Buys from the town's equipment and item shops and opens the mall, checking the messages, money
 * and bag counts. itemShop and buy move the player from the master to the item list and pick a
 * quantity. The last test edits the tonic bag array in place to set up a full stack and then a
 * full bag without buying that many items.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Town shops with their money and bag rules, the mall. */
public class ShopTest {

	/** From the master, walks to the item shop (npc 4) and opens its item list (state 37). */
	static void itemShop() throws Exception {
		GameHost.walk(-4, 6);
		GameHost.walk(-1, 2);
		GameHost.face(-1);
		GameHost.key(-5);
		GameHost.choose(0);
		GameHost.waitState(37);
	}

	/** Buys n of the item at shop row 0 (n from 1 to 9). */
	static void buy(int n) throws Exception {
		// -5 opens the count picker (state 38) at 1, and each -1 adds one, so buy(9) presses -1
		// eight times.
		GameHost.key(-5);
		GameHost.waitState(38);
		for (int i = 1; i < n; i++) {
			GameHost.key(-1);
		}
		GameHost.key(-5);
	}

	@Test
	public void equipmentShopSellsWhatTheMoneyCovers() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		GameHost.walk(-1, 2);
		GameHost.face(-1);
		GameHost.key(-5);
		GameHost.waitState(35);
		GameHost.key(-5);
		GameHost.waitState(36);
		GameHost.key(-5);
		assertEquals("买入 布弓×1", GameHost.info());
		assertEquals(35, GameHost.state());
		// One item at 100 brings the 23000 from the gift down to 22900, and the count for row 0
		// becomes 2.
		assertEquals(22900, GameHost.getInt("GameEngine", "money"));
		assertEquals(2, GameHost.count("equBagData", 0));
		// Row 4 costs more than the money left, so the purchase is refused and nothing is added.
		GameHost.pressUntilIndex("itemIndex", 4, -4);
		GameHost.key(-5);
		GameHost.waitState(36);
		GameHost.key(-5);
		assertEquals("钱不够了", GameHost.info());
		assertEquals(0, GameHost.count("equBagData", 4));
		GameHost.key(-7);
		GameHost.waitState(7);
	}

	@Test
	public void itemShopStacksUpTo99AndRefusesAFullBag() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		itemShop();
		buy(2);
		GameHost.info();
		assertEquals(7, GameHost.count("tonicBagData", 0));
		// Two items raise the count from 5 to 7 and cost 40, so each costs 20.
		assertEquals(23000 - 40, GameHost.getInt("GameEngine", "money"));

		byte[][] bag = (byte[][]) GameHost.get("GameEngine", "tonicBagData");
		// With the stack set to 95, buying 9 fills it to 99. The other 5 go to another row, giving
		// 104 in total.
		bag[0][0] = 95;
		buy(9);
		GameHost.info();
		assertEquals(99, bag[0][0]);
		assertEquals(104, GameHost.count("tonicBagData", 0));

		// Fills every empty row so no slot is free. A purchase must then be refused with the money
		// left unchanged.
		for (byte[] row : bag) {
			if (row[0] == 0) {
				row[0] = 1;
				row[1] = 1;
				row[2] = 2;
			}
		}
		int money = GameHost.getInt("GameEngine", "money");
		buy(1);
		assertEquals("包裹已经满了", GameHost.info());
		assertEquals(money, GameHost.getInt("GameEngine", "money"));
	}

	@Test
	public void mallShowsItsTwoRows() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		GameHost.walk(-4, 10);
		GameHost.walk(-1, 2);
		GameHost.face(-1);
		GameHost.key(-5);
		GameHost.waitState(99);
		GameHost.frames(2);
		// The mall screen (state 99) needs two frames before chargeMax reads 2.
		assertEquals(2, GameHost.getInt("MyGameCanvas", "chargeMax"));
		// -2 moves from 0 to 1 and then wraps back to 0; -5 keeps the screen in state 99.
		GameHost.key(-2);
		assertEquals(1, GameHost.getInt("MyGameCanvas", "index"));
		GameHost.key(-2);
		assertEquals(0, GameHost.getInt("MyGameCanvas", "index"));
		GameHost.key(-5);
		assertEquals(99, GameHost.state());
		GameHost.key(-7);
		GameHost.waitState(7);
	}
}
