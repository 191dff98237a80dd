/*
 * Shows the current song's lyrics, plus an optional translated line, in a full-width overlay
 * window anchored to the bottom of the screen while the app is in the background and playback has
 * started. onCreate inflates the layout, registers play-model and play-status listeners on the
 * shared MusicPlayManager and adds the window; onStart then applies the lock state from the intent
 * extra or the saved setting and loads the lyrics. A self-rescheduling Handler passes the playback
 * position to both lyric views about every 700 ms, and hides the overlay whenever the app is in
 * the foreground. Locking re-adds the window as untouchable and posts a notification whose
 * PendingIntent restarts this service to unlock it; dragging moves the window and saves its Y
 * offset in preferences.
 */
package com.telmerex.imusic.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.playerpage.lrc.GradientLyricView;
import com.telmerex.imusic.lockScreen.ScreenListener;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.music.Status;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.UUID;

public class DeskLrcService extends Service implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Every method first passes its arguments to PatchProxy.proxy with this field and its own
	 * index; when the result reports supported, the method returns at once and its own body does
	 * not run.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
    private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	private MusicPlayManager musicPlayManager;
	/**
	 * Read once in onCreate; screenHeight is the base for turning a raw touch Y into an offset
	 * measured up from the bottom edge.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Name of the private preference file whose only key used here is "positionY", the saved
	 * window offset in pixels.
	 */
	public static final String DeskLrcPosition = "DeskLrcPosition";
	/**
	 * Intent extra read by onStart: -1 (absent) means use the saved lock setting, CLOCK unlocks
	 * and UNCLOCK locks.
	 */
	public static final String IS_CLOCK = "isClock";
	private View rootView;

	private GradientLyricView translateLrcView;
	private GradientLyricView lrcView;
	private LinearLayout backgroundLayout;
	private LinearLayout setLayout;
	private LinearLayout attrLayout;
	private ImageView setButton;
	
	public static final int UNCLOCK = 2;
	public static final int CLOCK = 1;
	/**
	 * One id is used both to post the lock notification and to clear it, so each post replaces the
	 * previous one.
	 */
	public static final int mNotificationID = 10001;
	private ScreenListener screenListener;

    /**
     * Runs on every play-model change: marks each lyric view as empty or not, hides the translated
     * view when there is no translated lyric, then reloads both views through updateLyricView.
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
		public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void playModelChange(PlayModel model) {
			if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 16887, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
				return;
			}
            if (null != DeskLrcService.this.musicPlayManager
					&&DeskLrcService.this.musicPlayManager.getPlayModel()!=null
                    && null != DeskLrcService.this.musicPlayManager.getPlayModel().lrc) { // 加载到歌词
                lrcView.setIsLrcNull(false);
            } else {
                lrcView.setIsLrcNull(true);
            }
			//加载到翻译歌词
			if (null != DeskLrcService.this.musicPlayManager
					&&DeskLrcService.this.musicPlayManager.getPlayModel()!=null
					&& null != DeskLrcService.this.musicPlayManager.getPlayModel().translatelrc) {
				translateLrcView.setIsLrcNull(false);
				translateLrcView.setVisibility(View.VISIBLE);
			} else {
				translateLrcView.setIsLrcNull(true);
				translateLrcView.setVisibility(View.GONE);
			}
			if (null != DeskLrcService.this.musicPlayManager){
				updateLyricView(musicPlayManager.getPlayModel());
            }
        }
    };

	/**
	 * The overlay is shown only when the status is started and the app is in the background; any
	 * other status, or the app in the foreground, hides it.
	 */
	private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
		public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playStatusChange(Status status) {
			if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 16888, new Class[]{Status.class}, Void.TYPE).isSupported) {
				return;
			}
            if (status == Status.started && AppUtils.isAppAtBackground) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    };
	/**
	 * Message 0 passes the current playback position to both lyric views; any message, including
	 * the 1 sent when no lyric exists, schedules another 0 after 700 ms, so the loop keeps running
	 * until onDestroy clears the queue and nulls the field.
	 */
	private Handler handler = new Handler() {
		public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16889, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
            super.handleMessage(msg);
            if (msg.what == 0) {
                lrcView.setMusicTime(musicPlayManager.getCurrentPostion()); // 传递歌词时间
            }
			if (msg.what == 0) {
				translateLrcView.setMusicTime(musicPlayManager.getCurrentPostion()); // 传递歌词时间
			}
			// Checking the field rather than this handler stops the rescheduling once onDestroy
			// has set it to null.
			if (DeskLrcService.this.handler != null) {
				DeskLrcService.this.handler.sendEmptyMessageDelayed(0, 700);
			}

			// On each tick while the app is in the foreground, the controls collapse and the
			// overlay hides, so the lyrics never sit over the app itself.
			if (!AppUtils.isAppAtBackground) {
                setControlsVisible(false);
                rootView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Order matters: rootView must be inflated and initViews must run before initWindow adds the
     * window and before any listener touches lrcView. The starting text size is 1.25 times the
     * view's own size, e.g. 40 px becomes 50 px.
     */
    @Override
    public void onCreate() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16873, new Class[0], Void.TYPE).isSupported) {
			return;
		}
        super.onCreate();
        screenWidth = ScreenUtils.getScreenWidth(DeskLrcService.this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        rootView = LayoutInflater.from(this).inflate(R.layout.desktop_lrc, null);
        initViews();
        musicPlayManager = MusicPlayManager.getInstance(this);
        musicPlayManager.addPlayModelChangeListener(playModelChangeListener);
        musicPlayManager.addPlayStatusChangeListener(playStatusChangeListener);
        initWindow();
        // One dp in pixels is the step the font buttons in onClick add or subtract.
        oneDpInPx = ViewUtil.dip2px(this, 1);
        defaultTextSize=(int) lrcView.getTextSize();
        lrcView.setLrcTextSize((int) (defaultTextSize * 1.25));
		translateLrcView.setLrcTextSize((int) (defaultTextSize * 1.25));
        setControlsVisible(false);
        this.screenListener = new ScreenListener(this);
        screenListener.beginListener(screenStateListener);

        // 当布局完成后，宽度就知道了
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
            public void onGlobalLayout() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16886, new Class[0], Void.TYPE).isSupported) {
					return;
				}
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
				int width = rootView.getMeasuredWidth();

                lrcView.setViewWidth(width);
            }
        });

		// Published as a static reference once setup is done; onDestroy sets it back to null.
		instance = this;
        // Sets the translated view's first visibility from the current model; onStart and the
        // model listener update it later.
        if (null != DeskLrcService.this.musicPlayManager
				&&DeskLrcService.this.musicPlayManager.getPlayModel()!=null
                && null != DeskLrcService.this.musicPlayManager.getPlayModel().translatelrc) { // 加载到翻译歌词
			translateLrcView.setIsLrcNull(false);
			translateLrcView.setVisibility(View.VISIBLE);
		} else {
			translateLrcView.setIsLrcNull(true);
			translateLrcView.setVisibility(View.GONE);
		}
	}

	public static DeskLrcService instance=null;

	/**
	 * Caches view references and wires this service as their click or touch listener. Both lyric
	 * views and the settings row take touches, so dragging any of them moves the window; the
	 * colour and size panel starts as GONE.
	 */
	private void initViews()
	{
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16874, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		backgroundLayout = (LinearLayout) rootView.findViewById(R.id.desktop_layout);
		setLayout = (LinearLayout) rootView.findViewById(R.id.desktop_set_layout);
		setLayout.setOnTouchListener(this);
		rootView.findViewById(R.id.desktop_icon).setOnClickListener(this);
		rootView.findViewById(R.id.desktop_lock).setOnClickListener(this);
		setButton = (ImageView) rootView.findViewById(R.id.desktop_set);
		setButton.setOnClickListener(this);
		rootView.findViewById(R.id.desktop_close).setOnClickListener(this);
		translateLrcView = (GradientLyricView) rootView.findViewById(R.id.desktop_text_transaltelrc);
		translateLrcView.setOnTouchListener(this);
		lrcView = (GradientLyricView) rootView.findViewById(R.id.desktop_text_lrc);
		lrcView.setOnTouchListener(this);
		attrLayout = (LinearLayout) rootView.findViewById(R.id.desktop_attr_layout);
		attrLayout.setOnClickListener(this);
		attrLayout.setVisibility(View.GONE);
		rootView.findViewById(R.id.desktop_font_big).setOnClickListener(this);
		rootView.findViewById(R.id.desktop_font_small).setOnClickListener(this);
		rootView.findViewById(R.id.desktop_font_blue).setOnClickListener(this);
		rootView.findViewById(R.id.desktop_font_orange).setOnClickListener(this);
		rootView.findViewById(R.id.desktop_font_write).setOnClickListener(this);
		rootView.findViewById(R.id.desktop_font_green).setOnClickListener(this);
		rootView.findViewById(R.id.desktop_font_pink).setOnClickListener(this);
	}

	/**
	 * The window type follows the SDK: O and later use the application overlay type, N_MR1 and
	 * later the phone type, N on one device brand the phone type, other KitKat-and-later builds
	 * the toast type. The locked and unlocked branches differ only in the touch flag and in the
	 * pre-KitKat type.
	 */
	private void initWindow() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16875, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		if (SettingManager.getInstance().getDesktopLrcLockCheck(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && "xiaomi".equalsIgnoreCase(Build.BRAND)){
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				}else {
					layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				}

				layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; // 设置不接获触摸事件(点穿功能)
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && "xiaomi".equalsIgnoreCase(Build.BRAND)){
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				}else {
					layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				}

				layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
		}
		// NOT_FOCUSABLE leaves key focus with the window below; NOT_TOUCH_MODAL lets touches
		// outside this window reach other windows.
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With BOTTOM gravity, y counts up from the bottom edge, the same measure onTouch
		// computes.
		layoutParams.gravity = Gravity.BOTTOM;// 咱们在下面定义位置
		layoutParams.x = 0;
		SharedPreferences sp = getSharedPreferences(DeskLrcPosition, MODE_PRIVATE);
		int Y = sp.getInt("positionY", 0); // 获取本地存储的桌面歌词Y轴坐标
		// A saved 0 counts as no saved value, so a window dragged to exactly 0 starts again at
		// mid-height, e.g. y 960 on a 1920 px screen.
		if (Y != 0) {
			layoutParams.y = Y; // 设置窗口Y轴坐标
			positionY = Y;
		} else {
			layoutParams.y = screenHeight/2; // 居中
			positionY = screenHeight/2;
		}
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 窗口宽度设置为铺满全屏
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 窗口高度随内容
		layoutParams.format = PixelFormat.RGBA_8888; // 像素格式 RGBA_8888
		// lockDesktopLrc and unlockDesktopLrc later remove this view and add it again with the
		// same params object.
		windowManager.addView(rootView, layoutParams); // 将悬浮窗口显示出来
	}

	/**
	 * A null intent returns early. Any exception is printed and swallowed, so a failure part-way
	 * leaves the lock state and lyrics as they were.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (PatchProxy.proxy(new Object[]{intent, new Integer(startId)}, this, changeQuickRedirect, false, 16876, new Class[]{Intent.class, Integer.TYPE}, Void.TYPE).isSupported || intent == null) {
			return;
		}
		try {
			int isClock = intent.getIntExtra(IS_CLOCK, -1);
			if (isClock == -1) {  // 未指定时按已保存的锁定状态
				if (SettingManager.getInstance().getDesktopLrcLockCheck(this)) {
					lockDesktopLrc();
				} else {
					unlockDesktopLrc();
				}
			} else if (isClock == CLOCK) {
				unlockDesktopLrc();
			} else if (isClock == UNCLOCK) {
				lockDesktopLrc();
			}
			// 加载到歌词
			if (null != musicPlayManager.getPlayModel()
                    && null != musicPlayManager.getPlayModel().lrc) {
                lrcView.setIsLrcNull(false);
            } else {
                lrcView.setIsLrcNull(true);
            }
			//加载到翻译歌词
			if (null != musicPlayManager.getPlayModel()
					&& null != musicPlayManager.getPlayModel().translatelrc) {
				translateLrcView.setIsLrcNull(false);
			} else {
				translateLrcView.setIsLrcNull(true);
			}

			// A null model or manager makes updateLyricView hide the overlay.
			updateLyricView(musicPlayManager.getPlayModel());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Current window offset in pixels above the bottom edge; updatePositionY keeps it,
	 * layoutParams.y and the saved preference equal.
	 */
	private int positionY = 0;

	/**
	 * Returns early while lrcView is still null. It applies the lyric offset and current position
	 * to both views, sets overlay visibility, then loads the lyric from a File or from toString. A
	 * translated lyric is loaded only when a main lyric exists. A missing main lyric sends message
	 * 1, which skips the position update but still schedules message 0.
	 */
	private void updateLyricView(PlayModel playModel) {
		if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 16877, new Class[]{PlayModel.class}, Void.TYPE).isSupported || lrcView == null) {
			return;
        }
        if (null == musicPlayManager || playModel == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
		lrcView.getLyricParser().setOffset(musicPlayManager.getPlayModelLrcOffset());
		lrcView.setMusicTime(musicPlayManager.getCurrentPostion());
		translateLrcView.getLyricParser().setOffset(musicPlayManager.getPlayModelLrcOffset());
		translateLrcView.setMusicTime(musicPlayManager.getCurrentPostion());



        // 当前正在播放
        if (AppUtils.isAppAtBackground && musicPlayManager.getPlayStatus() == Status.started) {
            if (AppUtils.isAppAtBackground) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }

        // The lyric is held as an Object: a File is read as a file, any other value as its string
        // form.
        Object lrc = playModel.lrc;
        if (lrc != null) {
            if (lrc instanceof File) {
                lrcView.setLyric((File) lrc);
            } else {
                lrcView.setLyric(lrc.toString());
            }
			Object translatelrc = playModel.translatelrc;
			if (translatelrc != null) {
				if (translatelrc instanceof File) {
					translateLrcView.setLyric((File) translatelrc);
				} else {
					translateLrcView.setLyric(translatelrc.toString());
				}
			}
			if (handler!=null){
                handler.sendEmptyMessage(0); // 开始歌词同步
            }
        } else {
        	if (handler!=null){
				handler.sendEmptyMessage(1);
			}
        }
	}

	/**
	 * 更新 offsetY
	 * @param offsetY
	 */
	private void updatePositionY(float offsetY) {
		if (PatchProxy.proxy(new Object[]{new Float(offsetY)}, this, changeQuickRedirect, false, 16878, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// 手指移动的时候更新歌词UI 坐标位置
		// 更新浮动窗口位置参数
		positionY = (int) offsetY;
        layoutParams.y = positionY;
        windowManager.updateViewLayout(rootView, layoutParams); // 刷新显示
        SharedPreferences sp = getSharedPreferences(DeskLrcPosition, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("positionY", positionY);
        editor.commit();
	}

	/**
	 * Removes the window first, then clears the lock notification, stops screen callbacks, drops
	 * the static instance and the player listeners, and empties and nulls the handler so no
	 * pending tick touches the removed view.
	 */
	@Override
    public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16879, new Class[0], Void.TYPE).isSupported) {
			return;
		}
        windowManager.removeView(rootView);
        AppUtils.clearNotification(mNotificationID);
		if (screenListener!=null){
			screenListener.unregisterListener();
			screenListener=null;
		}
		instance=null;
		musicPlayManager.removePlayModelChangeListener(playModelChangeListener);
		musicPlayManager.removePlayStatusChangeListener(playStatusChangeListener);
        if (handler!=null){
        	handler.removeCallbacksAndMessages(null);
		}
        handler=null;
        super.onDestroy();
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Distance from the finger to the bottom of the screen in pixels, recomputed on every event.
	 */
	private float touchOffsetY;

	private long touchDownTime = 0;

	/**
	 * A tap shorter than 120 ms from down to up shows the controls; a move more than 120 ms after
	 * down hides them and drags the window. It always returns true, consuming the event; touches
	 * only arrive while unlocked, since locking sets FLAG_NOT_TOUCHABLE.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 16880, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		touchOffsetY = screenHeight - event.getRawY(); // 偏移量 = 屏幕高度 - 当前触屏Y坐标
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
			case MotionEvent.ACTION_UP:
				long downTime = System.currentTimeMillis() - touchDownTime;
				if (downTime < 120L) {
					setControlsVisible(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
                if (System.currentTimeMillis() - touchDownTime > 120L) { // 触屏时间(防止误触屏)
                    setControlsVisible(false);
                    // 减去视图高度的一半，
                    // 是为了窗口中心点跟手指接触的时候保持位置不变，否贼就看上去不舒服了
                    updatePositionY(touchOffsetY - v.getHeight() / 2);
                }
                break;
		}
		return true;
	}

	/**
	 * 设置控制组件是否可见
	 * @param visible
	 */
	private void setControlsVisible(boolean visible) {
		if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16881, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (visible) {
			if (setLayout.getVisibility() != View.VISIBLE) {
				// A translucent dark backdrop shows only while the controls are open; hiding them
				// restores full transparency.
				backgroundLayout.setBackgroundColor(0x60202020);
				setLayout.setVisibility(View.VISIBLE);
				setButton.setImageResource(R.drawable.desk_site_nor);
			}
		} else {
			if (setLayout.getVisibility() == View.VISIBLE) {
				backgroundLayout.setBackgroundColor(0x00000000);
				setLayout.setVisibility(View.INVISIBLE);
				// If the colour panel was open, the window moves back down by the row height,
				// undoing the shift onClick made when opening it.
				if (attrLayout.getVisibility() == View.VISIBLE) {
					updatePositionY(positionY + setLayout.getHeight());
				}
				attrLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 锁定桌面歌词
	 */
	private void lockDesktopLrc() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16882, new Class[0], Void.TYPE).isSupported) {
			return;
		}
        windowManager.removeViewImmediate(rootView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && "xiaomi".equalsIgnoreCase(Build.BRAND)){
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; // 设置不接获触摸事件(点穿功能)
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		}
		windowManager.addView(rootView, layoutParams);
		SettingManager.getInstance().setDesktopLrcLockCheck(this, true);
		setControlsVisible(false);
		notification(true);
	}

	/**
	 * 解锁桌面歌词
	 */
	private void unlockDesktopLrc() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16883, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		windowManager.removeViewImmediate(rootView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && "xiaomi".equalsIgnoreCase(Build.BRAND)){
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		windowManager.addView(rootView, layoutParams);
		SettingManager.getInstance().setDesktopLrcLockCheck(this, false);
		setControlsVisible(false);
		notification(false);
	}

	/**
	 * Both are set in onCreate and used as the step and lower bound for the font buttons.
	 */
	private int oneDpInPx=0;
	private int defaultTextSize=0;

	/**
	 * 在通知栏显示或取消锁定桌面歌词notification
	 * @param show
	 */
	public void notification(boolean show) {
		if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16884, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
        try {
            if (show) {
                int iconResId = R.drawable.desk_lock;
				Intent intent = new Intent(this,DeskLrcService.class);
                intent.putExtra(IS_CLOCK, CLOCK);
				PendingIntent pending = PendingIntent.getService(this, UUID.randomUUID().hashCode(),
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AppUtils.showNormalNotification(this, pending, iconResId, null, "点击解锁迷你歌词", "迷你歌词已锁定", mNotificationID);
            } else {
                AppUtils.clearNotification(mNotificationID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	/**
	 * Screen off hides the overlay; screen on does nothing, so it stays hidden until the user
	 * unlocks the device, when updateLyricView reapplies the visibility rules.
	 */
	private ScreenListener.ScreenStateListener screenStateListener=new ScreenListener.ScreenStateListener() {
		public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onScreenOn() {
        }
        @Override
        public void onScreenOff() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16890, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			rootView.setVisibility(View.GONE);
        }
        @Override
        public void onUserPresent() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16891, new Class[0], Void.TYPE).isSupported) {
				return;
			}
        	updateLyricView(musicPlayManager.getPlayModel());
        }
    };

	/**
	 * The icon opens the loading activity by class name and hides the overlay; the lock button
	 * locks; close stops this service, which runs onDestroy, and saves the desktop lyrics as
	 * switched off.
	 */
	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16885, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		int id = v.getId();
		if (id == R.id.desktop_icon) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setComponent(new ComponentName(getPackageName(), "com.telmerex.imusic.controller.LoadingActivity"));
			startActivity(intent);
			rootView.setVisibility(View.GONE);
		} else if (id == R.id.desktop_lock) {
			lockDesktopLrc();
			AppUtils.showToast(this, "解锁桌面歌词可以在系统设置里面操作");
		} else if (id == R.id.desktop_set) {
			// The window is moved by the control row height as the settings panel opens or closes,
			// by the same amount each way, so it returns to where it was.
			if (attrLayout.getVisibility() == View.GONE) {
				attrLayout.setVisibility(View.VISIBLE);
				updatePositionY(positionY - setLayout.getHeight());
				setButton.setImageResource(R.drawable.desk_site_sel);
			} else {
				updatePositionY(positionY + setLayout.getHeight());
				attrLayout.setVisibility(View.GONE);
				setButton.setImageResource(R.drawable.desk_site_nor);
			}
		} else if (id == R.id.desktop_close) {
			Intent intent = new Intent();
            intent.setClass(this, DeskLrcService.class);
            stopService(intent);
			AppUtils.showToast(getApplicationContext(), "桌面歌词已关闭, 可在设置中打开");
			SettingManager.getInstance().setDesktopLrcOpenCheck(this, false);
		} else if (id == R.id.desktop_font_big) {
			// Grows by one dp while the size from lrcView.getTextSize is below 1.5 times the
			// default, so the last step can pass that bound: default 40, step 3, size 59 gives 59
			// < 60, so 62, and then no more.
			int textsize = (int) lrcView.getTextSize();
			if(textsize< 1.5*defaultTextSize){
				lrcView.setLrcTextSize(oneDpInPx + textsize);
				translateLrcView.setLrcTextSize(textsize + oneDpInPx);
			}
		} else if (id == R.id.desktop_font_small) {
			// Shrinks by one dp while at least one dp above the default, otherwise snaps to the
			// default, so the size never drops below it. Both views get the size computed from the
			// main view, keeping them equal.
			int textsize = (int) lrcView.getTextSize();
			if (textsize>=defaultTextSize+oneDpInPx){
				lrcView.setLrcTextSize(textsize - oneDpInPx);
				translateLrcView.setLrcTextSize(textsize - oneDpInPx);
			}else {
				lrcView.setLrcTextSize(defaultTextSize);
				translateLrcView.setLrcTextSize(defaultTextSize);
			}
		} else if (id == R.id.desktop_font_blue) {
			// Each colour button applies the same gradient pair to both views and saves it as the
			// fore and back colours in the "imusic" configuration.
			lrcView.setGradientColor(0xFFAB5FDC, 0xFF33AFE9);
			translateLrcView.setGradientColor(0xFFAB5FDC, 0xFF33AFE9);
			SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", Integer.valueOf(0xFFAB5FDC));
            SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", Integer.valueOf(0xFF33AFE9));
		} else if (id == R.id.desktop_font_orange) {
			lrcView.setGradientColor(0xFFF55010, 0xFFFCA710);
			translateLrcView.setGradientColor(0xFFF55010, 0xFFFCA710);
            SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", Integer.valueOf(0xFFF55010));
            SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", Integer.valueOf(0xFFFCA710));
		} else if (id == R.id.desktop_font_write) {
			lrcView.setGradientColor(0xFF28BA10, 0xFFFFFFFF);
			translateLrcView.setGradientColor(0xFF28BA10, 0xFFFFFFFF);
			SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", Integer.valueOf(0xFF28BA10));
			SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", Integer.valueOf(0xFFFFFFFF));
		} else if (id == R.id.desktop_font_green) {
			lrcView.setGradientColor(Color.rgb(32, 191, 99), 0xFF42DFD1);
			translateLrcView.setGradientColor(Color.rgb(32, 191, 99), 0xFF42DFD1);
			SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", Integer.valueOf(Color.rgb(32, 191, 99)));
			SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", Integer.valueOf(0xFF42DFD1));
		} else if (id == R.id.desktop_font_pink) {
			lrcView.setGradientColor(0xFFD63D8C, 0xFFFFA0D4);
			translateLrcView.setGradientColor(0xFFD63D8C, 0xFFFFA0D4);
            SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_FORECOLOR", Integer.valueOf(0xFFD63D8C));
            SharedPreferencesUtil.setConfig(this, "imusic", "DESKTOP_LRC_LOCK_BACKCOLOR", Integer.valueOf(0xFFFFA0D4));
		}
	}
}
