package com.telmerex.iting.musiclib;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page of the music tab opens in the app's web page; the page's bridge call (action=play) plays its songs. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class WebPageTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void webPageLoadsAndItsPlayCallReachesThePlayer() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        RecyclerView list = LibraryRun.view(music.getView(), RecyclerView.class);
        LibraryRun.await("home sections", () -> list.getAdapter().getItemCount() > 2);
        TextView item = LibraryRun.scrollTo(list, "林一新歌试听");
        assertNotNull(item);

        LibraryRun.touch(item);
        LibraryRun.await("web page", () -> LibraryRun.fragment(main, Activity_WebViewPage.class) != null);
        WebView web = LibraryRun.view(LibraryRun.fragment(main, Activity_WebViewPage.class).getView(), WebView.class);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals(MainScreen.server().baseUrl() + "/h5/9501", pageUrl);

        // The page as the web view gets it, and the link its user taps: the web view hands the
        // navigation to the app's client, which is the bridge.
        String html;
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        String target = Uri.parse(pageUrl).buildUpon().encodedQuery(Uri.parse(link.group(1)).getEncodedQuery()).build().toString();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target));

        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("page's songs queued", () -> player.getPlayList() != null && player.getPlayList().size() == 2);
        assertEquals(2001L, player.getPlayModel().resID);
    }
}
