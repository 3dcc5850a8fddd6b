import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless emulator, as the phone would, and lets a test press
 * keys and read the game's fields. The game's classes live in the emulator's MIDlet class loader,
 * so they are reached by name through reflection.
 */
public final class GameHost {
	static MIDlet midlet;

	/** Starts the emulator with the game once per test JVM and waits for the canvas. */
	static synchronized void start() throws Exception {
		if (midlet != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--rms", "memory",
				"GameMIDlet" });
		await(null, "the game did not start");
	}

	/** Waits for a game other than old to show its canvas and takes it as the game under test. */
	private static void await(MIDlet old, String failure) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (midlet == null) {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			if (m != old && m != null && m.getClass().getName().equals("GameMIDlet") && display() != null
					&& display().getCurrent() != null) {
				midlet = m;
				// Frames come faster than on the phone; the game counts frames, not time.
				set("GameMIDlet", "sleepTime", Short.valueOf((short) 20));
			} else if (System.currentTimeMillis() > end) {
				throw new AssertionError(failure);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Starts the game afresh, as the phone does after it was closed (the record store stays),
	 * answers the sound question with answer and waits for the title menu.
	 */
	static void title(int answer) throws Exception {
		if (midlet == null) {
			start();
		} else {
			restart();
		}
		long end = System.currentTimeMillis() + 30000;
		while (state() != 2) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no title menu (state " + state() + ")");
			}
			if (state() == -4 && (Boolean) get("Extra", "showSoundAsk") && getInt("MyGameCanvas", "index") > 20) {
				key(answer);
			}
			Thread.sleep(20);
		}
	}

	/** Starts a new game from the title menu, skips the intro and waits for map play. */
	static void newGame() throws Exception {
		title(-7);
		titleItem(0);
		waitState(0);
		key(-7);
		waitState(7);
	}

	/** A new game past its opening narration and talk, with the player free on the first map. */
	static void intoStory() throws Exception {
		newGame();
		waitState(51);
		waitState(10);
		pressUntil(-5, 7);
		idle();
	}

	/** Waits until no event runs and the player has control on the map. */
	static void idle() throws Exception {
		waitFor("user control", new Check() {
			public boolean ok() throws Exception {
				return state() == 7 && (Boolean) get("Script", "isUserCtrl") && getInt("Script", "curEvent") == -1;
			}
		});
		frames(2);
	}

	/** Answers talk, narration and messages with OK until the player is free again. */
	static void untilIdle() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!(state() == 7 && (Boolean) get("Script", "isUserCtrl") && getInt("Script", "curEvent") == -1)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the player is not free (state " + state() + ")");
			}
			int st = state();
			if ((st == 10 || st == 42) && !(Boolean) get("MyGameCanvas", "isInfo")) {
				key(-5);
			} else {
				frames(1);
			}
		}
		frames(2);
	}

	/** The master (npc 7) gives the party its kit; the player ends at (96,416) facing down. */
	static void gift() throws Exception {
		walk(-2, 1);
		walk(-3, 3);
		face(-2);
		key(-5);
		untilIdle();
	}

	/** Turns the player towards a blocked tile with a short press. */
	static void face(int code) throws Exception {
		hold(code, 100);
		frames(2);
	}

	/** Opens the character menu from the map and opens tab (0 status .. 5 system). */
	static void menuTab(int tab) throws Exception {
		idle();
		key(-6);
		waitState(32);
		pressUntilIndex("mainMenuIndex", tab, -4);
		key(-5);
	}

	/** The message box text shown now (waits for it), and waits until it is gone. */
	static String info() throws Exception {
		waitFor("a message", new Check() {
			public boolean ok() throws Exception {
				return (Boolean) get("MyGameCanvas", "isInfo");
			}
		});
		String text = ((String[]) get("MyGameCanvas", "strInfo"))[0];
		waitFor("the message to go", new Check() {
			public boolean ok() throws Exception {
				return !(Boolean) get("MyGameCanvas", "isInfo");
			}
		});
		return text;
	}

	static Object me() throws Exception {
		return get("MyGameCanvas", "me");
	}

	static int meInt(String name) throws Exception {
		return ((Number) get(me(), name)).intValue();
	}

	static Object role(int i) throws Exception {
		return java.lang.reflect.Array.get(get("GameEngine", "role"), i);
	}

	static int roleInt(int i, String name) throws Exception {
		return ((Number) get(role(i), name)).intValue();
	}

	/** Units of id (-1: of anything) in a bag (tonicBagData, matBagData), or pieces of equipment. */
	static int count(String bag, int id) throws Exception {
		int n = 0;
		for (byte[] row : (byte[][]) get("GameEngine", bag)) {
			if (row[0] > 0 && (row[2] == id || id == -1)) {
				n += row[0];
			}
		}
		return n;
	}

	static Object map() throws Exception {
		return get("GameEngine", "map");
	}

	static int mapInt(String name) throws Exception {
		return ((Number) get(map(), name)).intValue();
	}

	static int scriptVar(int i) throws Exception {
		return ((byte[]) get("Script", "scriptVar"))[i];
	}

	/** The npc (0 is the player) of the current map. */
	static Object sprite(int i) throws Exception {
		return java.lang.reflect.Array.get(get("GameEngine", "sprite"), i);
	}

	static int spriteInt(int i, String name) throws Exception {
		return ((Number) get(sprite(i), name)).intValue();
	}

	/** Holds an arrow key until the player has walked tiles tiles, and lets go. */
	static void walk(int code, int tiles) throws Exception {
		idle();
		final int x = spriteInt(0, "x"), y = spriteInt(0, "y");
		final int dist = tiles * 16;
		display().keyPressed(code);
		try {
			waitFor("a walk of " + tiles + " tiles", new Check() {
				public boolean ok() throws Exception {
					return Math.abs(spriteInt(0, "x") - x) + Math.abs(spriteInt(0, "y") - y) >= dist - 8;
				}
			});
		} finally {
			display().keyReleased(code);
		}
		waitFor("the player to stop", new Check() {
			public boolean ok() throws Exception {
				return (Boolean) get(sprite(0), "isFullTile") && spriteInt(0, "curStates") == -1;
			}
		});
	}

	/** Holds a key for ms milliseconds. */
	static void hold(int code, int ms) throws Exception {
		display().keyPressed(code);
		Thread.sleep(ms);
		display().keyReleased(code);
		Thread.sleep(200);
	}

	/** Presses code until the game is in state st. */
	static void pressUntil(int code, final int st) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (state() != st) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("state " + st + " not reached, state " + state());
			}
			key(code);
		}
	}

	/** Presses code until the canvas field name (a menu index) is i. */
	static void pressUntilIndex(String name, int i, int code) throws Exception {
		for (int k = 0; k < 12 && meInt(name) != i; k++) {
			key(code);
		}
		if (meInt(name) != i) {
			throw new AssertionError(name + " did not reach " + i);
		}
	}

	/** Picks option i of the choice box (state 22). */
	static void choose(int i) throws Exception {
		waitState(22);
		for (int k = 0; k < i; k++) {
			key(-2);
		}
		key(-5);
	}

	/** Moves the title menu to item and presses OK. */
	static void titleItem(int item) throws Exception {
		while (getInt("MyGameCanvas", "index") != item) {
			key(-4);
		}
		key(-5);
	}

	/** Closes the game and starts it again in a new MIDlet class loader. */
	static void restart() throws Exception {
		MIDlet old = midlet;
		old.notifyDestroyed();
		Field instance = Common.class.getDeclaredField("instance");
		instance.setAccessible(true);
		((Common) instance.get(null)).initMIDlet(true);
		midlet = null;
		await(old, "the game did not start again");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	static Class<?> cls(String name) throws Exception {
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	static Field field(String cls, String name) throws Exception {
		Field f = cls(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A static field of a game class. */
	static Object get(String cls, String name) throws Exception {
		return field(cls, name).get(null);
	}

	static int getInt(String cls, String name) throws Exception {
		return ((Number) get(cls, name)).intValue();
	}

	static void set(String cls, String name, Object value) throws Exception {
		field(cls, name).set(null, value);
	}

	/** A field of an object of the game, by name. */
	static Field field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A field of an object of the game. */
	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	static Object call(Object target, String cls, String method, Object... args) throws Exception {
		for (Method m : cls(cls).getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** Runs one script command, as the line of an event with no other lines. */
	static void order(String command) throws Exception {
		call(cls("Event").getDeclaredConstructor().newInstance(), "Event", "parseOrder",
				(Object) new String[] { command, "ready", "|1" });
	}

	static int state() throws Exception {
		return getInt("MyGameCanvas", "gameStatus");
	}

	/** Presses a key for two frames, releases it and lets two more frames run. */
	static void key(int code) throws Exception {
		display().keyPressed(code);
		frames(2);
		display().keyReleased(code);
		frames(2);
	}

	/** Waits until the canvas has painted n more frames (at most a second). */
	static void frames(int n) throws Exception {
		long end = System.currentTimeMillis() + 1000;
		int start = getInt("MyGameCanvas", "gameTime");
		while (System.currentTimeMillis() < end) {
			int t = getInt("MyGameCanvas", "gameTime");
			if (t - start >= n || t < start) {
				return;
			}
			Thread.sleep(5);
		}
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(String what, Check c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (state " + state() + ")");
			}
			Thread.sleep(20);
		}
	}

	static void waitState(final int st) throws Exception {
		waitFor("state " + st, new Check() {
			public boolean ok() throws Exception {
				return state() == st;
			}
		});
	}
}
