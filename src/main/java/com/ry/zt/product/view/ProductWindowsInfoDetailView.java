/*
 * Renders one ProductModel as a product card. The constructors inflate the detail layout and bind
 * every child view once. setData stores the model and calls refreshData, which fills region
 * badges, package mark, operator logo, prices, flow size, payment mode, notice and gold-bean
 * discount. Phone number and the order flag are held in fields that only refreshData reads, so
 * they must be set before setData to show. isCanOrder and refreshGoldBean can be called again to
 * update just the notice or discount line, and showSetTagsInfo animates the notice text's height
 * open.
 */
package com.ry.zt.product.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.action.ProductWindowAction;
import com.ry.zt.product.bean.ProductModel;

public class ProductWindowsInfoDetailView extends LinearLayout {

    private Context context = null;

    //主视图控件
    private View bgView = null;
    /**
     * Each region layout is shown when the model's region string contains the matching keyword;
     * several can be visible at once.
     */
    private View regionLayout1 = null;//省内
    private View regionLayout2 = null;//全国
    private View regionLayout3 = null;//定向
    private View regionLayout4 = null;//本地
    private TextView regionText1 = null;
    private TextView regionText2 = null;
    private TextView regionText3 = null;
    private TextView regionText4 = null;
    private ImageView operatorImg = null;
    private ImageView checkImg = null;
    private TextView monthOrderCountText = null;
    private TextView tagsLayout = null;
    /**
     * Cached target height for showSetTagsInfo; 0 means not yet measured.
     */
    private int tagsHeight = 0;
    //主视图控件
    private ProductModel productModel = null;
    private boolean canOrder = true;
    private String friendPhone = null;
    private String recommendInfo = null;

    private ImageView recommendImg;

    private TextView oldPriceText;

    private TextView flowSizeText;
    private TextView feeSizeText;
    private TextView flowUnitText;
    private TextView flowDescText;
    private TextView noticeText;
    private TextView goldBeanText;
    private TextView phoneText;
    private TextView payTypeText;
    private TextView equalCharText;
    private TextView rmbCharText;
    private TextView flowMarkText;
    private ImageView flowMarkImg;
    private View flowMarkLayout;

