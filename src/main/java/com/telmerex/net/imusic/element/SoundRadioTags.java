/*
 * Groups one named module with its list of sound tag classifications.
 */
package com.telmerex.net.imusic.element;

import java.util.List;

public class SoundRadioTags extends ResBase{
	public String tag_type_name;//模块名称
	public List<SoundTagClassily> tag;//标签分类
}
