package com.telmerex.imusic.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

import cn.com.chinatelecom.account.lib.base.parser.ApiClient;
import cn.com.chinatelecom.account.server.SignInServer;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.server.CloudServer;
import com.cn21.ued.apm.config.GlobalState;
import com.mivatec.common.base.api.BaseApi;
import com.telmerex.imusic.controller.cloud.CloudMainActivity;
import com.ximalaya.ting.android.opensdk.httputil.Config;

import server.AppServer;
import server.account.AccountCommands;
import server.apm.ApmCollector;
import server.flow.FlowServer;
import speaker.SpeakerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would and follows it to its main screen: the stand-ins on this
 * machine, the launcher activity from the manifest, the first-run agreement (agreed to), the
 * guide pages (swiped through) and whatever each screen starts next. Each screen (and dialog) is
 * described: its visible texts are printed and, when shotDir is set, a screenshot written there.
 * The screens it starts are kept as Android keeps them (start covers, back and home).
 */
class AppStart {
    static AppServer server;
    static CloudServer cloud;
    static FlowServer flow;
    static SignInServer signIn;
    static ApmCollector apm;
    /** The car's FM transmitter at the far end of the phone's Bluetooth data channel (see bluetooth()). */
    static SpeakerStandIn speaker;
    final List<Activity> screens = new ArrayList<>();
    /** The screens started and not yet closed, the front one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Where describe writes screenshots; none are written while it is null. */
    File shotDir;
    private int shot;

