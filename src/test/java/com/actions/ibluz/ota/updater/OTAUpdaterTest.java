package com.actions.ibluz.ota.updater;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import bluz.transport.BluzClient;
import ota.util.ByteUtils;
import ota.util.CheckSumUtils;
import speaker.SpeakerSocketShadow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static speaker.SpeakerSocketShadow.until;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeakerSocketShadow.class)
public class OTAUpdaterTest {
    static final String PARTS_XML = "<firmwareupdate>"
            + "<part id=\"2\" desc=\"lfi\"><param needbackup=\"1\" size=\"0x200000\"/></part>"
            + "<part id=\"16\" desc=\"data1\"><param needbackup=\"1\" size=\"0x100000\"/><sub name=\"alarm1.mp3\"/></part>"
            + "</firmwareupdate>";

    static byte[] pattern(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * seed + 7);
        return data;
    }

    static File write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** An image with one part (id 2) at offset 48, described in the header. */
    static byte[] firmware(byte[] part) {
        byte[] image = new byte[48 + part.length];
        ByteUtils.StringBytes.writeChars(image, 0, "OTA10100010220261214".toCharArray());
        image[16] = 1;
        ByteUtils.NumberBytes.writeInt(image, 32, 2);
        ByteUtils.NumberBytes.writeInt(image, 36, part.length);
        ByteUtils.NumberBytes.writeInt(image, 40, 48);
        ByteUtils.NumberBytes.writeShort(image, 44, CheckSumUtils.calcChecksumShort(part, 0, part.length));
        System.arraycopy(part, 0, image, 48, part.length);
        return image;
    }

    /** The parts XML, a file part built from a ring, the firmware, sent with progress. */
    @Test
    public void sendsFirmwareAndFilePartToTheSpeakerWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        UpdatePartConfig config = new UpdatePartConfig(new ByteArrayInputStream(PARTS_XML.getBytes("UTF-8")));
        File ring = write(new File(app.getFilesDir(), "ring.mp3"), pattern(1300, 3));
        byte[] lfi = pattern(1000, 5);
        File image = write(new File(app.getFilesDir(), "fw.bin"), firmware(lfi));

        final AtomicReference<String> partPath = new AtomicReference<>();
        FilePartGenerator.generateFilePartWithConfig(16, config, Collections.singletonList(ring.getPath()), app,
                new FilePartGenerator.FilePartGenerateListener() {
                    public void onGenerateSuccess(String path) { partPath.set(path); }
                    public void onGenerateFail(int code) { fail("generate failed " + code); }
                });
        until(() -> partPath.get() != null);

        final AtomicBoolean connected = new AtomicBoolean();
        IBluzDevice device = BluzDeviceFactory.getDevice(app, "SPP_ONLY");
        device.setOnConnectionListener(new IBluzDevice.OnConnectionListener() {
            public void onConnectionStateChanged(BluetoothDevice d, int state) {}
            public void onConnected(BluetoothDevice d) { connected.set(true); }
            public void onDisconnected(BluetoothDevice d) {}
        });
        device.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:11:22:33:44:66"));
        until(connected::get);
        BluzClient client = new BluzClient(device.getIO());
        OTAUpdater updater = new OTAUpdater(app, client::sendBytes);
        client.setOtaListener(updater::onReceive);

        final List<int[]> progress = new ArrayList<>();
        final AtomicBoolean complete = new AtomicBoolean();
        updater.startUpdate(new Update.Builder().partConfig(config).addFirmware(image.getPath())
                .addFile((byte) 16, partPath.get()).listener(new OnUpdateListener() {
                    public void onUpdateError(int code) { fail("update error " + code); }
                    public void onUpdateProgress(int start, int max) { progress.add(new int[]{start, max}); }
                    public void onUpdateComplete() { complete.set(true); }
                }).build());
        until(complete::get);
        updater.release();

        assertArrayEquals(new int[]{1, 2}, progress.get(2));
        assertArrayEquals(new int[]{2, 3}, progress.get(progress.size() - 1));
        byte[] sent = SpeakerSocketShadow.speaker.otaParts.get(2).toByteArray();
        assertArrayEquals(lfi, Arrays.copyOf(sent, lfi.length));
        byte[] filePart = SpeakerSocketShadow.speaker.otaParts.get(16).toByteArray();
        assertEquals("DATA", new String(filePart, 0, 4, "US-ASCII"));
        assertEquals(1536, filePart.length);
    }

    /** A part file that can no longer be read when the update is built is refused, not sent as an empty part. */
    @Test
    public void refusesAPartFileGoneBeforeTheUpdateIsBuilt() throws Exception {
        File part = write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.bin"), pattern(1300, 3));
        Update.Builder builder = new Update.Builder().addFile((byte) 0x10, part.getPath());
        Files.delete(part.toPath());
        try {
            builder.build();
            fail("an update was built from a part file that is gone");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A file without an extension is named once in its file head: the name, then no extension. */
    @Test
    public void namesAFileWithoutExtensionOnceInItsHead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File ring = write(new File(app.getFilesDir(), "ring"), pattern(100, 3));
        final AtomicReference<String> partPath = new AtomicReference<>();
        FilePartGenerator.generateFilePart(Collections.singletonList(ring.getPath()), app,
                new FilePartGenerator.FilePartGenerateListener() {
                    public void onGenerateSuccess(String path) { partPath.set(path); }
                    public void onGenerateFail(int code) { fail("generate failed " + code); }
                });
        until(() -> partPath.get() != null);
        byte[] part = Files.readAllBytes(new File(partPath.get()).toPath());
        assertEquals("RING    \0\0\0", new String(part, 32, 11, "US-ASCII"));
    }
}
