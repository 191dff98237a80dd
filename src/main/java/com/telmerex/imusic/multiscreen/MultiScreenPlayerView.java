/*
 * Shows the current multi-screen resource's name and singer in a bottom player panel and passes
 * taps on its controls to the MultiScreenPlayManager singleton. initView inflates the layout and
 * wires each button, the volume bar and a fling detector. onTouchEvent runs a hand-made tap toggle
 * on the info area alongside that detector, so either gesture can show or hide the control row.
 * Outside code pushes state in through setMultiScreenResbase, setState, setVolume and
 * setVolumeSeekBar. Volume set by the user or through setVolume is also sent out via MihuaManager,
 * while setVolumeSeekBar only moves the bar.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.multiscreen.mihua.MihuaHandler;
import com.telmerex.imusic.multiscreen.mihua.MihuaManager;
import com.telmerex.imusic.multiscreen.mihua.MihuaResponse;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MultiScreenPlayerView extends LinearLayout{
	
	/**
	 * Set in initView; every listener, manager call and Mihua request here uses this context.
	 */
	private Context context = null;
	private TextView songNameView = null;
	private TextView singerNameView = null;
	
	private ImageView playlistButton = null;
	private TextView stopPlayView = null;
	private ImageView prevButton = null;
	private ImageView playButton = null;
	private ImageView nextButton = null;
	private SeekBar volumeSeekBar = null;
	private LinearLayout controlLayout = null;
	private LinearLayout infoLayout = null;
	/**
	 * Replaced on each showPlayList call, so it only refers to the most recently shown menu.
	 */
	private MultiScreenMenuPlayListItemView playListMenu = null;
	
	/**
	 * Starts as end; setState is the only writer, and the value decides the play/pause icon.
	 */
	private MultiScreenPlayManager.Status state = MultiScreenPlayManager.Status.end;
	private GestureDetector gestureDetector = null;
	/**
	 * True while a press that began inside infoLayout stays inside it; only then does ACTION_UP
	 * toggle controlLayout.
	 */
	private boolean pressed = false;
	
	public MultiScreenPlayerView(Context context) {
		super(context);
		initView(context);
	}

	public MultiScreenPlayerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MultiScreenPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MultiScreenPlayerView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	
	/**
	 * Every constructor funnels here, so the layout is inflated once per instance and all view
	 * fields are filled before any setter runs. When PatchProxy reports the call as supported, the
	 * method returns early and the fields stay null.
	 */
	private void initView(Context context) {
		if(PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect,false, 16546, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
		this.context = context;
		// Attaches the layout's views as children of this view; the findViewById calls below
		// depend on it.
		inflate(this.context, R.layout.multi_screen_player_view, this);
		infoLayout = (LinearLayout) findViewById(R.id.layout_info);
		controlLayout = (LinearLayout) findViewById(R.id.layout_control);
		songNameView = (TextView) findViewById(R.id.tv_song_name);
		singerNameView = (TextView) findViewById(R.id.tv_singer_name);
		
		playlistButton = (ImageView) findViewById(R.id.iv_playlist);
		playlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16554, new Class[]{View.class},Void.TYPE).isSupported) {
                    return;
                }
				showPlayList();
			}
		});
		
		stopPlayView = (TextView) findViewById(R.id.tv_stop_play);
		stopPlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16555, new Class[]{View.class},Void.TYPE).isSupported) {
                    return;
                }
				MultiScreenPlayManager.getInstance().stopPlay(MultiScreenPlayerView.this.context);
			}
		});
		
		prevButton = (ImageView) findViewById(R.id.iv_play_prev);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16556, new Class[]{View.class},Void.TYPE).isSupported) {
                    return;
                }
				// Behaviour depends on the current resource: resType 6 rewinds, 5 skips to the
				// previous item, and any other type or no resource does nothing.
				MultiScreenResBase resBase = MultiScreenPlayManager.getInstance().getPlayResBase();
				if(resBase == null) return;
				if(resBase.resType == 6) {
					MultiScreenPlayManager.getInstance().playRewind(MultiScreenPlayerView.this.context);
				}else if(resBase.resType == 5) {
					MultiScreenPlayManager.getInstance().playPrev(MultiScreenPlayerView.this.context);
				}
			}
		});
		
		playButton = (ImageView) findViewById(R.id.iv_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16557, new Class[]{View.class},Void.TYPE).isSupported) {
                    return;
                }
				MultiScreenPlayManager.getInstance().pauseOrPlay(MultiScreenPlayerView.this.context);
			}
		});
		
		nextButton = (ImageView) findViewById(R.id.iv_play_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16558, new Class[]{View.class},Void.TYPE).isSupported) {
                    return;
                }
				// Mirrors the previous button: resType 6 fast-forwards, 5 skips to the next item.
				MultiScreenResBase resBase = MultiScreenPlayManager.getInstance().getPlayResBase();
				if(resBase == null) return;
				if(resBase.resType == 6) {
					MultiScreenPlayManager.getInstance().playForward(MultiScreenPlayerView.this.context);
				}else if(resBase.resType == 5) {
					MultiScreenPlayManager.getInstance().playNext(MultiScreenPlayerView.this.context);
				}
			}
		});
		
		volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_volume);
		// This 0–100 range matches the clamping in setVolume and setVolumeSeekBar.
		volumeSeekBar.setMax(100);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 16559, new Class[]{SeekBar.class},Void.TYPE).isSupported) {
                    return;
                }
				// Volume is sent only when the user lets go, so a drag does not fire one request
				// per progress step.
				setMihuaVolume(seekBar.getProgress());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// A failed skin lookup is only printed and leaves the default background.
		try {
			if(SkinManager.getInstance().isNightNodeSkin()) {
				this.setBackgroundColor(Color.rgb(36, 36, 44));
			}else {
				this.setBackgroundResource(R.color.v6_white_color);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			gestureDetector = new GestureDetector(MultiScreenPlayerView.this.context, new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true from onDown is needed for the detector to keep tracking the
					// gesture and later report a fling.
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					PatchProxyResult result = PatchProxy.proxy(new Object[]{e1,e2,velocityX,velocityY}, this, changeQuickRedirect, false, 16560, new Class[]{MotionEvent.class,MotionEvent.class,float.class,float.class},boolean.class);
					if(result.isSupported) {
                        return (Boolean) result.result;
                    }
					// An upward fling longer than half of infoLayout's height reveals hidden
					// controls; a downward fling longer than a quarter of this view's height hides
					// visible ones. Example: with a 120 px info area, an upward swipe over 60 px
					// shows the controls; with a 400 px panel, a downward swipe over 100 px hides
					// them.
					if(controlLayout != null) {
						if(controlLayout.getVisibility() == View.GONE){
							if(e1.getRawY() - e2.getRawY() > (infoLayout.getMeasuredHeight() / 2)) {
								controlLayout.setVisibility(View.VISIBLE);
								return true;
							}
						}
						else {
							if(e2.getRawY() - e1.getRawY() > (MultiScreenPlayerView.this.getMeasuredHeight() / 4)) {
								controlLayout.setVisibility(View.GONE);
								return true;
							}
						}
					}
					// Any other fling falls through to the default listener, which reports it as
					// not handled.
					return super.onFling(e1, e2, velocityX, velocityY);
				}
				
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 16547, new Class[]{MotionEvent.class},boolean.class);
		if(result.isSupported) {
            return (Boolean) result.result;
        }
		if(infoLayout != null && controlLayout != null) {
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {				
				// Coordinates are relative to this view, so the bounds test treats infoLayout as
				// sitting at the top-left corner.
				if(ev.getX() < infoLayout.getMeasuredWidth() && ev.getY() < infoLayout.getMeasuredHeight()) {
					pressed = true;
					infoLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.v6_item_pressed_color));
				}else {
					pressed = false;
				}
			}else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
				// The ev.getY() > 0 check also cancels the press once the finger moves above the
				// view.
				if(!(ev.getY() > 0 && ev.getX() < infoLayout.getMeasuredWidth() && ev.getY() < infoLayout.getMeasuredHeight()
						&& pressed)){
					pressed = false;
					infoLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
				}
			}else if(ev.getAction() == MotionEvent.ACTION_UP) {
				if(pressed) {
					if(controlLayout.getVisibility() == View.GONE) {
						controlLayout.setVisibility(View.VISIBLE);
					}else {
						controlLayout.setVisibility(View.GONE);
					}
				}
				// Reset on every UP so the next gesture starts unpressed with no highlight.
				pressed = false;
				infoLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
			}
		}
		if(gestureDetector != null) {
			return gestureDetector.onTouchEvent(ev);
		}
		// Without a detector, every event is still consumed.
		return true;
	}
	
	/**
	 * Builds a new play-list menu from the manager's current list each time and shows it, with
	 * type 400 on the MenuAttribute returned from initAttribute. Of the header views, only the
	 * play-mode image is handled, and it asks the manager to change the play mode.
	 */
	private void showPlayList() {
		if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16548, new Class[]{},Void.TYPE).isSupported) {
            return;
        }
		final MenuAttribute menuAttribute = new MenuAttribute();
		menuAttribute.type = 400;
		playListMenu = new MultiScreenMenuPlayListItemView(context, MultiScreenPlayManager.getInstance().getPlayList()) {
			@Override
			public MenuAttribute initAttribute() {
				return menuAttribute;
			}
			@Override
			public void onHeaderClick(View view) {
				if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16561, new Class[]{View.class},Void.TYPE).isSupported) {
                    return;
                }
				int viewId = view.getId();
				if (viewId == R.id.bottom_sheet_play_mode_image) {
					MultiScreenPlayManager.getInstance().changePlayMode(MultiScreenPlayerView.this.context);
				}
			}
		};
		playListMenu.showMenu(false, null);
	}
	
	/**
	 * resType 5 and 6 both set name and singer; 5 shows the playlist button with prev/next icons,
	 * 6 hides it and uses rewind/forward icons. Other types leave the views unchanged. The play
	 * icon is reset here, so setState has to follow to show pause. resBase must be non-null.
	 */
	public void setMultiScreenResbase(MultiScreenResBase resBase) {
		if(PatchProxy.proxy(new Object[]{resBase}, this, changeQuickRedirect, false, 16549, new Class[]{MultiScreenResBase.class},Void.TYPE).isSupported) {
            return;
        }
		if(resBase.resType == 5) {
			songNameView.setText(resBase.resName);
			singerNameView.setText(resBase.singer);
			playlistButton.setVisibility(View.VISIBLE);
			prevButton.setImageResource(R.drawable.multi_screen_play_prev);
			playButton.setImageResource(R.drawable.multi_screen_play);
			nextButton.setImageResource(R.drawable.multi_screen_play_next);
		}else if(resBase.resType == 6) {
			songNameView.setText(resBase.resName);
			singerNameView.setText(resBase.singer);
			playlistButton.setVisibility(View.GONE);
			prevButton.setImageResource(R.drawable.multi_screen_play_rewind);
			playButton.setImageResource(R.drawable.multi_screen_play);
			nextButton.setImageResource(R.drawable.multi_screen_play_forward);
		}
	}
	
	public void setVolume(int volume) {
		if(PatchProxy.proxy(new Object[]{volume}, this, changeQuickRedirect, false, 16550, new Class[]{int.class},Void.TYPE).isSupported) {
            return;
        }
		// Clamps to 0–100 before updating the bar and sending to Mihua, e.g. 130 becomes 100 and
		// -5 becomes 0.
		if(volume < 0) {
			volume = 0;
		}else if(volume > 100){
			volume = 100;
		}
		volumeSeekBar.setProgress(volume);
		setMihuaVolume(volume);
	}
	
	/**
	 * With no network connection, a toast is shown and nothing is sent; if the connectivity check
	 * throws, the exception is printed and the volume is still sent. Success and failure responses
	 * are both ignored.
	 */
	private void setMihuaVolume(int volume) {
		if(PatchProxy.proxy(new Object[]{volume}, this, changeQuickRedirect, false, 16551, new Class[]{int.class},Void.TYPE).isSupported) {
            return;
        }
		try {
			if(!NetworkUtil.isNetworkConnectivity(context)){
				AppUtils.showToast(context, "无可用网络连接");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MihuaManager.getInstance().mihuaSetVolume(new MihuaHandler(context) {
			
			@Override
			public void onSuccess(MihuaResponse response) {
			}
			
			@Override
			public void onFailure(MihuaResponse response) {
			}
		}, volume);
	}
	
	/**
	 * Moves the bar only, with the same clamping as setVolume and no Mihua request.
	 */
	public void setVolumeSeekBar(int volume) {
		if(PatchProxy.proxy(new Object[]{volume}, this, changeQuickRedirect, false, 16552, new Class[]{int.class},Void.TYPE).isSupported) {
            return;
        }
		if(volume < 0) {
			volume = 0;
		}else if(volume > 100) {
			volume = 100;
		}
		volumeSeekBar.setProgress(volume);
	}
	
	/**
	 * Only playing shows the pause icon; every other status shows play.
	 */
	public void setState(MultiScreenPlayManager.Status state) {
		if(PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 16553, new Class[]{MultiScreenPlayManager.Status.class},Void.TYPE).isSupported) {
            return;
        }
		this.state = state;
		if(this.state == MultiScreenPlayManager.Status.playing) {
			playButton.setImageResource(R.drawable.multi_screen_pause);
		}else {
			playButton.setImageResource(R.drawable.multi_screen_play);
		}
	}
	
	 /**
	  * Read by the PatchProxy call at the top of each proxied method here.
	  */
	 public static ChangeQuickRedirect changeQuickRedirect;
}
