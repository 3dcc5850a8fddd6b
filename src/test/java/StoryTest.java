/*
 * Walks the start map and drives the elder's three choices: a CG, a camera pan and a jump. Then it
 * changes maps and back, reaches the ending, and sends script commands straight to a sprite.
 * askElder expects the player to be standing at the elder, and a test can call it again once the
 * previous event has handed control back. The last test feeds Script.readLine a stream that
 * returns at most 100 bytes per read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** Exploring the map and the story's screens, the ending. */
public class StoryTest {

	/** Walks up to the elder and talks: dialogue, then the choice box. */
	private static void askElder(int option) throws Exception {
		GameHost.idle();
		GameHost.key(-5);
		GameHost.waitState(10);
		// -5 is pressed until state 22, the choice box, before an option is picked.
		GameHost.pressUntil(-5, 22);
		GameHost.choose(option);
	}

	@Test
	public void storyScreensAndMapChangeThereAndBack() throws Exception {
		GameHost.intoStory();
		int camera = GameHost.getInt("GameMap", "setOffY");
		GameHost.walk(-1, 3);
		// Three steps with -1 from y 400 give 352, 16 px per step, and setOffY falls as the camera
		// follows.
		assertEquals(352, GameHost.spriteInt(0, "y"));
		assertTrue("the camera follows", GameHost.getInt("GameMap", "setOffY") < camera);

		askElder(0);
		GameHost.waitFor("the CG", () -> (Boolean) GameHost.get("GameMap", "isShowCG"));
		GameHost.waitFor("the CG to end", () -> !(Boolean) GameHost.get("GameMap", "isShowCG"));

		askElder(1);
		GameHost.waitFor("the camera to pan", () -> (Boolean) GameHost.get("GameMap", "isMoveScreen"));
		int top = camera;
		// Records the smallest setOffY during the pan until the game is back in state 7 with no
		// pan and no current event. The pan must reach 0 and then come back above it.
		while (!(GameHost.state() == 7 && !(Boolean) GameHost.get("GameMap", "isMoveScreen")
				&& GameHost.getInt("Script", "curEvent") == -1)) {
			top = Math.min(top, GameHost.getInt("GameMap", "setOffY"));
			Thread.sleep(2);
		}
		assertEquals("the camera reached the point", 0, top);
		assertTrue("the camera came back", GameHost.getInt("GameMap", "setOffY") > 0);

		askElder(2);
		// The jump is over only when isJump is false and isUserCtrl is true again.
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
		// Walking off the map gives state 14 and then 7 on map 1 at y 48. One step back with -1
		// returns to map 0 at (144, 608).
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
		// The ending goes through state 16 to the title menu, state 2.
		GameHost.waitState(16);
		GameHost.waitState(2);
	}

	@Test
	public void scriptCommandsAndLinesReachTheSprites() throws Exception {
		GameHost.intoStory();
		Object npc = GameHost.sprite(1);
		int speed = GameHost.spriteInt(1, "nextSpeed");
		GameHost.order("changeFrequency 1,2");
		// changeFrequency 1,2 leaves sprite 1 with frequency 3 and does not change its nextSpeed.
		assertEquals(3, GameHost.spriteInt(1, "frequency"));
		assertEquals(speed, GameHost.spriteInt(1, "nextSpeed"));

		// The npc's type has no motion row for state 7; it plays the state-0 row over and over.
		GameHost.order("setStatus 1,7");
		// Twelve frames would carry a multi-frame row past index 1, so index below 2 shows the
		// state-0 row restarting.
		GameHost.frames(12);
		assertEquals(7, GameHost.spriteInt(1, "curStates"));
		assertTrue(GameHost.spriteInt(1, "index") < 2);

		GameHost.call(npc, "GameSprite", "init", "defaultPos 1");
		// defaultPos 1 is sent first, and attrib's groups are split by ^. Group 1, which is
		// 1,64,80,0,16,1, supplies x 64.
		GameHost.call(npc, "GameSprite", "init", "attrib 1,32,48,0,16,2^1,64,80,0,16,1");
		assertEquals("the start comes from group 1", 64, GameHost.spriteInt(1, "x"));

		// An init event left over from an earlier rank does not run on a rank without one.
		Object stale = java.lang.reflect.Array.newInstance(GameHost.cls("Event"), 1);
		// A one-element Event array with a default Event stands in for a leftover init event;
		// initEvent must be null after map 1 loads.
		java.lang.reflect.Array.set(stale, 0, GameHost.cls("Event").getDeclaredConstructor().newInstance());
		GameHost.set("Script", "initEvent", stale);
		GameHost.walk(-2, 14);
		GameHost.waitState(14);
		GameHost.waitState(7);
		assertEquals(1, GameHost.mapInt("mapID"));
		assertNull(GameHost.get("Script", "initEvent"));
	}

	@Test
	public void readLineReturnsEveryLineOfAStreamThatArrivesInPieces() throws Exception {
		GameHost.title(-7);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			text.append("line ").append(i).append('\n');
		}
		// Capping each read at 100 bytes makes lines span reads, so readLine must join pieces
		// across them.
		InputStream in = new ByteArrayInputStream(text.toString().getBytes("UTF-8")) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 100));
			}
		};
		// Clears Script's shared buff so no text from an earlier read is returned first.
		GameHost.set("Script", "buff", null);
		for (int i = 0; i < 400; i++) {
			assertEquals("line " + i, GameHost.call(null, "Script", "readLine", in));
		}
		// After all 400 lines, readLine returns null at the end of the stream.
		assertNull(GameHost.call(null, "Script", "readLine", in));
	}
}
