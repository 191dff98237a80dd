/*
 * Supplies a list view with one row per cloud-disk Folder, each row a text view showing the folder
 * name with an icon drawn on its left. A row whose name is "新建" and whose id equals the add-folder
 * drawable's resource id is shown as the create entry, with the add icon and the tag "default".
 * Every other row gets the plain folder icon and the tag "other". Each method except getItemId
 * first offers the call to PatchProxy under its own numeric id, and runs its own body only when
 * the returned result is not supported.
 */
package com.telmerex.imusic.controller.cloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 云盘文件夹列表
 */
public class CloudFolderAdapter extends BaseAdapter  {
    /**
     * A shared static redirect passed to every PatchProxy.proxy call in this class; the proxy
     * result decides whether a method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Rows in display order, held by reference from the constructor; getCount and getItem treat
     * null as empty, though getView indexes it directly.
     */
    private List<Folder> folders;
    /**
     * Stored as the row view's tag, so a recycled row reuses its name view without another
     * findViewById.
     */
    private static class ViewHolder {
        TextView nameView;
    }

    public CloudFolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7102, new Class[0], int.class);
        if(result.isSupported) {
            return (Integer) result.result;
        } else {
            // A null list gives 0 rows, so the list view draws nothing.
            return this.folders != null?this.folders.size():0;
        }
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7103, new Class[]{int.class}, Object.class);
        if(result.isSupported) {
            return result.result;
        } else {
            // An out-of-range position is not checked here and fails inside List.get.
            return this.folders != null ? this.folders.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches a folder only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 7104, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        if(result.isSupported) {
            return (View) result.result;
        } else {
            CloudFolderAdapter.ViewHolder holder;
            // Android passes a non-null convertView only for a row it recycles, which already
            // carries a holder in its tag.
            if(convertView == null) {
                holder = new CloudFolderAdapter.ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.cloud_folder_item, null);
                holder.nameView = (TextView)convertView.findViewById(R.id.cloud_dialog_foldername);
                convertView.setTag(holder);
            } else {
                holder = (CloudFolderAdapter.ViewHolder)convertView.getTag();
            }

            // 「新建」入口项以添加图标的资源 id 作为标记
            if(folders.get(position).name.equals("新建") && folders.get(position).id == R.drawable.cloud_icon_folder_add) {
                holder.nameView.setText(folders.get(position).name);
                Drawable drawable = this.context.getResources().getDrawable(R.drawable.cloud_icon_folder_add);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameView.setCompoundDrawables(drawable, null, null, null);
                // The tag goes on the name view, not the row, and marks this row as the create
                // entry.
                holder.nameView.setTag("default");
            } else {
                holder.nameView.setText(folders.get(position).name);
                Drawable drawable = this.context.getResources().getDrawable(R.drawable.cloud_icon_folder);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameView.setCompoundDrawables(drawable, null, null, null);
                // Both branches set the text, icon and tag on every bind, so a recycled row never
                // keeps the previous row's look or tag.
                holder.nameView.setTag("other");
            }

            return convertView;
        }
    }

}
