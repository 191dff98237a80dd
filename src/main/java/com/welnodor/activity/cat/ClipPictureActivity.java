/*
 * Lets the user pan and pinch-zoom each image in a list of local paths behind a crop frame,
 * snapshot the framed region to a file, and pass the resulting paths to MakePostCardActivity.
 * onCreate runs initViews, setupUi (which sizes the preview strip and reads the intent's paths)
 * and bindListeners in that order. The first loaded image builds the ClipView overlay through
 * initClipView; each later pick goes through switchImage, which first captures and saves the crop
 * of the image being left. savedPaths maps each original path to its saved file, and
 * getResultPaths uses it to swap in saved files. The next button saves the visible crop, decodes
 * and saves every image not yet saved, then opens the postcard screen.
 */
package com.welnodor.activity.cat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.diy.DiyBaseActivity;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.welnodor.KKMusicFmApplication;
import com.welnodor.activity.postcard.SDCardImageLoader;
import com.welnodor.adapter.PreviewClipAdapter;
import com.welnodor.util.FileUtils;
import com.welnodor.widget.ClipView;
import com.welnodor.widget.GradientTextView;
import com.ry.zt.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切图功能的实现
 *
 */
public class ClipPictureActivity extends DiyBaseActivity implements View.OnClickListener, View.OnTouchListener{
	/* 定义控件变量*/
	private ImageButton backButton;
	private GradientTextView  nextButton,titleText;
	private HorizontalListView previewListView;
	private PreviewClipAdapter previewAdapter;
	private ClipView clipView;
	private SDCardImageLoader imageLoader;
	private ImageView srcImageView;
	
	/*放大缩小参数 开始*/
	//第一次进入界面
	private boolean firstLoad = true;
	//当前缩略图索引
	private int currentIndex = 0;
	//保存缩放后 的图片路径
	private Map<String, String> savedPaths = new HashMap<String, String>();
	/**
	 * Records, for each original path, the index that was passed to saveLocalCopy with it.
	 */
	private Map<String, Integer> savedPositions = new HashMap<String, Integer>(); 
	private ArrayList<String> imagePaths;//所有路径
	/** 当前显示的图片对象引用. **/
	private Bitmap currentBitmap;
	/** 预览列表的宽度. **/
	private int contentWidth;
	/**
	 * Messages 0 and 1 do the same thing: the path in obj is removed from pendingPaths, and once
	 * pendingPaths is empty the postcard screen is opened.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String strPath = (String) msg.obj;
				pendingPaths.remove(strPath);
				if (pendingPaths.isEmpty()) {
					goToMakePostCard();
				}
				break;
			case 1:
				String str = (String) msg.obj;
				pendingPaths.remove(str);
				if (pendingPaths.isEmpty()) {
					goToMakePostCard();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/** 变换矩阵. **/
	private Matrix imageMatrix = new Matrix();
	/** 双指缩放的比例. **/
	private float scale;
	/** 用于处理中点缩放.**/
	private PointF midPoint = new PointF();
	/** 触动的几种状态: 0 -> 不处理, 1 -> 处理移动, 2 -> 处理缩放 .**/
	private int touchMode = 0;
	/** 两点之间的距离 .**/
	private float oldDist = 1f;
	
	/* 定义一些全局变量 注意变量的使用时机 慎用*/
	private String currentPath = "";
	/**
	 * Kept parallel to pendingPaths: entry i is the index saved together with pendingPaths entry
	 * i.
	 */
	private List<Integer> pathIndexes = new ArrayList<Integer>();
	//准备加载的图片路径集合
	private List<String> pendingPaths = new ArrayList<String>();
	
	//在接受到touch事件后，保存当前的图片矩阵。
	private Matrix savedMatrix = new Matrix();
	private PointF startPoint = new PointF();
	
	/**
	 * Filled from the intent in onCreate and copied into the application-wide selectedMap when the
	 * next button is pressed.
	 */
	Map<String, Boolean> curSelectMap;
	
