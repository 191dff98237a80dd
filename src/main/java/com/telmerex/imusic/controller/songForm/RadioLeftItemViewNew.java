/*
 * A left-column category entry: it inflates its layout into itself, holding a title and a dot
 * whose shape background is tinted with the theme's primary color. RadioFragment shows the dot and
 * recolors the title to mark the selection, and setData shows the tag's type name.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.net.imusic.element.RadioTags;
import com.fenberen.common.R;

public class RadioLeftItemViewNew extends LinearLayout {
    public TextView tvLongLine;
    public View view_cycle;

    public RadioLeftItemViewNew(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.radio_include_scaleplate_new, this);
        initViews();
    }

    private void initViews() {
        try {
            tvLongLine = (TextView) findViewById(R.id.tv_long_line);
            view_cycle = findViewById(R.id.view_cycle);
            // The cast assumes the dot's background is a GradientDrawable; any failure is logged
            // and the dot keeps its layout color.
            GradientDrawable drawable = (GradientDrawable) view_cycle.getBackground();
            drawable.setColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            view_cycle.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(RadioTags tags) {
        try {
            tvLongLine.setText(tags.tag_type_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