    /**
     * Starts, on this machine, every stand-in that the app's jobs reach: the app's server, the
     * cloud drive's server, the flow center's server, the operator sign-in server and the
     * app-monitoring collector, and points the app at each through its setting (before the app's
     * classes read them); then gives the device what a phone has (see device()). The splash-ad
     * and bestpay services are reached by no job of this version; the car's speaker stand-in comes
     * with the phone's Bluetooth (see bluetooth()).
     */
    static void startServer() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
            cloud = new CloudServer(CloudMainActivity.APP_SECRET);
            flow = FlowServer.start(0);
            signIn = new SignInServer();
            apm = ApmCollector.start(0);
            System.setProperty("net.httpUrl", server.url());
            System.setProperty("net.o2tingHttpUrl", server.baseUrl());
            System.setProperty("ximalaya.base.url", server.baseUrl());
            System.setProperty("ecloud.base.url", cloud.baseUrl());
            System.setProperty("flow.server.url", flow.baseUrl());
            System.setProperty("ctaccount.base.url", signIn.baseUrl());
            System.setProperty("ued.apm.host", apm.url());
            // the classes read them once; one already loaded (an earlier start in this JVM) is told too
            Config.baseUrl = server.baseUrl();
            ECloudConfig.apiBaseUrl = cloud.baseUrl();
            BaseApi.KKServerUrl = flow.baseUrl();
            ApiClient.baseUrl = signIn.baseUrl();
            GlobalState.reportHost = apm.url();
            // the app's server hands each cloud token to the drive, as the operator's platform does
            AccountCommands.cloudPlatform = cloud::addAccount;
        }
        device();
    }

    /**
     * What every phone has and Robolectric lacks, given before the app starts: a default
     * uncaught-exception handler, an ANDROID_ID (Robolectric clears settings after each test),
     * hosted activities that start and a media player that reads the audio it is given.
     */
    static void device() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // as Android's runtime does: a thread's uncaught exception is logged as fatal
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("FATAL EXCEPTION: " + thread.getName());
                e.printStackTrace();
            });
        }
        if (Settings.Secure.getString(null, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f3a1c9e2b7d4a60");
        }
        // Android 15 checks each hosted activity (ActivityGroup's pages) against the SDK sandbox with
        // the system context, which Robolectric leaves unset: the check is off, as no sandbox runs here
        try {
            java.lang.reflect.Field flags = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
            flags.setAccessible(true);
            flags.set(null, new com.android.sdksandbox.flags.CustomFeatureFlags((name, value) -> false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the device's player reads each audio's length (a file here or a stand-in's address), as a phone's does
        players.clear();
        ShadowMediaPlayer.CreateListener before = ReflectionHelpers.getStaticField(ShadowMediaPlayer.class, "createListener");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            if (before != null) {
                before.onCreate(player, shadow);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(AppStart::audio);
    }

    /**
     * The system's media store (which Robolectric lacks): its audio table holds the mp3, wav and flac
     * files on the card, as Android's scanner indexes them (length read from the audio), its images
     * table the jpg and png files; its other tables are empty.
     */
    public static class MediaStoreFiles extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // the columns asked for (all when none), as the system's provider answers
            MatrixCursor files = new MatrixCursor(projection != null ? projection
                    : new String[]{"_id", "_data", "_display_name", "title", "artist", "album", "duration", "_size"});
            List<File> dirs = new ArrayList<>(List.of(android.os.Environment.getExternalStorageDirectory()));
            boolean images = uri.getPath().contains("/images/");
            // a file asked for by its path ("_data=?") or a row by its address (…/media/ID) is that row alone
            String only = selection != null && selection.replace(" ", "").equals("_data=?") ? args[0] : null;
            String row = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            for (int i = 0; i < dirs.size() && (images || uri.getPath().contains("/audio/")); i++) {
                File[] in = dirs.get(i).listFiles();
                for (int j = 0; in != null && j < in.length; j++) {
                    String name = in[j].getName();
                    if (in[j].isDirectory()) {
                        dirs.add(in[j]);
                    } else if (!name.toLowerCase().matches(images ? ".*\\.(jpe?g|png)" : ".*\\.(mp3|wav|flac)")) {
                        continue;
                    } else if (only != null && !only.equals(in[j].getPath()) || row != null && !row.equals("" + id(in[j].getPath()))) {
                        id(in[j].getPath());
                    } else if (images) {
                        files.newRow().add("_id", id(in[j].getPath())).add("_data", in[j].getPath()).add("_display_name", name)
                                .add("title", name).add("duration", 0).add("_size", in[j].length());
                    } else {
                        ShadowMediaPlayer.MediaInfo audio = audio(DataSource.toDataSource(in[j].getPath()));
                        files.newRow().add("_id", id(in[j].getPath())).add("_data", in[j].getPath()).add("_display_name", name)
                                .add("title", name.substring(0, name.lastIndexOf('.'))).add("duration", audio == null ? 0 : audio.duration)
                                .add("_size", in[j].length());
                    }
                }
            }
            return files;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** The row of the file that _data names: its address, as the system's provider answers. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString("_data");
            return path == null ? null : android.content.ContentUris.withAppendedId(uri, id(path));
        }

        /** The ids given so far, by path: a file keeps the id it was first given, as Android's store does. */
        private final java.util.Map<String, Integer> ids = new java.util.HashMap<>();

        private synchronized int id(String path) {
            return ids.computeIfAbsent(path, p -> ids.size() + 1);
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

    /** The media players that the app made. */
    private static final List<MediaPlayer> players = new ArrayList<>();

    /**
     * A WAV, MP3 or FLAC source's length, as a player reads it from the audio (lengthAndBitRate), or an
     * AVI video's length and frame size, from its main header (null: no audio there). A stream, read
     * whole here, is reported downloaded to its player's buffering listener, as a phone's player reports
     * a stream's progress; a video's frame size is its player's before it is prepared, told to its size
     * listener.
     */
    static ShadowMediaPlayer.MediaInfo audio(DataSource source) {
        String at = ReflectionHelpers.getField(source, "dataSource");
        if (at.startsWith("http")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (MediaPlayer player : new ArrayList<>(players)) {
                    MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
                    if (source.equals(shadowOf(player).getDataSource()) && listener != null) {
                        listener.onBufferingUpdate(player, 100);
                    }
                }
            });
        }
        try {
            byte[] audio = bytes(at);
            float ms = 0;
            ByteBuffer avi = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
            if (audio.length > 72 && "AVI ".equals(new String(audio, 8, 4, StandardCharsets.ISO_8859_1))) {
                // the main header (avih at 32): microseconds a frame, frames, then width and height
                ms = avi.getInt(32) / 1000f * avi.getInt(48);
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (MediaPlayer player : new ArrayList<>(players)) {
                        MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
                        if (source.equals(shadowOf(player).getDataSource())) {
                            ReflectionHelpers.setField(shadowOf(player), "videoWidth", avi.getInt(64));
                            ReflectionHelpers.setField(shadowOf(player), "videoHeight", avi.getInt(68));
                            if (listener != null) {
                                listener.onVideoSizeChanged(player, avi.getInt(64), avi.getInt(68));
                            }
                        }
                    }
                });
            } else {
                float[] read = lengthAndBitRate(audio);
                ms = read == null ? 0 : read[0];
            }
            return ms > 0 ? new ShadowMediaPlayer.MediaInfo((int) ms, 10) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The bytes at a source's address: a file here or a stand-in's. */
    private static byte[] bytes(String at) throws Exception {
        try (InputStream in = at.startsWith("http") ? new URL(at).openStream() : new FileInputStream(at.replace("file://", ""))) {
            return in.readAllBytes();
        }
    }

    /**
     * A WAV, MP3 or FLAC audio's length (ms) and bit rate (bits/s), as a player reads them: a WAV's from its
     * format, an MP3's from its frames, a FLAC's length from its STREAMINFO and its bit rate from its size
     * (null: none of these).
     */
    static float[] lengthAndBitRate(byte[] audio) throws Exception {
        float ms = 0;
        float bits = 0;
        if (audio.length > 26 && "fLaC".equals(new String(audio, 0, 4, StandardCharsets.ISO_8859_1))) {
            // STREAMINFO (at 8): the sample rate's 20 bits from 18, then channels, sample size and 36 bits of samples
            long info = ByteBuffer.wrap(audio).getLong(18);
            ms = info >>> 44 == 0 ? 0 : (info & 0xFFFFFFFFFL) * 1000f / (info >>> 44);
            bits = audio.length * 8000f / ms;
        } else try {
            AudioInputStream wav = AudioSystem.getAudioInputStream(new ByteArrayInputStream(audio));
            ms = wav.getFrameLength() * 1000f / wav.getFormat().getFrameRate();
            bits = wav.getFormat().getFrameRate() * wav.getFormat().getFrameSize() * 8;
        } catch (UnsupportedAudioFileException notWav) {
            // a frame lasts its samples (layer I 384, layer III past MPEG-1 576, else 1152) over its sample rate;
            // the bit rate is the frames' rates weighted by their samples, summed exactly
            long samples = 0;
            long weighted = 0;
            Bitstream mp3 = new Bitstream(new ByteArrayInputStream(audio));
            for (Header frame = mp3.readFrame(); frame != null; mp3.closeFrame(), frame = mp3.readFrame()) {
                int n = frame.layer() == 1 ? 384 : frame.layer() == 3 && frame.version() != Header.MPEG1 ? 576 : 1152;
                ms += n * 1000f / frame.frequency();
                samples += n;
                weighted += (long) frame.bitrate() * n;
            }
            bits = (float) ((double) weighted / samples);
        }
        return ms > 0 ? new float[]{ms, bits} : null;
    }

    /**
     * The phone's metadata reader (Robolectric's gives only what a test adds): an audio file's length
     * (METADATA_KEY_DURATION, ms) and bit rate (METADATA_KEY_BITRATE, bits/s) that a test did not add
     * come from its audio, as its player reads them (see lengthAndBitRate); tags that it lacks stay null.
     * Every test has it (robolectric.properties).
     */
    @Implements(MediaMetadataRetriever.class)
    public static class MetadataReader extends ShadowMediaMetadataRetriever {
        private DataSource source;
        private float[] read;

        @Override
        public void setDataSource(DataSource source) {
            super.setDataSource(source);
            this.source = source;
            read = null;
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String added = super.extractMetadata(key);
            if (added != null || source == null
                    || key != MediaMetadataRetriever.METADATA_KEY_DURATION && key != MediaMetadataRetriever.METADATA_KEY_BITRATE) {
                return added;
            }
            try {
                if (read == null) {
                    read = lengthAndBitRate(bytes(ReflectionHelpers.getField(source, "dataSource")));
                }
            } catch (Exception e) {
                return null;
            }
            return read == null ? null : "" + Math.round(read[key == MediaMetadataRetriever.METADATA_KEY_DURATION ? 0 : 1]);
        }
    }

    /** Stops the stand-ins (a run leaves none behind). */
    static void stopServer() {
        if (server != null) {
            AccountCommands.cloudPlatform = null;
            server.stop();
            cloud.stop();
            flow.stop();
            signIn.stop();
            apm.stop();
            server = null;
        }
    }

    /**
     * The phone's Bluetooth, off until the user switches it on, paired with a car's FM transmitter
     * (an address with the car's prefix C9): its audio link (A2DP) is up once Bluetooth is on, and
     * the serial-port data channel that the app opens to it (an RFCOMM socket; Robolectric hands
     * out one socket for every device) reaches the speaker stand-in.
     */
    static void bluetooth() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        BluetoothDevice car = adapter.getRemoteDevice("C9:41:07:2B:5E:10");
        shadowOf(car).setName("iTing Car FM");
        shadowOf(car).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(car));
        carAudio = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(carAudio).addDevice(car, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, carAudio);
        carChannel = car.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket socket = Shadow.extract(carChannel);
        speaker = new SpeakerStandIn(socket.getOutputStreamSink(), socket.getInputStreamFeeder()).start();
    }

    private static BluetoothA2dp carAudio;
    private static BluetoothSocket carChannel;

    /**
     * The user switches the phone's Bluetooth off or on, and Android sends what it sends. Off: the
     * car's links close with the adapter (its data channel, at both ends, then the audio link and
     * the ACL link), each announced. On: the paired car connects its audio again, and the data
     * channel that the app opens next reaches the same transmitter, which kept its state.
     */
    static void bluetooth(boolean on) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice car = adapter.getRemoteDevice("C9:41:07:2B:5E:10");
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF));
        if (on) {
            adapter.enable();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
            ShadowBluetoothDevice.reset(); // Robolectric's one socket for all devices: a new one
            carChannel = car.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            ShadowBluetoothSocket socket = Shadow.extract(carChannel);
            speaker.reconnect(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
            shadowOf(carAudio).addDevice(car, BluetoothProfile.STATE_CONNECTED);
        } else {
            carChannel.getOutputStream().close();
            ((ShadowBluetoothSocket) Shadow.extract(carChannel)).getInputStreamFeeder().close();
            carChannel.close();
            shadowOf(carAudio).removeDevice(car);
        }
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)
                .putExtra(BluetoothProfile.EXTRA_STATE, on ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED));
        if (!on) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
            adapter.disable();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        }
        idle(1);
    }

    /** The activity the manifest names for MAIN / LAUNCHER, started with the launcher's intent. */
    Activity launch() throws Exception {
        return launch(null);
    }

    /** The same device, with the app started from a tapped link (see open) instead of the launcher (link null). */
    Activity launch(Uri link) throws Exception {
        device();
        // Android's runtime sets up its native graphics' JNI constants on the main thread as the process
        // starts; Robolectric's does so on first use, and a first use on another thread (a picture
        // decoded in the background) aborts the JVM ("Class not found: java/nio/FloatBuffer")
        try (FileInputStream none = new FileInputStream("/dev/null")) {
            BitmapFactory.decodeFileDescriptor(none.getFD());
        }
        // a mounted card with room on it (4 GB, half free)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.telmerex.imusic.utils.FileUtils.getStatFsPath(
                com.telmerex.imusic.utils.FileUtils.getExternalStoragePath(RuntimeEnvironment.getApplication())), 1000000, 500000, 500000);
        // the system's media store, which indexes the audio on the card
        Robolectric.buildContentProvider(MediaStoreFiles.class).create(MediaStore.AUTHORITY);
        // the manifest's install-time permissions, as Android grants them, and those the user allows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        bluetooth();
        // the installed app's signing certificate, and the mobile network's access point name, as a phone has them
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("3082025c30820145a003020102")};
        shadowOf(((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()).setExtraInfo("ctnet");
        if (link != null) {
            return open(link);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /**
     * A link tapped in a browser: the intent Android sends (VIEW, BROWSABLE) to the activity the manifest names for it;
     * a link to an audio file (its name's type: a WAV, an MP3) is the file that another app opens with this one, VIEW with its type.
     */
    Activity open(Uri link) throws Exception {
        String type = java.net.URLConnection.guessContentTypeFromName(String.valueOf(link.getPath()));
        Intent view = (type != null ? new Intent(Intent.ACTION_VIEW).setDataAndType(link, type)
                : new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest takes no link " + link);
        }
        view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(view);
    }

    /**
     * Starts the intent's activity; the one it covers is paused and stopped (and destroyed if it
     * finished), as Android does.
     */
    @SuppressWarnings("unchecked")
    Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // a singleTask screen that runs: the screens over it close and it gets the intent (onNewIntent)
            for (int i = 0; i < stack.size(); i++) {
                if (type.isInstance(stack.get(i).get())) {
                    ActivityController<? extends Activity> task = stack.get(i);
                    if (stack.size() == i + 1) {
                        task.pause().newIntent(intent).resume();
                    } else {
                        while (stack.size() > i + 1) {
                            stack.remove(stack.size() - 1).pause().stop().destroy();
                        }
                        task.newIntent(intent).restart().resume();
                    }
                    idle(1);
                    describe(type.getSimpleName() + "-newIntent", task.get().getWindow().getDecorView());
                    return task.get();
                }
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> covered = stack.get(stack.size() - 1);
            covered.pause().stop();
            if (covered.get().isFinishing()) {
                covered.destroy();
                stack.remove(covered);
            }
        }
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(type, intent).setup();
        stack.add(shown);
        Activity activity = shown.get();
        screens.add(activity);
        idle(1);
        describe(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** The back button on the screen in front, then front(). */
    Activity back() {
        stack.get(stack.size() - 1).get().onBackPressed();
        idle(1);
        return front();
    }

    /**
     * Closes the screens in front that finished; the one below comes back to the front, as
     * Android does. Returns the screen then in front (null: none).
     */
    Activity front() {
        boolean closed = false;
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            closed = true;
        }
        if (closed && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
            idle(1);
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The home button: the screen in front is paused and stopped (the app goes to the background). */
    void home() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        idle(1);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds; what it waits for comes from other threads (false after 60 s). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /**
     * Follows the app from the launcher until the given screen is shown (or nothing new starts
     * for a while): agrees to a first-run agreement, swipes through the guide, starts what each
     * screen starts.
     */
    Activity runUntil(Class<? extends Activity> target) throws Exception {
        return runUntil(target, null);
    }

    /** The same, with the app started from a tapped link (link null: from the launcher). */
    Activity runUntil(Class<? extends Activity> target, Uri link) throws Exception {
        Activity current = launch(link);
        for (int step = 0; step < 20 && !target.isInstance(current); step++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                describe(current.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                agree(dialog.getWindow().getDecorView());
            }
            if (current instanceof GuideActivity) {
                swipeThroughGuide(current);
            }
            idle(3);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            current = start(next);
        }
        return current;
    }

    /** Ticks the agreement's check boxes and presses "我同意". */
    private void agree(View root) {
        for (View view : all(root)) {
            if (view instanceof CheckBox && !((CheckBox) view).isChecked()) {
                ((CheckBox) view).setChecked(true);
            }
        }
        for (View view : all(root)) {
            if (view instanceof TextView && "我同意".contentEquals(((TextView) view).getText()) && view.isEnabled()) {
                view.performClick();
                idle(1);
                return;
            }
        }
    }

    private void swipeThroughGuide(Activity guide) throws Exception {
        ViewPager pager = null;
        for (View view : all(guide.getWindow().getDecorView())) {
            if (view instanceof ViewPager) {
                pager = (ViewPager) view;
            }
        }
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle(1);
            describe("GuideActivity-page" + (i + 1), guide.getWindow().getDecorView());
        }
        int width = guide.getWindow().getDecorView().getWidth();
        long t = SystemClock.uptimeMillis();
        float y = guide.getWindow().getDecorView().getHeight() / 2f;
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width * 0.5f, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, width * 0.05f, y, 0));
    }

    /**
     * Taps the view as a finger would: a down and an up event at its centre, sent through its
     * window (so a view that can't be seen, has no size or lies outside the window isn't hit).
     */
    static void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("can't tap " + view + ": not shown within its window");
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the shown text view with exactly this text, one within the screen first (a pager's
     * page beside the current one holds views that are shown but off the screen; see tap(View)).
     */
    static void tap(View root, String text) {
        View found = null;
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())
                    && (found == null || view.getGlobalVisibleRect(new Rect()) && !found.getGlobalVisibleRect(new Rect()))) {
                found = view;
            }
        }
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" shown in " + visibleTexts(root));
        }
        tap(found);
    }

    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }

    /** The texts a person would see: of each shown TextView within the screen, in layout order. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                String text = ((TextView) view).getText().toString().trim();
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    /** Prints the screen's visible texts and writes its screenshot to shotDir. */
    void describe(String name, View root) throws Exception {
        List<String> texts = visibleTexts(root);
        System.out.println("== " + name + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        if (shotDir == null) {
            return;
        }
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        shotDir.mkdirs();
        File file = new File(shotDir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + file.getPath() + "]");
    }
}
