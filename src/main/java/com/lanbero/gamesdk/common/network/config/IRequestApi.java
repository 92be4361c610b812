/*
 * Path part of a request. LoginApi and WxUserInfoApi return null here when they have no
 * parameters.
 */
package com.lanbero.gamesdk.common.network.config;

/**
 * 请求接口路径
 */
public interface IRequestApi {
    String getApi();
}
