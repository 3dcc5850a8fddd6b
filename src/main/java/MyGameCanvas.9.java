import javax.microedition.lcdui.Canvas;

/**
 * Game canvas. keyPressed routes each key by gameStatus. Digit codes 50, 52, 54 and 56 ('2', '4',
 * '6', '8') share branches with -1, -3, -4 and -2.
 */
public final class MyGameCanvas extends Canvas {
	MyMessage mm;
	/**
	 * Both start at -4, the state whose keys go to Extra.ctrl.
	 */
	static byte gameStatus = -4;
	static byte lastStatus = -4;
	static int index = 0;
	static byte chargeDelay;
	GameEngine engine;
	static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();
	byte toStates;
	byte mainMenuIndex;
	byte roleEquIndex;
	byte equipIndex;

	byte bm = 4;
	byte[] tempIndex;
	byte[][] tempData;
	byte itemIndex;
	byte buyNum;

	int bagM = 6;
	static byte ismIndex;
	static byte ismIndexMax;
	byte yornIndex;
	byte selectRoleIndex;
	boolean isPress;
	byte skillIndex;
	byte totalSkill;
	boolean canPress;
	byte saveRecord;
	boolean isSave;
	int openCGIndex;

	byte chooseIndex = 0;

	static byte stopTime = 0;
	static int choice;
	static String[] option;
	static boolean canUseRS;
	static boolean talkkeyPressed;
	static int pages;
	int[] buyMotion;
	static boolean keyPressed;
	public static boolean confirmKey = false;
	public static byte infoTime;
	public static boolean isInfo;
	byte pauseSt;
	int formulaListIndex;
	int formulaTypeIndex;
	byte selectNumIndex;
	byte lhNumMax;

	byte fyMainIndex = -1;
	int holeIndex;
	static int pageIndex;
	byte taskIndex;

	static byte chargeMax = 2;
	byte moreTimeIndex;
	int rewIndex;
	boolean isRewardsStop;
	int rewIndex_rnd;
	int rewIndex_start;