	/**
	 * The output file is named after the original path. If FileUtils returns null, nothing is
	 * recorded, so getResultPaths keeps the original path for that image.
	 */
	private void saveLocalCopy(Bitmap bitmap , String path, int index) {
		// The file is written from the given bitmap.
		File savedFile = FileUtils.saveImg(bitmap, FileUtils.getFileName(path));
		if (savedFile == null) {
			return;
		}
		System.out.println("==========localFile.getAbsolutePath()====="+savedFile.getAbsolutePath() );
		savedPaths.put(path, savedFile.getAbsolutePath());
		savedPositions.put(path, index);
	}
	
	/**
	 * Moves the image so it covers a 640-pixel square that is centred horizontally and placed
	 * between the title bar and the preview strip. The right and bottom checks run after the left
	 * and top checks, so on an axis where the image is smaller than the square, the right or
	 * bottom correction wins.
	 */
	private void keepImageInBounds() {
		RectF imageRect = getImageRect();
		int toolBarHeight = ViewUtil.dip2px(this, 50);
		// Despite its name, this holds the horizontal space left over beside the 640 square. For
		// example, a 1080-pixel-wide screen gives 440, so the left bound is 220 and the right
		// bound is 860.
		int screenWidth = ScreenUtils.getScreenWidth(this) - 640;
		// This is the top edge of the square. For example, a screen height of 1920, a toolbar of
		// 150 and contentWidth 1050 (strip height 210) give (1920-150-210-640-13)/2 = 453 after
		// integer division, so the bottom bound is 1093.
		int screenHeight = (ScreenUtils.getScreenHeight(this) - toolBarHeight - contentWidth/5 - 640 - 13) / 2;//13 是调整好位置 加上的 不然看起来不重合
		float rightBounds = 640 + screenWidth / 2;
		float bottomBounds = 640 + screenHeight;
		float deltaX = 0;
		float deltaY = 0;
		if (imageRect.top > screenHeight) {
			deltaY = screenHeight - imageRect.top;
		}
		if (imageRect.bottom < bottomBounds) {
			deltaY = bottomBounds - imageRect.bottom;
		}
		if (imageRect.left > screenWidth / 2) {
			deltaX =  screenWidth / 2 - imageRect.left;
		}
		if (imageRect.right < rightBounds) {
			deltaX = rightBounds - imageRect.right;
		}
		imageMatrix.postTranslate(deltaX, deltaY);
	}
	/**
	 * 初始化
	 */
	protected void initViews(){
		srcImageView = (ImageView) findViewById(R.id.src_pic);
		previewListView = (HorizontalListView)findViewById(R.id.preview_clip_listview);
		backButton = (ImageButton) findViewById(R.id.main_title_user);
		nextButton = (GradientTextView) findViewById(R.id.main_title_button);
		titleText = (GradientTextView) findViewById(R.id.main_title_message);
	}
	
