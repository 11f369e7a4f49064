package com.pelneno.mobilereload.mymaxis.data;

/**
 * One telco cell of MobileReloadGridviewAdapter: its icon's drawable id and its name.
 */
public class AgencyObject {

	private int icon;
	private String name;

	public AgencyObject(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
}
