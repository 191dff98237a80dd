package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * A radio tag type with its tags (get_radio_tags).
 */
public class RadioTags extends ResBase {
    public String tag_type_name;
    public List<TagClassily> tag;
}
