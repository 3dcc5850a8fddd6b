/*
 * Tests the field on the first map and map 1: gathering a herb once, toggling flight with key 48,
 * the quest log opened with key 42, and walls that stop the player. Each test starts from
 * intoStory and checks sprite 0, the bags or script variables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Gathering a herb, flying, the quest log, and the map's collision. */
public class FieldTest {

	static int materials(int id) throws Exception {
		// Units of material id in the material bag.
		return GameHost.count("matBagData", id);
	}

	@Test
	public void aHerbIsGatheredOnceIntoTheBag() throws Exception {
		GameHost.intoStory();
		GameHost.walk(-4, 2);
		GameHost.walk(-1, 4);
		// A short press turns the player towards the herb: direction 1, at x 176.
		GameHost.hold(-4, 100);
		assertEquals(1, GameHost.spriteInt(0, "dir"));
		assertEquals(176, GameHost.spriteInt(0, "x"));
		assertEquals(0, materials(9));
		GameHost.key(-5);
		// Gathering passes states 45 and 42; OK then returns to map play (7).
		GameHost.waitState(45);
		GameHost.waitState(42);
		GameHost.pressUntil(-5, 7);
		assertEquals(1, materials(9));
		GameHost.idle();
		// A second OK at the same spot gives nothing: after 30 frames the state is still 7 and the
		// count still 1.
		GameHost.key(-5);
		GameHost.frames(30);
		assertEquals(7, GameHost.state());
		assertEquals(1, materials(9));
	}

	@Test
	public void keyZeroTurnsFlyingOnAndOff() throws Exception {
		GameHost.intoStory();
		// Script variable 33 is already 1 here, and flight is switched on.
		assertEquals(1, GameHost.scriptVar(33));
		GameHost.key(48);
		assertTrue((Boolean) GameHost.get("GameEngine", "isYuJian"));
		// The player's sprite type is 27 while flying and 0 after, and the data for type 27 must
		// be loaded.
		assertEquals(27, GameHost.spriteInt(0, "type"));
		assertNotNull("the flying figure's frames", ((Object[]) GameHost.get("GameData", "spriteFrameData"))[27]);
		assertNotNull("and its motions", ((Object[]) GameHost.get("GameData", "spriteMotionData"))[27]);
		GameHost.key(48);
		assertFalse((Boolean) GameHost.get("GameEngine", "isYuJian"));
		assertEquals(0, GameHost.spriteInt(0, "type"));
	}

	@Test
	public void questLogShowsTheMainQuestAndTheSideQuests() throws Exception {
		GameHost.intoStory();
		assertEquals(1, GameHost.getInt("MyGameCanvas", "curTask"));
		GameHost.key(42);
		GameHost.waitState(65);
		// -4 turns the log to page 1, and checkEvent(0) gives 1.
		GameHost.key(-4);
		assertEquals(1, GameHost.getInt("MyGameCanvas", "pageIndex"));
		assertEquals(1, GameHost.call(GameHost.get("MyGameCanvas", "me"), "MyGameCanvas", "checkEvent", 0));
		GameHost.key(-7);
		GameHost.waitState(7);
	}

	@Test
	public void wallsStopThePlayer() throws Exception {
		GameHost.intoStory();
		GameHost.walk(-2, 14);
		GameHost.waitState(14);
		GameHost.walk(-3, 8);
		// The walk starts at x 144 on map 1, and 8 tiles left give 144 - 8 * 16 = 16; holding the
		// key longer keeps x 16 and y 48.
		assertEquals(16, GameHost.spriteInt(0, "x"));
		GameHost.hold(-3, 600);
		assertEquals(16, GameHost.spriteInt(0, "x"));
		assertEquals(48, GameHost.spriteInt(0, "y"));
	}
}
