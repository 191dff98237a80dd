/*
 * Builds a rounded card titled 选择支付方式 with a row of tappable payment buttons, one for each of
 * WXPAY, ICBCWAP and ALIPAY whose value in the supplied map is non-empty. The map comes from the
 * data constructors or setPayment, which run buildLayout; the plain constructors build nothing.
 * Tapping a button posts a CommonEventBean on the default EventBus with code
 * PRODUCT_WINDOW_PAYTYPE_CHANGE_EVENT and the button's key as payType. Handling of the choice
 * therefore lives with the event's subscribers.
 */
package com.ry.zt.product.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.product.event.CommonEventConstant;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ProductPayTypeView extends LinearLayout implements View.OnClickListener {

    private Context context = null;
    /**
     * Keys are payment channel names; a channel is offered when its value is non-empty, and the
     * value itself is not otherwise used here.
     */
    private HashMap<String, String> paymentMap = null;

    /**
     * No map is given here, so nothing is laid out until setPayment receives a non-empty map.
     */
    public ProductPayTypeView(Context context) {
        super(context);
        this.context = context;
    }

    public ProductPayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds at once; the map must be non-null because buildLayout reads it without a check.
     */
    public ProductPayTypeView(Context context, AttributeSet attrs, HashMap<String, String> data) {
        super(context, attrs);
        this.context = context;
        this.paymentMap = data;
        init();
    }

    public ProductPayTypeView(Context context, HashMap<String, String> data) {
        super(context);
        this.context = context;
        this.paymentMap = data;
        init();
    }

    /**
     * A null or empty map is stored but triggers no build. buildLayout adds its children without
     * removing any, so each later call appends another title, divider and button row.
     */
    public void setPayment(HashMap<String, String> data) {
        this.paymentMap = data;
        if (this.paymentMap != null && this.paymentMap.size() > 0) {
            init();
        }
    }

    private void init() {
        buildLayout();
    }

    /**
     * The result is a vertical stack: a title, a 1-pixel divider, then a horizontal row that takes
     * the remaining height and holds the enabled payment buttons in the fixed order WeChat, ICBC,
     * Alipay.
     */
    private void buildLayout() {
        if (context != null) {
            this.setBackgroundResource(R.drawable.fc_rect_round15_white_bg);
            LayoutParams thisLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            this.setLayoutParams(thisLayoutParams);

            LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView title = new TextView(context);
            if (title != null) {
                title.setText("选择支付方式");
                title.setMinHeight(43);
                title.setTextColor(Color.parseColor("#303030"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                title.setPadding(20, 40, 20, 40);
                title.setGravity(Gravity.CENTER);
                title.setLayoutParams(titleLayoutParams);
                this.addView(title);
            }

            // A height of 1 in raw pixels gives a hairline divider whatever the density.
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,1);
            LinearLayout lineLayout = new LinearLayout(context);
            if (lineLayout!=null) {
                lineLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
                lineLayout.setLayoutParams(lineParams);
                this.addView(lineLayout);
            }


            // A zero height with weight 1 lets the button row fill whatever vertical space the
            // title and divider leave.
            LayoutParams payLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            payLayoutParams.weight = 1f;
            LinearLayout payLayout = new LinearLayout(context);
            if (payLayout != null) {
                payLayout.setOrientation(LinearLayout.HORIZONTAL);
                payLayout.setGravity(Gravity.CENTER);
                payLayout.setPadding(15,15,15,15);
                payLayout.setLayoutParams(payLayoutParams);

                // One params object is reused for every button, so all present buttons get equal
                // weight and split the row evenly. For example, two enabled channels each take
                // half.
                LayoutParams payItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                payItemParams.weight = 1f;
                payItemParams.gravity = Gravity.CENTER;
                // A key that is missing or maps to an empty value hides that button; with all
                // three empty the row is added but stays blank.
                if (!FunctionUtil.isEmpty(paymentMap.get("WXPAY"))) {//如果启动微信支付通道
                    LinearLayout wxLayout = createPayItem(R.drawable.zt_product_windows_wx_btn_sel, "微信支付", "WXPAY");
                    payLayout.addView(wxLayout, payItemParams);
                }
                if (!FunctionUtil.isEmpty(paymentMap.get("ICBCWAP"))) {//如果启动工行
                    LinearLayout icbcLayout = createPayItem(R.drawable.zt_product_windows_icbc_btn_sel, "工行支付", "ICBCWAP");
                    payLayout.addView(icbcLayout, payItemParams);
                }
                if (!FunctionUtil.isEmpty(paymentMap.get("ALIPAY"))) {//如果启动支付宝
                    LinearLayout zfbLayout = createPayItem(R.drawable.zt_product_windows_zfb_btn_sel, "支付宝", "ALIPAY");
                    payLayout.addView(zfbLayout, payItemParams);
                }
                this.addView(payLayout);
            }
        }
    }

    /**
     * Returns a vertical cell with the channel's selector drawable as an icon box over its
     * caption. Its tag holds payWay, which onClick turns into the event payload.
     */
    private LinearLayout createPayItem(int bgResId, String payTitle, String payWay) {
        LayoutParams payItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout payLayout = new LinearLayout(context);
        if (payLayout != null) {
            payLayout.setOrientation(LinearLayout.VERTICAL);
            payLayout.setGravity(Gravity.CENTER);
            payLayout.setPadding(25, 25, 25, 25);

            LinearLayout imgLayout = new LinearLayout(context);
            if (imgLayout != null) {
                imgLayout.setBackgroundResource(bgResId);
                // The same params object, centred, is also used for the caption below, so both
                // children share WRAP_CONTENT sizing and centre gravity.
                payItemParams.gravity = Gravity.CENTER;
                imgLayout.setLayoutParams(payItemParams);
                // The padding that sizes the icon box is 15 dp converted to pixels, floored at 30.
                // At density 1.5 that gives 22, raised to 30; at density 3 it gives 45.
                int padding = (int)(15*UIUtil.getScreenDensity(context));
                if (padding<30) {
                    padding = 30;
                }
                imgLayout.setPadding(padding,padding,padding,padding);
                payLayout.addView(imgLayout);
            }

            TextView payTitleTV = new TextView(context);
            if (payTitleTV != null) {
                payTitleTV.setText(payTitle);
                payTitleTV.setTextSize(12f);
                payTitleTV.setPadding(0,15,0,0);
                payTitleTV.setTextColor(context.getResources().getColor(R.color.common_text_black));
                payLayout.addView(payTitleTV, payItemParams);
            }

            // The tag is the only link between a tapped cell and its channel key; onClick ignores
            // views whose tag is not a String.
            payLayout.setTag(payWay);
            payLayout.setOnClickListener(this);

        }
        return payLayout;
    }

    @Override
    public void onClick(View view) {
        // Only the payment cells register this listener. Each tap posts a fresh event, so tapping
        // the same channel twice posts two events.
        if (view!=null && view.getTag()!=null && view.getTag() instanceof String) {
            CommonEventBean message = new CommonEventBean();
            message.CODE = CommonEventConstant.PRODUCT_WINDOW_PAYTYPE_CHANGE_EVENT;
            message.payType = view.getTag().toString();
            EventBus.getDefault().post(message);
        }
    }
}
