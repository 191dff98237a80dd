/*
 * Holds the data for one flow product and carries it in a response; it extends BaseResponse, so it
 * also has whatever fields that base class holds. Its only behaviour is storing values. Each field
 * is written and read through a plain getter and setter pair, so a value is exactly what the last
 * caller stored. Reference fields start as null and `hot` starts as false. `parities` is the
 * exception: it starts at 1 from its initializer.
 */
package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 流量产品--产品对象
 * 
 */
public class ProductModel extends BaseResponse implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances stay readable after compatible edits to
     * the class. Changing the value makes objects serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8410309712239364015L;

    /**
     * The Integer wrapper lets this field be null, meaning unset, which is distinct from 0 (no).
     * Compare it with equals or a null check rather than unboxing it directly, because unboxing
     * null throws NullPointerException.
     */
    private Integer isInsteadPay;// 是否代付 1：是 0：否

    public Integer getIsInsteadPay() {
        return isInsteadPay;
    }

    public void setIsInsteadPay(Integer isInsteadPay) {
        this.isInsteadPay = isInsteadPay;
    }

    /**
     * Returns 1 unless setParities was called, because the field initializer runs when the object
     * is constructed. The primitive type means the value is never null.
     */
    public double getParities() {
        return parities;
    }

    public void setParities(double parities) {
        this.parities = parities;
    }

    /**
     * The field is declared after its accessors, which Java allows. The initial 1 is the value
     * every new instance starts with.
     */
    private double parities = 1; // 折扣
    private Long   productId;           // 产品id
    private String displayName;         // 产品名称
    /**
     * This is the final selling price, as opposed to `oldFee` below. It is a Double, so it may be
     * null, and arithmetic that auto-unboxes a null value throws NullPointerException.
     */
    private Double fee;                 // 产品最终售价
    private Integer tagType;
    private Integer tagFee;
    private String img;                 // 产品标签图片Url
    private Integer flowSize;           // 产品流量MB数
    /**
     * -1 is a sentinel meaning "skip the inventory check", not a real count. Test for it before
     * comparing this value against an order quantity; otherwise every comparison would treat the
     * stock as below zero.
     */
    private Integer inventoryCount;     // 总库存数,-1表示不参与库存判断
    private String describe; //说明
    private String memo;     //订购协议（html格式字符串）
    private String orderAgreement;      // 订购协议变量
    private String specialNote; //特别提示
    private String payInfo;
    private String payImg;
    private String flowType;             // 流量类型
    /**
     * The declared type is the concrete HashMap. The setter stores the caller's map reference
     * as-is, so later changes the caller makes to that map show up through getPaymentList.
     */
    private HashMap<String, String> paymentList; // 支付方式 list
    /**
     * 0 marks a nationwide package; 1 to 3 select a single operator. Code that branches on the
     * operator must handle 0 separately, or nationwide products will match no operator.
     */
    private Integer operators;          // 运营商类型(1:移动,2:联通,3:电信),为0是表示全国套餐
    private String tagNet;              // 网络标签(3G/4G)

    // 短信定购处理返回信息
    private String smsTo;              // 短信内容:接收人(号码)
    private String smsContent;         // 短信内容:短信文本
    /**
     * A short number is left-padded with zeros to 11 digits for matching. For example, "10086" is
     * stored as "00000010086": six zeros plus five digits make eleven.
     */
    private String smsListen;          // 接收短信号码匹配（数据库中只有端信息时，端信息填满11位数字，其前部不足位数前部填0）
    /**
     * Holds a number of seconds as a String, so callers must parse it. The value "0" turns off the
     * timeout check rather than meaning an immediate timeout.
     */
    private String smsTimeout;         // 发送短信->接收短信 规定超时时间，单位:秒（0:不判断超时）
    /**
     * Kept as a String code, interpreted as the existing comment describes, not as a ready-made
     * java.util.regex pattern.
     */
    private String smsRegex;           // 接收短信内容的正则表达式(6：取接收短信的第七位起的数字；0-5：从0号位起取6位数字字符)

    /**
     * The region codes are Strings, such as "1" or "2", not integers.
     */
    private List<String> regionTypeList; //地区类型（1、内蒙。2、新疆。3、贵州。4、西藏）
    /**
     * Only 0 and 1 are described. A null value means the flag was never set.
     */
    private Integer canBackFlow; //是否可以将用不完的流量归还到流量银行中(0不可以、1可以）

    /*拆分合并标签相关属性*/
    private String debrisUseMaxCount; //碎片最大使用数
    private String debrisUseMaxFee; //碎片最大使用金额
    private String debrisGetMaxCount; //碎片最大获得数
    private String debrisUseCount; //碎片个数使用比例
    private String debrisUseFee; //碎片金钱使用比例
    private String debrisGetCount; //碎片获得比例

    private String typeDesc;  //用户提示
    /**
     * A String holding region-limit ids, kept separately from regionTypeList. Nothing in this
     * class copies one into the other.
     */
    private String regionTypeTmp;  //临时存放地域限制id
    private Integer isDirectional; //是否是定向接口
    /**
     * A count of gold beans stored as a String, so it must be parsed before any arithmetic.
     */
    private String returnBean;	//返还金豆数
    private List<String> tagLabel;  //产品标签list
    /**
     * A primitive boolean, so it defaults to false and cannot be null, unlike the Integer flags
     * above.
     */
    private boolean hot; //是否热门
    private String imgDetail;//产品大图
    private Integer monthOrderCount;// 本月订购数
    private List<Long> classIdList;//所属分类id列表
    /**
     * The original price, kept alongside `fee` (the final price). Both are nullable Doubles, so a
     * price comparison must null-check both.
     */
    private Double oldFee; //原始价格

    public Double getOldFee() {
        return oldFee;
    }

    public void setOldFee(Double oldFee) {
        this.oldFee = oldFee;
    }

    public Integer getMonthOrderCount() {
        return monthOrderCount;
    }

    public void setMonthOrderCount(Integer monthOrderCount) {
        this.monthOrderCount = monthOrderCount;
    }

    public List<Long> getClassIdList() {
        return classIdList;
    }

    public void setClassIdList(List<Long> classIdList) {
        this.classIdList = classIdList;
    }


    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public Integer getTagType() {
        return tagType;
    }

    public void setTagType(Integer tagType) {
        this.tagType = tagType;
    }

    public Integer getTagFee() {
        return tagFee;
    }

    public void setTagFee(Integer tagFee) {
        this.tagFee = tagFee;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getFlowSize() {
        return flowSize;
    }

    public void setFlowSize(Integer flowSize) {
        this.flowSize = flowSize;
    }

    public Integer getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(Integer inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOrderAgreement() {
        return orderAgreement;
    }

    public void setOrderAgreement(String orderAgreement) {
        this.orderAgreement = orderAgreement;
    }

    public String getSpecialNote() {
        return specialNote;
    }

    public void setSpecialNote(String specialNote) {
        this.specialNote = specialNote;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayImg() {
        return payImg;
    }

    public void setPayImg(String payImg) {
        this.payImg = payImg;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    /**
     * Returns the stored map reference itself, not a copy, so changes made through it alter this
     * object's state.
     */
    public HashMap<String, String> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(HashMap<String, String> paymentList) {
        this.paymentList = paymentList;
    }

    public Integer getOperators() {
        return operators;
    }

    public void setOperators(Integer operators) {
        this.operators = operators;
    }

    public String getTagNet() {
        return tagNet;
    }

    public void setTagNet(String tagNet) {
        this.tagNet = tagNet;
    }

    public String getSmsTo() {
        return smsTo;
    }

    public void setSmsTo(String smsTo) {
        this.smsTo = smsTo;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getSmsListen() {
        return smsListen;
    }

    public void setSmsListen(String smsListen) {
        this.smsListen = smsListen;
    }

    public String getSmsTimeout() {
        return smsTimeout;
    }

    public void setSmsTimeout(String smsTimeout) {
        this.smsTimeout = smsTimeout;
    }

    public String getSmsRegex() {
        return smsRegex;
    }

    public void setSmsRegex(String smsRegex) {
        this.smsRegex = smsRegex;
    }

    public List<String> getRegionTypeList() {
        return regionTypeList;
    }

    public void setRegionTypeList(List<String> regionTypeList) {
        this.regionTypeList = regionTypeList;
    }

    public Integer getCanBackFlow() {
        return canBackFlow;
    }

    public void setCanBackFlow(Integer canBackFlow) {
        this.canBackFlow = canBackFlow;
    }

    public String getDebrisUseMaxCount() {
        return debrisUseMaxCount;
    }

    public void setDebrisUseMaxCount(String debrisUseMaxCount) {
        this.debrisUseMaxCount = debrisUseMaxCount;
    }

    public String getDebrisUseMaxFee() {
        return debrisUseMaxFee;
    }

    public void setDebrisUseMaxFee(String debrisUseMaxFee) {
        this.debrisUseMaxFee = debrisUseMaxFee;
    }

    public String getDebrisGetMaxCount() {
        return debrisGetMaxCount;
    }

    public void setDebrisGetMaxCount(String debrisGetMaxCount) {
        this.debrisGetMaxCount = debrisGetMaxCount;
    }

    public String getDebrisUseCount() {
        return debrisUseCount;
    }

    public void setDebrisUseCount(String debrisUseCount) {
        this.debrisUseCount = debrisUseCount;
    }

    public String getDebrisUseFee() {
        return debrisUseFee;
    }

    public void setDebrisUseFee(String debrisUseFee) {
        this.debrisUseFee = debrisUseFee;
    }

    public String getDebrisGetCount() {
        return debrisGetCount;
    }

    public void setDebrisGetCount(String debrisGetCount) {
        this.debrisGetCount = debrisGetCount;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getRegionTypeTmp() {
        return regionTypeTmp;
    }

    public void setRegionTypeTmp(String regionTypeTmp) {
        this.regionTypeTmp = regionTypeTmp;
    }

    public Integer getIsDirectional() {
        return isDirectional;
    }

    public void setIsDirectional(Integer isDirectional) {
        this.isDirectional = isDirectional;
    }

    public String getReturnBean() {
        return returnBean;
    }

    public void setReturnBean(String returnBean) {
        this.returnBean = returnBean;
    }

    public List<String> getTagLabel() {
        return tagLabel;
    }

    public void setTagLabel(List<String> tagLabel) {
        this.tagLabel = tagLabel;
    }

    /**
     * Follows the JavaBean naming rule for a primitive boolean: is-prefixed getter, property name
     * "hot".
     */
    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getImgDetail() {
        return imgDetail;
    }

    public void setImgDetail(String imgDetail) {
        this.imgDetail = imgDetail;
    }
}
