/*
 * Turns server response JSON strings into the app's product, recommendation, share and order-check
 * models. Each parse method returns null when the inherited isJson check rejects the input.
 * Otherwise it builds its result object, copies the shared code, msg and mustShow header fields,
 * and then reads the data payload; most methods do so only when the payload's string form is at
 * least six characters long. Every product entry goes through getProductModel, which maps one JSON
 * object to a ProductModel and yields null on any failure. Exceptions are caught inside each
 * method, so callers get whatever was filled before the error rather than an exception.
 */
package com.ry.zt.product.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.ShareBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.flowAlert.SmartRecommendProductResponse;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.DebrisProductModel;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductSimspleCheckOrderBean;
import com.ry.zt.product.bean.RecommendModel;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.RegisterProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseDataParaser for isJson, which gates both whole responses and nested string fields
 * such as payDesc and smsDesc.
 */
public class QueryProductParaseHelper extends BaseDataParaser {


    /**
     * Expects data to be an object holding cityName, operatorName and a productList array.
     * Non-JSON input yields null, while a valid response with unusable data yields a model holding
     * only the header fields.
     */
    public PhoneProductModel parsePhoneProductModel(String json) {
        if (!isJson(json)) {
            return null;
        }
        PhoneProductModel productModel = null;
        try {
            productModel = new PhoneProductModel();
            JSONObject jsonObj = new JSONObject(json);
            productModel.setCode(jsonObj.optString("code"));
            productModel.setMsg(jsonObj.optString("msg"));
            // -1 marks a missing mustShow. If the value is not numeric, getInt throws and the
            // catch returns the model with only code and msg set.
            productModel.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            // Short payloads are skipped before any parsing. For example, "[]" and "{}" are 2
            // characters long, so empty containers never reach the code below.
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                // optJSONObject returns null when data is an array or a plain string. The early
                // return then hands back the header-only model.
                JSONObject jsonDataObj = jsonObj.optJSONObject("data");
                if (jsonDataObj == null) {
                    return productModel;
                }

                productModel.setCityName(jsonDataObj.optString("cityName"));
                productModel.setOptName(jsonDataObj.optString("operatorName"));
                JSONArray jsonArray = jsonDataObj.optJSONArray("productList");
                // When productList is missing or empty, setData is never called, so the model's
                // data keeps its default instead of becoming an empty list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<ProductModel> productModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectModel = jsonArray.getJSONObject(i);
                        // getProductModel returns null for an entry that failed to parse, and that
                        // entry is dropped. For example, 3 entries with one broken entry give a
                        // list of 2.
                        ProductModel model = getProductModel(jsonObjectModel);
                        if (null != model) {
                            productModelList.add(model);
                        }
                    }
                    productModel.setData(productModelList);
                }
            }


        } catch (Exception e) {
            // the partially filled model is returned
        }
        return productModel;
    }

    /**
     * Same flow as parsePhoneProductModel, except that data itself must be the product array.
     */
    public DebrisProductModel parseDebrisProductModel(String json) {
        if (!isJson(json)) {
            return null;
        }
        DebrisProductModel productModel = null;
        try {
            productModel = new DebrisProductModel();
            JSONObject jsonObj = new JSONObject(json);
            productModel.setCode(jsonObj.optString("code"));
            productModel.setMsg(jsonObj.optString("msg"));
            productModel.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                // getJSONArray throws when data is an object. The catch then returns the model
                // with only the header fields set.
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<ProductModel> productModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectModel = jsonArray.getJSONObject(i);
                        ProductModel model = getProductModel(jsonObjectModel);
                        if (null != model) {
                            productModelList.add(model);
                        }
                    }
                    productModel.setData(productModelList);
                }
            }
        } catch (Exception e) {
            // the partially filled model is returned
        }
        return productModel;
    }

    /**
     * Unlike the other parsers, this one has no length gate on data and only requires data to be
     * an object. Array or string data leaves the response without data.
     */
    public SmartRecommendProductResponse parseSmartRecommendProduct(String json) {
        if (!isJson(json)) {
            return null;
        }
        SmartRecommendProductResponse response = null;
        try {
            response = new SmartRecommendProductResponse();
            JSONObject jsonObj = new JSONObject(json);
            response.setCode(jsonObj.optString("code"));
            response.setMsg(jsonObj.optString("msg"));
            response.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);

            JSONObject jsonObject = jsonObj.optJSONObject("data");
            if (jsonObject != null) {
                SmartRecommendProduct smartRecommendProduct = new SmartRecommendProduct();
                smartRecommendProduct.setRecNo(jsonObject.optString("recNo"));
                // Numeric fields default to -1 here, so a missing productId, recType, second,
                // recLevel, isCheck or checkType can be told apart from a real 0.
                smartRecommendProduct.setProductId(jsonObject.optLong("productId", -1));
                smartRecommendProduct.setShowType(jsonObject.optString("showType"));
                smartRecommendProduct.setRecType(jsonObject.optInt("recType" , -1));
                smartRecommendProduct.setTriggerType(jsonObject.optString("triggerType"));
                smartRecommendProduct.setRecTitle(jsonObject.optString("recTitle"));
                smartRecommendProduct.setMemo(jsonObject.optString("memo"));
                smartRecommendProduct.setSecond(jsonObject.optLong("second", -1));
                smartRecommendProduct.setRecLevel(jsonObject.optInt("recLevel", -1));
                smartRecommendProduct.setIsCheck(jsonObject.optInt("isCheck" , -1));
                smartRecommendProduct.setCheckType(jsonObject.optInt("checkType" , -1));

                String data = jsonObject.optString("product");
                // The six-character gate keeps empty values such as "{}" out of getProductModel.
                if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                    // getJSONObject throws when product is a non-object value of six or more
                    // characters. Control then jumps to the catch before setData, so the response
                    // comes back with no data at all.
                    JSONObject jsonObjectModel = jsonObject.getJSONObject("product");
                    if (null != jsonObjectModel) {
                        ProductModel productModel = getProductModel(jsonObjectModel);
                        if (null != productModel) {
                            smartRecommendProduct.setProduct(productModel);
                        }
                    }
                }
                smartRecommendProduct.setExpirTime(jsonObject.optLong("expirTime", -1));
                smartRecommendProduct.setMemo(jsonObject.optString("memo"));
                // The recommendation is attached only after every field has been read, so a
                // failure anywhere above leaves the response's data unset.
                response.setData(smartRecommendProduct);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds one RecommendModel per element of the data array. Each element carries recommendation
     * metadata and an optional nested product.
     */
    public RecommendProductModel parseRecommendProductModel(String json) {
        if (!isJson(json)) {
            return null;
        }
        RecommendProductModel productModel = null;
        try {
            productModel = new RecommendProductModel();
            JSONObject jsonObj = new JSONObject(json);
            productModel.setCode(jsonObj.optString("code"));
            productModel.setMsg(jsonObj.optString("msg"));
            productModel.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<RecommendModel> recommendModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectModel = jsonArray.getJSONObject(i);
                        RecommendModel recommendModel = new RecommendModel();

                        recommendModel.setRecNo(jsonObjectModel.optString("recNo"));
                        // In this parser recType defaults to 0 rather than -1, and isCheck
                        // defaults to true. checkType is stored as the string preValidateType, and
                        // expirTime is read as a string rather than the long used by
                        // parseSmartRecommendProduct.
                        recommendModel.setRecType(jsonObjectModel.optInt("recType"));
                        recommendModel.setCheck(jsonObjectModel.optBoolean("isCheck", true));
                        recommendModel.setPreValidateType(jsonObjectModel.optString("checkType"));
                        recommendModel.setProductId(jsonObjectModel.optLong("productId"));

                        String modelProductData = jsonObjectModel.optString("product");

                        if (!TextUtils.isEmpty(modelProductData) && modelProductData.length() >= 6) {
                            // If product is present but is not an object, getJSONObject throws.
                            // That aborts the whole loop before setData, so one bad element
                            // discards the entire list, not just that element.
                            JSONObject jsonObjectProdect = jsonObjectModel.getJSONObject("product");
                            if (null != jsonObjectProdect) {
                                ProductModel productModel1 = getProductModel(jsonObjectProdect);
                                if (null != productModel1) {
                                    recommendModel.setProduct(productModel1);
                                }
                            }
                        }
                        recommendModel.setExpirTime(jsonObjectModel.optString("expirTime"));
                        recommendModel.setMemo(jsonObjectModel.optString("memo"));

                        // Elements are kept even when they have no product or the product failed
                        // to parse. Only the exception path above drops entries.
                        recommendModelList.add(recommendModel);
                    }
                    productModel.setData(recommendModelList);
                }
            }
        } catch (Exception e) {
            // the partially filled model is returned
        }
        return productModel;
    }


    /**
     * Reads an object payload holding dataVersion and a list of products. The products go into the
     * model's list rather than its data.
     */
    public AllProductModel parseAllProductModel(String json) {
        if (!isJson(json)) {
            return null;
        }
        AllProductModel productModel = null;
        try {
            productModel = new AllProductModel();
            JSONObject jsonObj = new JSONObject(json);
            productModel.setCode(jsonObj.optString("code"));
            productModel.setMsg(jsonObj.optString("msg"));
            productModel.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                // The payload is parsed again from its string form. An array payload makes this
                // constructor throw, and the catch returns the header-only model.
                JSONObject OrdersObj = new JSONObject(data);
                // dataVersion becomes 0 when the key is missing or not numeric.
                productModel.setDataVersion(OrdersObj.optLong("dataVersion"));

                String list = OrdersObj.optString("list");
                // Six-character gate on the product list, for the same reason as the gate on data:
                // an empty "[]" is skipped.
                if (!TextUtils.isEmpty(list) && list.length() >= 6) {
                    JSONArray jsonArray = OrdersObj.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<ProductModel> productModelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectModel = jsonArray.getJSONObject(i);
                            ProductModel model = getProductModel(jsonObjectModel);
                            if (null != model) {
                                productModelList.add(model);
                            }
                        }
                        productModel.setList(productModelList);
                    }
                }
            }
        } catch (Exception e) {
            // the partially filled model is returned
        }
        return productModel;
    }

    /**
     * Same shape as parseDebrisProductModel, but optJSONArray is used. Object data therefore
     * yields null without throwing, and data is simply left unset.
     */
    public RegisterProductModel parseRegisterProductBean(String json) {
        if (!isJson(json)) {
            return null;
        }
        RegisterProductModel registerProductModel = null;
        try {
            registerProductModel = new RegisterProductModel();
            JSONObject jsonObj = new JSONObject(json);
            registerProductModel.setCode(jsonObj.optString("code"));
            registerProductModel.setMsg(jsonObj.optString("msg"));
            registerProductModel.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                JSONArray jsonArray = jsonObj.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<ProductModel> productModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectModel = jsonArray.getJSONObject(i);
                        ProductModel productModel = getProductModel(jsonObjectModel);
                        if (null != productModel) {
                            productModelList.add(productModel);
                        }
                    }
                    registerProductModel.setData(productModelList);
                }
            }

        } catch (Exception e) {
            // the partially filled model is returned
        }
        return registerProductModel;
    }


    /**
     * Share details are read only from a success response.
     */
    public ShareBean parseShareBean(String json) {
        if (!isJson(json)) {
            return null;
        }
        ShareBean shareBean = null;
        try {
            shareBean = new ShareBean();
            JSONObject jsonObj = new JSONObject(json);
            shareBean.setCode(jsonObj.optString("code"));
            shareBean.setMsg(jsonObj.optString("msg"));
            shareBean.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                // Only the code "0000" counts as success. Any other code returns the bean with
                // just the header fields.
                if (jsonObj.has("code") && jsonObj.optString("code").equals("0000")) {
                    JSONObject jsonDataObj = jsonObj.optJSONObject("data");
                    // The result is replaced by a new bean from buildShareBean, so the code, msg
                    // and mustShow set above are not present on the returned object.
                    shareBean = buildShareBean(jsonDataObj);
                }
            }
        } catch (Exception e) {
            // the partially filled bean is returned
        }
        return shareBean;
    }

    /**
     * Copies the five share fields into a fresh bean. When object is null (for example, data was
     * an array), the first optString throws after construction, so an empty ShareBean is returned
     * and null never is.
     */
    private ShareBean buildShareBean(JSONObject object) {
        ShareBean returnBean = null;
        try {
            returnBean = new ShareBean();
            returnBean.setOrderId(object.optString("orderId"));
            returnBean.setShareUrl(object.optString("shareUrl"));
            returnBean.setSubject(object.optString("subject"));
            returnBean.setBody(object.optString("body"));
            returnBean.setImg(object.optString("img"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnBean;
    }

    /**
     * The header fields go on the ProductModel itself. When data passes the gate, that model is
     * replaced by getProductModel's result, which carries no code, msg or mustShow.
     */
    public ProductModel parseProductSingleModleBean(String json) {
        if (!isJson(json)) {
            return null;
        }
        ProductModel productModel = null;
        try {
            productModel = new ProductModel();
            JSONObject jsonObj = new JSONObject(json);
            productModel.setCode(jsonObj.optString("code"));
            productModel.setMsg(jsonObj.optString("msg"));
            productModel.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                JSONObject jsonDataObj = jsonObj.optJSONObject("data");
                // If data is not an object, optJSONObject gives null and getProductModel returns
                // null. A valid response with, say, array data therefore yields null here.
                productModel = getProductModel(jsonDataObj);
            }
        } catch (Exception e) {
            // the partially filled model is returned
        }
        return productModel;
    }

    /**
     * All or nothing: any exception, including a null argument, makes the method return null. Each
     * caller relies on this to skip broken entries.
     */
    public ProductModel getProductModel(JSONObject jsonObjectModel) {
        ProductModel productModel = null;
        try {
            productModel = new ProductModel();
            productModel.setProductId(jsonObjectModel.optLong("productId"));
            productModel.setDisplayName(jsonObjectModel.optString("displayName"));
            // optDouble returns NaN when fee or oldFee is missing or not numeric, so callers see
            // NaN rather than 0.
            productModel.setFee(jsonObjectModel.optDouble("fee"));
            productModel.setOldFee(jsonObjectModel.optDouble("oldFee"));
            // tagType defaults to -1 and isInsteadPay to 0. The other integer fields fall back to
            // 0 through optInt.
            productModel.setTagType(jsonObjectModel.optInt("tagType", -1));
            productModel.setTagFee(jsonObjectModel.optInt("tagFee"));
            productModel.setImg(jsonObjectModel.optString("img"));
            productModel.setFlowSize(jsonObjectModel.optInt("flowSize"));
            productModel.setInventoryCount(jsonObjectModel.optInt("inventoryCount"));
            productModel.setDescribe(jsonObjectModel.optString("describe"));
            productModel.setMemo(jsonObjectModel.optString("memo"));
            productModel.setOrderAgreement(jsonObjectModel.optString("orderAgreement"));
            productModel.setSpecialNote(jsonObjectModel.optString("specialNote"));
            productModel.setIsInsteadPay(jsonObjectModel.optInt("isInsteadPay", 0));
            // payDesc may arrive as a nested object or as a string holding JSON. optString yields
            // text in both cases, and that text is parsed again only when isJson accepts it.
            String payDesc = jsonObjectModel.optString("payDesc");
            if (isJson(payDesc)) {
                JSONObject jsonPayDescObj = new JSONObject(payDesc);
                productModel.setPayInfo(jsonPayDescObj.optString("payInfo"));
                productModel.setPayImg(jsonPayDescObj.optString("payImg"));
            }
            productModel.setFlowType(jsonObjectModel.optString("flowType"));
            JSONArray paymentList = jsonObjectModel.optJSONArray("paymentList");

            // Each paymentList entry contributes a key-to-name pair. A repeated key keeps the last
            // name, and entries rejected by isJson are skipped. An empty array leaves paymentList
            // unset.
            if (null != paymentList && paymentList.length() > 0) {
                HashMap<String, String> payMap = new HashMap<>();
                for (int i = 0; i < paymentList.length(); i++) {
                    String payStr = paymentList.optString(i);
                    if (isJson(payStr)) {
                        JSONObject jsonPayStr = new JSONObject(payStr);
                        payMap.put(jsonPayStr.optString("key"), jsonPayStr.optString("name"));
                    }
                }
                productModel.setPaymentList(payMap);
            }
            productModel.setOperators(jsonObjectModel.optInt("operators"));
            productModel.setTagNet(jsonObjectModel.optString("tagNet"));
            // smsDesc follows the same nested-text handling as payDesc. Note that its timeout key
            // feeds setSmsTimeout.
            String smsDesc = jsonObjectModel.optString("smsDesc");
            if (isJson(smsDesc)) {
                JSONObject jsonSmsDescObj = new JSONObject(smsDesc);
                productModel.setSmsTo(jsonSmsDescObj.optString("smsTo"));
                productModel.setSmsContent(jsonSmsDescObj.optString("smsContent"));
                productModel.setSmsListen(jsonSmsDescObj.optString("smsListen"));
                productModel.setSmsTimeout(jsonSmsDescObj.optString("timeout"));
                productModel.setSmsRegex(jsonSmsDescObj.optString("smsRegex"));
            }
            String regionType = jsonObjectModel.optString("regionType");
            if (!FunctionUtil.isEmpty(regionType)) {
                // Any non-empty regionType text must parse as a JSON array, or the exception nulls
                // the whole product. For example, ["a",""] gives the list ["a"] because empty
                // items are dropped.
                JSONArray regionTypeArray = new JSONArray(regionType);
                if (regionTypeArray != null) {
                    ArrayList<String> regionTypeList = new ArrayList<>();
                    for (int i = 0; i < regionTypeArray.length(); i++) {
                        String regionTypeString = regionTypeArray.optString(i);
                        if (!FunctionUtil.isEmpty(regionTypeString))
                            regionTypeList.add(regionTypeString);
                    }
                    productModel.setRegionTypeList(regionTypeList);
                }
            }
            productModel.setCanBackFlow(jsonObjectModel.optInt("canBackFlow"));

            // A value of "0" is stored as an empty string, and the other five debris fields below
            // do the same. For example, 0 becomes "", 5 stays "5", and a missing key is already ""
            // from optString.
            String debrisUseMaxCount = jsonObjectModel.optString("debrisUseMaxCount");
            productModel.setDebrisUseMaxCount(debrisUseMaxCount.equals("0") ? "" : debrisUseMaxCount);

            String debrisUseMaxFee = jsonObjectModel.optString("debrisUseMaxFee");
            productModel.setDebrisUseMaxFee(debrisUseMaxFee.equals("0") ? "" : debrisUseMaxFee);

            String debrisGetMaxCount = jsonObjectModel.optString("debrisGetMaxCount");
            productModel.setDebrisGetMaxCount(debrisGetMaxCount.equals("0") ? "" : debrisGetMaxCount);

            String debrisUseCount = jsonObjectModel.optString("debrisUseCount");
            productModel.setDebrisUseCount(debrisUseCount.equals("0") ? "" : debrisUseCount);

            String debrisUseFee = jsonObjectModel.optString("debrisUseFee");
            productModel.setDebrisUseFee(debrisUseFee.equals("0") ? "" : debrisUseFee);

            String debrisGetCount = jsonObjectModel.optString("debrisGetCount");
            productModel.setDebrisGetCount(debrisGetCount.equals("0") ? "" : debrisGetCount);
            productModel.setTypeDesc(jsonObjectModel.optString("typeDesc"));
            productModel.setRegionTypeTmp(jsonObjectModel.optString("regionTypeTmp"));
            productModel.setIsDirectional(jsonObjectModel.optInt("isDirectional"));
            productModel.setReturnBean(jsonObjectModel.optString("returnBean"));

            // Empty labels are dropped. A missing or empty tagLabel array leaves the labels unset.
            JSONArray tagArray = jsonObjectModel.optJSONArray("tagLabel");
            if (tagArray != null && tagArray.length() > 0) {
                List<String> labels = new ArrayList<>();
                for (int i = 0; i < tagArray.length(); i++) {
                    String regionTypeString = tagArray.optString(i);
                    if(!FunctionUtil.isEmpty(regionTypeString)) labels.add(regionTypeString);
                }
                productModel.setTagLabel(labels);
            }
            productModel.setHot(jsonObjectModel.optBoolean("hot"));
            productModel.setImgDetail(jsonObjectModel.optString("imgDetail"));
            productModel.setMonthOrderCount(jsonObjectModel.optInt("monthOrderCount"));

            // Every element is kept. Elements that are not numeric become 0 through optLong.
            JSONArray classIdList = jsonObjectModel.optJSONArray("classIdList");
            if (null != classIdList && classIdList.length() > 0) {
                List<Long> classIdLalist = new ArrayList<>();
                for (int i = 0; i < classIdList.length(); i++) {
                    classIdLalist.add(classIdList.optLong(i));
                }
                productModel.setClassIdList(classIdLalist);
            }
        } catch (Exception e) {
            // Discards the partly built model so that callers never see a half-filled product.
            productModel = null;
        }
        return productModel;

    }

    /**
     * Reads the order-check result object from data. Each field is copied only when its key is
     * present, so absent keys keep the bean's defaults.
     */
    public ProductSimspleCheckOrderBean parseSimpleChechOrderl(String json) {
        if (!isJson(json)) {
            return null;
        }
        ProductSimspleCheckOrderBean productCheckOrderBean = null;
        try {
            productCheckOrderBean = new ProductSimspleCheckOrderBean();
            JSONObject jsonObj = new JSONObject(json);
            // Unlike the other parsers, a missing code or msg becomes an empty string here rather
            // than relying on optString.
            productCheckOrderBean.setCode(jsonObj.has("code") ? jsonObj.getString("code") : "");
            productCheckOrderBean.setMsg(jsonObj.has("msg") ? jsonObj.getString("msg") : "");
            productCheckOrderBean.setMustShow(jsonObj.has("mustShow") ? jsonObj.getInt("mustShow") : -1);
            String data = jsonObj.optString("data", "");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                // The payload is parsed again from its string form. Array data throws here, and
                // the catch returns the bean with only the header fields.
                JSONObject jsonObjectModel = new JSONObject(data);
                if (jsonObjectModel != null) {
                    if (jsonObjectModel.has("canOrder")) {
                        // getBoolean throws when canOrder cannot be read as a boolean. The catch
                        // then skips msg, operatorName and cityName.
                        productCheckOrderBean.canOrder = jsonObjectModel.getBoolean("canOrder");
                    }

                    if (jsonObjectModel.has("msg")) {
                        productCheckOrderBean.msg = jsonObjectModel.getString("msg");
                        // An empty msg is replaced with a fixed fallback text, so a
                        // present-but-blank message still gives the user something to show.
                        if (FunctionUtil.isEmpty(productCheckOrderBean.msg)) {
                            productCheckOrderBean.msg = "当前产品检测失败";
                        }
                    }

                    if (jsonObjectModel.has("operatorName")) {
                        productCheckOrderBean.operatorName = jsonObjectModel.getString("operatorName");
                        if (FunctionUtil.isEmpty(productCheckOrderBean.operatorName)) {
                            // A blank operatorName falls back to a fixed padded label, so text
                            // built around it stays readable.
                            productCheckOrderBean.operatorName = " 运营商 ";
                        }
                    }

                    if (jsonObjectModel.has("cityName")) {
                        productCheckOrderBean.cityName = jsonObjectModel.getString("cityName");
                        // A cityName that FunctionUtil.isEmpty rejects is normalised to an empty
                        // string.
                        if (FunctionUtil.isEmpty(productCheckOrderBean.cityName)) {
                            productCheckOrderBean.cityName = "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            // the partially filled bean is returned
        }
        return productCheckOrderBean;
    }
}