	// Routes each key press by the current game state.
	public void keyPressed(int keyCode) {
		// While the stopTime or chargeDelay countdowns are positive, or an info box is showing,
		// keys are dropped, not queued.
		if (stopTime > 0 || chargeDelay > 0 || isInfo) {
			return;
		}
		// During teaching, keys reach the states only while the engine is forcing a step.
		if (GameEngine.isTeach && !this.engine.isForcing) {
			return;
		}
		// confirmKey is raised for -5, 53 ('5') and -6 in every state before dispatch. Nothing
		// here clears it.
		if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
			confirmKey = true;
		}
		keyPressed = true;
		switch (gameStatus) {
			case -52 :
				switch (keyCode) {
					case -7 :
						setST((byte) 2);
						break;
					case -6 :
					case -5 :
					case 53 :
						GameMIDlet.instance.download();
						break;
				}
				break;
			case -51 :
				switch (keyCode) {
					case -7 :
						GameMIDlet.quitApp();
						break;
					case -6 :
					case -5 :
					case 53 :
						GameMIDlet.instance.download();
						GameMIDlet.quitApp();
						break;
				}
				break;
			case -50 :
				switch (keyCode) {
					case -7 :
						setST((byte) -51);
						break;
					case -6 :
					case -5 :
					case 53 :
						setST(lastStatus);
						break;
				}
				break;
			case -4 :
				Extra.ctrl(keyCode);
				break;
			case -3 :
				setST((byte) -2);
				Tools.removeImage(254);
				break;
			case -2 :
				setST((byte) 12);
				break;
			case -1 :
				// State -1 ignores keys until index reaches 5.
				if (index >= 5) {
					setST((byte) 2);
				}
				break;
			case 0 :
				switch (keyCode) {
					case -7 :
						openCGIndex = 0;
						setST((byte) 1);
						break;
				}
				break;
			case 2 :
				switch (keyCode) {
					case -6 :
					case -5 :
					case 53 :
						switch (index) {
							case 0 :
								// allInit runs before entering state 0. isChangMap then asks for
								// the map to be loaded.
								this.engine.allInit();
								setST((byte) 0);
								GameEngine.isChangMap = true;
								break;
							case 1 :
								saveRecord = 0;
								setST((byte) 43);
								break;
							case 2 :
								GameMIDlet.instance.download();
								break;
							case 3 :
								setST((byte) 4);
								break;
							case 4 :
								setST((byte) 5);
								break;
							case 5 :
								setST((byte) 6);
								break;
							case 6 :
								setST((byte) -50);
								break;
						}
						break;
					case -4 :
					case 54 :
						// Seven entries, 0 to 6, wrapping. Left/right and up/down step the same
						// way: index 6 forward gives 0.
						index = index == 6 ? 0 : index + 1;
						break;
					case -3 :
					case 52 :
						index = index == 0 ? 6 : index - 1;
						break;
					case -2 :
					case 56 :
						index = index == 6 ? 0 : index + 1;
						break;
					case -1 :
					case 50 :
						index = index == 0 ? 6 : index - 1;
						break;
				}
				break;
			case 3 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 32);
						break;
					case -6 :
					case -5 :
					case 53 :
						switch (index) {
							case 0 :
								setST((byte) 65);
								break;
							case 1 :
								saveRecord = 0;
								setST((byte) 11);
								break;
							case 2 :
								setST((byte) 43);
								break;
							case 3 :
								setST((byte) 4);
								break;
							case 4 :
								setST((byte) 5);
								break;
							case 5 :
								setST((byte) 120);
								break;
						}
						break;
					case -2 :
					case 56 :
						// Six entries, 0 to 5, wrapping.
						index = index == 5 ? 0 : index + 1;
						break;
					case -1 :
					case 50 :
						index = index == 0 ? 5 : index - 1;
						break;
				}
				break;
			case 4 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST(lastStatus);
						break;
					case -4 :
					case 54 :
						// Volume moves in steps of 20 between 0 and 100. The clamps test for
						// equality, so they rely on volume staying on that 20-step grid; state 12
						// starts it at 0.
						SoundPlayerUtil.volume = (byte) (SoundPlayerUtil.volume == 100 ? 100 : SoundPlayerUtil.volume + 20);
						SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
						break;
					case -3 :
					case 52 :
						SoundPlayerUtil.volume = (byte) (SoundPlayerUtil.volume == 0 ? 0 : SoundPlayerUtil.volume - 20);
						SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
						break;
				}
				break;
			case 5 :
			case 6 :
				switch (keyCode) {
					case -7 :
						setST(lastStatus);
						break;
					case -4 :
					case 54 :
						// Paging stays within 0..pages-1 with no wrap.
						if (index < pages - 1) {
							index++;
						}
						break;
					case -3 :
					case 52 :
						if (index > 0) {
							index--;
						}
						break;
				}
				break;
			case 7 :
				this.engine.ctrlPlay(keyCode);
				// ctrlPlay always sees the key first. The shortcuts below apply only under user
				// control, with the current sprite on a full tile and sprite 0's curStates at -1.
				if (Script.isUserCtrl && GameEngine.sprite[GameEngine.spriteIndex].isFullTile
						&& GameEngine.sprite[0].curStates == -1) {
					switch (keyCode) {
						case -6 :
							setST((byte) 44);
							toStates = 32;
							break;
						case -5 :
						case 53 : {
							// -1 means no herb under the role.
							byte id = GameEngine.map.checkRoleHitHerbs();
							if (id != -1) {
								// On map 5, herb ids below 8 are blocked until scriptVar[203] is
								// set. This returns instead of breaking, so the state stays 7 and
								// no gather starts.
								if (GameEngine.map.mapID == 5 && Script.scriptVar[203] == 0 && id < 8) {
									ToAside(new String[]{"\u4f60\u73b0\u5728\u8fd8\u4e0d\u80fd\u91c7\u96c6\uff01"});
									return;
								}
								GameEngine.map.gatherIndex = 0;
								Event.stopCurSprite();
								setST((byte) 45);
								// keyIsRelease is set after switching to state 45.
								GameEngine.sprite[GameEngine.spriteIndex].keyIsRelease = true;
							}
							break;
						}
						case 42 :
							setST((byte) 44);
							toStates = 65;
							break;
						case 48 :
							// The '0' key toggles flight only when scriptVar[33] is 1. Off map 32
							// it also needs PPData[7] to be 0. The engine call and the isYuJian
							// flag change together.
							if (Script.scriptVar[33] == 1) {
								if (GameEngine.map.mapID != 32 && MyMessage.PPData[7] != 0) {
									setInfo(new String[]{"\u8bf7\u5148\u5728\u5546\u57ce\u8d2d\u4e70\u3010\u9a7e\u9a6d\u672f\u3011",
											"0\u53f7\u952e\u5f00\u542f/\u53d6\u6d88"});
									break;
								}
								if (Script.scriptVar[38] != 0 && Script.scriptVar[44] != 1) {
									break;
								}
								if (GameEngine.isYuJian) {
									GameEngine.stopYujian();
									GameEngine.isYuJian = false;
									break;
								}
								GameEngine.goYujian();
								GameEngine.isYuJian = true;
							}
							break;
					}
				}
				break;
			case 8 :
				setST((byte) 18);
				break;
			case 9 :
				switch (keyCode) {
					case -7 :
						// The pause state returns by assigning pauseSt directly rather than
						// through setST, then music resumes.
						gameStatus = pauseSt;
						SoundPlayerUtil.playCurMusic();
						break;
				}
				break;
			case 10 :
			case 21 :
			case 51 :
				switch (keyCode) {
					case -5 :
					case 53 :
						talkkeyPressed = true;
						break;
				}
				break;
			case 11 :
			case 43 :
				switch (keyCode) {
					case -7 :
						// While isSave is true, back and slot switching are ignored, so the chosen
						// slot cannot change during a save.
						if (!isSave) {
							setST(lastStatus);
						}
						break;
					case -6 :
					case -5 :
					case 53 :
						// In state 11, confirm only sets isSave. In state 43 it loads slot
						// saveRecord and, on success, flags a map change and enters state 1.
						if (gameStatus == 11) {
							isSave = true;
							break;
						}
						if (gameStatus == 43) {
							if (readDB(saveRecord, true)) {
								GameEngine.isChangMap = true;
								setST((byte) 1);
							} else {
								setInfo(new String[]{"\u6ca1\u6709\u8bb0\u5f55"});
							}
						}
						break;
					case -2 :
					case -1 :
					case 50 :
					case 56 :
						if (!isSave) {
							// Two save slots, 0 and 1; any vertical key flips between them.
							saveRecord = (byte) (saveRecord == 0 ? 1 : 0);
						}
						break;
				}
				break;
			case 12 :
				switch (keyCode) {
					case -7 :
						// Sound off sets volume 0 but still starts the music, so raising the
						// volume later plays it.
						SoundPlayerUtil.setVolume(0);
						SoundPlayerUtil.volume = 0;
						SoundPlayerUtil.playmusic(1, -1);
						setST((byte) -1);
						break;
					case -6 :
					case -5 :
					case 53 :
						SoundPlayerUtil.playmusic(1, -1);
						setST((byte) -1);
						break;
				}
				break;
			case 19 :
				GameEngine.battle.ctrlBattle(keyCode);
				break;
			case 22 :
				switch (keyCode) {
					case -7 :
						// Back works only when canUseRS is set; choice -1 marks the cancel.
						if (canUseRS) {
							setST((byte) 7);
							choice = -1;
						}
						break;
					case -6 :
					case -5 :
					case 53 :
						setST((byte) 7);
						break;
					case -2 :
					case 56 :
						// choice is clamped to 0..option.length-1 with no wrap.
						choice = Math.min(choice + 1, option.length - 1);
						break;
					case -1 :
					case 50 :
						choice = Math.max(choice - 1, 0);
						break;
				}
				break;
			case 23 :
				switch (keyCode) {
					case -7 :
						setST((byte) 32);
						break;
					case -6 :
					case -5 :
					case 53 :
						setST((byte) 29);
						break;
					case -4 :
					case 54 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == GameEngine.roleTeam.length - 1
								? 0
								: GameEngine.roleIndex + 1);
						break;
					case -3 :
					case 52 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == 0
								? GameEngine.roleTeam.length - 1
								: GameEngine.roleIndex - 1);
						break;
				}
				break;
			case 24 :
				switch (keyCode) {
					case -11 :
					case -7 :
						// Where back leads depends on the screen that opened this one.
						if (lastStatus == 25) {
							setST(GameEngine.isBattle ? (byte) 19 : (byte) 32);
							break;
						}
						if (lastStatus == 33) {
							setST((byte) 7);
							break;
						}
						if (lastStatus == 35) {
							setST((byte) 7);
							break;
						}
						if (lastStatus == 37) {
							setST(GameEngine.isBattle ? (byte) 19 : (byte) 7);
							break;
						}
						setST((byte) 32);
						break;
					case -6 :
						setST((byte) 25);
						break;
					case -4 :
					case 54 :
						// Three tabs, 0 to 2. On confirm, state 27 maps them to the equipment,
						// tonic and material bags.
						chooseIndex = (byte) (chooseIndex == 2 ? 0 : chooseIndex + 1);
						break;
					case -3 :
					case 52 :
						chooseIndex = (byte) (chooseIndex == 0 ? 2 : chooseIndex - 1);
						break;
					case -2 :
					case 56 :
						itemIndex = 0;
						setST((byte) 25);
						break;
				}
				break;
			case 25 :
			case 35 :
			case 37 :
				switch (keyCode) {
					case -11 :
					case -7 :
						if (gameStatus == 25) {
							setST(GameEngine.isBattle ? (byte) 19 : (byte) 32);
							break;
						}
						if (gameStatus == 33) {
							setST((byte) 7);
							break;
						}
						if (gameStatus == 35) {
							setST((byte) 7);
							break;
						}
						if (gameStatus == 37) {
							setST(GameEngine.isBattle ? (byte) 19 : (byte) 7);
						}
						break;
					case -6 :
					case -5 :
					case 53 :
						if (gameStatus == 25) {
							ismIndex = 0;
							ismIndexMax = 0;
							setST((byte) 26);
							break;
						}
						if (gameStatus == 33) {
							setST((byte) 34);
							yornIndex = 0;
							break;
						}
						if (gameStatus == 35) {
							setST((byte) 36);
							break;
						}
						if (gameStatus == 37) {
							buyNum = 1;
							setST((byte) 38);
						}
						break;
					case -4 :
					case 54 :
						// The bag is a grid bagM (6) wide. Left and right move by 1, up and down
						// by 6, and a move that would leave 0..bagMax-1 is dropped. Example:
						// bagMax 18, index 14, down would give 20, so it stays 14. Each move
						// resets pageIndex.
						itemIndex = (byte) (itemIndex + 1 < GameEngine.bagMax ? itemIndex + 1 : itemIndex);
						pageIndex = 0;
						break;
					case -3 :
					case 52 :
						itemIndex = (byte) (itemIndex - 1 >= 0 ? itemIndex - 1 : itemIndex);
						pageIndex = 0;
						break;
					case -2 :
					case 56 :
						itemIndex = (byte) (itemIndex + bagM < GameEngine.bagMax ? itemIndex + bagM : itemIndex);
						pageIndex = 0;
						break;
					case -1 :
					case 50 :
						// Going up from the top row leaves the bag for the tab bar in state 24.
						// The check uses itemIndex before it changes, and the index stays put
						// because subtracting would go negative.
						if (itemIndex - bagM < 0) {
							setST((byte) 24);
						}
						itemIndex = (byte) (itemIndex - bagM >= 0 ? itemIndex - bagM : itemIndex);
						pageIndex = 0;
						break;
					case 48 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case 26 :
				switch (keyCode) {
					case -7 :
						setST(lastStatus);
						break;
					case -6 :
					case -5 :
					case 53 :
						switch (ismIndex) {
							case 0 :
								setST(lastStatus);
								break;
							case 1 :
								// With only two options (max 1), option 1 goes to state 33 instead
								// of using the item.
								if (ismIndexMax == 1) {
									setST((byte) 33);
									yornIndex = 0;
									break;
								}
								setUseItem();
								break;
							case 2 :
								setST((byte) 33);
								yornIndex = 0;
								break;
							case 3 :
								setST((byte) 62);
								break;
						}
						break;
					case -2 :
					case 56 :
						// ismIndex wraps over 0..ismIndexMax inclusive.
						ismIndex = (byte) (ismIndex == ismIndexMax ? 0 : ismIndex + 1);
						break;
					case -1 :
					case 50 :
						ismIndex = (byte) (ismIndex == 0 ? ismIndexMax : ismIndex - 1);
						break;
				}
				break;
			case 27 :
				switch (keyCode) {
					case -6 :
					case -5 :
					case 53 :
						switch (yornIndex) {
							case -7 :
								setST((byte) 25);
								break;
							case 0 :
								setST((byte) 25);
								break;
							case 1 :
								switch (chooseIndex) {
									case 0 :
										removeItem(GameEngine.equBagData);
										break;
									case 1 :
										removeItem(GameEngine.tonicBagData);
										break;
									case 2 :
										removeItem(GameEngine.matBagData);
										break;
								}
								break;
						}
						yornIndex = 0;
						break;
					case -4 :
					case 54 :
						yornIndex = 1;
						break;
					case -3 :
					case 52 :
						yornIndex = 0;
						break;
				}
				break;
			case 28 :
			case 39 :
				switch (keyCode) {
					case -7 :
						if (gameStatus == 28) {
							setST((byte) 25);
							break;
						}
						if (gameStatus == 39) {
							setST((byte) 29);
						}
						break;
					case -6 :
					case -5 :
					case 53 :
						if (gameStatus == 28) {
							// The tonic must be able to add to the chosen member. isPress marks
							// the action as confirmed.
							if (!checkCanAdd(GameEngine.item[GameEngine.tonicBagData[itemIndex][2]],
									GameEngine.role[GameEngine.roleTeam[selectRoleIndex]])) {
								setInfo(new String[]{"\u8be5\u4eba\u7269\u72b6\u6001\u5df2\u6ee1"});
								break;
							}
							isPress = true;
							break;
						}
						if (gameStatus == 39) {
							isPress = this.engine.canUseSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]],
									GameEngine.sk[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData[skillIndex]],
									false);
						}
						break;
					case -2 :
					case 56 :
						selectRoleIndex = (byte) (selectRoleIndex == GameEngine.roleTeam.length - 1
								? 0
								: selectRoleIndex + 1);
						break;
					case -1 :
					case 50 :
						selectRoleIndex = (byte) (selectRoleIndex == 0
								? GameEngine.roleTeam.length - 1
								: selectRoleIndex - 1);
						break;
				}
				break;
			case 29 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 23);
						skillIndex = 0;
						break;
					case -6 :
					case -5 :
					case 53 :
						// skillIndex -1 is the upgrade row. It is handled after the canPress move,
						// so both checks can run on one press.
						if (GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData != null) {
							if (canPress) {
								setST((byte) 39);
								selectRoleIndex = 0;
							}
							if (skillIndex == -1) {
								if (!checkSkillUp()) {
									if (Script.scriptVar[127] == 1) {
										setST((byte) 63);
									} else {
										setInfo(new String[]{"\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f\uff01"});
									}
								} else {
									setInfo(new String[]{"\u6280\u80fd\u5df2\u6ee1\u7ea7"});
								}
							}
						}
						break;
					case -2 :
					case 56 :
						// skillIndex stays in -1..totalSkill-1 and does not wrap.
						skillIndex = (byte) (skillIndex == totalSkill - 1 ? totalSkill - 1 : skillIndex + 1);
						break;
					case -1 :
					case 50 :
						skillIndex = (byte) (skillIndex == -1 ? -1 : skillIndex - 1);
						break;
					case 48 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case 30 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 32);
						break;
					case -6 :
					case -5 :
					case 53 :
						// ismIndexMax 2 gives state 52 three options, 0 to 2.
						ismIndexMax = 2;
						setST((byte) 52);
						break;
					case -4 :
					case 54 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == GameEngine.roleTeam.length - 1
								? 0
								: GameEngine.roleIndex + 1);
						break;
					case -3 :
					case 52 :
						GameEngine.roleIndex = (byte) (GameEngine.roleIndex == 0
								? GameEngine.roleTeam.length - 1
								: GameEngine.roleIndex - 1);
						break;
					case -2 :
					case 56 :
						// Five equipment slots, 0 to 4, wrapping.
						roleEquIndex = (byte) (roleEquIndex == 4 ? 0 : roleEquIndex + 1);
						break;
					case -1 :
					case 50 :
						roleEquIndex = (byte) (roleEquIndex == 0 ? 4 : roleEquIndex - 1);
						break;
					case 48 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case 32 :
				switch (keyCode) {
					case -7 :
						setST((byte) 44);
						toStates = 7;
						break;
					case -6 :
					case -5 :
					case 53 :
						switch (mainMenuIndex) {
							case 0 :
								setST((byte) 23);
								break;
							case 1 :
								setST((byte) 30);
								equipIndex = 0;
								break;
							case 2 :
								setST((byte) 24);
								break;
							case 3 :
								if (Script.scriptVar[205] == 1) {
									setST((byte) 49);
									break;
								}
								setInfo(new String[]{"\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f"});
								break;
							case 4 :
								if (Script.scriptVar[206] == 1) {
									setST((byte) 50);
									fyMainIndex = -1;
									break;
								}
								setInfo(new String[]{"\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f"});
								break;
							case 5 :
								setST((byte) 3);
								break;
						}
						break;
					case -4 :
					case 54 :
						mainMenuIndex = (byte) (mainMenuIndex == 5 ? 0 : mainMenuIndex + 1);
						break;
					case -3 :
					case 52 :
						mainMenuIndex = (byte) (mainMenuIndex == 0 ? 5 : mainMenuIndex - 1);
						break;
				}
				break;
			case 33 :
				switch (keyCode) {
					case -7 :
						yornIndex = 0;
						setST((byte) 25);
						break;
					case -6 :
					case -5 :
					case 53 :
						switch (yornIndex) {
							case 0 :
								isPress = true;
								break;
							case 1 :
								setST((byte) 25);
								break;
						}
						yornIndex = 0;
						break;
					case -4 :
					case 54 :
						yornIndex = 1;
						break;
					case -3 :
					case 52 :
						yornIndex = 0;
						break;
				}
				break;
			case 34 :
			case 36 :
			case 38 :
				switch (keyCode) {
					case -7 :
						yornIndex = 0;
						setST(lastStatus);
						break;
					case -6 :
					case -5 :
					case 53 :
						switch (yornIndex) {
							case 0 :
								isPress = true;
								break;
							case 1 :
								setST(lastStatus);
								break;
						}
						yornIndex = 0;
						break;
					case -4 :
					case 54 :
						yornIndex = 1;
						break;
					case -3 :
					case 52 :
						yornIndex = 0;
						break;
					case -2 :
					case 56 :
						if (gameStatus == 38) {
							// Down lowers the quantity and up raises it, wrapping over 1..9.
							buyNum = (byte) (buyNum == 1 ? 9 : buyNum - 1);
						}
						break;
					case -1 :
					case 50 :
						if (gameStatus == 38) {
							buyNum = (byte) (buyNum == 9 ? 1 : buyNum + 1);
						}
						break;
				}
				break;
			case 42 :
				// A key while infoTime is exactly 4 sets it to 10; other values are left alone.
				if (infoTime == 4) {
					infoTime = 10;
				}
				break;
			case 48 :
				switch (keyCode) {
					case -7 :
						setST((byte) 14);
						break;
					case -6 :
						// Revival costs 12000 and only runs when the money covers it. The cost is
						// taken before the fighters are restored, and the state returns to battle
						// (19) afterwards.
						if (GameEngine.money >= 12000) {
							setInfo(new String[]{"\u6d88\u801712000\u91d1\u5e01\u590d\u6d3b",
									"\u8bf7\u5c3d\u5feb\u4fdd\u5b58\u6e38\u620f\uff01"});
							GameEngine.money -= 12000;
							// revive the party fully
							for (int i = 0; i < GameEngine.battle.fr.length; i++) {
								GameEngine.battle.fr[i].hp = GameEngine.battle.fr[i].hp_max;
								GameEngine.battle.fr[i].mp = GameEngine.battle.fr[i].mp_max;
								GameEngine.battle.fr[i].setStatus((byte) 0);
							}
							// enemies still alive lose half of their max hp, but keep at least 1
							for (int i = 0; i < GameEngine.battle.fl.length; i++) {
								if (GameEngine.battle.fl[i].hp > 0) {
									// Integer halving of hp_max with a floor of 1, so an enemy is
									// never killed here. Example: hp 300, hp_max 500 gives 50; hp
									// 200 gives -50, clamped to 1; hp_max 501 still subtracts 250.
									GameEngine.battle.fl[i].hp = GameEngine.battle.fl[i].hp - GameEngine.battle.fl[i].hp_max / 2;
									if (GameEngine.battle.fl[i].hp <= 0) {
										GameEngine.battle.fl[i].hp = 1;
									}
								}
							}
							setST((byte) 19);
							break;
						}
						setInfo(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
						break;
				}
				break;
			case 49 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 32);
						break;
					case -6 :
					case -5 :
					case 53 :
						// && binds tighter than ||: either type 0 with formula1 present, or type 1
						// with formula2 present.
						if (formulaTypeIndex == 0 && GameEngine.formula1 != null
								|| formulaTypeIndex == 1 && GameEngine.formula2 != null) {
							setST((byte) 54);
							formulaListIndex = 0;
						}
						break;
					case -4 :
					case 54 :
						formulaTypeIndex = formulaTypeIndex == 1 ? 0 : 1;
						break;
					case -3 :
					case 52 :
						formulaTypeIndex = formulaTypeIndex == 0 ? 1 : 0;
						break;
				}
				break;
			case 50 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 32);
						break;
					case -6 :
					case -5 :
					case 53 :
						getFYequipData();
						if (tempData != null) {
							setST((byte) 56);
							equipIndex = 0;
							break;
						}
						setInfo(new String[]{"\u6ca1\u6709\u5408\u9002\u7684\u88c5\u5907\uff01"});
						break;
				}
				break;
			case 52 :
				switch (keyCode) {
					case -7 :
						setST((byte) 30);
						break;
					case -6 :
					case -5 :
					case 53 :
						switch (ismIndex) {
							case 0 :
								createEuqipmentData(getReplaceEquipmentType());
								equipIndex = 0;
								setST((byte) 53);
								break;
							case 1 :
								removeEquip(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
								break;
							case 2 :
								setST((byte) 30);
								break;
						}
						break;
					case -2 :
					case 56 :
						ismIndex = (byte) (ismIndex == ismIndexMax ? 0 : ismIndex + 1);
						break;
					case -1 :
					case 50 :
						ismIndex = (byte) (ismIndex == 0 ? ismIndexMax : ismIndex - 1);
						break;
				}
				break;
			case 53 :
				switch (keyCode) {
					case -7 :
						setST((byte) 30);
						break;
					case -6 :
					case -5 :
					case 53 :
						equipmentNow(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
						setST((byte) 30);
						break;
					case -4 :
					case 54 :
						if (tempData != null) {
							equipIndex = (byte) (equipIndex == tempData.length - 1 ? tempData.length - 1
									: equipIndex + 1);
						}
						break;
					case -3 :
					case 52 :
						if (tempData != null) {
							equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
						}
						break;
					case -2 :
					case 56 :
						if (tempData != null) {
							// Equipment lists are a grid bm (4) wide. Up is allowed only below the
							// first row, tested as equipIndex / bm > 0: index 5 gives 5 / 4 = 1,
							// so it moves to 1; index 3 gives 0, so it stays.
							equipIndex = (byte) (equipIndex + bm < tempData.length ? equipIndex + bm : equipIndex);
						}
						break;
					case -1 :
					case 50 :
						if (tempData != null) {
							equipIndex = (byte) (equipIndex / bm > 0 ? equipIndex - bm : equipIndex);
						}
						break;
					case 48 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case 54 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 49);
						break;
					case -6 :
					case -5 :
					case 53 :
						// The craftable count is read twice. The quantity picker starts at that
						// maximum, and lhNumMax keeps it.
						if (GameEngine.getLHNum(formulaTypeIndex == 0
								? (int) GameEngine.formula1[formulaListIndex]
								: (int) GameEngine.formula2[formulaListIndex]) > 0) {
							selectNumIndex = GameEngine.getLHNum(formulaTypeIndex == 0
									? (int) GameEngine.formula1[formulaListIndex]
									: (int) GameEngine.formula2[formulaListIndex]);
							lhNumMax = selectNumIndex;
							setST((byte) 55);
							break;
						}
						setInfo(new String[]{"\u6750\u6599\u4e0d\u8db3"});
						break;
					case -2 :
					case 56 :
						if (formulaTypeIndex == 0 && GameEngine.formula1 != null) {
							formulaListIndex = formulaListIndex == GameEngine.formula1.length - 1
									? GameEngine.formula1.length - 1
									: formulaListIndex + 1;
						}
						if (formulaTypeIndex == 1 && GameEngine.formula2 != null) {
							formulaListIndex = formulaListIndex == GameEngine.formula2.length - 1
									? GameEngine.formula2.length - 1
									: formulaListIndex + 1;
						}
						break;
					case -1 :
					case 50 :
						formulaListIndex = formulaListIndex == 0 ? 0 : formulaListIndex - 1;
						break;
					case 48 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case 55 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 54);
						break;
					case -6 :
					case -5 :
					case 53 :
						lh();
						break;
					case -4 :
					case 54 :
						// Quantity wraps over 1..lhNumMax.
						selectNumIndex = (byte) (selectNumIndex == lhNumMax ? 1 : selectNumIndex + 1);
						break;
					case -3 :
					case 52 :
						selectNumIndex = (byte) (selectNumIndex == 1 ? lhNumMax : selectNumIndex - 1);
						break;
				}
				break;
			case 56 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 50);
						break;
					case -6 :
					case -5 :
					case 53 :
						// tempIndex maps a list position to its row in the equipment bag.
						fyMainIndex = tempIndex[equipIndex];
						setST((byte) 57);
						holeIndex = 0;
						break;
					case -4 :
					case 54 :
						equipIndex = (byte) (equipIndex == tempData.length - 1 ? tempData.length - 1
								: equipIndex + 1);
						break;
					case -3 :
					case 52 :
						equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
						break;
					case 48 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case 57 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 50);
						break;
					case -6 :
					case -5 :
					case 53 :
						getFYitemData();
						if (tempData != null) {
							setST((byte) 58);
							equipIndex = 0;
							break;
						}
						setInfo(new String[]{"\u6ca1\u6709\u9644\u5370\u9053\u5177\uff01"});
						break;
					case -4 :
					case 54 :
						// An equipment row holds up to three holes, 0 to 2. The cursor only moves
						// right when the next hole's column is not -1. Column (h + 1) * 2 + 6 is
						// checked: from hole 0 that is column 8, from hole 1 column 10.
						if (holeIndex < 2 && GameEngine.equBagData[fyMainIndex][(holeIndex + 1) * 2 + 6] != -1) {
							holeIndex++;
						}
						break;
					case -3 :
					case 52 :
						holeIndex = (byte) (holeIndex == 0 ? 0 : holeIndex - 1);
						break;
				}
				break;
			case 58 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 57);
						break;
					case -6 :
					case -5 :
					case 53 :
						setST((byte) 59);
						break;
					case -4 :
					case 54 :
						equipIndex = (byte) (equipIndex == tempData.length - 1 ? tempData.length - 1
								: equipIndex + 1);
						break;
					case -3 :
					case 52 :
						equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
						break;
					case 48 :
						pageIndex = (byte) (pageIndex == pages - 1 ? 0 : pageIndex + 1);
						break;
				}
				break;
			case 59 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 58);
						break;
					case -6 :
					case -5 :
					case 53 :
						fy();
						break;
				}
				break;
			case 60 :
				switch (keyCode) {
					case -6 :
					case -5 :
					case 53 :
						// The reward roll can be stopped only once, and only after more than 15
						// ticks from rewIndex_start. The stop point is the current index plus
						// GameEngine.nextInt(5, 30).
						if (!isRewardsStop && this.rewIndex - rewIndex_start > 15) {
							isRewardsStop = true;
							rewIndex_rnd = this.rewIndex + GameEngine.nextInt(5, 30);
						}
						break;
				}
				break;
			case 62 :
				switch (keyCode) {
					case -11 :
					case -7 :
						setST((byte) 25);
						break;
				}
				break;
			case 63 :
				switch (keyCode) {
					case -7 :
						setST((byte) 29);
						break;
					case -6 :
						// Upgrading costs 20000. With less money the key does nothing.
						if (GameEngine.money >= 20000) {
							GameEngine.money -= 20000;
							SkillUp();
							setST((byte) 29);
							setInfo(new String[]{"\u5f53\u524d\u89d2\u8272\u6240\u6709\u6280\u80fd",
									"\u5df2\u5347\u81f3\u6ee1\u7ea7!"});
						}
						break;
				}
				break;
			case 65 :
				switch (keyCode) {
					case -7 :
						// Back first closes an open task detail before leaving the screen.
						if (isPress) {
							isPress = false;
							break;
						}
						if (lastStatus == 44) {
							setST((byte) 7);
							break;
						}
						setST(lastStatus);
						break;
					case -6 :
					case -5 :
					case 53 :
						if (checkEvent(taskIndex) != 0) {
							isPress = true;
							break;
						}
						if (pageIndex == 1) {
							setInfo(new String[]{"\u8be5\u4efb\u52a1\u6682\u672a\u63a5\u53d7"});
						}
						break;
					case -4 :
					case 54 :
						if (!isPress) {
							pageIndex = pageIndex == 0 ? 1 : 0;
						}
						break;
					case -3 :
					case 52 :
						if (!isPress) {
							pageIndex = pageIndex == 0 ? 1 : 0;
						}
						break;
					case -2 :
					case 56 :
						if (!isPress) {
							// Seventeen task entries, 0 to 16, wrapping; the list is locked while
							// a detail is open.
							taskIndex = taskIndex == 16 ? (byte) 0 : (byte) (taskIndex + 1);
						}
						break;
					case -1 :
					case 50 :
						if (!isPress) {
							taskIndex = taskIndex == 0 ? (byte) 16 : (byte) (taskIndex - 1);
						}
						break;
				}
				break;
			case 99 :
				switch (keyCode) {
					case -7 :
						if (GameEngine.isBattle) {
							setST((byte) 19);
							break;
						}
						setST((byte) 7);
						break;
					case -6 :
					case -5 :
					case 53 :
						// Motion 6 checks each team member: level + 5 above Fighter.LEVELMAX with
						// PPData[1] nonzero picks charge 1.
						if (buyMotion[index] == 6) {
							for (int i = 0; i < GameEngine.roleTeam.length; i++) {
								if (GameEngine.role[GameEngine.roleTeam[i]].level + 5 > Fighter.LEVELMAX
										&& MyMessage.PPData[1] != 0) {
									MyMessage.setChargeIndex(1);
								} else if (!LVup()) {
									MyMessage.setChargeIndex(6);
								} else {
									setInfo(new String[]{"\u5168\u5458\u7b49\u7ea7\u5df2\u6ee1"});
								}
							}
							break;
						}
						MyMessage.setChargeIndex(buyMotion[index]);
						break;
					case -2 :
					case 56 :
						// index wraps over 0..chargeMax-1, here 0 and 1.
						index = index == chargeMax - 1 ? 0 : index + 1;
						break;
					case -1 :
					case 50 :
						index = index == 0 ? chargeMax - 1 : index - 1;
						break;
				}
				break;
			case 100 :
				mm.ctrlPP(keyCode);
				break;
			case 115 :
				switch (keyCode) {
					case -7 :
						setST((byte) 2);
						break;
					case -6 :
						GameMIDlet.instance.download(index);
						break;
					case -4 :
					case 54 :
						moreTimeIndex = 0;
						// Changing entry restarts moreTimeIndex; index wraps over gamename.
						index = index == gamename.length - 1 ? 0 : index + 1;
						break;
					case -3 :
					case 52 :
						moreTimeIndex = 0;
						index = index == 0 ? gamename.length - 1 : index - 1;
						break;
				}
				break;
			case 120 :
				switch (keyCode) {
					case -7 :
						setST(lastStatus);
						break;
					case -6 :
					case -5 :
					case 53 :
						setST((byte) 18);
						break;
				}
				break;
		}
	}
}
