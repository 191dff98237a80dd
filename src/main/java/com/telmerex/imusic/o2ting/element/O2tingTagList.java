/*
 * Wraps the tag entries returned by the tags-by-group call.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class O2tingTagList {

    public List<O2tingTag> tag;
}
