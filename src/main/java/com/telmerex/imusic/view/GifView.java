package com.telmerex.imusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.fenberen.common.R;

/**
 * Draws an animated GIF with Android's Movie.
 */
public class GifView extends View {

	/**
	 * Null when no resource was given or decoding failed; drawing is then skipped.
	 */
	private Movie	movie;
	/**
	 * 0 means playback has not started yet; the first animated draw sets it.
	 */
	private long	movieStartTime;//开始时间
	private int		movieResId;
	/**
	 * Current position within one loop of the movie, in milliseconds.
	 */
	private int     movieTime = 0;

	private int	viewWidth, viewHeight;
	private float	    movieScale ,offsetX,offsetY;
	private boolean visibleToUser = true; //view是否可见
	private volatile boolean paused = false;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifViewStyle);
	}

	public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		// Movie is drawn through a software layer wherever hardware acceleration may be on, which
		// starts at API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//3.0以上使用软件绘制
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		final TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.GifView, defStyleAttr, R.style.Widget_GifView);
		// -1 marks that no gif attribute was set.
		movieResId = array.getResourceId(R.styleable.GifView_gif, -1);
		paused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();
		if (movieResId != -1) {
			movie = decodeMovie(movieResId);
		}
	}

	private Movie decodeMovie(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
				// nothing to do
			}
		}
	}

	/** 设置GIF动画
	 * @param movieResId
	 * */
	public void setMovieResource(int movieResId) {
		this.movieResId = movieResId;
		movie = decodeMovie(this.movieResId);
		requestLayout();
	}

	/**
	 * Sets a {@link android.graphics.Movie Movie} instance for this View. Note, if this View has been parsed from an
	 * XML layout file, the {@code play} (pause/resume) attribute previously set will be ignored. When setting a new
	 * movie, the View must be paused and resumed to apply the {@code paused} attribute.
	 *
	 * @param movie
	 *            The Movie to be used for this View.
	 */
	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/**
	 * @return The Movie this View is presently playing, or {@code null} if none has been set.
	 */
	public Movie getMovie() {
		return movie;
	}

	/**
	 * Set the amount of time to move into the animation.
	 * @param time position in the animation, in milliseconds
	 */
	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();
	}

	/**
	 * Sets the internal {@code pause} flag. If a {@link #setMovie(android.graphics.Movie) movie} has been set, this
	 * method will trigger a new redraw when setting {@code paused == false} and trigger a screen update when setting
	 * {@code paused == true}.
	 *
	 * @param paused
	 *            Set to {@code true} to pause the playing Movie on this View or {@code false} to resume playback.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// The start is backdated by the held position so playback resumes from the paused
			// frame. Pausing at 400 ms and resuming at uptime 10000 gives a start of 9600.
			movieStartTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	/**
	 * @return The paused state for the Movie playing in this View.
	 */
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
			// The movie is scaled to the full available width. A 200x100 movie in a 600px spec
			// gives scale 3 and a 600x300 view. The height spec is not consulted.
			movieScale = 1/((float) movieWidth/ (float) maxWidth);
			viewWidth= maxWidth;
			viewHeight = (int) (movieHeight * movieScale);
			setMeasuredDimension( viewWidth, viewHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centers the scaled movie when the final size differs from the measured one.
		offsetX= (getWidth() - viewWidth) / 2f;
		offsetY= (getHeight() - viewHeight) / 2f;
		visibleToUser = getVisibility() == View.VISIBLE;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (movie != null) {
			// While paused, the held frame is drawn without scheduling another draw, so the
			// animation loop stops.
			if (!paused) {
				updateMovieTime();
				drawFrame(canvas);
				scheduleRedraw();
			} else {
				drawFrame(canvas);
			}
		}
	}

	/**
	 * Invalidates the View using the {@link View#postInvalidateOnAnimation()} method when available (API level 16 and
	 * up), otherwise we will use the {@link View#invalidate()} method.
	 */
	@SuppressLint("NewApi")
	private void scheduleRedraw() {
		// Redraws are requested only while visible, so a hidden or screen-off view stops its loop.
		// The visibility callbacks below restart it.
		if (visibleToUser) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Choose a time based on when the user first called this method. We automatically loop the movie when we reach the
	 * end.
	 */
	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();
		if (movieStartTime == 0) {
			movieStartTime = now;
		}
		int dur = movie.duration();
		if (dur == 0) {
			// A zero duration would make the modulo divide by zero, so playback falls back to a
			// one-second loop.
			dur = 1000;
		}
		// The modulo wraps the movie back to its start after each duration.
		movieTime = (int) ((now - movieStartTime) % dur);
	}

	/**
	 * Draw the current frame based on the movies location saved in {@link #movieTime}.
	 */
	private void drawFrame(Canvas canvas) {
		movie.setTime(movieTime);
		// Save and restore keep the scale from carrying over into later drawing on this canvas.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(movieScale, movieScale);
		// Offsets are divided by the scale because they apply inside the scaled canvas: offsetX 30
		// at scale 3 becomes 10 movie pixels.
		movie.draw(canvas,offsetX/movieScale,offsetY/movieScale);
		canvas.restore();
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// The screen, view and window callbacks each overwrite visibleToUser, so only the latest
		// event decides.
		visibleToUser = screenState == View.SCREEN_STATE_ON;
		scheduleRedraw();
	}

	@Override
	@SuppressLint("NewApi")
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visibleToUser = visibility == View.VISIBLE;
		scheduleRedraw();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visibleToUser = visibility == View.VISIBLE;
		scheduleRedraw();
	}
}