	/**
	 * 加载图片资源
	 * @param imagePath
	 * @param index
	 */
	private void loadImage(final String imagePath, final int index) {
		// The path is lowercased before lookup. Both the returned bitmap and the callback are
		// handled: whichever supplies a bitmap either builds the clip view (first load) or
		// switches to the new image.
		Bitmap bitmap = imageLoader.loadDrawable(1, imagePath.toLowerCase(), new SDCardImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					currentBitmap = bitmap;
					if (!firstLoad) {
						switchImage(imagePath, index);
					} else {
						initClipView();
					}
				}
			}
		});
		if (bitmap != null) {
			currentBitmap = bitmap;
			if (firstLoad) {
				initClipView();
			} else {
				switchImage(imagePath, index);
			}
		}
	}
	
	/**
	 * 获取intent数据
	 */
	private void initFromIntent(){
		Intent intent = getIntent();
		if(imageLoader == null){
			imageLoader   = new com.welnodor.activity.postcard.SDCardImageLoader(500,500);
		}
		// Only code 100 fills imagePaths and the adapter; any other code leaves both unset.
		if(intent.getIntExtra("code",-1) == 100){
			imagePaths = new ArrayList<String>();
			imagePaths.clear();
			final ArrayList<String> ps = intent.getStringArrayListExtra("paths");
			imagePaths.addAll(0, ps);//ps 是已经配置好的 本地路径集合  需要合并
			
			//未点加号添加照片之前 先放上5个空数据 至满一排
			for(int i = 0 ; i < 5 -  ps.size() ; i++){
				imagePaths.add("");
			}
			
			previewAdapter = new PreviewClipAdapter(ClipPictureActivity.this,imagePaths);
			previewListView.setAdapter(previewAdapter);
			
			// With an empty path list, no image is loaded and no ClipView is created.
			if(ps.size() > 0){
				currentPath = ps.get(0);
				currentIndex = 0;
				loadImage(ps.get(0), 0);
			}
		}
	}
	
	
	
	/**
	 * 程序截图
	 * @return
	 */
	private Bitmap captureClipBitmap(){
		// Snapshots the whole window through the decor view's drawing cache and cuts out the clip
		// frame.
		View view = getWindow().getDecorView();     
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		System.out.println("clip===="+view.getDrawingCache());
		Rect frame = new Rect();     
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);     
		int statusBarHeight = frame.top;  
		// The top offset adds frame.top, the status bar height, to the clip top margin because the
		// decor view includes the status bar.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache() ,
				clipView.getClipLeftMargin() , statusBarHeight + clipView.getClipTopMargin(), clipView.getClipWidth(),
				clipView.getClipHeight());
		view.destroyDrawingCache();
		return bitmap;
	}
	
	/**
	 * 获取图片经矩阵变换后所占的区域
	 * 
	 * @return
	 */
	private RectF getImageRect() {
		// Maps the bitmap's bounds through imageMatrix. With no bitmap, it returns an empty rect
		// at the origin.
		Matrix m = imageMatrix;
		RectF rect = new RectF();
		if (currentBitmap != null) {
			rect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
			m.mapRect(rect);
		}
		return rect;
	}
	
	/**
	 * 获取返回结果 
	 */
	private ArrayList<String> getResultPaths(){
		ArrayList<String> ps = new ArrayList<String>();
		// Output follows imagePaths order. Saved images are replaced by their files, unsaved
		// non-empty paths are kept, and empty placeholders are dropped. For example, ["a","b",""]
		// with a saved as /x/a gives ["/x/a","b"].
		if(savedPaths.size() != 0){
			for(int i = 0 ; i < imagePaths.size() ; i++){
				if(savedPaths.get(imagePaths.get(i)) == null){//不是已剪切过的图片
					if(!TextUtils.isEmpty(imagePaths.get(i))){
						ps.add(imagePaths.get(i));
					}
				}else{//剪切过的图片
					ps.add(savedPaths.get(imagePaths.get(i)));
					System.out.println("==="+savedPaths.get(imagePaths.get(i)));
				}
			}
		}else{
			for(String str : imagePaths){
				if(!TextUtils.isEmpty(str)){
					ps.add(str);
				}
			}
		}
		return ps;
	}
	
	/**
	 * 初始化剪切框
	 */
	private void initClipView() {
		if (currentBitmap == null) {
			//没有图片时显示默认图片
			currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fankui);
		}
		if (clipView == null) {
			clipView = new ClipView(ClipPictureActivity.this);
		}
		// The top bar height of 50dp and the bottom height of contentWidth/5 match the figures
		// that keepImageInBounds subtracts.
		clipView.setCustomTopBarHeight(ViewUtil.dip2px(ClipPictureActivity.this, 50));
		clipView.setCustomBottomHeight(contentWidth/5);
		// The listener removes itself on its first call, so the initial fit runs once for each
		// initClipView.
		clipView.addOnDrawCompleteListener(new ClipView.OnDrawListenerComplete() {
			@Override
			public void onDrawCompelete() {
				clipView.removeOnDrawCompleteListener();
				int clipHeight = clipView.getClipHeight();
				int clipWidth = clipView.getClipWidth();
				int midX = clipView.getClipLeftMargin() + (clipWidth / 2);
				int midY = clipView.getClipTopMargin() + (clipHeight / 2);
				int imageWidth = currentBitmap.getWidth();
				int imageHeight = currentBitmap.getHeight();
				// Portrait and square images are scaled so their width fills the frame, and
				// landscape images so their height fills it, so the shorter side fits. For
				// example, a 640x640 frame and a 500x400 image give 640/400 = 1.6, which makes the
				// image 800x640.
				float scale = (clipWidth * 1.0f) / imageWidth;
				if (imageWidth > imageHeight) {
					scale = (clipHeight * 1.0f) / imageHeight;
				}
				float imageOWidth = (imageWidth * scale) / 2;
				// The translation moves the scaled image's centre to the frame's centre, shifted
				// up by the custom top bar height.
				float imageOHeight = clipView.getCustomTopBarHeight() + (imageHeight * scale) / 2;
				srcImageView.setScaleType(ImageView.ScaleType.MATRIX);
				// postScale is applied on top of whatever imageMatrix already holds; the matrix is
				// not reset here.
				imageMatrix.postScale(scale, scale);
				imageMatrix.postTranslate(midX - imageOWidth, midY - imageOHeight);
				srcImageView.setImageMatrix(imageMatrix);
				srcImageView.setImageBitmap(currentBitmap);
			}
		});
		// The ClipView is added to the layout only once; later calls only re-run the fit.
		if (firstLoad) {//第一次调用时才加入布局 后面只需根新打开一张图片即可
			addContentView(clipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT));
			firstLoad = false;
		}
	}
	
	/**
	 * 切换图片
	 * @param nextPath
	 * @param nextIndex
	 */
	private void switchImage(String nextPath, int nextIndex){
		//先保存当前 改动后的 图片
		saveLocalCopy(captureClipBitmap(), currentPath, currentIndex);
		// The capture just above must run before currentPath and currentIndex change, so that the
		// crop is stored under the image being left.
		currentIndex = nextIndex;
		currentPath = nextPath;
		
		RectF imageRect = getImageRect();
		float imageWidth = imageRect.width();
		float imageHeight = imageRect.height();
		// The new bitmap is measured through the matrix left over from the previous image, then
		// rescaled so its shorter side becomes 640. For example, 1280x960 is landscape, so 640/960
		// ≈ 0.667 gives about 853x640.
		float tmpScale = (640.0f) / (imageWidth);
		if (imageWidth > imageHeight) {
			tmpScale = 640.0f / (imageHeight);
		}
		imageMatrix.postScale(tmpScale, tmpScale);
		keepImageInBounds();
		srcImageView.setImageMatrix(imageMatrix);
		srcImageView.setImageBitmap(currentBitmap);
	}
	
	/**
	 * 跳转到制作明信片界面
	 */
	private void goToMakePostCard(){
		//剪切完成
		ArrayList<String> paths = getResultPaths();
		// paths carries the result list, and localPaths carries the padded original list,
		// including its empty placeholders. FLAG_ACTIVITY_CLEAR_TOP returns to an existing
		// MakePostCardActivity in the back stack, if there is one.
		Intent intent = new Intent();
		intent.setClass(ClipPictureActivity.this, MakePostCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("code",paths == null ? 101:100);
		intent.putStringArrayListExtra("paths",paths);
		intent.putStringArrayListExtra("localPaths",imagePaths);

		startActivity(intent);
		finish();
	}
	
	/**
	 * 两点之间的中点，用于处理中心缩放。
	 * 
	 * @param point 。
	 * @param event 。
	 */
	private void midPoint(PointF point, MotionEvent event) {
		// Averages the coordinates of the first two pointers.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * 点击确定时 加载未保存的图片并保存
	 */
	private void loadUnsavedImages(){
		
		//得到未保存的路径
		if (clipView != null && !TextUtils.isEmpty(currentPath)) {
			// The visible image is saved as its crop before unsaved images are queued, so it is
			// not queued again.
			saveLocalCopy(captureClipBitmap(), currentPath, currentIndex);
		}
		
		for(int i = 0 ; i < imagePaths.size() ; i++){
			String path = imagePaths.get(i);
			if(savedPaths.get(path) == null && !path.equals("")){
				pendingPaths.add(path);
				// The index is counted from the end of the list: with five entries, entry 0 gets 5
				// and entry 4 gets 1.
				pathIndexes.add(imagePaths.size() - i);
			}
		}
		
		//依次加载 并且保存 存入savedPaths
		for(int i = 0 ; i < pendingPaths.size() ; i++){
			System.out.println("==========pathStrs====="+i);
			String str = pendingPaths.get(i);
			System.out.println("==========str====="+str);
			int index = pathIndexes.get(i);
			// Uses the two-argument synchronous load and saves the whole bitmap, not a crop. Paths
			// that return no bitmap keep their original path in the result.
			Bitmap bitmap = imageLoader.loadDrawable(1, str);
			if(bitmap!=null){
				currentBitmap = bitmap;
				saveLocalCopy(currentBitmap, str, index);
			}
		}
		goToMakePostCard();
	}
	
	
	/**
	 * 绑定事件监听
	 */
	protected void bindListeners(){
		srcImageView.setOnTouchListener(this);
		previewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int index, long id) {
				// Tapping the current item or an empty placeholder does nothing.
				if (currentIndex != index) {
					String path = imagePaths.get(index);
					if (!path.equals("")) {
						loadImage(path, index);
					}
				}
			}
		});
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	
	/**
	 * 设置标题和预览列表尺寸，并加载传入的图片
	 */
	protected void setupUi(){
		nextButton.setText(getString(R.string.postcard_message_next));
		titleText.setText("编辑图片");
		// Leaves a 10dp margin. The strip height is contentWidth/5, which fits five square slots
		// in one row.
		int dpValue = ViewUtil.dip2px(ClipPictureActivity.this, 10);//两边留白
		contentWidth = ScreenUtils.getScreenWidth(ClipPictureActivity.this) - dpValue;
		previewListView.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentWidth / 5));
		initFromIntent();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kkmusic_preview_clip);
		// An unchecked cast of the serializable extra; it is used later in onClick.
		curSelectMap = (Map<String, Boolean>) getIntent().getSerializableExtra("curSelectMap");
		initViews();
		setupUi();
		bindListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.main_title_user){
			finish();
		}else if(v.getId() == R.id.main_title_button){
			// The application-wide selection is replaced with the map received in the intent.
			KKMusicFmApplication.selectedMap.clear();
			KKMusicFmApplication.selectedMap.putAll(curSelectMap);
			loadUnsavedImages();
		}
	}
	
	/**
	 * 计算两个触点之间的距离
	 *
	 * @param event 。
	 * @return 。
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between the first two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Each MOVE rebuilds the matrix from savedMatrix plus the total offset from
				// startPoint, so movement does not accumulate across events.
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// A pinch starts only when the fingers are more than 10 pixels apart, which keeps
				// the later division by oldDist away from tiny values.
				if (oldDist > 10f) {
					savedMatrix.set(imageMatrix);
					midPoint(midPoint, event);
					touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {//移动
					imageMatrix.set(savedMatrix);
					float x = event.getX() - startPoint.x;
					float y = event.getY() - startPoint.y;
					imageMatrix.postTranslate(x, y);
				} else if(touchMode == 2){
					float newDist = spacing(event);
					if (newDist > 10f) {
						imageMatrix.set(savedMatrix);
						// The ratio is relative to the pinch start. For example, oldDist 200 and
						// newDist 300 give 1.5 about the midpoint.
						scale = newDist / oldDist;
						imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);// 縮放
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// After a pinch, if either side is under 640, the image is scaled up about the
				// origin so its shorter side is 640. For example, 500x400 gets 1.6. The clamp
				// below then moves it back into the square.
				if (touchMode == 2) {
					RectF rectF = getImageRect();
					if(rectF.width() < 640 || rectF.height() < 640){
						float imageWidth = rectF.width();
						float imageHeight = rectF.height();
						float tmpScale = (640.0f) / (imageWidth);
						if (imageWidth > imageHeight) {
							tmpScale = 640.0f / (imageHeight);
						}
						imageMatrix.postScale(tmpScale, tmpScale);
					}
				}
				// Every release, whether after a pan or a pinch, clamps the image back over the
				// square.
				keepImageInBounds();
				touchMode = 0;
				break;
		}
		view.setImageMatrix(imageMatrix);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
