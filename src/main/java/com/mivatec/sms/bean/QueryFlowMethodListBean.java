/*
 * Extends BaseResponse with a list of QueryFlowMethodBean SMS query commands. The getter returns
 * the stored list itself, or null until the setter is called.
 */
package com.mivatec.sms.bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.ArrayList;

public class QueryFlowMethodListBean extends BaseResponse {

    private ArrayList<QueryFlowMethodBean> queryFlowSmsCmdList;

    public ArrayList<QueryFlowMethodBean> getQueryFlowSmsCmdList() {

        return queryFlowSmsCmdList;
    }

    public void setQueryFlowSmsCmdList(
            ArrayList<QueryFlowMethodBean> queryFlowSmsCmdList) {

        this.queryFlowSmsCmdList = queryFlowSmsCmdList;
    }

}
