import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {

	byte[][] bar1Data = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 },
			{ 32, 0, 16, 16 } };

	public void drawBuy(int x, int y) {
		// The level cap is recomputed on every draw: 60 when PPData[1] is 0, otherwise 30.
		Fighter.LEVELMAX = (byte)(MyMessage.PPData[1]==0 ? 60:30);
		Tools.addObject((byte) 1, GameMap.setOffX, GameMap.setOffY, 240, 320, true, 20, 0, 0);
		
		buyMotion = new int[] {2,6,7};
		drawMenuBG(1);

		MyMessage.isKey = false;
		String[] str = { "三倍历练", "购买等级", "驾驭术"  };
		// str has three labels, so chargeMax must stay at most 3 or str[i] throws. At 2, the third
		// row is not drawn.
		for (int i = 0; i < chargeMax; i++) {
			// Each row is 160 wide, centred on 120 (x+40 to x+200). Rows are 22 apart with 20
			// height, leaving a 2-pixel gap.
			drawSelectBG(x + 120 - 80, y + sy + 25 + i * 22, 160, 20, 11,
					index == i, str[i] + ((i==0 && MyMessage.PPData[2]==0)||(i==2 && MyMessage.PPData[7]==0)?"已开通":""));
		}

		Tools.addObject((byte) 4, "商   城", 120 + x, y + 10, 33, 16637824 , 1);
		drawYesNo("查看", "取消");
	}

	static int index = 0;

	int sy = 58;

	int[] buyMotion;

	private void drawOption(int x, int y) {
		drawMenuBox(x, y, 240, 320, 0, 0, 0);
		drawBar((short) 265, bar1Data, x + 120 - 50, y + 10, 100, 32, 15062383, 1, false);
		drawBar((short) 264, bar1Data, x + 8, y + 50, 224, 244, 16777215, 1, false);
		Tools.addObject((byte) 4, "声音设置", x + 120, y + 10 + 16, 33, 16777157, 1);
		Tools.addObject((byte) 4, "音量", x + 120 - 40, y + 4 + 120, 33, 16777157, 1);

		Tools.addObject((byte) 4, SoundPlayerUtil.volume + "%", x + 120 + 30,
				y + 4 + 120, 33, 16777157, 1);
		// The arrows sit 35 pixels either side of the volume text at x+150.
		drawMenuArrow(x + 120 + 30 - 35, y + 4 + 120, 3, 1);
		drawMenuArrow(x + 120 + 30 + 35, y + 4 + 120, 1, 1);
		
		drawKeyStr(-1, 1, false);
		
	}

	boolean keyPressUp = false, keyPressDown = false;
	static boolean keyPressL = false, keyPressR = false;

	static byte chargeMax = 2;

	public static boolean confirmKey = false;

	public static byte infoTime;

	public static String[] strInfo;

	static final byte infoLastTime = 15;

	public static boolean isInfo;

	static int drawMax;

}
