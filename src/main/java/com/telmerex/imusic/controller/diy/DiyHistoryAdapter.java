/*
 * Backs a list of saved search keywords, one row per string, where each row has a delete icon.
 * Deleting removes the entry from the in-memory list and from the comma-separated "keyword" string
 * in the SharedPreferences passed in, then redraws the list. When a deletion empties the list it
 * calls dissMiss on the registered ActionCallBack, so setActionCallBack must be called before the
 * last row can be removed.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;

import java.util.List;

public class DiyHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> data;
    private boolean mBusy = false;
    private SharedPreferences spf;

    /**
     * Notified once a deletion leaves the list empty.
     */
    public interface ActionCallBack{
        void dissMiss();
    }

    ActionCallBack mActionCallBack;

    public DiyHistoryAdapter(Context context, List<String> data,SharedPreferences spf) {
        super();
        this.context = context;
        this.data = data;
        this.spf = spf;
    }

    public void setFlagBusy(boolean flag) {
        this.mBusy = flag;
    }

    /**
     * The delete handler removes entries from whichever list is current, so the caller's list
     * object changes too.
     */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return data != null ? data.size() : 0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled row's holder when there is one, and binds a new delete listener on every
     * call so it captures this row's position and keyword rather than those of the row the view
     * showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String info = data.get(position);

        HistoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.diy_history_list_item, null);
            holder = new HistoryViewHolder();
            getViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // An empty keyword clears whatever text the recycled row already showed.
        if (!TextUtils.isEmpty(info)) {
            holder.textview_diy_history_name.setText(info);
        } else {
            holder.textview_diy_history_name.setText("");
        }

        holder.iv_history_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    data.remove(position);
                    // Example: stored "a,b,c," with "b" deleted splits to [a, b, c] (split drops
                    // the trailing empty piece) and is rebuilt as "a,c,". Each kept keyword is
                    // followed by a comma, every stored copy equal to the deleted keyword is
                    // dropped, and deleting the only keyword stores an empty string.
                    String s=spf.getString("keyword", "");
                    String[] arr=s.split(",");
                    SharedPreferences.Editor editor=spf.edit();
                    // rebuild the stored comma-separated keyword list without the deleted entry
                    String remaining="";
                    for(String keyword:arr){
                        if(!keyword.equals(info)){
                            remaining+=(keyword+",");
                        }
                    }
                    if(remaining==null){
                        editor.putString("keyword",s);
                    }else{
                        editor.putString("keyword",remaining);
                    }
                    // commit writes the preference synchronously, before the list is redrawn.
                    editor.commit();
                    notifyDataSetChanged();

                    // dissMiss fires only when this deletion emptied the list.
                    if(data.size()==0){
                        mActionCallBack.dissMiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        convertView.setFocusable(false);
        return convertView;
    }

    /**
     * Looks up the row's two child views once, at inflation, so recycled rows skip findViewById.
     */
    void getViewHolder(View view, HistoryViewHolder holder) {
        holder.textview_diy_history_name = (TextView) view.findViewById(R.id.textview_diy_history_name);
        holder.iv_history_item_delete = (ImageView) view.findViewById(R.id.iv_history_item_delete);
    }

    public void setActionCallBack(ActionCallBack actionCallBack){
        mActionCallBack=actionCallBack;
    }
}
