/*
 * Starts and stops a loading spin on an ImageView: StartAnimation loads the rotation resource and
 * plays it at constant speed, and StopAnimation clears whatever animation the view holds.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fenberen.common.R;

public class MyAnimation {

	public MyAnimation() {
		super();
	}

	/**
	 * 说明:  动画播放
	 * 参数:ImageView view(加载动画的控件),Context context(上下文)
	 * */
	public static void StartAnimation(ImageView view,Context context){
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator removes easing, so each turn runs at even speed.
		animation.setInterpolator(lin);
		view.startAnimation(animation);//开始动画
	}

	/**
	 * 说明:  停止动画
	 * 参数:ImageView view(加载动画的控件)
	 * */
	public static void StopAnimation(ImageView view){
		view.clearAnimation();
	}

}
