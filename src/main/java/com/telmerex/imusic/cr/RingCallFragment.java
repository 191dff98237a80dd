package com.telmerex.imusic.cr;

public class RingCallFragment extends android.support.v4.app.Fragment {
}
