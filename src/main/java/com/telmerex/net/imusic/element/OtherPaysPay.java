package com.telmerex.net.imusic.element;

import java.io.Serializable;

/**
 * A way to pay (get_other_pays).
 */
public class OtherPaysPay implements Serializable {
    public String payName;
    public String payType;

    /** WeChat Pay comes as "weixinpay" or "wxpay". */
    public boolean isWechat() {
        return "weixinpay".equals(payType) || "wxpay".equals(payType);
    }
}
