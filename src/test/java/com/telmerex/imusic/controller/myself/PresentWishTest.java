package com.telmerex.imusic.controller.myself;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CommendOrPresent: the present screen offers the server's wish lines; a chosen one fills the wish. */
@RunWith(RobolectricTestRunner.class)
public class PresentWishTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void wishLinesComeFromTheServer() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // for a ring, as its extras say (nothing in this version opens it: ServiceManager.presentRes returns at once)
        Intent intent = new Intent(main, CommendOrPresent.class).putExtra("type", 1).putExtra("resid", 7001L)
                .putExtra("parentPath", "100").putExtra("restype", 4);
        CommendOrPresent screen = Robolectric.buildActivity(CommendOrPresent.class, intent).setup().get();
        LibraryRun.shown = screen;
        Spinner wishes = screen.findViewById(R.id.wish_spinner);
        LibraryRun.await("wish lines", () -> wishes.getAdapter() != null && wishes.getAdapter().getCount() == 2);
        assertEquals("生日快乐！", wishes.getAdapter().getItem(1));
        wishes.setSelection(1);
        LibraryRun.idle();
        assertTrue(((EditText) screen.findViewById(R.id.write_wish)).getText().toString().contains("生日快乐！"));
    }
}
