/*
 * Presents five fixed display modes as icon-and-title cells. Each cell gets its position so it can
 * highlight the mode that is currently active.
 */
package com.welnodor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenberen.imusicdiy.R;
import com.welnodor.adapter.view.PostCardModeAdapterView;

public class PostCardModeAdapter extends BaseAdapter {
    /**
     * titles and icons are parallel arrays matched by index. They must stay the same length,
     * because getCount uses icons.length while getView indexes both.
     */
    private String[] titles = { "淡出", "百叶窗", "旋转木马", "切片", "翻书" };
    private int[] icons = { R.drawable.diy_danchu, R.drawable.diy_baiyechuang, R.drawable.diy_xuanzhuan, R.drawable.diy_qiepian,
            R.drawable.diy_book };
    private Activity activity;

    public PostCardModeAdapter(Activity act) {
        activity = act;
    }

    public int getCount() {
        return icons != null ? icons.length : 0;
    }

    public Object getItem(int position) {
        // Returns the drawable resource id (boxed) rather than the title.
        return icons[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PostCardModeAdapterView view = null;
        if (convertView!= null && convertView instanceof PostCardModeAdapterView) {
            view = (PostCardModeAdapterView) convertView;
        } else {
            view = new PostCardModeAdapterView(activity);
        }

        // The position is passed along so the cell can compare it with the stored active mode.
        view.setDatas(icons[position], titles[position], position);
        return view;
    }

}
