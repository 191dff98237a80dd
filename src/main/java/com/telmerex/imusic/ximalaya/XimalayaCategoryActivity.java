/*
 * Shows the categories returned by the SDK as tags and opens the chosen category's detail
 * fragment. onCreate finds the views and calls loadCategories, which asks CommonRequest for the
 * category list. On success the list is copied into categories and message 110 goes to the
 * main-looper handler, which swaps the spinner for the tag layout and builds it through
 * setupTagFlow. Tapping a tag opens XimalayaCategoryDetailFragment in the activity from
 * SoundMainFragment.getSoundContext(), then finishes this activity. Most methods first check
 * PatchProxy and return early when it takes the call.
 */
package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.sound.SoundMainFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XimalayaCategoryActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private TagFlowLayout tagLayout;
    private RelativeLayout progressLayout;

    /**
     * Filled by the request callback and read by the tag adapter and openCategoryAt; tag positions
     * index into it.
     */
    private List<Category> categories = new ArrayList<Category>();

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 19859, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("全部分类");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 19860, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ximalaya_category_activity);
        // View lookups and the request are wrapped so that a failure is printed instead of
        // propagating out of onCreate.
        try {
            context = this;
            tagLayout = (TagFlowLayout) findViewById(R.id.ximalaya_tags_flowlayout);
            progressLayout = (RelativeLayout) findViewById(R.id.lin_base_progress);
            loadCategories();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupTagFlow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19861, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Allows at most one tag to be selected at a time.
        tagLayout.setMaxSelectCount(1);
        // The adapter wraps categories, which is already filled by the time the handler calls this
        // method.
        tagLayout.setAdapter(new TagAdapter<Category>(categories) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public View getView(FlowLayout parent, int position, Category category) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(position), category}, this, changeQuickRedirect, false, 19865, new Class[]{FlowLayout.class, Integer.TYPE, Category.class}, View.class);
                if (proxyResult.isSupported) {
                    return (View) proxyResult.result;
                } else {
                    // Inflated against tagLayout with attachToRoot false, so the view gets the
                    // flow layout's params and is returned for the layout to place.
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.flowlayout_tv, tagLayout, false);
                    tv.setText(category.getCategoryName());
                    return tv;
                }
            }
        });

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(position), parent}, this, changeQuickRedirect, false, 19866, new Class[]{View.class, Integer.TYPE, FlowLayout.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                } else {
                    // An offline tap only shows a toast and returns false. Otherwise the detail
                    // opens, this activity finishes and true is returned.
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context, "请检查网络连接");
                    } else {
                        openCategoryAt(position);
                        finish();
                        return true;
                    }
                    return false;
                }
            }
        });

        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    private void openCategoryDetail(String categoryName, long categoryId) {
        if (PatchProxy.proxy(new Object[]{categoryName, new Long(categoryId)}, this, changeQuickRedirect, false, 19862, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "请检查网络连接");
                return;
            }
            // The name and id travel as arguments, and the fragment is added through the activity
            // from SoundMainFragment.getSoundContext() rather than through this activity's own
            // context.
            XimalayaCategoryDetailFragment categoryDetailFragment = new XimalayaCategoryDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("category_name", categoryName);
            arguments.putLong("category_id", categoryId);
            categoryDetailFragment.setArguments(arguments);
            ((MainBaseActivity) SoundMainFragment.getSoundContext()).addFragment(categoryDetailFragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openCategoryAt(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 19863, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // An empty list ends here; a position beyond the list throws, and the exception is
            // caught below.
            if (categories == null || categories.size() <= 0) return;
            Category category = categories.get(position);
            if (category != null) {
                openCategoryDetail(category.getCategoryName(), category.getId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadCategories() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19864, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The spinner shows and the tags stay hidden until message 110 arrives; when offline or on
        // error they stay that way.
        progressLayout.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.GONE);
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
        } else {
            // An empty map asks for categories with no extra parameters.
            Map<String, String> metaData = new HashMap<String, String>();
            CommonRequest.getCategories(metaData, new IDataCallBack<CategoryList>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(final CategoryList result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 19868, new Class[]{CategoryList.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (result != null) {
                        try {
                            if (result.getCategories() != null && categories != null) {
                                // Clearing first keeps a repeated success from duplicating
                                // categories, and refilling in place keeps the same list object.
                                categories.clear();
                                categories.addAll(result.getCategories());
                                if (handler != null) {
                                    // View work is handed to the main-looper handler so the view
                                    // changes happen on the main thread.
                                    handler.sendEmptyMessage(110);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 19869, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // Only a toast is shown; the spinner is left visible.
                        AppUtils.showToast(context, "未获取到数据");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper when the field is initialised, before onCreate, so the request
     * callback can post to it from any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 19867, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                switch (msg.what) {
                    // 110 is the only code sent here, by onSuccess once categories holds the new
                    // list.
                    case 110:
                        progressLayout.setVisibility(View.GONE);
                        tagLayout.setVisibility(View.VISIBLE);
                        setupTagFlow();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };
}
