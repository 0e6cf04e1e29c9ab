package com.lorratia.hire.util.identification;

/**
 * 身份证信息查询接口返回的retData（Gson模型）
 */
public class IcardInfo {
}
