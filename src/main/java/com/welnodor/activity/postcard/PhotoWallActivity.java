/*
 * Shows a grid of device images, either from the media store or from one folder, and lets the user
 * tick up to five of them for preview or for postcard making. The selection lives in
 * selectedStates, keyed by file path. It is seeded from the application-wide selectedMap and
 * written back to it, so it outlasts this screen. onNewIntent switches the grid between all photos
 * and a folder, refilling photoPaths in place and notifying the adapter. On save, each selected
 * image is cropped to a square, scaled to 640 pixels and written out, and the new paths go in grid
 * order to MakePostCardActivity.
 */
package com.welnodor.activity.postcard;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DiyBaseActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.net.util.PicUtils;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.welnodor.KKMusicFmApplication;
import com.welnodor.activity.cat.ClipPictureActivity;
import com.welnodor.activity.cat.MakePostCardActivity;
import com.welnodor.adapter.PhotoWallAdapter;
import com.welnodor.util.FileUtils;
import com.welnodor.widget.GradientTextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoWallActivity extends DiyBaseActivity implements View.OnClickListener{

	private GridView gridView;
	private TextView saveText;
	private GradientTextView previewText;
	private GradientTextView titleText;
	private ImageButton userButton;
	private ArrayList<String> photoPaths;
	private PhotoWallAdapter adapter;
	private Map<String,Boolean> selectedStates;
	private ImageView cornerImage;
    /**
     * Each icon array is indexed by the number of selected photos, 0 through 5, so it needs six
     * entries; the package name picks which array is used.
     */
    private int[] plainIcons = {R.drawable.add_pic_empty, R.drawable.add_pic_one, R.drawable.add_pic_two, R.drawable.add_pic_three, R.drawable.add_pic_four, R.drawable.add_pic_five};
    private int[] redIcons = {R.drawable.add_pic_empty_red, R.drawable.add_pic_one_red, R.drawable.add_pic_two_red, R.drawable.add_pic_three_red, R.drawable.add_pic_four_red, R.drawable.add_pic_five_red};
    private int[] yellowIcons = {R.drawable.add_pic_empty_yellow, R.drawable.add_pic_one_yellow, R.drawable.add_pic_two_yellow, R.drawable.add_pic_three_yellow, R.drawable.add_pic_four_yellow, R.drawable.add_pic_five_yellow};

    private String folderPath = null;
	private boolean pendingInit = true;
	/**
	 * True while the grid shows all photos, false while it shows a folder; onNewIntent uses it to
	 * skip reloading the view already on screen.
	 */
	private boolean needsRefresh = true;
	/**
	 * Maps each original photo path to the path of its saved, scaled copy; saveScaledImage fills
	 * it and saveSelection reads it.
	 */
	private Map<String, String> compressedPaths = new HashMap<String, String>();

    private void saveScaledImage(Bitmap image, String photoPath, int photoIndex) {
        File file;
        int srcWidth = image.getWidth();

        // Takes the top-left square whose side is the shorter edge and scales it to 640 pixels a
        // side. For 1280x960 the width is larger, so the side is 960 and the ratio 640/960, giving
        // 640x640; for 720x1080 the side is 720 and the ratio 640/720.
        float srcRatio = 640.0F / image.getWidth();

        if (image.getWidth() > image.getHeight()) {
            srcRatio = 640.0F / image.getHeight();
            srcWidth = image.getHeight();
        }
		Matrix scale = new Matrix();
		scale.postScale(srcRatio,srcRatio);
        image = Bitmap.createBitmap(image, 0, 0, srcWidth, srcWidth, scale, true);

        // When saveImg returns null no entry is added, and saveSelection then leaves that photo
        // out.
        file = FileUtils.saveImg(image, FileUtils.getFileName(photoPath));
		if (file != null) {
			compressedPaths.put(photoPath,file.getAbsolutePath());
		}
    }

	private void saveSelection(){
		// Writing the selection back to the application map lets onCreate restore it the next time
		// this screen opens.
		KKMusicFmApplication.selectedMap.clear();
		KKMusicFmApplication.selectedMap.putAll(selectedStates);
		// Cleared first so copies from an earlier save are not sent again.
		compressedPaths.clear();
		ArrayList<String> imgs;
		Intent intent;

		SDCardImageLoader photoLoader = new SDCardImageLoader(ScreenUtils.getScreenWidth(PhotoWallActivity.this)/4,ScreenUtils.getScreenWidth(PhotoWallActivity.this)/4);
        for (int i = 0; i < getSelectedPaths().size(); i++) {
            String photoPath = getSelectedPaths().get(i);
            // Images that fail to load or save are skipped, so the lists sent onward may hold fewer
            // entries than were selected.
            Bitmap image = photoLoader.loadDrawable(1, photoPath);
			if (image != null) {
				saveScaledImage(image, photoPath, i);
			}
        }
		//按照片列表的顺序取出压缩后的图片路径
		ArrayList<String> pathArr = new ArrayList<String>();
		ArrayList<String> localPaths = new ArrayList<String>();
		// Walking photoPaths keeps both output lists in grid order and index-aligned: paths[i] is
		// the compressed copy of localPaths[i]. compressedPaths holds only this save's entries.
		for (int i = 0;i<photoPaths.size();i++){
			if (compressedPaths.get(photoPaths.get(i)) != null){
                pathArr.add(compressedPaths.get(photoPaths.get(i)));
                localPaths.add(photoPaths.get(i));
			}
		}
        imgs =pathArr;
		// With no saved images the user is told to pick some, and no screen is opened.
		if (imgs != null && imgs.size() != 0) {
			intent = new Intent();
        	intent.setClass(this, MakePostCardActivity.class);
        	// FLAG_ACTIVITY_CLEAR_TOP reuses a MakePostCardActivity already in the task, finishing
        	// the activities above it, rather than stacking a new one.
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("code", 100);
        	intent.putStringArrayListExtra("paths", imgs);
			intent.putStringArrayListExtra("localPaths", localPaths);
        	startActivity(intent);
		}else{
			AppUtils.showToast(this, "暂无图片，请先选择");
		}
	}
	
	private void openPreview(){
		ArrayList<String> selectedPaths = getSelectedPaths();
		Intent clipImgIntent= new Intent();
		clipImgIntent.setClass(this,ClipPictureActivity.class);
		clipImgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Preview sends the original paths and the whole selection map, so no compressing happens
		// on this path.
		if (selectedPaths != null && selectedPaths.size() != 0) {
			clipImgIntent.putExtra("code", 100);
			clipImgIntent.putStringArrayListExtra("paths", selectedPaths);
			clipImgIntent.putExtra("curSelectMap", (Serializable) selectedStates);
			startActivity(clipImgIntent);
		} else {
			AppUtils.showToast(this, "暂无图片，请先选择");
		}
	}
	
	private void exitActivity(){
		finish();
	}
	
	private ArrayList<String> listImagesInFolder(String folderPath){
		// File.list returns null when the path is not a readable directory, which yields an empty
		// list here. Names are walked from last to first, and only those PicUtils.isImage accepts
		// are kept, as full paths.
		String[] picNames = new File(folderPath).list();
		ArrayList<String> result = new ArrayList<String>();
		if (picNames != null && picNames.length != 0) {
			for (int i = picNames.length - 1; i >= 0; i--) {
				if (PicUtils.isImage(picNames[i])) {
					result.add(folderPath + File.separator + picNames[i]);
				}
			}
		}
		return result;
	}
	
	private ArrayList<String> queryGalleryImages(int groupCode){
		ArrayList<String> result = new ArrayList<String>();
		
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = getContentResolver(); 
		String projection[] = {MediaStore.Images.Media.DATA};
		// Reads only the file path column, for rows whose MIME type is image/jpg, image/jpeg or
		// image/png, sorted by DATE_MODIFIED.
		Cursor cursor = contentResolver.query(uri, 
				projection, 
				MediaStore.Images.Media.MIME_TYPE + "=? or " 
				+ MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?", 
				new String[]{"image/jpg", "image/jpeg", "image/png"}, 
				MediaStore.Images.Media.DATE_MODIFIED);
		
		if(projection != null){
			// Rows come back sorted by modification date ascending; reading from the last row
			// backwards puts the newest image first. When the cursor is empty the method returns
			// an empty list.
			if(cursor.moveToLast()){
				do{
					String path = cursor.getString(0);
					result.add(path);
				}while(cursor.moveToPrevious());
				
			}
			cursor.close();
		}
		
		return result;
		
	}
	//获取选中的图片，排的位置与photoPaths一致
	private ArrayList<String> getSelectedPaths(){
		Map<String, Boolean> checkedStates = selectedStates;
		ArrayList<String> selectedImages = new ArrayList<String>();
		// An empty map gives an empty list. Selected paths missing from the current grid, such as
		// ones picked in another folder, are left out here, yet they still count toward the limit
		// of five.
		if (checkedStates.size() != 0) {
			for (int i = 0; i < photoPaths.size(); i++) {
				if(checkedStates.get(photoPaths.get(i)) != null){
					if(checkedStates.get(photoPaths.get(i))){
						selectedImages.add(photoPaths.get(i));				
					}
				}
			}
		} 
		return selectedImages;
	}
	
	// groupCode: 100 指定文件夹的照片; 200 所有照片
	private void refreshPhotoList(int groupCode, String folderPath){
		// Cleared and refilled in place, keeping the same list object that was handed to the
		// adapter; a groupCode other than 100 or 200 leaves the grid empty.
		photoPaths.clear();
		switch (groupCode) {
		case 100:
			String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleText.setText(folderName);
			photoPaths.addAll(listImagesInFolder(folderPath));
			break;
		case 200:
			titleText.setText("所有照片");
			// queryGalleryImages returns an empty list when no images exist.
			photoPaths.addAll(queryGalleryImages(100));
			break;
		}
		adapter.notifyDataSetChanged();
		if (photoPaths.size() > 0) {
			// Scrolls back to the first cell so the new list is seen from its start.
			gridView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.photo_album_preview){
			openPreview();
		}else if(v.getId() == R.id.photo_album_corner){
			exitActivity();
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kkmusic_photo_wall);
		applyStatusBarPadding();
		userButton = (ImageButton) findViewById(R.id.main_title_user);
		saveText = (TextView) findViewById(R.id.main_title_right);
		titleText = (GradientTextView) findViewById(R.id.main_title_message);
		saveText.setText("保存");
		previewText = (GradientTextView) findViewById(R.id.photo_album_preview);
		cornerImage = (ImageView) findViewById(R.id.photo_album_corner);
		// Each of three package names gets its own accent colour and corner icon; any other
		// package keeps the layout's defaults.
		if ("com.fenberen.iting".equals(getPackageName())) {
			saveText.setTextColor(getResources().getColorStateList(R.color.text_red_lyric_show_click));
			cornerImage.setImageResource(R.drawable.add_pic_one_red);
		} else if ("com.telmerex.imusic.controller".equals(getPackageName())){
			saveText.setTextColor(getResources().getColorStateList(R.color.text_green_lyric_show_click));
			cornerImage.setImageResource(R.drawable.add_pic_one);
		} else if ("com.fenberen.ishang".equals(getPackageName())){
			saveText.setTextColor(getResources().getColorStateList(R.color.text_yellow_lyric_show_click));
			cornerImage.setImageResource(R.drawable.add_pic_one_yellow);
		}
        titleText.setText("所有照片");
        gridView = (GridView) findViewById(R.id.photo_wall_grid);
        // The grid starts with all photos, which matches needsRefresh starting as true.
        photoPaths = queryGalleryImages(100);
		selectedStates = new HashMap<String, Boolean>();
		//获取之前选中的图片
		selectedStates.putAll(KKMusicFmApplication.selectedMap);
		adapter = new PhotoWallAdapter(this, photoPaths, selectedStates);
        gridView.setAdapter(adapter);
		// The corner icon shows how many photos are already selected in the restored map.
		if ("com.fenberen.iting".equals(getPackageName())){
			cornerImage.setImageResource(redIcons[KKMusicFmApplication.selectedMap.size()]);
		} else if ("com.telmerex.imusic.controller".equals(getPackageName())){
			cornerImage.setImageResource(plainIcons[KKMusicFmApplication.selectedMap.size()]);
		} else if ("com.fenberen.ishang".equals(getPackageName())) {
			cornerImage.setImageResource(yellowIcons[KKMusicFmApplication.selectedMap.size()]);
		}

		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSelection();
			}
		});

		userButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int selectedPos,
					long id) {
				// Tapping a selected photo removes it. Tapping an unselected one adds it only
				// while fewer than five are selected; otherwise a toast says the limit is reached.
				// Only true values are ever stored, so the map's size equals the selection count,
				// which then indexes the icon arrays.
				if (selectedStates.get(photoPaths.get(selectedPos)) != null) {
					if (selectedStates.get(photoPaths.get(selectedPos))) {
						selectedStates.remove(photoPaths.get(selectedPos));
					} else {
						if(selectedStates.size() < 5){
							selectedStates.put(photoPaths.get(selectedPos), true);
						}else{
							AppUtils.showToast(PhotoWallActivity.this, "图片已达上限");
						}
					}
				} else {
					if(selectedStates.size() < 5){
						selectedStates.put(photoPaths.get(selectedPos), true);
					}else{
						AppUtils.showToast(PhotoWallActivity.this, "图片已达上限");
					}
				}
				adapter.notifyDataSetChanged();
				if ("com.fenberen.iting".equals(getPackageName())){
					cornerImage.setImageResource(redIcons[selectedStates.size()]);
				} else if ("com.telmerex.imusic.controller".equals(getPackageName())){
					cornerImage.setImageResource(plainIcons[selectedStates.size()]);
				} else if ("com.fenberen.ishang".equals(getPackageName())) {
					cornerImage.setImageResource(yellowIcons[selectedStates.size()]);
				}
			}
		});

		previewText.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back finishes the screen and consumes the key, so super.onKeyDown is not called for it.
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.kkmusic_in_from_right, R.anim.kkmusic_out_from_left);
		// Code 100 opens the folder named by the folderPath extra, 200 returns to all photos, and
		// any other code changes nothing.
		int groupCode = intent.getIntExtra("code", -1);
		switch (groupCode) {
		case 100:
			String dirPath = intent.getStringExtra("folderPath");
			// A folder loads when coming from the all-photos view or when its path differs from
			// the one shown; opening the same folder again does nothing.
			if (needsRefresh || (dirPath != null && !dirPath.equals(folderPath))) {
				folderPath = dirPath;
				refreshPhotoList(groupCode, folderPath);
				needsRefresh = false;
			}
			break;
		case 200:
			// All photos are reloaded only when a folder is on screen.
			if (!needsRefresh) {
				refreshPhotoList(groupCode, null);
				needsRefresh = true;
			}
			break;
		}
	}

	private void applyStatusBarPadding() {
		// Only on Lollipop or later, and on one specific device model, is the status bar
		// placeholder given the real status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if ("TCL P316L".equals(Build.MODEL)) {
				View statusBar = findViewById(R.id.view_statusbar_lay);
				statusBar.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
			}
		}
	}
}
