package com.telmerex.imusic.controller.search.identification;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/** Song identification from the main screen: the microphone hears a catalogue song, which is recognised and shown; its card's 播放 plays it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class IdentifySongTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void heardSongIsRecognised() throws Exception {
        // The microphone hears "远方的路" (song2.wav, 8 kHz 8-bit) from 0.3 s on, over and over, as 16-bit PCM.
        byte[] wav = Files.readAllBytes(Paths.get("stubs/server/audio/song2.wav"));
        int data = 12;
        while (!new String(wav, data, 4, "US-ASCII").equals("data")) {
            data += 8 + ((wav[data + 4] & 0xff) | (wav[data + 5] & 0xff) << 8);
        }
        int first = data + 8;
        int[] next = {first + 2400};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    int sample = ((wav[next[0]] & 0xff) - 128) << 8;
                    buffer[offset + i] = (byte) sample;
                    buffer[offset + i + 1] = (byte) (sample >> 8);
                    next[0] = next[0] + 1 < wav.length ? next[0] + 1 : first;
                }
                return size - size % 2;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");

        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(main.findViewById(R.id.tinggeshiqu_btn));
        LibraryRun.await("identify page", () -> LibraryRun.fragment(main, IdentifySongMainFragment.class) != null);
        IdentifySongMainFragment identify = LibraryRun.fragment(main, IdentifySongMainFragment.class);
        LibraryRun.await("song recognised", () -> LibraryRun.texts(identify.getView()).contains("远方的路"));
        LibraryRun.touch(identify.getView().findViewById(R.id.btn_play));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("song played", () -> player.getPlayModel() != null && "远方的路".equals(player.getPlayModel().musicName));
    }
}
