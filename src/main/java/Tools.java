import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draw queue, image cache and small helpers shared by every screen.
 * <p>
 * Every addObject queues one object in world coordinates with a draw level; MyGameCanvas.drawAll
 * sorts the queue by level (lower first) and calls drawMe, which draws at the position less the
 * camera offset GameMap.setOffX/setOffY.
 */
public final class Tools {

	/** Queue capacity; objects past it are dropped for that frame. */
	static final int OBJ_MAX = 1024;

	/** Queue order (permuted by MyGameCanvas.sort) and level of each object id. */
	static int[] drawObj = new int[OBJ_MAX];
	static int[] drawLevel = new int[OBJ_MAX];
	/** Number of objects queued this frame. */
	static int max_obj;

	/** Object kinds: the shape codes the callers pass, plus images. */
	static final byte OBJ_ROUNDRECT = 0, OBJ_RECT = 1, OBJ_ARC = 2, OBJ_STRING = 4, OBJ_IMAGE = 5;

	static byte[] objType = new byte[OBJ_MAX];
	static int[] objX = new int[OBJ_MAX];
	static int[] objY = new int[OBJ_MAX];
	static int[] objW = new int[OBJ_MAX];
	static int[] objH = new int[OBJ_MAX];
	/** Arc width/height of a round rectangle, start/arc angle of an arc, clip x/y of an image. */
	static int[] objA = new int[OBJ_MAX];
	static int[] objB = new int[OBJ_MAX];
	static boolean[] objFill = new boolean[OBJ_MAX];
	static int[] objAnchor = new int[OBJ_MAX];
	static int[] objColor = new int[OBJ_MAX];
	/** Outline colour of a string, -1 for none. */
	static int[] objEdge = new int[OBJ_MAX];
	static String[] objStr = new String[OBJ_MAX];
	/** Image index, and the game's flip code: bit 0 mirrors left/right, bit 1 flips upside down. */
	static int[] objImg = new int[OBJ_MAX];
	static byte[] objTrans = new byte[OBJ_MAX];

	/** The game's flip codes 0..3 as MIDP transforms. */
	static final int[] TRANS = { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180,
			Sprite.TRANS_ROT180 };

	private static int newObject(byte type, int x, int y, int anchor, int level) {
		if (max_obj >= OBJ_MAX) {
			return -1;
		}
		int id = max_obj++;
		drawObj[id] = id;
		drawLevel[id] = level;
		objType[id] = type;
		objX[id] = x;
		objY[id] = y;
		objAnchor[id] = anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor;
		objEdge[id] = -1;
		return id;
	}

	/** Text. */
	static void addObject(byte type, String str, int x, int y, int anchor, int color, int level) {
		addObject(type, str, x, y, anchor, -1, color, level);
	}

	/** Text drawn over an outline in edgeColor (-1: no outline). */
	static void addObject(byte type, String str, int x, int y, int anchor, int edgeColor, int color, int level) {
		int id = newObject(OBJ_STRING, x, y, anchor, level);
		if (id >= 0) {
			objStr[id] = str;
			objColor[id] = color;
			objEdge[id] = edgeColor;
		}
	}

	/** Rectangle, filled or outlined. */
	static void addObject(byte type, int x, int y, int w, int h, boolean fill, int anchor, int color, int level) {
		addObject(type, x, y, w, h, 0, 0, fill, anchor, color, level);
	}

	/** Filled rectangle. */
	static void addObject(byte type, int x, int y, int w, int h, int anchor, int color, int level) {
		addObject(type, x, y, w, h, 0, 0, true, anchor, color, level);
	}

	/** Rectangle (1), round rectangle (0, arc1/arc2 the arc size) or arc (2, start and arc angle). */
	static void addObject(byte type, int x, int y, int w, int h, int arc1, int arc2, boolean fill, int anchor,
			int color, int level) {
		int id = newObject(type, x, y, anchor, level);
		if (id >= 0) {
			objW[id] = w;
			objH[id] = h;
			objA[id] = arc1;
			objB[id] = arc2;
			objFill[id] = fill;
			objColor[id] = color;
		}
	}

