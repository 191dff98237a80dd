/*
 * Shows a titled list of sound radio tag entries through Adapter_SoundRadioDetail. The caller must
 * hand over the entries with setData before the view is created, because createView gives the
 * adapter whatever list dataList holds at that moment, and setData does not touch the adapter. The
 * title comes from the "title" argument and is also passed to the adapter as its tag type.
 */
package com.telmerex.imusic.sound;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.SoundTagClassily;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class SoundRadioDetailFragment extends BaseFragment{
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Starts as an empty list so the adapter has something to show if setData is never called or
	 * only receives empty input.
	 */
	private List<SoundTagClassily> dataList = new ArrayList<SoundTagClassily>();
	private Context activity;
	private View rootView;
	private Adapter_SoundRadioDetail adapter;
	private String title;
	private ListView listView;
	
	
	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 17877, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
		titleBar.setTitle("");
	}

	@Override
	public View createView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 17878, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
		activity = getActivity();
		// Any failure here, such as absent arguments, is only printed, and rootView is returned
		// anyway, possibly still null.
		try{
			rootView = inflater.inflate(R.layout.sound_radio_detail_fragment, container, false);
			title = getArguments().getString("title");
			getTitleBar().setTitle(title);
			listView = (ListView) rootView.findViewById(R.id.listview);
			adapter = new Adapter_SoundRadioDetail(activity, dataList,title);
			listView.setAdapter(adapter);
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return rootView;
	}

	public void setData(List<SoundTagClassily> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 17879, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
		// Null or empty input is ignored and the previous list kept; non-empty input only replaces
		// the reference, so it has to arrive before createView.
		if(data != null && data.size()>0){
			dataList = data;
		}
	}
	
}
