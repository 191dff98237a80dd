/*
 * A vertical LinearLayout that fills its parent with an inflated rule layout. It shows rule text
 * passed to setRuleValue. Tapping the check image posts a CommonEventBean with CODE 1006 on the
 * default EventBus. Both constructors store the context and then inflate, so the child views exist
 * once construction returns.
 */
package com.ry.zt.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.fclib.R;
import com.ry.zt.product.event.CommonEventBean;

import de.greenrobot.event.EventBus;

public class ProductWindowsRuleView extends LinearLayout {

    /**
     * Kept so inflateRuleLayout can run after the super constructor; when null, nothing is
     * inflated and setRuleValue does nothing.
     */
    private Context context = null;
    private TextView ruleTextView;
    private ImageView checkButton = null;


    public ProductWindowsRuleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ProductWindowsRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflateRuleLayout();
    }

    private void inflateRuleLayout() {
        if (context == null) {
            return;
        }

        // The same MATCH_PARENT params are applied to this view and to the inflated child, so both
        // fill the available space.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOrientation(VERTICAL);
        this.setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the child's size comes from the params given to addView
        // rather than from the layout's own root attributes.
        View view = inflater.inflate(
                R.layout.zt_layout_product_rule, null);

        if (null != view) {
            addView(view, layoutParams);

            // Views are looked up and the listener attached only while ruleTextView is still
            // unset.
            if (null == ruleTextView) {
                ruleTextView = (TextView) view
                        .findViewById(R.id.layout_product_view_rule_tv);
                checkButton = (ImageView) view.findViewById(R.id.layout_product_view_rule_check_btn);

                // The view does nothing else on tap; any reaction comes from subscribers of the
                // default bus.
                checkButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonEventBean commonEventBean = new CommonEventBean();
                        commonEventBean.CODE = 1006;
                        EventBus.getDefault().post(commonEventBean);
                    }
                });
            }
        }
    }

    public void setRuleValue(String rule){
        // Ignored until inflation has set the text view.
        if(ruleTextView!=null){
            ruleTextView.setText(rule);
        }
    }
}
