package com.telmerex.net;

import java.util.Map;

import org.json.JSONObject;

/**
 * Contract for a network command: request building, URL choice, and result parsing and inspection.
 */
public interface ICommand {

    String getCmdId();

    void setCmdId(String cmdId);

    String getHttpUrl();

    String getReqHttpUrl();
    /**
     * 获取请求数据
     *
     * @return 根据请求类型对应的字符串
     * @throws Exception
     */
    String getGETReqParams() throws Exception;

    /**
     * 获取请求数据
     *
     * @return 请求参数
     * @throws Exception
     */
    Map<String, Object> getReqData() throws Exception;

    /**
     * 追加请求参数
     *
     * @param key 参数名
     * @param val 参数值
     */
    public void appendReqParams(String key, Object val);

    /**
     * 判断是否为错误
     *
     * @return 是否为错误
     */
    boolean isError();

    /**
     * 获取请求结果代码
     *
     * @return 请求结果代码
     */
    String getResCode();

    /**
     * 获取请求结果描述
     *
     * @return 请求结果描述
     */
    String getResInfo();

    /**
     * 设置请求结果
     *
     * @param jsonStrResponse 请求返回的数据
     * @throws Exception
     */
    void setResResult(String jsonStrResponse) throws Exception;

    /**
     * Same as the string overload, for an already parsed response.
     */
    void setResResult(JSONObject jsonStrResponse) throws Exception;

    /**
     * 获取请求返回字符串
     *
     * @return 协议请求结果返回的json数据
     */
    String getResData();

    /**
     * 判断是否为O2ting错误
     *
     * @return 是否为指定错误
     */
    boolean isO2tingError();

    /**
     * 返回 O2ting 协议返回的 status.code 协议
     *
     * @return 协议返回的 status.code 协议
     */
    String getO2tingResCode();

    /**
     * 返回 O2ting 协议返回的 status.description 协议消息介绍
     *
     * @return 协议返回的 status.description 协议消息介绍
     */
    String getO2tingResInfo();

    /**
     * 获取请求方式
     *
     * @return 请求方式
     */
    String getConnectorType();

    /**
     * 获取返回结果关联的ID
     *
     * @return 协议ID
     */
    String getMarkID();

    /**
     * 设置请求网络的状态码和信息
     */
    void setNetworkState(String status, String info);

}
