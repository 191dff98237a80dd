package com.telmerex.imusic.controller.diy.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A menu that slides up from the bottom: the items of getMenu(), each with its icon; a tap closes
 * the sheet and tells the listener the item's id.
 */
public class BottomSheet extends Dialog {
    private final Menu menu;
    private DialogInterface.OnClickListener listener;

    private BottomSheet(Context context, int theme) {
        super(context, theme);
        menu = new PopupMenu(context, new View(context)).getMenu();
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(getContext());
        final ArrayAdapter<MenuItem> adapter = new ArrayAdapter<MenuItem>(getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                MenuItem item = getItem(position);
                view.setText(item.getTitle());
                view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
                view.setCompoundDrawablePadding(view.getPaddingLeft());
                return view;
            }
        };
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                adapter.add(menu.getItem(i));
            }
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onClick(BottomSheet.this, adapter.getItem(position).getItemId());
                }
            }
        });
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet build() {
            BottomSheet sheet = new BottomSheet(context, theme);
            sheet.listener = listener;
            return sheet;
        }
    }
}
