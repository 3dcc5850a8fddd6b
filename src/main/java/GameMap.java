import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The field map: camera, scene settings from the rank script, the map geometry and what is drawn
 * with it (tiles, decorations, herbs, CG pictures).
 * <p>
 * World positions are pixels; a sprite at (x, y) stands on the tile whose left edge is x and whose
 * bottom edge is y. Queries take a tile's anchor point (x, y - 1), so the tile of a point (px, py)
 * is (px / 16, py / 16).
 * <p>
 * The geometry of map N is the text file /data/mN.txt, one "key value" line each:
 * <pre>
 * tileset t            tiles come from image "m"+t, 16x16 cells numbered row by row
 * block a,b,...        tile numbers that nobody may walk on
 * row 0011...          one line per map row, one digit per tile (its number in the tileset)
 * deco img,x,y,bw,bh   image "d"+img drawn bottom-left at (x, y); blocks the bw x bh tiles it stands on
 * herb tx,ty,kind,id,num   a herb on tile (tx, ty) giving num of item id (kind 1) or material id (kind 2)
 * dec x,y,img,w,state  a decoration whose frame (w wide in image "d"+img) the scripts set (decState)
 * </pre>
 */
public final class GameMap {
	static boolean isMoto = false;
	static boolean isZhong = false;

	public static int screenWidth;
	public static int screenHeight;
	public static final int tileWidth = 16;
	public static final int tileHight = 16;

	/** The world pixel shown at the screen's top-left corner. */
	public static int setOffX, setOffY;
	/** Pixels the camera moves per call while panning. */
	static int SCEEN_MOVE = 10;
	static boolean isMoveScreen;

	/** CG picture shown over the map ("cg"+CGId); 3 and 4 are strips of screen-wide frames. */
	static byte CGId;
	static boolean isShowCG;
	static int index;
	static int indexTime;
	/** Sprite that shows the face strip faceType over its head until set to -1. */
	static byte spriteId = -1;
	static byte faceType;
	/** Sprite marked by drawChangeFire; -1 for none. */
	static byte spriteId2 = -1;
	/** Script-state decorations: {x, y, image, frame width, state}; state &lt; 0 hides it. */
	static short[][] moveDecortion = new short[0][];

	GameEngine engine;
	int mapID;
	String mapName = "";
	int music;
	int battleBg;
	byte[] enemys;
	int gatherIndex;

	static final int GATHER_TIME = 20;

	int cols, rows;
	short tileImg = -1;
	byte[][] tiles;
	boolean[] blockTile = new boolean[10];
	/** {image, x, y, tile x, tile y, tiles wide, tiles high} */
	int[][] decos = new int[0][];
	/** {tile x, tile y, kind, id, num} */
	int[][] herbs = new int[0][];
	boolean[] herbTaken = new boolean[0];
	short herbImg = -1;
	int curHerb = -1;
	/** The event waiting for the camera to arrive, and its command. */
	Event event;
	String command;

	public GameMap(GameEngine engine, int screenWidth, int screenHeight) {
		this.engine = engine;
		GameMap.screenWidth = screenWidth;
		GameMap.screenHeight = screenHeight;
	}

	public static void setOff(int x, int y) {
		setOffX = x;
		setOffY = y;
	}

	/** The offset that centres x on the screen, kept inside the map. */
	public int getSetOffX(int x) {
		return getSetOff(x, cols * tileWidth, screenWidth);
	}

	public int getSetOffY(int y) {
		return getSetOff(y, rows * tileHight, screenHeight);
	}

	private static int getSetOff(int centre, int mapSize, int viewSize) {
		if (mapSize <= viewSize) {
			return (mapSize - viewSize) / 2;
		}
		return Math.max(0, Math.min(centre - viewSize / 2, mapSize - viewSize));
	}

	/**
	 * Points the camera at (posX, posY). While isMoveScreen it pans SCEEN_MOVE pixels per call and,
	 * on arrival, ends the script command that asked for the move.
	 */
	public void AdjustSrceen(int posX, int posY) {
		int toX = getSetOffX(posX);
		int toY = getSetOffY(posY);
		if (!isMoveScreen) {
			setOff(toX, toY);
			return;
		}
		setOffX += Math.max(-SCEEN_MOVE, Math.min(SCEEN_MOVE, toX - setOffX));
		setOffY += Math.max(-SCEEN_MOVE, Math.min(SCEEN_MOVE, toY - setOffY));
		if (setOffX == toX && setOffY == toY) {
			isMoveScreen = false;
			Event e = event;
			event = null;
			if (e != null) {
				e.setEnd(command);
			}
		}
	}

	public void sender(Event event, String command) {
		this.event = event;
		this.command = command;
	}

