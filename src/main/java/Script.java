/*
 * Loads a level's script text, parses it into map scene lines, NPC sprites and three kinds of
 * event, and then drives those events once per call from the game loop. loadScript must run first,
 * because it fills commonEvents, battleEvents and initEvent, which runScript, runBattleScript and
 * runInitEvent then read. All state is static and shared, including the bytes in scriptVar and the
 * Event.waitTime countdown that both run methods decrement. readLine, fill, loadTxt and loadScene
 * supply resource text, and readLine keeps its own sliding buffer in buff.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class Script{

    /**
     * Size of scriptVar, so valid indices are 0 through 299.
     */
    final static int SCRIPTVARMAX = 300;
    /**
     * Byte values shared across events; runScript itself reads index 33.
     */
    static byte[] scriptVar = new byte[SCRIPTVARMAX];//脚本变量
    /**
     * Ten rows of three shorts; initScriptVar zeros every entry.
     */
    static short[][] scriptPosVar = new short[10][3];//x,y
    static byte[] taskItem = new byte[30];//任务中带的物品
    static int temp;
    static Event[] commonEvents;//公共事件
    static Event[] battleEvents;//战斗事件
    static boolean isUserCtrl = true;
    static Event[] initEvent;
    public static int[] curBattleEvent;

    /**
     * Drops the event arrays, so loadScript must run again before runScript, which reads
     * commonEvents.length.
     */
    public static void free () {
        commonEvents = null;
        battleEvents = null;
    }
    /**
     * Zeros scriptVar and scriptPosVar in place, leaving taskItem and the event arrays as they
     * are.
     */
    public static void initScriptVar () {
        for (int i = 0; i < scriptVar.length; i++) {
            scriptVar[i] = 0;
        }
        for (int i = 0; i < scriptPosVar.length; i++) {
            for (int j = 0; j < scriptPosVar[i].length; j++) {
                scriptPosVar[i][j] = 0;
            }
        }
    }
    /**
     * Index of the common event chosen on the current call, or -1 when none was alive.
     */
    static int curEvent = -1;
    public static void runScript () {
        // Since && binds tighter than ||, this returns whenever isJump is set, and otherwise only
        // on rank 10 before isRunOver.
        if (GameEngine.gameRank == 10 && !GameEngine.isRunOver || MyGameCanvas.isJump) {
            return;
        }
        // A pending wait uses up the whole call, so a wait of 3 skips three calls and events
        // resume on the fourth.
        if (Event.waitTime > 0) {
            Event.waitTime--;
            return;
        }
        curEvent = -1;
        if (!isUserCtrl && scriptVar[33] == 1) {
            GameEngine.stopYujian();
            GameEngine.isYuJian = false;
        }
        // The first alive event in array order wins: with events 1 and 4 both alive only event 1
        // runs, so an alive event holds off every other common event until it is no longer alive.
        for (int i = 0; i < commonEvents.length; i++) {
            if (commonEvents[i].eventIsAlive) {
                curEvent = i;
                break;
            }
        }
        // With none alive, every common event gets a run call in array order.
        if (curEvent == -1) {
            for (int i = 0; i < commonEvents.length; i++) {
                commonEvents[i].run();
            }
            return;
        }
        commonEvents[curEvent].run();
    }
    public static void runBattleScript () {
        if (Event.waitTime > 0) {
            Event.waitTime--;
            return;
        }
        if (battleEvents == null || curBattleEvent == null) {
            return;
        }
        // With curBattleEvent {0,2}, battleEvents[0] and [2] run; listed ids outside the array are
        // never matched, and a duplicated id still runs its event once.
        for (int i = 0; i < battleEvents.length; i++) {
            if (isCurEvent(i)) {
                battleEvents[i].runBattle();
            }
        }
    }
    public static boolean isCurEvent (int id) {
        for (int i = 0; i < curBattleEvent.length; i++) {
            if (id == curBattleEvent[i]) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sets which battle event indices runBattleScript may run, converting each string with
     * Event.sToi; null clears the list so runBattleScript does nothing.
     */
    public static void initBattleEvent (String[] s) {
        if (s == null) {
            curBattleEvent = null;
            return;
        }
        curBattleEvent = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            curBattleEvent[i] = Event.sToi(s[i]);
        }
    }
    /**
     * True when the level has no init event; otherwise only the first init event runs and its
     * result is returned.
     */
    public static boolean runInitEvent () {
        if (initEvent == null) {
            return true;
        }
        return initEvent[0].runInitEvent();
    }
    /**
     * Parses the script as a state machine of scene…endScene, npc…endNpc and event…endEvent
     * blocks; lines outside any block are ignored.
     */
    public static void loadScript (int gameRank) {
        isUserCtrl = true;
        String str = null;
        int npcId = 0;
        boolean sceneInit = false;
        boolean npcInit = false;
        boolean eventInit = false;

        Vector vNpc = new Vector();
        Vector vEvent = new Vector();
        Vector vBattleEvent = new Vector();
        Vector vInitEvent = new Vector();

        GameSprite npc = null;
        Event event = null;
        // The level number is the resource name, so rank 3 loads the text named "3".
        String[] lines = Event.splitString(loadScene(gameRank + ""), "\n");
        for (int i = 0; i < lines.length; i++) {
            str = lines[i].trim();
            if (str.equals("scene")) {
                sceneInit = true;
                continue;
            }
            // An open scene block takes priority, so an npc or event line inside it is passed to
            // map.init as data.
            if (sceneInit) {
                if (str.equals("endScene")) {
                    sceneInit = false;
                } else {
                    GameEngine.map.init(str);
                }
            } else {
                if (str.equals("npc")) {
                    npcInit = true;
                    npc = new GameSprite(GameEngine.me, npcId);
                    continue;
                }
                if (npcInit) {
                    if (str.equals("endNpc")) {
                        npcInit = false;
                        npc.endInit();
                        vNpc.addElement(npc);
                        // NPC ids follow file order from 0 and count only blocks closed with
                        // endNpc.
                        npcId++;
                    } else {
                        npc.init(str);
                    }
                } else {
                    if (str.equals("event")) {
                        eventInit = true;
                        event = new Event();
                        continue;
                    }
                    if (eventInit) {
                        if (str.equals("endEvent")) {
                            eventInit = false;
                            event.endInit();
                            // Any other typeName is parsed and then dropped.
                            if (event.typeName.equals("commonEvent")) {
                                vEvent.addElement(event);
                            } else if (event.typeName.equals("battleEvent")) {
                                vBattleEvent.addElement(event);
                            } else if (event.typeName.equals("initEvent")) {
                                vInitEvent.addElement(event);
                            }
                        } else {
                            event.init(str);
                        }
                    }
                }
            }
        }
        // Resets readLine's buffer so its next call refills from a fresh stream.
        buff = null;
        commonEvents = new Event[vEvent.size()];
        vEvent.copyInto(commonEvents);
        vEvent.removeAllElements();
        vEvent = null;

        // battleEvents is assigned only when this script has battle events, whereas initEvent is
        // cleared first so it holds only this load's entries.
        if (vBattleEvent.size() > 0) {
            battleEvents = new Event[vBattleEvent.size()];
            vBattleEvent.copyInto(battleEvents);
            vBattleEvent.removeAllElements();
        }
        vBattleEvent = null;

        initEvent = null;
        if (vInitEvent.size() > 0) {
            initEvent = new Event[vInitEvent.size()];
            vInitEvent.copyInto(initEvent);
            vInitEvent.removeAllElements();
        }
        vInitEvent = null;

        GameEngine.initSprite(vNpc);

        System.out.println("load complete");
    }

    /**
     * readLine's buffer is 2048 bytes and is worked in halves of 1024.
     */
    static int buffMax = 8 * 256;
    static byte[] buff;
    static int start;
    static boolean isEnd;
    static int len = 0;

    /**
     * Returns the next line without its newline, decoded as UTF-8, or null for a null stream or
     * when no newline remains, so text after the last newline is never returned.
     */
    public static String readLine(InputStream is) {
        if (is == null) {
            return null;
        }
        
        try {
            if (buff == null) {
                isEnd = false;
                start = 0;
                buff = new byte[buffMax];
                len = fill(is, 0);
            }
            String temp;
            for (int i = start; i < len; i++) {
                if (buff[i] == '\n') {
                    temp = new String(buff, start, i - start, "UTF-8");
                    start = i + 1;

                    // once past the first half, shift the second half down and refill it from the stream
                    if (!isEnd && i >= buffMax / 2) {
                        System.arraycopy(buff, buffMax / 2, buff, 0, buffMax / 2);
                        // With a newline at 1100, start becomes 1101 and then 77 after the shift,
                        // and the refill loads bytes from 1024 on; a refill ending short of 2048
                        // marks the stream ended so no further shifts happen.
                        start -= buffMax / 2;
                        len = fill(is, buffMax / 2);
                        if (len < buffMax) {
                            isEnd = true;
                            return temp;
                        }
                    }

                    return temp;
                }
            }
        } catch (IOException ex) {
            // Rethrows unchecked, keeping only the exception's text.
            throw new RuntimeException(ex.toString());
        }
        return null;
    }

    /** Reads into buff from off until it is full or the stream ends; returns the end of the data. */
    private static int fill(InputStream is, int off) throws IOException {
        int n;
        // A read returning 0 or -1 ends the loop, so a read of zero bytes counts as the end of the
        // stream.
        while (off < buffMax && (n = is.read(buff, off, buffMax - off)) > 0) {
            off += n;
        }
        return off;
    }

    /**
     * Reads a whole class-path resource into memory and decodes it as UTF-8; a missing resource
     * leaves is null, the NullPointerException from read is caught, and null is returned.
     */
    static String loadTxt(String name) {
        InputStream is = new String().getClass().getResourceAsStream(name);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        String strReturn = null;
        byte[] buffer = new byte[2048];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                dos.write(buffer, 0, read);
            }
            strReturn = new String(baos.toByteArray(), "UTF-8");
            is.close();
            dos.close();
            baos.close();
            return strReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strReturn;
    }

    /**
     * Fetches the named bytes through Tools.getTxt and decodes them as UTF-8, returning null when
     * there are no bytes or the charset is unsupported.
     */
    private static String loadScene(String name) {
        byte[] buff;
        String strReturn = null;
        buff = Tools.getTxt(name);
        if (buff == null) {
            return null;
        }
        try {
            strReturn = new String(buff, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return strReturn;
    }

}
