package com.fenberen.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.bumptech.glide.request.target.ViewTarget;
import com.fenberen.common.R;
import com.fenberen.view.component.IMGenericDraweeView;

/**
 * The app's network image view: loads an address or a resource through IMGenericDraweeView, with
 * the size and blur an ImageOption gives.
 */
public class IMSimpleDraweeView extends IMGenericDraweeView {
    private static boolean tagIdSet;

    /** Size and blur of one load. */
    public interface ImageOption {
        int getBlurRadius();

        int getImageWidth();

        int getImageHeight();
    }

    public IMSimpleDraweeView(Context context) {
        super(context);
    }

    public IMSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Makes Glide keep its request in a tag of its own id, so that views that also carry a view
     * holder in their plain tag can be loaded into. Done once, before the first request.
     */
    public static synchronized void initTagId() {
        if (tagIdSet) {
            return;
        }
        tagIdSet = true;
        try {
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (IllegalArgumentException e) {
            // a request was already made with the plain tag; Glide keeps using it
        }
    }

    private IMGenericDraweeView apply(IMGenericDraweeView view, ImageOption option) {
        if (option != null) {
            view.setImageSize(option.getImageWidth(), option.getImageHeight());
            view.setBlurRadius(option.getBlurRadius());
        }
        return view;
    }

    public void setImageURI(Fragment fragment, String url, ImageOption option) {
        initTagId();
        apply(with(fragment).setActualImageURI(url), option).into();
    }

    public void setImageURI(Activity activity, String url, ImageOption option) {
        initTagId();
        apply(with(activity).setActualImageURI(url), option).into();
    }

    public void setImageURI(Context context, String url, ImageOption option) {
        initTagId();
        apply(with(context).setActualImageURI(url), option).into();
    }

    public void setImageURI(Activity activity, int resId, ImageOption option) {
        initTagId();
        apply(with(activity).setActualImageResource(resId), option).into();
    }

    public void setImageURI(Context context, int resId) {
        initTagId();
        with(context).setActualImageResource(resId).into();
    }
}
