/*
 * Shows lyrics as three stacked, centered TextViews inside a parent ScrollView: all lines before
 * the current one, the current line in the highlight color, and all lines after it. setLyric hands
 * text or a file to LyricParser, which wraps lines using textPaint and the view's inner width. It
 * then replays the last known time through setMusicTime. setMusicTime asks the parser for the line
 * index at that time and rebuilds the three texts when the index changed or is not positive. It
 * then scrolls the parent so the current line sits near its middle, unless lrcMoving marks a drag.
 */
package com.telmerex.imusic.controller.playerpage.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

public class ScrollLyricView extends LinearLayout {

	/**
	 * Read by every PatchProxy.proxy call in this class, including the one in the scroll
	 * animator's listener; when a call reports isSupported, the method returns at once and its
	 * body does not run.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * 歌词解析
	 */
	private LyricParser lyricParser;
	/**
	 * 歌词正在拖动
	 */
	private boolean lrcMoving = false;
	/**
	 * 前一句歌词
	 */
	private TextView beforeTextView;
	/**
	 * 当前一句歌词
	 */
	private TextView currentTextView;
	/**
	 * 后一句歌词
	 */
	private TextView afterTextView;
	/**
	 * 当前歌词索引
	 */
	private int currentLyricIndex = 0;
	/**
	 * Default spacing that initViews applies to all three lines and uses to size the current
	 * line's extra padding.
	 */
	private float lineSpacingExtra = 5.0f;
	private float lineSpacingMultiplier = 1.5f;
	/**
	 * The same opaque green that the attribute constructors fall back to, so a view built in code
	 * shows its current line until setHighlightColor is called.
	 */
	private int highlightColor = 0xff00ff00;
	/**
	 * Opaque grey; only the attribute constructors can replace it.
	 */
	private int lrcColor = 0xff999999;
	/**
	 * Size in dip that initViews gives the current line only; the lines before and after get the
	 * SettingManager size there.
	 */
	private int lrcTextSize;
	private Context context;
	/**
	 * Last time passed to setMusicTime; both setLyric overloads replay it so new lyrics line up
	 * with playback at once.
	 */
	private int musicTime;
	
	/**
	 * Measures text for LyricParser's line wrapping; its size is the SettingManager lyric size
	 * converted from dip to pixels.
	 */
	private TextPaint textPaint;
	
	public ScrollLyricView(Context context) {
		super(context);
		lrcTextSize = SettingManager.getInstance().getLrcSize(context);
		this.context = context;
		initViews();
	}
	
