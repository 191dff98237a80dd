/*
 * A ScrollView that inflates the singer detail layout into itself and keeps the ViewPager and top
 * LinearLayout found in it for callers. It also records which way the finger last moved.
 * onInterceptTouchEvent always returns false, so this view never takes a touch stream away from
 * its children. dispatchTouchEvent only watches each event before passing it on, updating the flag
 * that isScrollingUp returns.
 */
package com.telmerex.imusic.controller.search.singer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenberen.iting.R;

public class SingerDetailScrollView extends ScrollView {
	private float lastTouchY;
	private boolean scrollingUp = false;
	public int onTop = 0 ;
	private ViewPager viewPager ;
	private Context context ;
	private LinearLayout topLayout ;
	public LinearLayout getTopLayout() {
		return topLayout;
	}

	public SingerDetailScrollView(Context context) {
		super(context);
		this.context = context ;
		try {
			// With this as the root, the layout is attached to the ScrollView and the call returns
			// the ScrollView itself, so v.findViewById searches the inflated children.
			View v = LayoutInflater.from(context).inflate(R.layout.search_singer_detail, this);
			setVerticalScrollBarEnabled(false);
			viewPager = (ViewPager) v.findViewById(R.id.singer_detail_result_pager);
			setupViewPager(v) ;
			topLayout = (LinearLayout) v.findViewById(R.id.singer_detail_top_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupViewPager(View v) {
		try {
			if(v == null)return ;
			// Falls back to a fresh lookup when the constructor's lookup gave null; a pager still
			// missing means nothing is configured.
			if(viewPager == null)viewPager = (ViewPager) v.findViewById(R.id.singer_detail_result_pager);
			if(viewPager == null)return ;
			// Keeps two pages on each side of the current one alive instead of recreating them on
			// swipe.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setFocusable(true);
			viewPager.setFocusableInTouchMode(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting means the ScrollView scrolls itself only from events no child
        // consumes.
        return false;
    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a move from y=300 to y=280 gives deltaY=-20, so scrollingUp becomes true; a
			// zero delta keeps the previous value.
			float deltaY = ev.getY() - lastTouchY;
			if (deltaY > 0) {
				scrollingUp = false;
			} else if (deltaY < 0) {
				scrollingUp = true;
			}
			// Resetting the reference on every move makes the flag reflect the latest step rather
			// than the whole gesture.
			lastTouchY = ev.getY();
			break;

		default:
			break;
		}
		// Always forwards, so the tracking never changes normal dispatch.
		return super.dispatchTouchEvent(ev);
	}

	public boolean isScrollingUp() {
		return scrollingUp;
	}

}
