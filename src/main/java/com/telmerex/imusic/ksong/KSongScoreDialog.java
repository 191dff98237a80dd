/*
 * Shows a singing result as a centred dialog. The score is printed as text, and a grade icon and
 * one-line description are chosen by comparing a second score against descending thresholds. The
 * constructor finds the views, wires the close button and sizes the window for the current
 * orientation. setScore fills in the result.
 */
package com.telmerex.imusic.ksong;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class KSongScoreDialog extends Dialog{

	private ImageView closeImageView;
	private ImageView scoreTagImageView;
	private TextView gradeDescTextView;
	private TextView totalScoreTextView;
	
	/**
	 * The three arrays line up by index. The descriptions and icons each have one more entry than
	 * the thresholds, used for scores at or below the last threshold.
	 */
	private final String[] gradeDescriptions = {
			"实力MVP，唱功一流，值得炫耀！", "太棒了，你其实很会唱歌！", "很不错了，继续用心唱吧！", "大神还没发挥正常，再唱一把吧！", "还行吧，得多多练歌", "还凑合，再唱几把估计更好", "多练练，你是可以的，加油！"};
	private final int[] scoreThresholds = {90, 80, 70, 60, 50, 40};
	private final int[] scoreTagIcons = {R.drawable.ksong_score_dialog_score_tag_sss, R.drawable.ksong_score_dialog_score_tag_ss, R.drawable.ksong_score_dialog_score_tag_s, R.drawable.ksong_score_dialog_score_tag_a, R.drawable.ksong_score_dialog_score_tag_b, R.drawable.ksong_score_dialog_score_tag_c, R.drawable.ksong_score_dialog_score_tag_d};
	
	public KSongScoreDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.ksong_score_dialog);
		
		closeImageView = (ImageView) findViewById(R.id.ksong_score_dialog_close_imageview);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 15018, new Class[]{View.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 15018, new Class[]{View.class}, Void.TYPE);
				} else {
					dismiss();
				}
			}
		});
		
		scoreTagImageView = (ImageView) findViewById(R.id.ksong_score_dialog_score_tag_imageview);
		gradeDescTextView = (TextView) findViewById(R.id.ksong_score_dialog_grade_desc_textview);
		totalScoreTextView = (TextView) findViewById(R.id.ksong_score_dialog_total_score_textview);
		adjustWindowWidth();
	}
    
    private void adjustWindowWidth(){
    	if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 15016, new Class[]{}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 15016, new Class[]{}, Void.TYPE);
    	} else {
	        try {
	            Window window = this.getWindow();
	            if (window != null) {
	                window.setGravity(Gravity.CENTER);
	                WindowManager.LayoutParams lp = window.getAttributes();
	                if (lp != null) {
	                    if (getContext() != null) {
	                        int ori = getContext().getResources().getConfiguration().orientation; //设备的方向
	                        // Landscape takes half the screen width and portrait nine tenths; for
	                        // example, a 1080 px wide portrait screen gives 972. Any other
	                        // orientation value leaves lp.width unchanged.
	                        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
	                            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.5);
	                        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
	                            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
	                        }
	                    }else {
	                        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
	                    }
	                    window.setAttributes(lp);
	                }
	            }
	        }catch (Exception e){
	            // Any failure while sizing is only printed, and the window keeps whatever
	            // attributes it had.
	            e.printStackTrace();
	        }
    	}
    }
    
    public void setScore(int score, int tempScore) {
    	if (PatchProxy.isSupport(new Object[]{score, tempScore}, this, changeQuickRedirect, false, 15017, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{score, tempScore}, this, changeQuickRedirect, false, 15017, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
    	} else {
	    	// The number shown comes from score, while the grade below is chosen from tempScore;
	    	// the method uses the two values independently.
	    	totalScoreTextView.setText(score + "分");
	    	int i;
			for (i = 0; i < scoreThresholds.length; i ++) {
				// The comparison is strict, so a score equal to a threshold falls to the next
				// tier. tempScore 90 fails 90 and passes 80, selecting index 1, while 91 selects
				// index 0.
				if (tempScore > scoreThresholds[i]) {
					scoreTagImageView.setImageResource(scoreTagIcons[i]);
					gradeDescTextView.setText(gradeDescriptions[i]);
					break;
				}
			}
	    	// Reached when no threshold was exceeded, that is tempScore 40 or less, negatives
	    	// included. i then equals 6, the last index of both resource arrays.
	    	if (i == scoreThresholds.length) {
	    		scoreTagImageView.setImageResource(scoreTagIcons[i]);
				gradeDescTextView.setText(gradeDescriptions[i]);
	    	}
    	}
    }

	public static ChangeQuickRedirect changeQuickRedirect;
}
