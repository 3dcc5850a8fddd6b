/*
 * Tests the title menu's item 6: -6 at state -50 returns to the title (state 2), while -7 twice
 * through states -50 and -51 destroys the game, clearing GameMIDlet.instance.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit from the title menu through both confirm screens. */
public class ExitTest {
	@Test
	public void exitAsksTwiceThenDestroysTheMidlet() throws Exception {
		GameHost.title(-5);
		GameHost.titleItem(6);
		GameHost.waitState(-50);
		GameHost.key(-6);
		GameHost.waitState(2);
		GameHost.titleItem(6);
		GameHost.waitState(-50);
		GameHost.key(-7);
		GameHost.waitState(-51);
		GameHost.key(-7);
		assertNull(GameHost.get("GameMIDlet", "instance"));
		assertNotSame(GameHost.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
