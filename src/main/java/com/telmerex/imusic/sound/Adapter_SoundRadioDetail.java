/*
 * Backs a ListView of sound radio tag entries. Each row shows an entry's title, episode count,
 * listen count, cover image and formatted playlist time, and tapping the row opens an
 * Activity_PlayList fragment for that entry. The list is held by reference and swapped through
 * setData, which also refreshes the view, and getCount treats a null list as empty. Row views are
 * recycled through a Holder stored as the view's tag, which initViewHolder fills once when a row
 * is first inflated.
 */
package com.telmerex.imusic.sound;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.FormatTimeStampUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.net.imusic.element.SoundTagClassily;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class Adapter_SoundRadioDetail extends BaseAdapter{
	/**
	 * Hook read by PatchProxy.proxy at the top of each method; when a call reports isSupported,
	 * its result is returned and the method body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	Context context;
	List<SoundTagClassily> data;
	/**
	 * Passed unchanged into the opened play list's arguments under "tagtype";
	 * SoundRadioDetailFragment supplies its title here.
	 */
	String tagType = "";
	public Adapter_SoundRadioDetail(Context context, List<SoundTagClassily> data,String tagType){
		this.context = context;
		this.data = data;
		this.tagType = tagType;
	}
	
	public void setData(List<SoundTagClassily> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 17871, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
		// The list is kept by reference, not copied, so changes the caller later makes to the same
		// list appear after the next refresh.
		this.data = data;
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17872, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (this.data != null) {
            return this.data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 17873, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the position and not the entry when the data
        // changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 17874, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        Holder holder;
        View view;
        // The item is read before the row view is chosen because the click listener below captures
        // it.
        final SoundTagClassily item = this.data.get(position);
        // Only a fresh row is inflated and given a new Holder; a recycled row already carries its
        // Holder as tag, set on this inflate path.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.soundradio_detail_item, null);
            holder = new Holder();
            initViewHolder(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        // quantity is inserted into a fixed Chinese template, e.g. quantity "12" is shown as 共12期.
        holder.description.setText("共" + item.quantity + "期");
        holder.title.setText(item.tag_name);
        holder.listenCount.setText(item.listen_count);
        ImageLoaderUtils.load(this.context, holder.picture, item.pic_url);
        // The timestamp is only formatted when playlist_time is non-empty; otherwise its text is
        // cleared.
        if (!TextUtils.isEmpty(item.playlist_time)) {
            FormatTimeStampUtil.formatCreateTime(this.context, holder.timestamp, item.playlist_time);
        } else {
            holder.timestamp.setText("");
        }
        // The listener is set again on every bind, so a recycled row opens the entry it now shows
        // and not the one it was first built for.
        holder.songFormLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17876, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                BaseFragment scrollableFragment;
                // Only a MainBaseActivity host can push fragments here; any other context gets a
                // warning toast instead.
                if (Adapter_SoundRadioDetail.this.context instanceof MainBaseActivity) {
                    scrollableFragment = new Activity_PlayList();
                    Bundle bundle = new Bundle();
                    // A null item makes the tap do nothing; otherwise the entry's fields are
                    // copied into the arguments under fixed keys, with type fixed at 11.
                    if (item != null) {
                        bundle.putInt("type", 11);
                        bundle.putInt("resid", item.resid);
                        bundle.putString("tagid", item.tag_id);
                        bundle.putString("tagname", item.tag_name);
                        bundle.putString("tagtype", Adapter_SoundRadioDetail.this.tagType);
                        bundle.putString("tagnote", item.playlist_note);
                        bundle.putString("pic", item.pic_url);
                        bundle.putString("listencount", item.listen_count);
                        bundle.putString("quantity", item.quantity);
                        scrollableFragment.setArguments(bundle);
                        ((MainBaseActivity) Adapter_SoundRadioDetail.this.context).addFragment(scrollableFragment);
                        return;
                    }
                    return;
                }
                AppUtils.showToastWarn(Adapter_SoundRadioDetail.this.context, "抱歉, 无法跳转!");
            }
        });
        return view;
    }
	
	/**
	 * Must run once on a freshly inflated row before it is tagged, since getView uses every Holder
	 * field without null checks.
	 */
	void initViewHolder(View view, Holder holder){
        if (PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 17875, new Class[]{View.class, Holder.class}, Void.TYPE).isSupported) {
            return;
        }
		holder.description = (TextView) view.findViewById(R.id.content_desc);
		holder.title = (TextView) view.findViewById(R.id.content_title);
		holder.timestamp = (TextView) view.findViewById(R.id.txt_timestamp);
		holder.listenCount = (TextView) view.findViewById(R.id.listen_count);
		holder.picture = (IMSimpleDraweeView) view.findViewById(R.id.image);
		holder.songFormLayout = (View) view.findViewById(R.id.song_form_layout);
	}

	/**
	 * Caches a row's child views so rebinding a recycled row needs no further findViewById
	 * lookups.
	 */
	class Holder {
		TextView description;
		TextView title;
		TextView timestamp;
		TextView listenCount;
		IMSimpleDraweeView picture;
		View songFormLayout;
	}
}
