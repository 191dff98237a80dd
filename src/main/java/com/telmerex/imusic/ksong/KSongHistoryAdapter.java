/*
 * Lists saved search keywords and lets each row delete its own keyword. A row's delete icon
 * removes the keyword from the adapter's list and rewrites the comma-separated "keyword" string in
 * the SharedPreferences passed in, dropping each entry equal to it. When the list becomes empty,
 * the ActionCallBack set through setActionCallBack gets dissMiss. setData swaps in a new list, and
 * later deletions act on that list.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class KSongHistoryAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    private boolean enabled = false;
    /**
     * Held by reference, so a deletion also removes the keyword from the list the caller passed
     * in.
     */
    private List<String> keywords;
    private SharedPreferences prefs;
    /**
     * Must be set before the last keyword can be deleted. It is called without a null check, and
     * any exception there is caught by the click handler.
     */
    ActionCallBack callBack;

    public KSongHistoryAdapter(Context context, List<String> keywords, SharedPreferences prefs) {
        this.context = context;
        this.keywords = keywords;
        this.prefs = prefs;
    }

    /**
     * Replaces the list and redraws. Deletions from then on change the new list, not the old one.
     */
    public void setData(List<String> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 14610, new Class[]{List.class},
                void.class).isSupported) {
            this.keywords = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14611, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            return keywords != null ? keywords.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false,
                14612, new Class[]{int.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        } else {
            return keywords.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect,
                false, 14613, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            View view;
            final String keyword = keywords.get(position);

            HistoryViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.search_history_list_item, null);
                holder = new HistoryViewHolder();
                initHolder(view, holder);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HistoryViewHolder) view.getTag();
            }

            if (!TextUtils.isEmpty(keyword)) {
                holder.titleText.setText(keyword);
            }

            // Set again on every bind, so position and keyword come from this bind even when the
            // row view is recycled.
            holder.iconImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14615,
                            new Class[]{View.class}, void.class).isSupported) {
                        try {
                            // Removes by position from the list but by value from the stored
                            // string, so every stored copy of the keyword goes while only this row
                            // leaves the list.
                            keywords.remove(position);
                            String history = prefs.getString("keyword", "");
                            // For example, the stored value "a,b,c" with keyword "b" is rebuilt as
                            // "a,c,", with each kept entry followed by a comma.
                            String[] historyStringList = history.split(",");
                            String newHistory = "";
                            SharedPreferences.Editor editor = prefs.edit();

                            for (String histor : historyStringList) {
                                if (!histor.equals(keyword)) {
                                    newHistory += (histor + ",");
                                }
                            }

                            if (newHistory == null) {
                                editor.putString("keyword", history);
                            } else {
                                editor.putString("keyword", newHistory);
                            }
                            // commit writes synchronously, so the stored history is updated before
                            // the list redraws.
                            editor.commit();
                            notifyDataSetChanged();
                            // Told only when the deletion leaves no keywords.
                            if(keywords.size() == 0){
                                callBack.dissMiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // A clickable row would consume its own touches. Keeping it unclickable lets the
            // ListView's item click receive row taps, while the icon handles its own clicks.
            view.setClickable(false);
            return view;
        }
    }

    /**
     * Looks up the row's text and delete icon once for each newly inflated row.
     */
    void initHolder(View view, HistoryViewHolder holder) {
        if (!PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 14614,
                new Class[]{View.class, HistoryViewHolder.class}, void.class).isSupported) {
            holder.titleText = (TextView) view.findViewById(R.id.search_history_key_txt);
            holder.iconImage = (ImageView) view.findViewById(R.id.search_history_clean_one);
        }
    }

    /**
     * Receives dissMiss once the last keyword has been deleted.
     */
    public interface ActionCallBack{
        void dissMiss();
    }

    public void setActionCallBack(ActionCallBack actionCallBack){
        this.callBack = actionCallBack;
    }
}
