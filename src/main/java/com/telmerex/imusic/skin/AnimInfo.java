/*
 * Plain data holder for a named animation whose frames each pair an image source with a duration.
 */
package com.telmerex.imusic.skin;

import java.util.List;

/**动画*/
public class AnimInfo {
	public String name;
	public String type;
	
	public List<Frame> frames;
	public static final String TYPE_FRAME = "frame"; 
	
	public static class Frame{
		public String source = null;
		public int duration = 30;
	}
}
