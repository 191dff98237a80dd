/*
 * Abstract base fragment that inflates a shared search screen with a search bar, body, bottom bar
 * and clean-history area. It styles the OK button with theme colors and passes each part to a
 * subclass hook. createView sets context to the host activity before initViews runs, because
 * initViews needs it for the input method service, styling and resources. Each registered view
 * routes taps through onClick, which maps the view id to a TYPE_ constant and passes it to
 * onClickListener, the one hook subclasses override to react. The search field shows the soft
 * keyboard on gaining focus and hides it on losing focus, and onPause clears that focus.
 */
package com.telmerex.imusic.controller.base.search;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class SearchBuild extends BaseFragment implements View.OnClickListener{

    /**
     * Values passed as the type argument of onClickListener; the bottom clean button and the
     * clean-history text both map to TYPE_CLEAN_HISTORY.
     */
    protected static final int TYPE_SEARCH_EDIT = 101;
    protected static final int TYPE_SEARCH_BTN = 102;
    protected static final int TYPE_CLEAN_HISTORY = 103;
    protected static final int TYPE_OK_BTN = 104;
    protected static final int TYPE_CLEAN_EDIT = 105;
    /**
     * Hook passed to every PatchProxy call in this class; while no patch sets it, each method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until initViews runs; the focus listener checks for null before using it.
     */
    private InputMethodManager inputMethodManager = null;
    private EditText searchEdit;
    /**
     * Kept as a field so setOkBtnEnabled can reach it after initViews.
     */
    private Button okButton;

    /**
     * The host activity, set in createView and null before it runs.
     */
    protected Context context;

    public SearchBuild() {

    }

    @Override
    public boolean isShowTitleBar() {
        // The layout has its own search bar, so no TitleBar is requested and initTitleBar has
        // nothing to do.
        return false;
    }

    @Override
    public void initTitleBar(TitleBar mtitleBar) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { inflater, container,
				savedInstanceState }, this, changeQuickRedirect, false, 7067,
				new Class[] { LayoutInflater.class, ViewGroup.class, Bundle.class },
				View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
        // Must come before initViews, which reads context for the input method service, the style
        // helper and resources.
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.search_main, null);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7068, new Class[0], Void.TYPE).isSupported) {
			return;
		}
        super.onPause();
        // The null check covers a pause before createView ran. Clearing focus fires the focus
        // listener, which hides the keyboard.
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
    }

    /**
     * Call only after createView, because okButton is assigned in initViews.
     */
    public void setOkBtnEnabled(boolean enabled) {
		if (PatchProxy.proxy(new Object[] { new Byte(enabled ? (byte) 1 : (byte) 0) }, this,
				changeQuickRedirect, false, 7069, new Class[] { Boolean.TYPE },
				Void.TYPE).isSupported) {
			return;
		}
        okButton.setEnabled(enabled);
    }

    private void initViews(View view) {
		if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect,
				false, 7070, new Class[] { View.class }, Void.TYPE).isSupported) {
			return;
		}
        //设置软键盘
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //查找组件
        searchEdit = (EditText)view.findViewById(R.id.common_search_bar_edittext);
        TextView searchText = (TextView)view.findViewById(R.id.common_search_bar_search_textview);
        LinearLayout bodyLayout = (LinearLayout)view.findViewById(R.id.search_main_body);
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.search_main_bottom_layout);
        ImageView cleanImage = (ImageView) view.findViewById(R.id.common_search_bar_clean_imageview);
        RelativeLayout cleanHistoryLayout = (RelativeLayout) view.findViewById(R.id.search_history_rl);
        TextView cleanHistory = (TextView) view.findViewById(R.id.search_clean_history_tv);
        Button button = (Button) view.findViewById(R.id.search_main_bottom_clean);

        okButton = (Button) view.findViewById(R.id.search_main_bottom_okbtn);

        ITingStyleUtil.setCommonSearchBarStyle(context,view.findViewById(R.id.search_main_edit_layout));

        // A gray_d0 background and one in the theme's primary color are combined into a state
        // selector, so the OK button background changes with its state.
        GradientDrawable bgNormalDrawable = SkinManager.getInstance().getDrawable(0, SkinManager.getInstance().getColor(R.color.gray_d0), 5);
        GradientDrawable bgSelectedDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
        StateListDrawable stateDrawable = SkinManager.getInstance().getSelector2(bgNormalDrawable, bgSelectedDrawable);

        okButton.setBackgroundDrawable(stateDrawable);
        okButton.setTextColor(context.getResources().getColor(R.color.white));

        // Every clickable part shares this fragment as its listener, so onClick tells them apart
        // by id.
        searchEdit.setOnClickListener(this);
        searchText.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        button.setOnClickListener(this);
        cleanHistory.setOnClickListener(this);
        okButton.setOnClickListener(this);

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
				if (PatchProxy.proxy(
						new Object[] { v, new Byte(hasFocus ? (byte) 1 : (byte) 0) }, this,
						changeQuickRedirect, false, 7072, new Class[] {
								View.class, Boolean.TYPE }, Void.TYPE).isSupported) {
					return;
				}
                // Gaining focus toggles the soft keyboard; losing focus hides it for this view's
                // window.
                if (inputMethodManager != null) {
                    if (hasFocus) {
                        inputMethodManager.toggleSoftInput(2, InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    } else {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                }
            }
        });

        // The hooks run last, after the default listeners and the OK button styling, so anything a
        // subclass sets on these views replaces those defaults. Only onCreateSearchEditText and
        // onCreateBodyLayout must be implemented; the other hooks do nothing by default.
        onCreateSearchEditText(searchEdit);
        onCreateSearchBtn(searchText);
        onCreateBodyLayout(bodyLayout);
        onCreateBottomLayout(bottomLayout);
        onCreateCleanHistoryBtn(button);
        onCreateCleanHistoryReLayout(cleanHistoryLayout);
        onCreateOkBtn(okButton);
        onCreateEditCleanImg(cleanImage);
    }

    /**
     * 创建搜索框
     * @param editText
     */
    abstract public void onCreateSearchEditText(EditText editText);

    /**
     * 创建搜索按钮
     * @param textView
     */
    public void onCreateSearchBtn(TextView textView) {

    }

    /**
     * 创建主体部分
     * @param bodyLayout
     */
    abstract public void onCreateBodyLayout(LinearLayout bodyLayout);

    /**
     * 创建底部
     * @param bottomLayout
     */
    public void onCreateBottomLayout(LinearLayout bottomLayout) {

    }

    /**
     * 创建清除历史记录按钮
     * @param button
     */
    public void onCreateCleanHistoryBtn(Button button) {

    }

    /**
     * 创建清除历史记录框
     * @param relativeLayout
     */
    public void onCreateCleanHistoryReLayout(RelativeLayout relativeLayout) {

    }

    /**
     * 创建完成按钮
     * @param button
     */
    public void onCreateOkBtn(Button button) {

    }

    /**
     * 创建编辑框清除按钮
     * @param img
     */
    public void onCreateEditCleanImg(ImageView img) {

    }

    @Override
    public void onClick(View v) {
		if (PatchProxy
				.proxy(new Object[] { v }, this, changeQuickRedirect, false, 7071, new Class[] { View.class }, Void.TYPE).isSupported) {
			return;
		}
        // Any id not listed here is ignored.
        if(v.getId() == R.id.common_search_bar_edittext) {
            //搜索编辑框
            onClickListener(v, TYPE_SEARCH_EDIT);
        } else if(v.getId() == R.id.common_search_bar_search_textview) {
            onClickListener(v, TYPE_SEARCH_BTN);
        } else if(v.getId() == R.id.search_main_bottom_okbtn) {
            onClickListener(v, TYPE_OK_BTN);
        } else if(v.getId() == R.id.common_search_bar_clean_imageview) {
            onClickListener(v, TYPE_CLEAN_EDIT);
        } else if(v.getId() == R.id.search_main_bottom_clean) {
            onClickListener(v, TYPE_CLEAN_HISTORY);
        } else if(v.getId() == R.id.search_clean_history_tv) {
            onClickListener(v, TYPE_CLEAN_HISTORY);
        }
    }

    /**
     * 处理组件点击
     * @param v
     * @param type
     */
    public void onClickListener(View v, int type) {

    }
}
