/*
 * Drives the game's battles from JUnit through GameHost: each test starts a new game, walks out to
 * map 1, brings on a fight, then presses keys and reads the Battle and GameEngine fields by
 * reflection. The helpers build on one another: outside and fight bring the player to an npc,
 * challenge talks until state 20, menu waits for the command phase, and autoToEnd switches on auto
 * battle and answers prompts until the state leaves 19, 20, 21 and 40. Some tests rewrite game
 * objects (hp, a skill's range, buffs) before acting, so that one outcome is forced.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Battles: encounters, scripted and boss battles, commands, results, the prize wheel, revival. */
public class BattleTest {
	/**
	 * Reads GameEngine's static battle field on each call, so the helpers below always see the
	 * fight that runs now.
	 */
	static Object battle() throws Exception {
		return GameHost.get("GameEngine", "battle");
	}

	static int curSt() throws Exception {
		// The battle's phase, compared with the Battle constants such as B_FRACTION, B_SKILL and
		// B_OVER.
		return ((Number) GameHost.get(battle(), "curSt")).intValue();
	}

	static Object fighter(String side, int i) throws Exception {
		// side names an array field of the battle; these tests use "fl" for the enemies and "fr"
		// for the party, and Array.get reads either, whatever its element type.
		return java.lang.reflect.Array.get(GameHost.get(battle(), side), i);
	}

	static int fighterInt(String side, int i, String name) throws Exception {
		return ((Number) GameHost.get(fighter(side, i), name)).intValue();
	}

	/** A new game (with the master's kit when gift) that walks out to map 1, arriving at (144,48). */
	static void outside(boolean gift) throws Exception {
		GameHost.intoStory();
		// After gift the player stands elsewhere, so the way to the map exit takes two walks
		// instead of one.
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
		// Two tiles down first, then |steps| tiles sideways, with the sign picking key -3 or -4;
		// fight(-4) and fight(4) reach different npcs.
		GameHost.walk(-2, 2);
		if (steps != 0) {
			GameHost.walk(steps < 0 ? -3 : -4, Math.abs(steps));
		}
		challenge();
	}

	/** Talks to the npc standing below the player until its battle begins. */
	static void challenge() throws Exception {
		GameHost.face(-2);
		GameHost.key(-5);
		GameHost.waitState(10);
		// Talk starts in state 10, and OK is pressed until the battle state 20 comes.
		GameHost.pressUntil(-5, 20);
	}

	/** Waits for the party's command menu. */
	static void menu() throws Exception {
		GameHost.waitFor("the command menu", () -> {
			// Talk inside the battle (state 21) is answered with OK while waiting.
			if (GameHost.state() == 21) {
				GameHost.key(-5);
			}
			// The menu only counts as ready in state 19 at phase B_FRACTION with no message box
			// showing.
			return GameHost.state() == 19 && curSt() == Battle.B_FRACTION && !(Boolean) GameHost.get("MyGameCanvas", "isInfo");
		});
		GameHost.frames(2);
	}

