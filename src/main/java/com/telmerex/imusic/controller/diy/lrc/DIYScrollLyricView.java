/*
 * Shows lyrics as three stacked, centered TextViews in a vertical LinearLayout: the lines already
 * sung, the current line in the highlight color, and the lines still to come. setLyric hands text
 * or a file to a LyricParser together with a paint and the usable width, then calls setMusicTime
 * with the last known time so the new lyrics show at once. setMusicTime asks the parser for the
 * current index, rebuilds the three texts and, unless dragging is flagged, smooth-scrolls the
 * parent toward the current line. The parent must be a ScrollView or null, because setMusicTime
 * casts it.
 */
package com.telmerex.imusic.controller.diy.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.imusicdiy.R;

import java.io.File;
import java.util.List;

public class DIYScrollLyricView extends LinearLayout {

	private LyricParser lyricParser;
	private TextPaint paint;
	private boolean isLrcMoveing = false;
	private int musicTime;
	/**
	 * Index last shown as current; it starts at 0 and lets setMusicTime skip rebuilding while the
	 * index has not moved.
	 */
	private int lastIndex;
	private Context context;
	private TextView lrcBeforeTextView, lrcCurrentTextView, lrcAfterTextView;
	/**
	 * Size in dip of the current line only; the before and after views always use a fixed 14 dip.
	 */
	private int lrcCurrentTextSize = 14;
	private float lineSpacingExtra = 5;
	private float lineSpacingMultiplier = 1.2f;
	private int highlightColor = 0xFF999999;
	private int lrcColor = 0xFF999999;

	public DIYScrollLyricView(Context context){
		super(context);
		this.context = context;
		init();
	}

