/*
 * Runs the startup sequence and draws the exit screens. init loads the /logo images. Each paint
 * call then advances MyGameCanvas.index and shows, in turn, the game logo, a sound prompt that
 * waits for ctrl, and a table-driven logo animation, after which it frees the images and switches
 * the canvas to ST_LOADOPEN. ctrl turns a key press on the prompt into a volume choice and starts
 * the animation. paint and ctrl share the stage flags and MyGameCanvas.index, and init must run
 * before paint. The three drawClose methods draw exit prompts over the last image, with labels
 * queued through drawYesNo.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Extra {

    public static boolean isResume; // 中断中恢复时为true

    // 是否使用声音特效
    public static boolean enableSoundEffect = false;

    // 游戏开始是否显示 logo 动画
    public static boolean showLogoEffect = true;

    // 游戏开始是否显示游戏名字 logo
    public static boolean showGameLogo = true;

    // 是否询问游戏音效
    public static boolean showSoundAsk = true;

    // logo 动画的过渡图
    static Image transImg1 = null;
    static Image transImg2 = null;

    // 游戏名字logo
    static Image gamelogo = null;

    // 是否询问游戏音效
    static Image soundask = null;


    // 退出提示
     static Image last = null;

    // 背景
    static Image bg = null;

    // 完整logo  大部分是从上往下飞入的logo
    static Image[] logo = null;


    /**
     * Loads every splash image from /logo. A failure is caught and only printed, which leaves the
     * failing image and every later one in this method null.
     */
    public static void init() {
        try {

            // 游戏名字logo
            gamelogo = Image.createImage("/logo/gameLogo.png");

            // 是否询问游戏音效
            soundask = Image.createImage("/logo/soundAsk.png");

            // 背景
            bg = Image.createImage("/logo/bg.png");

            // Six images, logo0 to logo5; image codes 0 to 5 in logoInfo index this array.
            logo = new Image[6];
            for (int i = 0; i < logo.length; i++) {
                logo[i] = Image.createImage("/logo/logo" + i + ".png");
            }
            transImg1 = Image.createImage( "/logo/logo51.png");
            transImg2 = Image.createImage( "/logo/logo52.png");
            last = Image.createImage("/logo/last.png");
        } catch (Exception e) {
            System.out.println("there is a error when init");
        }
    }

    /**
     * Drops the splash images once the intro is over; last is kept because the exit screens still
     * draw it.
     */
    private static void clear() {
        gamelogo = null;
        soundask = null;
        bg = null;
        logo = null;
        transImg1 = null;
        transImg2 = null;
    }



    static long lastTime = 0;
    /**
     * sleeptime fills the seventh column of most logoInfo rows.
     */
    static int sleeptime = 40;

    /**
     * X centres of the three logo slots.
     */
    static int[] widoff = { 67, 120, 172 };
    /**
     * Y offsets that logoInfo copies into its rows; these arrays must stay declared above
     * logoInfo, because Java rejects forward references in static initializers.
     */
    static int[] heioff0 = { 16, 14, 5, 1, -3, -2, 2 };
    static int[] heioff2 = { 16, 12, 2, -8, -12 };
    static int[] heioff1 = { 18, 15, -2, 0 };
    static int hei5 = 72;

    /**
     * One row per step. Columns 0 to 5 are (image, y offset) pairs for slots 0 to 2, and image -1
     * leaves a slot empty. drawLogoEffect reads only these six columns.
     */
    static int[][] logoInfo = {
                              {2, heioff0[6], 0, heioff0[6], 1, heioff0[6], 500},
                              {2, heioff0[2], 0, heioff0[2], 1, heioff0[2], sleeptime},
                              {2, heioff0[1], 0, heioff0[1], 1, heioff0[1], sleeptime},
                              {2, heioff0[0], 0, heioff0[0], 1, heioff0[0], sleeptime, 2},
                              {-1, heioff1[0], -1, heioff1[0], -1, heioff1[0], sleeptime},
                              {-1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime},
                              {-1, heioff1[0], 5, heioff1[1], -1, heioff1[0], sleeptime},
                              {-1, heioff1[0], 5, heioff1[2], -1, heioff1[0], sleeptime},
                              {-1, heioff1[0], 5, heioff1[3], -1, heioff1[0], sleeptime},
                              {-1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime},
                              {-1, heioff1[0], 5, heioff1[1], 5, heioff1[0], sleeptime, 1},
                              {-1, heioff1[0], 5, heioff1[2], 5, heioff1[1], sleeptime},
                              {5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime},
                              {5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
                              {5, heioff1[2], 5, heioff1[1], 5, heioff1[0], sleeptime},
                              {5, heioff1[3], 5, heioff1[2], 5, heioff1[1], sleeptime},
                              {5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime},
                              {5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
                              {5, heioff1[2], 2, heioff0[0], 5, heioff1[0], sleeptime},
                              {5, heioff1[3], 2, heioff0[1], 5, heioff1[1], sleeptime},
                              {5, heioff1[0], 2, heioff0[2], 5, heioff1[2], sleeptime},
                              {5, heioff1[1], 2, heioff0[3], 5, heioff1[3], sleeptime},
                              {5, heioff1[2], 2, heioff0[4], 5, heioff1[0], sleeptime},
                              {5, heioff1[3], 2, heioff0[5], 5, heioff1[1], sleeptime},
                              {3, heioff0[0], 2, heioff0[6], 5, heioff1[2], sleeptime},
                              {3, heioff0[1], 2, heioff0[6], 5, heioff1[3], sleeptime},
                              {3, heioff0[2], 2, heioff0[6], 5, heioff1[0], sleeptime},
                              {3, heioff0[3], 2, heioff0[6], 5, heioff1[1], sleeptime},
                              {3, heioff0[4], 2, heioff0[6], 5, heioff1[2], sleeptime},
                              {3, heioff0[5], 2, heioff0[6], 5, heioff1[3], sleeptime},
                              {4, heioff0[0], 2, heioff0[6], 3, heioff0[6], sleeptime},
                              { 4, heioff0[1], 2, heioff0[6], 3, heioff0[6], sleeptime },
                              { 4, heioff0[2], 2, heioff0[6], 3, heioff0[6], sleeptime },
                              { 4, heioff0[6], 2, heioff0[6], 3, heioff0[6], 1000 }

    };


    /**
     * Draws one step of the logo animation, choosing the logoInfo row from MyGameCanvas.index.
     */
    private static void drawLogoEffect(Graphics g){
    	
    	int x = 0;
    	int y = 0;
            // logoEffectFrames counts calls. On calls 1 to 14 the index is forced to 0, so the
            // first row stays on screen before paint's increments move it on.
            if (++logoEffectFrames < 15)
            {
                MyGameCanvas.index = 0;
            }

            int index = MyGameCanvas.index;
            // Past the last row the final row repeats; with 34 rows, indexes 33 to 49 all show row
            // 33 until paint ends the effect at 50.
            if (index >= logoInfo.length - 1) {
                index = logoInfo.length - 1;
            }

            // Takes its size from the clip paint set, which is the full screen.
            g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
            g.setColor(0);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            g.drawImage(bg, 0 +x, 0 + y, Graphics.LEFT | Graphics.TOP);

            // 三个logo飞入部分
            for (int i = 0; i < 3; i++) {
                // Column i*2 is the image code for slot i and column i*2+1 is its y offset; a code
                // of -1 leaves the slot blank.
                if (logoInfo[index][i * 2] != -1) {

                    int centerX = widoff[i];
                    // Codes 3 and 4 are pinned to the left and right x positions whatever slot
                    // names them. For example, row 30 draws code 4 from slot 0 at x 172 and code 3
                    // from slot 2 at x 67.
                    if (logoInfo[index][i * 2] == 3) {
                        centerX = widoff[0];
                    } else if (logoInfo[index][i * 2] == 4) {
                        centerX = widoff[2];
                    }

                    // Code 5 treats the y offset as a selector, not a position: heioff1[0] draws
                    // transImg1, heioff1[1] draws logo[5], heioff1[2] draws transImg2, and
                    // heioff1[3] draws nothing.
                    if (logoInfo[index][i * 2] == 5) { // 中横线logo整合

                        // Shifts the transition images 1 pixel left in slots 1 and 2.
                        int[] jiaozhengx = { 0, -1, -1 };

                        if (logoInfo[index][i * 2 + 1] == heioff1[0]) {
                            g.drawImage(transImg1,
                                        centerX + jiaozhengx[i] + x, 128 + y,
                                        Graphics.HCENTER |
                                        Graphics.TOP);


                        } else if (logoInfo[index][i * 2 + 1] ==
                                   heioff1[1]) { // 中间


                            g.drawImage(logo[logoInfo[index][i * 2]], centerX+x,
                                        154 + y,
                                        Graphics.VCENTER | Graphics.HCENTER);
                        } else if (logoInfo[index][i * 2 + 1] ==
                                   heioff1[2]) {
                            g.drawImage(transImg2,
                                        centerX + jiaozhengx[i] + x, 128 + y,
                                        Graphics.HCENTER |
                                        Graphics.TOP);
                        }

                    } else {
                        // Any other code centres logo[code] at the slot's x and at 154 plus the
                        // offset; row 0, slot 0 places logo[2] at (67, 156).
                        g.drawImage(logo[logoInfo[index][i * 2]], centerX + x,
                                    logoInfo[index][i * 2 + 1] + 154 + y,
                                    Graphics.VCENTER | Graphics.HCENTER);
                    }

                }
            }
    }

    /**
     * Counts drawLogoEffect calls and is not reset anywhere in this class, so the 14-call hold
     * happens only once.
     */
    static int logoEffectFrames = 0;

    /**
     * Advances MyGameCanvas.index once per call and renders one intro stage; the flags are checked
     * in order, so only the first flag that is set is drawn.
     */
    public static void paint(Graphics g) {
        MyGameCanvas.index++;
    	
   		g.setClip(0, 0, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
        if (showGameLogo) {

            g.setColor(0);
            g.fillRect(0, 0, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);

            // LOGO部分
            g.drawImage(gamelogo, 120, 160, 3);

            // Once the index passes 20 (21 calls, if it began at 0), the sound prompt takes over
            // and the index is reset.
            if (MyGameCanvas.index > 20) {
                MyGameCanvas.index = 0;
                showGameLogo = false;
                showSoundAsk = true;
            }
            return;
        }

        if (showSoundAsk) {

            g.setColor(0);
            g.fillRect(0,  0, 
                        MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
            // Anchor 3 is Graphics.HCENTER | VCENTER and 36 is LEFT | BOTTOM, so the prompt image
            // sits in the bottom-left corner beneath the centred game logo.
            g.drawImage(gamelogo, 120, 160, 3);
            g.drawImage(soundask,  0 , MyGameCanvas.SCREEN_HEIGHT, 36);
            // This second increment makes the index climb by 2 per prompt frame, so ctrl starts
            // accepting keys after 11 prompt frames, at index 22.
            MyGameCanvas.index++;
            return;
        }

        if (showLogoEffect) {
        	drawLogoEffect(g);

            // Because drawLogoEffect holds index at 0 for its first 14 calls, reaching 50 takes
            // about 64 frames.
            if (MyGameCanvas.index >= 50) {
                MyGameCanvas.index = 0;
                showLogoEffect = false;
            }
            return;
        }

        // 进入等待
        clear();
        // With every stage done, the intro images are freed, music 0 starts and the canvas moves
        // to ST_LOADOPEN.
        MyGameCanvas.soundPlayer.playmusic(0, -1);
        MyGameCanvas.setST(MyGameCanvas.ST_LOADOPEN);
    }

    /**
     * Acts only during the sound prompt and only once MyGameCanvas.index is above 20, so earlier
     * presses are ignored.
     */
    public static void ctrl(int keyCode){
        if (MyGameCanvas.index > 20) {
            if (showSoundAsk) {
                switch (keyCode) {
                // KEY_RS sets the volume to 0 and then falls through with no break, so it also
                // starts the logo sound and leaves the prompt the way the other accept keys do.
                case MyGameCanvas.KEY_RS:
                    // 没有声音
                    MyGameCanvas.soundPlayer.setVolume(0);

                case MyGameCanvas.KEY_LS:
                case MyGameCanvas.KEY_OK:
                case MyGameCanvas.KEY_5:
                    // 播放logo声音
                    MyGameCanvas.soundPlayer.playmusic(6, 0);

                    showSoundAsk = false;
                    showLogoEffect = true;
                    // Resetting the index starts the logo animation at row 0.
                    MyGameCanvas.index = 0;
                    break;
                default:
                    break;
                }

            }

        }
    }

    /**
     * Clears the screen to black, draws the quit question centred at x 120 from y 160, and queues
     * "否" on the left and "是" on the right.
     */
    public static void drawClose_0(Graphics g){
        g.setColor(0);
        g.fillRect(0  , 0, MyGameCanvas.SCREEN_WIDTH , MyGameCanvas.SCREEN_HEIGHT);

        g.setColor(0xffffff);
        g.drawString("是否退出游戏", 120, 160, Graphics.TOP |
                     Graphics.HCENTER);

        drawYesNo("否", "是");
    }

    public static void drawClose_2(Graphics g){

        g.setColor(0);
        // Draws the last image, which clear keeps, behind two text lines at y 25 and y 60.
        g.drawImage(last , 0, 0, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xffffff);
        String[] str = {"访问游戏频道", "并退出游戏吗?"};
        for (int i = 0; i < str.length; i++) {
            g.drawString(str[i], 120, 25 + 35 * i,
                         Graphics.TOP | Graphics.HCENTER);
        }
        drawYesNo("确定", "返回");
    }

    public static void drawClose_1(Graphics g){
        g.setColor(0);
        g.drawImage(last , 0 , 0, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xffffff);
        String[] str = {"更多精彩游戏", "尽在游戏频道", "gamechannel.example"};
        for (int i = 0; i < str.length; i++) {
            // The three lines fall at y 105, 140 and 175.
            g.drawString(str[i], 120, 25 + 35 * i + 80,
                         Graphics.TOP | Graphics.HCENTER);
        }

        drawYesNo("确定", "退出");

    }

    /**
     * Labels are queued through Tools.addObject rather than drawn directly. They sit 5 pixels in
     * from the bottom-left and bottom-right corners, shifted by GameMap.setOffX and setOffY, and a
     * null label is skipped.
     */
    public static  void drawYesNo(String str1,String str2){
        if (str1 != null) {
            Tools.addObject(Tools.OBJ_STRING, str1,
                            GameMap.setOffX + 5 , GameMap.setOffY + MyGameCanvas.SCREEN_HEIGHT - 5, Graphics.LEFT | Graphics.BOTTOM,
                            0xffffff, 50);
        }
        if (str2 != null) {
            Tools.addObject(Tools.OBJ_STRING, str2,
                            GameMap.setOffX + MyGameCanvas.SCREEN_WIDTH - 5 , GameMap.setOffY + MyGameCanvas.SCREEN_HEIGHT - 5, Graphics.RIGHT | Graphics.BOTTOM,
                            0xffffff, 50);
        }
    }

}