	/** Whole image. */
	static void addObject(int img, int x, int y, int anchor, byte trans, int level) {
		Image im = getImage(img);
		if (im != null) {
			addObject(img, x, y, 0, 0, im.getWidth(), im.getHeight(), anchor, trans, level);
		}
	}

	/** Region (clipX, clipY, clipW, clipH) of an image. */
	static void addObject(int img, int x, int y, int clipX, int clipY, int clipW, int clipH, int anchor, byte trans,
			int level) {
		int id = newObject(OBJ_IMAGE, x, y, anchor, level);
		if (id >= 0) {
			objImg[id] = img;
			objA[id] = clipX;
			objB[id] = clipY;
			objW[id] = clipW;
			objH[id] = clipH;
			objTrans[id] = trans;
		}
	}

	/** Region {x, y, w, h} of an image; the bytes are read unsigned. */
	static void addObject(int img, int x, int y, byte[] clip, int anchor, byte trans, int level) {
		addObject(img, x, y, clip[0] & 0xFF, clip[1] & 0xFF, clip[2] & 0xFF, clip[3] & 0xFF, anchor, trans, level);
	}

	/** Region {x, y, w, h} of an image. */
	static void addObject(int img, int x, int y, int[] clip, int anchor, byte trans, int level) {
		addObject(img, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, level);
	}

