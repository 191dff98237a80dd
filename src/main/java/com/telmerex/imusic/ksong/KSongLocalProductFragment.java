package com.telmerex.imusic.ksong;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "Local" tab of My karaoke: the mixed songs saved on this device (newest first). Tapping one
 * plays it; tapping it again stops it.
 */
public class KSongLocalProductFragment extends BaseSkinFragment {
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private final List<File> files = new ArrayList<File>();
    private MediaPlayer player;
    private File playing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ksong_local_product_fragment, container, false);
        ListView list = (ListView) root.findViewById(R.id.ksong_local_list);
        emptyView = (TextView) root.findViewById(R.id.ksong_local_empty);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.equals(playing)) {
                    stopLocalMedia();
                } else {
                    play(file);
                }
            }
        });
        initPlayer();
        getData();
        return root;
    }

    /** Lists the saved mixes again. */
    public void getData() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        files.clear();
        File[] found = new File(FileUtils.getKSongMixDirPath(getActivity())).listFiles();
        if (found != null) {
            for (File f : found) {
                if (f.isFile() && f.getName().endsWith(".mp3")) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, Collections.reverseOrder());
        adapter.clear();
        for (File f : files) {
            adapter.add(f.getName().substring(0, f.getName().length() - 4));
        }
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = null;
                }
            });
        }
    }

    private void play(File file) {
        initPlayer();
        try {
            player.reset();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
            playing = file;
        } catch (IOException | IllegalStateException e) {
            playing = null;
            AppUtils.showToast(getActivity(), "播放失败");
        }
    }

    /** Stops and frees the local player (another tab or screen takes over the sound). */
    public void stopLocalMedia() {
        if (player != null) {
            if (playing != null) {
                player.stop();
            }
            player.release();
            player = null;
        }
        playing = null;
    }

    @Override
    public void onDestroy() {
        stopLocalMedia();
        super.onDestroy();
    }
}