    public ProductWindowsInfoDetailView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ProductWindowsInfoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Only stored; refreshData shows it when it passes FunctionUtil.isMobile, so it takes effect
     * on the next setData.
     */
    public void setFriendPhone(String phoneNumber) {
        this.friendPhone = phoneNumber;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public ProductModel getDate() {
        return productModel;
    }

    /**
     * Every call redraws the whole card from the model; a null model leaves the current contents
     * as they are.
     */
    public void setData(ProductModel productModel) {
        this.productModel = productModel;
        refreshData();
    }

    /**
     * recommendInfo must be non-null because equals is called on it directly. In both branches the
     * recommend image ends up GONE; a real reason is shown as red 20sp text in flowDescText. A
     * later refreshData replaces that text with the display name, though the size and colour set
     * here remain.
     */
    public void setRecommendInfo(String recommendInfo) {
        this.recommendInfo = recommendInfo;
        if (recommendImg!=null) {
            if (recommendInfo.equals("-1")) {
                recommendImg.setVisibility(View.GONE);
            } else {
                recommendImg.setVisibility(View.GONE);
                if (!FunctionUtil.isEmpty(recommendInfo) && !recommendInfo.equals("-1")) {
                    flowDescText.setVisibility(View.VISIBLE);
                    flowDescText.setText("推荐理由:" + recommendInfo);
                    flowDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                    flowDescText.setTextColor(Color.parseColor("#ff0000"));
                }
            }
        }
    }

    private void init() {
        initViews();
    }

    /**
     * The layout is inflated without a parent and then added with MATCH_PARENT params, so the card
     * fills this view. Each lookup runs only while its field is still null.
     */
    private void initViews() {
        if (context != null) {

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(params);

            View contentView  = LayoutInflater.from(context).inflate(R.layout.zt_layout_product_info_detail,null);
            if (contentView!=null) {
                this.addView(contentView, params);

                if (bgView == null) {
                    bgView = contentView.findViewById(R.id.layout_product_info_detail_bgview);
                }
                if (regionLayout1 == null) {
                    regionLayout1 = contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_layout1);
                }
                if (regionLayout2 == null) {
                    regionLayout2 = contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_layout2);
                }
                if (regionLayout3 == null) {
                    regionLayout3 = contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_layout3);
                }
                if (regionLayout4 == null) {
                    regionLayout4 = contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_layout4);
                }
                if (regionText1 == null) {
                    regionText1 = (TextView) contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_text1);
                }
                if (regionText2 == null) {
                    regionText2 = (TextView) contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_text2);
                }
                if (regionText3 == null) {
                    regionText3 = (TextView) contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_text3);
                }
                if (regionText4 == null) {
                    regionText4 = (TextView) contentView.findViewById(R.id.layout_product_info_detail_rtv_regiontype_text4);
                }

                if (operatorImg == null) {
                    operatorImg = (ImageView) contentView.findViewById(R.id.layout_product_info_detail_img);
                }
                if (checkImg == null) {
                    checkImg = (ImageView) contentView.findViewById(R.id.layout_product_info_detail_check_img);
                }
                if (recommendImg == null) {
                    recommendImg = (ImageView) contentView.findViewById(R.id.layout_product_info_detail_recommend_img);
                    if (recommendImg != null) {
                        recommendImg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the recommend image only shows this toast.
                                UIUtil.showToastView(context,"当前是推荐产品哦");

                            }
                        });
                    }
                }
                if (flowSizeText == null) {
                    flowSizeText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tv_flow_size);
                }
                if (oldPriceText == null) {
                    oldPriceText = (TextView) contentView.findViewById(R.id.layout_product_old_price);
                }
                if (feeSizeText == null) {
                    feeSizeText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tv_fee_size);
                }
                if (flowUnitText == null) {
                    flowUnitText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tvmb);
                }
                if (equalCharText == null) {
                    equalCharText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_equal_char);
                }
                if (phoneText == null) {
                    phoneText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_flow_tv_phone);
                }
                if (flowDescText == null) {
                    flowDescText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tv_flow_desc);
                }
                if (noticeText == null) {
                    noticeText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tv_notice);
                }
                if (goldBeanText == null) {
                    goldBeanText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tv_goldbean);
                }
                if (tagsLayout == null) {
                    tagsLayout = (TextView) contentView.findViewById(R.id.layout_product_info_detail_layout_tags);
                }
                if (monthOrderCountText == null) {
                    monthOrderCountText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tv_monthordercount);
                }
                if (payTypeText == null) {
                    payTypeText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_tv_paytype);
                }
                if (flowMarkText == null) {
                    flowMarkText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_flow_mark_text);
                }
                if (rmbCharText == null) {
                    rmbCharText = (TextView) contentView.findViewById(R.id.layout_product_info_detail_rmb_char);
                }
                if (flowMarkImg == null) {
                    flowMarkImg = (ImageView) contentView.findViewById(R.id.layout_product_info_detail_flow_mark_img);
                }

                if (flowMarkLayout == null) {
                    flowMarkLayout = contentView.findViewById(R.id.layout_product_info_detail_flow_mark_layout);
                }


                // On screens that UIUtil reports as narrower than 500 the text sizes are shrunk so
                // the price and flow figures fit. This relies on every one of these views being
                // present in the inflated layout.
                if (UIUtil.getScreenWidth(context)<500) {
                    flowUnitText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    feeSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
                    flowSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
                    flowDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

                    flowMarkText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    rmbCharText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    goldBeanText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    equalCharText.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);

                    phoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    payTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    monthOrderCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    flowMarkText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    tagsLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                }
            }

        }

    }

    /**
     * The flow mark and all four region badges are first hidden so that nothing from a previous
     * model survives. The badges are then shown again by keyword.
     */
    private void refreshData() {
        if (productModel != null) {
            flowMarkLayout.setVisibility(View.GONE);

            regionLayout1.setVisibility(View.GONE);
            regionLayout2.setVisibility(View.GONE);
            regionLayout3.setVisibility(View.GONE);
            regionLayout4.setVisibility(View.GONE);
            String region = productModel.getRegionTypeTmp();
            if (region.contains("全国") && regionLayout2 != null) {
                regionLayout2.setVisibility(View.VISIBLE);
            }
            if (region.contains("省内") && regionLayout1 != null) {
                regionLayout1.setVisibility(View.VISIBLE);
            }
            if (region.contains("本地") && regionLayout4 != null) {
                regionLayout4.setVisibility(View.VISIBLE);
            }
            // A directed region also turns on the flow mark; a tagType of 1 or 3 below replaces
            // its text and icon. For example, a region of 全国定向 with tagType 1 shows the nationwide
            // and directed badges and the 夜间包 mark.
            if (region.contains("定向") && regionLayout3 != null) {
                regionLayout3.setVisibility(View.VISIBLE);
                flowMarkLayout.setVisibility(View.VISIBLE);
                flowMarkText.setText("定向包");
                flowMarkImg.setImageResource(R.drawable.zt_rec_icon_uprush);
            }

            //夜间包 1 特惠包 3
            int tagType = productModel.getTagType();
            if (1==tagType) {
                flowMarkLayout.setVisibility(View.VISIBLE);
                flowMarkText.setText("夜间包");
                flowMarkImg.setImageResource(R.drawable.zt_rec_icon_idle);
            } else if (3 == tagType) {
                flowMarkLayout.setVisibility(View.VISIBLE);
                flowMarkText.setText("特惠包");
                flowMarkImg.setImageResource(R.drawable.zt_favour_icon);
            }

            if (operatorImg != null) {
                // Only 0, 1 and 2 map to operator logos; any other value leaves whatever image is
                // already there.
                if (productModel.getOperators() == 0) {//电信
                    operatorImg.setImageResource(R.drawable.zt_product_window_telecom_icon);
                } else if (1 == productModel.getOperators()) {//移动
                    operatorImg.setImageResource(R.drawable.zt_product_window_cmcc_icon);
                } else if (2 == productModel.getOperators()) {//联通
                    operatorImg.setImageResource(R.drawable.zt_product_window_unicome_icon);
                }
            }

            if (productModel.getOldFee()>0) {
                oldPriceText.setVisibility(View.VISIBLE);
                // The strike-through flag is OR-ed into the paint's existing flags, so repeated
                // refreshes keep it set without clearing other flags.
                oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setText("原价：￥"+FunctionUtil.formatDouble2f(productModel.getOldFee()));
            } else {
                oldPriceText.setVisibility(View.GONE);
            }

            // The phone line appears only for a number that FunctionUtil.isMobile accepts; null or
            // invalid input hides it and blanks its text.
            if (FunctionUtil.isMobile(friendPhone)) {
                phoneText.setText("号码:" + friendPhone);
                phoneText.setVisibility(View.VISIBLE);
            } else {
                phoneText.setText("");
                phoneText.setVisibility(View.GONE);
            }

            if (monthOrderCountText != null && productModel != null) {
                monthOrderCountText.setText("已售: " + productModel.getMonthOrderCount());
            }

            if (flowSizeText != null && flowUnitText!=null) {
                int flowSize = productModel.getFlowSize();
                flowSizeText.setVisibility(View.VISIBLE);
                flowUnitText.setText("M");
                // Sizes are in MB and are shown in GB only when they divide exactly. For example,
                // 2048 shows 2 G, 1536 stays 1536 M and 512 shows 512 M. -1 means unlimited (不限),
                // and 0 or any other negative hides the figure but keeps its space because it is
                // INVISIBLE.
                if (flowSize > 0) {
                    int flowGB = flowSize / 1024;
                    if (flowSize % 1024 == 0 && flowGB > 0) {
                        flowSizeText.setText("" + flowGB);
                        flowUnitText.setText("G");
                    } else {
                        flowSizeText.setText("" + flowSize);
                    }
                } else if (flowSize == -1) {
                    flowSizeText.setText("不限");
                    flowUnitText.setText("");
                } else {
                    flowSizeText.setVisibility(View.INVISIBLE);
                    flowSizeText.setText("");
                    flowUnitText.setText("");
                }
            }
            if (feeSizeText != null) {
                double fee = productModel.getFee();
                // A fee of zero or below leaves the price figure empty instead of showing 0.00.
                if (fee > 0) {
                    feeSizeText.setText(FunctionUtil.formatDouble2f(fee));
                } else {
                    feeSizeText.setText("");
                }
            }
            if (flowDescText != null) {
                flowDescText.setText(productModel.getDisplayName() == null ? "当前流量包暂无说明" : productModel.getDisplayName());
            }

            if (tagsLayout != null) {
                tagsLayout.setText(FunctionUtil.isEmpty(productModel.getTypeDesc()) ? "" : productModel.getTypeDesc());
            }
            if (payTypeText != null) {
                // ProductWindowAction decides whether this product is billed to the phone (话费支付)
                // or paid online (在线支付); refreshGoldBean reuses the same check.
                if (ProductWindowAction.getInstance(context).isPrevOrder(productModel)) {
                    payTypeText.setText("话费支付");
                } else {
                    payTypeText.setText("在线支付");
                }

            }

            if (noticeText!=null) {
                if (FunctionUtil.isEmpty(productModel.getSpecialNote())) {
                    noticeText.setVisibility(View.GONE);
                } else {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(FunctionUtil.isEmpty(productModel.getSpecialNote()) ? "" : productModel.getSpecialNote());
                }
            }

            // Re-applies the stored order flag; with an empty message this leaves noticeText as
            // set just above.
            isCanOrder(canOrder, "");
            refreshGoldBean();
        }
    }

    /**
     * Shows the gold-bean discount line only for online-payment products with a positive debris
     * amount. For example, 1.5 renders as 【金豆抵用1.50元】 with the figure coloured. Anything thrown
     * while computing it is caught and printed, and the line keeps its previous state.
     */
    public void refreshGoldBean() {
        try {
            boolean isPrev = ProductWindowAction.getInstance(context).isPrevOrder(productModel);
            double debris = ProductWindowAction.getInstance(context).getDebris(productModel);
            if (isPrev==false && 0 < debris) {
                goldBeanText.setVisibility(View.VISIBLE);
                goldBeanText.setText(Html.fromHtml("【金豆抵用<font color='ffcc00' size='14xp'>" + FunctionUtil.formatDouble2f(debris) + "</font>元】"));
            } else {
                goldBeanText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the tags text is missing or GONE. Otherwise it grows the notice text's
     * height from 0 to the tags height over 800 ms.
     */
    public void showSetTagsInfo() {

        if (tagsLayout == null || tagsLayout.getVisibility() == View.GONE) return;


        // The height is measured once and cached. If the view has not been laid out yet it reads
        // 0, and the fallback is the density truncated to an int, times 50: density 2.75 gives 2 ×
        // 50 = 100.
        if (tagsHeight == 0) {
            if (tagsLayout != null) {
                tagsHeight = tagsLayout.getHeight();
            }
            if (tagsHeight == 0) {
                tagsHeight = (int) UIUtil.getScreenDensity(context) * 50;
            }

        }

        if (tagsHeight > 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, tagsHeight);

            valueAnimator.setDuration(800L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curValue = (int) animation.getAnimatedValue();
                    // A fresh LayoutParams is set on every frame, keeping the notice text's
                    // current width and applying the animated height.
                    LayoutParams noticeParams = new LayoutParams(noticeText.getWidth(), curValue);
                    noticeText.setLayoutParams(noticeParams);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * The isCanOrder flag is not used here. A non-empty msg makes the notice visible with that
     * text, while an empty or null msg changes nothing.
     */
    public void isCanOrder(boolean isCanOrder, String msg) {
        if (noticeText!=null) {
            if (!FunctionUtil.isEmpty(msg)) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(msg);
            }
        }
    }

}