	/** Draws queued object id at its position less the camera offset. */
	static void drawMe(Graphics g, int id) {
		int x = objX[id] - GameMap.setOffX;
		int y = objY[id] - GameMap.setOffY;
		int anchor = objAnchor[id];
		int w = objW[id], h = objH[id];
		if (objType[id] == OBJ_STRING) {
			String str = objStr[id];
			if (str == null) {
				return;
			}
			if (objEdge[id] != -1) {
				g.setColor(objEdge[id]);
				g.drawString(str, x - 1, y, anchor);
				g.drawString(str, x + 1, y, anchor);
				g.drawString(str, x, y - 1, anchor);
				g.drawString(str, x, y + 1, anchor);
			}
			g.setColor(objColor[id]);
			g.drawString(str, x, y, anchor);
			return;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		if (w <= 0 || h <= 0) {
			return;
		}
		if (objType[id] == OBJ_IMAGE) {
			Image im = getImage(objImg[id]);
			if (im == null) {
				return;
			}
			// Clip the source region to the image; the destination moves by the part cut away,
			// seen through the flip.
			int cx = objA[id], cy = objB[id];
			int x0 = Math.max(cx, 0), y0 = Math.max(cy, 0);
			int x1 = Math.min(cx + w, im.getWidth()), y1 = Math.min(cy + h, im.getHeight());
			if (x1 <= x0 || y1 <= y0) {
				return;
			}
			int trans = objTrans[id] & 3;
			int offX = (trans & 1) != 0 ? cx + w - x1 : x0 - cx;
			int offY = (trans & 2) != 0 ? cy + h - y1 : y0 - cy;
			g.drawRegion(im, x0, y0, x1 - x0, y1 - y0, TRANS[trans], x + offX, y + offY,
					Graphics.TOP | Graphics.LEFT);
			return;
		}
		g.setColor(objColor[id]);
		switch (objType[id]) {
		case OBJ_ROUNDRECT:
			if (objFill[id]) {
				g.fillRoundRect(x, y, w, h, objA[id], objB[id]);
			} else {
				g.drawRoundRect(x, y, w, h, objA[id], objB[id]);
			}
			break;
		case OBJ_ARC:
			if (objFill[id]) {
				g.fillArc(x, y, w, h, objA[id], objB[id]);
			} else {
				g.drawArc(x, y, w, h, objA[id], objB[id]);
			}
			break;
		default:
			if (objFill[id]) {
				g.fillRect(x, y, w, h);
			} else {
				g.drawRect(x, y, w, h);
			}
		}
	}

	/**
	 * Queues num as digits of the strip img (digit d at (d*w, srcY, w, h)), bottoms at y, gap pixels
	 * apart. align 3: x is the left edge of the first digit; otherwise x is the left edge of the
	 * last digit and the others extend to the left.
	 */
	static void drawnum(int num, int img, int srcY, int x, int y, int w, int h, int gap, int align, int level) {
		String digits = String.valueOf(Math.abs(num));
		int len = digits.length();
		int left = align == 3 ? x : x - (len - 1) * (w + gap);
		for (int i = 0; i < len; i++) {
			int d = digits.charAt(i) - '0';
			addObject(img, left + i * (w + gap), y, d * w, srcY, w, h, Graphics.BOTTOM | Graphics.LEFT, (byte) 0,
					level);
		}
	}

	/** Number of decimal digits of num; 0 has one. */
	static int getSeat(int num) {
		return String.valueOf(Math.abs(num)).length();
	}

	/**
	 * Queues one frame of a multi-part picture. frames[frame] holds 5 values per part: clip index,
	 * x, y, x when mirrored, flip. Each part is drawn bottom-left at (x, y) plus its offset.
	 */
	static void drawFrame(int img, byte[][] frames, byte[][] clips, int x, int y, int frame, boolean mirror,
			int level) {
		if (img < 0 || frames == null || clips == null || frame < 0 || frame >= frames.length
				|| frames[frame] == null) {
			return;
		}
		byte[] f = frames[frame];
		for (int p = 0; p + 4 < f.length; p += 5) {
			drawPart(img, clips, f[p] & 0xFF, x + (mirror ? f[p + 3] : f[p + 1]), y + f[p + 2], f[p + 4], mirror,
					level);
		}
	}

	/** The same, for frames held as shorts. */
	static void drawFrame(int img, short[][] frames, byte[][] clips, int x, int y, int frame, boolean mirror,
			int level) {
		if (img < 0 || frames == null || clips == null || frame < 0 || frame >= frames.length
				|| frames[frame] == null) {
			return;
		}
		short[] f = frames[frame];
		for (int p = 0; p + 4 < f.length; p += 5) {
			drawPart(img, clips, f[p], x + (mirror ? f[p + 3] : f[p + 1]), y + f[p + 2], f[p + 4], mirror, level);
		}
	}

	private static void drawPart(int img, byte[][] clips, int c, int x, int y, int flip, boolean mirror, int level) {
		if (c >= 0 && c < clips.length) {
			addObject(img, x, y, clips[c], Graphics.BOTTOM | Graphics.LEFT, (byte) ((flip & 3) ^ (mirror ? 1 : 0)),
					level);
		}
	}

	private static Random random = new Random();

	/** True with a chance of p percent. */
	static boolean percent(int p) {
		return (random.nextInt() >>> 1) % 100 < p;
	}

	/**
	 * Whether two rectangles overlap, each given by its left x, its bottom y, its width and its
	 * height, edges excluded. A rectangle of size 0 is a point.
	 */
	static boolean hit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
	}

