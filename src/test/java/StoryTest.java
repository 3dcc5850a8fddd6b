import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J12 exploring the map and the story's screens, J45 the ending. */
public class StoryTest {

	/** Walks up to the elder and talks: dialogue, then the choice box. */
	private static void askElder(int option) throws Exception {
		GameHost.idle();
		GameHost.key(-5);
		GameHost.waitState(10);
		GameHost.pressUntil(-5, 22);
		GameHost.choose(option);
	}

	@Test
	public void storyScreensAndMapChangeThereAndBack() throws Exception {
		GameHost.intoStory();
		int camera = GameHost.getInt("GameMap", "setOffY");
		GameHost.walk(-1, 3);
		assertEquals(352, GameHost.spriteInt(0, "y"));
		assertTrue("the camera follows", GameHost.getInt("GameMap", "setOffY") < camera);

		askElder(0);
		GameHost.waitFor("the CG", () -> (Boolean) GameHost.get("GameMap", "isShowCG"));
		GameHost.waitFor("the CG to end", () -> !(Boolean) GameHost.get("GameMap", "isShowCG"));

		askElder(1);
		GameHost.waitFor("the camera to pan", () -> (Boolean) GameHost.get("GameMap", "isMoveScreen"));
		int top = camera;
		while (!(GameHost.state() == 7 && !(Boolean) GameHost.get("GameMap", "isMoveScreen")
				&& GameHost.getInt("Script", "curEvent") == -1)) {
			top = Math.min(top, GameHost.getInt("GameMap", "setOffY"));
			Thread.sleep(2);
		}
		assertEquals("the camera reached the point", 0, top);
		assertTrue("the camera came back", GameHost.getInt("GameMap", "setOffY") > 0);

		askElder(2);
		GameHost.waitFor("the jump", () -> (Boolean) GameHost.get("MyGameCanvas", "isJump"));
		GameHost.waitFor("the jump to end", () -> !(Boolean) GameHost.get("MyGameCanvas", "isJump")
				&& (Boolean) GameHost.get("Script", "isUserCtrl"));

		GameHost.idle();
		GameHost.walk(-2, 9);
		GameHost.walk(-3, 4);
		GameHost.waitState(42);
		GameHost.pressUntil(-5, 7);

		GameHost.walk(-4, 4);
		GameHost.walk(-2, 8);
		GameHost.waitState(14);
		GameHost.waitState(7);
		assertEquals(1, GameHost.mapInt("mapID"));
		assertEquals(48, GameHost.spriteInt(0, "y"));
		GameHost.walk(-1, 1);
		GameHost.waitState(14);
		GameHost.waitState(7);
		assertEquals(0, GameHost.mapInt("mapID"));
		assertEquals(144, GameHost.spriteInt(0, "x"));
		assertEquals(608, GameHost.spriteInt(0, "y"));
	}

	@Test
	public void theEndingReturnsToTheTitleMenu() throws Exception {
		GameHost.intoStory();
		GameHost.walk(-4, 5);
		GameHost.key(-5);
		GameHost.choose(0);
		GameHost.waitState(16);
		GameHost.waitState(2);
	}
}