	/** Fights on automatically and answers the results until the game leaves the battle. */
	static void autoToEnd() throws Exception {
		// Key 48 toggles auto battle (see keyZeroTurnsAutoBattleOnAndOff), so it is only pressed
		// when auto battle is off; a second press would switch it off again.
		if (!(Boolean) GameHost.get("Battle", "autoRun")) {
			menu();
			GameHost.key(48);
		}
		long end = System.currentTimeMillis() + 60000;
		while (GameHost.state() == 19 || GameHost.state() == 21 || GameHost.state() == 20 || GameHost.state() == 40) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the battle does not end");
			}
			// && binds tighter than ||: OK goes in for talk (21) and for the results at B_OVER,
			// and the other phases are left to auto battle.
			if (GameHost.state() == 21 || GameHost.state() == 19 && curSt() == Battle.B_OVER) {
				GameHost.key(-5);
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void touchingAWanderingMonsterStartsABattleWithTheMapsEnemies() throws Exception {
		outside(false);
		GameHost.walk(-2, 10);
		// Held by hand rather than with walk, because the touch starts the battle (state 20)
		// before a full walk would end; the key is let go only then.
		GameHost.display().keyPressed(-3);
		GameHost.waitState(20);
		GameHost.display().keyReleased(-3);
		GameHost.waitState(19);
		// Every enemy id of map 1's wandering monsters must lie in 0..2.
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
		// The battle event sets script variable 150 to 1 before the fight proper begins.
		assertEquals(1, GameHost.scriptVar(150));
		assertTrue((Boolean) GameHost.get("Battle", "canLose"));
		// A lone hero wins a third of these fights; at 1 HP the first blow decides it.
		GameHost.field(GameHost.role(0), "hp").setInt(GameHost.role(0), 1);
		autoToEnd();
		// 0 is the result for a lost fight, against 1 for a win in
		// aWonBattlePaysExpMoneyAndLevelsUp.
		assertEquals(0, GameHost.getInt("Battle", "battleResult"));
		GameHost.waitState(10);
		assertEquals("山贼", GameHost.get("MyGameCanvas", "speaker"));
		GameHost.untilIdle();
		// The battle could be lost (canLose), so the hero comes out alive and the story goes on.
		assertTrue(GameHost.roleInt(0, "hp") > 0);
	}

	@Test
	public void attackingWithASkillChoosesATargetAndCostsMp() throws Exception {
		outside(true);
		fight(-4);
		menu();
		// The first actor in the menu is party fighter 1, whose MP is then watched.
		assertEquals(1, ((Number) GameHost.get(battle(), "actionIndex")).intValue());
		int mp = GameHost.roleInt(1, "mp");
		GameHost.key(-5);
		GameHost.waitFor("the skills", () -> curSt() == Battle.B_SKILL);
		// Two steps down the skill list before choosing; that skill costs 5 MP.
		GameHost.key(-2);
		GameHost.key(-2);
		GameHost.key(-5);
		GameHost.waitFor("the target choice", () -> curSt() == Battle.B_SELECTAIM);
		int target = GameHost.getInt("Battle", "index");
		int hp = fighterInt("fl", target, "hp");
		GameHost.key(-5);
		// The MP is already taken when the target is confirmed, before the blow plays.
		assertEquals(mp - 5, GameHost.roleInt(1, "mp"));
		// HP only drops on a hit, so the wait runs only when isHited is set.
		if ((Boolean) GameHost.get(fighter("fl", target), "isHited")) {
			GameHost.waitFor("the blow", () -> fighterInt("fl", target, "hp") < hp);
		}
	}

	@Test
	public void itemsHealInBattleAndTheShopSellsAtItsPrice() throws Exception {
		outside(true);
		fight(-4);
		menu();
		int money = GameHost.getInt("GameEngine", "money");
		// Key -1 and OK open the shop from the command menu.
		GameHost.key(-1);
		GameHost.key(-5);
		GameHost.waitFor("the shop", () -> curSt() == Battle.B_SHOP);
		GameHost.key(-5);
		GameHost.waitFor("the amount", () -> curSt() == Battle.B_BUYSURE);
		GameHost.key(-5);
		GameHost.info();
		// One unit bought at 30 raises the stock of tonic 0 from 5 to 6.
		assertEquals(money - 30, GameHost.getInt("GameEngine", "money"));
		assertEquals(6, GameHost.count("tonicBagData", 0));
		GameHost.key(-7);
		menu();

		// HP 100 makes the potion's heal show as exactly 150, and the stock falls back to 5.
		GameHost.field(GameHost.role(1), "hp").setInt(GameHost.role(1), 100);
		GameHost.key(-3);
		GameHost.key(-3);
		GameHost.key(-5);
		GameHost.waitFor("the items", () -> curSt() == Battle.B_ITEM);
		GameHost.key(-5);
		GameHost.waitFor("the member choice", () -> curSt() == Battle.B_SELECTAIM);
		GameHost.key(-5);
		GameHost.waitFor("the potion to work", () -> GameHost.roleInt(1, "hp") == 150);
		assertEquals(5, GameHost.count("tonicBagData", 0));
	}

	@Test
	public void escapeWorksInAnOpenBattleAndIsRefusedInABossBattle() throws Exception {
		outside(true);
		fight(-4);
		long end = System.currentTimeMillis() + 60000;
		while (GameHost.state() == 19 || GameHost.state() == 20 || GameHost.state() == 40 || GameHost.state() == 21) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no escape");
			}
			if (GameHost.state() == 19 && curSt() == Battle.B_FRACTION && !(Boolean) GameHost.get("MyGameCanvas", "isInfo")) {
				// At each command menu the cursor moves with -4 (at most three presses) to index 3
				// before OK; talk gets OK, until the state leaves the battle.
				for (int i = 0; i < 3 && GameHost.getInt("Battle", "index") != 3; i++) {
					GameHost.key(-4);
				}
				GameHost.key(-5);
			} else if (GameHost.state() == 21) {
				GameHost.key(-5);
			}
			Thread.sleep(20);
		}
		GameHost.untilIdle();
		// An escape leaves the party on map 1, where the boss is still found 8 tiles on.
		assertEquals(1, GameHost.mapInt("mapID"));

