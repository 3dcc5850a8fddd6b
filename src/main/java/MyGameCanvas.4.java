import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {



	
	GameEngine engine;

	
	byte itemIndex;



	// 技能提升
	byte[] tempSkill;

	void SkillUp() {
		getTempSkill();
		// The skill lists here must stay equal to those in checkSkillUp, or the check never
		// passes. Role ids other than 0 to 2 change nothing.
		switch (engine.roleTeam[engine.roleIndex]) {
			case 0 :
				if (Script.scriptVar[20] == 1) {
					engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{0, 4, 7, 11, 12};
				} else {
					engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{0, 4, 7, 11};
				}
				// Each item's quality1 repeats a skill id from the new list. For example, item 45
				// gets 4, the second entry of {0, 4, 7, 11}.
				engine.item[45].quality1 = 4;
				engine.item[45].quality2 = 4;
				engine.item[46].quality1 = 7;
				engine.item[46].quality2 = 3;
				engine.item[47].quality1 = 11;
				engine.item[47].quality2 = 4;
				break;
			case 1 :

				// 技能提升
				engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{15, 19, 23, 26, 30};
				engine.item[48].quality1 = 19;
				engine.item[48].quality2 = 4;
				engine.item[49].quality1 = 23;
				engine.item[49].quality2 = 4;
				engine.item[50].quality1 = 26;
				engine.item[50].quality2 = 3;
				engine.item[51].quality1 = 30;
				engine.item[51].quality2 = 4;
				break;
			case 2 :

				// 技能提升
				engine.role[engine.roleTeam[engine.roleIndex]].skillData = new byte[]{31, 35, 39, 42, 46};
				engine.item[52].quality1 = 35;
				engine.item[52].quality2 = 4;
				engine.item[53].quality1 = 39;
				engine.item[53].quality2 = 4;
				engine.item[54].quality1 = 42;
				engine.item[54].quality2 = 3;
				engine.item[55].quality1 = 46;
				engine.item[55].quality2 = 4;
				break;
		}
		// The loop runs after skillData has been replaced, so each tempSkill entry goes through
		// getSkill against the new list. A null tempSkill skips this step.
		if (tempSkill != null) {
			for (int i = 0;i < tempSkill.length; i = i + 1) {
				engine.getSkill(engine.role[engine.roleTeam[engine.roleIndex]], tempSkill[i]);
			}
		}
	}

	boolean checkSkillUp() {
		byte[] temp;
		switch (engine.roleTeam[engine.roleIndex]) {
			case 0 :
				temp = new byte[]{0};
				if (Script.scriptVar[20] == 1) {
					temp = new byte[]{0, 4, 7, 11, 12};
				} else {
					temp = new byte[]{0, 4, 7, 11};
				}
				break;
			case 1 :
				temp = new byte[]{15, 19, 23, 26, 30};
				break;
			case 2 :
				temp = new byte[]{31, 35, 39, 42, 46};
				break;
			default :
				temp = new byte[]{0};
				break;
		}
		byte num = 0;
		for (int i = 0;i < temp.length; i = i + 1) {
			for (int j = 0;j < engine.role[engine.roleTeam[engine.roleIndex]].skillData.length; j = j + 1) {
				if (engine.role[engine.roleTeam[engine.roleIndex]].skillData[j] == temp[i]) {
					num++;
				}
			}
		}
		System.out.println("num::::::::" + num);
		// Role 0 has four skills unless scriptVar[20] is 1, so a full set is 4 matches for it and
		// 5 for every other case. A skill id repeated in skillData counts once per copy.
		if (Script.scriptVar[20] == 0 && engine.roleTeam[engine.roleIndex] == 0) {
			if (num != 4) {
				return false;
			}
		} else if (num != 5) {
			return false;
		}
		return true;
	}

	/**
	 * Shortcut slots 0 and 2 give 2 whatever the item is.
	 */
	int getSelection(byte shortcutIndex, byte id) {
		if (shortcutIndex == 0 || shortcutIndex == 2) {
			return 2;
		} else if (engine.item[id].type == 6) {
			return 4;
		} else if (engine.item[id].useCondition == 3 || engine.item[id].useCondition == 2) {
			return 3;
		} else {
			return 2;
		}
	}



	byte yornIndex;

	byte[][] bar1Data = {{0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16}};

	void removeItem(byte[][] bgData) {
		byte num = bgData[itemIndex][0];
		byte type = bgData[itemIndex][1];
		byte id = bgData[itemIndex][2];
		engine.removeData(itemIndex, bgData);
		setST((byte) 25);
	}

	/**
	 * A bgData row holds {count, type, id}. Equipment (type 0) is shown without a count.
	 */
	private void drawMakeSuerLost(int x, int y, byte[][] bgData, int drawLevel) {
		int sx = 70;
		int sy = 128;
		drawBar((short) 264, bar1Data, x + sx, y + sy, 100, 64, 15062383, drawLevel, false);
		byte num = bgData[itemIndex][0];
		byte type = bgData[itemIndex][1];
		byte id = bgData[itemIndex][2];
		String name = "";
		switch (type) {
			case 0 :
				name = engine.equip[id].name;
				break;
			case 1 :
				name = engine.item[id].name + "X" + num;
				break;
			default :
				name = engine.raw[id].name + "X" + num;
				break;
		}
		Tools.addObject((byte) 4, "确定丢弃", x + sx + 50, y + sy + 12, 33, 0, drawLevel);
		Tools.addObject((byte) 4, name, x + sx + 50, y + sy + 32, 33, 
    		7679249, drawLevel);
		drawYesOrNo(x, y + sy + 43, 10, 1, drawLevel);
		for (int i = 0;i < 2; ++i) {
			drawItemSelectMenuBar(x + sx + 15 + i * 40, y + sy + 43, drawLevel);
		}
		// The button matching yornIndex draws from source x 23. The cursor moves 40 per index.
		Tools.addObject(270, x + sx + 19, y + sy + 46, yornIndex == 0 ? 23 : 0, 0, 23, 11, 20, (byte) 0, drawLevel + 1);
		Tools.addObject(270, x + sx + 19 + 40, y + sy + 46, yornIndex == 1 ? 23 : 0, 33, 23, 11, 20, (byte) 0, drawLevel + 1);
		Tools.addObject((byte) 1, x + sx + 17 + yornIndex * 40, y + sy + 45, 26, 14, true, 20, 62971, drawLevel + 1);
	}

	private void drawYesOrNo(int x, int y, int space, int type, int drawLevel) {
		// This centers two 30-wide buttons in a 180 span. With space 10, sx is 85 and the second
		// button is at sx + 40. Type 0 swaps the two labels.
		int sx = (180 - space) / 2;
		for (int i = 0;i < 2; ++i) {
			drawItemSelectMenuBar(x + sx + i * (space + 30), y, drawLevel);
		}
		Tools.addObject((byte) 1, x + sx + 2 + yornIndex * (space + 30), y + 2, 26, 14, true, 20, 7480593, drawLevel);
		Tools.addObject(270, x + sx + 3, y + 3, 0, type == 0 ? 33 : 0, 23, 11, 20, (byte) 0, drawLevel);
		Tools.addObject(270, x + sx + 3 + (space + 30), y + 3, 0, type == 0 ? 0 : 33, 23, 11, 20, (byte) 0, drawLevel);
	}


	// 事件页面: 使用_道具_角色_页面	

	byte selectRoleIndex;
	boolean isPress;
    boolean isRemove;

	/**
	 * With an empty roleTeam this returns false.
	 */
	boolean checkRoleNum(int role) {
		for (int i = 0;i < engine.roleTeam.length; i = i + 1) {
			if (role == engine.roleTeam[i]) {
				return true;
			}
		}
		return false;
	}

	private void setUseItem() {
		byte temp = engine.item[engine.tonicBagData[itemIndex][2]].type;
		switch (temp) {
			case 0 :
			case 1 :
			case 2 :
			case 5 :
            case 9 :
            case 10 : {
                setST((byte) 28);
				selectRoleIndex = 0;
				isPress = false;
                break;
            }
			// Ranges 10, 11 and 12 apply at once to role 0, 1 or 2, but only if that role is in
			// roleTeam. Range 1 opens role selection instead.
			case 6 :
				byte useObj = engine.item[engine.tonicBagData[itemIndex][2]].range;
				if (useObj == 10 && checkRoleNum(0)) {
					useItem(engine.role[0], engine.item[engine.tonicBagData[itemIndex][2]]);
					if (isRemove) {
						engine.removeItem(engine.tonicBagData, itemIndex, 1, (byte) 25, true);
					}
				} else {
					if (useObj == 11 && checkRoleNum(1)) {
						useItem(engine.role[1], engine.item[engine.tonicBagData[itemIndex][2]]);
						if (isRemove) {
							engine.removeItem(engine.tonicBagData, itemIndex, 1, (byte) 25, true);
						}
					} else {
						if (useObj == 12 && checkRoleNum(2)) {
							useItem(engine.role[2], engine.item[engine.tonicBagData[itemIndex][2]]);
							if (isRemove) {
								engine.removeItem(engine.tonicBagData, itemIndex, 1, (byte) 25, true);
							}
						} else {
							if (useObj == 1) {
								setST((byte) 28);
								selectRoleIndex = 0;
								isPress = false;
							} else {
								setInfo(new String[]{"该人物不在队伍中"});
							}
						}
					}
				}
				break;
			case 11 :
				int id = engine.tonicBagData[itemIndex][2];
				// Ids 62 to 83 need scriptVar[205] and ids 84 to 106 need scriptVar[206]. Both
				// always apply to role 0 and remove nothing here.
				if (Script.scriptVar[205] == 1 && id >= 62 && id <= 83) {
					useItem(engine.role[0], engine.item[engine.tonicBagData[itemIndex][2]]);
				} else {
					if (Script.scriptVar[206] == 1 && id >= 84 && id <= 106) {
						useItem(engine.role[0], engine.item[engine.tonicBagData[itemIndex][2]]);
					} else {
						setInfo(new String[]{"暂时无法使用此配方"});
					}
				}
				break;
		}
	}

	/**
	 * Use happens inside drawing once isPress is set. Range 1 hits the selected team slot and
	 * range 2 hits every member. Type 6 is removed only when isRemove is set, and any other type
	 * always loses one.
	 */
	private void drawUseItemToRole(int x, int y, int drawLevel) {
		byte useObj = engine.item[engine.tonicBagData[itemIndex][2]].range;
		drawSelectRole(x, y, useObj, drawLevel);
		if (isPress) {
			if (useObj == 1) {
				useItem(engine.role[engine.roleTeam[selectRoleIndex]], engine.item[engine.tonicBagData[itemIndex][2]]);
			} else {
				if (useObj == 2) {
					for (int i = 0;i < engine.roleTeam.length; i = i + 1) {
						useItem(engine.role[engine.roleTeam[i]], engine.item[engine.tonicBagData[itemIndex][2]]);
					}
				}
			}
			if (engine.item[engine.tonicBagData[itemIndex][2]].type == 6) {
				if (isRemove) {
					engine.removeItem(engine.tonicBagData, itemIndex, 1, (byte) 25, true);
				}
			} else {
				engine.removeItem(engine.tonicBagData, itemIndex, 1, (byte) 25, true);
			}
		}
	}

	/**
	 * Rows are 57 apart, so ranges 10, 11 and 12 highlight rows at 0, 57 and 114, and range 2
	 * highlights every row.
	 */
	private void drawSelectRole(int x, int y, int useRange, int drawLevel) {
		int sx = 55;
		int sy = 85;
		drawMenuBG(drawLevel);
		for (int i = 0;i < engine.roleTeam.length; ++i) {
			Tools.addObject(256, x + sx - 15, y + sy + i * 57, 20, (byte) 0, drawLevel);
			Tools.drawnum(engine.role[engine.roleTeam[i]].level, 192, 0, x + sx + 90, y + sy + 21 + i * 57, 13, 14, 1, 1, drawLevel);
			drawHead(engine.role[engine.roleTeam[i]], x + sx - 5, y + sy + 2 + i * 57, 0, drawLevel);
			drawVauleIcon2(x + sx + 64, y + sy + 22 + i * 57, 1, engine.role[engine.roleTeam[i]].hp, engine.role[engine.roleTeam[i]].hp_max, drawLevel);
			drawVauleIcon2(x + sx + 64, y + sy + 34 + i * 57, 2, engine.role[engine.roleTeam[i]].mp, engine.role[engine.roleTeam[i]].mp_max, drawLevel);
		}
		if (useRange == 1) {
			drawSelection(x + sx - 15, y + sy + selectRoleIndex * 57, 155, 48, drawLevel, 1, 0, true);
		} else {
			if (useRange == 10) {
				drawSelection(x + sx - 15, y + sy, 155, 48, drawLevel, 1, 0, true);
			} else {
				if (useRange == 11) {
					drawSelection(x + sx - 15, y + sy + 57, 155, 48, drawLevel, 1, 0, true);
				} else {
					if (useRange == 12) {
						drawSelection(x + sx - 15, y + sy + 114, 155, 48, drawLevel, 1, 0, true);
					} else {
						if (useRange == 2) {
							for (int i = 0;i < engine.roleTeam.length; i = i + 1) {
								drawSelection(x + sx - 15, y + sy + i * 57, 155, 48, drawLevel, 1, 0, true);
							}
						}
					}
				}
			}
		}
	}

	

}
