/*
 * Shows a list of ProductModel entries in a ListView under a title bar, drawing each row with a
 * region-coloured badge, a unit price, an optional discount, the flow size, the name, a memo, up
 * to two rows of tags and the price. Callers must call setData and setTitleVisiable before
 * initView runs: initView hands the stored list to the adapter once and applies the stored
 * visibility once, and later setData calls only replace the field. Row taps go through onItemClick
 * to the optional onProductListItemClickListener. The inner adapter keeps its own copy of the list
 * and reuses row views through a ViewHolder kept in each view's tag.
 */
package com.ry.zt.productlist;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LayoutAnimControllerFactory;
import com.mivatec.fclib.R;
import com.ry.zt.product.bean.ProductModel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;

	private ListView listView;
	private ProductAdapter adapter;
	private FcTitleBar titleBar;

	private List<ProductModel> products;

	/**
	 * -1 means no visibility was requested, so initView leaves the title bar as the layout defines
	 * it.
	 */
	private int titleVisibility = -1;

	/**
	 * Stays null until a listener is set, and onItemClick then ignores taps.
	 */
	private onProductListItemClickListener itemClickListener = null;

	public void setOnProductListItemClickListener(
			onProductListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface onProductListItemClickListener {
		public void onProductItemClick(View view, int position);
	}

	@Override
	protected void setOnBaseFragmentEventLisnter(
			onBaseFragmentEventLisnter lisnter) {

	}

	@Override
	protected int getLayoutid() {
		return R.layout.zt_fragment_product_list;
	}

	@Override
	protected void initView(View contentView) {
		// Kept for the adapter's getView, which inflates each new row with it.
		inflater = LayoutInflater.from(getActivity());

		titleBar = (FcTitleBar) contentView
				.findViewById(R.id.title_product_list);

		titleBar.setTitle("产品列表", R.color.white);

		titleBar.setRightTextButton("滑动展示", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "你点我！！！！！", Toast.LENGTH_SHORT).show();
			}
		});

		listView = (ListView) contentView.findViewById(R.id.product_list_list);
		// The adapter is created after listView is assigned because its setData sets the layout
		// animation on listView; a null products list gives an empty list.
		adapter = new ProductAdapter();
		adapter.setData(products);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		if (null != titleBar && -1 != titleVisibility) {
			titleBar.setVisibility(titleVisibility);
		}
	}

	@Override
	protected void initData() {

	}

	public void setData(List<ProductModel> products) {
		this.products = products;
	}

	class ProductAdapter extends BaseAdapter {

		/**
		 * Holds its own copy, so later changes to the caller's list do not show until setData is
		 * called again.
		 */
		private List<ProductModel> models = new ArrayList<ProductModel>();

		LayoutAnimationController animController;

		/**
		 * Clears and refills the copy, notifies the list, then attaches the bottom fly-in layout
		 * animation, which is built on the first call and reused afterwards.
		 */
		public void setData(List<ProductModel> products) {
			this.models.clear();
			if (products != null)
				this.models.addAll(products);
			notifyDataSetChanged();

			if (null == animController)
				animController = LayoutAnimControllerFactory
						.getBottomFlyInController();
			listView.setLayoutAnimation(animController);
		}

		@Override
		public int getCount() {
			// An empty copy gives 0 rows, so getView is not asked for any position.
			if (null != models && models.size() > 0) {
				return models.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the tag is reused, so every field set below must also be reset for
			// recycled rows.
			if (null == convertView) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.zt_product_list_item,
						null);

				holder.firstView = convertView
						.findViewById(R.id.productlist_item_first);

				holder.flowSizeText = (TextView) convertView
						.findViewById(R.id.productlist_item_flow_size);

				holder.regionText = (TextView) convertView
						.findViewById(R.id.productlist_item_pkg_regin);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.productlist_item_pkg_name);
				holder.extInfoText = (TextView) convertView
						.findViewById(R.id.productlist_item_pkg_extInfo);

				holder.tagsLayout = (LinearLayout) convertView
						.findViewById(R.id.productlist_item_tags);

				holder.flagText = (TextView) convertView
						.findViewById(R.id.productlist_item_flag);

				holder.priceText = (TextView) convertView
						.findViewById(R.id.productlist_item_pkg_price);

				holder.oldPriceText = (TextView) convertView
						.findViewById(R.id.productlist_item_old_price);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (null != models && models.size() > 0) {
				ProductModel model = models.get(position);

				// The badge colour comes from the first match: a type containing 全国 is red, one
				// containing 省内 is blue, and every other type is violet.
				String regionType = model.getRegionTypeTmp();
				if (regionType.contains("全国")) {
					holder.firstView
							.setBackgroundResource(R.drawable.zt_round_red_bg);
				} else if (regionType.contains("省内")) {
					holder.firstView
							.setBackgroundResource(R.drawable.zt_round_blue_bg);
				} else if (regionType.contains("定向")) {
					holder.firstView
							.setBackgroundResource(R.drawable.zt_round_violet_bg);
				} else if (regionType.contains("本地")) {
					holder.firstView
							.setBackgroundResource(R.drawable.zt_round_violet_bg);
				} else {
					holder.firstView
							.setBackgroundResource(R.drawable.zt_round_violet_bg);
				}

				int flowSize = model.getFlowSize();

				// Unit price is fee divided by flow size in M. When flowSize is 0 or less, no unit
				// price is shown.
				// For example, fee 10.0 and flowSize 500 gives 0.02元/M.
				String price = flowSize > 0 ? FunctionUtil.formatDoubleBit(model.getFee()
						/ flowSize, 4) + "元/M" : "";
				holder.regionText.setText(price);

				// With an old fee, the old price gets a strike-through and the discount is fee
				// divided by old fee times ten plus 折; for example, fee 8 and old fee 10 give 8
				// passed to formatDouble2f. Otherwise both views are hidden, so recycled rows show
				// nothing stale.
				if (model.getOldFee() > 0) {
					holder.oldPriceText.setVisibility(View.VISIBLE);
					holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
					holder.oldPriceText.setText(" 原价￥"
							+ FunctionUtil.formatDouble2f(model.getOldFee())
							+ " ");
					holder.flagText.setVisibility(View.VISIBLE);
					String flag = FunctionUtil.formatDouble2f((model.getFee() / model
							.getOldFee()) * 10) + "折";
					holder.flagText.setText(flag);
				} else {
					holder.flagText.setVisibility(View.GONE);
					holder.oldPriceText.setVisibility(View.GONE);
				}

				int tagType = model.getTagType();

				if (flowSize > 0) {
					// Whole multiples of 1024 M are shown in G. For example, 2048 gives 2G, while
					// 1536 stays as 1536MB. When flowSize is 0 or less, the text is cleared.
					int g = flowSize / 1024;
					if (flowSize % 1024 == 0 && g > 0) {
						holder.flowSizeText.setText(g + "G");
					} else {
						String fsize = (flowSize + "");
						String unit = "MB";
						holder.flowSizeText.setText(FunctionUtil
								.relativeSizeSpannableString(fsize, unit, 0.5f));
					}
				} else {
					holder.flowSizeText.setText("");
				}

				// Names longer than 19 characters are cut to their first 19 characters followed by
				// "..."; for example, a 25-character name shows 19 characters and the dots.
				if (model.getDisplayName().length() > 19)
					holder.nameText
							.setText(model.getDisplayName().subSequence(0, 19)
									+ "...");
				else
					holder.nameText.setText(model.getDisplayName());
				holder.extInfoText.setText(FunctionUtil.isEmpty(model.getMemo()) ? "" : model.getMemo());

				List<String> tagLabels = model.getTagLabel();

				String[][] tags = parseTags(tagLabels);
				// Tag views from the row's previous position are removed first, because recycled
				// rows would otherwise keep them and add more.
				holder.tagsLayout.removeAllViews();
				if (null != tags && tags.length > 0) {
					for (int m = 0; m < tags.length; m++) {

						// Each row of the 2x2 array becomes one view holding two tags; a row with
						// no labels gives null and is skipped, and each view added gets 10 px of
						// right padding.
						View item = createTagView(tags[m][0], tags[m][1], m);
						if (null != item) {
							item.setPadding(0, 0, 10, 0);
							holder.tagsLayout.addView(item);
						}
					}
				}

				// The fee is formatted and prefixed with ￥, with the prefix shown at 0.8 of the
				// text size.
				String moneyStr = FunctionUtil.formatDouble2f(model.getFee());
				String beforeStr = "￥";
				holder.priceText
						.setText(FunctionUtil.relativeSizeSpannableStrBefore(
								moneyStr, beforeStr, 0.8f));
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so that findViewById runs only when a row is first
		 * inflated.
		 */
		class ViewHolder {
			View firstView;
			TextView regionText;
			TextView nameText;
			TextView extInfoText;
			LinearLayout tagsLayout;
			TextView priceText;
			TextView flagText;

			TextView flowSizeText;
			TextView oldPriceText;
		}

		// Packs up to four non-empty labels into two rows of two
		private String[][] parseTags(List<String> tagLabels) {
			// A null or empty list gives null, and getView then adds no tag views.
			if (null == tagLabels || 0 == tagLabels.size()) {
				return null;
			}

			// Builds a String[2][2] whose slots all start as null, so the isEmpty checks below
			// find them free.
			String[][] tagArray = (String[][]) Array.newInstance(String.class,
					new int[] { 2, 2 });
			for (String tag : tagLabels) {
				if (FunctionUtil.isEmpty(tag)) {
					continue;
				}
				// Slots fill in row-major order and empty labels are skipped; for example, ["a",
				// "", "b"] gives {{a, b}, {null, null}}, and the second row then produces no view.
				if (FunctionUtil.isEmpty(tagArray[0][0])) {
					tagArray[0][0] = tag;
				} else if (FunctionUtil.isEmpty(tagArray[0][1])) {
					tagArray[0][1] = tag;
				} else if (FunctionUtil.isEmpty(tagArray[1][0])) {
					tagArray[1][0] = tag;
				} else if (FunctionUtil.isEmpty(tagArray[1][1])) {
					tagArray[1][1] = tag;
				} else {
					break;
				}
			}
			return tagArray;
		}

		/**
		 * Inflates a pair of tag slots and fills each one; an empty label clears its text and
		 * makes its slot INVISIBLE, so it keeps its space in the row.
		 */
		private View createTagView(String tagLabel1, String tagLabel2, int flag) {
			View view = View.inflate(getActivity(),
					R.layout.zt_product_list_item_tag, null);

			TextView tv_tag_one = (TextView) view.findViewById(R.id.tv_tag_one);
			TextView tv_tag_two = (TextView) view.findViewById(R.id.tv_tag_two);

			LinearLayout iv_tag_one = (LinearLayout) view
					.findViewById(R.id.iv_tag_one);
			LinearLayout iv_tag_two = (LinearLayout) view
					.findViewById(R.id.iv_tag_two);

			if (FunctionUtil.isEmpty(tagLabel1)) {
				tv_tag_one.setText("");
				iv_tag_one.setVisibility(View.INVISIBLE);
			} else {
				tv_tag_one.setText(tagLabel1);
				iv_tag_one.setVisibility(View.VISIBLE);

			}
			if (FunctionUtil.isEmpty(tagLabel2)) {
				tv_tag_two.setText("");
				iv_tag_two.setVisibility(View.INVISIBLE);
			} else {
				tv_tag_two.setText(tagLabel2);
				iv_tag_one.setVisibility(View.VISIBLE);

			}
			// A pair with both labels empty gives null, so the caller adds nothing for that row.
			if (FunctionUtil.isEmpty(tagLabel2)
					&& FunctionUtil.isEmpty(tagLabel1)) {
				return null;
			}
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the row view and position are passed on; getItem returns the position, not the
		// model.
		if (null != itemClickListener) {
			itemClickListener.onProductItemClick(view, position);
		}
	}

	/**
	 * Only stored here and applied in initView, so calling this after initView has no effect on
	 * the title bar.
	 */
	public void setTitleVisiable(int visiable) {
		titleVisibility = visiable;
	}

}
