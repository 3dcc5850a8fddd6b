/*
 * Runs an in-game purchase flow that charges by sending text messages. The constructor reads a
 * pay-point table from /payPoint.txt into parallel static arrays indexed by entry position.
 * toSendState or setChargeIndex selects an entry and resets the paging state. drawPP then renders
 * the confirmation text each frame, while ctrlPP handles page and confirm keys. After
 * confirmation, drawPP counts frames in index and starts a worker thread whose run method sends
 * one SMS and sets isWait; it then either asks for the next message, applies the reward in
 * sendSucess, or restores the game state in sendfaile.
 */
import com.qq.sms.QQSMS;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class MyMessage implements Runnable {
	/**
	 * Channel selector: 0 and 1 create a QQSMS helper and send through init, 3 starts every
	 * entry's remaining count at zero, and 4 makes setMessage report success without sending.
	 */
	static int quDao = 0;
	static String M_CPID = "YOUR_CPID";
	static String M_GAMEID = "YOUR_GAMEID";
	static String M_渠道编号 = "YOUR_CHANNEL_ID";
	static String M_扣费指令;
	static String M_一级渠道ID;
	static String M_二级渠道ID;
	static String M_内部渠道ID;
	static String M_计费点类型;
	static String M_计费点序号;
	static String M_免费指令;
	static String M_上行号码;
	static String M_QQ号码 = "";
	static String M_机型信息;
	static String M_预留参数 = "";
	/**
	 * Payload sent by setMessage, paired with num as the destination; initPrice overwrites both
	 * according to the selected entry's charge type.
	 */
	private String context = "show me the money";
	static int price = 0;
	String num = "";
	QQSMS qqsms;

	/**
	 * Constructing this object parses the whole pay-point table, so the static arrays are filled
	 * only after the first instance is created.
	 */
	public MyMessage() {
		if (quDao == 0 || quDao == 1)
			qqsms = new QQSMS(GameMIDlet.instance);
		initM();
	}

	/**
	 * Send path for channels 0 and 1: it picks the number and command for the entry, clears isWait
	 * so run performs one send, and starts the worker thread.
	 */
	public void init(int down) {
		initPrice();
		isWait = false;
		thread1 = new Thread(this);
		try {
			// Any failure of this class lookup is only printed, and the thread is still started
			// afterwards.
			Class.forName("javax.wireless.messaging.Message");
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		thread1.start();
		try {
			GameMIDlet.instance.thread.wait();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initM() {
		try {
			Class.forName("javax.wireless.messaging.Message");
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		initPPData();
	}
/**
 * Maps the selected entry's charge id to an SMS number and command. For example, id 8
 * (CHARGE_购买金钱) selects command 1. Ids not listed leave num and context unchanged.
 */
public void initPrice() {
	switch(PPid[PPIndex]){
	case CHARGE_关卡开启:
		num="10650000000000";
		context="YOUR_SMS_COMMAND_3";
		break;
	case CHARGE_等级上限:
	case CHARGE_三倍经验:
	case CHARGE_三倍金钱:
	case CHARGE_秒杀:
	case CHARGE_技能升级:
	case CHARGE_购买等级:
	case CHARGE_驭剑飞行:
	case CHARGE_龙飞岁月:
	num="10650000000000";
	context="YOUR_SMS_COMMAND_2";
		break;
	case CHARGE_购买金钱:
	num="10650000000000";
	context="YOUR_SMS_COMMAND_1";
	break;
	}
}
	public void run() {
		// The body runs once per start: it sends, notifies the game thread and sets isWait.
		// Setting isWait ends the loop and is the signal that drawPP polls at step 6.
		while (!isWait) {
			setMessage();

			try {
				GameMIDlet.instance.thread.notifyAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isWait = true;
		}
	}

	/**
	 * Result of the most recent send, read by drawPP to choose the result text and to decide
	 * whether to charge or to call sendfaile.
	 */
	static boolean isSuess = true;

	/**
	 * Opens a WMA connection to num and sends context as a text message. Any exception sets the
	 * result to failure, and the finally block closes the connection whether or not the send
	 * succeeded.
	 */
	private boolean setMessage() {
		isSuess = true;
		if (quDao == 4) {
			return true;
		}
		MessageConnection messageconnection = null;
		try {
			String address = new StringBuffer().append("sms://").append(this.num)
					.toString();
			messageconnection = (MessageConnection) Connector.open(address);
			TextMessage textmessage = (TextMessage) messageconnection
					.newMessage("text");
			textmessage.setAddress(address);
			textmessage.setPayloadText(this.context);
			messageconnection.send(textmessage);
		} catch (Exception e) {
			isSuess = false;
			e.printStackTrace();
			System.out.println("message null");
		} finally {
			try {
				if (messageconnection != null)
					messageconnection.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return isSuess;
	}

	/**
	 * Starts true, so run does nothing until init or sendMessage clears it.
	 */
	public static boolean isWait = true;
	private Thread thread1 = null;
	/**
	 * PPData holds the messages still to send for each entry; PPid holds each entry's charge id.
	 */
	static byte[] PPid, PPData;
	static String[] PPName, PPInfo,PPInfo1;
	static byte[] PPPrice,perMsgPirce;
	static String[] PPContext, PPNumber;
	static byte[] reBuy;
	static boolean endPage, showPriceOnFristPage;

	/**
	 * Frame counter for the confirmation sequence in drawPP: 5 starts the send, 6 waits for
	 * isWait, from 20 on the result is shown, and at 40 the result is applied.
	 */
	private static int index = 0;
	public static final byte FORMAT_TYPE = 0, FORMAT_CONTEXT = 1,
			FORMAT_NUMBER = 2, FORMAT_ID = 3, FORMAT_PRICE = 4,
			FORMAT_CANBUY = 5, FORMAT_NAME = 6, FORMAT_INFO = 7;
int rmd=0;
String[] dat;
String priceS;
	private static int PPIndex;
	static boolean isKey;
	static int pages;
	static int pageIndex;
	/**
	 * The first two lines are key=value flags; each following line becomes one entry, split on
	 * '#'.
	 */
	private void initPPData() {
		Script.loadTxt("/payPoint.txt");
		String[] data = Event.splitString(Script.loadTxt("/payPoint.txt"),
				"\n");
		endPage = Event.splitString(data[0], "=")[1].equals("true");
		showPriceOnFristPage = Event.splitString(data[1], "=")[1].equals("true");
		// Entry count excludes the two flag lines.
		int len = data.length - 2;
		System.out.println("len::" + len);
		PPData = new byte[len];
		perMsgPirce=new byte[len];
		PPContext = new String[len];
		PPNumber = new String[len];
		PPid = new byte[len];
		PPPrice = new byte[len];
		reBuy = new byte[len];
		PPName = new String[len];
		PPInfo = new String[len];
		PPInfo1 = new String[len];
		// each line: perMsgPrice#context#number#id#price#reBuy#name#info
		for(int i=0;i<len;i++){
			dat= Event.splitString(data[i + 2], "#");
			perMsgPirce[i]= Byte.parseByte(dat[0]);
			PPContext[i] = dat[1];
			PPNumber[i] = dat[2];
			PPid[i] = Byte.parseByte(dat[3]);
			PPPrice[i]= Byte.parseByte(dat[4]);
			reBuy[i]=Byte.parseByte(dat[5]);
			PPName[i] = dat[6];
			
			if(quDao==3){
				PPData[i]=0;
			}
			else
			PPData[i]=(byte) (PPPrice[i]/perMsgPirce[i]);
			// Uses the total message count, not the remaining one.
			priceS="共需"+PPPrice[i]+"元,需发送"+(PPPrice[i]/perMsgPirce[i])+"条短信,"+perMsgPirce[i]+"元/条（不含通信费）.";
			PPInfo1[i]=dat[7];
			// With the flag set, the text is name, price, then info. Otherwise it is info, price,
			// then "(第n条)" for multi-message entries, where n = total - remaining + 1; for
			// example, 3 total and 3 remaining gives 1.
			if(showPriceOnFristPage)
			PPInfo[i] = "您选择["+PPName[i]+"]功能,"+priceS+dat[7]
			+"是否发送?";
				else
					PPInfo[i] = "点击“确定”,"+dat[7]
					+priceS
					+(PPPrice[i]/perMsgPirce[i]>1 ?"(第"+(PPPrice[i]/perMsgPirce[i]-PPData[i]+1)+"条)":"")
					+"是否发送?";
		}
	}

	/**
	 * The argument is an array position. -1 keeps the current entry and canvas state, which is
	 * used between messages of one purchase.
	 */
	public static void toSendState(int PPId) {
		if (PPId != -1) {
			MyGameCanvas.setST((byte) 100);
			PPIndex = PPId;
		}
		init();
	}

	/**
	 * True while the remaining count still equals the total, meaning no message of this entry has
	 * been sent yet.
	 */
	private boolean isFristSend(){
		return PPData[PPIndex]==(PPPrice[PPIndex]/perMsgPirce[PPIndex]);
	}
	
	private static void init() {
		isKey = false;
		pages = 0;
		pageIndex = 0;
		index = 0;
	}

	/**
	 * Same thread start as init but without initPrice, so it sends whatever num and context
	 * already hold.
	 */
	private void sendMessage() {
		isWait = false;
		thread1 = new Thread(this);
		try {
			thread1.start();
			GameMIDlet.instance.thread.wait();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void drawPP(Graphics g, int x, int y) {
		Tools.addObject((byte) 1, x, y, 240, 320, true, 20, 0, 1);
		String context=PPInfo[PPIndex];
		// After the first message, the text is rebuilt so that it shows the current message
		// number.
		if(!isFristSend()){
			int temp=(PPPrice[PPIndex]/perMsgPirce[PPIndex]);
			context="点击“确定”,"+PPInfo1[PPIndex]+"共需"+PPPrice[PPIndex]+"元,需发送"+temp+"条短信,"
			+perMsgPirce[PPIndex]+
			"元/条（不含通信费）.客服电话：010-12345678.(第"+(temp-PPData[PPIndex]+1)+"条)是否发送?";
		}
		String[] cs = MyGameCanvas.changeString(context,charLineMax);
		// Ceiling division. For example, 30 lines with rowMax 14 gives 29/14+1 = 3 pages.
		pages = (cs.length - 1) / rowMax + 1;
		if (pageIndex >= pages || pageIndex < 0) {
			// Wraps an out-of-range page back into range; for example, -1 with 3 pages becomes 2.
			pageIndex = ((pageIndex + pages) % pages);
		}
		int start = pageIndex * rowMax;
		for (int i = 0; i < rowMax; i++) {
			if (start + i >= cs.length)
				break;
			Tools.addObject((byte) 4, cs[start + i], x + 120, y
					+ 10 + i * 19, 17, 0xfff8a9, 10);
		}
		if (pageIndex != 0)
			Tools.addObject((byte) 4, "<<", x + 120 - 1, y
					+ 320 - 1, 40,
					MyGameCanvas.gameTime % 3 == 0 ? 0xffffff : 0xff0000, 10);
		if (pageIndex != pages - 1)
			Tools.addObject((byte) 4, ">>", x + 120 + 1, y
					+ 320 - 1, 36,
					MyGameCanvas.gameTime % 3 == 0 ? 0xffffff : 0xff0000, 10);
		if (isKey) {
			Tools.addObject((byte) 1, x + 120 - 60, y + 160
					- 10, 124, 28, true, 20, 0, 1150);
			Tools.addObject((byte) 1, x + 120 - 60 + 1, y + 160
					- 10 + 1, 122, 26, true, 20, 7254271, 1150);
			Tools.addObject((byte) 1, x + 120 - 60 + 2, y + 160
					- 10 + 2, 120, 24, true, 20, 0, 1150);
			if (index == 5) {
				if (quDao == 0 || quDao == 1) {
					init(PPid[PPIndex]);
				} else {
					sendMessage();
				}
				index++;
			} else if (index == 6) {
				// wait here until the sending thread has finished
				if (isWait) {
					index++;
				}
			} else {
				index++;
			}
			if (index < 20)
				Tools.addObject((byte) 4, "请稍候", x + 120, y
						+ 160 - 10 + 2, 17, 0xffffff, 1200);
			else
				Tools.addObject((byte) 4, isSuess ? "发送成功"
						: "发送失败", x + 120,
						y + 160 - 10 + 2, 17, 0xffffff, 1200);
			// On success, one message is counted off. At zero the reward is applied; otherwise the
			// same entry is reselected and the counter restarts for the next message.
			if (index >=40) {
				if (isSuess) {
					PPData[PPIndex]--;
					if(PPData[PPIndex]==0)
						sendSucess();
					else {
						toSendState(-1);
						index=0;
					}
					try {
						MyGameCanvas.writeSmsDB();
					} catch (Exception ex) {
					}
				} else {
					sendfaile();
				}
				// Clears isKey and the counter, so the next confirm starts a fresh sequence.
				init();
			}
		}
		// Same condition that ctrlPP uses to accept the confirm key.
		if (!endPage || pageIndex == pages - 1)
			Tools.addObject((byte) 4, "确定", GameMap.setOffX + 2
					+ 0, GameMap.setOffY + 320 - 2 + 0, 36, 0xfff8a9, 500);
		Tools.addObject((byte) 4, "返回", GameMap.setOffX + 240
				- 2 + 0, GameMap.setOffY + 320 - 2 + 0, 40, 0xfff8a9, 500);
	}

	/**
	 * Keys are ignored once a send sequence has started. -6 confirms, -7 cancels through
	 * sendfaile, and -4/'6' and -3/'4' move between pages within range.
	 */
	public void ctrlPP(int keyCode) {
		if (isKey)
			return;
		switch (keyCode) {
		case -6:
			if (!endPage || pageIndex == pages - 1)
				isKey = true;
			break;
		case -7:
			sendfaile();
			break;
		case -4:
		case '6':
			if (pageIndex < pages - 1)
				pageIndex++;
			break;
		case -3:
		case '4':
			if (pageIndex > 0) {
				pageIndex--;
			}
			break;
		}
	}

	/**
	 * Re-buyable entries get their full message count back. Other entries stay at zero, so
	 * canSendAgian and setChargeIndex reject them afterwards.
	 */
	private void reSetPP() {
		if (reBuy[PPIndex]!=0)
			PPData[PPIndex] = (byte) (PPPrice[PPIndex]/perMsgPirce[PPIndex]);
	}

	static boolean canSendAgian(int id) {
		return PPData[id] > 0;
	}

	/**
	 * Linear search for the first entry with this charge id; returns -1 if there is none.
	 */
	byte getPPIndex(int id) {
		for (int i = 0; i < PPid.length; i++) {
			if (PPid[i] == id)
				return (byte) i;
		}
		System.out.println("找不到： "+id+"收费点");
		return -1;
	}

	/**
	 * Lines per page and characters per line used by drawPP's wrapping and paging.
	 */
	private int rowMax = 14;
	private int charLineMax = 11;
	public static final byte PP_多倍经验 = 0,PP_多倍金钱=1,PP_死亡复活=2,PP_购买存档=3,
	PP_不遇敌或无敌=4,PP_购买等级=5,PP_购买金钱=6,PP_购买生命=7,PP_快速过关=8;
	public static final byte PP_开启关卡或模式1 = 10,PP_开启关卡或模式2=11,
	PP_开启关卡或模式3 = 12,PP_开启关卡或模式4 = 13,PP_开启关卡或模式5 = 14;
	public static final byte PP_等级限制1=20,PP_等级限制2=21,PP_等级限制3=22,
	PP_等级限制4=23,PP_等级限制5=24;
	public static final byte PP_购买装备1=30,PP_购买装备2=31,PP_购买装备3=32,
	PP_购买装备4=33,PP_购买装备5=34,PP_购买装备6=35,PP_购买装备7=36,PP_购买装备8=37,
	PP_购买装备9=38,PP_购买装备10=39;
	public static final byte PP_购买道具1=40,PP_购买道具2=41,PP_购买道具3=42,
	PP_购买道具4=43,PP_购买道具5=44,PP_购买道具6=45,PP_购买道具7=46,PP_购买道具8=47,
	PP_购买道具9=48,PP_购买道具10=49;
	public static final byte PP_购买技能1=50,PP_购买技能2=51,PP_购买技能3=52,
	PP_购买技能4=53,PP_购买技能5=54,PP_购买技能6=55,PP_购买技能7=56,PP_购买技能8=57,
	PP_购买技能9=58,PP_购买技能10=59;
	public static final byte PP_购买角色1=60,PP_购买角色2=61,PP_购买角色3=62,
	PP_购买角色4=63,PP_购买角色5=64;
	public static final byte PP_购买存储点1=70,PP_购买存储点2=71,PP_购买存储点3=72,
	PP_购买存储点4=73,PP_购买存储点5=74;
	public static final byte PP_其他功能1=80,PP_其他功能2=81,PP_其他功能3=82,
	PP_其他功能4=83,PP_其他功能5=84,PP_其他功能6=85,PP_其他功能7=86,PP_其他功能8=87,
	PP_其他功能9=88,PP_其他功能10=89;
	
	/**
	 * Charge ids compared against PPid in initPrice, sendSucess and sendfaile.
	 */
	public static final int CHARGE_关卡开启=0;
	public static final int CHARGE_等级上限=1;
	public static final int CHARGE_三倍经验=2;
	public static final int CHARGE_三倍金钱=3;
	public static final int CHARGE_秒杀=4;
	public static final int CHARGE_技能升级=5;
	public static final int CHARGE_购买等级=6;
	public static final int CHARGE_驭剑飞行=7;
	public static final int CHARGE_购买金钱=8;
	public static final int CHARGE_龙飞岁月=9;
	/**
	 * Applies the reward for the entry's charge type and moves the canvas to the next state. It
	 * then saves with writeSmsDB and lets reSetPP re-arm re-buyable entries.
	 */
	private void sendSucess() {
		switch (PPid[PPIndex]) {
		case CHARGE_关卡开启:
			setST((byte) 7);
			break;
		case CHARGE_等级上限:
			MyGameCanvas.chargeDelay=17;
			
			if(MyGameCanvas.lastStatus==19) {
				setST((byte) 14);
				break;
			}
			MyGameCanvas.setInfo(new String[] { "等级上限开放" });
			setST((byte) 99);
		break;

		case CHARGE_三倍经验:
		
			MyGameCanvas.setInfo(new String[] { "三倍历练状态开启" });
			setST((byte) 99);
			break;
		case CHARGE_三倍金钱:
			MyGameCanvas.setInfo(new String[] { "三倍金钱状态开启" });
			setST((byte) 99);
			break;
		case CHARGE_秒杀:
		{
			GameEngine.money+=8000;
			GameEngine.battle.initSkill(83);
			GameEngine.battle.createAimTeam(GameEngine.battle.range);
			GameEngine.battle.initActionVaule(GameEngine.battle.fr[GameEngine.battle.actionIndex]);
			GameEngine.battle.setBattleST((byte) 5);
			setST((byte) 19);
			
			Battle.wait=0;
            break;
		}
		case CHARGE_技能升级:{
			MyGameCanvas.setInfo(new String[] { "当前角色所有技能","已升至满级!" });
			GameEngine.canvas.SkillUp();
			setST((byte) 29);
            break;
		}
		case CHARGE_购买等级:
			MyGameCanvas.setInfo(new String[] { "等级提高5级","请尽快保存游戏"  });
			// Each team member gains 5 levels, capped at LEVELMAX. Stats are recomputed before hp
			// and mp are refilled, so the refill uses the new maximums.
			for(int i=0;i<GameEngine.roleTeam.length;i++){
				GameEngine.role[GameEngine.roleTeam[i]].level+=5;
				if(GameEngine.role[GameEngine.roleTeam[i]].level>=Fighter.LEVELMAX)
					GameEngine.role[GameEngine.roleTeam[i]].level=(short) Fighter.LEVELMAX;
				GameEngine.role[GameEngine.roleTeam[i]].upDataRoleVaule();
				GameEngine.role[GameEngine.roleTeam[i]].hp=GameEngine.role[GameEngine.roleTeam[i]].hp_max;
				GameEngine.role[GameEngine.roleTeam[i]].mp=GameEngine.role[GameEngine.roleTeam[i]].mp_max;
			}
			setST((byte) 99);
			break;
		case CHARGE_驭剑飞行:
			MyGameCanvas.setInfo(new String[] { "您获得一个新功能","[驾驭术]" ,"0号键开启/取消" });
			setST((byte) 7);
			break;
		case CHARGE_购买金钱:
			GameEngine.money+=20000;
			MyGameCanvas.setInfo(new String[] { "获得20000两","请尽快保存游戏"  });
			if(MyGameCanvas.lastStatus!=48)
				MyGameCanvas.setST(MyGameCanvas.lastStatus);
				else
				setST((byte) 48);
			break;
		case CHARGE_龙飞岁月:
			MyGameCanvas.setInfo(new String[] { "【龙飞岁月】开启" });
			Script.scriptVar[119]=1;
			setST((byte) 19);
			break;
		default:
			break;
				
		}
		MyGameCanvas.writeSmsDB();
		reSetPP();
	}

	/**
	 * Returns to a suitable state without any reward, and PPData is left unchanged. Charge types
	 * not listed go to state 99.
	 */
	private void sendfaile() {
		switch (PPid[PPIndex]) {
		case CHARGE_关卡开启:
			GameEngine.setPlayXY(16,112,1,true);
			GameEngine.setRankEnd(9);
			Script.scriptVar[6]=0;
			break;
		case CHARGE_等级上限:
			if(MyGameCanvas.lastStatus==19 )
				setST((byte) 14);
			else
			setST((byte) 99);
			break;
		case CHARGE_秒杀:
		{
		GameEngine.battle.setBattleST((byte) 2);
		setST((byte) 19);
            break;
		}
		case CHARGE_技能升级:
			setST((byte) 29);
			break;
		case CHARGE_购买金钱:
			if(MyGameCanvas.lastStatus==48)
				setST((byte) 14);
			else
				setST(MyGameCanvas.lastStatus);
			break;
		case CHARGE_龙飞岁月:
			setST((byte) 19);
			break;
		default:
			setST((byte) 99);
			break;

		}
	}

	/**
	 * The argument is an array position; the confirmation screen opens only while that entry has
	 * messages remaining.
	 */
	public static void setChargeIndex(int index) {
			if (PPData[index] != 0)
				toSendState(index);
	}

	void setST(byte st) {
		MyGameCanvas.setST(st);
	}
}
