/*
 * Serializable record for one list row; caption and icon apply only when their flags are true.
 */
package com.dalrotro.CWMinstaler;

import java.io.Serializable;

public class ListItems implements Serializable {
	public String title,caption, click_package, click_class;
        public int icon;
        public Boolean caption_flag = false;
        public Boolean icon_flag = false;
        public Boolean click_flag = false ;
}
