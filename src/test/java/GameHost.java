import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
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
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			if (m != null && m.getClass().getName().equals("GameMIDlet") && display() != null
					&& display().getCurrent() != null) {
				midlet = m;
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the game did not start");
	}

	/** Starts the game, answers the sound question with answer and waits for the title menu. */
	static void title(int answer) throws Exception {
		start();
		if (state() == -4) {
			waitFor("the sound question", new Check() {
				public boolean ok() throws Exception {
					return (Boolean) get("Extra", "showSoundAsk") && getInt("MyGameCanvas", "index") > 20;
				}
			});
			key(answer);
		}
		waitState(2);
	}

	/** Moves the title menu to item and presses OK. */
	static void titleItem(int item) throws Exception {
		while (getInt("MyGameCanvas", "index") != item) {
			key(-4);
		}
		key(-5);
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

	/** A field of an object of the game. */
	static Object get(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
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

	static int state() throws Exception {
		return getInt("MyGameCanvas", "gameStatus");
	}

	/** Presses and releases a key, then lets a few frames run. */
	static void key(int code) throws Exception {
		display().keyPressed(code);
		Thread.sleep(20);
		display().keyReleased(code);
		Thread.sleep(150);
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
