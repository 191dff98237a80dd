/*
 * Backs a selectable list of scan folders. setData takes the caller's list, sorts it in place by
 * path and refreshes the list. getView then binds each ScanFolderModel to a recycled row with a
 * checkbox, a title and a subtitle that is prefixed by a count of audio files. The constructor
 * reads every audio file path from the external media store once, and that snapshot feeds the
 * counts for the adapter's lifetime. A tap on a row's checkbox or its layout flips that model's
 * isSelect and reports the new state to the registered OnClickListener. setSelectAll changes every
 * model without calling the listener.
 */
package com.telmerex.imusic.controller.localmusic.scan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanFolderAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Hot-patch hook read by each PatchProxy.proxy call below. When that call reports isSupported,
     * a patch has taken the call, and the method returns early with the patch's value where one is
     * expected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 数据资源
     * **/
    private List<ScanFolderModel> models = new ArrayList<ScanFolderModel>();

    private Context context;

    /**
     * Receives user toggles from onClick only. It may stay null, since each call to it is
     * null-checked.
     */
    private OnClickListener listener;

    /**
     *  本地音乐的全路径列表
     * **/
    private List<String> mediaPaths = new ArrayList<String>();

    /**
     * Media paths load here, on the calling thread, through a media store query, so the context
     * must already give a usable content resolver.
     */
    public ScanFolderAdapter(Context context){
        this.context = context;
        loadMediaPaths();
    }

    /**
     * Keeps a reference to the given list, not a copy, so the sort below reorders the caller's
     * list and later changes to that list show up here. Rows are ordered by String.compareTo on
     * path, so "/a/Music" comes before "/a/music" because 'M' (77) is less than 'm' (109). A null
     * or empty list skips sorting. An exception from a comparison, such as one on a null path, is
     * caught and logged, and the refresh still runs.
     */
    public void setData(List<ScanFolderModel> models){
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 10198, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.models = models;
        if (this.models != null && this.models.size() > 0){
            try{
                Collections.sort(models,new Comparator <ScanFolderModel>(){
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public int compare(ScanFolderModel lhs, ScanFolderModel rhs) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 10207, new Class[]{ScanFolderModel.class, ScanFolderModel.class}, Integer.TYPE);
                        if (result.isSupported) {
                            return ((Integer) result.result).intValue();
                        }
                        return lhs.path.compareTo(rhs.path);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }
    /***
     * 获取本地音乐的路径列表
     */
    private void loadMediaPaths(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10199, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Asks for all columns of every row in the external audio table but keeps only the DATA
        // column, the file path. The list is filled once and is never cleared or reloaded.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // A null cursor or an empty table leaves mediaPaths empty, and getView then shows
        // subtitles without a count.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                mediaPaths.add(filePath);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
        	cursor.close();
    }
    /**
     * 是否真对选择,设置 全选或不全选
     * @param isSelect
     */
    public void setSelectAll(boolean isSelect){
        if (PatchProxy.proxy(new Object[]{new Byte(isSelect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10200, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The models are updated first so that the refresh that follows redraws every checkbox
        // from isSelect. The listener is not told of this change.
        applySelection(isSelect);
        notifyDataSetChanged();
    }
    /**
     * 设置所有条目的选中状态
     * @param isSelect
     */
    private void applySelection(boolean isSelect){
        if (PatchProxy.proxy(new Object[]{new Byte(isSelect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10201, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Walks models by index, so models must be non-null when this runs.
        for (int i = 0; i < models.size(); i++) {
            models.get(i).isSelect = isSelect;
        }
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10202, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return models.size();
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public ScanFolderModel getItem(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 10203, new Class[]{Integer.TYPE}, ScanFolderModel.class);
        if (result.isSupported) {
            return (ScanFolderModel) result.result;
        }
        return models.get(i);
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int i) {
        // Ids are row positions, so an id names a place in the sorted list, not a particular
        // folder.
        return i;
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 10204, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        ViewHolder vh = null;
        View rowView = convertView;
        // A recycled row already holds its ViewHolder in its tag. Only a new row is inflated, with
        // no parent, and has its views looked up.
        if (rowView == null){
            rowView = LayoutInflater.from(context).inflate(R.layout.scan_folder_item, null);
            vh = new ViewHolder();
            bindViews(rowView, vh);
            rowView.setTag(vh);
        }else{
            vh = (ViewHolder)rowView.getTag();
        }
        // The checkbox is set from isSelect on every bind, because a recycled row may still show
        // the state of the folder it held before.
        ScanFolderModel m = models.get(position);
        if (m.isSelect){
            vh.checkBox.setChecked(true);
        }else{
            vh.checkBox.setChecked(false);
        }
        // Title text changes only when the model has a non-empty title.
        if (!TextUtils.isEmpty(m.title)){
            vh.title.setText(m.title);
        }
        String subTitle = m.subtitle;
        if (!TextUtils.isEmpty(subTitle)){
            // Counting is a plain prefix match over every media path, repeated on each bind. For
            // example, subtitle "/sdcard/Music" with three files below it shows "3首/sdcard/Music".
            // A sibling folder such as "/sdcard/Music2" does not match, as the prefix ends with "/".
            if (mediaPaths.size() > 0){
                int counter = 0;
                String folderPrefix = subTitle.endsWith("/") ? subTitle : subTitle + "/";
                for (String path : mediaPaths){
                    if (path != null && path.startsWith(folderPrefix)){
                        counter ++;
                    }
                }
                vh.subtitle.setText(counter+"首"+subTitle);

            }else{
                // With no media paths the subtitle is shown as it is, without a count prefix.
                vh.subtitle.setText(subTitle);
            }
        }



        // Position is rewritten on each bind because rows are recycled, and onClick reads it to
        // find the model.
        vh.position = position;

        // The checkbox and the row layout carry the same holder and both use the adapter as click
        // listener, so a tap on either toggles the same model.
        vh.checkBox.setTag(vh);
        vh.checkBox.setOnClickListener(this);
        vh.selectAllLayout.setTag(vh);
        vh.selectAllLayout.setOnClickListener(this);
        return rowView;
    }
    /***
     * 绑定条目中的各个视图
     * @param view
     * @param vh
     */
    private void bindViews(View view, ViewHolder vh){
        if (PatchProxy.proxy(new Object[]{view, vh}, this, changeQuickRedirect, false, 10205, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        // These ids must exist in scan_folder_item, and the checkbox cast needs that view to be an
        // IconCheckBox.
        vh.title = (TextView)view.findViewById(R.id.scan_floder_title);
        vh.subtitle = (TextView)view.findViewById(R.id.scan_floder_subtitle);
        vh.checkBox = (IconCheckBox)view.findViewById(R.id.scan_folder_select_all_icon);
        vh.selectAllLayout = view.findViewById(R.id.scan_folder_select_all_layout);
    }
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10206, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The clicked view's tag must be the ViewHolder set in getView. Any other tag throws,
            // and the catch below drops the click.
            ViewHolder vh = (ViewHolder) v.getTag();
            int position = vh.position;
            // The new state is the opposite of the checkbox's current one. The box is updated
            // directly through setChecking, the model's isSelect follows, and the listener gets
            // the position and the new state. No notifyDataSetChanged is made.
            if (!vh.checkBox.isChecked()) {
                vh.checkBox.setChecking(true);
                models.get(position).isSelect = true;
                if (listener != null){
                    listener.onItemSelect(position, true);
                }
            } else {
                vh.checkBox.setChecking(false);
                models.get(position).isSelect = false;
                if (listener != null){
                    listener.onItemSelect(position, false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Holds the views looked up once per inflated row, plus the position last bound to that row.
     */
    class ViewHolder{
        TextView title;
        TextView subtitle;
        IconCheckBox checkBox;
        View selectAllLayout;
        int position;
    }

    public void setOnClickListener(OnClickListener l){
        listener = l;
    }

    /**
     * Called for user taps only; setSelectAll does not call it.
     */
    public interface OnClickListener{
        void onItemSelect(int position,boolean isSelect);
    }
}
