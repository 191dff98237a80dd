/*
 * Hosts a ProductWindowsInfoDetailView for one product page. Values set before the view exists
 * (model, recommendation, order flag, friend phone) are buffered in fields. initView binds the
 * view once per view creation, and initData, which needs that binding, hands the buffered values
 * to it. isCanOrder and setFriendPhone also forward straight to the view when it is bound.
 * onDestroyView drops the view references so the next initView binds afresh.
 */
package com.ry.zt.product.main;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.fclib.R;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.view.ProductWindowsInfoDetailView;

public class ProductWindowInfoDeatilFragment extends BaseFragment {

    public ProductWindowsInfoDetailView mInfoView = null;
    private ProductModel productModel = null;
    private ObjectAnimator frontFlipAnimator = null;
    private ObjectAnimator backFlipAnimator = null;
    public int _FlipDuation = 500;
    public boolean isFront = true;
    /**
     * "-1" is the value the detail view treats as no recommendation.
     */
    private String recommendInfo = "-1";
    public boolean isCanOrder = true;
    private int sourceType = 0;
    private String friendPhone;

    public ProductWindowInfoDeatilFragment() {
    }

    public ProductModel getDate() {
        return productModel;
    }

    public void setData(ProductModel productModel) {
        this.productModel = productModel;
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutid() {
        return R.layout.zt_fragment_product_window_info_detail;
    }

    @Override
    protected void setOnBaseFragmentEventLisnter(onBaseFragmentEventLisnter listener) {
        //暂时无需实现
    }

    @Override
    protected void initView(View rootView) {
        if (rootView != null) {
            // Binding happens only while mInfoView is null; onDestroyView resets it so a recreated
            // root view gets looked up again.
            if (mInfoView == null) {
                mInfoView = (ProductWindowsInfoDetailView) rootView.findViewById(R.id.fragment_product_window_info_view);
                if (mInfoView != null) {
                    // A fragment marked as not front keeps its card's space but hides it.
                    mInfoView.setVisibility(isFront ? View.VISIBLE : View.INVISIBLE);
                    mInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Fields that the view only stores (recommendation aside) go in before setData, because
        // setData immediately runs refreshData, which reads canOrder and friendPhone.
        if (mInfoView != null) {
            mInfoView.setRecommendInfo(recommendInfo);
            mInfoView.setCanOrder(isCanOrder);
            mInfoView.setFriendPhone(friendPhone);
            mInfoView.setData(productModel);
        }
    }

    /**
     * The flag is kept for the next initData; the view shows msg in its notice line only when msg
     * is non-empty.
     */
    public void isCanOrder(boolean isCanOrder, String msg) {
        this.isCanOrder = isCanOrder;
        if (mInfoView != null) {
            mInfoView.isCanOrder(isCanOrder, msg);
        }
    }

    public void startAnimatDeatalViewTagsInfo() {
        if (mInfoView != null) {
            mInfoView.showSetTagsInfo();
        }
    }

    /**
     * Only stored; it reaches the view at the next initData, so calling this after the view is
     * bound has no visible effect until then.
     */
    public void setRecommendInfo(String recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing these lets the fragment survive view recreation without holding the old view
        // tree, and makes initView look the detail view up again.
        mRootView = null;
        mInfoView = null;
        frontFlipAnimator = null;
        backFlipAnimator = null;
        super.onDestroyView();
    }

    /**
     * Unlike the other setters this also forwards to a bound view, but the view only displays it
     * on its next refreshData, that is, the next setData.
     */
    public void setFriendPhone(String phoneNumber) {
        this.friendPhone = phoneNumber;
        if (mInfoView!=null) {
            mInfoView.setFriendPhone(friendPhone);
        }
    }
}
