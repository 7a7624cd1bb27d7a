/*
 * Serializable data for one list row. Flags choose whether the caption, icon, click target and
 * HTML apply; TEAMAdapter reads the title, caption and icon.
 */
package com.dalrotro.CWMinstaler.format;

import java.io.Serializable;

public class ListItems implements Serializable {

	private static final long serialVersionUID = 1L;

	public Boolean caption_flag=false;
	public Boolean icon_flag=false;
	public Boolean click_flag=false;
	public Boolean html_flag=false;

	public String title;
	public String caption;
	public int icon;

	public String click_package;
	public String click_class;

	public String html;

}
