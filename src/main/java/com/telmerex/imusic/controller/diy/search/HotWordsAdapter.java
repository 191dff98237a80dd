package com.telmerex.imusic.controller.diy.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;

/** The hot search words of the DIY search, one word a cell. */
public class HotWordsAdapter extends ArrayAdapter<Object> {
    public HotWordsAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.diy_search_hot_word_item, parent, false);
        }
        ((TextView) view).setText(String.valueOf(getItem(position)));
        return view;
    }
}