		GameHost.walk(-4, 8);
		challenge();
		menu();
		// Two -4 presses reach the same command from the menu's starting cursor; in the boss fight
		// it is refused and the phase stays B_FRACTION.
		GameHost.key(-4);
		GameHost.key(-4);
		GameHost.key(-5);
		assertEquals("不能逃跑！", GameHost.info());
		assertEquals(Battle.B_FRACTION, curSt());
	}

	@Test
	public void keyZeroTurnsAutoBattleOnAndOff() throws Exception {
		outside(true);
		fight(-4);
		menu();
		GameHost.key(48);
		assertTrue((Boolean) GameHost.get("Battle", "autoRun"));
		// Waiting for another phase puts the second press of key 48 in mid-fight, not only at the
		// menu.
		GameHost.waitFor("another phase", () -> curSt() != Battle.B_FRACTION);
		GameHost.key(48);
		assertFalse((Boolean) GameHost.get("Battle", "autoRun"));
	}

	@Test
	public void aWonBattlePaysExpMoneyAndLevelsUp() throws Exception {
		outside(true);
		fight(-4);
		int money = GameHost.getInt("GameEngine", "money");
		int level = GameHost.roleInt(0, "level");
		autoToEnd();
		assertEquals(1, GameHost.getInt("Battle", "battleResult"));
		assertTrue(GameHost.getInt("GameEngine", "money") > money);
		// This fight lifts role 0 by exactly one level.
		assertEquals(level + 1, GameHost.roleInt(0, "level"));
	}

	@Test
	public void aBossGivesThePrizeWheel() throws Exception {
		outside(true);
		// Four tiles the other way leads to the boss, whose win brings state 60.
		fight(4);
		autoToEnd();
		GameHost.waitState(60);
		int money = GameHost.getInt("GameEngine", "money");
		int goods = GameHost.count("tonicBagData", -1) + GameHost.count("matBagData", -1)
				+ GameHost.count("equBagData", -1);
		long end = System.currentTimeMillis() + 60000;
		while (GameHost.state() == 60 && System.currentTimeMillis() < end) {
			// Key 53 every 300 ms until the game leaves state 60, with a one-minute cap.
			GameHost.key(53);
			Thread.sleep(300);
		}
		GameHost.waitState(7);
		// The prize is the row of the canvas's rewards at rewIndex_start.
		short[] prize = ((short[][]) GameHost.get(GameHost.get("GameEngine", "me"), "rewards"))[GameHost.meInt("rewIndex_start")];
		int after = GameHost.count("tonicBagData", -1) + GameHost.count("matBagData", -1)
				+ GameHost.count("equBagData", -1);
		// A first entry of 3 is checked against the money, any other non-negative one against the
		// goods count in the three bags; a negative one is not checked.
		if (prize[0] == 3) {
			assertTrue(GameHost.getInt("GameEngine", "money") > money);
		} else if (prize[0] >= 0) {
			assertTrue(after > goods);
		}
	}

	@Test
	public void losingABossBattleOffersRevivalThenGameOver() throws Exception {
		outside(true);
		GameHost.walk(-2, 12);
		challenge();
		GameHost.waitState(19);
		assertEquals("the boss is fought alone", 1, ((byte[]) GameHost.get("GameEngine", "roleTeam")).length);
		autoToEnd();
		// The lost boss fight ends in state 48, where -6 takes the revival.
		assertEquals(48, GameHost.state());
		GameHost.key(-6);
		GameHost.waitState(19);
		// The revival leaves 23000 - 12000 = 11000 money and the hero at full HP.
		assertEquals(23000 - 12000, GameHost.getInt("GameEngine", "money"));
		assertEquals(GameHost.roleInt(0, "hp_max"), GameHost.roleInt(0, "hp"));
		autoToEnd();
		assertEquals(48, GameHost.state());
		GameHost.key(-6);
		// The second revival is refused with this message, as 11000 is too little; -7 then leads
		// through state 8 and OK to the title menu (state 2).
		assertEquals("钱不够了", GameHost.info());
		GameHost.key(-7);
		GameHost.waitState(8);
		GameHost.key(-5);
		GameHost.waitState(2);
	}

	/** The game's list of effects in play. */
	static java.util.Vector<?> effects() throws Exception {
		return (java.util.Vector<?>) GameHost.get("Effect", "EffectV");
	}

	/** The first effect of type t in play, or null. */
	static int[] effect(int t) throws Exception {
		for (Object e : effects().toArray()) {
			// Entry 3 of an effect's int array holds its type.
			if (((int[]) e)[3] == t) {
				return (int[]) e;
			}
		}
		return null;
	}

	@Test
	public void aKillingBlowQueuesAnEffectThatPlaysItsRowsAndLeaves() throws Exception {
		outside(true);
		fight(-4);
		menu();
		GameHost.key(48);
		// A one-cell array lets the lambda keep the effect it finds, so its end can be awaited and
		// its row count read after it leaves the list.
		int[][] death = new int[1][];
		GameHost.waitFor("the effect of a death blow", () -> (death[0] = effect(8)) != null);
		GameHost.waitFor("its end", () -> !effects().contains(death[0]));
		// Entry 2 counts the rows played: 3 for the death-blow effect.
		assertEquals("rows played", 3, death[0][2]);
		int image = ((Number) GameHost.call(null, "GameEngine", "getImageIndex", "eft8")).intValue();
		// The effect's image must be loaded at the index GameEngine gives "eft8".
		assertNotNull("drawn", ((Object[]) GameHost.get("Tools", "images"))[image]);
	}

	/** Opens the first skill's target choice from the command menu. */
	static void chooseTarget() throws Exception {
		menu();
		GameHost.key(-5);
		GameHost.waitFor("the skills", () -> curSt() == Battle.B_SKILL);
		GameHost.key(-5);
		GameHost.waitFor("the target choice", () -> curSt() == Battle.B_SELECTAIM);
	}

	@Test
	public void aDeadEnemyIsSkippedAsATarget() throws Exception {
		outside(true);
		fight(-4);
		menu();
		// Each round aims at enemy 0, which the target choice picks first while it lives, until
		// its HP reaches 0.
		while (fighterInt("fl", 0, "hp") > 0) {
			chooseTarget();
			assertEquals(0, GameHost.getInt("Battle", "index"));
			GameHost.key(-5);
			GameHost.waitFor("the blow", () -> curSt() != Battle.B_RUNACTION);
		}
		chooseTarget();
		// With enemy 0 dead the choice starts on enemy 1, and neither -2 nor -1 moves it back to
		// 0.
		assertEquals(1, GameHost.getInt("Battle", "index"));
		GameHost.key(-2);
		assertEquals(1, GameHost.getInt("Battle", "index"));
		GameHost.key(-1);
		assertEquals(1, GameHost.getInt("Battle", "index"));
	}

	@Test
	public void aThreeTargetSkillAndAGroupBuffReachEachTargetOnce() throws Exception {
		outside(true);
		fight(-4);
		menu();
		GameHost.key(-5);
		GameHost.waitFor("the skills", () -> curSt() == Battle.B_SKILL);
		Object actor = fighter("fr", ((Number) GameHost.get(battle(), "actionIndex")).intValue());
		Object[] skills = (Object[]) GameHost.get("GameEngine", "sk");
		Object attack = skills[((byte[]) GameHost.get(actor, "skillData"))[0]];
		// Range 8 on the actor's first skill (its skillData[0]) gives a three-target choice.
		GameHost.field(attack, "range").setByte(attack, (byte) 8);
		GameHost.key(-5);
		GameHost.waitFor("the target choice", () -> curSt() == Battle.B_SELECTAIM);
		GameHost.frames(2);
		assertTrue(fighterInt("fl", 0, "hp") > 0 && fighterInt("fl", 1, "hp") > 0);
		// index2 is the other enemy: for index 0 it is 1 - 0 = 1, for index 1 it is 0.
		assertEquals(1 - GameHost.getInt("Battle", "index"), GameHost.getInt("Battle", "index2"));
		assertEquals("two enemies give no third target", -1, GameHost.getInt("Battle", "index3"));

		// A buff on the party: the first member already holds a stronger one, the second gets it.
		Object buff = skills[16];
		// Skill 16 made into a buff of type 3, hit 100, value 10, time 3, and set as the battle's
		// current skill.
		GameHost.field(buff, "buffType").setByte(buff, (byte) 3);
		GameHost.field(buff, "buffHit").setByte(buff, (byte) 100);
		GameHost.field(buff, "buffVaule").setShort(buff, (short) 10);
		GameHost.field(buff, "buffTime").setByte(buff, (byte) 3);
		GameHost.field(battle(), "skill").set(battle(), buff);
		Object[] party = (Object[]) GameHost.get(battle(), "fr");
		((short[][]) GameHost.get(party[0], "buff"))[3] = new short[] { 5, 50 };
		for (Object member : party) {
			// Each member is marked hit so that runBuff reaches all of them.
			GameHost.field(member, "isHited").setBoolean(member, true);
		}
		// The cast to Object passes the party as one argument, not as varargs.
		GameHost.call(battle(), "Battle", "runBuff", (Object) party);
		// Member 0 keeps its value 50 over the new 10, and member 1 gets the buff with its first
		// entry 3.
		assertEquals(50, ((short[][]) GameHost.get(party[0], "buff"))[3][1]);
		assertEquals(3, ((short[][]) GameHost.get(party[1], "buff"))[3][0]);
	}
}