	public ScrollLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lrcTextSize = SettingManager.getInstance().getLrcSize(context);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.lyricView);
		// Falls back to the same green as the field default when the layout sets no highlight
		// color.
		highlightColor = ta.getColor(R.styleable.lyricView_highlightColor,
				0xff00ff00);
		lrcColor = ta.getColor(R.styleable.lyricView_lrcColor, lrcColor);
		// Keeps the SettingManager size when the layout gives no lyricView_lrcCurrentTextSize.
		lrcTextSize = ta.getColor(R.styleable.lyricView_lrcCurrentTextSize,
				lrcTextSize);
		ta.recycle();
		initViews();
	}

	public ScrollLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lrcTextSize = SettingManager.getInstance().getLrcSize(context);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.lyricView);
		highlightColor = ta.getColor(R.styleable.lyricView_highlightColor,
				0xff00ff00);
		lrcColor = ta.getColor(R.styleable.lyricView_lrcColor, lrcColor);
		lrcTextSize = ta.getColor(R.styleable.lyricView_lrcCurrentTextSize,
				lrcTextSize);
		ta.recycle();
		initViews();
	}
	
	/**
	 * While true, setMusicTime still updates the texts but leaves the parent's scroll position
	 * alone, so auto-scroll does not fight a drag.
	 */
	public void setLrcMoveing(boolean isMoveing){
		lrcMoving = isMoveing;
	}
	
	public LyricParser getLyricParser(){
		return lyricParser;
	}
	
	/**
	 * 初始化Views
	 */
	private void initViews() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11729, new Class[0], void.class).isSupported) {
			return;
		}
		// Called only from the constructors, after lrcTextSize and lrcColor have their final
		// values; the views read them once here.
		beforeTextView = new TextView(context);
		currentTextView = new TextView(context);
		afterTextView = new TextView(context);
		beforeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SettingManager.getInstance().getLrcSize(context));
		currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, lrcTextSize);
		afterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SettingManager.getInstance().getLrcSize(context));
		
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		beforeTextView.setLayoutParams(layoutParams);
		currentTextView.setLayoutParams(layoutParams);
		afterTextView.setLayoutParams(layoutParams);
		beforeTextView
				.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		currentTextView.setLineSpacing(lineSpacingExtra,
				lineSpacingMultiplier);
		afterTextView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
		
		beforeTextView.setIncludeFontPadding(false);
		currentTextView.setIncludeFontPadding(false);
		afterTextView.setIncludeFontPadding(false);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Extra space around the current line on API 21 and up: with the defaults, 4 × 5.0 ×
			// 1.5 = 30 px above and below.
			currentTextView.setPadding(0, (int)(4*lineSpacingExtra*lineSpacingMultiplier), 0, (int)(4*lineSpacingExtra*lineSpacingMultiplier));
		}
		
		currentTextView.setShadowLayer(0.2f, 1, 1, 0xff666666);
		// The current line gets no color here; setMusicTime gives it highlightColor each time it
		// redraws.
		beforeTextView.setTextColor(lrcColor);
		afterTextView.setTextColor(lrcColor);

		afterTextView.setGravity(Gravity.CENTER);
		currentTextView.setGravity(Gravity.CENTER);
		beforeTextView.setGravity(Gravity.CENTER);
		this.addView(beforeTextView);
		this.addView(currentTextView);
		this.addView(afterTextView);

		textPaint = new TextPaint();
		// Uses the same SettingManager size as the before and after lines, so wrapping matches
		// what they show.
		textPaint.setTextSize(ViewUtil.dip2px(context, SettingManager.getInstance().getLrcSize(context)));
		textPaint.setAntiAlias(true);
		
		lyricParser = new LyricParser();
	}

	/**
	 * Only the fields change; initViews already applied spacing and padding during construction,
	 * so the existing line views keep theirs.
	 */
	public void setLineSpacing(float lineSpacingExtra,
			float lineSpacingMultiplier) {
		this.lineSpacingExtra = lineSpacingExtra;
		this.lineSpacingMultiplier = lineSpacingMultiplier;
	}

	/**
	 * Takes effect the next time setMusicTime redraws the current line.
	 */
	public void setHighlightColor(int hc) {
		highlightColor = hc;
	}

	/**
	 * Sets all three lines to one size in dip; textPaint keeps its size, so wrapping in later
	 * setLyric calls does not follow this size.
	 */
	public void setTextSize(int textSize) {
		if (PatchProxy.proxy(new Object[]{textSize}, this, changeQuickRedirect, false, 11730, new Class[]{int.class}, void.class).isSupported) {
			return;
		}
		beforeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		afterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 11731, new Class[]{Canvas.class}, void.class).isSupported) {
			return;
		}
		super.onDraw(canvas);
	}

	private int getLineMaxWidth() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11732, new Class[0], int.class);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
		// Inner width used as the wrap limit, e.g. a width of 1080 with 40 px padding on each side
		// gives 1000; before the first layout getWidth is 0, so the result is 0 or negative.
		return this.getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 设置歌词
	 */
	public void setLyric(String lyric) {
		if (PatchProxy.proxy(new Object[]{lyric}, this, changeQuickRedirect, false, 11733, new Class[]{String.class}, void.class).isSupported) {
			return;
		}
		// Empty or null text clears the parser and the three lines instead of parsing.
		if (TextUtils.isEmpty(lyric)) {
			clear();
		}else{
			lyricParser.parser(lyric, textPaint, getLineMaxWidth());
		}
		
		// Resetting the index to 0 and replaying musicTime always redraws, because setMusicTime
		// never skips an index of 0 or below; auto-scroll is also re-enabled.
		lrcMoving = false;
		currentLyricIndex = 0;
		setMusicTime(musicTime);
	}

	public void clear() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11734, new Class[0], void.class).isSupported) {
			return;
		}
		// Empties the parser and the three lines, but leaves currentLyricIndex and musicTime as
		// they are.
		lyricParser.clear();
		clearTextViews();
	}

	public void setLyric(File lyric) {
		if (PatchProxy.proxy(new Object[]{lyric}, this, changeQuickRedirect, false, 11735, new Class[]{File.class}, void.class).isSupported) {
			return;
		}
		// A null, missing or directory file clears the view instead of parsing.
		if (lyric != null && lyric.exists() && !lyric.isDirectory()) {
			lyricParser.parser(lyric, textPaint, getLineMaxWidth());
		} else {
			clear();
		}
		
		lrcMoving = false;
		currentLyricIndex = 0;
		setMusicTime(musicTime);
	}

	public void setMusicTime(int time) {
		if (PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 11736, new Class[]{int.class}, void.class).isSupported) {
			return;
		}
		musicTime = time;

		Log.d("lyric", "musicTime:"+time);
		int index = lyricParser.getCurrentLyricIndex(time);
		Log.d("lyric", "lyricParser index:"+index);
		// Skips the redraw only when the index is positive and unchanged, e.g. a stored index 3
		// and a time mapping to 3 returns here, while 4 rebuilds; an index of 0 or below always
		// rebuilds.
		if(index<=0||index!=currentLyricIndex){
			currentLyricIndex = index;
		} else {
			return;
		}
		
		List<String> lyricParts = lyricParser.getAllLyric();
		StringBuilder beforeStr = new StringBuilder();
		StringBuilder afterStr = new StringBuilder();
		String currentStr = "";
		// Splits the lines around index: for A, B, C, D and index 2, the before text puts a
		// newline ahead of A and B, current is C, and the after text is D plus a newline; an index
		// outside the list leaves current empty and puts every line on one side.
		for (int i = 0; i < lyricParts.size(); i++) {
			String line = lyricParts.get(i);
			if (i < index) {
				beforeStr.append("\n" + line);
			} else if (i == index) {
				currentStr = line;
			} else if (i > index) {
				afterStr.append(line + "\n");
			}
		}

		String beforeText = beforeStr.toString();
		String afterText = afterStr.toString();
		if (beforeText != null && beforeTextView != null) {
			Log.d("lyric", "beforeStr:"+beforeText);
			beforeTextView.setText(beforeText);
		}
		if (currentStr != null && currentTextView != null) {
			Log.d("lyric", "currentStr:"+currentStr);
			currentTextView.setTextColor(highlightColor);
			currentTextView.setText(currentStr);
		}
		if (afterText != null && afterTextView != null) {
			Log.d("lyric", "afterStr:"+afterText);
			this.afterTextView.setText(afterText);
		}

		// The parent must be a ScrollView or absent; any other parent type makes this cast throw.
		final ScrollView scrollView = (ScrollView) this.getParent();
		// getTop reflects the last layout pass; the texts set just above are measured later.
		final int milrcCurrentTextView = currentTextView.getTop();
		Log.d("lyric", "milrcCurrentTextView.getTop():"+currentTextView.getTop());
		
		if (scrollView != null && !lrcMoving) {
			// Targets the current line's top 32 dp above the parent's vertical center, e.g. height
			// 1200 and 32 dp = 96 px give middle 504, so a top of 900 scrolls to 396.
			final int middle = scrollView.getHeight()/2 - ViewUtil.dip2px(context, 32);
			Log.d("lyric", "middle:"+middle);
			final int targetScrollY = milrcCurrentTextView - middle;
			Log.d("lyric", "targetScrollY:"+targetScrollY);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//版本高于3.0使用动画
				// Moves scrollY from its present value to the target over 500 ms, with one
				// scrollTo per animation frame.
				ValueAnimator animator = ValueAnimator.ofInt(
						scrollView.getScrollY(), targetScrollY);
				animator.setDuration(500);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 11741, new Class[]{ValueAnimator.class}, void.class).isSupported) {
							return;
						}
						int y = (Integer) animation.getAnimatedValue();
						scrollView.scrollTo(0, y);
					}
				});
				animator.start();
			}else {//版本低于3.0直接滚动到指定位置
				scrollView.smoothScrollTo(0, targetScrollY);
			}
		}
	}
	
	private void clearTextViews(){
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11737, new Class[0], void.class).isSupported) {
			return;
		}
		if (beforeTextView != null) {
			beforeTextView.setText("");
		}
		if (currentTextView != null) {
			currentTextView.setText("");
		}
		if (afterTextView != null) {
			afterTextView.setText("");
		}
	}

	@Override
	public boolean equals(Object o) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11738, new Class[]{Object.class}, boolean.class);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		// Against a LyricView, only the view ids are compared; any other object falls back to the
		// superclass equality.
		if (o instanceof LyricView) {
			LyricView ziti = (LyricView) o;
			return (this.getId() == ziti
					.getId() ? true : false);
		}
		return super.equals(o);
	}
	
	/**
	 * Puts one listener on every line and on the layout itself, so a tap on any line or on the
	 * container fires it.
	 */
	public void setOnClickListener2(OnClickListener l) {
		if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 11739, new Class[]{OnClickListener.class}, void.class).isSupported) {
			return;
		}
		if (afterTextView != null) {
			afterTextView.setOnClickListener(l);
		}
		if (beforeTextView != null) {
			beforeTextView.setOnClickListener(l);			
		}
		if (currentTextView != null) {
			currentTextView.setOnClickListener(l);			
		}
		this.setOnClickListener(l);
	}

	/**
	 * Wires long presses the same way setOnClickListener2 wires taps.
	 */
	public void setOnLongClickListenerForLyric(OnLongClickListener l) {
		if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 11740, new Class[]{OnLongClickListener.class}, void.class).isSupported) {
			return;
		}
		if (afterTextView != null) {
			afterTextView.setOnLongClickListener(l);
		}
		if (beforeTextView != null) {
			beforeTextView.setOnLongClickListener(l);			
		}
		if (currentTextView != null) {
			currentTextView.setOnLongClickListener(l);			
		}
		this.setOnLongClickListener(l);
	}

}
