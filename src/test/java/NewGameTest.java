/*
 * Drives the title menu into a new game, a pause caused by hiding the canvas, and the system menu
 * back to the title. It uses key codes and the state numbers that GameHost waits for.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** New game, pause and resume, back to the title menu. */
public class NewGameTest {

	@Test
	public void newGameGoesThroughIntroLoadingAndOpeningToMapPlay() throws Exception {
		GameHost.title(-7);
		GameHost.titleItem(0);
		// A new game passes through states 0, 1 and 7 in turn. A -7 press is needed between 0 and
		// 1, and state 51 follows once the player is on map 0 at (144, 400).
		GameHost.waitState(0);
		GameHost.key(-7);
		GameHost.waitState(1);
		GameHost.waitState(7);
		assertEquals(0, GameHost.mapInt("mapID"));
		assertEquals("杏林村", GameHost.get(GameHost.map(), "mapName"));
		assertEquals(144, GameHost.spriteInt(0, "x"));
		assertEquals(400, GameHost.spriteInt(0, "y"));
		GameHost.waitState(51);
	}

	@Test
	public void hidingTheCanvasPausesTheGameAndRightSoftKeyResumes() throws Exception {
		GameHost.intoStory();
		Displayable canvas = GameHost.display().getCurrent();
		// Showing a Form hides the canvas. The 300 ms sleeps give the game time to notice the hide
		// and, after the canvas returns, to enter state 9.
		GameHost.display().setCurrent(new Form("call"));
		Thread.sleep(300);
		GameHost.display().setCurrent(canvas);
		GameHost.waitState(9);
		Thread.sleep(300);
		GameHost.key(-5);
		// While paused, -5 leaves the state at 9; only -7 brings the game back to 7.
		assertEquals(9, GameHost.state());
		GameHost.key(-7);
		assertEquals(7, GameHost.state());
	}

	@Test
	public void systemMenuReturnsToTheTitleMenu() throws Exception {
		GameHost.intoStory();
		GameHost.key(-6);
		GameHost.waitState(32);
		// Presses -4 until mainMenuIndex is 5, then selects that entry with -5.
		GameHost.pressUntilIndex("mainMenuIndex", 5, -4);
		GameHost.key(-5);
		GameHost.waitState(3);
		GameHost.pressUntilIndex("index", 5, -2);
		GameHost.key(-5);
		GameHost.waitState(120);
		GameHost.key(-5);
		GameHost.waitState(18);
		GameHost.waitState(2);
	}
}
