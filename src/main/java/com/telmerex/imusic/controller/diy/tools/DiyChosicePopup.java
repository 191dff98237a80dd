/*
 * A bottom pop-up menu offering cut, photo and lyrics entries, each of which opens its own
 * activity. The constructor inflates the layout, finds the views and records their starting icons
 * and text colors. A single touch listener uses those values: it highlights an entry on press or
 * move, and on release it calls restoreNormal, starts the matching activity and dismisses the
 * pop-up. A second listener on the whole content view dismisses the pop-up when a release lands
 * above the panel.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.LocalOnlineChosiceActivity;
import com.telmerex.imusic.controller.diy.LyricShowActivity;
import com.fenberen.imusicdiy.R;
import com.welnodor.activity.cat.MakePostCardActivity;

/**
 * 自定义PopupWindow
 * 
 */
public class DiyChosicePopup extends PopupWindow{

	private Context mContext;
	// 按钮
    private ImageView imageview_exit,imageview_cut,imageview_photo,imageview_lrc;
    private TextView textview_cut,textview_photo,textview_lrc;
    private LinearLayout layout_cut_show,layout_photo_show,layout_lrc_show;
    private View mMenuView;
    /**
     * Captured in the constructor before any highlighting, so restoreNormal can return each entry
     * to its inflated look.
     */
    private Drawable cutNormalIcon,photoNormalIcon,lrcNormalIcon;
    private ColorStateList cutNormalColor,photoNormalColor,lrcNormalColor;
    
    @SuppressWarnings("deprecation")
	public DiyChosicePopup(Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the PopupWindow supplies the width and height set below.
        mMenuView = inflater.inflate(R.layout.diy_chosice_dialog, null);
        
        layout_cut_show = (LinearLayout)mMenuView.findViewById(R.id.layout_cut_show);
        layout_photo_show = (LinearLayout)mMenuView.findViewById(R.id.layout_photo_show);
        layout_lrc_show = (LinearLayout)mMenuView.findViewById(R.id.layout_lrc_show);
        imageview_exit = (ImageView) mMenuView.findViewById(R.id.imageview_exit);
        imageview_lrc = (ImageView) mMenuView.findViewById(R.id.imageview_lrc);
        imageview_photo = (ImageView) mMenuView.findViewById(R.id.imageview_photo);
        imageview_cut = (ImageView) mMenuView.findViewById(R.id.imageview_cut);
        textview_cut = (TextView) mMenuView.findViewById(R.id.textview_cut);
        textview_photo = (TextView) mMenuView.findViewById(R.id.textview_photo);
        textview_lrc = (TextView) mMenuView.findViewById(R.id.textview_lrc);
        // These reads must come after the views are found and before any touch changes them.
        cutNormalIcon = imageview_cut.getDrawable();
        photoNormalIcon = imageview_photo.getDrawable();
        lrcNormalIcon = imageview_lrc.getDrawable();
        cutNormalColor = textview_cut.getTextColors();
        photoNormalColor = textview_photo.getTextColors();
        lrcNormalColor = textview_lrc.getTextColors();
        
        imageview_exit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        
        // All three entries share one listener, which tells them apart by view id.
        layout_cut_show.setOnTouchListener(chosiceOnTouchClick); //剪切
        layout_photo_show.setOnTouchListener(chosiceOnTouchClick); //拍照
        layout_lrc_show.setOnTouchListener(chosiceOnTouchClick); // 歌词
        
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Compares the release point's y in the content view with the top of pop_layout: with
            // a top of 400, a release at y 250 dismisses and one at 500 does not. Returning true
            // consumes every touch on the content view.
            public boolean onTouch(View v, MotionEvent event) {
            	
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }                
                return true;
            }
        });
        
    }
    
    /**
     * Used on release and on cancel so that an entry left highlighted by a press or move never
     * stays highlighted.
     */
    private void restoreNormal() {
        imageview_cut.setImageDrawable(cutNormalIcon);
        imageview_photo.setImageDrawable(photoNormalIcon);
        imageview_lrc.setImageDrawable(lrcNormalIcon);
        textview_cut.setTextColor(cutNormalColor);
        textview_photo.setTextColor(photoNormalColor);
        textview_lrc.setTextColor(lrcNormalColor);
    }

    /**
     * 	选择上传点击事件监听
     */
    private View.OnTouchListener chosiceOnTouchClick = new View.OnTouchListener() {

		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after the highlight is applied.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press and move switch the entry to its highlighted icon and color; release and
			// cancel restore the normal look.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(v.getId() == R.id.layout_cut_show){
					imageview_cut.setImageResource(R.drawable.diy_cut_choise_click);
					textview_cut.setTextColor(mContext.getResources().getColor(R.color.cut_show_color_main));
				}else if(v.getId() == R.id.layout_photo_show){
					imageview_photo.setImageResource(R.drawable.diy_picture_choise_click);
					textview_photo.setTextColor(mContext.getResources().getColor(R.color.photo_show_color_main));
				}else if(v.getId() == R.id.layout_lrc_show){
					imageview_lrc.setImageResource(R.drawable.diy_lrc_choise_click);
					textview_lrc.setTextColor(mContext.getResources().getColor(R.color.lrc_show_color_main));
				}
				break;
				
			// The highlight is cleared before the activity starts. The pop-up is dismissed on
			// every release, even if the id matches none of the three entries.
			case MotionEvent.ACTION_UP:
				restoreNormal();
				if(v.getId() == R.id.layout_cut_show){
		        	(mContext).startActivity(new Intent(mContext, LocalOnlineChosiceActivity.class));
				}else if(v.getId() == R.id.layout_photo_show){
					(mContext).startActivity(new Intent(mContext, MakePostCardActivity.class));
				}else if(v.getId() == R.id.layout_lrc_show){
					(mContext).startActivity(new Intent(mContext, LyricShowActivity.class));
				}
				dismiss();
				break;
			// A cancelled gesture only restores the look and launches nothing.
			case MotionEvent.ACTION_CANCEL:
				restoreNormal();
				break;
			case MotionEvent.ACTION_MOVE:
				if(v.getId() == R.id.layout_cut_show){
					imageview_cut.setImageResource(R.drawable.diy_cut_choise_click);
					textview_cut.setTextColor(mContext.getResources().getColor(R.color.cut_show_color_main));
				}else if(v.getId() == R.id.layout_photo_show){
					imageview_photo.setImageResource(R.drawable.diy_picture_choise_click);
					textview_photo.setTextColor(mContext.getResources().getColor(R.color.photo_show_color_main));
				}else if(v.getId() == R.id.layout_lrc_show){
					imageview_lrc.setImageResource(R.drawable.diy_lrc_choise_click);
					textview_lrc.setTextColor(mContext.getResources().getColor(R.color.lrc_show_color_main));
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
    
}
