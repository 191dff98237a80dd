/*
 * Shows a list of ProductModel rows for the charge screen: setData swaps the list and refreshes
 * it, and getView fills recycled rows through a ViewHolder. Each row shows the flow size in GB or
 * MB, the price per MB, the price, and for discounted products the original price and the
 * discount, with a background colour chosen from the region text.
 */
package com.ry.zt.charge;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.bean.ProductModel;

import java.util.List;

/**
  * 帮TA买：适配器
 */
public class ChargeListAdapter extends BaseAdapter {

	/**
	 * 产品列表
	 */
	List<ProductModel> products=null;

	/**
	 * inflater用来实例化一个xml设置布局
	 */
	LayoutInflater inflater;
	public ChargeListAdapter(LayoutInflater inflater){
		this.inflater=inflater;
	}
	/**
	 * Keeps the caller's list reference without copying it, and getData returns that same
	 * reference, so later changes to the list show up here. Null empties the view.
	 */
	public void setData(List<ProductModel> data){
		
		if(null == data){
			products = null;
		}else{
			products=data;
		}
		
		notifyDataSetChanged();
	}
	
	public List<ProductModel> getData(){
		return products;
	}

	@Override
	public int getCount() {
		return null!=products?products.size():0;
	}

	@Override
	public ProductModel getItem(int pos) {
		// Returns null only when there is no list; otherwise pos must be below getCount.
		return null!=products?products.get(pos):null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	class ViewHolder{
		TextView flowSizeText;
		TextView regionText;
		TextView nameText;
		TextView extInfoText;
		TextView priceText;
		TextView discountText;
		TextView oldPriceText;
		LinearLayout leftLayout;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		
		if(convertView==null){
			holder=new ViewHolder();
			
			convertView=inflater.inflate(R.layout.zt_item_product_charge, parent,false);
			holder.flowSizeText=(TextView)convertView.findViewById(R.id.tv_flow_size);
			holder.regionText=(TextView)convertView.findViewById(R.id.tv_pkg_regin);
			holder.discountText=(TextView)convertView.findViewById(R.id.iv_flag);
			holder.nameText=(TextView)convertView.findViewById(R.id.tv_pkg_name);
			holder.extInfoText=(TextView)convertView.findViewById(R.id.tv_pkg_extInfo);
			holder.priceText=(TextView)convertView.findViewById(R.id.tv_pkg_price);
			holder.leftLayout=(LinearLayout)convertView.findViewById(R.id.layLeft);
			holder.oldPriceText=(TextView)convertView.findViewById(R.id.tv_old_price);

			// The holder is stored as the view's tag so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		ProductModel product=getItem(pos);

		//设置流量大小
		int flowsize=product.getFlowSize();
		// Whole multiples of 1024 show as GB, so 2048 shows "2" with "GB" and 500 shows formatted
		// "500" with "MB"; a size of 0 also lands here and shows "0" with "GB".
		if(flowsize %1024==0){
			holder.flowSizeText.setText(FunctionUtil.relativeSizeSpannableString(((flowsize/1024)+"")+"", "GB", 0.5f));
		}else{
			holder.flowSizeText.setText(FunctionUtil.relativeSizeSpannableString(FunctionUtil.formatDouble2f(flowsize)+"", "MB", 0.5f));
		}

		
		/* 流量产品单价 */
		if(flowsize!=0){
			holder.regionText.setText(FunctionUtil.formatDoubleBit(product.getFee()/flowsize
					,4)+"元/M");
		}else{
			holder.regionText.setText("");
		}


		holder.nameText.setText(product.getDisplayName());
		String regionType=FunctionUtil.isEmpty(product.getRegionTypeTmp())?"":"[ "+product.getRegionTypeTmp()+" ]   ";
		holder.extInfoText.setText(regionType+product.getTypeDesc());
		holder.priceText.setText(FunctionUtil.relativeSizeSpannableString("￥",FunctionUtil.formatDouble2f(product.getFee()), 1.5f));
		if(product.getOldFee()>0.0){
			holder.oldPriceText.setVisibility(View.VISIBLE);
			// The strikethrough flag is added to the existing paint flags.
			holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.oldPriceText.setText(" 原价"+"￥"+FunctionUtil.formatDouble2f(product.getOldFee())+" ");
			holder.discountText.setVisibility(View.VISIBLE);
			// The discount in tenths, so a fee of 8 with an original fee of 10 gives 8 before
			// formatting and is shown with "折".
			holder.discountText.setText(FunctionUtil.formatDouble2f((product.getFee()/product.getOldFee())*10) + "折");
		}else{
			// Both views are hidden explicitly because a recycled row may still show the previous
			// product's discount.
			holder.discountText.setVisibility(View.GONE);
			holder.oldPriceText.setVisibility(View.GONE);
		}

		String regionStr=product.getRegionTypeTmp();
		// "全国" is checked first, so text containing both words gets red, and null or other text
		// gets violet.
		if(regionStr != null && regionStr.contains("全国")){
			holder.leftLayout.setBackgroundResource(R.drawable.zt_round_red_bg);
		}else if(regionStr != null && regionStr.contains("省内")){
			holder.leftLayout.setBackgroundResource(R.drawable.zt_round_blue_bg);
		}else{
			holder.leftLayout.setBackgroundResource(R.drawable.zt_round_violet_bg);
		}

		return convertView;
	}
}
