/*
 * Lets the user pick up to three playlist labels from groups the server sends, and reports the
 * choice when the fragment stops. onStart fetches the tag list through NetworkManager until a
 * reply arrives. showTags then adds, for each group, a heading and a four-column grid whose
 * Mydapter binds one cell per label. Every grid toggles cells through onCheckBoxClick into the
 * static selectedViews list, which all grids and all instances of this fragment share and which
 * only onDestroyView clears. onStop joins the selected texts with "、" and passes them, or a fixed
 * prompt if nothing is selected, to the OnBackListener.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.MyGridView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.playlist.CmdGetPlaylistTagList;
import com.telmerex.net.imusic.playlist.CmdGetPlaylistTagList.Tag;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Desc: 标签
 *
 *
 */
public class PlayListLabelFragment extends BaseFragment {

	/**
	 * Labels that should show as already selected; each grid cell whose text equals one of these
	 * is selected when it is first bound.
	 */
	private String[] currentItems=null;
	/**
	 * Only grids built after this call see the labels, because each grid copies them into its
	 * preselect set when showTags calls setData.
	 */
	public void setCurrentItems(String[] currentItems) {
		this.currentItems = currentItems;
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("标签");
	}

	private Context context;
	private View rootView;
	private LinearLayout labelLayout;
	boolean dataLoaded;
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.playlist_label, null);
		labelLayout = (LinearLayout) rootView.findViewById(R.id.playlist_label_layout);

		return rootView;
	}

	/**
	 * Receives the result from onStop; when it is null the selection is simply dropped.
	 */
	private OnBackListener backListener;
	public void setOnBackListener(OnBackListener backListener){
		this.backListener = backListener;
	}
	public interface OnBackListener{
		void back(String tag);
	}

	@Override
	public void onStart() {
		// The reset inside this block has no effect; the flag is set once the tags arrive, so they
		// are requested again only until then or after the view is destroyed.
		if (!dataLoaded) {
			dataLoaded = false;
			loadTags();
		}
		super.onStart();
	}

	private void loadTags() {
		CmdGetPlaylistTagList cmd = new CmdGetPlaylistTagList();
		// On a reply, networkEnd marks the data loaded and builds the views. On an error,
		// dataLoaded stays false, so the next onStart requests the tags again.
		NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
			@Override
			public void networkEnd(Object cmd) {
				CmdGetPlaylistTagList retCmd = (CmdGetPlaylistTagList) cmd;
				dataLoaded = true;
				showTags(retCmd);
			}

			@Override
			public void networkError(Object cmd, String tip, String errMsg) {
				super.networkError(cmd, tip, errMsg);
				// Falls back to a fixed message when the server gives none.
				AppUtils.showToastWarn(context, errMsg == null ? "服务错误" : errMsg);
			}
		});
	}

	private void showTags(CmdGetPlaylistTagList retCmd) {
		// Clearing first means a repeated reply replaces the groups instead of adding them twice;
		// a missing or empty list leaves the layout blank.
		labelLayout.removeAllViews();
		List<Tag> tags = retCmd.response.tags;
		if (tags == null || tags.size() == 0) {
			return;
		}
		for (Tag tag : tags) {
			TextView tagNameText = new TextView(context);
			// Each view is added before its margins are set because getLayoutParams is null until
			// addView gives it LinearLayout's default LinearLayout.LayoutParams, and the casts
			// below rely on that type.
			labelLayout.addView(tagNameText);
			tagNameText.setText(tag.typeName);
			tagNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			((LinearLayout.LayoutParams) tagNameText.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 8);
			((LinearLayout.LayoutParams) tagNameText.getLayoutParams()).leftMargin = ViewUtil.dip2px(context, 15);
			tagNameText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));

			MyGridView gridView = new MyGridView(context);
			labelLayout.addView(gridView);
			gridView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			((LinearLayout.LayoutParams) gridView.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 8);
			((LinearLayout.LayoutParams) gridView.getLayoutParams()).leftMargin = ViewUtil.dip2px(context, 15);
			((LinearLayout.LayoutParams) gridView.getLayoutParams()).rightMargin = ViewUtil.dip2px(context, 15);
			gridView.setNumColumns(4);
			gridView.setGravity(Gravity.CENTER);
			gridView.setHorizontalSpacing(ViewUtil.dip2px(context, 1));
			gridView.setVerticalSpacing(ViewUtil.dip2px(context, 1));
			Mydapter adapter = new Mydapter();
			gridView.setAdapter(adapter);
			// Each grid gets its own adapter, so each grid also gets its own copy of the
			// preselected labels.
			adapter.setData(tag.labelList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static and holding the cell views themselves, so selection is tracked by view identity, and
	 * the limit of three spans every grid on the page.
	 */
	private static List<TextView>selectedViews = new ArrayList<TextView>();

	@Override
	public void onStop() {


		// Example: selecting "Rock" and "Jazz" builds "Rock、Jazz、". Any non-empty label adds at
		// least two characters, so a length above one means something was chosen, and the
		// substring drops the trailing separator to give "Rock、Jazz". Cells with empty text are
		// skipped.
		StringBuffer sb = new StringBuffer();
		for(TextView tv: selectedViews){
			if (!TextUtils.isEmpty(tv.getText())) {
				sb.append(tv.getText()+"、");
			}
		}

		String text = sb.toString();
		if (text.length()>1) {
			String tag = text.substring(0, text.length() - 1);
			if (backListener !=null) {
				backListener.back(tag);
			}
		}else {
			if (backListener !=null) {
				// With no selection, the fixed prompt text goes back instead of a label list.
				backListener.back("点击添加标签");
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Both are reset so a recreated view starts with no selection and fetches the tags again.
		selectedViews.clear();
		dataLoaded = false;
		super.onDestroyView();
	}

	public class Mydapter extends BaseAdapter{

		List<String> labels = new ArrayList<String>();
		// Preselected labels not yet applied in this grid.
		Set<String> preselect = new HashSet<String>();
		/**
		 * Adds every preset label; those that this grid doesn't contain just stay in the set and
		 * are never matched.
		 */
		public void setData(List<String> labels) {
			this.labels = labels;
			if (currentItems != null) preselect.addAll(Arrays.asList(currentItems));
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int i) {
			return labels.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {

			TextView tv = null;
			if (convertView == null) {
				tv = new TextView(context);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_df));
				tv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 40)));
				tv.setLayoutParams(param);
				// The view is stored as its own tag, so the recycled branch only casts it back.
				tv.setTag(tv);
				convertView = tv;
			}else {
				tv = (TextView) convertView.getTag();
			}

			// onCheckBoxClick toggles, so a preselected label is applied on its first bind only;
			// later binds, including the grid's measure passes that bind spare views, neither
			// undo a deselection nor add a second view for the label.
			if (preselect.remove(labels.get(position)) && !selectedViews.contains(tv)) {
				onCheckBoxClick(position, tv);
			}

			tv.setText(labels.get(position));
			final TextView label = tv;
			// The listener is rebound on each bind so that a recycled view toggles the label it
			// currently shows.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCheckBoxClick(position, label);
				}
			});
			return convertView;
		}

		@SuppressWarnings("deprecation")
		public void onCheckBoxClick(Integer position, TextView label){

			// Deselecting restores the same colours getView gives a new cell. Selecting is refused
			// with a warning once three views are already in the list (size above two).
			if (selectedViews.contains(label)) {
				label.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_df));
				label.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
				selectedViews.remove(label);
			}else {
				if (selectedViews.size()>2) {
					AppUtils.showToastWarn(context, "最多只能选择3个");
				}else {
					// The selected look is a selector that SkinManager builds from drawables in
					// the theme's primary and dark primary colours, with white text.
					GradientDrawable drawable = SkinManager.getInstance().getDrawable(Color.TRANSPARENT,
						Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
					GradientDrawable dark_drawable = SkinManager.getInstance().getDrawable(Color.TRANSPARENT,
						Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
					label.setBackgroundDrawable(SkinManager.getInstance().getSelector(drawable, dark_drawable));
					label.setTextColor(Color.WHITE);
					selectedViews.add(label);
				}
			}
		}
	}

}
