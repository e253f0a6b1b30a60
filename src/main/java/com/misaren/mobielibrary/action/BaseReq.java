package com.misaren.mobielibrary.action;

/**
 * 功能：请求参数基类
 */
public class BaseReq {
}
