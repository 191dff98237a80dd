package com.welnodor.activity.cat;

public class MakePostCardActivity extends android.app.Activity {
}
