/*
 * Shows dialog choices as a single-choice list whose selection is kept in each button's isDefault
 * flag and not in the ListView's own choice mode. The constructor first takes the first button
 * already flagged as default as the selection, then attaches the inner adapter and a click
 * listener. A click clears every flag, flags the clicked button, remembers it and asks the adapter
 * to redraw, and the adapter shows a check mark on each flagged button. Because the buttons list
 * is shared, these flag changes are visible to whoever passed it in.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.net.imusic.element.DialogElement;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 自定义列表布局，用于消息弹出框中的列表
 */
public class DlgListView extends ListView {

	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * The caller's list is kept by reference, not copied, so the adapter and the click handling
	 * always see its current contents.
	 */
	private final List<DialogElement.Button> buttons;
	private DlgListAdapter adapter;// 列表适配器
	/**
	 * This is null until a default button is found or a row is clicked.
	 */
	private DialogElement.Button selectedBtn; //选中的Button
	
	public DlgListView(Context context, List<DialogElement.Button> buttons) {
		super(context);
		this.buttons = buttons;
		adapter = new DlgListAdapter();
		// The selection is read from the incoming flags before any click can change them.
		setSeletedButton(buttons);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (PatchProxy.isSupport(
						new Object[] { parent, view, new Integer(position),
								new Long(id) }, this, changeQuickRedirect,
						false, 8791, new Class[] { AdapterView.class,
								View.class, Integer.TYPE, Long.TYPE },
						Void.TYPE)) {
					PatchProxy.accessDispatchVoid(new Object[] { parent, view,
							new Integer(position), new Long(id) }, this,
							changeQuickRedirect, false, 8791, new Class[] {
									AdapterView.class, View.class, Integer.TYPE,
									Long.TYPE }, Void.TYPE);
					return;
				}
				// 修改默认选项
				for (DialogElement.Button btn : DlgListView.this.buttons) {
					btn.isDefault = false;
				}
				// The position is used directly as an index, because the adapter maps position to
				// the same index in this list.
				selectedBtn = DlgListView.this.buttons.get(position);
				selectedBtn.isDefault = true;
				// The rows are redrawn so that the check mark moves to the newly flagged button.
				adapter.notifyDataSetChanged();
			}
		});
		
		// Rows are separated by a light grey divider one pixel high.
		this.setDivider(new ColorDrawable(Color.parseColor("#e4e4e4")));
		this.setDividerHeight(1);
	}
	
	
	/**
	 * 设置默认按钮
	 */
	private void setSeletedButton(List<DialogElement.Button> buttons) {
		if (PatchProxy.isSupport(new Object[] { buttons }, this,
				changeQuickRedirect, false, 8790, new Class[] { List.class },
				Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[] { buttons }, this,
					changeQuickRedirect, false, 8790,
					new Class[] { List.class }, Void.TYPE);
			return;
		}
		// Only the first flagged button is taken; if none is flagged, selectedBtn stays null, and
		// all flagged rows still show a check mark until the first click.
		for (DialogElement.Button btn : buttons) {
			if (btn.isDefault) {
				this.selectedBtn = btn;
				break;
			}
		}
	}

	/**
	 * 手动获取选中的选项
	 * @return
	 */
	public DialogElement.Button getSelectedButton() {
		return selectedBtn;
	}

	/**
	 * 列表适配器
	 */
	class DlgListAdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			if (PatchProxy.isSupport(new Object[] { new Integer(position),
					contentView, parent }, this, changeQuickRedirect, false,
					8793, new Class[] { Integer.TYPE, View.class,
							ViewGroup.class }, View.class)) {
				return (View) PatchProxy.accessDispatch(new Object[] {
						new Integer(position), contentView, parent }, this,
						changeQuickRedirect, false, 8793, new Class[] {
								Integer.TYPE, View.class, ViewGroup.class },
						View.class);
			}
			// getItem returns null for a position past the end, and then the view passed in is
			// returned unchanged.
			final DialogElement.Button button = getItem(position);
			if (button != null) {
				ViewHolder holder = null;
				if (contentView == null) {
					contentView = LayoutInflater.from(getContext()).inflate(
							R.layout.dialog_list_item2, null);
					holder = initHolder(contentView);
				} else {
					// A recycled view is used again only if it carries a holder; a view without
					// one is replaced with a freshly inflated row.
					holder = (ViewHolder) contentView.getTag();
					if (holder == null) {
						contentView = LayoutInflater.from(getContext())
								.inflate(R.layout.dialog_list_item2, null);
						holder = initHolder(contentView);
					}
				}
				holder.itemIcon.setVisibility(View.GONE);//不显示按钮图标
				String btnText = button.text == null ? "" : button.text;
				// A "[VIP]" marker in the text is stripped and shown as an icon instead; the rest
				// is rendered as HTML, and a null text is shown as empty.
				if(btnText.contains("[VIP]")) {
					btnText = btnText.replace("[VIP]", "");
					holder.itemVIP.setVisibility(View.VISIBLE);
				}else{
					holder.itemVIP.setVisibility(View.GONE);
				}
				holder.itemContent.setText(Html.fromHtml(btnText));//按钮文字
				// 默认按钮-标记
				if (button.isDefault) {
					holder.showG.setVisibility(View.VISIBLE);
				} else {
					holder.showG.setVisibility(View.GONE);
				}
			}
			return contentView;
		}

		/**
		 * 列表项视图缓存
		 */
		class ViewHolder {

			ImageView itemIcon;
			TextView itemContent;
			View showG;
			ImageView itemVIP;
		}

		/**
		 * The holder is stored as the view's tag, so later calls to getView can reuse the view
		 * without looking up its children again.
		 */
		private ViewHolder initHolder(View layout) {
			if (PatchProxy.isSupport(new Object[] { layout }, this,
					changeQuickRedirect, false, 8792, new Class[] { View.class },
					ViewHolder.class)) {
				return (ViewHolder) PatchProxy.accessDispatch(new Object[] { layout },
						this, changeQuickRedirect, false, 8792, new Class[] {
								View.class }, ViewHolder.class);
			}
			ViewHolder holder = new ViewHolder();
			holder.itemIcon = (ImageView) layout.findViewById(R.id.list_item_icon);
			holder.itemContent = (TextView) layout.findViewById(R.id.list_item_str);
			holder.showG = layout.findViewById(R.id.list_item_showgou);
			holder.itemVIP = (ImageView) layout.findViewById(R.id.list_item_vip);
			layout.setTag(holder);
			return holder;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public DialogElement.Button getItem(int position) {
			if (PatchProxy.isSupport(new Object[] { new Integer(position) },
					this, changeQuickRedirect, false, 8794,
					new Class[] { Integer.TYPE }, DialogElement.Button.class)) {
				return (DialogElement.Button) PatchProxy.accessDispatch(new Object[] { new Integer(
						position) }, this, changeQuickRedirect, false, 8794,
						new Class[] { Integer.TYPE }, DialogElement.Button.class);
			}
			// Any position not inside the list gives null instead of throwing.
			return (buttons != null && buttons.size() > position) ? buttons
					.get(position) : null;
		}

		@Override
		public int getCount() {
			if (PatchProxy.isSupport(new Object[] {}, this,
					changeQuickRedirect, false, 8795, new Class[] {},
					Integer.TYPE)) {
				return ((Integer) PatchProxy.accessDispatch(new Object[] {},
						this, changeQuickRedirect, false, 8795, new Class[] {},
						Integer.TYPE)).intValue();
			}
			// A null list counts as zero rows.
			return (buttons != null) ? buttons.size() : 0;
		}
	}

}
