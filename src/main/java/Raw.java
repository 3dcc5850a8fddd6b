/**
 * Record of a name, info text, price and icon index, kept with its engine.
 */
public final class Raw {
	GameEngine engine;
	String name;
	String info;
	short price;
	byte iconIndex;

	public Raw(GameEngine pEngine) {
		engine = pEngine;
	}
}