	/** sin(degrees) * 256, rounded. */
	static int sineTimes256(int degrees) {
		return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 256 + 0.5);
	}

	/**
	 * Image file names by index, loaded from /img/NAME.png. Named entries (s, r, f, head, eft, and
	 * the map's m, d, herb and cg) are found by GameEngine.getImageIndex.
	 */
	static String[] FILESNAME = {
		/*  0*/ "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
		/* 10*/ "10", "11", "12", "13", "14", "15", null, "eft1", null, null,
		/* 20*/ "eft4", "eft5", null, "23", null, "eft8", null, null, "eft11", "eft12",
		/* 30*/ null, null, null, "eft16", "eft17", "35", "36", null, null, null,
		/* 40*/ "eft21", null, null, null, null, null, null, null, "eft29", null,
		/* 50*/ null, "eft32", "eft33", "eft34", null, "eft36", "eft37", "m0", "herb", "d0",
		/* 60*/ "d1", "61", "62", "63", "64", "65", "66", "head0", "head1", "head2",
		/* 70*/ "head3", "head4", "head5", "head6", "head7", "head8", "head9", "head10", "head11", "s45",
		/* 80*/ "cg0", "cg1", "cg2", "cg3", "cg4", null, null, "87", "88", "89",
		/* 90*/ "90", "91", "92", "93", "94", "95", "96", "97", "98", "99",
		/*100*/ null, null, null, null, null, null, null, null, null, null,
		/*110*/ null, "111", "112", "113", "s0", "s1", "s2", "s3", "s4", "s5",
		/*120*/ "s6", "s7", "s8", "s9", "s10", "s11", "s12", "s13", "s14", "s15",
		/*130*/ "s16", "s17", "s18", "s19", "s20", "s21", "s22", "s23", "s24", "s25",
		/*140*/ "s27", "s29", "s31", "s32", "s33", "s34", "s35", "s36", "s37", "s38",
		/*150*/ "s39", "s40", "s41", "s42", "s43", "s44", "156", "157", "158", "159",
		/*160*/ "160", null, "162", "163", "164", "165", null, null, "168", "169",
		/*170*/ "170", "171", "172", "173", "174", "175", null, "177", "178", "179",
		/*180*/ "180", "181", "182", "183", "184", null, "186", "187", "188", "189",
		/*190*/ "190", "191", "192", null, "194", "195", "196", "197", "198", null,
		/*200*/ "200", "r0", "r1", "r2", "r3", "205", "206", "207", "208", "f0",
		/*210*/ "f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10",
		/*220*/ "f11", "f12", "f13", "f14", "f15", "f16", "f17", "f18", "s26", "f19",
		/*230*/ "s28", "f20", "f21", "s30", "234", null, null, null, "238", null,
		/*240*/ null, null, null, null, null, null, "246", "247", "248", "249",
		/*250*/ "250", "251", "252", "253", "254", "255", "256", "257", null, "259",
		/*260*/ "260", "261", "262", "263", "264", "265", "266", "267", "268", "269",
		/*270*/ "270", "271", "272", null, null, null, null, null, "278", null,
		/*280*/ "280",
	};

	private static Image[] images = new Image[FILESNAME.length];

	/** The image at index, loaded on first use; null when the index names no image. */
	static Image getImage(int index) {
		if (index < 0 || index >= images.length || FILESNAME[index] == null) {
			return null;
		}
		if (images[index] == null) {
			try {
				images[index] = Image.createImage("/img/" + FILESNAME[index] + ".png");
			} catch (Exception e) {
				System.out.println("image not found: " + FILESNAME[index]);
			}
		}
		return images[index];
	}

	/** Drops one image from the cache; it is loaded again when next drawn. */
	static void removeImage(int index) {
		if (index >= 0 && index < images.length) {
			images[index] = null;
		}
	}

	/** Drops every cached image whose index is not listed in keep. */
	static void removeAllSinleImage(int[] keep) {
		for (int i = 0; i < images.length; i++) {
			boolean isKeep = false;
			for (int k = 0; k < keep.length; k++) {
				isKeep |= keep[k] == i;
			}
			if (!isKeep) {
				images[i] = null;
			}
		}
	}

	static void removeAllGroupImage(int[] keep) {
		removeAllSinleImage(keep);
	}

	/** The bytes of the text resource /data/NAME.txt, or null when there is none. */
	static byte[] getTxt(String name) {
		InputStream is = Tools.class.getResourceAsStream("/data/" + name + ".txt");
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int read;
		try {
			while ((read = is.read(buffer)) > 0) {
				baos.write(buffer, 0, read);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return baos.toByteArray();
	}
}
