/*
 * Holds a menu item's event, icon and name as strings; PopupWindowAdapter displays only the name.
 */
package com.eldevan.ehome.model;

/**
 * 页面标题栏菜单项
 */
public class MenuBean {

	private String event;
	private String icon;
	private String name;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
