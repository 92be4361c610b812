/*
 * Declares the contract for an action responder: registering actions, receiving ordinary and
 * native actions, and replying to the caller or to native responders with success, error or data.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

/*
Action响应接口
 */
public interface ResponseInterface {
    public void registerAction() ;

    public void onAction(Action act) ;
    public void onNativeAction(Action nativeAction) ;
    /**
     * Takes a whole Action, while the overloads below take the action name, its from value and a
     * result separately.
     */
    public void replyAction(Action act) ;
    public void replyActionError(String action, int from, int errCode, String errMsg) ;
    public void replyActionNativeSuccess(String action, int from) ;

    public void replyActionSuccess(String action, int from) ;

    /**
     * data is an untyped Map.
     */
    public void replyActionToNative(String action, int from, Map data) ;

    /**
     * 以错误结果把Action分发给Native响应者
     */
    public void replyActionErrorToNative(String action, int from, int errCode, String errMsg) ;

    /**
     * 以成功结果把Action回复给调用方
     */
    public void replyAction(String action, int from, Map data);

    public void replyActionNativeSuccess(String action, int from, Map data) ;

    /**
     * 以成功结果把Action回复给调用方
     */
    public void replyActionSuccess(String action, int from, Map data) ;

    /**
     * 把Action直接分发给Native响应者
     */
    public void replyActionToNative(Action act) ;

    }
