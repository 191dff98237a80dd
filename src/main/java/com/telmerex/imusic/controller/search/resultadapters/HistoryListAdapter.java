/*
 * Shows search history rows, each with a delete icon, and reports clicks to a
 * HistoryListAdapterInterface listener. Deleting a row removes it through SearchHistoryManager and
 * then rebuilds the list from storage, capped at 10 entries, telling the listener whether any
 * history is left. Tapping a row's text passes only its position to the listener.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.search.history.SearchHistoryManager;
import com.telmerex.imusic.controller.search.history.SearchHistoryModel;
import com.telmerex.imusic.controller.search.model.HistoryListItem;
import com.fenberen.common.R;

import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<HistoryListItem> {

	private final int maxHistoryCount = 10;
	
	private SearchHistoryManager historyManager;
	private HistoryListAdapterInterface historyListener;
	
	public void setHistoryListAdapterInterface(HistoryListAdapterInterface listener) {
		this.historyListener = listener;
	}
	
	public HistoryListAdapter(Context context) {
		super(context, 0);
		// The constructor loads no rows; items come from whoever fills the adapter until a delete
		// triggers reloadHistory.
		historyManager = SearchHistoryManager.getInstance(context);
		
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final View view;
		if(convertView == null){
			view = LayoutInflater.from(getContext()).inflate(R.layout.search_history_list_item, null);
		}else{
			view = convertView;
		}
		
		TextView keyTxt = (TextView) view.findViewById(R.id.search_history_key_txt);
		ImageView cleanItem = (ImageView) view.findViewById(R.id.search_history_clean_one);
		final HistoryListItem item = getItem(position);
		keyTxt.setText(item.key);
		if (item.type == 1) { // 清空记录
			cleanItem.setVisibility(View.GONE);
		} else {
			cleanItem.setVisibility(View.VISIBLE); // 删除单个记录
			cleanItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The id comes from the icon's tag, which is reset at each bind, so a recycled
					// view deletes the record it currently shows.
					historyManager.deleteSearchHistory((Integer) v.getTag());
					reloadHistory();
				}
			});
			cleanItem.setTag(item.id);
		}
		

		View txtView = view.findViewById(R.id.search_history_key);
		txtView.setTag(item);
		txtView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(historyListener != null){
					// The listener gets the position, not the item, and must look the item up
					// itself.
					historyListener.searchClickListener(position);
				}
			}
		});
		
		return view;
	}

	/**
	 * 重新加载搜索历史
	 */
	private void reloadHistory() {

		List<SearchHistoryModel> historyList = historyManager.getSearchHistories(maxHistoryCount);
		
		// The listener hears false when nothing is left and true otherwise; the parameter is named
		// isVisible.
		if(historyList == null || historyList.size() == 0){
			if(historyListener != null)
				historyListener.cleanHistoryListener(false);
		}else{
			if(historyListener != null)
				historyListener.cleanHistoryListener(true);
		}
		
		int size = historyList == null ? 0 : historyList.size();
		
		// 先清除以前所有的
		clear();
		
		for (int i = 0; i < size; i++) {
			SearchHistoryModel model = historyList.get(i);
			HistoryListItem historyItem = new HistoryListItem();
			// Rebuilt rows are always type 0, so a type-1 clear-all row added elsewhere is not
			// restored.
			historyItem.type = 0;
			historyItem.id = model.getId();
			historyItem.key = model.getSearchKey();
			add(historyItem);
		}
	}
	
	
	public interface HistoryListAdapterInterface{
		void cleanHistoryListener(boolean isVisible);
		void searchClickListener(int positon);
	}
	
}
