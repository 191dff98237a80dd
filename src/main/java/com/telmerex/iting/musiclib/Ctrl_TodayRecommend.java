/*
 * A tile for today's songs. The constructor inflates the shared layout with a fixed logo
 * background, and InitData sets the title and date. On a tap it logs two events and opens the play
 * list through CommonData.RunToPlayListForRec, passing the item's resId, pic_url and desc with
 * "200_recommend".
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.TodayRecommend;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

public class Ctrl_TodayRecommend extends RelativeLayout {

	TextView dateText;
	TextView titleText;
	private RelativeLayout logoLayout;
	private LinearLayout recommendLayout;
	private Context context;
	public Ctrl_TodayRecommend(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_today_recommand,this,true);
        dateText = (TextView)findViewById(R.id.txt_date);
        titleText = (TextView)findViewById(R.id.txt_title);
        logoLayout = (RelativeLayout) findViewById(R.id.img_actlogo);
        recommendLayout = (LinearLayout) findViewById(R.id.rl_today_recommend);
        logoLayout.setBackgroundResource(R.drawable.ic_today_recommend);
	}
	/**
	 * Unlike the other tiles, this has no try/catch, so a null itemClass or todayRecommend throws
	 * to the caller.
	 */
	public void InitData(final Guessyoulike itemClass,TodayRecommend todayRecommend){
		if(!TextUtils.isEmpty(itemClass.name))
			titleText.setText(itemClass.name);
		else
			titleText.setText("今日歌曲");
		// When today is null or empty, the date text keeps whatever it already shows.
		if (!TextUtils.isEmpty(todayRecommend.today))
			dateText.setText(todayRecommend.today);
		recommendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is prefixed with "-1_"; name "Pop" gives "-1_Pop", and a null name
				// gives "-1_null".
				MobclickAgent.onEvent(context, "page_recommendation_re", "-1_"+itemClass.name);
				CountlyAgent.onEvent(context, "activity_today", itemClass.name);
				CommonData.RunToPlayListForRec(context, itemClass.resId, itemClass.pic_url, itemClass.desc, "200_recommend");
			}
		});
	}
}
