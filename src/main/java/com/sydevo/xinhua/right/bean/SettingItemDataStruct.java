/*
 * Plain holder for one settings row: the constructor only copies its icon resource id, title, row
 * kind and description into the public fields.
 */
package com.sydevo.xinhua.right.bean;

/**
 * One settings row. iType: 0 push switch, 1 arrow, 2 arrow with description, 3 save-bandwidth
 * switch.
 */
public class SettingItemDataStruct {
	public int iResourceId;
	public String strTitle;
	public int iType;
	public String strDesc;

	public SettingItemDataStruct(int iResourceId, String strTitle, int iType, String strDesc) {
		this.iResourceId = iResourceId;
		this.strTitle = strTitle;
		this.iType = iType;
		this.strDesc = strDesc;
	}
}
