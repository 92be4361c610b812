/*
 * Host part of a request. The API classes here take it from RequestServerManager or ServerPaths.
 */
package com.lanbero.gamesdk.common.network.config;

/**
 * 请求服务器地址，接口类实现它时使用自己的地址
 */
public interface IRequestServer {
    String getHost();
}
