/*
 * Backs the folder list of the scan filter screen, where each row shows a title, a subtitle and a
 * checkbox that mirrors the row's isSelect flag. Taps on a row or on its checkbox flip isSelect,
 * then report the position and new state through OnClickListener. setData keeps the caller's list
 * by reference, so caller and adapter share the same rows and positions.
 */
package com.telmerex.imusic.controller.localmusic.scan;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.utils.SharedPreferencesListUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scanned folders with checkboxes. Paths saved in preferences are loaded once at
 * construction and select their folders when setData first receives them.
 */
public class ScanFilterAdapter extends BaseAdapter implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Replaced by the caller's list in setData. Until then it is empty and getCount returns 0.
     */
    private List<ScanFolderModel> folders = new ArrayList<ScanFolderModel>();
    /**
     * Saved paths not yet matched to a row. It is null when nothing was saved and shrinks as
     * setData matches paths.
     */
    private List<String> selectedPaths;
    private OnClickListener itemSelectListener;

    public ScanFilterAdapter(Context context) {
        this.context = context;
        loadConfig();
    }

    public void setData(List<ScanFolderModel> folders) {

        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 10189, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.folders = folders;
        // A saved path selects its folder and reports it to the listener, whether or not its row
        // is ever bound. It is then removed from selectedPaths, so later changes follow isSelect.
        if (selectedPaths != null && selectedPaths.size() > 0) {
            for (int i = 0; i < folders.size(); i++) {
                // remove returns true only when the path is present, and it deletes one
                // occurrence, so a path shared by two rows selects only the first. For example,
                // saved [A, C] with rows [A, B, C] selects positions 0 and 2 and leaves
                // selectedPaths empty.
                if (selectedPaths.remove(folders.get(i).path)) {
                    folders.get(i).isSelect = true;
                    if (this.itemSelectListener != null) {
                        this.itemSelectListener.onItemSelect(i, true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private void loadConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10190, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Resources resources = context.getResources();
        String title = resources.getString(R.string.scan_music_folder_filter);
        List<String> savedPaths = (List<String>) SharedPreferencesListUtil.getConfigList("share_scan_music", title);
        // Copied so that the removals in setData do not change the list returned by
        // SharedPreferencesListUtil.
        selectedPaths = savedPaths == null ? null : new ArrayList<String>(savedPaths);
    }

    /**
     * Sets every row's flag and redraws without calling itemSelectListener, so a listener's own
     * record of selected rows is not changed by this.
     */
    public void setSelectAll(boolean isAll) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10191, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setAllSelected(isAll);
        notifyDataSetChanged();
    }

    private void setAllSelected(boolean flag) {
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10192, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0 ; i < folders.size(); i++) {
            ScanFolderModel model = folders.get(i);
            model.isSelect = flag;
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10193, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return folders.size();
    }

    @Override
    public ScanFolderModel getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10194, new Class[]{Integer.TYPE}, ScanFolderModel.class);
        if (proxyResult.isSupported) {
            return (ScanFolderModel) proxyResult.result;
        }
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 10195, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        ViewHolder holder;
        View convertViewRef = convertView;
        // A row view is inflated and given a new holder only when nothing is recycled; otherwise
        // the holder comes back from the view's tag.
        if (convertView == null) {
            convertViewRef = LayoutInflater.from(context).inflate(R.layout.scan_folder_item, null);
            holder = new ViewHolder();
            bindHolder(convertViewRef, holder);
            convertViewRef.setTag(holder);
        } else {
            holder = (ViewHolder) convertViewRef.getTag();
        }

        // The box shows isSelect.
        ScanFolderModel data = folders.get(position);
        if (data.isSelect) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (!TextUtils.isEmpty(data.title)) {
            holder.title.setText(data.title);
        }
        if (!TextUtils.isEmpty(data.subtitle)) {
            holder.subtitle.setText(data.subtitle);
        }

        // position is rewritten on every bind, so clicks on a recycled view act on the row it now
        // shows. The holder is set on both the checkbox and the row, and onClick reads it from
        // whichever view was tapped.
        holder.position = position;
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnClickListener(this);
        convertViewRef.setTag(holder);
        convertViewRef.setOnClickListener(this);
        return convertViewRef;
    }

    private void bindHolder(View convertView, ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 10196, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        holder.title = (TextView) convertView.findViewById(R.id.scan_floder_title);
        holder.subtitle = (TextView) convertView.findViewById(R.id.scan_floder_subtitle);
        holder.checkBox = (IconCheckBox) convertView.findViewById(R.id.scan_folder_select_all_icon);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10197, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The new state is the opposite of what the checkbox shows now. The model flag changes
        // before the listener is called, which the activity's deselect branch relies on.
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.position;
        if (!holder.checkBox.isChecked()) {
            holder.checkBox.setChecking(true);
            folders.get(position).isSelect = true;

            if (this.itemSelectListener != null) {
                this.itemSelectListener.onItemSelect(position,true);
            }
        } else {
            holder.checkBox.setChecking(false);
            folders.get(position).isSelect = false;

            if (this.itemSelectListener != null) {
                this.itemSelectListener.onItemSelect(position,false);
            }
        }
    }

    /**
     * Views of one row, plus the position the row was last bound to.
     */
    class ViewHolder {
        int position;
        TextView title;
        TextView subtitle;
        IconCheckBox checkBox;
    }

    /**
     * Receives a row position and its new selection state, from taps and from setData's
     * preselection.
     */
    public interface OnClickListener{
        void onItemSelect(int position, boolean isSelect);
    }

    /**
     * Must be set before setData for saved paths to be reported through onItemSelect.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.itemSelectListener = listener;
    }

}
