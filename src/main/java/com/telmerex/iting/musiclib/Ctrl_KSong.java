/*
 * A list row for one accompaniment. It inflates its layout into itself, and SetData fills the
 * song, singer, play count and image and stores the item with its list index. Clicks are routed by
 * view id: the row body opens the song's ranking and the sing button opens recording, each only
 * from inside the callback of a network-access check. Each click also logs an analytics event
 * built from the index and song name. SetData must run before any click, since the handlers read
 * the stored accompaniment.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmerex.imusic.ksong.KSongSingleRankingFragment;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Ctrl_KSong extends FrameLayout implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public Ctrl_KSong(Context context) {
        super(context);

        this.context = context;
        // Attaching the layout to this view first lets initViews find the children with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.ksong_item, this, true);
        initViews();

    }

    private Context context;

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20430, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        songText = (TextView) findViewById(R.id.txtsong);
        singerText = (TextView) findViewById(R.id.txtsinger);
        playCountText = (TextView) findViewById(R.id.txt_play_count);
        // The play count is hidden from the start, though SetData still writes its text.
        playCountText.setVisibility(View.INVISIBLE);
        singingButton = (TextView) findViewById(R.id.singing_tv);
        singerImage = (IMSimpleDraweeView) findViewById(R.id.singer_img);

        singingButton.setOnClickListener(this);
        findViewById(R.id.relcon).setOnClickListener(this);
    }

    public void SetData(Accompaniment accompaniment, int index) {
        if (PatchProxy.proxy(new Object[]{accompaniment, index}, this, changeQuickRedirect, false, 20431, new Class[]{Accompaniment.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null accompaniment throws inside this block and is caught after both fields are
        // stored, leaving the earlier texts on screen.
        try {
            this.accompaniment = accompaniment;
            this.index = index;
            songText.setText(accompaniment.song_name);
            singerText.setText(accompaniment.singer_name);
            playCountText.setText(accompaniment.listen_count+"人唱过");
            ImageLoaderUtils.load(context,singerImage,accompaniment.pic_url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private TextView songText;
    private TextView singerText;
    private TextView playCountText;
    private TextView singingButton;
    private IMSimpleDraweeView singerImage;
    private Accompaniment accompaniment;
    /**
     * The list position from SetData, used only as the prefix of analytics labels.
     */
    int index;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20432, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == R.id.relcon) {
            // The ranking opens from inside this check's callback, and showRanking runs a second
            // check of its own, so both checks must allow access.
            com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, null, new NetworkUtil.OnAllowAccessCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAllowAccess() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20434, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    showRanking();

                }
            });
            try {
                // Logged right after the check is requested, not from its callback; for index 2
                // the label is "2_" followed by the song name.
                CountlyAgent.onEvent(context, "activity_k_song",
                        index + "_"
                                + accompaniment.song_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.singing_tv) {
            com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, null, new NetworkUtil.OnAllowAccessCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAllowAccess() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20435, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Opens recording for the stored accompaniment, and only once the check grants
                    // access.
                    ActivityFunctionManager.tryToShowKSongRecord(context, accompaniment);
                }
            });

            try {
                CountlyAgent.onEvent(context, "activity_k_ksong",
                        index + "_"
                                + accompaniment.song_name + "_" + "大家都在唱");
                // The same label as the event above, also kept in the static Umeng.toKsongKey.
                Umeng.toKsongKey=index + "_"
                        + accompaniment.song_name + "_" + "大家都在唱";
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the single-song ranking for the stored accompaniment once the network check allows it.
     */
    private void showRanking() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20433, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, null, new NetworkUtil.OnAllowAccessCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAllowAccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20436, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                KSongSingleRankingFragment.show(context,
                        accompaniment);
            }
        });
    }
}
