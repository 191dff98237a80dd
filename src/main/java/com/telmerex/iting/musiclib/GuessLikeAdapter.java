/*
 * Adapter for rows of recommended items. A new row is inflated once, its child views are cached in
 * a ViewHolder by bindViews, and the holder is stored as the row's tag. On every call the row is
 * then filled from guessList at that position with a count, picture, title, description and an
 * optional coloured tag. All filling sits in one try block, so a failure leaves the remaining
 * fields as they were last bound.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.fenberen.iting.R;

import java.util.List;

class GuessLikeAdapter extends BaseAdapter{
	private Context context;
	List<Guessyoulike> guessList;
	/**
	 * The list is kept by reference and must not be null, because getCount calls size on it.
	 */
	public GuessLikeAdapter(Context context,List<Guessyoulike> guessList){
		this.context = context;
		this.guessList = guessList;
	}
	
	public int getCount() {
		return guessList.size();
	}

	@Override
	public Object getItem(int position) {
		return guessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_guesslike,null);
			hold = new ViewHolder();
			bindViews(convertView,hold);
			convertView.setTag(hold);
		}else{
			// A recycled row's tag must be the ViewHolder stored when that row was inflated.
			hold = (ViewHolder)convertView.getTag();
		 }
		//设置数据
		try {
			Guessyoulike guessyoulike = this.guessList.get(position);
			int listenCount = guessyoulike.listen_count;
			// The count view is made visible only for positive counts and hidden otherwise,
			// so a recycled row with a zero count shows no count.
			if(listenCount>0){
				hold.listenCountText.setVisibility(View.VISIBLE);
				// Counts above 10000 are shown in whole units of 万, rounded down. For example, 25000
				// gives "2万", and exactly 10000 shows "10000".
				if (listenCount > 10000) {
					int wanQuo = listenCount/10000;
					hold.listenCountText.setText(wanQuo+"万");
				} else {
					hold.listenCountText.setText(listenCount+"");
				}
			}else{
				hold.listenCountText.setVisibility(View.GONE);
			}
			// Only URLs starting with "http" are loaded. Anything else clears the image, so a
			// recycled row shows no stale picture.
			if (!TextUtils.isEmpty(guessyoulike.pic_url) && guessyoulike.pic_url.startsWith("http")) {
				hold.logoImage.setImageURI(Uri.parse(guessyoulike.pic_url));
			}else{
				hold.logoImage.setImageURI((Uri) null);
			}
			hold.titleText.setText(guessyoulike.name);
			hold.descText.setText(guessyoulike.desc);
			
			// tagDesc has the form "text_color". For example, "New_#FF0000" shows "New" on a red
			// rounded background. A colour that Color.parseColor rejects, or a value like "New_"
			// that splits into one part, throws and is caught below, leaving the tag view
			// unchanged.
			if(!TextUtils.isEmpty(guessyoulike.tagDesc) && guessyoulike.tagDesc.contains("_")){
				String[] tagInfo = guessyoulike.tagDesc.split("_");
				// A 10 dp radius converted to pixels keeps the corner rounding the same across
				// screen densities.
				int dp10 = PhoneUtil.getInstance(context).dp2px(10);
				GradientDrawable bgDrawable = new GradientDrawable();
				bgDrawable.setCornerRadius(dp10);
				bgDrawable.setColor(Color.parseColor(tagInfo[1]));
				// An alpha of 220 out of 255 makes the background slightly translucent.
				bgDrawable.setAlpha(220);
				hold.tagText.setVisibility(View.VISIBLE);
				hold.tagText.setBackgroundDrawable(bgDrawable);
				hold.tagText.setText(tagInfo[0]);
			}else{
				hold.tagText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	void bindViews(View converView,ViewHolder hold){
		hold.logoImage = (SimpleDraweeView)converView.findViewById(R.id.imglogo);
		hold.titleText  = (TextView)converView.findViewById(R.id.txt_title);
		hold.listenCountText  = (TextView)converView.findViewById(R.id.txtlistencount);
		hold.descText = (TextView)converView.findViewById(R.id.txt_desc);
		hold.tagText = (TextView)converView.findViewById(R.id.txt_tag);
	}
	/**
	 * Holds the child views found once per row, so rebinding does not search the view tree again.
	 */
	class ViewHolder{
		SimpleDraweeView logoImage;
		TextView  titleText;
		TextView  listenCountText;
		TextView  descText;
		TextView  tagText;
	}
	
}
