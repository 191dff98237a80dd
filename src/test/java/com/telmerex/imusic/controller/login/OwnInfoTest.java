package com.telmerex.imusic.controller.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.iting.musiclib.LibraryRun;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** By touch, in the start's graphics (NATIVE): signed in, the myself page's photo opens the own info page; a new nickname, head portrait (from the gallery, then from the camera, cropped) and music tags are saved on the server and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class OwnInfoTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void nicknameAndHeadPortraitAreSaved() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        JSONObject user = MainScreen.server().state().userByMobile("13800000001");
        RecyclerView mine = LibraryRun.view(LibraryRun.fragment(main, HomeMainRvFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("my photo", () -> mine.findViewById(R.id.home_login_photo) != null && mine.findViewById(R.id.home_login_photo).isShown());
        LibraryRun.touch(mine.findViewById(R.id.home_login_photo));
        Activity started = LibraryRun.started();
        assertTrue(started instanceof FullActivity);
        FullActivity full = (FullActivity) started;
        LibraryRun.shown = full;
        LoginUserInfoFragment info = LibraryRun.fragment(full, LoginUserInfoFragment.class);
        assertNotNull(info);

        LibraryRun.touch(info.getView().findViewById(R.id.login_info_nick_layout));
        LibraryRun.await("nickname dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        LibraryRun.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("新名字");
        LibraryRun.inDialog("确定");
        LibraryRun.await("nickname shown", () -> LibraryRun.texts(info.getView()).contains("新名字"));
        assertEquals("新名字", user.optString("nickName"));

        // 头像 → 从相册选择: the gallery hands back a picture, the fragment asks the system crop for it; the crop
        // writes the cropped picture to the file it was given (return-data false), which the fragment decodes
        LibraryRun.touch(info.getView().findViewById(R.id.login_info_photo_layout));
        LibraryRun.inDialog("从相册选择");
        Intent pick = shadowOf(full).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(full).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(full).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picked = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(full).receiveResult(crop, Activity.RESULT_OK, new Intent());
        LibraryRun.await("head portrait saved", () -> user.optString("headImage").contains("/userimages/"));
        LibraryRun.await("app holds it", () -> user.optString("headImage").equals(UserInfoManager.getInstance().getUserInfo().headImage));
        Bitmap served;
        try (InputStream in = new URL(user.getString("headImage")).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals("the cropped picture, sent as the server serves it back", 180, served.getWidth());
        assertTrue("its red", Color.red(served.getPixel(90, 90)) > 200 && Color.green(served.getPixel(90, 90)) < 50);

        // 头像 → 拍照: once the camera is allowed (as the system's permission dialog answers 124), the camera gets a
        // content address of the provider to write to; its picture goes on to the crop and the upload as the gallery's does
        LibraryRun.touch(info.getView().findViewById(R.id.login_info_photo_layout));
        LibraryRun.inDialog("拍照");
        assertEquals(Manifest.permission.CAMERA, shadowOf(full).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        full.onRequestPermissionsResult(124, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        LibraryRun.idle();
        Intent camera = shadowOf(full).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shotTo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shotTo.getScheme());
        Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (OutputStream out = full.getContentResolver().openOutputStream(shotTo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(full).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent cropShot = shadowOf(full).getNextStartedActivityForResult().intent;
        assertEquals(shotTo, cropShot.getData());
        shot = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(((Uri) cropShot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String fromGallery = user.getString("headImage");
        shadowOf(full).receiveResult(cropShot, Activity.RESULT_OK, new Intent());
        LibraryRun.await("photo saved", () -> !fromGallery.equals(user.optString("headImage")));
        try (InputStream in = new URL(user.getString("headImage")).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        assertTrue("the camera's blue picture", Color.blue(served.getPixel(90, 90)) > 200 && Color.red(served.getPixel(90, 90)) < 50);

        // 音乐喜好: 华语 chosen and saved; the page shows the tags that the server keeps for him
        LibraryRun.touch(info.getView().findViewById(R.id.login_music_tag_favorite_layout));
        Activity tags = LibraryRun.started();
        LibraryRun.shown = tags;
        LibraryRun.await("tags", () -> LibraryRun.texts(tags).contains("华语"));
        LibraryRun.touch(LibraryRun.text(tags.getWindow().getDecorView(), "华语"));
        LibraryRun.touch(LibraryRun.text(tags.getWindow().getDecorView(), "保存"));
        LibraryRun.shown = full;
        LibraryRun.await("tag shown", () -> LibraryRun.texts(info.getView()).contains("华语"));
        assertEquals("华语", MainScreen.server().state().list("memberTags:1001").get(0).getString("tag_name"));
    }
}
