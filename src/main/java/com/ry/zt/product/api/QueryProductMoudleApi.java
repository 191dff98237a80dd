/*
 * A singleton front end for flow product queries, built on two sources. Its request methods read
 * the casId and access token from the account center and forward them to QueryProductMainApi, with
 * a requestWay value chosen by isDirect. Its lookup methods read cached JSON, either
 * FLOW_PRODUCT_BY_ALL_JSON or FLOW_PRODUCT_BY_RECOMMEND_JSON. They parse it with the shared
 * QueryProductParaseHelper and filter the products by product id or class id. The lookups only see
 * data already in the cache. When parsing yields no model or an empty list, they return null or an
 * empty map.
 */
package com.ry.zt.product.api;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.RecommendModel;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.ZTProductClasses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 流量产品查询模块；
 */
public class QueryProductMoudleApi {
    /**
     * Shared by every cache lookup and created once, in the private constructor. A new field is
     * always null at that point, so the null check there always passes.
     */
    private QueryProductParaseHelper parseHelper;
    private QueryProductMoudleApi(){
        if(parseHelper==null){
            parseHelper=new QueryProductParaseHelper();
        }
    }

    private static QueryProductMoudleApi instance;

    /**
     * Synchronized so that concurrent first calls build only one instance and one parser.
     */
    public static synchronized QueryProductMoudleApi getInstance() {
        if (instance == null) {
            instance = new QueryProductMoudleApi();
        }
        return instance;
    }

    /**
     * Each call asks the account center again, so the null check and the later reads in the
     * request methods are separate calls.
     */
    public AccountInfo getAccountInfo() {
        return AccountCenterMgr.getInstance().getAccountInfo();
    }

    /**
     * 获取所有产品列表
     * @param isDirect 是否要直接进行网络访问而忽略缓存;true:requestWay为0.02，否则为1；
     */
    public void getALLFlowProduct(boolean isDirect){
        if (getAccountInfo()!=null){
            String casId = getAccountInfo().getCasId();
            String accessToken=getAccountInfo().getAccessToken();
            // For example, isDirect true sends 0.02 and false sends 1.0, together with a null
            // argument and 0L.
            float requestWay=(isDirect)?0.02F:1.0F;

            QueryProductMainApi.getInstance().getAllFlowProduct(casId,accessToken,null,0L,requestWay);
        }
    }

    /**
     * 获取推荐的流量产品列表；
     * @param isDirect 是否要直接进行网络访问而忽略缓存;true:requestWay为0.01，否则为0.2；
     * @param phone 手机号码
     */
    public void getRecommendFlowProduct(boolean isDirect,String phone){
        if (getAccountInfo()!=null){
            String casId = getAccountInfo().getCasId();
            String accessToken=getAccountInfo().getAccessToken();
            float requestWay=(isDirect)?0.01F:0.2F;

            QueryProductMainApi.getInstance().getInitiativeRecommendProduct(casId,accessToken,phone,requestWay);
        }
    }

    /**
     * 获取缓存的推荐流量产品列表；
     */
    public RecommendProductModel getCacheRecommendFlowProduct(){
        String json = BaseApi.GetCacheData("FLOW_PRODUCT_BY_RECOMMEND_JSON");
        return parseHelper.parseRecommendProductModel(json);
    }

    /**
     * 查询一个简单的订购
     * @param isDirect 是否要直接进行网络访问而忽略缓存;true:requestWay为0，否则为0.5；
     * @param phone 手机号码
     * @param productCode 推荐流量产品的ProductId或者产品列表返回的ProductCode
     */
    public void getFlowProductSimpleCheckOrder(boolean isDirect, String phone,String productCode){
        // Unlike the other request methods, this one does no account check and passes the literal
        // "0" where the others pass casId.
        float requestWay= (isDirect)?0.0F:0.5F;
        QueryProductMainApi.getInstance().getFlowProductSimpleCheckOrder("0",phone,productCode,requestWay);
    }


    /**
     * 给定推荐的产品，获得推荐产品回转正式产品的列表；
     */
    public List<ProductModel> getProductListForRecommonedMoudle(RecommendProductModel recommendModel) {
        // Builds a lookup keyed by the product id string, then walks the recommendations in order.
        // For example, if the recommended ids are 5 and 9 but the cache holds only 9, the result
        // is [product 9] with the memo from recommendation 9.
        if (recommendModel==null){return null;}
        List<RecommendModel> list = recommendModel.getData();
        HashMap<String,ProductModel> productMap=getHashMapAllProductModel();
        List<ProductModel> productList=null;
        if (list != null && list.size()>0) {
            productList=new ArrayList<>();
            for (int i=0;i< list.size();i++){
                RecommendModel item= list.get(i);
                if (item.getProductId()!=null){
                    ProductModel pm=productMap.get(item.getProductId().toString());
                    if (pm!=null){
                        // This sets the memo on the ProductModel taken from the map, so the
                        // returned product carries the recommendation's memo.
                        pm.setMemo(item.getMemo());
                        productList.add(pm);
                    }
                }
            }
        }else {
            // Returns null for missing or empty recommendation data, but an empty list when no
            // recommended id matches a cached product.
            return null;
        }
        return productList;
    }

