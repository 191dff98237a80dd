/*
 * A tile that opens PrivateFmActivity when tapped. The constructor inflates the shared
 * today-recommend layout and sets a fixed logo background. InitData sets the title, hides the date
 * and month texts and attaches the click handler, so taps do nothing until InitData has run.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.privatefm.PrivateFmActivity;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.fenberen.iting.R;

public class Ctrl_PrivateFM extends RelativeLayout {

	TextView dateText;
	private TextView monthText;
	TextView titleText;
	private RelativeLayout logoLayout;
	private LinearLayout recommendLayout;
	private Context context;
	
	public Ctrl_PrivateFM(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_today_recommand,this,true);
        dateText = (TextView)findViewById(R.id.txt_date);
        monthText = (TextView)findViewById(R.id.txt_month);
        titleText = (TextView)findViewById(R.id.txt_title);
        logoLayout = (RelativeLayout) findViewById(R.id.img_actlogo);
        recommendLayout = (LinearLayout) findViewById(R.id.rl_today_recommend);
        logoLayout.setBackgroundResource(R.drawable.ic_private_fm);
	}
	public void InitData(Guessyoulike itemClass){
		// Any exception, including one from a null itemClass, is printed and swallowed. The tile
		// can then be left partly set up.
		try {
			// A null or empty name falls back to a fixed default title.
			if (!TextUtils.isEmpty(itemClass.name))
				titleText.setText(itemClass.name);
			else
				titleText.setText("私人FM");
			dateText.setVisibility(View.GONE);
			monthText.setVisibility(View.GONE);
			recommendLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A failure while logging is caught so that the activity still starts.
					try{
						// The label is read from the title view at click time, so it is the title
						// actually shown, including the default.
						CountlyAgent.onEvent(context, "activity_privatefm", titleText.getText().toString());
					}catch(Exception e){
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setClass(context, PrivateFmActivity.class);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
