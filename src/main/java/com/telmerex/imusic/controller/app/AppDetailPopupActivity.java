/*
 * Full-screen pager over the screenshots of an App passed from AppDetailActivity's strip. loadData
 * reads the App and the tapped position from the Intent, installs MyPagerAdapter and jumps to that
 * page. The adapter builds one ImageView per URL in app.picList and loads it through
 * AsyncTaskImageLoad. If the App extra is missing, no adapter is set and the pager stays empty.
 */
package com.telmerex.imusic.controller.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.App;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AppDetailPopupActivity extends ProgressBaseActivity {
	
	/**
	 * Patch hook for this class's methods: when a patch is registered, each method forwards the
	 * call to PatchProxy instead of running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
		
	private Context context;
	
	private App app;
	
	private ViewPager viewPager;
	
	private PagerAdapter pagerAdapter;
	
	@Override
    public void initTitleBar(TitleBar titleBar) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 6675, new Class[]{TitleBar.class}, Void.TYPE)) {
            titleBar.setTitle("图片浏览");
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{titleBar}, this, changeQuickRedirect, false, 6675, new Class[]{TitleBar.class}, Void.TYPE);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6676, new Class[]{Bundle.class}, Void.TYPE)) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.app_detail_popup);
			context = this;
			initViews();
			loadData();
		} else {
			PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6676, new Class[]{Bundle.class}, Void.TYPE);
		}
	}
	
	void initViews(){
		if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6677, new Class[0], Void.TYPE)) {
			viewPager = (ViewPager) findViewById(R.id.popup_viewPager);
		} else {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6677, new Class[0], Void.TYPE);
		}
	}
	
	void loadData(){
		if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6678, new Class[0], Void.TYPE)) {
			Intent intent = getIntent();
			app = (App) intent.getSerializableExtra(AppDetailActivity.APP_INFO);
			// Defaults to the first page when the extra is absent.
			int currentId = intent.getIntExtra("currentId", 0);
			// The adapter reads app.picList directly, so it is only installed when an App arrived.
			if(app != null){
				pagerAdapter = new MyPagerAdapter();
				viewPager.setAdapter(pagerAdapter);
				// ViewPager clamps the requested position to the adapter's range, so a position
				// past the end opens the last screenshot.
				viewPager.setCurrentItem(currentId);
				// Keeps up to five pages on each side of the current one attached, so nearby
				// screenshots are not destroyed and reloaded while swiping back and forth.
				viewPager.setOffscreenPageLimit(5);
			}
		} else {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6678, new Class[0], Void.TYPE);
		}
	}
	
	/**
	 * Each call starts a new AsyncTaskImageLoad for the given view, so a page that is destroyed
	 * and instantiated again loads its image again.
	 */
	private void loadImage(ImageView imageView,String url){
		if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{imageView, url}, this, changeQuickRedirect, false, 6679, new Class[]{ImageView.class, String.class}, Void.TYPE)) {
			AsyncTaskImageLoad asyncTaskRoundImage = new AsyncTaskImageLoad(imageView);
			asyncTaskRoundImage.execute(url);
		} else {
			PatchProxy.accessDispatchVoid(new Object[]{imageView, url}, this, changeQuickRedirect, false, 6679, new Class[]{ImageView.class, String.class}, Void.TYPE);
		}
	}
	
	/**
	 * Each page is a plain ImageView that also serves as the page's key object, which is what
	 * isViewFromObject compares. getCount requires app.picList to be non-null.
	 */
	class MyPagerAdapter extends PagerAdapter {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override  
        public int getCount() {  
			if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6682, new Class[0], Integer.TYPE)) {
				return app.picList.size();
			} else {
				return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6682, new Class[0], Integer.TYPE);
			}
        }  
     
        @Override   
        public boolean isViewFromObject(View view, Object object) {  
        	return view == object;
        }  
          
        @Override  
        public void destroyItem(ViewGroup view, int position, Object object) {
        	if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{view, new Integer(position), object}, this, changeQuickRedirect, false, 6681, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
        		view.removeView((View)object);  
			} else {
				PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(position), object}, this, changeQuickRedirect, false, 6681, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
			}
        }  
      
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {
        	if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 6680, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class)) {
        		// The placeholder background stays visible until the asynchronous load fills the
        		// image.
        		ImageView imageView = new ImageView(context);
    			imageView.setId(position);
    			imageView.setBackgroundResource(R.drawable.catalog_default_small);
    			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    			// Walks picList to find the URL at the requested position; for example, position 2
    			// loads the third URL. A position past the end loads nothing, and the page keeps
    			// the placeholder.
    			int i = -1;
    			for(String url : app.picList){
    				i++;
    				if(i == position){
    					loadImage(imageView, url.toString());
    				}
    			}
    			// The page must be attached to the container here, and destroyItem later removes
    			// this same view.
    			container.addView(imageView);
    			return imageView;
			} else {
				return PatchProxy.accessDispatch(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 6680, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
			}
        }  
	}

}
