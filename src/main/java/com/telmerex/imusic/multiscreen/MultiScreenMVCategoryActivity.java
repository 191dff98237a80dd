/*
 * Shows a screen where the user picks one category from a list of ids passed in the launching
 * Intent and returns that choice to the caller. onCreate sets the layout, binds the views and then
 * builds the category grid; initViews has to run first because populateCategories adds rows to the
 * container it looks up. Each id becomes a tappable tile showing the text after its first
 * underscore, with a check mark on the tile whose id matches the current selection. Tapping a tile
 * sets the result to RESULT_OK with that id under "BillboardId" and closes the screen, while
 * tapping the title closes it without setting a result.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 选择分类页
 */
public class MultiScreenMVCategoryActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    private LinearLayout categoryContainer = null;
    /**
     * The currently selected id from the launching Intent; createCategoryItem compares each tile's
     * id with it to decide where the check mark goes.
     */
    private String billboardId = null;
    private TextView titleView = null;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (!PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 16375, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            titleBar.setTitle("分类");
        }
    }

    /**
     * The shared title bar is hidden; the layout's own title view is styled and used instead.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16376, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.multi_screen_mv_category_activity);
            initViews();
            populateCategories();
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16377, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ITingStyleUtil.setTitleBarStyle(this, findViewById(R.id.title_bar_ll));
        categoryContainer = (LinearLayout) findViewById(R.id.layout_category_container);
        titleView = (TextView) findViewById(R.id.title_textView);
        // Tapping the title closes the screen without setting a result.
        titleView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16381, new Class[]{View.class}, Void.TYPE).isSupported) {
                    finish();
                }
            }
        });
    }

    /**
     * Without the "BillboardIdList" extra, no tiles are built.
     */
    private void populateCategories() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16378, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        List<String> billList = getIntent().getStringArrayListExtra("BillboardIdList");
        billboardId = getIntent().getStringExtra("BillboardId");
        LinearLayout layout = null;
        if (null != billList) {
            for (int i = 0; i < billList.size(); ++i) {
                // A new row starts at every even index, so ids sit two per row; with five ids
                // there are three rows, and the last one holds a single tile at half width because
                // each row has a weight sum of 2 and each tile a weight of 1.
                if (0 == i % 2) {
                    layout = new LinearLayout(this);
                    layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    layout.setWeightSum(2);
                    categoryContainer.addView(layout);
                }
                // createCategoryItem returns null for an empty id, and such an entry is skipped.
                View item = createCategoryItem(billList.get(i));
                if (null != item) {
                    layout.addView(item);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty id; otherwise returns a horizontal tile with the category
     * name and a tinted check icon.
     */
    private View createCategoryItem(String id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 16379, new Class[]{String.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View item = null;
        if (!TextUtils.isEmpty(id)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = ViewUtil.dip2px(this, 5);
            layoutParams.setMargins(margin, margin, margin, margin);
            layoutParams.weight = 1;
            LinearLayout itemLayout = new LinearLayout(this);
            item = itemLayout;
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER);
            // Tiles share the row width equally through weight 1, with a 5dp margin on every side
            // and 10dp padding above and below.
            itemLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tag_bg));
            itemLayout.setPadding(0, ViewUtil.dip2px(this, 10), 0, ViewUtil.dip2px(this, 10));

            TextView textView = new TextView(this);
            textView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(extractCategoryName(id));

            ImageView checkIcon = new ImageView(this);
            checkIcon.setImageResource(R.drawable.dlg_item_gou);
            int color = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
            checkIcon.setColorFilter(color);
            // The check mark shows only on the tile whose id equals the id passed in as
            // "BillboardId".
            if (TextUtils.equals(billboardId, id)) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }

            itemLayout.addView(textView);
            itemLayout.addView(checkIcon);

            // The id is stored as the tile's tag so the shared click handler can read which tile
            // was tapped.
            itemLayout.setTag(id);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16382, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Intent intent = new Intent();
                    String billboardId = (String) v.getTag();
                    intent.putExtra("BillboardId", billboardId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        return item;
    }

    /**
     * Returns the second part of the id split on underscores, so "a_b_c" gives "b"; an id with no
     * underscore or an empty id gives "".
     */
    private String extractCategoryName(String categoryId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{categoryId}, this, changeQuickRedirect, false, 16380, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String name = "";
        if (!TextUtils.isEmpty(categoryId)) {
            String[] parts = categoryId.split("_");
            if (null != parts && parts.length >= 2) {
                name = parts[1];
            }
        }
        return name;
    }
}
