/*
 * A cell for one display mode: a square icon, a title, and a frame drawable marking whether this
 * mode is the active one. The active mode is read from a static string on the application class
 * and compared with the cell's position.
 */
package com.welnodor.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.welnodor.KKMusicFmApplication;

public class PostCardModeAdapterView extends LinearLayout {
    private Context context;
    private ImageView modeView, itemView;
    private TextView nameView;

    public PostCardModeAdapterView(Activity activity) {
        super(activity);
        context = activity;

        init();
    }

    private void bindViews(View view) {
        modeView = (ImageView) view.findViewById(R.id.mode_item_mode);
        nameView = (TextView) view.findViewById(R.id.mode_item_name);
        itemView = (ImageView) view.findViewById(R.id.mode_item);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.kkmusic_post_card_mode_item, null);
        bindViews(view);
        int width = ViewUtil.dip2px(context, 70);
        int areaWidth = ScreenUtils.getScreenWidth(context) - width;
        // The cell is a fifth of (screen width − 70 dp) wide, plus 30 dp of height for the title
        // below the square icon.
        view.setLayoutParams(new AbsListView.LayoutParams(areaWidth / 5, areaWidth / 5 + ViewUtil.dip2px(context, 30)));
        modeView.setLayoutParams(new LinearLayout.LayoutParams(areaWidth / 5, areaWidth / 5));

        addView(view);
    }

    public void setDatas(int icon, String title, int position) {
        nameView.setText(title);
        modeView.setImageResource(icon);
        // Debug print of the stored mode and this position.
        System.out.println("===================="+KKMusicFmApplication.playType+"====="+"string===" + position);
        // The comparison is on strings, so position 2 matches a stored "2". The selected frame
        // drawable depends on which of the three package names is running.
        if (KKMusicFmApplication.playType.equals(position + "")) {
            if("com.fenberen.iting".equals(getContext().getPackageName())){
                itemView.setImageResource(R.drawable.diy_sel_box_red);
            }else if("com.telmerex.imusic.controller".equals(getContext().getPackageName())){
                itemView.setImageResource(R.drawable.diy_sel_box);
            }else if("com.fenberen.ishang".equals(getContext().getPackageName())){
                itemView.setImageResource(R.drawable.diy_sel_box_red_yellow);
            }
        } else {
            // Inactive modes get the normal frame, which also resets a recycled cell that was
            // highlighted before.
            itemView.setImageResource(R.drawable.diy_nor_box);
        }
    }
}
