import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MyGameCanvas extends Canvas{


	public static int strHeight = FONT_SMALL.getHeight();
	
	

	GameEngine engine;
	int sx = 32;
	int sy = 58;
	boolean isPress;
	boolean isSave;
	static int pages;

	byte[][] bar1Data = {{0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16}};
	static int pageIndex;
	/***************************************************************************
	 ************************************* 任务 ********************************
	 ***************************************************************************/
	int checkEvent(int eID){
		switch(eID){
		case 0:
			return Script.scriptVar[10];
		case 1:
			return Script.scriptVar[8];
		case 2:
			return Script.scriptVar[112];
		case 3:
			return Script.scriptVar[213];	
		case 4:
			return Script.scriptVar[214];
		case 5:
			return Script.scriptVar[215];
		case 6:
			return Script.scriptVar[110];
		case 7:
			if (Script.scriptVar[99]==3) {
				return 2;
			}else {
				if(Script.scriptVar[98]==0)
					return 0;
				else if(Script.scriptVar[98]==1)
					return 1;
			}
			break;
		case 8:
			if(Script.scriptVar[81]==0)
				return 1;
			else if(Script.scriptVar[81]==2)
				return 2;
			break;
		case 9:
			// The +1 maps a script value of 0 to 1 (unfinished) and 1 to 2 (done).
			return Script.scriptVar[118]+1;
		case 10:
			return Script.scriptVar[114]+1;
		case 11:
			return Script.scriptVar[115]+1;
		case 12:
			return Script.scriptVar[116]+1;
		case 13:
			return Script.scriptVar[117]+1;
		case 14:
			return Script.scriptVar[210]+1;
		case 15:
			if(Script.scriptVar[211]<4)
				return 1;
			else
				return 2;
		case 16:
			return Script.scriptVar[109]+1;
		default:{}
		}
		return 0;
	}
	static short curTask=1;
	byte taskIndex;
	void drawTask(int baseX,int baseY) {
		pages = 2;
		drawMenuBG(1);
		drawBar((short) 265, bar1Data,baseX+120- 60,baseY+sy-5, 120, 32, 0xe5d56f, 1, false);
		Tools.addObject(257, baseX+120-16,baseY+sy+18, pageIndex==0?0:32, 0, 32,17, 36, (byte) 0, 1);
		
		// Page 1 lists side quests. Any other page shows the main task text, 9 lines per page.
		if(pageIndex==1){
			int row = 5;
			int[] col = {0x7d7d7d,0xff0000,0x00ff00};
			String[] taskElseName=new String[]{"拯救小鸡","美容养颜","罢工的小鸡","窃听风云","鸡与酒的交易","柳暗花明","笑断肠","迷路的小杰","将军令碎片一","将军令碎片二","将军令碎片三","将军令碎片四","将军令碎片五","将军令碎片六","感天动地","战无不胜","失落的神器"};
			if(isPress){
				String[] task = changeString(GameData.taskElseInfo[taskIndex],8);
				for(int i=0;i<task.length;i++){
					Tools.addObject((byte) 4, task[i], baseX+sx+15, baseY+sy+65+i*22+strHeight / 2, 36, 0xffffc5, 1);
				}
				Tools.addObject((byte) 4, checkEvent(taskIndex)==1?"【未完成】":"【已完成】", baseX+sx+15, baseY+sy+45, 36, checkEvent(taskIndex)==1?col[1]:col[2], 1);
				
			}else{
				// The list scrolls in windows of 5. For example, taskIndex 7 gives start 5, so
				// entries 5 to 9 are shown.
				int start = 0; 
				if(taskIndex>=row){
					start = taskIndex - (taskIndex%row);
				}
				drawSelection(baseX+sx+15, baseY+sy+25 + (taskIndex-start)*22+strHeight / 2, 135, 25, 1, 1, 0x270a00, false);
				Tools.addObject((byte) 1, baseX+sx+155, baseY+sy+35,3,140,true,20,0x959595,1);
				drawHuaBar(baseX+sx+155, baseY+sy+35, taskIndex, taskElseName.length, 140, 1);
				for(int i=start;i<taskElseName.length && i<start+row;i++){
					Tools.addObject((byte) 4, taskElseName[i], baseX+sx+30, baseY+sy+45 + (i-start)*22+strHeight / 2, 36, col[checkEvent(i)], 1);
				}
				drawFireSelection(baseX+sx+20, baseY+sy+45+(taskIndex-start)*22, 1, 1);
			}
		}else{
			// curTask counts from 1.
			String[] task= changeString(GameData.taskInfo[curTask-1],8);
			int row = 9;
			int start = pageIndex*row;
			for(int i=0;i<row && start+i<task.length;i++){
				Tools.addObject((byte) 4, task[start + i], baseX+sx+15, baseY+sy+45 + (i)*22+strHeight / 2, 36, 0xffffc5, 1);
			}
		}
		drawMenuArrow(baseX + sx+58, baseY + sy+10,3, 1);
		drawMenuArrow(baseX + sx+117, baseY + sy+10,1, 1);
		drawKeyStr(-1, 1, false);
	}
	
	static RecordStore db;

	public void delDB(){
		try{
			// This deletes the whole store, including both save slots and the PPData record.
			RecordStore.deleteRecordStore("sg_tmq");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private static void openDB(){
		try {
			db = RecordStore.openRecordStore("sg_tmq", true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void closeDB(){
		try{
			db.closeRecordStore();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void initDB(){
		openDB();
		try{
			// Seeds only an empty store. Records 1 and 2 become the two save slots and record 3
			// holds MyMessage.PPData, so this order fixes the record IDs used elsewhere.
			if(db.getNumRecords() >= 1){
				return;
			}
			byte[] data = new byte[4];
			db.addRecord(data, 0, data.length);
			db.addRecord(data, 0, data.length);
			db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			
			db.closeRecordStore();
		}catch(Exception ex){
		}
	}
	
	public void readSmsDB()	{
		openDB();
		try{
			// Record 3 holds MyMessage.PPData. read fills the existing array in place, at most its
			// length.
			byte[] data = db.getRecord(3);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			dis.read(MyMessage.PPData);
			dis.close();
		}catch(InvalidRecordIDException ex){
			try {
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException e) {
				System.out.println("readSmsDB addRecord error!");
			}
		}catch(Exception ex){
		}finally{
			closeDB();
		}
	}
	
	public static void writeSmsDB(){
		openDB();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.write(MyMessage.PPData);
			byte[] data = baos.toByteArray();
			// Overwrites record 3. If that record is missing, the data is appended instead.
			db.setRecord(3, data, 0, data.length);
			baos.close();
			dos.close();			
		}catch(InvalidRecordIDException ex){
			try {
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException e) {
				System.out.println("writeSmsDB addRecord error!");
			}
		} catch (Exception ex) {
		} finally {
			closeDB();
		}

	}
	
	
	
	/**
	 * Two save slots. The arrays below are indexed by slot, 0 or 1.
	 */
	static byte RECORDMAX = 2;

	static byte[][] save=new byte[RECORDMAX][4];
	static String[] saveMapName=new String[RECORDMAX];
	static byte[][] saveTeam=new byte[RECORDMAX][];
	static byte[][] saveLevel=new byte[RECORDMAX][];
	
	Calendar cal;
	byte writeIndex;
	byte len1;
	byte len2;
	void setRecordInfo(int round){
		// Calendar.MONTH is zero-based, so January is stored as 1. Each field takes one byte.
		save[round][0] = (byte) (cal.get(Calendar.MONTH)+1);
		save[round][1] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		save[round][2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		save[round][3] = (byte) cal.get(Calendar.MINUTE);
		saveMapName[round] = GameEngine.map.mapName;
		// This stores the roleTeam array itself, not a copy.
		saveTeam[round] = GameEngine.roleTeam;
		saveLevel[round]=new byte[GameEngine.roleTeam.length];
		for(int i=0;i<GameEngine.roleTeam.length;i++){
			saveLevel[round][i] = (byte) GameEngine.role[GameEngine.roleTeam[i]].level;
		}
	}
	
	// 分步存档：2 记录位置与存档信息，3 打开存储，4 写入数据，8 完成
	public boolean writeDB(int round) {
		cal = Calendar.getInstance();
		if (writeIndex == 2) {
			GameEngine.setPlayXY(GameEngine.sprite[GameEngine.spriteIndex].getX(),GameEngine.sprite[GameEngine.spriteIndex].getY(),GameEngine.sprite[GameEngine.spriteIndex].dir,GameEngine.sprite[GameEngine.spriteIndex].visible);
			setRecordInfo(round);
		} else if (writeIndex == 3) {
			openDB();
		} else if (writeIndex == 8) {
			return true;
		} else if (writeIndex == 4) {
			// Field order and widths here must match readDB exactly, because the record has no
			// tags. Adding, removing or resizing a field makes every existing save unreadable.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			byte[] data;
			try {
				for(int i=0;i<save[round].length;i++){
					dos.writeByte(save[round][i]);
				}
				// The team size and levels go in this header so that readDB with isSetting false
				// can list a slot cheaply. They are written again in full further down.
				dos.writeByte(saveTeam[round].length);
				for(int i=0;i<saveTeam[round].length;i++){
					dos.writeByte(saveTeam[round][i]);
				}
				for(int i=0;i<saveLevel[round].length;i++){
					dos.writeByte(saveLevel[round][i]);
				}
				for(int i=0;i<300;i++){
					dos.writeByte(Script.scriptVar[i]);
				}
				for(int i=0;i<10;i++){
					for(int j=0;j<3;j++){
						dos.writeShort(Script.scriptPosVar[i][j]);						
					}
				}
				dos.writeShort(GameEngine.playX);
				dos.writeShort(GameEngine.playY);
				dos.writeShort(GameEngine.playDir);
				dos.writeBoolean(GameEngine.isVisible);
				dos.writeByte(GameEngine.spriteIndex);

					dos.writeByte(chargeMax);
					dos.writeByte(payMoney);
				
				
				dos.writeByte(GameEngine.gameRank);
				dos.writeShort(curTask);
				dos.writeInt(GameEngine.money);
				for(int i=0;i<GameEngine.equBagData.length;i++){
					for(int j=0;j<GameEngine.equBagData[i].length;j++){
						dos.writeByte(GameEngine.equBagData[i][j]);
					}
				}
				for(int i=0;i<GameEngine.tonicBagData.length;i++){
					for(int j=0;j<GameEngine.tonicBagData[i].length;j++){
						dos.writeByte(GameEngine.tonicBagData[i][j]);
					}
				}
				for(int i=0;i<GameEngine.matBagData.length;i++){
					for(int j=0;j<GameEngine.matBagData[i].length;j++){
						dos.writeByte(GameEngine.matBagData[i][j]);
					}
				}
				// Covers items 45 to 55 inclusive: 11 items, each written as two shorts, so 44
				// bytes.
				for(int i=45;i<=55;i++){
					dos.writeShort(GameEngine.item[i].quality1);
					dos.writeShort(GameEngine.item[i].quality2);
				}
				
				for(int i=0;i<GameData.roleVauleData.length;i++){
					for(int j=0;j<GameData.roleVauleData[i].length;j++){
						dos.writeShort(GameData.roleVauleData[i][j]);
					}
				}
				
				// Lengths are stored in one byte and read back with signed readByte. They must
				// stay within 0..127, or readDB gets a negative array size.
				len1 = (byte) (GameEngine.formula1==null?0:GameEngine.formula1.length);
				len2 = (byte) (GameEngine.formula2==null?0:GameEngine.formula2.length);
				dos.writeByte(len1);
				dos.writeByte(len2);
				if(len1!=0){
					for(int i=0;i<GameEngine.formula1.length;i++){
						dos.writeByte(GameEngine.formula1[i]);
					}
				}
				if(len2!=0){
					for(int i=0;i<GameEngine.formula2.length;i++){
						dos.writeByte(GameEngine.formula2[i]);
					}
				}
				
				dos.writeByte(GameEngine.roleTeam.length);
				for(int i=0;i<GameEngine.roleTeam.length;i++){
					dos.writeByte(GameEngine.roleTeam[i]);
				}
				
				for(int i=0;i<3;i++){
					dos.writeByte(GameEngine.role[i].level);
					dos.writeShort(GameEngine.role[i].hp);
					dos.writeShort(GameEngine.role[i].mp);
					dos.writeShort(GameEngine.role[i].exp);
					for(int j=0;j<GameEngine.role[i].itemData.length;j++){
						for(int k=0;k<GameEngine.role[i].itemData[j].length;k++){
							dos.writeByte(GameEngine.role[i].itemData[j][k]);
						}
					}
					dos.writeByte(GameEngine.role[i].skillData==null?0:GameEngine.role[i].skillData.length);
					if(GameEngine.role[i].skillData!=null){
						for(int j=0;j<GameEngine.role[i].skillData.length;j++){
							dos.writeByte(GameEngine.role[i].skillData[j]);
						}
					}
				}
				
				data = baos.toByteArray();
				baos.close();
				dos.close();
				// Slot round is stored as record round + 1, since record IDs start at 1 and initDB
				// creates records 1 and 2 for the slots. If that record is missing, the data is
				// appended instead.
				try {
					db.setRecord(round + 1, data, 0, data.length);
				} catch (Exception ex) {
					db.addRecord(data, 0, data.length);
				}
				db.closeRecordStore();
				
			} catch (Exception ex) {
				ex.printStackTrace();
				writeIndex = 0;
				isSave = false;
				setInfo(new String[]{"保存出错！"});
				return false;
			}
		}
		writeIndex++;
		return false;
	}

	public boolean readDB(int round,boolean isSetting) {

		openDB();

		try {
			byte[] data = db.getRecord(round + 1);
			ByteArrayInputStream bais = null;
			DataInputStream dis = null;
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			
			for(int i=0;i<save[round].length;i++){
				save[round][i] = dis.readByte();
			}
			
			byte len = dis.readByte();
			saveTeam[round] = new byte[len];
			saveLevel[round]= new byte[len];
			for(int i=0;i<saveTeam[round].length;i++){
				saveTeam[round][i] = dis.readByte();
			}
			for(int i=0;i<saveLevel[round].length;i++){
				saveLevel[round][i] = dis.readByte();
			}
			
			if(isSetting){
				// initDB seeds slots with zero bytes, and a real save always has a day of month of
				// at least 1. So a 0 here marks an empty slot, and the engine is reset instead of
				// loaded.
				if(save[round][1]==0){
					engine.allInit();
					bais.close();
					dis.close();
					db.closeRecordStore();
					return false;
				}
				
				Script.scriptVar = new byte[300];
				for(int i=0;i<300;i++){
					Script.scriptVar[i] = dis.readByte();
				}
				Script.scriptPosVar = new short[10][3];
				for(int i=0;i<10;i++){
					for(int j=0;j<3;j++){
						Script.scriptPosVar[i][j] = dis.readShort();						
					}
				}
				GameEngine.playX = dis.readShort();
				GameEngine.playY = dis.readShort();
				GameEngine.playDir = dis.readShort();
				GameEngine.isVisible = dis.readBoolean();
				GameEngine.spriteIndex = dis.readByte();

				chargeMax = dis.readByte();
				payMoney = dis.readByte();
				
				GameEngine.gameRank = dis.readByte();
				curTask = dis.readShort();
				GameEngine.money = dis.readInt();
				// Bag arrays are filled in place, so their dimensions must equal those used when
				// the save was written.
				for(int i=0;i<GameEngine.equBagData.length;i++){
					for(int j=0;j<GameEngine.equBagData[i].length;j++){
						GameEngine.equBagData[i][j] = dis.readByte();
					}
				}
				for(int i=0;i<GameEngine.tonicBagData.length;i++){
					for(int j=0;j<GameEngine.tonicBagData[i].length;j++){
						GameEngine.tonicBagData[i][j] = dis.readByte();
					}
				}
				for(int i=0;i<GameEngine.matBagData.length;i++){
					for(int j=0;j<GameEngine.matBagData[i].length;j++){
						GameEngine.matBagData[i][j] = dis.readByte();
					}
				}
				
				for(int i=45;i<=55;i++){
					GameEngine.item[i].quality1=dis.readShort();
					GameEngine.item[i].quality2=dis.readShort();
				}
				
				for(int i=0;i<GameData.roleVauleData.length;i++){
					for(int j=0;j<GameData.roleVauleData[i].length;j++){
						GameData.roleVauleData[i][j] = dis.readShort();
					}
				}
				
				len1 = dis.readByte();
				len2 = dis.readByte();
				GameEngine.formula1 = len1==0?null:new byte[len1];
				GameEngine.formula2 = len2==0?null:new byte[len2];
				if(len1!=0){
					for(int i=0;i<GameEngine.formula1.length;i++){
						GameEngine.formula1[i] = dis.readByte();
					}
				}
				
				if(len2!=0){
					for(int i=0;i<GameEngine.formula2.length;i++){
						GameEngine.formula2[i] = dis.readByte();
					}
				}
				byte TeamLen =  dis.readByte();
				GameEngine.roleTeam = new byte[TeamLen];
				for(int i=0;i<GameEngine.roleTeam.length;i++){
					GameEngine.roleTeam[i] = dis.readByte();
				}
				
				for(int i=0;i<3;i++){
					// The level was written with writeByte, so only values from -128 to 127
					// survive the round trip.
					GameEngine.role[i].level = (short)dis.readByte();
					GameEngine.role[i].hp = dis.readShort();
					GameEngine.role[i].mp = dis.readShort();
					GameEngine.role[i].exp = dis.readShort();
					for(int j=0;j<GameEngine.role[i].itemData.length;j++){
						for(int k=0;k<GameEngine.role[i].itemData[j].length;k++){
							GameEngine.role[i].itemData[j][k] = dis.readByte();
						}
					}
					len = dis.readByte();
					// A stored length of 0 leaves the role's current skillData as it is.
					if(len!=0){
						GameEngine.role[i].skillData = new byte[len];
						for(int j=0;j<GameEngine.role[i].skillData.length;j++){
							GameEngine.role[i].skillData[j] = dis.readByte();
						}
					}
				}
			}
			
			bais.close();
			dis.close();
			db.closeRecordStore();
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void drawSelectBG(int x,int y,int w,int h,int leavel,boolean isChoose,String name) {
		drawBar((short) 264, bar1Data, x, y, w, h, 0xe5d56f, leavel, false);
		Tools.addObject((byte) 4, name, x + w / 2+1, y + h / 2-1, 33, isChoose?0x0f41b2:0x6dfffc, leavel);
	}
	
	/**
	 * These are saved and loaded as single bytes.
	 */
	static byte chargeMax = 2;
	byte ADDLEVEL = 8;
	static byte payMoney;
	protected static final byte ST_MOREGAME = 115;
}
