package com.telmerex.imusic.ksong;

public class KSongLocalProductFragment extends android.support.v4.app.Fragment {
}
