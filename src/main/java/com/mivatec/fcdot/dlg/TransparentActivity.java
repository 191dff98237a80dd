/*
 * Invisible go-between that starts payment for the product passed by FloatAddAty1 and relays the
 * result back to it. onCreate reads the Product and checkOrderModeResponse extras and calls
 * OnOrderPayForReommend, choosing the validation type the same way FloatAddAty1 does. When a
 * result with code 224 arrives, it forwards that result intent to FloatAddAty1, flagged
 * needDispose, and finishes.
 */
package com.mivatec.fcdot.dlg;

import android.content.Intent;
import android.os.Bundle;

import com.mivatec.common.base.ui.BaseActivity;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.product.action.ProductWindowAction;

//透明中间Activity：发起支付，并把支付结果转交给FloatAddAty1
public class TransparentActivity extends BaseActivity {

    private SmartRecommendProduct recommendProduct;
    private V3CheckOrderModeResponse checkModeResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Errors while reading extras are only logged; recommendProduct is dereferenced below
            // without a check, so the Product extra must be present.
            recommendProduct = (SmartRecommendProduct)getIntent().getSerializableExtra("Product");
            checkModeResponse = (V3CheckOrderModeResponse)getIntent().getSerializableExtra("checkOrderModeResponse");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a check-mode response, the product's own check type is used; otherwise the type
        // is derived from the response and the product id.
        if(checkModeResponse==null){
            ProductWindowAction.getInstance(TransparentActivity.this)
                    .OnOrderPayForReommend(recommendProduct.getProduct(),
                            recommendProduct.getCheckType(),
                            recommendProduct.getRecNo()+"",true);
        }else{
            int type = ProductWindowAction.getInstance(TransparentActivity.this)
                    .getCheckModeValidateType(checkModeResponse,recommendProduct.getProductId()+"");
            ProductWindowAction.getInstance(TransparentActivity.this)
                    .OnOrderPayForReommend(recommendProduct.getProduct(),type,
                            recommendProduct.getRecNo()+"",true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 224:
                // Reuses the result intent itself, retargeted at FloatAddAty1, so its extras reach
                // onNewIntent there; other result codes leave this activity open.
                data.putExtra("needDispose",true);
                data.setClass(TransparentActivity.this,FloatAddAty1.class);
                startActivity(data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
