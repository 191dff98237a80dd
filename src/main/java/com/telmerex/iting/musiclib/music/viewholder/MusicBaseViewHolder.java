/*
 * Base for the section view holders of a RecyclerView music page. The constructor caches the
 * view's context, finds the shared header views and then calls the subclass initView. Subclasses
 * can therefore use the header fields there, but their own constructor bodies and field
 * initializers have not run yet. Callers bind through onBindData, which runs the full bindData
 * only when a different model object arrives; for the same object it only reapplies the title
 * theme and calls notifyItemChanged. The navigation helpers open a fragment or activity only when
 * the context has the matching type.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class MusicBaseViewHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Header views from the shared section layout. Any of them is null when the layout lacks it,
     * so the helpers here check before use.
     */
    protected RelativeLayout mSectionRelLayout;
    protected TextView mSectionTitleTextView;
    protected AppCompatImageView mSectionMoreAppCompatImageView;

    /**
     * Last model given to onBindData, compared by identity, not equality.
     */
    protected IMusicDataViewModel mDataViewModel;

    private Context context;

    public MusicBaseViewHolder(View view) {
        super(view);
        context = view.getContext();
        // Order matters: the header fields must exist before initView, which subclasses use to
        // style and wire the header.
        initViews(view);
        initView(view);
    }

    private void initViews(View v) {
        // When PatchProxy reports the call as supported, the lookups are skipped and subclasses
        // see null header fields.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20769, new Class[]{View.class}, Void.TYPE).isSupported)

            return;
        mSectionRelLayout = (RelativeLayout) v.findViewById(R.id.mrl_section_title_layout);
        mSectionTitleTextView = (TextView) v.findViewById(R.id.mrl_section_title);
        mSectionMoreAppCompatImageView = (AppCompatImageView) v.findViewById(R.id.mrl_section_more_imageview);
        //换肤修改
        ITingStyleUtil.setThemeColorTextViewStyle(context, mSectionTitleTextView);
    }

    /**
     * 初始化
     *
     * @param v
     */
    public abstract void initView(View v);

    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 20770, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        if (mSectionTitleTextView != null) {
            // The theme style is reapplied after every text change.
            mSectionTitleTextView.setText(title);
            //换肤修改
            ITingStyleUtil.setThemeColorTextViewStyle(context, mSectionTitleTextView);
        }
    }

    public void setTitleTextSize(int size) {
        if (PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 20771, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (mSectionTitleTextView != null) {
            // The size is read as dip, so 20 means 20 density-independent pixels.
            mSectionTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public abstract void bindData(IMusicDataViewModel mdvm);

    public void onBindData(IMusicDataViewModel mdvm) {
        if (PatchProxy.proxy(new Object[]{mdvm}, this, changeQuickRedirect, false, 20772, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported)
            return;
        // A new bean object with equal content still triggers a full rebind, while the same object
        // only refreshes skin colors and player status.
        if (mDataViewModel != mdvm) {
            bindData(mdvm);
            // Recorded after bindData, so if bindData throws, the same model is fully bound again
            // on the next call.
            mDataViewModel = mdvm;
        } else {
            //换肤修改
            ITingStyleUtil.setThemeColorTextViewStyle(context, mSectionTitleTextView);
            notifyItemChanged();
        }
    }

    /**
     * Does nothing by default; play-list sections override it to update each slot's play state.
     */
    public void notifyItemChanged() {
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    public Context getContext() {
        return context;
    }

    public void bindMoreImageViewOnClickListener(View.OnClickListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 20773, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (mSectionMoreAppCompatImageView != null)
            mSectionMoreAppCompatImageView.setOnClickListener(l);
        if (mSectionTitleTextView != null)
            mSectionTitleTextView.setOnClickListener(l);
    }

    public void hideMoreImageView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20774, new Class[0], Void.TYPE).isSupported)
            return;
        if (mSectionMoreAppCompatImageView != null) {
            mSectionMoreAppCompatImageView.setVisibility(View.GONE);
        }
    }

    public void toFragment(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 20775, new Class[]{Fragment.class}, Void.TYPE).isSupported)
            return;
        // Does nothing for a null fragment or for a context that is not a MainBaseActivity.
        if (getContext() instanceof MainBaseActivity && fragment != null)
            ((MainBaseActivity) getContext()).addFragment(fragment);
    }

    public void startActivity(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 20776, new Class[]{Intent.class}, Void.TYPE).isSupported)
            return;
        // Does nothing for a null intent or for a context that is not an Activity.
        if (getContext() instanceof Activity && intent != null)
            getContext().startActivity(intent);
    }

}
