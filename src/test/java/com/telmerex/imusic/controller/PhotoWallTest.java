package com.telmerex.imusic.controller;

import android.app.Activity;
import android.net.Uri;
import android.widget.GridView;

import com.fenberen.common.R;
import com.welnodor.activity.cat.MakePostCardActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The postcard maker's photo wall on a card without photos: it shows none, and its 保存 asks for one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppServices.class)
public class PhotoWallTest {
    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void anEmptyPhotoWallAsksForAPhoto() throws Exception {
        AppStart.startServer();
        AppStart app = new AppStart();
        Activity maker = app.runUntil(MakePostCardActivity.class, Uri.parse("iting://diyToSlides?action=diyToSlides"));
        AppStart.tap(maker.findViewById(R.id.postcard_add_photo));
        assertTrue(AppStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity wall = app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ((GridView) wall.findViewById(R.id.photo_wall_grid)).getCount());
        AppStart.tap(wall.findViewById(R.id.main_title_right));
        assertTrue(ShadowToast.showedToast("暂无图片，请先选择"));
    }
}