    /**
     * 获取一个流量产品列表，根据ProductId查询；
     */
    public List<ProductModel> getProductListForId(String productId) {
        // Returns null when there are no cached products. Otherwise it returns a list holding the
        // first product whose id string equals productId, or an empty list if none matches.
        String json= QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allModel=parseHelper.parseAllProductModel(json);
        List<ProductModel> productList =null;
        if (allModel!=null && allModel.getList() != null && allModel.getList().size()>0) {
            productList=new ArrayList<>();
            for(ProductModel item: allModel.getList()){
                if (item.getProductId()!=null && item.getProductId().toString().equals(productId)){
                    productList.add(item);
                    break;
                }
            }
        }

        return productList;
    }

    /**
     * 获取子产品，根据ProductId；
     */
    public void getFlowProductByProductId(String productId) {
        if (getAccountInfo()!=null) {
            String casId = getAccountInfo().getCasId();
            String accessToken = getAccountInfo().getAccessToken();
            QueryProductMainApi.getInstance().getFlowProductByProductId(casId,accessToken,productId);
        }
    }
    /**
     * 创建代付订购；
     * @param productType 代付类型
     * @param productCode 产品编码
     */
    public void insteadPayOrder(String phone,int productType,int productCode,String buyUserName,String reAddress){
        // The account info is passed without a null check. The literal 0 sits between productType
        // and productCode.
        QueryProductMainApi.getInstance().insteadPayOrder(getAccountInfo(),phone,productType,0,productCode,buyUserName,reAddress);
    }

    /**
     * 获取一个流量产品列表，根据ClassId查询；
     */
    public List<ProductModel> getProductListForClass(String classId) {
        String json= QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allModel=parseHelper.parseAllProductModel(json);
        List<ProductModel> productList =null;
        // The inner break adds each product at most once, even if classId appears twice in its
        // classIdList.
        if (allModel!=null && allModel.getList() != null && allModel.getList().size()>0) {
            productList=new ArrayList<>();
            for(ProductModel item: allModel.getList()){
                List<Long> classIdList=item.getClassIdList();
                if (classIdList!=null && classIdList.size()>0){
                    for(Long subItem:classIdList){
                       if (subItem.toString().equals(classId)){
                            productList.add(item);
                            break;
                        }
                    }
                }
            }

        }

        return productList;
    }

    /**
     * 根据classId获取相应的产品类型；
     * @param list 所有的产品类型
     * @param classId 对应的类型Id
     */
    public ZTProductClasses getZTProductClassesForClassid(List<ZTProductClasses> list, String classId) {
        if(list==null || list.size()==0){return null;}
        if (FunctionUtil.isEmpty(classId)){return null;}
        for(ZTProductClasses item :list){
            // Concatenating with "" turns a null class id into the text "null", so the comparison
            // is always done on strings.
            if ((!FunctionUtil.isEmpty(item.getClassId()+""))&& (item.getClassId()+"").equals(classId)){
                return item;
            }
        }
        return  null;
    }

    /**
     * 根据一个产品类型获取该类型下对应的产品；
     * @param ts 一个类型
     */
    public List<ProductModel> getProductListForFee(ZTProductClasses ts) {
        if(ts==null || ts.getClassId()==null){return  null;}
        String json= QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allModel=parseHelper.parseAllProductModel(json);
        List<ProductModel> productList=null;
        if (allModel!=null && allModel.getList() != null && allModel.getList().size()>0) {
            productList=new ArrayList<>();

            // Has two modes. When the class lists product ids, the output follows that id order
            // and skips ids that are not cached. Otherwise it scans each product's classIdList for
            // the class id.
            if (ts.getProductIds()!=null && !ts.getProductIds().isEmpty()){
                for (Long id:ts.getProductIds()){
                    for(ProductModel item:allModel.getList()){
                        if (item.getProductId()!=null && item.getProductId().longValue()==id.longValue()){
                            productList.add(item);
                            break;
                        }
                    }
                }
            }else {
                for(ProductModel item:allModel.getList()){
                    // A product whose classIdList is null throws NullPointerException in the loop
                    // below; the empty catch skips that product and keeps scanning.
                    try {
                        for (Long id:item.getClassIdList()){
                            if (id.longValue()==ts.getClassId().longValue()){
                                productList.add(item);
                                break;
                            }
                        }
                    }catch (Exception ex){}
                }
            }

        }
        return productList;
    }

    /**
     * 转换所有的产品列表为HashMap<String,ProductModel> ,减量；
     */
    public  LinkedHashMap<String,ProductModel> getHashMapAllProductModel(){
        // A LinkedHashMap keeps products in cache order. If a product id is duplicated, the later
        // product replaces the earlier value but keeps the first insertion position. Products with
        // a null id are left out.
        LinkedHashMap<String,ProductModel> allProductModelMap=new LinkedHashMap<>();
        String json=QueryProductMainApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel allModel= parseHelper.parseAllProductModel(json);
        if (allModel!=null && allModel.getList() != null && allModel.getList().size()>0) {
            for (ProductModel productModel:allModel.getList()){
                if (productModel.getProductId()!=null){
                    allProductModelMap.put(productModel.getProductId().toString(),productModel);
                }
            }
        }
        return allProductModelMap;
    }

    /**
     * 获取流量产品列表，带有碎片信息；
     * @param isDirect true:requestWay为0，否则为1；
     */
    public void getFlowProductListWithDebris(boolean isDirect) {
        if (getAccountInfo()!=null){
            String casId = getAccountInfo().getCasId();
            String accessToken=getAccountInfo().getAccessToken();
            // The isDirect mapping here is 0.0 versus 1.0, and the constant 1 goes as the last
            // argument.
            float requestWay=(isDirect)?0.0F:1.0F;
            QueryProductMainApi.getInstance().getFlowProductListWithDebris(casId,accessToken,requestWay,1);
        }

    }
}
