import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Battles: J28 to J37. */
public class BattleTest {
	static final int B_FRACTION = 2, B_SELECTAIM = 4, B_RUNACTION = 5, B_ITEM = 7, B_SKILL = 10, B_OVER = 11,
			B_SHOP = 12, B_BUYSURE = 13;

	static Object battle() throws Exception {
		return GameHost.get("GameEngine", "battle");
	}

	static int curSt() throws Exception {
		return ((Number) GameHost.get(battle(), "curSt")).intValue();
	}

	static Object fighter(String side, int i) throws Exception {
		return java.lang.reflect.Array.get(GameHost.get(battle(), side), i);
	}

	static int fighterInt(String side, int i, String name) throws Exception {
		return ((Number) GameHost.get(fighter(side, i), name)).intValue();
	}

	/** A new game (with the master's kit when gift) that walks out to map 1, arriving at (144,48). */
	static void outside(boolean gift) throws Exception {
		GameHost.intoStory();
		if (gift) {
			GameHost.gift();
			GameHost.walk(-4, 3);
			GameHost.walk(-2, 13);
		} else {
			GameHost.walk(-2, 14);
		}
		GameHost.waitState(14);
		GameHost.idle();
	}

	/** Walks to the npc standing below (x, 80) on map 1 and talks into its battle. */
	static void fight(int steps) throws Exception {
		GameHost.walk(-2, 2);
		if (steps != 0) {
			GameHost.walk(steps < 0 ? -3 : -4, Math.abs(steps));
		}
		GameHost.face(-2);
		GameHost.key(-5);
		GameHost.waitState(10);
		GameHost.pressUntil(-5, 20);
	}

	/** Waits for the party's command menu. */
	static void menu() throws Exception {
		GameHost.waitFor("the command menu", () -> {
			if (GameHost.state() == 21) {
				GameHost.key(-5);
			}
			return GameHost.state() == 19 && curSt() == B_FRACTION && !(Boolean) GameHost.get("MyGameCanvas", "isInfo");
		});
		GameHost.frames(2);
	}

	/** Fights on automatically and answers the results until the game leaves the battle. */
	static void autoToEnd() throws Exception {
		menu();
		GameHost.key(48);
		long end = System.currentTimeMillis() + 60000;
		while (GameHost.state() == 19 || GameHost.state() == 21 || GameHost.state() == 20 || GameHost.state() == 40) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the battle does not end");
			}
			if (GameHost.state() == 21 || GameHost.state() == 19 && curSt() == B_OVER) {
				GameHost.key(-5);
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void touchingAWanderingMonsterStartsABattleWithTheMapsEnemies() throws Exception {
		outside(false);
		GameHost.walk(-2, 10);
		GameHost.display().keyPressed(-3);
		GameHost.waitState(20);
		GameHost.display().keyReleased(-3);
		GameHost.waitState(19);
		for (byte id : (byte[]) GameHost.get("GameEngine", "enemyTeam")) {
			assertTrue(id >= 0 && id <= 2);
		}
		assertTrue((Boolean) GameHost.get("Battle", "canEscape"));
		assertFalse((Boolean) GameHost.get("Battle", "canLose"));
	}

	@Test
	public void aScriptedBattleRunsItsBattleEventAndMayBeLost() throws Exception {
		outside(false);
		fight(-4);
		GameHost.waitState(21);
		assertEquals("山贼", GameHost.get("MyGameCanvas", "speaker"));
		GameHost.pressUntil(-5, 19);
		assertEquals(1, GameHost.scriptVar(150));
		assertTrue((Boolean) GameHost.get("Battle", "canLose"));
		autoToEnd();
		assertEquals(0, GameHost.getInt("Battle", "battleResult"));
		GameHost.waitState(10);
		assertEquals("山贼", GameHost.get("MyGameCanvas", "speaker"));
		GameHost.untilIdle();
		assertTrue(GameHost.roleInt(0, "hp") > 0);
	}

	@Test
	public void attackingWithASkillChoosesATargetAndCostsMp() throws Exception {
		outside(true);
		fight(-4);
		menu();
		assertEquals(1, ((Number) GameHost.get(battle(), "actionIndex")).intValue());
		int mp = GameHost.roleInt(1, "mp");
		GameHost.key(-5);
		GameHost.waitFor("the skills", () -> curSt() == B_SKILL);
		GameHost.key(-2);
		GameHost.key(-2);
		GameHost.key(-5);
		GameHost.waitFor("the target choice", () -> curSt() == B_SELECTAIM);
		int target = GameHost.getInt("Battle", "index");
		int hp = fighterInt("fl", target, "hp");
		GameHost.key(-5);
		assertEquals(mp - 5, GameHost.roleInt(1, "mp"));
		if ((Boolean) GameHost.get(fighter("fl", target), "isHited")) {
			GameHost.waitFor("the blow", () -> fighterInt("fl", target, "hp") < hp);
		}
	}
}
