/*
 * Serializable record for a topic entry with its id, name, description, two logos, a link, type
 * and date text.
 */
package com.telmerex.net.imusic.element;

import java.io.Serializable;

/**
 * 专题
 * @ClassName: Subject
 */
public class Subject implements Serializable {

	public Long resId;
	public String resName;
	public String resDesc;
	public String bigLogo;
	public String logo;
	public String href;
	public String type;
	public String cDate;

}
