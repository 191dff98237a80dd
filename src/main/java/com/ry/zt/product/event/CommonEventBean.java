/*
 * Carries one event's code plus whichever payload fields that event uses; ProductPayTypeView posts
 * it through EventBus.
 */
package com.ry.zt.product.event;

public class CommonEventBean {
    public int CODE;
    public int orderBtnstatus;
    public String phoneNum;
    public String price;
    public String payType;
    public Boolean isShowWaitDialog;
    public boolean smsIsSuccess = false;
}
