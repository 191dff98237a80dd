/*
 * Shows a share confirmation dialog with a title, a picture, two name lines, an editable text box
 * and OK and cancel buttons, and reports the user's choice to an OnShareListener. The static show
 * methods fill the fields and then call show(), which inflates the layout and binds the views.
 * Only after that do they set the picture, either from a given bitmap or from a network fetch,
 * because the image view does not exist before show() runs. OK passes the typed text to onShare
 * when the network is connected, and every dismiss through this class then calls onDismiss.
 */
package com.telmerex.imusic.share.weibo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.skin.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.NetworkDrawable;
import com.fenberen.common.R;

public class ShareDialog extends Dialog {

	/**
	 * show() tests these values only by bit 2. The values 2 and 3 have that bit set and show the
	 * source line, while 4 and 5 do not: for example 5 & 2 = 0.
	 */
	public static int TYPE_WEIBO_MUSIC= 4;// 微博播放音乐分享,图片
	public static int TYPE_WEIXIN_MUSIC=2;// 微信播放音乐分享,图片

	public static int TYPE_WEIBO_ABULM=5;// 微博播放专辑分享,图片
	public static int TYPE_WEIXIN_ABULM=3;// 微信播放专辑分享,图片

	private String title;// 对话框标题
	private String musicName;// 音乐名称，专辑名称
	private String singerName;// 歌手名称
	private String picUrl;// 显示的图片的url
	private int flags;

	private ImageView musicPicView;// 专辑图片
	private EditText shareContentView;// 分享内容
	private TextView titleView, musicNameView, singerNameView, fromView;
	private Button okButton;// "确定"按钮
	private OnShareListener shareListener;// 点击"确定"按钮后，需要触发一个事件，具体由用户去完成任务。

	/**
	 *
	 * 分享对话框点击listener
	 */
	public void setShareDialogOnClickListener(OnShareListener shareListener) {
		this.shareListener = shareListener;
	}

	/**
	 * 分享对话框点击"确定"按钮监听器
	 */
	public interface OnShareListener {
		public void onDismiss();
		public void onShare(String content);
	}

	public ShareDialog(Context context) {
		super(context);
	}

	/**
	 * 显示分享对话框
	 * @param context 当前窗口
	 * @param title 功能标题
	 * @param musicName 专辑名称或者歌曲名称
	 * @param singerName 歌手名称
	 * @param picUrl 显示的图片的url
	 * @param listener 对话框点击listener
	 */
	/** The DIY screens' form: a title, the text to share and its picture. */
	public static void show(Context context, String title, String content, String picUrl, OnShareListener listener) {
		// Passes content as the music name, with no singer and type 4, whose bit 2 is clear, so
		// the source line stays hidden and the picture always comes from picUrl.
		show(context, title, content, null, TYPE_WEIBO_MUSIC, picUrl, null, listener);
	}

	public static void show(Context context, String title,
			String musicName, String singerName, int flag,
			String picUrl, Bitmap bitmap, OnShareListener listener) {
		ShareDialog dialog = new ShareDialog(context);
		dialog.flags=flag;
		dialog.title = title;
		dialog.musicName = musicName;
		// A null singer becomes an empty string; a name longer than 40 characters keeps its first
		// 40 plus an ellipsis, so a 45-character name shows as 43 characters.
		dialog.singerName = "";
		if (singerName != null) {
			dialog.singerName += singerName;
		}
		dialog.singerName = dialog.singerName.length() > 40 ? dialog.singerName
				.substring(0, 40)
				+ "..." : dialog.singerName;
		dialog.picUrl = picUrl;
		dialog.shareListener = listener;
		dialog.show();
		if (bitmap != null) {
			dialog.setMusicBitmap(bitmap);
		} else
			dialog.refreshMusicPic(context, picUrl);
	}

	private void setMusicBitmap(Bitmap bitmap) {
		// Returns silently before show() has bound the view, and for a missing or recycled bitmap.
		if (musicPicView == null || bitmap == null || bitmap.isRecycled())
			return;
		musicPicView.setImageBitmap(bitmap);
	}

	/**
	 *
	 * @param context 当前的上下文
	 * @param url 图片地址
	 */

	public void refreshMusicPic(Context context, String url) {
		// The Handler is created on the calling thread, so this must run on a thread with a
		// Looper; what 0 carries a BitmapDrawable that replaces the placeholder, and any other
		// what only logs.
		NetworkDrawable.getNetworkDrawable(context, url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					BitmapDrawable draw = (BitmapDrawable) msg.obj;
					if (musicPicView != null) {
						musicPicView.setImageDrawable(draw);
					}
				} else if (msg.what == 1) {

				}
				Log.d("imusicv5", "get drawable over,what:" + msg.what);
			}
		});
	}

	@Override
	public void show() {
		// The title feature must be requested before setContentView, so this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.share_dialog);
		titleView = (TextView) findViewById(R.id.txtTitle);
		musicPicView = (ImageView) findViewById(R.id.imgMusicPic);
		musicNameView = (TextView) findViewById(R.id.txtMusicName);
		singerNameView = (TextView) findViewById(R.id.txtSingerName);
		shareContentView = (EditText) findViewById(R.id.edtShareContent);
		fromView=(TextView) findViewById(R.id.txtFrom);
		okButton = (Button) findViewById(R.id.btnOk);
		Button cancelButton = (Button) findViewById(R.id.btnCancel);


		titleView.setText(title);
		// The placeholder stays until the static show method supplies a bitmap or the network
		// fetch returns.
		musicPicView.setImageResource(R.drawable.music_no_pic_def);
		musicNameView.setText(musicName);
		singerNameView.setText(singerName);

		if ((flags  &2)>0) {
			fromView.setText("来自："+ AppUtil.getAppName(getContext()));
			fromView.setVisibility(View.VISIBLE);
		}else {
			fromView.setVisibility(View.GONE);
		}

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btnOk) {
					// Without a connection only a toast appears and the dialog stays open, so
					// onShare never fires offline.
					if(!NetworkUtil.isNetworkConnectivity(v.getContext())){
						AppUtils.showToast(v.getContext(),"网络未连接，请检查网络设置");
					}else{
						if (shareListener != null) {
							shareListener.onShare(shareContentView.getText()
									+ "");
						}
						// Dismissing after onShare means the listener sees onShare and then
						// onDismiss.
						ShareDialog.this.dismiss();
					}
				} else if (id == R.id.btnCancel) {
					ShareDialog.this.dismiss();
				}
			}
		};
		SkinManager.getInstance().setStyle(okButton, "DIALOG_BUTTON");
		SkinManager.getInstance().setStyle(cancelButton, "DIALOG_BUTTON");
		SkinManager.getInstance().setStyle(shareContentView, "TEXT_2");
		SkinManager.getInstance().setStyle(titleView, "DIALOG_TITLE");
		// Set after the skin style, so this size overrides any size the style applies.
		titleView.setTextSize(19f);
		okButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		super.show();
	}

	@Override
	public void dismiss() {
		// Clearing picUrl leaves no URL on a dismissed dialog; the listener callback runs before
		// the framework dismissal.
		picUrl = null;
		if (shareListener != null) shareListener.onDismiss();
		super.dismiss();
	}
}
