/*
 * Lets the user edit a playlist's cover, title, description and tags, then submit it. onCreate
 * parses the "PlayList" JSON extra into playList and fills the views; taps open edit dialogs, the
 * label screen, or a popup for choosing a cover. Dialog results pass through handler into
 * saveChanges, and a cover choice runs pick or capture, then crop, then setUpdateImg, then
 * saveChanges. saveChanges copies view text back into playList and issues it through
 * PlayListManager. The title bar's submit button validates playList before calling
 * submitMyPlayList. Tags are shown joined by "、" and stored joined by ",".
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.songForm.SubmitSongFormEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileProviderImusic;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Picture;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.util.BitmapUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改歌单或者提交歌单时候的基本信息界面
 */
public class PlayListSubmitActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "PlayListInfoFargment";
	private Context context;
	private View mainView;
	private PopupWindow popupWindow;
	private IMSimpleDraweeView coverImage;
	private TextView titleView, descView, labelView;
	private PlayList playList;

	/**
	 * Request codes that onActivityResult uses to tell results apart; pick and capture results are
	 * both sent on to a crop request.
	 */
	private final int pickRequestCode = 2;
	private final int captureRequestCode = 3;
	private final int cropRequestCode = 4;

	/**
	 * tempFile receives the camera photo and cropFile the cropped cover. Both are set at the end
	 * of loadPlayList, so they exist before any picker can be launched.
	 */
	private File tempFile, cropFile;

	/**
	 * Label text captured when the label screen opens, so the callback can tell whether anything
	 * changed.
	 */
	String oldLabel = "";
	/**
	 * Title and description as they were before the last edit, recorded by handler so onError can
	 * put them back; onSuccessed clears them.
	 */
	private String oldTitle = "";
	private String oldDesc = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before loadPlayList, because loadPlayList writes into the views it
		// looks up.
		setContentView(R.layout.playlist_info);
		context = this;
		initViews();
		loadPlayList();
		initPopupWindow(LayoutInflater.from(context).inflate(R.layout.popu_select_item, null));
	}

	/**
	 * Builds the cover popup: button 2 opens the album picker and button 3 opens the camera, while
	 * button 1 is hidden. The popup is focusable and has a background drawable so it can take
	 * focus and be dismissed.
	 */
	private void initPopupWindow(View layout){
		popupWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		TextView title = (TextView)layout.findViewById(R.id.popu_select_title);
		title.setText("设置歌单封面");
		layout.findViewById(R.id.popu_select_buttom1).setVisibility(View.GONE);
		View bottom2 = layout.findViewById(R.id.popu_select_buttom2);
		bottom2.setOnClickListener(this);
		View bottom3 = layout.findViewById(R.id.popu_select_buttom3);
		bottom3.setOnClickListener(this);
	}

	private void initViews() {
		findViewById(R.id.tv_submit_hint).setVisibility(View.VISIBLE);
		mainView = findViewById(R.id.playlist_main);
		coverImage = (IMSimpleDraweeView)findViewById(R.id.playlist_info_img);
		titleView = (TextView)findViewById(R.id.playlist_info_title);
		descView = (TextView)findViewById(R.id.playlist_info_desc);
		labelView = (TextView)findViewById(R.id.playlist_info_label);
		coverImage.setOnClickListener(this);
		titleView.setOnClickListener(this);
		descView.setOnClickListener(this);
		labelView.setOnClickListener(this);

		findViewById(R.id.playlist_info_title_icon).setOnClickListener(this);
		findViewById(R.id.playlist_info_desc_icon).setOnClickListener(this);
		findViewById(R.id.playlist_info_label_icon).setOnClickListener(this);
	}

	/**
	 * If parsing throws, the exception is only printed and playList stays a freshly constructed,
	 * empty PlayList.
	 */
	private void loadPlayList() {
		String playListJson = getIntent().getStringExtra("PlayList");
		Log.d("PlayList", "playListJson.." + playListJson);
		playList = new PlayList();
		try {
			JSONObject object = new JSONObject(playListJson);
			playList.fromJSON(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (playList == null) {
			AppUtils.showToastWarn(context, "出错了，请重试");
			Log.e(TAG, "playList is null!");
			return;
		}
		if (playList.resName != null) {
			titleView.setText(playList.resName);
		}
		if (playList.resDesc != null) {
			descView.setText(playList.resDesc);
		}
		String label = playList.tags;
		if (label != null) {
			// Stored tags use commas and are shown with "、", so "pop,rock" is displayed as
			// "pop、rock".
			if(label.contains(",")){
				label = label.replaceAll(",", "、");
			}
			labelView.setText(label);
		}
		// The cover comes from the first picture's bigImage. An http URL goes through the image
		// loader and an absolute path is decoded from disk. Any other non-null value leaves the
		// view as it is, and a missing picture or a null path shows the placeholder.
		if (playList.picture != null && playList.picture.size() > 0) {
			String picPath = playList.picture.get(0).bigImage;
			if (picPath != null) {
				if (StringUtil.isHttpUrl(picPath)) {
					ImageLoaderUtils.load(this, coverImage,picPath);
				} else if (picPath.startsWith("/")) {
					Drawable drawable = Drawable.createFromPath(picPath);
					coverImage.setImageDrawable(drawable);
				}
			} else {
				coverImage.setImageResource(R.drawable.playlist_up_img);
			}
		} else {
			coverImage.setImageResource(R.drawable.playlist_up_img);
		}
		// Both temporary files share the photo cache dir and keep fixed names, so each new pick
		// overwrites the last.
		String cacheDir = getImageCacheDir(context);
		tempFile = new File(cacheDir, "temp.jpg");
		cropFile = new File(cacheDir, "tempCrop.jpg");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.playlist_info_img) {// 封面
			if (mainView != null) {
				// The popup is anchored to the bottom of mainView and is skipped if that view was
				// not found.
				popupWindow.showAtLocation(mainView,
						Gravity.BOTTOM, 0, 0);
			}
		} else if (id == R.id.playlist_info_title_icon ||
				id == R.id.playlist_info_title) {// 标题
			showTitleDialog();
		} else if (id == R.id.playlist_info_desc_icon ||
				id == R.id.playlist_info_desc) {// 描述
			showDescDialog();
		} else if (id == R.id.playlist_info_label_icon ||
				id == R.id.playlist_info_label) {// 标签
			// The current labels are split on "、" so the label screen can preselect them; an empty
			// label text preselects nothing.
			oldLabel = labelView.getText().toString();
			Log.d("label", "oldLebal:" + oldLabel);
			PlayListLabelFragment labelFragment = new PlayListLabelFragment();
			if (!labelView.getText().toString().equals("")) {
				labelFragment.setCurrentItems(labelView.getText().toString().split("、"));
			}
			labelFragment.setOnBackListener(new PlayListLabelFragment.OnBackListener() {
				@Override
				public void back(String content) {
					Log.d("label", "oldLebal:" + oldLabel + "...." + content);
					if (!TextUtils.equals(oldLabel, content) && labelView != null) {
						// The placeholder text coming back means no labels were chosen. It is
						// shown as a hint with the text cleared, and no save happens on this path.
						if ("点击添加标签".equals(content)) {
							labelView.setText("");
							labelView.setHint(content);
						} else {
							labelView.setText(content);
							saveChanges();
						}

					}
				}

			});

			// The label fragment runs inside FullActivity, and the listener above fires when it
			// goes back.
			FullActivity.startFullActivity(context, labelFragment);
		} else if (id == R.id.popu_select_buttom2){
			launchImagePicker(false);
		} else if (id == R.id.popu_select_buttom3){
			launchImagePicker(true);
		}
	}

	/**
	 * Description dialog: input is capped at 100 characters, and a counter below the field shows
	 * "n/100" after each edit.
	 */
	private void showDescDialog() {
		LinearLayout editlayout = new LinearLayout(context);
		editlayout.setOrientation(LinearLayout.VERTICAL);

		final EditText edit = new EditText(context);
		editlayout.addView(edit);
		((LayoutParams) edit.getLayoutParams()).leftMargin = ViewUtil
				.dip2px(context, 9);
		((LayoutParams) edit.getLayoutParams()).topMargin = ViewUtil
				.dip2px(context, 10);
		((LayoutParams) edit.getLayoutParams()).rightMargin = ViewUtil
				.dip2px(context, 9);

		edit.setMinHeight(ViewUtil.dip2px(context, 150));
		edit.setGravity(Gravity.TOP | Gravity.LEFT);
		edit.setMaxLines(120);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

		final TextView textNumber = new TextView(context);
		editlayout.addView(textNumber);
		if (!TextUtils.isEmpty(descView.getText())) {
			// "暂无描述" is the placeholder description. It is shown as a hint with the counter at
			// 0/100 instead of being prefilled.
			if (descView.getText().equals("暂无描述")) {
				edit.setHint(descView.getText());
				textNumber.setText("0/100");
			} else {
				edit.setText(descView.getText());
				edit.setSelection(descView.getText().length());
				textNumber.setText(descView.getText().length() + "/100");
			}
		} else {
			textNumber.setText("0/100");
		}

		textNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0f / 3);
		textNumber.setTextColor(getResources().getColor(R.color.v6_gray_color));
		textNumber.setGravity(Gravity.RIGHT);
		textNumber.setPadding(0, 0, ViewUtil.dip2px(context, 20), 0);

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				textNumber.setText(s.length() + "/100");
			}
		});

		DialogManager.showDialog(context, "描述", editlayout, "完成",
				new DialogManager.IClickListener() {
					@Override
					public boolean click(Dialog dialog, View v) {
						// Blank or whitespace-only input shows a toast and returns false. Valid
						// text is posted to handler, which records the old value before saving.
						String desc = edit.getText().toString();
						if (desc == null || desc.trim().length() == 0) {
							AppUtils.showToast(context, "还没有输入内容");
							return false;
						} else {
							AppUtils.hideInputKeyboard(PlayListSubmitActivity.this);
							handler.obtainMessage(Handler_What_DESC, desc).sendToTarget();
							return true;
						}
					}
				}, "取消", null, null);
	}

	/**
	 * Title dialog: a single line capped at 20 characters. It is prefilled from playList.resName
	 * rather than from titleView.
	 */
	private void showTitleDialog() {
		LinearLayout editLayout = new LinearLayout(context);
		editLayout.setOrientation(LinearLayout.VERTICAL);

		final EditText edit = new EditText(context);
		editLayout.addView(edit);
		((LayoutParams) edit.getLayoutParams()).leftMargin = ViewUtil
				.dip2px(context, 15);
		((LayoutParams) edit.getLayoutParams()).topMargin = ViewUtil
				.dip2px(context, 10);
		((LayoutParams) edit.getLayoutParams()).rightMargin = ViewUtil
				.dip2px(context, 15);
		((LayoutParams) edit.getLayoutParams()).bottomMargin = ViewUtil
				.dip2px(context, 10);
		((LayoutParams) edit.getLayoutParams()).weight = -1.0f;
		((LayoutParams) edit.getLayoutParams()).height = ViewUtil
				.dip2px(context, 35);

		edit.setSingleLine();
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		if (!TextUtils.isEmpty(playList.resName)) {
			edit.setText(playList.resName);
			edit.setSelection(playList.resName.length());
		}

		final TextView tipsView = new TextView(context);
		editLayout.addView(tipsView);
		tipsView.setText("(20字内)");

		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0f / 3);
		tipsView.setTextColor(getResources().getColor(R.color.v6_gray_color));
		tipsView.setGravity(Gravity.RIGHT);
		tipsView.setPadding(0, 0, ViewUtil.dip2px(context, 20), 0);

		DialogManager.showDialog(context, "修改标题", editLayout, "确定",
				new DialogManager.IClickListener() {
					@Override
					public boolean click(Dialog dialog, View v) {
						// Here the keyboard is hidden before validation, so it closes even when
						// the title is rejected.
						AppUtils.hideInputKeyboard(PlayListSubmitActivity.this);
						String name = edit.getText().toString();
						if (name == null || name.trim().length() == 0) {
							AppUtils.showToast(context, "还没有输入名字");
							return false;
						} else {
							handler.obtainMessage(Handler_What_TITLE, name).sendToTarget();
							return true;
						}
					}
				}, null, null, null);
	}

	/**
	 * 启动选择图片的程序
	 *
	 * @param isSdCard
	 *            true表示拍照,false从相册选择
	 */
	private void launchImagePicker(boolean isSdCard) {
		// In camera mode the photo goes to tempFile through a FileProviderImusic URI, and
		// read/write grants are added only when isNougatCameraSetting is true. In both modes the
		// popup is closed after the intent is started.
		Intent intent = null;
		if (isSdCard) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (FileProviderImusic.isNougatCameraSetting(context)) {
				// 授予 URI 读写权限
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderImusic.fromFile(context, tempFile));
			startActivityForResult(intent, captureRequestCode);
		} else {
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, pickRequestCode);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 crop of width × height (400 × 400 from
	 * onActivityResult), written to cropFile. cropFile is deleted and recreated first so no
	 * earlier crop is left in it. "return-data" lets the result also carry the bitmap in the
	 * "data" extra.
	 */
	public void cropImage(Uri data, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		if (cropFile.exists()) {
			FileUtils.deleteFile(cropFile.getAbsolutePath());
		}
		FileUtils.createFile(cropFile.getAbsolutePath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		if (FileProviderImusic.isNougatCameraSetting(context)) {
			// 授予 URI 读写权限
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, cropRequestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pick uses the URI from the result, while capture builds a content URI for tempFile,
		// because the camera result carries no data URI. The crop result goes to setUpdateImg.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
				case pickRequestCode:
					if (data != null) {
						uri = data.getData();
						cropImage(uri, 400, 400, cropRequestCode);
					}
					break;
				case captureRequestCode:
					uri = FileProviderImusic.getImageContentUri(context, tempFile);
					cropImage(uri, 400, 400, cropRequestCode);
					break;
				case cropRequestCode:
					setUpdateImg(data);
					break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// On cancel, a toast is shown only when an intent came back, using its
			// "cancledMessage" extra if it has one.
			String cancledMessage = "加载图片失败!";
			if (data != null) {
				if (data.getStringExtra("cancledMessage") != null) {
					cancledMessage = data.getStringExtra("cancledMessage");
				}
				AppUtils.showToast(context, cancledMessage);
			}
		}
	}

	public void setUpdateImg(Intent data) {
		if (data != null) {
			// When the crop returned a bitmap inline, it is written over cropFile so that the
			// decode below reads it. PNG is lossless, so the 30 quality value has no effect.
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {
				FileOutputStream bitmapStream = null;
				try {
					bitmapStream = new FileOutputStream(cropFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 30, bitmapStream);
					bitmapStream.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bitmapStream != null) {
						try {
							bitmapStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// cropFile is decoded whether or not inline data arrived, which covers crop apps that only
		// write to EXTRA_OUTPUT. If decoding fails, playList is left unchanged.
		Bitmap tempBitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
		if (tempBitmap == null) {
			Log.e("PlayListInfoFragment", "setUpdateImg tempBitmap is NULL");
			AppUtils.showToast(context, "出错了，请稍后再试");
			return;
		}
		// Only images above 180000 pixels are compressed. A 400×400 crop has 160000 pixels and is
		// kept as is, while 500×500 has 250000 and is compressed.
		if (tempBitmap.getWidth() * tempBitmap.getHeight() > 180000) { // 像素总数超过180000时进行压缩
			tempBitmap = BitmapUtil.comppressBitmap(context, tempBitmap, -1, 180000);
		}
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			coverImage.setImageBitmap(tempBitmap);
		}

		// The picture list is replaced by a single entry pointing at cropFile, and then the
		// playlist is saved at once.
		ArrayList<Picture> tempList = new ArrayList<Picture>();
		Picture p = new Picture();
		p.setImagePath(cropFile.getAbsolutePath());
		tempList.add(p);
		playList.picture = tempList;
		saveChanges();
	}

	/**
	 * Saves the current view contents. The progress dialog id is kept so whichever callback runs
	 * can close it.
	 */
	private void saveChanges() {
		final String progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
		String tag = labelView.getText().toString();
		// Converts the displayed tags to commas: "pop、rock" becomes "pop,rock," and the trailing
		// comma is then cut. A single tag with no "、" is kept as it is.
		if(!TextUtils.isEmpty(tag) && tag.contains("、")){
			tag = "";
			String[] tags = labelView.getText().toString().split("、");
			for(String s : tags){
				tag += s + ",";
			}
		}
		if(tag != null && tag.endsWith(",")){
			tag = tag.substring(0,tag.length()-1);
		}
		playList.tags = tag;
		playList.resName = titleView.getText().toString().trim();
		playList.resDesc = descView.getText().toString().trim();
		// The handler is bound to the calling thread's looper, so its callbacks can touch the
		// views.
		PlayListManager.getInstacne(context).issueMyPlayList(playList, false,
				new PlayListManager.PlayListHandler(Looper.myLooper()) {

					@Override
					public void onSuccessed(Object data, String toast) {
						AppUtils.showToast(context, toast);
						DialogManager.closeDialog(progressDialog);
						// The snapshots are cleared so that a later failure does not restore
						// values from an edit that already succeeded.
						oldTitle = "";
						oldDesc = "";
					}

					@Override
					public void onError(Object data, String toast) {
						DialogManager.closeDialog(progressDialog);
						AppUtils.showToast(context, toast);
						try {
							// Only title and description are rolled back, and only when a snapshot
							// exists. Tags and the cover keep the new values after an error.
							if (!TextUtils.isEmpty(oldTitle)) {
								playList.resName = oldTitle;
								titleView.setText(oldTitle);
							}

							if (!TextUtils.isEmpty(oldDesc)) {
								playList.resDesc = oldDesc;
								descView.setText(oldDesc);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCanceled(Object data, String toast) {
						DialogManager.closeDialog(progressDialog);
						AppUtils.showToast(context, toast);
					}

				});
	}
    /**
     * Message codes for the title and description dialogs; msg.obj carries the entered text.
     */
    private final static int Handler_What_TITLE = 100;
    private final static int Handler_What_DESC = 101;

    /**
     * Created while the activity is constructed, so it runs on the main looper. Each case records
     * the old playList value, shows the new text, then calls saveChanges, which reads the text
     * back from the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
				case Handler_What_TITLE:
                    String name = (String) msg.obj;
                    if (name != null) {
						try {
							oldTitle = playList.resName;
						} catch (Exception e) {
							e.printStackTrace();
						}
						titleView.setText(name);
						saveChanges();
					}
					break;
				case Handler_What_DESC:
                    String desc = (String) msg.obj;
                    if (desc != null) {
						try {
							oldDesc = playList.resDesc;
						} catch (Exception e) {
							e.printStackTrace();
						}
						descView.setText(desc);
						saveChanges();
					}
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * The path is the image_cache_path string with "sdcard" replaced by the external storage root,
     * plus "/photo/"; FileUtils.createDir makes the directory.
     */
    private String getImageCacheDir(Context context) {
		String cachePath = context.getResources()
				.getString(R.string.image_cache_path)
				.replaceAll("sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
		File cacheDir = FileUtils.createDir(cachePath + "/photo/");
		return cacheDir.getAbsolutePath();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("请完善必要资料");
		titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
			@Override
			public void onBackIconClick() {
				// The back icon returns the playlist as JSON with RESULT_OK, so the caller
				// receives the edits even without submitting.
				try {
					Intent intent = new Intent();
					intent.putExtra("PlayList", playList.toJSON(null).toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		titleBar.addIcon("投稿", new MenuItem.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(MenuItem item) {
				// Submitting needs a network connection. The tags are converted the same way as in
				// saveChanges before validation.
				if (!NetworkUtil.isNetworkConnectivity(PlayListSubmitActivity.this)) {
					AppUtils.showToast(PlayListSubmitActivity.this, "请检查网络连接！");
					return;
				}
				String tag = labelView.getText().toString();
				if (!TextUtils.isEmpty(tag) && tag.contains("、")) {
					tag = "";
					String[] tags = labelView.getText().toString().split("、");
					for (String s : tags) {
						tag += s + ",";
					}
				}
				if (tag != null && tag.endsWith(",")) {
					tag = tag.substring(0, tag.length() - 1);
				}
				playList.tags = tag;
				playList.resName = titleView.getText().toString().trim();
				playList.resDesc = descView.getText().toString().trim();
				if (playList != null) {
					Log.d("PlayList", "..." + playList.childrenCount);
					// Checks run in this order, and the first failure shows a toast and stops. At
					// least 15 songs are needed (14 fails). Title, description (not the
					// placeholder) and tags must be present. The title must be at least 5
					// characters and the description at least 20. The first picture must have a
					// bigImage.
					if (15 > playList.childrenCount) {
						AppUtils.showToast(context, "请先添加歌曲");
						return;
					} else if (TextUtils.isEmpty(playList.resName)) {
						AppUtils.showToast(context, "请完善歌单标题");
						return;
					} else if (TextUtils.isEmpty(playList.resDesc) || "暂无描述".equals(playList.resDesc)) {
						AppUtils.showToast(context, "请完善歌单描述");
						return;
					} else if (TextUtils.isEmpty(playList.tags)) {
						AppUtils.showToast(context, "请完善歌单标签");
						return;
					} else if (!TextUtils.isEmpty(playList.resName) && playList.resName.length() < 5) {
						AppUtils.showToast(context, "歌单标题长度需大于5个字符");
						return;
					} else if (!TextUtils.isEmpty(playList.resDesc) && playList.resDesc.length() < 20) {
						AppUtils.showToast(context, "歌单描述长度需大于20个字符");
						return;
					} else if (playList.picture == null || playList.picture.size() <= 0
							|| TextUtils.isEmpty(playList.picture.get(0).bigImage)) {
						AppUtils.showToast(context, "请先提交封面图");
						return;
					}
				}

				// 动力点统计：活动投稿页，点击投稿按钮
				try {
					// Analytics failures are caught so they never block the submit.
					CountlyAgent.onEvent(ImusicApplication.getInstence(), "activity_list_con_cp",
							playList.resName + "_" + playList.creatorAccount);
				} catch (Exception e) {
					e.printStackTrace();
				}

				final String progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
				// On success the playlist JSON is returned with RESULT_OK and the screen closes.
				// On error or cancel the screen stays open for another try.
				PlayListManager.getInstacne(context).submitMyPlayList(playList, false,
						new PlayListManager.PlayListHandler(Looper.myLooper()) {
							@Override
							public void onSuccessed(Object data, String toast) {
								AppUtils.showToast(context, toast);
								DialogManager.closeDialog(progressDialog);
								try {
									// 动力点统计：活动投稿页，投稿成功
									CountlyAgent.onEvent(ImusicApplication.getInstence(), "activity_list_con_suc",
											playList.resName + "_" + playList.creatorAccount);
								} catch (Exception e) {
									e.printStackTrace();
								}

								Intent intent = new Intent();
								intent.putExtra("PlayList", playList.toJSON(null).toString());
								setResult(Activity.RESULT_OK, intent);
								finish();
							}

							@Override
							public void onError(Object data, String toast) {
								DialogManager.closeDialog(progressDialog);
								AppUtils.showToast(context, toast);
							}

							@Override
							public void onCanceled(Object data, String toast) {
								DialogManager.closeDialog(progressDialog);
								AppUtils.showToast(context, toast);
							}

						});
			}
		});
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key. Otherwise it returns the playlist
		// JSON as the back icon does.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				return true;
			}
			Intent intent = new Intent();
			intent.putExtra("PlayList", playList.toJSON(null).toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// A SubmitSongFormEvent is posted on the default EventBus every time this screen is
		// destroyed, whether or not a submit succeeded.
		EventBus.getDefault().post(new SubmitSongFormEvent());
		super.onDestroy();
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
