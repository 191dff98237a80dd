/*
 * A card for one H5SpecialActive item. The constructor inflates the layout into this FrameLayout
 * and caches the logo, title and subtitle views, and InitData fills them from the item.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.fenberen.iting.R;

public class Ctrl_RecommendActs extends FrameLayout 
{
	SimpleDraweeView logoImage;
	TextView  titleText;
	TextView  subtitleText;
	
	
	public Ctrl_RecommendActs(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_recommandact,this,true);
		logoImage  = (SimpleDraweeView)this.findViewById(R.id.img_actlogo);
		titleText  = (TextView)this.findViewById(R.id.txt_title);
		subtitleText = (TextView)this.findViewById(R.id.txt_title2);
		
	}
	public void InitData(H5SpecialActive itemClass){
		// itemClass must not be null; nothing here guards against it.
		titleText.setText(itemClass.name);
		// Visibility is set in both branches, so reusing the card for another item leaves no stale
		// subtitle behind.
		if(!TextUtils.isEmpty(itemClass.nameremark)){
			subtitleText.setVisibility(VISIBLE);
			subtitleText.setText(itemClass.nameremark);
		}else{
			subtitleText.setVisibility(GONE);
		}
		// The large picture is preferred. The plain picture is used only when the large one is
		// empty or does not start with "http"; if neither qualifies, the image is cleared.
		if (!TextUtils.isEmpty(itemClass.large_pic_url) && itemClass.large_pic_url.startsWith("http")) {
			logoImage.setImageURI(Uri.parse(itemClass.large_pic_url));
		} else {
			if (!TextUtils.isEmpty(itemClass.pic_url) && itemClass.pic_url.startsWith("http")) {
				logoImage.setImageURI(Uri.parse(itemClass.pic_url));
			} else {
				logoImage.setImageURI((Uri) null);
			}
		}
		
	}
}
