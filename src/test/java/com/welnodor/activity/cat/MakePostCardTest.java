package com.welnodor.activity.cat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.cr.RingTestEnv;
import com.welnodor.activity.postcard.PhotoWallActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: a postcard from a gallery photo (picked, clipped), a song and an effect, saved and previewed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MakePostCardTest {
    private static String photo;
    private RingTestEnv env;

    /** The device's gallery: one photo. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void aPhotoASongAndAnEffectMakeAPostcard() throws Exception {
        env = new RingTestEnv("13800000001");
        File dir = new File(Environment.getExternalStorageDirectory(), "dcim");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "sea.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = new File(dir, "sea.png").getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create("media");

        // the photo: picked on the photo wall, clipped, handed back
        ActivityController<MakePostCardActivity> maker = Robolectric.buildActivity(MakePostCardActivity.class, new Intent()).setup();
        final MakePostCardActivity card = maker.get();
        card.findViewById(R.id.postcard_add_photo).performClick();
        PhotoWallActivity wall = RingTestEnv.open(PhotoWallActivity.class, shadowOf(card).getNextStartedActivity());
        GridView grid = wall.findViewById(R.id.photo_wall_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        wall.findViewById(R.id.photo_album_preview).performClick();
        ClipPictureActivity clip = RingTestEnv.open(ClipPictureActivity.class, shadowOf(wall).getNextStartedActivity());
        clip.findViewById(R.id.main_title_button).performClick();
        maker.newIntent(shadowOf(clip).getNextStartedActivity());
        assertEquals("1", ((TextView) card.findViewById(R.id.postcard_photo_count)).getText().toString());

        // the song, from the postcards' music catalog
        card.findViewById(R.id.postcard_choose_music).performClick();
        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        final DIYMusicActivity music = RingTestEnv.open(DIYMusicActivity.class, pick);
        RingTestEnv.until("the catalog's songs", music, () -> RingTestEnv.texts(music).contains("晨光"));
        RingTestEnv.tap(music.getWindow().getDecorView(), "晨光");
        shadowOf(card).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertEquals("晨光", ((TextView) card.findViewById(R.id.postcard_music_name)).getText().toString());

        // the effect, then save
        ((EditText) card.findViewById(R.id.postcard_title)).setText("海边");
        card.findViewById(R.id.postcard_next).performClick();
        final MakePostCardModeActivity mode = RingTestEnv.open(MakePostCardModeActivity.class, shadowOf(card).getNextStartedActivity());
        final File script = new File(mode.getExternalFilesDir(null), "diyjs/card.js");
        RingTestEnv.until("the card's script copied", () -> script.exists());
        String page = new String(Files.readAllBytes(new File(mode.getExternalFilesDir(null), "diyjs/card_make1.html").toPath()), "UTF-8");
        assertTrue(page, page.contains("IMG_sea.jpg"));
        GridView effects = mode.findViewById(R.id.mode_listview);
        effects.performItemClick(effects.getChildAt(2), 2, 2);
        while (shadowOf(mode).getNextStartedActivity() != null) {
            // the screens started so far
        }
        mode.findViewById(R.id.main_title_button).performClick();
        RingTestEnv.until("the preview", mode, () -> shadowOf(mode).peekNextStartedActivity() != null);

        Intent preview = shadowOf(mode).getNextStartedActivity();
        assertEquals(MakePostCardPreviewActivity.class.getName(), preview.getComponent().getClassName());
        JSONObject saved = env.server.state().list("diy_works").get(env.server.state().list("diy_works").size() - 1);
        assertEquals("海边", saved.getString("diyName"));
        assertEquals(5, saved.getInt("diyType"));
        assertEquals(2001, saved.getLong("resid"));
        assertEquals(2, saved.getInt("effectType"));
        assertTrue(preview.getStringExtra(MakePostCardModeActivity.MSG_SHARE).endsWith("/diycard/" + saved.getLong("diyId") + ".html"));
        assertTrue(card.isFinishing());
        RingTestEnv.open(MakePostCardPreviewActivity.class, preview);
    }
}
