/*
 * Starts the game into the title menu (state 2) and goes through the menu's items: the more-games
 * link, sound options, help and about. A Message listener collects the emulator's messages so the
 * link request can be seen. The sound options test walks the volume up and down in steps of 20,
 * and the help and about screens are paged through to their last page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Start-up and the title menu: more games, sound options, help, about. */
public class TitleMenuTest {

	@Test
	public void soundOffReachesTheTitleMenuSilent() throws Exception {
		GameHost.title(-7);
		assertEquals(2, GameHost.state());
		// Starting with title(-7) leaves the volume at 0.
		assertEquals(0, GameHost.getInt("SoundPlayerUtil", "volume"));
	}

	@Test
	public void moreGamesAsksThePhoneToOpenTheLink() throws Exception {
		final List<String> said = new ArrayList<String>();
		// Collects the text of every message the emulator shows, so the test can see that the
		// more-games item asked to open its link.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				said.add(text);
			}
		});
		GameHost.title(-7);
		GameHost.titleItem(2);
		GameHost.waitFor("the link", new GameHost.Check() {
			public boolean ok() {
				return said.toString().contains("http://games.example/gamecms/go/jpgd");
			}
		});
		// Opening the link leaves the menu in state 2.
		assertEquals(2, GameHost.state());
	}

	@Test
	public void soundOptionsStepTheVolumeByTwenty() throws Exception {
		GameHost.title(-7);
		GameHost.titleItem(3);
		GameHost.waitState(4);
		// The volume goes 0 to 20 to 40 with -4 and back to 20 with -3. Two more -3 presses reach
		// 0 and do not go below it.
		GameHost.key(-4);
		GameHost.key(-4);
		GameHost.key(-3);
		assertEquals(20, GameHost.getInt("SoundPlayerUtil", "volume"));
		GameHost.key(-3);
		GameHost.key(-3);
		assertEquals(0, GameHost.getInt("SoundPlayerUtil", "volume"));
		GameHost.key(-7);
		GameHost.waitState(2);
	}

	@Test
	public void helpAndAboutArePaged() throws Exception {
		GameHost.title(-7);
		// Items 4 and 5 open states 5 and 6. After 300 ms the page count is checked to be at least
		// one.
		for (int item = 4; item <= 5; item++) {
			GameHost.titleItem(item);
			GameHost.waitState(item + 1);
			Thread.sleep(300);
			assertTrue(GameHost.getInt("MyGameCanvas", "pages") > 0);
			int last = GameHost.getInt("MyGameCanvas", "pages") - 1;
			// Presses -4 one more time than there are pages, so index must stop at the last page
			// and not go past it.
			for (int i = 0; i <= last + 1; i++) {
				GameHost.key(-4);
			}
			assertEquals(last, GameHost.getInt("MyGameCanvas", "index"));
			GameHost.key(-7);
			GameHost.waitState(2);
		}
	}
}
