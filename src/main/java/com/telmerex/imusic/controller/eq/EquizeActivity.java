package com.telmerex.imusic.controller.eq;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.SwitchOnOff;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Ctrl_MyGridView;
import com.telmerex.music.service.MusicPlayerService;
import com.telmerex.net.imusic.element.FindBean;
import com.fenberen.iting.R;

public class EquizeActivity extends BaseActivity {
    CatalogAdapter adapter;
    Ctrl_MyGridView gridView;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("音效增强");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Builds one grid cell per preset. Each cell's position is also the preset index that gets
     * stored when the cell is tapped.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_settings_eq);

        gridView = (Ctrl_MyGridView) findViewById(R.id.eq_gridview);
        final SwitchOnOff switchOnOff = (SwitchOnOff) findViewById(R.id.more_settings_isopen);
        boolean isOpen = EquzeHelper.getIsEnableEq();
        switchOnOff.setOn(isOpen);

        // This player is used only to get an audio session id, so a short-lived Equalizer can
        // report the band range.
        MediaPlayer mPlayer = new MediaPlayer();

        // Priority 0 on the player's session. This instance only reads the range and is released a
        // few lines below.
        Equalizer mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
        mEqualizer.setEnabled(true);
        // Band levels are in millibels, and the division happens in float math. For example,
        // -1500 / 1000 gives -1.5.
        float level = mEqualizer.getBandLevelRange()[0] / 1000f;
        System.out.println("level:" + level);
        EquzeHelper.setLevel(level);

        // Released once the range has been read; the actual effect is applied through
        // MusicPlayerService.
        mEqualizer.release();
        mPlayer.release();
        adapter = new CatalogAdapter(this);
        // Adds one empty placeholder per EQ_STYLE row (8 cells). getView draws from the position
        // alone, so this count must match the number of cases there.
        for (int i = 0; i < EquzeHelper.EQ_STYLE.length; i++) {
            FindBean findBean = new FindBean();
            adapter.add(findBean);
        }
        gridView.setAdapter(adapter);
        // Saves the flag first, then tells the service, then redraws. The highlight in getView
        // reads the saved flag, so it must be written before notifyDataSetChanged.
        switchOnOff.setOnToggleChangedListener(new SwitchOnOff.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean open, SwitchOnOff switchOnOff) {
                try {
                    EquzeHelper.setIsEnableEq(open);
                    MusicPlayerService.setEqEnable(open);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Grid adapter whose items carry no data. Icon, label and selection all come from the position
     * plus the saved style and on/off flag.
     */
    class CatalogAdapter extends ArrayAdapter<FindBean> {

        Context context;

        public CatalogAdapter(Context context) {
            super(context, 0);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.more_eq_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.eq_img);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.eq_name);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.eq_layout);
                viewHolder.layout.setOnClickListener(clickListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The tag is set on every bind. The click listener reads it back as the style index
            // passed to EquzeHelper.setStyle.
            viewHolder.layout.setTag(position);
            try {
                // A cell is highlighted only when the effect is on and its position equals the
                // saved style. With the effect off, every cell shows its normal icon.
                boolean isOpen = EquzeHelper.getIsEnableEq();
                int style = EquzeHelper.getStyle();
                // Resets to the unselected background first, so a recycled cell does not keep the
                // selected one.
                viewHolder.layout.setBackgroundResource(R.drawable.nor);
                // Case order must follow EQ_STYLE row order, because the same index selects both
                // the picture and the band values.
                switch (position) {
                    case 0:
                        viewHolder.icon.setImageResource(R.drawable.heavy_bass_nor);
                        viewHolder.name.setText("重低音");
                        if (style == 0 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.heavy_bass_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    case 1:
                        viewHolder.icon.setImageResource(R.drawable.electronics_nor);
                        viewHolder.name.setText("电子");
                        if (style == 1 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.electronics_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    case 2:
                        viewHolder.icon.setImageResource(R.drawable.rock_nor);
                        viewHolder.name.setText("摇滚");
                        if (style == 2 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.rock_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    case 3:
                        viewHolder.icon.setImageResource(R.drawable.popular_nor);
                        viewHolder.name.setText("流行");
                        if (style == 3 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.popular_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    case 4:
                        viewHolder.icon.setImageResource(R.drawable.dance_nor);
                        viewHolder.name.setText("舞曲");
                        if (style == 4 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.dance_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    case 5:
                        viewHolder.icon.setImageResource(R.drawable.classical_nor);
                        viewHolder.name.setText("古典");
                        if (style == 5 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.classical_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    case 6:
                        viewHolder.icon.setImageResource(R.drawable.sir_nor);
                        viewHolder.name.setText("爵士");
                        if (style == 6 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.sir_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    case 7:
                        viewHolder.icon.setImageResource(R.drawable.voice_nor);
                        viewHolder.name.setText("人声");
                        if (style == 7 && isOpen) {
                            viewHolder.icon.setImageResource(R.drawable.voice_sel);
                            viewHolder.layout.setBackgroundResource(R.drawable.sel);
                        }
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return convertView;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Always saves the chosen style, even with the effect off, so it is the one
                    // applied when the switch is turned on later. The service is told only while
                    // the effect is on.
                    int type = (Integer) v.getTag();
                    EquzeHelper.setStyle(type);
                    if (EquzeHelper.getIsEnableEq()) {
                        MusicPlayerService.setEq(type);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        private class ViewHolder {
            ImageView icon;
            TextView name;
            LinearLayout layout;
        }

    }
}