	/** One line of a rank script's scene block. */
	public void init(String line) {
		int space = line.indexOf(' ');
		if (space < 0) {
			return;
		}
		String key = line.substring(0, space);
		String value = line.substring(space + 1).trim();
		if (key.equals("mapID")) {
			mapID = Event.sToi(value);
		} else if (key.equals("mapName")) {
			mapName = value;
		} else if (key.equals("music")) {
			music = Event.sToi(value);
		} else if (key.equals("battleBg")) {
			battleBg = Event.sToi(value);
		} else if (key.equals("enemys")) {
			String[] ids = Event.getParams(value, ",");
			enemys = new byte[ids.length];
			for (int i = 0; i < ids.length; i++) {
				enemys[i] = (byte) Event.sToi(ids[i]);
			}
		}
	}

	/** Loads the geometry of mapID; without a file the map is an empty screen anyone may walk. */
	public void initMap() {
		resetState();
		cols = screenWidth / tileWidth;
		rows = screenHeight / tileHight;
		tiles = null;
		blockTile = new boolean[10];
		tileImg = -1;
		herbImg = GameEngine.getImageIndex("herb");
		int[][] newDecos = new int[0][], newHerbs = new int[0][];
		short[][] newDec = new short[0][];
		byte[][] newTiles = new byte[0][];
		byte[] txt = Tools.getTxt("m" + mapID);
		if (txt == null) {
			System.out.println("no map data: m" + mapID);
		} else {
			String[] lines = Event.splitString(new String(txt), "\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				int space = line.indexOf(' ');
				if (space < 0) {
					continue;
				}
				String key = line.substring(0, space);
				String value = line.substring(space + 1).trim();
				if (key.equals("row")) {
					byte[] row = new byte[value.length()];
					for (int c = 0; c < row.length; c++) {
						row[c] = (byte) (value.charAt(c) - '0');
					}
					newTiles = (byte[][]) append(newTiles, row, new byte[newTiles.length + 1][]);
					continue;
				}
				int[] p = toInts(Event.getParams(value, ","));
				if (key.equals("tileset")) {
					tileImg = GameEngine.getImageIndex("m" + p[0]);
				} else if (key.equals("block")) {
					for (int b = 0; b < p.length; b++) {
						blockTile[p[b]] = true;
					}
				} else if (key.equals("deco")) {
					newDecos = (int[][]) append(newDecos, new int[] { GameEngine.getImageIndex("d" + p[0]), p[1],
							p[2], p[1] / tileWidth, p[2] / tileHight - p[4], p[3], p[4] }, new int[newDecos.length + 1][]);
				} else if (key.equals("herb")) {
					newHerbs = (int[][]) append(newHerbs, p, new int[newHerbs.length + 1][]);
				} else if (key.equals("dec")) {
					newDec = (short[][]) append(newDec, new short[] { (short) p[0], (short) p[1],
							GameEngine.getImageIndex("d" + p[2]), (short) p[3], (short) p[4] },
							new short[newDec.length + 1][]);
				}
			}
		}
		if (newTiles.length > 0) {
			tiles = newTiles;
			rows = newTiles.length;
			cols = newTiles[0].length;
		}
		decos = newDecos;
		herbs = newHerbs;
		herbTaken = new boolean[newHerbs.length];
		moveDecortion = newDec;
	}

	private static Object append(Object[] old, Object item, Object[] bigger) {
		System.arraycopy(old, 0, bigger, 0, old.length);
		bigger[old.length] = item;
		return bigger;
	}

