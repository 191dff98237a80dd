/*
 * Builds a title bar from the titlebar layout and keeps menu entries as TitleBarMenuItem records
 * until getView turns them into views. The constructor inflates the layout once, looks up the
 * title text, both back icons and the menu container, and paints them from the current skin. The
 * add methods only append to menuItems. getView clears the container and rebuilds one clickable
 * LinearLayout per record, so items added later appear only after getView is called again.
 * notifiTitleBarThemeChange repaints the bar for the current skin, and recycle drops the root
 * view, container, context, item list and listeners.
 */
package com.telmerex.imusic.view.titleBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem.OnMenuItemClickListener;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class TitleBarImpl implements TitleBar{
	private TextView titleTextView;
	private LinearLayout titleBarLayout;
	/**
	 * Created on the first add call and set back to null by recycle.
	 */
	private List<TitleBarMenuItem> menuItems ;
	private TitleBar.OnBackIconClickListener backIconClickListener;
    private OnBackIconOtherClickListener backIconOtherClickListener;
	private Context context;
	private View rootView;
	private ImageView titleIcon;
    private ImageView titleIconOther;
	/**
	 * Holds the generated menu item views; its children are replaced on each getView that finds a
	 * list.
	 */
	public  LinearLayout containerLL;


    @Override
    public void showBackIconOther() {
        titleIconOther.setVisibility(View.VISIBLE);
    }

    public TitleBarImpl(Context context) {
		this.context = context;
		// Inflated with no parent, so the caller attaches the view returned by getView.
		rootView = LayoutInflater.from(context).inflate( R.layout.titlebar,null);
		// Must follow inflation because it looks up children of rootView.
		initViews();
	}
	
	void initViews(){
		titleBarLayout = (LinearLayout) rootView.findViewById( R.id.title_bar_ll );
		titleTextView = (TextView) rootView.findViewById( R.id.title_textView );
		titleIcon = (ImageView) rootView.findViewById( R.id.title_icon );
		titleIconOther = (ImageView) rootView.findViewById( R.id.title_icon_other );
		containerLL = (LinearLayout) rootView.findViewById(R.id.title_container_ll);

        // The same skin colors and drawables are applied again in notifiTitleBarThemeChange.
        ITingStyleUtil.setTitleBarStyle(context,titleBarLayout);
        titleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.iting_v4_titlebar_title_text_color));
        titleIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        titleIconOther.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.close_web));
        titleIconOther.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        // The listener fields are read at click time, so a later setOnBackIconClickListener takes
        // effect without registering again.
        titleIcon.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View v) {
				if(backIconClickListener!=null){
					backIconClickListener.onBackIconClick();
					}
			}
		});
        titleIconOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(backIconOtherClickListener!=null){
                	backIconOtherClickListener.onBackIconOtherClick();
                }
            }
        });
		
	}

    public LinearLayout getLintitle(){
        return titleBarLayout;
    }

    /**
     * Sets the given background resource directly and skips the skin logic.
     */
    public void testNotifiTitleBarThemeChange(int resourcesColor){
        if (titleBarLayout == null || titleTextView == null || titleIcon == null)
            return;
        titleBarLayout.setBackgroundResource(resourcesColor);
    }

    /**
     * 切换主题接口回调，按当前皮肤刷新标题栏样式
     */
    public void notifiTitleBarThemeChange(){
        if (titleBarLayout == null || titleTextView == null || titleIcon == null)
            return;
        // A downloaded skin uses an image background: main_titlebar_bg on KitKat (API 19) and
        // later, and the small variant on older releases.
        if (SkinConfig.isDownloadSkin(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                Log.d("notify","notifiTitleBarThemeChange");
                titleBarLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg));
            }else{
                titleBarLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg_small));
            }
        }else {
        	// The night skin uses a flat color; any other skin gets a left-to-right gradient from
        	// the theme's primary color to its dark variant.
        	if (SkinManager.getInstance().isNightNodeSkin()) {
        		titleBarLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
            }else {
            	GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] {Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});
                titleBarLayout.setBackgroundDrawable(gd);
            }

        }
        // Text and icons are repainted on every branch.
        titleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.iting_v4_titlebar_title_text_color));
        titleIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        titleIconOther.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.close_web));
        titleIconOther.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
	}
	
	@Override
	public View getView(){
		// If nothing was ever added, the container is left untouched. After cleanTilteBar the list
		// is empty but not null, so the container is cleared.
		if(menuItems!=null){
			// Clearing first stops repeated getView calls from stacking duplicate items.
			containerLL.removeAllViews();
			for(int i=0;i<menuItems.size();i++){
				final TitleBarMenuItem menuItem = menuItems.get(i);
				LinearLayout menuItemView;
				menuItemView = new LinearLayout(context);
				ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				menuItemView.setLayoutParams(itemLayoutParams);
				// Each item gets 12dp of horizontal padding on both sides.
				menuItemView.setPadding(ViewUtil.dip2px(context, 12), 0, ViewUtil.dip2px(context, 12), 0);
				menuItemView.setGravity(Gravity.CENTER);
				
				TextView tv_MenuItem = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																				ViewGroup.LayoutParams.WRAP_CONTENT);
				tv_MenuItem.setLayoutParams(params);
				tv_MenuItem.setGravity(Gravity.CENTER_VERTICAL);
				tv_MenuItem.setText(menuItem.getIconName());
				tv_MenuItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.5f);
				// A stored color above zero is looked up as a color resource through the skin
				// manager. Zero or less falls back to the subtitle color.
				tv_MenuItem.setTextColor(menuItem.getTextColor() > 0 ? SkinManager.getInstance().getColor(menuItem.getTextColor()): SkinManager.getInstance().getColor(R.color.iting_v4_titlebar_subtitle_text_color));
				if(menuItem.isShowIconName()){
					tv_MenuItem.setVisibility(View.VISIBLE);
				}else{
					// GONE, rather than INVISIBLE, keeps a hidden label from taking space.
					tv_MenuItem.setVisibility(View.GONE);
				}
				menuItemView.addView(tv_MenuItem);
				
				ImageView iv_MenuItem;
				// The stored view of a checkable item is reused on each rebuild. A view can have
				// only one parent, so it is first detached from its previous container.
				if(menuItem.isCheckable()){
					View checkView = menuItem.getView();
					if(checkView.getParent() instanceof ViewGroup){
						((ViewGroup)checkView.getParent()).removeView(checkView);
					}
					menuItemView.addView(checkView);
				}else if(menuItem.getIcon()!=null){
					iv_MenuItem = new ImageView(context);
					LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(context, 25),
																	ViewUtil.dip2px(context, 25));
					iv_MenuItem.setImageDrawable(menuItem.getIcon());
					iv_MenuItem.setLayoutParams(ivLayoutParams);
					iv_MenuItem.setScaleType(ScaleType.CENTER);
					menuItemView.addView(iv_MenuItem);
				}
				menuItemView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
				containerLL.addView(menuItemView);
				
				
				// The item's listener is looked up at click time, so setting it on the item later
				// works without a rebuild.
				menuItemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(menuItem.getOnMenuItemClickListener()!=null){
							menuItem.getOnMenuItemClickListener().onMenuItemClick(menuItem);
						}
					}
				});
			}
			
		}
		// Returns the root even when there are no items.
		return rootView;
	}
	
	@Override
	public void addIcon(String iconName,OnMenuItemClickListener listener){
		if(menuItems==null){
			menuItems = new ArrayList<TitleBarMenuItem>();
		}
		TitleBarMenuItem menuItem = new TitleBarMenuItem(context);
		// Text-only items always show their label. Unlike the icon variants, they accept an empty
		// name.
		menuItem.setIconName(iconName).setShowIconName(true).setOnMenuItemClickListener(listener);
		menuItems.add(menuItem);
	}
    
    @Override
    public void addIcon(String iconName,OnMenuItemClickListener listener,int textColor){
        if(menuItems==null){
            menuItems = new ArrayList<TitleBarMenuItem>();
        }
        TitleBarMenuItem menuItem = new TitleBarMenuItem(context);
        // textColor is stored as given; getView resolves it as a color resource when it is above
        // zero.
        menuItem.setIconName(iconName).setShowIconName(true).setTextColor(textColor).setOnMenuItemClickListener(listener);
        menuItems.add(menuItem);
    }

	@Override
	public void addIcon(String iconName,boolean showIconName,Drawable icon,
			OnMenuItemClickListener listener) {
		// An empty or null name is logged and nothing is added.
		if(TextUtils.isEmpty(iconName)){
			Log.e(TAG, "iconName can not be null,you should set iconName first when addIcon");
			return;
		}
		
		if(menuItems == null){
			menuItems = new ArrayList<TitleBarMenuItem>();
		}
		TitleBarMenuItem menuItem = new TitleBarMenuItem(context);
		menuItem.setIconName(iconName).setIcon(icon).setShowIconName(showIconName).setOnMenuItemClickListener(listener);
		menuItems.add(menuItem);
	}
	
	@Override
	public void addIcon(String iconName,boolean showIconName, int iconId, OnMenuItemClickListener listener) {
		// The resource is resolved immediately, so this needs a live context.
		addIcon(iconName,showIconName, context.getResources().getDrawable(iconId),listener);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void addIcon(String iconName,Drawable icon, OnMenuItemClickListener listener) {
		// Icon variants without a flag hide the label.
		addIcon(iconName,false, icon,listener);
	}

	@Override
	public void addIcon(String iconName,int iconId, OnMenuItemClickListener listener) {
		addIcon(iconName,false, iconId,listener);
	}

	@Override
	public void addCheckBoxIcon(String iconName,OnMenuItemClickListener listener) {
		// Checkbox items show their label by default.
		addCheckBoxIcon(iconName,true, listener);
	}
	
	@Override
	public void addCheckBoxIcon(String iconName, boolean showIconName,
			OnMenuItemClickListener listener) {
		if(TextUtils.isEmpty(iconName)){
			Log.e(TAG, "iconName can not be null,you should set iconName first when addCheckBoxIcon");
			return;
		}
		if(menuItems == null){
			menuItems = new ArrayList<TitleBarMenuItem>();
		}
		// The 15dp checkbox is not clickable, so taps fall through to the item container, whose
		// listener fires. Nothing in this class toggles the box.
		CheckBox cb = new CheckBox(context);
		cb.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 15)));
		cb.setClickable(false);
		cb.setButtonDrawable(com.fenberen.common.R.drawable.checkbox);
		cb.setGravity(Gravity.CENTER);
		TitleBarMenuItem menuItem = new TitleBarMenuItem(context);
		menuItem.setIconName(iconName).setCheckable(true).setShowIconName(showIconName).
										setView(cb).setOnMenuItemClickListener( listener);
		menuItems.add(menuItem);
	}


	@Override
	public MenuItem getMenuItemByName(String iconName) {
		MenuItem menuItem = null;
		if(menuItems != null){
			for(int i=0;i<menuItems.size();i++){
				// Null entries are skipped. The first item whose label equals iconName wins, so a
				// duplicate label returns the earlier item. The result is null when nothing
				// matches.
				if(menuItems.get(i)==null){
					continue;
				}
				if(menuItems.get(i).getIconName().equals(iconName)){
					menuItem = menuItems.get(i);
					break;
				}
			}
		}
		return menuItem;
	}

	@Override
	public TitleBar setTitle(CharSequence title) {
		// Returns this even when there is no title view, so chaining still works.
		if(titleTextView != null){
			titleTextView.setText(title);
		}
		return this;
	}

	@Override
	public String getTitle() {
		// Returns null only when the title view is missing.
		return titleTextView!=null?titleTextView.getText().toString():null;
	}

	@Override
	public TitleBar setOnBackIconClickListener(OnBackIconClickListener backIconClickListener) {
		this.backIconClickListener = backIconClickListener;
        return this;
	}

	@Override
	public TitleBar setOnBackIconOtherClickListener(OnBackIconOtherClickListener backIconOtherClickListener) {
		this.backIconOtherClickListener = backIconOtherClickListener;
        return this;
	}

	@Override
	public void cleanTilteBar() {
		if(menuItems != null){
			// The list is kept, so the next getView empties the container; until then the old item
			// views stay on screen.
			menuItems.clear();
		}
	
	}

	@Override
	public void recycle() {
		// The drawing caches are freed before the references are dropped.
		if(rootView != null){
			rootView.destroyDrawingCache();
			rootView = null;
		}
		
		if(menuItems != null){
			menuItems.clear();
			menuItems = null;
		}
		context = null;
		
		if(containerLL != null){
			containerLL.destroyDrawingCache();
			containerLL = null;
		}
		
		backIconClickListener = null;
		backIconOtherClickListener = null;
	}

	@Override
	public void setFirstMenuText(String color) {
		// Acts only when getView has built at least one item. It expects the first child's first
		// child to be the label TextView created in getView, and a cast failure is caught and
		// printed. The parameter is used as the label text.
		if(!(containerLL == null || containerLL.getChildCount() == 0)){
			try {
				((TextView)((LinearLayout)containerLL.getChildAt(0)).getChildAt(0))
				.setText(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}

    /**
     * 获取标题文字视图
     */
    public TextView getTitleView(){
        // Returns the title view, which is null only if the lookup found none.
        if (titleTextView!=null){
            return titleTextView;
        }
        return null;
    }
}
