package com.telmerex.imusic.controller.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.net.imusic.element.PlayList;

import java.util.List;

/**
 * Lets the user choose one of the song lists as a bottom menu: a "新建歌单" header (handed to
 * onHeaderClick), then the lists; a tap closes the menu and calls onItemClick with the list's
 * position.
 */
public abstract class MenuFavItemView extends MenuItemView {
    private final List<PlayList> playLists;

    public MenuFavItemView(Context context, List<PlayList> playLists) {
        super(context);
        this.playLists = playLists;
    }

    public void onHeaderClick(View v) {
    }

    @Override
    public void onItemClick(int position) {
        dismiss();
    }

    public void onDismiss() {
        dismiss();
    }

    @Override
    protected View onCreateContentView() {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        TextView header = row("新建歌单");
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick(v);
            }
        });
        rows.addView(header);
        if (playLists != null) {
            for (int i = 0; i < playLists.size(); i++) {
                TextView row = row(playLists.get(i).resName);
                final int position = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });
                rows.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        return scroll;
    }

    private TextView row(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }
}