	private static int[] toInts(String[] s) {
		int[] p = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			p[i] = Event.sToi(s[i]);
		}
		return p;
	}

	/** A battle keeps the field map for afterwards; only the camera goes to the screen origin. */
	public void initBattleMap() {
		setOff(0, 0);
		curHerb = -1;
	}

	/** Releases the map before a new scene is loaded; the scene block then sets its fields again. */
	public void free() {
		resetState();
		tiles = null;
		decos = new int[0][];
		herbs = new int[0][];
		herbTaken = new boolean[0];
		moveDecortion = new short[0][];
		enemys = null;
		mapName = "";
		battleBg = 0;
	}

	private void resetState() {
		isMoveScreen = false;
		event = null;
		command = null;
		isShowCG = false;
		index = 0;
		indexTime = 0;
		spriteId = -1;
		spriteId2 = -1;
		gatherIndex = 0;
		curHerb = -1;
	}

	/**
	 * Draws the tiles straight onto g (under every queued object) and queues decorations, herbs,
	 * the CG picture and the special face.
	 */
	public void setMap(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		Image tileset = Tools.getImage(tileImg);
		if (tiles != null && tileset != null) {
			int perRow = tileset.getWidth() / tileWidth;
			int c0 = Math.max(0, setOffX / tileWidth), r0 = Math.max(0, setOffY / tileHight);
			int c1 = Math.min(cols, (setOffX + screenWidth) / tileWidth + 1);
			int r1 = Math.min(rows, (setOffY + screenHeight) / tileHight + 1);
			for (int r = r0; r < r1; r++) {
				for (int c = c0; c < c1 && c < tiles[r].length; c++) {
					int t = tiles[r][c];
					if (t >= 0 && t / perRow < tileset.getHeight() / tileHight) {
						g.drawRegion(tileset, t % perRow * tileWidth, t / perRow * tileHight, tileWidth, tileHight,
								Sprite.TRANS_NONE, c * tileWidth - setOffX, r * tileHight - setOffY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		for (int i = 0; i < decos.length; i++) {
			Tools.addObject(decos[i][0], decos[i][1], decos[i][2], Graphics.BOTTOM | Graphics.LEFT, (byte) 0,
					decos[i][2] + 30);
		}
		for (int i = 0; i < herbs.length; i++) {
			if (!herbTaken[i]) {
				int y = (herbs[i][1] + 1) * tileHight;
				Tools.addObject(herbImg, herbs[i][0] * tileWidth, y, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, y + 30);
			}
		}
		for (int i = 0; i < moveDecortion.length; i++) {
			short[] d = moveDecortion[i];
			Image im = Tools.getImage(d[2]);
			if (d[4] >= 0 && im != null) {
				Tools.addObject(d[2], d[0], d[1], d[4] * d[3], 0, d[3], im.getHeight(), Graphics.BOTTOM | Graphics.LEFT,
						(byte) 0, d[1] + 30);
			}
		}
		if (isShowCG) {
			int img = GameEngine.getImageIndex("cg" + CGId);
			Image im = Tools.getImage(img);
			if (im != null) {
				int frames = Math.max(1, im.getWidth() / screenWidth);
				if ((CGId == 3 || CGId == 4) && ++indexTime % 3 == 0) {
					index = (index + 1) % frames;
				}
				Tools.addObject(img, setOffX, setOffY, index % frames * screenWidth, 0, screenWidth, screenHeight,
						Graphics.TOP | Graphics.LEFT, (byte) 0, 4500);
			}
		}
		if (spriteId >= 0 && spriteId < GameEngine.sprite.length && GameEngine.sprite[spriteId].visible
				&& faceType >= 0 && faceType < 7) {
			GameSprite s = GameEngine.sprite[spriteId];
			Tools.addObject(87 + faceType, s.x, s.y - 40, MyGameCanvas.gameTime / 2 % 4 * 21, 0, 21,
					faceType == 6 ? 25 : 19, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, s.y + 31);
		}
	}

	/** Whether the ground of the tile holding (x, y) may be walked on. */
	public boolean canRun(int x, int y) {
		if (x < 0 || y < 0 || x >= cols * tileWidth || y >= rows * tileHight) {
			return false;
		}
		if (tiles == null) {
			return true;
		}
		byte[] row = tiles[y / tileHight];
		int c = x / tileWidth;
		return c < row.length && (row[c] < 0 || row[c] >= blockTile.length || !blockTile[row[c]]);
	}

	/** The decoration standing on the tile of (x, y), or -1. */
	public int hitDecorations(int x, int y) {
		if (x < 0 || y < 0) {
			return -1;
		}
		int tx = x / tileWidth, ty = y / tileHight;
		for (int i = 0; i < decos.length; i++) {
			int[] d = decos[i];
			if (tx >= d[3] && tx < d[3] + d[5] && ty >= d[4] && ty < d[4] + d[6]) {
				return i;
			}
		}
		return -1;
	}

	/** The herb not yet gathered on the tile of (x, y), or -1. */
	public int hitHerbs(int x, int y) {
		if (x < 0 || y < 0) {
			return -1;
		}
		for (int i = 0; i < herbs.length; i++) {
			if (!herbTaken[i] && herbs[i][0] == x / tileWidth && herbs[i][1] == y / tileHight) {
				return i;
			}
		}
		return -1;
	}

	/** The herb on the tile the controlled sprite faces, remembered for drawGather; -1 for none. */
	public byte checkRoleHitHerbs() {
		GameSprite s = GameEngine.sprite[GameEngine.spriteIndex];
		int[] dx = { 0, 1, 0, -1 }, dy = { -1, 0, 1, 0 };
		curHerb = s.dir < 0 || s.dir > 3 ? -1 : hitHerbs(s.ax + dx[s.dir] * tileWidth, s.ay + dy[s.dir] * tileHight);
		return (byte) curHerb;
	}

	/**
	 * Runs each frame of state 45: a bar fills over the player for GATHER_TIME frames, then the
	 * herb is taken and its item given (the message that follows returns to the map).
	 */
	public void drawGather() {
		GameSprite s = GameEngine.sprite[GameEngine.spriteIndex];
		Tools.addObject(Tools.OBJ_RECT, s.x - 8, s.y - 44, 32, 5, true, 20, 0, 9000);
		Tools.addObject(Tools.OBJ_RECT, s.x - 8, s.y - 44, gatherIndex * 32 / GATHER_TIME, 5, true, 20, 0x6dfffc, 9000);
		if (++gatherIndex < GATHER_TIME) {
			return;
		}
		int h = curHerb;
		curHerb = -1;
		if (h < 0 || h >= herbs.length || herbTaken[h]) {
			MyGameCanvas.setST(MyGameCanvas.ST_PLAY);
			return;
		}
		herbTaken[h] = true;
		if (herbs[h][2] == 1) {
			GameEngine.getTonic(herbs[h][3], herbs[h][4]);
		} else {
			GameEngine.getMat(herbs[h][3], herbs[h][4]);
		}
	}
}