	public DIYScrollLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.diy_lyricView);
		highlightColor = arr.getColor(R.styleable.diy_lyricView_diy_highlightColor, 0xff00ff00);
		lrcColor = arr.getColor(R.styleable.diy_lyricView_diy_lrcColor, lrcColor);
		lrcCurrentTextSize = arr.getColor(R.styleable.diy_lyricView_diy_lrcCurrentTextSize, lrcCurrentTextSize);
		arr.recycle();
		init();
	}

	public DIYScrollLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.diy_lyricView);
		highlightColor = arr.getColor(R.styleable.diy_lyricView_diy_highlightColor, 0xff00ff00);
		lrcColor = arr.getColor(R.styleable.diy_lyricView_diy_lrcColor, lrcColor);
		lrcCurrentTextSize = arr.getColor(R.styleable.diy_lyricView_diy_lrcCurrentTextSize, lrcCurrentTextSize);
		arr.recycle();
		init();
	}

	/**
	 * 歌词是否在拖动，拖动的时候，不用自动滚屏
	 *
	 * @param isMoveing
	 */
	public void setLrcMoveing(boolean isMoveing) {
		// While true, setMusicTime still updates the three texts but does not scroll the parent;
		// both setLyric methods reset it to false.
		isLrcMoveing = isMoveing;
	}

	public LyricParser getLyricParser() {
		return lyricParser;
	}

	private void init() {
		lrcBeforeTextView = new TextView(context);
		lrcCurrentTextView = new TextView(context);
		lrcAfterTextView = new TextView(context);
		lrcBeforeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// In the attribute constructors the styled values are read before init runs, so the sizes
		// and colors applied here already include them.
		lrcCurrentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, lrcCurrentTextSize);
		lrcAfterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lrcBeforeTextView.setLayoutParams(params);
		lrcCurrentTextView.setLayoutParams(params);
		lrcAfterTextView.setLayoutParams(params);
		lrcBeforeTextView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		lrcCurrentTextView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		lrcAfterTextView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		lrcBeforeTextView.setTextColor(lrcColor);
		lrcAfterTextView.setTextColor(lrcColor);
		lrcAfterTextView.setGravity(Gravity.CENTER);
		lrcCurrentTextView.setGravity(Gravity.CENTER);
		lrcBeforeTextView.setGravity(Gravity.CENTER);
		this.addView(lrcBeforeTextView);
		this.addView(lrcCurrentTextView);
		this.addView(lrcAfterTextView);
		// The paint has a fixed 14 dip size and is handed to the parser along with
		// getLineMaxWidth, apart from the TextViews' own sizes.
		paint = new TextPaint();
		paint.setTextSize(ViewUtil.dip2px(context,14));
		paint.setAntiAlias(true);
		lyricParser = new LyricParser();
	}

	/**
	 * 设置行间距
	 *
	 * @param lineSpacingExtra
	 * @param lineSpacingMultiplier
	 */
	public void setLineSpacing(float lineSpacingExtra, float lineSpacingMultiplier) {
		this.lineSpacingExtra = lineSpacingExtra;
		this.lineSpacingMultiplier = lineSpacingMultiplier;// 倍数
	}

	public void setHighlightColor(int color) {
		this.highlightColor = color;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	private int getLineMaxWidth() {
		// Before the first layout pass getWidth() is 0, so lyrics set that early are parsed with a
		// width of minus the horizontal padding.
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 根据歌词文本来绘制歌词面板
	 *
	 * @param lyricString
	 */
	public void setLyric(String lyricString) {
		// A null or empty string clears the parser and the three views; in both branches the drag
		// flag is reset and the last time is re-applied so text and scroll position refresh at
		// once.
		if (TextUtils.isEmpty(lyricString)) {
			clear();
		} else {
			lyricParser.parser(lyricString, paint, getLineMaxWidth());
		}
		isLrcMoveing = false;
		setMusicTime(musicTime);
	}

	public void clear() {
		lyricParser.clear();
		cleanLyricView();
	}

	/**
	 * 根据歌词文件来绘制歌词面板
	 *
	 * @param file
	 */
	public void setLyric(File file) {
		// A null, missing or directory file falls back to clear() instead of parsing.
		if (file != null && file.exists() && !file.isDirectory()) {
			lyricParser.parser(file, paint, getLineMaxWidth());
		}else
			clear();
		isLrcMoveing = false;
		setMusicTime(musicTime);
	}

	/**
	 * 设置当前播放的时间
	 *
	 * @param time
	 */
	public void setMusicTime(int time) {
		musicTime = time;
		int index = lyricParser.getCurrentLyricIndex(time);
		// An index of 0 or below always falls through, so the first line is rebuilt on every call;
		// higher indexes return early while unchanged.
		if (index > 0 && index == lastIndex) {
			return;
		}
		lastIndex = index;
		List<String> lryics = lyricParser.getAllLyric();
		String currentLyric = "";
		StringBuilder beforeBuilder=new StringBuilder();
		StringBuilder afterBuilder = new StringBuilder();
		// Example with five lines and index 2: before becomes "\nL0\nL1", current is L2, and after
		// becomes "L3\nL4\n".
		for (int i = 0; i < lryics.size(); i++) {
			String temp = lryics.get(i);
			if (i < index) {
				beforeBuilder.append("\n" + temp);
			} else if (i == index)
				currentLyric = temp;
			else if (i > index) {
				afterBuilder.append(temp + "\n");
			}
		}
		String beforeLyric=beforeBuilder.toString();
		String afterLyric=afterBuilder.toString();
		if (beforeLyric != null && lrcBeforeTextView != null) {
			lrcBeforeTextView.setText(beforeLyric);
		}
		if (currentLyric != null && lrcCurrentTextView != null) {
			// The highlight color is applied on every rebuild, so a color passed to
			// setHighlightColor appears from the next rebuild that is not skipped.
			lrcCurrentTextView.setTextColor(highlightColor);
			lrcCurrentTextView.setText(currentLyric);
		}
		if (afterLyric != null && lrcAfterTextView != null) {
			lrcAfterTextView.setText(afterLyric);
		}
		// 改变滚动条视图
		ScrollView sv = (ScrollView)getParent();
		int position = lrcCurrentTextView.getTop();
		// 如果拖动进度条，就不控制滑动
		if (sv != null && !isLrcMoveing) {
			// Aims to put the current line's top 32 dip above the ScrollView's vertical center;
			// with top 600 px, height 800 px and 64 px for 32 dip, the offset is 600 - (400 - 64)
			// = 264.
			int offset = position - (sv.getHeight() / 2 - ViewUtil.dip2px(context, 32));
			sv.smoothScrollTo(0, offset);
		}
	}
	/**
	 * 清空歌词面板
	 */
	private void cleanLyricView() {
		if (lrcBeforeTextView != null)
			lrcBeforeTextView.setText("");
		if (lrcCurrentTextView != null)
			lrcCurrentTextView.setText("");
		if (lrcAfterTextView != null)
			lrcAfterTextView.setText("");
	}


	@Override
	public boolean equals(Object obj) {
		// Equal when obj is a LyricView with the same view id; any other object goes to the
		// inherited equals.
		if (obj instanceof LyricView) {
			LyricView lyricPanel = (LyricView) obj;
			if (this.getId() == lyricPanel.getId())
				return true;
			else
				return false;
		} else
			return super.equals(obj);
	}

}
