package com.actions.ibluz.ota.updater;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ota.util.ByteUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static speaker.SpeakerSocketShadow.until;

@RunWith(RobolectricTestRunner.class)
public class UpdatePartConfigTest {

    private static UpdatePartConfig config(String xml) throws Exception {
        return new UpdatePartConfig(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void readsLimitsAndFileNamesFromTheXml() throws Exception {
        UpdatePartConfig config = config(OTAUpdaterTest.PARTS_XML);
        assertEquals(0x200000, config.getPartMaxSize(2));
        assertEquals(0, config.getPartMaxSize(3));
        assertTrue(config.isValidFilePartId(16));
        assertFalse(config.isValidFilePartId(2)); // names no files
        assertTrue(config.isValidFilePartSize(16, 0x100000));
        assertFalse(config.isValidFilePartSize(16, 0x100001));
        assertTrue(config.isValidFilePartFileName(16, "/sdcard/wake.MP3"));
        assertFalse(config.isValidFilePartFileName(16, "wake.wav"));
        assertEquals(Collections.singletonList("alarm1.mp3"), config.getPartFileNames(16));
    }

    @Test
    public void refusesAPartConfiguredTwice() throws Exception {
        try {
            config("<firmwareupdate><part id=\"2\" desc=\"a\"><param needbackup=\"1\" size=\"0x10\"/></part>"
                    + "<part id=\"2\" desc=\"b\"><param needbackup=\"0\" size=\"0x20\"/></part></firmwareupdate>");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void buildsAFilePartOnlyFromFilesThePartTakes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdatePartConfig config = config(OTAUpdaterTest.PARTS_XML);
        String ring = OTAUpdaterTest.write(new File(app.getFilesDir(), "my ring.mp3"), OTAUpdaterTest.pattern(1300, 3)).getPath();
        String wav = OTAUpdaterTest.write(new File(app.getFilesDir(), "a.wav"), new byte[10]).getPath();
        final List<Integer> failures = new ArrayList<>();
        final AtomicReference<String> part = new AtomicReference<>();
        FilePartGenerator.FilePartGenerateListener listener = new FilePartGenerator.FilePartGenerateListener() {
            public void onGenerateSuccess(String path) { part.set(path); }
            public void onGenerateFail(int code) { failures.add(code); }
        };
        FilePartGenerator.generateFilePartWithConfig(2, config, Collections.singletonList(ring), app, listener);
        FilePartGenerator.generateFilePartWithConfig(16, config, Collections.singletonList(wav), app, listener);
        FilePartGenerator.generateFilePartWithConfig(16, config, Arrays.asList(ring, ring), app, listener);
        assertEquals(Arrays.asList(FilePartGenerator.ERROR_PART_ID_NOT_VALID,
                FilePartGenerator.ERROR_FILE_TYPE_NOT_COMPATIBLE_WITH_PARTID,
                FilePartGenerator.ERROR_FILES_NUM_NOT_MATCH), failures);

        FilePartGenerator.generateFilePartWithConfig(16, config, Collections.singletonList(ring), app, listener);
        until(() -> part.get() != null);
        byte[] head = new byte[64];
        try (RandomAccessFile file = new RandomAccessFile(part.get(), "r")) {
            assertEquals(1536, file.length());
            file.readFully(head);
        }
        assertEquals("DATA1.00", new String(head, 0, 8, "US-ASCII"));
        assertEquals(1, head[8]);
        // the file goes in under the configured name, with its address and padded size
        assertEquals("ALARM1  MP3", new String(head, 32, 11, "US-ASCII"));
        assertEquals(64, ByteUtils.NumberBytes.readInt(head, 48));
        assertEquals(1536, ByteUtils.NumberBytes.readInt(head, 52));
    }
}
