/*
 * Saves to a record-store slot, reloads the game from the title menu and compares money, team,
 * script variables, bags, skills and position. It also checks the message shown for an empty slot.
 * Before saving, role 2's skillData is set to null, so the save and load must carry a null field
 * through.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Saving to the record store, loading it after the game was closed, and an empty slot. */
public class SaveTest {

	@Test
	public void aSavedGameLoadsBackAfterARestart() throws Exception {
		GameHost.intoStory();
		GameHost.gift();
		GameHost.walk(-1, 2);
		GameHost.walk(-3, 3);
		GameHost.face(-1);
		GameHost.key(-5);
		GameHost.choose(0);
		GameHost.waitState(11);
		// skillData is cleared between the save screen (state 11) and the -5 press that writes the
		// save, so the written data has no skills for role 2.
		GameHost.field(GameHost.role(2), "skillData").set(GameHost.role(2), null);
		GameHost.key(-5);
		// isSave turns false once writing is done; the screen stays in state 11.
		GameHost.waitFor("the save", () -> !(Boolean) GameHost.get(GameHost.me(), "isSave"));
		assertEquals(11, GameHost.state());
		byte[][] slots = (byte[][]) GameHost.get("MyGameCanvas", "save");
		// A nonzero slots[0][1] shows that slot 0 was written.
		assertEquals(true, slots[0][1] != 0);
		GameHost.key(-7);
		GameHost.waitState(7);
		// The tonic bag is captured before the restart so it can be compared row by row after
		// loading.
		byte[][] bag = (byte[][]) GameHost.get("GameEngine", "tonicBagData");

		GameHost.title(-7);
		GameHost.titleItem(1);
		GameHost.waitState(43);
		// The first -2 and -5 select a slot with nothing in it, which shows the message below; the
		// next -2 and -5 load the save.
		GameHost.key(-2);
		GameHost.key(-5);
		assertEquals("没有记录", GameHost.info());
		GameHost.key(-2);
		GameHost.key(-5);
		GameHost.waitState(1);
		GameHost.waitState(7);
		// 23000 is the money right after the gift, since nothing was spent before saving.
		assertEquals(23000, GameHost.getInt("GameEngine", "money"));
		assertArrayEquals(new byte[] { 0, 1 }, (byte[]) GameHost.get("GameEngine", "roleTeam"));
		assertEquals(1, GameHost.scriptVar(205));
		assertEquals(1, GameHost.scriptVar(3));
		assertNull("a role saved without skills loads without them", GameHost.get(GameHost.role(2), "skillData"));
		for (int i = 0; i < bag.length; i++) {
			assertArrayEquals(bag[i], ((byte[][]) GameHost.get("GameEngine", "tonicBagData"))[i]);
		}
		// The saved equipment is two pieces in total across equBagData rows 0 and 1.
		assertEquals(2, GameHost.count("equBagData", 0) + GameHost.count("equBagData", 1));
		assertEquals(0, GameHost.mapInt("mapID"));
		assertEquals(48, GameHost.spriteInt(0, "x"));
		assertEquals(384, GameHost.spriteInt(0, "y"));
	}
}
