package com.telmerex.imusic.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.util.SecurityUtil;
import com.welnodor.activity.cat.ClipPictureActivity;
import com.welnodor.activity.cat.MakePostCardActivity;
import com.welnodor.activity.cat.MakePostCardModeActivity;
import com.welnodor.activity.cat.MakePostCardPreviewActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An iting link, as Android delivers it to the launcher activity, opens the app and the
 * main screen does its action: with the app closed a play link plays the song; with the app open
 * (signed in) a diyToSlides link reaches the running main screen (singleTask) and opens the
 * postcard maker, which makes a card from a photo on the card by touch (the start's graphics); a
 * ringtong_present_page link shows its song, plays its ring and sets a ring as the phone's ringtone; a tdmember link opens the member area, whose page checks it with the server and asks to confirm;
 * a dzmember link's verify code orders membership, which the operator's billing leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppServices.class)
public class LinkTest {
    private static Path card;

    @AfterClass
    public static void stopServer() throws Exception {
        AppStart.stopServer();
        if (card != null) {
            try (java.util.stream.Stream<Path> files = Files.walk(card)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void aLinkPlaysASongMakesAPostcardAndOrdersMembership() throws Exception {
        // a phone's card path (/storage/emulated/0) is lower case and its names are matched regardless
        // of case (the clip screen lower-cases the photo's path): here the card lies at a lower-case path
        card = Files.createTempDirectory("card");
        ShadowEnvironment.setExternalStorageDirectory(card);
        File dcim = new File(Environment.getExternalStorageDirectory(), "dcim");
        dcim.mkdirs();
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "sea.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppStart.startServer();
        AppStart app = new AppStart();
        Activity main = app.runUntil(IMusicMainActivity.class, Uri.parse("iting://play?action=play&resId=2001&resType=5"));
        assertTrue(main instanceof IMusicMainActivity);
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        assertTrue(AppStart.waitFor(() -> player.isPlaying() && player.getCurrentPlayInfo(false).resID == 2001));

        // signed in by touch
        AppStart.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = next(app);
        ((EditText) login.findViewById(R.id.login_number)).setText("18900000004");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("tele189");
        AppStart.tap(login.findViewById(R.id.login_sure));
        assertTrue(AppStart.waitFor(() -> login.isFinishing() && UserInfoManager.getInstance().isLogin()));
        assertSame(main, app.front());

        app.open(Uri.parse("iting://diyToSlides?action=diyToSlides"));
        assertSame(main, app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        Activity maker = next(app);
        assertTrue(maker instanceof MakePostCardActivity);
        // the photo: picked on the photo wall (已选), clipped, handed back to a new maker
        AppStart.tap(maker.findViewById(R.id.postcard_add_photo));
        Activity wall = next(app);
        GridView photos = wall.findViewById(R.id.photo_wall_grid);
        assertTrue(AppStart.waitFor(() -> photos.getChildCount() == 1));
        AppStart.tap(photos.getChildAt(0));
        AppStart.idle(1); // a list's tap lands once its pressed state has shown
        AppStart.tap(wall.findViewById(R.id.photo_album_preview));
        Activity clip = next(app);
        AppStart.tap(clip.findViewById(R.id.main_title_button));
        Activity postcard = next(app);
        assertEquals("1", ((TextView) postcard.findViewById(R.id.postcard_photo_count)).getText().toString());
        // the song, from the postcards' music catalog
        AppStart.tap(postcard.findViewById(R.id.postcard_choose_music));
        Intent pick = shadowOf(postcard).getNextStartedActivityForResult().intent;
        Activity music = next(app);
        assertTrue(AppStart.waitFor(() -> AppStart.visibleTexts(music.getWindow().getDecorView()).contains("晨光")));
        AppStart.tap(music.getWindow().getDecorView(), "晨光");
        AppStart.idle(1);
        assertTrue(music.isFinishing());
        shadowOf(postcard).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertSame(postcard, app.front());
        // the title, the effect, then 保存并分享: the server keeps the card with its picture, the preview opens
        ((EditText) postcard.findViewById(R.id.postcard_title)).setText("海边");
        AppStart.tap(postcard.findViewById(R.id.postcard_next));
        Activity mode = next(app);
        assertTrue(mode instanceof MakePostCardModeActivity);
        GridView effects = mode.findViewById(R.id.mode_listview);
        AppStart.tap(effects.getChildAt(2));
        AppStart.idle(1);
        AppStart.tap(mode.findViewById(R.id.main_title_button));
        Activity preview = next(app);
        assertTrue(preview instanceof MakePostCardPreviewActivity);
        List<JSONObject> works = AppStart.server.state().list("diy_works");
        JSONObject saved = works.get(works.size() - 1);
        assertEquals("海边", saved.getString("diyName"));
        assertEquals(5, saved.getInt("diyType"));
        assertEquals(2001, saved.getLong("resid"));
        assertEquals(2, saved.getInt("effectType"));
        assertTrue(saved.getString("picUrl").endsWith("/diycard/" + saved.getLong("diyId") + "_1.png"));
        assertTrue(preview.getIntent().getStringExtra(MakePostCardModeActivity.MSG_SHARE).endsWith("/diycard/" + saved.getLong("diyId") + ".html"));

        // the ringtone present page of a song: its header shows the song and plays its ring; a ring
        // row's 设铃声 offers the ring, whose 确定 saves it on the card and makes it the phone's ringtone
        app.open(Uri.parse("iting://present?action=ringtong_present_page&resId=2001"));
        app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity present = next(app);
        assertTrue(present instanceof RingtonePresentActivity);
        assertTrue(AppStart.waitFor(() -> "晨光".contentEquals(((TextView) present.findViewById(R.id.songname)).getText())
                && AppStart.visibleTexts(present.findViewById(R.id.linlist)).contains("晨光(彩铃版)")));
        AppStart.tap(present.findViewById(R.id.player_singer_img_bg));
        DataSource ring1 = DataSource.toDataSource(AppStart.server.fileUrl("ring1.wav"));
        assertTrue(AppStart.waitFor(() -> ring1.equals(shadowOf(ReflectionHelpers.<MediaPlayer>getStaticField(CRPlayer.class, "mediaPlayer")).getDataSource())));
        ListView rings = present.findViewById(R.id.linlist);
        for (int i = 0; i < rings.getChildCount(); i++) {
            if (AppStart.visibleTexts(rings.getChildAt(i)).contains("Blue Road (ring)")) {
                AppStart.tap(rings.getChildAt(i).findViewById(R.id.ringtone_tv));
            }
        }
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Blue Road (ring)")));
        AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("来电铃声设置成功")));
        String ring = new File(Environment.getExternalStorageDirectory(), "iting/ring/Blue Road (ring)_Anna Lee.mp3").getPath();
        try (Cursor row = present.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data=?", new String[] {ring}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row.getLong(0)),
                    RingtoneManager.getActualDefaultRingtoneUri(present, RingtoneManager.TYPE_RINGTONE));
        }
        // another mp3 copied to the card: the ringtone still names the ring
        java.nio.file.Files.copy(new File(ring).toPath(), new File(Environment.getExternalStorageDirectory(), "copy.mp3").toPath());
        try (Cursor row = present.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(present, RingtoneManager.TYPE_RINGTONE), new String[] {"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(ring, row.getString(0));
        }
        present.finish();

        // the member page's 退订 link: another session's token is refused, the user's own asks to confirm
        String token = SecurityUtil.getMD5(NetConfig.getStringConfig("sessionId", ""));
        app.open(Uri.parse("iting://member?action=tdmember&h5p=18900000004&h5t=" + SecurityUtil.getMD5("another")));
        app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        next(app);
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("用户验证失败")));
        app.open(Uri.parse("iting://member?action=tdmember&h5p=18900000004&h5t=" + token));
        app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        next(app);
        assertTrue(AppStart.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && AppStart.visibleTexts(dialog.getWindow().getDecorView()).contains("确定退订会员？");
        }));
        // the 开通 link: the privileges' button sends the verify code, 确定 orders with it; billed by
        // the operator, the order stays unpaid
        app.open(Uri.parse("iting://member?action=dzmember&h5p=18900000004&h5t=" + token));
        app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        next(app);
        assertTrue(AppStart.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sendedt) != null;
        }));
        Dialog order = ShadowDialog.getLatestDialog();
        AppStart.tap(order.findViewById(R.id.sendBtn));
        List<JSONObject> codes = AppStart.server.state().list("sms:18900000004");
        assertTrue(AppStart.waitFor(() -> !codes.isEmpty()));
        ((EditText) order.findViewById(R.id.sendedt)).setText(codes.get(0).getString("code"));
        AppStart.tap(order.getWindow().getDecorView(), "确定");
        List<JSONObject> orders = AppStart.server.state().list("orders");
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("VIP会员需支付，尚未支付，开通未完成")));
        assertEquals("emp", orders.get(orders.size() - 1).getString("payType"));
        assertFalse(orders.get(orders.size() - 1).getBoolean("paid"));
    }

    @Test
    public void eachClippedPhotoIsSavedFromItsOwnPicture() throws Exception {
        // two photos picked, the clip screen shows the first: 下一步 hands the maker each one's own picture
        if (card == null) {
            card = Files.createTempDirectory("card");
        }
        ShadowEnvironment.setExternalStorageDirectory(card);
        AppStart.startServer();
        File dcim = new File(Environment.getExternalStorageDirectory(), "dcim");
        dcim.mkdirs();
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[] {0xffcc3333, 0xff3366cc}) {
            Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            File photo = new File(dcim, Integer.toHexString(color) + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo.getPath());
        }
        Activity clip = new AppStart().start(new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class)
                .putExtra("code", 100).putStringArrayListExtra("paths", photos).putExtra("curSelectMap", new HashMap<String, Boolean>()));
        ViewGroup content = clip.findViewById(android.R.id.content);
        assertTrue(AppStart.waitFor(() -> content.getChildCount() == 2)); // the clip frame over the first photo
        AppStart.tap(clip.findViewById(R.id.main_title_button));
        List<String> saved = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringArrayListExtra("paths");
        Bitmap second = BitmapFactory.decodeFile(saved.get(1));
        int pixel = second.getPixel(second.getWidth() / 2, second.getHeight() / 2);
        assertTrue(Color.blue(pixel) > 150 && Color.red(pixel) < 100);
    }

    /** The screen that the last tap started, once started. */
    static Activity next(AppStart app) throws Exception {
        assertTrue(AppStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
