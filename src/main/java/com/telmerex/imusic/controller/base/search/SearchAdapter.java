/*
 * Binds a list of SearchClass rows to history_list_item views and reports row taps to an
 * OnClickListener set by the caller. getView reuses recycled rows through a ViewHolder kept in the
 * view tag and fills the two text lines. bindItemView then shows or hides the clean icon, check
 * box and subtitle by the row's type (1, 2 or 3), and wires them to one shared click listener.
 * That listener reads the ViewHolder from the tapped view's tag to find the row, then reports a
 * delete or toggles the selection. It writes isSelect back into the list so a redraw keeps the
 * check state.
 */
package com.telmerex.imusic.controller.base.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * Hook passed to every PatchProxy call in this class; while no patch sets it, each method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts empty, so getCount is 0 before setData; setData stores the caller's list itself
     * rather than a copy.
     */
    private List<SearchClass> data = new ArrayList<SearchClass>();
    private Context context;
    private OnClickListener itemClickListener;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SearchClass> list) {
		if (PatchProxy.proxy(new Object[] { list }, this, changeQuickRedirect, false, 7060, new Class[] { List.class }, Void.TYPE).isSupported) {
			return;
		}
        data = list;
        // Makes the attached list re-query getCount and getView for the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				7061, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
        return data.size();
    }

    @Override
    public Object getItem(int i) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { new Integer(i) }, this, changeQuickRedirect,
				false, 7062, new Class[] { int.class }, Object.class);
		if (result.isSupported) {
			return result.result;
		}
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so the same id can name a different row after setData.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { new Integer(i), view, viewGroup }, this,
				changeQuickRedirect, false, 7063, new Class[] { int.class,
						View.class, ViewGroup.class }, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
        final SearchClass searchClass = data.get(i);
        ViewHolder holder;
        // A null view means there is no recycled row: inflate one, look up its children once and
        // keep the holder in the tag. Otherwise the tag already holds the holder.
        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.history_list_item, null);
            this.initViewHolder(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // An empty or null key writes "", so a recycled row never keeps an old title.
        String title = searchClass.key;
        // An empty key or subname clears the recycled row's old text.
        if(!TextUtils.isEmpty(title)) {
            holder.text.setText(title);
        } else {
            holder.text.setText("");
        }
        if(!TextUtils.isEmpty(searchClass.subname)) {
            holder.subText.setText(searchClass.subname);
        } else {
            holder.subText.setText("");
        }
        // Rewritten on each call because a recycled row may now show another position, and the
        // click listener finds the row only through this field.
        holder.position = i;
        bindItemView(holder, searchClass);

        return view;
    }

    /**
     * 数据绑定
     * @param holder
     */
    private void bindItemView(ViewHolder holder, SearchClass item) {
		if (PatchProxy.proxy(new Object[] { holder, item }, this,
				changeQuickRedirect, false, 7064, new Class[] { ViewHolder.class,
						SearchClass.class }, Void.TYPE).isSupported) {
			return;
		}
        // Type 1 shows the clean icon and takes delete and row taps; type 2 shows text only with a
        // row tap; type 3 shows the subtitle and a check box set from isSelect. Any other type
        // changes no visibility, so a recycled row keeps the layout of its last type.
        switch (item.type) {
            case 1: {
                holder.icon.setVisibility(View.GONE);
                holder.clean.setVisibility(View.VISIBLE);
                holder.select.setVisibility(View.GONE);
                holder.subText.setVisibility(View.GONE);
                // The holder is tagged on each clickable child as well as the row, because onClick
                // reads it from whichever view was tapped.
                holder.clean.setTag(holder);
                holder.clean.setOnClickListener(clickListener);
                holder.layout.setTag(holder);
                holder.layout.setOnClickListener(clickListener);
                break;
            }
            case 2: {
                holder.icon.setVisibility(View.GONE);
                holder.clean.setVisibility(View.GONE);
                holder.select.setVisibility(View.GONE);
                holder.subText.setVisibility(View.GONE);
                holder.layout.setTag(holder);
                holder.layout.setOnClickListener(clickListener);
                break;
            }
            case 3: {
                holder.icon.setVisibility(View.GONE);
                holder.clean.setVisibility(View.GONE);
                holder.select.setVisibility(View.VISIBLE);
                holder.subText.setVisibility(View.VISIBLE);
                if(item.isSelect) {
                    holder.select.setChecked(true);
                } else {
                    holder.select.setChecked(false);
                }
                holder.select.setTag(holder);
                holder.select.setOnClickListener(clickListener);
                holder.layout.setTag(holder);
                holder.layout.setOnClickListener(clickListener);
                break;
            }
        }
    }

    /**
     * 设置组件
     * @param view
     * @param holder
     */
    private void initViewHolder(View view, ViewHolder holder) {
		// Runs once per inflated row; later getView calls reach these views through the holder in
		// the tag.
		if (PatchProxy.proxy(new Object[] { view, holder }, this,
				changeQuickRedirect, false, 7065, new Class[] { View.class,
						ViewHolder.class }, Void.TYPE).isSupported) {
			return;
		}
        //查找赋值
        holder.text = (TextView) view.findViewById(R.id.history_text);
        holder.subText = (TextView) view.findViewById(R.id.history_sub_text);
        holder.icon = (ImageView) view.findViewById(R.id.history_icon);
        holder.clean = (ImageView) view.findViewById(R.id.history_clean);
        holder.select = (IconCheckBox) view.findViewById(R.id.history_select);
        holder.layout = (LinearLayout) view.findViewById(R.id.history_layout);
    }

    /**
     * One listener shared by all rows; the row is found from the ViewHolder tag, not from the view
     * itself.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
			if (PatchProxy.proxy(new Object[] { v }, this,
					changeQuickRedirect, false, 7066, new Class[] { View.class },
					Void.TYPE).isSupported) {
				return;
			}
            try {
                Object holder = v.getTag();
                // A view without a ViewHolder tag is only logged.
                if(holder != null && (holder instanceof ViewHolder)) {
                    ViewHolder tag = (ViewHolder) holder;
                    int id = v.getId();
                    // The clean icon is matched first, so a tap on it reports onDelItem and never
                    // reaches the selection branch.
                    if(id == R.id.history_clean) {
                        //删除
                        if(itemClickListener != null) {
                            itemClickListener.onDelItem(tag.position);
                        }
                    } else if(id == R.id.history_clean || id == R.id.history_select || id == R.id.history_layout) {
                        //选择
						if (data == null || data.size() <= 0
								|| tag.position > data.size() - 1)
							return;
						// Taps are dropped before this when the list is empty or the stored
						// position is past its end, e.g. position 5 after setData shrank the list
						// to 3 rows. Type 1 and 2 rows always report selection with true; only
						// type 3 toggles.
						if (data.get(tag.position).type != 3) {
							if (itemClickListener != null) {
								itemClickListener.onSelectItem(tag.position,
									true);
							}
						}else{
							// Returning here drops the tap without changing isSelect or calling
							// the listener.
							if(tag.select.isProgressing())
								return;
							// The model flag and the check box change before the listener is
							// called, so the listener already sees the new state.
							if(tag.select.isChecked()) {
								//去除选中
								data.get(tag.position).isSelect = false;
								tag.select.setChecking(false);
								if(itemClickListener != null) {
									itemClickListener.onSelectItem(tag.position,false);
								}
							} else {
								//选中
								data.get(tag.position).isSelect = true;
								tag.select.setChecking(true);
								if(itemClickListener != null) {
									itemClickListener.onSelectItem(tag.position,true);
								}
							}
						}
                    }
                } else {
                    Log.e("HistoryAdapter", "v.getTag() is ERROR =" + holder);
                }
            } catch (Exception e) {
                // Exceptions from handling the tap or from the listener are printed and not
                // rethrown.
                e.printStackTrace();
            }
        }
    };

    /**
     * 点击事件接口
     */
    public interface OnClickListener {
        /**
         * position is the row index taken from ViewHolder.position.
         */
        public void onDelItem(int position);

        /**
         * isSelect is always true for a type 1 or 2 row, and is the new check state for a type 3
         * row.
         */
        public void onSelectItem(int position, boolean isSelect);
    }

    class ViewHolder {
        TextView text;
        TextView subText;
        ImageView icon;
        ImageView clean;
        IconCheckBox select;
        LinearLayout layout;
        int position;
    }

    /**
     * Replaces any earlier listener; with null, type 3 rows still toggle but nothing is reported.
     */
    public void setOnClickListener(OnClickListener l) {
        itemClickListener = l;
    }
}
