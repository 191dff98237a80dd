package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * A background music type with its pieces (get_bg_music_list).
 */
public class BackgroundMusicAndType {
    public String bgMusicTypeName;
    public List<BackgroundMusic> backgroundMusics;
}
