/*
 * Plays three mini-games through GameHost: a balance race, a throwing duel and a patrol stage.
 * Each test walks the player from the story start to an npc, takes its way to the game's map, and
 * then either steers with raw key presses or throws, checking engine fields read by reflection.
 * goWith, takeTheWay and toTheStart must run in that order, because each waits for the state the
 * previous one leaves behind. The duel helpers predict a hit by calling the engine's own initTime,
 * initSpeedX, initSpeedY and Tools.hit, so throwTo only agrees with the game while hits replays
 * the same flight.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The balance race, the throwing duel, the patrol stage. */
public class MiniGameTest {

	/**
	 * Returns GameEngine's static field me; engineInt and the duel helpers read their instance
	 * fields from this object.
	 */
	static Object engine() throws Exception {
		return GameHost.get("GameEngine", "me");
	}

	/**
	 * Goes through Number, so a byte, short or int field can be read the same way.
	 */
	static int engineInt(String name) throws Exception {
		return ((Number) GameHost.get(engine(), name)).intValue();
	}

	/** From the start, talks to the npc standing below (x, 512) on map 0 and takes its way. */
	static void goWith(int steps) throws Exception {
		GameHost.intoStory();
		GameHost.walk(-2, 7);
		// The sign of steps picks the key and its size the count: goWith(-3) presses -3 three
		// times, and goWith(6) presses -4 six times.
		GameHost.walk(steps < 0 ? -3 : -4, Math.abs(steps));
		takeTheWay();
	}

	/** Talks to the npc standing below the player and takes its way to another map. */
	static void takeTheWay() throws Exception {
		GameHost.face(-2);
		GameHost.key(-5);
		GameHost.choose(0);
		// Waiting for state 14 before state 7 matters, because the player is already in state 7
		// and a lone wait for 7 would pass on the map being left.
		GameHost.waitState(14);
		GameHost.waitState(7);
	}

	/** Answers the groom's talk on the race map until the race begins. */
	static void toTheStart() throws Exception {
		GameHost.waitState(10);
		GameHost.pressUntil(-5, 7);
		// The race is only under way once pao reaches 3, so wind and marker checks made before
		// then would read a race that has not started.
		GameHost.waitFor("the race", () -> GameHost.getInt("GameEngine", "pao") == 3);
	}

	@Test
	public void theRaceIsWonByHoldingTheMarkerAgainstTheWind() throws Exception {
		goWith(-3);
		assertEquals(10, GameHost.mapInt("mapID"));
		toTheStart();
		// windEx stays 0 until the wind starts, and its sign tells which way the marker drifts.
		GameHost.waitFor("the wind", () -> engineInt("windEx") != 0);
		int wind = engineInt("windEx"), x = engineInt("runx");
		GameHost.frames(1);
		assertTrue("the wind moves the marker", engineInt("runx") != x);
		// A positive wind is countered with -3, because -3 lowers runx. The next assertion checks
		// this: with wind 2, runx must fall after two frames of -3.
		int against = wind > 0 ? -3 : -4;
		GameHost.display().keyPressed(against);
		GameHost.frames(2);
		x = engineInt("runx");
		GameHost.frames(2);
		assertTrue("the key pushes it back", wind > 0 ? engineInt("runx") < x : engineInt("runx") > x);
		int held = against;
		// Holds whichever key pulls runx toward zero, and releases the old key before pressing the
		// new one so both are never held. It polls every 5 ms until isRunOver.
		while (!(Boolean) GameHost.get("GameEngine", "isRunOver")) {
			int want = engineInt("runx") > 0 ? -3 : -4;
			if (want != held) {
				GameHost.display().keyReleased(held);
				GameHost.display().keyPressed(want);
				held = want;
			}
			Thread.sleep(5);
		}
		GameHost.display().keyReleased(held);
		assertEquals(0, GameHost.getInt("GameEngine", "runWin"));
		// A won race puts the player at (240, 160) before the map returns to 0.
		assertEquals(240, GameHost.spriteInt(0, "x"));
		assertEquals(160, GameHost.spriteInt(0, "y"));
		GameHost.untilIdle();
		assertEquals(0, GameHost.mapInt("mapID"));
	}

	@Test
	public void aRaceAfterOneEndingAtTheEdgeStartsWithTheMarkerAtZero() throws Exception {
		goWith(-3);
		toTheStart();
		// Holding -4 for the whole race lets the marker run to the edge, where runx ends at 51.
		GameHost.display().keyPressed(-4);
		GameHost.waitFor("the race's end", () -> (Boolean) GameHost.get("GameEngine", "isRunOver"));
		GameHost.display().keyReleased(-4);
		assertEquals(51, engineInt("runx"));
		GameHost.untilIdle();
		takeTheWay();
		GameHost.waitState(10);
		assertEquals(10, GameHost.mapInt("mapID"));
		// The next race must start with runx reset to 0, not left at the 51 of the race before.
		assertEquals(0, engineInt("runx"));
	}

	/** Waits for the player's turn with the opponent standing still, and throws to hit or to miss. */
	static void throwTo(boolean hit) throws Exception {
		// The opponent has to stand still on a full tile, because hits reads its current x and y
		// to predict the throw.
		GameHost.waitFor("the player's turn", () -> engineInt("tgSt") == 1 && (Boolean) GameHost.get(engine(), "isRoleTurn")
				&& (Boolean) GameHost.get(GameHost.sprite(1), "isFullTile") && GameHost.spriteInt(1, "curStates") == -1);
		GameHost.idle();
		int power = hit ? hitting() : 0;
		// The prediction is checked before throwing, so a test that asks for a miss never throws a
		// power that would hit.
		assertTrue(hit == hits(power));
		GameHost.key(-5);
		// The first -5 starts the gauge. The test waits until power equals the chosen value, then
		// presses and releases -5 to stop it there.
		GameHost.waitFor("the gauge", () -> engineInt("power") == power);
		GameHost.display().keyPressed(-5);
		GameHost.display().keyReleased(-5);
		GameHost.waitFor("the throw", () -> engineInt("tgSt") == 3);
		GameHost.waitFor("the turn to pass", () -> !(Boolean) GameHost.get(engine(), "isRoleTurn") || engineInt("tgSt") == 4);
	}

