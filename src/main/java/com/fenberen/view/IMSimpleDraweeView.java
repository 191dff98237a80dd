package com.fenberen.view;

import android.content.Context;
import android.util.AttributeSet;
import com.fenberen.view.component.IMGenericDraweeView;

public class IMSimpleDraweeView extends IMGenericDraweeView {
    public IMSimpleDraweeView(Context context) {
        super(context);
    }

    public IMSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
