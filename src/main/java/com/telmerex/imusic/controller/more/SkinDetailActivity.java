/*
 * Lets the user pick the theme color either from a horizontal row of preset swatches or from a
 * ColorView wheel, previewing it on bgImage. onCreate seeds the preview and selectedColor from the
 * current Colorful primary color, fills colorList and wires the listeners. A preset tap sets
 * selectedColor, while a wheel pick sets it to 0 and raises colorView.isSelectedColor. The 完成
 * action reads those two fields to either save the wheel position or apply the preset as primary
 * and accent color, then posts ColorUpdateEvent and finishes. The last list slot opens the
 * custom-color layout.
 */
package com.telmerex.imusic.controller.more;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.ry.zt.widget.HorizontalListView;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ColorUpdateEvent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.ColorView;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SkinDetailActivity extends ProgressBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView bgImage;
    private ImageView backToNormalView;
    private ColorView colorView;
    private HorizontalListView imageListView;
    /**
     * Color the preset row treats as chosen; it starts as the current primary color, and 0 means
     * the wheel supplied the color, so no preset swatch matches it.
     */
    private Integer selectedColor;
    private Context appContext;
    private ColorAdapter colorAdapter;
    /**
     * Limits the wheel positioning on the custom slot to the first tap, so later taps leave the
     * wheel where the user put it.
     */
    private boolean isFirstCustomClick = true;
    private LinearLayout customColorLayout;
    /**
     * Preset colors in display order; the last entry is drawn as the custom-picker icon rather
     * than as its own color.
     */
    private ArrayList<Integer> colorList = new ArrayList<Integer>();

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10756, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("自选颜色");
        titleBar.addIcon("完成", new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onMenuItemClick(MenuItem menuItem) {
                if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 10759, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Night mode is switched off in the theme config on every 完成 tap, whichever branch
                // follows.
                Colorful.config(getContext()).night(false).apply();
                if (colorView.isSelectedColor) {
                    // 返回上一个选择的颜色的状态
                    colorView.isSelectedColor = false;
                    colorView.saveLastSwipePosition();
                } else if (selectedColor != 0 && selectedColor != Colorful.getThemeDelegate().getPrimaryColor().getColorRes()) {
                    // 设置了新的颜色
                    colorView.clearSavedcolor();  // 清空上一次的保存的颜色
                    // Only reached when selectedColor is a preset that differs from the current
                    // primary, e.g. current ORANGE and GREEN tapped; tapping ORANGE again changes
                    // nothing here. The same color becomes both primary and accent.
                    Colorful.config(SkinDetailActivity.this).primaryColor(new Colorful.ThemeColor(selectedColor, selectedColor)).apply();
                    Colorful.config(SkinDetailActivity.this).accentColor(new Colorful.ThemeColor(selectedColor, selectedColor)).apply();
                    {
                        // Applying a preset marks the downloaded skin as not in use and restores
                        // the default skin through SkinManager.
                        SkinConfig.setIsDownloadSkin(appContext, false);
                        SkinManager.getInstance().restoreDefaultTheme();
                    }
                }
                // Posted on every path, including when nothing changed, just before the screen
                // closes.
                EventBus.getDefault().post(new ColorUpdateEvent());
                SkinDetailActivity.this.finish();
            }
        });
    }

    public boolean isShowTitleBar() {
        return true;
    }

    private void refreshState() {

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10757, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        //初始
        refreshState();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10758, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Kept for later use by the adapter's drawable and dip conversion and by the SkinConfig
        // calls.
        appContext = getApplicationContext();
        setContentView(R.layout.activity_color_picker);
        customColorLayout = (LinearLayout) findViewById(R.id.ll_custom_color);
        backToNormalView = (ImageView) findViewById(R.id.iv_back_to_normal);
        bgImage = (ImageView) findViewById(R.id.image_bg);
        colorView = (ColorView) findViewById(R.id.colorView);
        // Under the night skin the iMusic app still previews its primary color while other apps
        // show the skin's bottom_bar_bg color; outside the night skin the preview is set only when
        // the primary color is non-zero, otherwise the layout's own background stays.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            if (AppUtil.isIMusicApp(appContext)) {
                colorView.setColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                bgImage.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
                bgImage.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                colorView.setColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
            }
        } else {
            if (Colorful.getThemeDelegate().getPrimaryColor().getColorRes() != 0) {
                colorView.setColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                bgImage.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }
        // Registered before colorAdapter is created further down, so wheel events arriving earlier
        // are dropped by the null check inside.
        colorView.setOnSelectColorListener(new ColorView.SelectColorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSelectColor(@ColorInt int color) {
                if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 10760, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Picking the color that is already primary does nothing; otherwise selectedColor
                // becomes 0 so no preset matches, and the redraw moves the indicator to the custom
                // slot.
                if (Colorful.getThemeDelegate().getPrimaryColor().getColorRes() != color) {
                    if (colorAdapter != null) {
                        selectedColor = 0;
                        colorAdapter.notifyDataSetChanged();
                        colorView.isSelectedColor = true;
                        bgImage.setBackgroundColor(color);
                    }
                }
            }
        });
        // Must be set before the adapter is attached, since getView compares every swatch with it.
        selectedColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
        // Six presets; PURPLE sits last and is therefore shown as the custom-picker button instead
        // of a purple swatch.
        colorList.add(Colorful.ColorValue.DEEP_ORANGE.getColorRes());
        colorList.add(Colorful.ColorValue.ORANGE.getColorRes());
        colorList.add(Colorful.ColorValue.GREEN.getColorRes());
        colorList.add(Colorful.ColorValue.TEAL.getColorRes());
        colorList.add(Colorful.ColorValue.DEEP_PURPLE.getColorRes());
        colorList.add(Colorful.ColorValue.PURPLE.getColorRes());
        // With the default skin and a saved custom color, the custom slot starts highlighted and
        // 完成 takes the wheel path.
        if (SkinConfig.isDefaultSkin(this) && colorView.hasCustomColor()) {
            colorView.isSelectedColor = true;
        }
        imageListView = (HorizontalListView) findViewById(R.id.imgListView);
        colorAdapter = new ColorAdapter();
        imageListView.setAdapter(colorAdapter);
        imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(pos), new Long(id)}, this, changeQuickRedirect, false, 10761, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The last position opens the custom layout instead of picking a color: with six
                // entries, pos 5 swaps the row out and pos 0 to 4 select presets.
                if (pos == colorAdapter.getCount() - 1) {
                    customColorLayout.setVisibility(View.VISIBLE);
                    imageListView.setVisibility(View.GONE);
                    if (isFirstCustomClick) {
                        isFirstCustomClick = false;
                        // Under the night skin the wheel starts at selectedColor only if it equals
                        // one of the colorList values; otherwise, e.g. a primary color outside the
                        // list, it starts at the skin's bottom_bar_bg color. Outside the night
                        // skin it starts at selectedColor.
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            boolean isHaveDefaultColor = false;
                            for (int index = 0; index < colorAdapter.getCount(); index++) {
                                int color = (Integer) colorAdapter.getItem(index);
                                if (color == selectedColor) {
                                    isHaveDefaultColor = true;
                                }
                            }
                            if (isHaveDefaultColor) {
                                colorView.hsv2position(selectedColor);
                            } else {
                                Integer defaultColor = SkinManager.getInstance().getColor(R.color.bottom_bar_bg);
                                colorView.hsv2position(defaultColor);
                            }
                        } else {
                            colorView.hsv2position(selectedColor);
                        }
                    }
                } else {
                    // A preset tap clears the wheel flag so 完成 applies this preset, then updates
                    // the preview and wheel to match and redraws the indicators.
                    colorView.isSelectedColor = false;
                    selectedColor = (Integer) colorAdapter.getItem(pos);
                    bgImage.setBackgroundColor(selectedColor);
                    colorView.hsv2position(selectedColor);
                    colorAdapter.notifyDataSetChanged();
                }
            }
        });
        backToNormalView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10762, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Returns from the custom layout to the preset row without changing any selection.
                customColorLayout.setVisibility(View.GONE);
                imageListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adapter over colorList for the preset row; it reads the outer selectedColor and
     * colorView.isSelectedColor to decide which item shows its indicator.
     */
    private class ColorAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10763, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            if (colorList == null || colorList == null) {
                return 0;
            }
            return colorList.size();
        }

        public Object getItem(int i) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 10764, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            if (colorList == null || colorList == null) {
                return null;
            }
            return colorList.get(i);
        }

        public long getItemId(int i) {
            // Every item reports id 0; the click listener works from the position.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 10765, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            // A new item view is inflated on each call; convertView is not reused.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_color_pick_item, null);
            ImageView imgShow = (ImageView) v.findViewById(R.id.imgShow);
            ImageView indicator = (ImageView) v.findViewById(R.id.indicator);
            if (colorList != null) {
                Integer color = colorList.get(position);
                if (position == colorList.size() - 1) {
                    imgShow.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.skin_custom_picker));
                } else {
                    // Preset swatches are drawn as rectangles with 4dp rounded corners filled with
                    // the swatch color.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(color);
                    gradientDrawable.setCornerRadius(ViewUtil.dip2px(appContext, 4));
                    imgShow.setBackgroundDrawable(gradientDrawable);
                }
                // Matches by absolute value against selectedColor; after a wheel pick
                // selectedColor is 0, so no preset swatch shows the indicator.
                if (Math.abs(color) == Math.abs(selectedColor)) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.INVISIBLE);
                }
                // The custom slot also shows the indicator whenever the wheel color is active,
                // regardless of its own list value.
                if (position == colorList.size() - 1 && colorView.isSelectedColor) {
                    indicator.setVisibility(View.VISIBLE);
                }
            }
            return v;
        }
    }
}