	/** Whether a throw with power p hits, flown with the game's own speed rules and hit test. */
	static boolean hits(int p) throws Exception {
		Object e = engine();
		// The ball starts 8 px right of the player at height 160 and aims ahead by power. For
		// example, player x 32 and p 10 give x 40 and aim 40 + 60 + 5 + 176 = 281.
		int x = GameHost.spriteInt(0, "x") + 8, y = 160, aim = x + p * 6 + p / 2 + 176;
		int t = (Integer) GameHost.call(e, "GameEngine", "initTime", x, aim);
		int vx = (Integer) GameHost.call(e, "GameEngine", "initSpeedX", x, aim, t);
		int vy = (Integer) GameHost.call(e, "GameEngine", "initSpeedY", y, 200, t);
		// Each of the t + 1 frames moves x by vx, adds vy to y and then increases vy by one. y is
		// capped at 200, and the 12-pixel ball box is tested against the opponent's 16 by 42 box.
		for (int f = 0; f <= t; f++) {
			x += vx;
			y = Math.min(200, y + vy++);
			if ((Boolean) GameHost.call(null, "Tools", "hit", x - 6, y + 6, 12, 12, GameHost.spriteInt(1, "x"),
					GameHost.spriteInt(1, "y"), 16, 42)) {
				return true;
			}
		}
		return false;
	}

	/** A power whose neighbours hit too. */
	static int hitting() throws Exception {
		// Asks for three neighbouring powers that all hit, so a gauge that stops one step off
		// still hits. Only powers 1 to 29 are tried.
		for (int p = 1; p < 30; p++) {
			if (hits(p - 1) && hits(p) && hits(p + 1)) {
				return p;
			}
		}
		throw new AssertionError("no power hits");
	}

	static int hp(int who) throws Exception {
		// Column 0 of a role's tgRoleVaule row; being a byte, it reads as a signed value.
		return ((byte[][]) GameHost.get("GameEngine", "tgRoleVaule"))[who][0];
	}

	@Test
	public void theDuelIsWonByHitsAndLeadsToMap47() throws Exception {
		goWith(3);
		assertEquals(73, GameHost.mapInt("mapID"));
		GameHost.waitFor("the duel", () -> engineInt("tgSt") == 1);
		// Throws until the duel map is left or the opponent's hp reaches 0. Starting from 100,
		// five hits of 20 end it.
		while (GameHost.mapInt("mapID") == 73 && GameHost.state() == 7) {
			int before = hp(1);
			throwTo(true);
			assertEquals("a hit costs 20", before - 20, hp(1));
			if (hp(1) <= 0) {
				break;
			}
		}
		GameHost.waitState(14);
		GameHost.waitState(7);
		assertEquals(47, GameHost.mapInt("mapID"));
		assertEquals(1, GameHost.getInt("GameEngine", "win"));
		GameHost.untilIdle();
	}

	@Test
	public void losingTheDuelEndsTheGame() throws Exception {
		goWith(3);
		// throwGameAI is a byte field, so it is set with a byte. It is set before the first throw
		// so that every opponent turn uses setting 2.
		GameHost.set("GameEngine", "throwGameAI", (byte) 2);
		throwTo(false);
		assertEquals("a miss costs nothing", 100, hp(1));
		// The player keeps missing until the state leaves 7; the game then ends in state 8 with
		// the player's hp at 0.
		while (GameHost.state() == 7) {
			throwTo(false);
			GameHost.waitFor("a turn or the end", () -> GameHost.state() != 7 || (Boolean) GameHost.get(engine(), "isRoleTurn"));
		}
		GameHost.waitState(8);
		assertEquals(0, hp(0));
	}

	@Test
	public void theGuardCatchesOnlyWhoIsInItsView() throws Exception {
		goWith(6);
		assertEquals(5, GameHost.getInt("GameEngine", "gameRank"));
		GameHost.walk(-1, 9);
		GameHost.walk(-4, 4);
		// Nine steps with -1 and four with -4 place the player at x 96, outside the guard's view
		// while it stands at y 176 facing dir 0.
		assertEquals(96, GameHost.spriteInt(0, "x"));
		GameHost.waitFor("the guard to look", () -> GameHost.spriteInt(3, "y") == 176 && GameHost.spriteInt(3, "dir") == 0
				&& GameHost.spriteInt(3, "curStates") == -1);
		GameHost.frames(5);
		// After five frames under the guard's look, cai is still 0, meaning the player has not
		// been caught.
		assertEquals(0, GameHost.getInt("GameEngine", "cai"));
		GameHost.waitFor("the guard to leave", () -> GameHost.spriteInt(3, "y") != 176);
		GameHost.walk(-4, 2);
		GameHost.waitState(42);
		// Two more steps with -4 after the guard moves lead to state 42 and cai 1. The player is
		// then sent back to (32, 288).
		assertEquals(1, GameHost.getInt("GameEngine", "cai"));
		assertEquals(-1, GameHost.spriteInt(0, "curStates"));
		GameHost.untilIdle();
		assertEquals(32, GameHost.spriteInt(0, "x"));
		assertEquals(288, GameHost.spriteInt(0, "y"));
	}
}
