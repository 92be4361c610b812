/*
 * Routes game-side payment requests to native payment handlers and maps their replies back to the
 * caller. Only one request may be outstanding at a time; it is held in pendingAction until a
 * native reply clears it. For show-pay-dialog, the code checks that a user is saved and validates
 * the order. If the pay config lists exactly one native channel, it creates a server order and
 * forwards the platform parameters to native code. Otherwise it shows a channel dialog. Each stage
 * reports an sdk_c_pay analytics event with the order id, amount and state.
 */
package com.lanbero.pay;

import android.text.TextUtils;

import com.alipay.f.CreatePayOrderApi;
import com.alipay.f.PayChannelDialog;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.GooglePayInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.OppoPayInfo;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.beans.VivoPayInfo;
import com.lanbero.gamesdk.common.beans.XiaoMiPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request name and native reply name registered below points at the one shared instance, so
 * pendingAction, dialog and payType are shared by every payment flow.
 */
public class PayActionResponse extends ActionResponse {
	private static final String TAG = "PayActionResponse";
	/**
	 * A non-null value marks a payment in progress and makes later pay requests fail with
	 * ERROR_ON_PAY. Native reply handlers reset it to null. It is volatile, so a write on one
	 * thread is seen by reads on another.
	 */
	private volatile Action pendingAction = null;
	/**
	 * Created only by createOrder when the channel dialog is shown. Reply handlers dismiss it but
	 * never reset it to null, so a later reply may dismiss the same dialog again.
	 */
	private PayChannelDialog dialog = null;
	/**
	 * Set by requestPayOrder and read inside its HTTP callbacks to fill the pay_type field of
	 * order events.
	 */
	private String payType = "";

	public PayActionResponse() throws ActionResponse.SingletonException {
	}

	/**
	 * Looks up the shared instance through ActionResponse.getInstance and turns any exception into
	 * null.
	 */
	public static PayActionResponse getInstance() {
		try {
			return ActionResponse.getInstance(PayActionResponse.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onAction(Action action) {
		switch (action.action) {
			// The currency is fixed at CNY, and the caller's extra map is replaced rather than
			// merged.
			case "sdk-get-pay-currency": {
				action.extra = new HashMap<>();
				action.extra.put("currency", "CNY");
				replyAction(action);
			}
			break;
			case "ali-pay": {
				// Only one payment may run at a time. A second request is rejected with
				// ERROR_ON_PAY and logged as payfail, while the first stays pending and keeps its
				// later reply.
				if (pendingAction != null) {
					replyActionError("ali-pay", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
					logPayFailure("aliPay", action);
					return;
				}
				// pendingAction is set before dispatching, so the native reply finds the original
				// name and tag when it arrives.
				pendingAction = action;
				ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-alipay-req", action.getTag(), action.extra));
			}
			break;
			case "wx-pay": {
				if (pendingAction != null) {
					replyActionError("wx-pay", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
					logPayFailure("wxPay", action);;
					return;
				}
				pendingAction = action;
				ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", action.getTag(), action.extra));
			}
			break;
			case "paypal-pay": {
				if (pendingAction != null) {
					replyActionError("paypal-pay", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
					logPayFailure("paypal", action);
					return;
				}
				pendingAction = action;
				ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-paypal-pay-req", action.getTag(), action.extra));
			}
			break;
            // Unlike the direct pay requests, a rejected dialog request is logged through
            // logPayState as sdkfail, so its event carries no pay_type.
            case "show-pay-dialog": {
            	if (pendingAction != null) {
                   replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
                   logPayState("sdkfail", action, StrUtils.getString(StrConst.ERROR_ON_PAY));
                   return;
				}
				pendingAction = action;
				// checkUserThenPay and createOrder clear pendingAction on early failures. On
				// success it stays set until a native reply arrives.
				checkUserThenPay(action);
			}
			break;
		}
	}

	@Override
	public void onNativeAction(Action action) {
		Log.d(TAG, "NativeActionResult=" + Utils.objectToJson(action));
		switch (action.action) {
			// The reply takes the pending request's name and tag, so a game that sent wx-pay gets
			// its answer as wx-pay under its own tag. pendingAction is cleared even when nothing
			// was pending.
			case "native-wechat-pay-reply": {
				if (pendingAction != null) {
					action.action = pendingAction.action;
					action.tag = pendingAction.getTag();
					replyAction(action);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
			case "native-alipay-reply": {
				if (pendingAction != null) {
					// A show-pay-dialog reply keeps the tag carried by the native action. ali-pay
					// and wx-pay take the pending tag through replyPending. Any other pending name
					// gets no reply, but the pending slot is still cleared.
					if (pendingAction.action.equals("show-pay-dialog")) {
						action.action = "show-pay-dialog";
						replyAction(action);
					} else if (pendingAction.action.equals("ali-pay")) {
						replyPending(action, "ali-pay");
					} else if (pendingAction.action.equals("wx-pay")) {
						replyPending(action, "wx-pay");
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
			// Always answered as show-pay-dialog, with tag 0 when nothing is pending. This branch
			// leaves the dialog open.
			case "native-pay-real-auth-reply": {
				if (pendingAction != null) {
					action.action = "show-pay-dialog";
					action.tag = pendingAction.getTag();
					replyAction(action);
				} else {
					action.action = "show-pay-dialog";
					action.tag = 0;
					replyAction(action);
				}
				pendingAction = null;
			}
			break;
			case "native-paypal-pay-reply": {
				if (pendingAction != null) {
					if (pendingAction.action.equals("show-pay-dialog")) {
						action.action = "show-pay-dialog";
						replyAction(action);
					} else if (pendingAction.action.equals("paypal-pay")) {
						replyPending(action, "paypal-pay");
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
			// Only closes the dialog. pendingAction is kept, so a result reply that arrives later
			// still routes to the caller.
			case "native-pay-finish": {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			break;
			// requestPayOrder sends this reply when order creation fails. It builds the native
			// action with the pending tag, so the show-pay-dialog branch can reply without copying
			// the tag again.
			case "native-create-pay-reply": {  //创建订单结果回调
				if (pendingAction != null) {     //判断如果是网络回来的创建订单结果
					if (pendingAction.action.equals("show-pay-dialog")) {
						action.action = "show-pay-dialog";
						replyAction(action);
					} else {
						action.action = pendingAction.action;
						action.tag = pendingAction.getTag();
						replyAction(action);           //这里接口返回
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
			// In the single-channel path, pendingAction is the original show-pay-dialog action,
			// not the renamed copy. A reply there therefore goes back as show-pay-dialog, and the
			// oppo-pay branch applies only when oppo-pay itself was pending.
			case "native-oppo-pay-reply": { //OPPO支付结果回调
				if (pendingAction != null) {
					if (pendingAction.action.equals("show-pay-dialog")) {
						action.action = "show-pay-dialog";
						replyAction(action);
					} else {
						if (pendingAction.action.equals("oppo-pay")) {
							replyPending(action, "oppo-pay");
						}
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
			case "native-vivo-pay-reply": { //VIVO支付结果回调

				if (pendingAction != null) {
					if (pendingAction.action.equals("show-pay-dialog")) {
						action.action = "show-pay-dialog";
						replyAction(action);
					} else {
						if (pendingAction.action.equals("vivo-pay")) {
							replyPending(action, "vivo-pay");
						}
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
			case "native-xiaomi-pay-reply": { //小米支付结果回调
				if (pendingAction != null) {
					if (pendingAction.action.equals("show-pay-dialog")) {
						action.action = "show-pay-dialog";
						replyAction(action);
					} else {
						if (pendingAction.action.equals("xiaomi-pay")) {
							replyPending(action, "xiaomi-pay");
						}
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
			case "native-google-pay-reply": {
				if (pendingAction != null) {
					if (pendingAction.action.equals("show-pay-dialog")) {
						action.action = "show-pay-dialog";
						replyAction(action);
					} else {
						if (pendingAction.action.equals("google-pay")) {
							replyPending(action, "google-pay");
						}
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				pendingAction = null;
			}
			break;
		}
	}

	/**
	 * Both game request names and native reply names are registered to the same instance, so every
	 * flow shares the one pending slot.
	 */
	@Override
	public void registerAction() {
		PayActionResponse instance = getInstance();
		ActionCenter.getInstance().addAction("wx-pay", instance);
		ActionCenter.getInstance().addAction("ali-pay", instance);
		ActionCenter.getInstance().addAction("show-pay-dialog", instance);
		ActionCenter.getInstance().addAction("paypal-pay", instance);
		ActionCenter.getInstance().addAction("oppo-pay", instance);
		ActionCenter.getInstance().addAction("vivo-pay", instance);
		ActionCenter.getInstance().addAction("xiaomi-pay", instance);
		ActionCenter.getInstance().addAction("sdk-get-pay-currency", instance);

		ActionCenter.getInstance().addAction("native-wechat-pay-reply",instance);
		ActionCenter.getInstance().addAction("native-pay-finish", instance);
		ActionCenter.getInstance().addAction("native-alipay-reply", instance);
		ActionCenter.getInstance().addAction("native-pay-real-auth-reply", instance);
		ActionCenter.getInstance().addAction("native-paypal-pay-req", instance);
		ActionCenter.getInstance().addAction("native-paypal-pay-reply", instance);
		ActionCenter.getInstance().addAction("native-create-pay-reply", instance);
		ActionCenter.getInstance().addAction("native-oppo-pay-reply", instance);
		ActionCenter.getInstance().addAction("native-vivo-pay-reply", instance);
		ActionCenter.getInstance().addAction("native-xiaomi-pay-reply", instance);
		ActionCenter.getInstance().addAction("native-google-pay-reply", instance);
	}


	// 以原请求的名称和 tag 回复，保留支付结果(meta)
	private void replyPending(Action action, String name) {
		// pendingAction must be non-null here. Every caller in onNativeAction checks this before
		// calling.
		action.action = name;
		action.tag = pendingAction.getTag();
		replyAction(action);
	}

	/**
	 * money is read as a Number and truncated, so a stored 6.0 is reported as 6. When extra is
	 * null, the event carries only the type, the payfail state and the ERROR_ON_PAY text.
	 */
	private void logPayFailure(String payType, Action action){
		HashMap<String, Object> data = new HashMap<>();
		Map<String, Object> map = action.extra;
		if (map != null) {
			String orderId = SafeMap.transformTo(map, "orderId", "");
			int money = ((Number) SafeMap.transformTo(map, "money", 0)).intValue();
			data.put("pay_amount", money);
			data.put("order_id", orderId != null ? orderId : "");
		}
		data.put("pay_type", payType);
		data.put("pay_state", "payfail");
		data.put("pay_callback",StrUtils.getString(StrConst.ERROR_ON_PAY));
		HTLogUtils.htLogEvent("sdk_c_pay", data, null);

	}



	/**
	 * Payment needs a UserInfo saved under "userinfo". Without one, the request fails with
	 * ERROR_NOT_LOGIN and the pending slot is freed so the next request is not blocked.
	 */
	private void checkUserThenPay(Action action) {
		UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
		if (userInfo == null) {
			replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
			logPayState("sdkfail", action, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
			pendingAction = null;
			return;
		}
		createOrder(action);
	}

	private void createOrder(final Action action) {
		// The copy shares the caller's extra map by reference. Values that requestPayOrder writes
		// into payAction.extra therefore also appear in action.extra.
		final Action payAction = new Action();
		payAction.extra = action.extra;
		payAction.tag = action.tag;
		payAction.action = action.action;

		final Map<String, Object> map = action.extra;
		final String orderId = SafeMap.transformTo(map, "orderId", null);
		final int money = ((Number) SafeMap.transformTo(map, "money", 0)).intValue();
		// money is truncated before this test, so a money of 0.5 becomes 0 and the order is
		// rejected just as a missing orderId is.
		if (orderId == null || money == 0) {
			replyActionError(action.action, action.getTag(), StrConst.ERROR_CREATE_ORDER_BASIC, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_BASIC));
			pendingAction = null;
			logPayState("sdkfail", action, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_BASIC));
			return;
		}
		// sdksuccess is logged only after the order passes validation, before any channel is
		// chosen.
		logPayState("sdksuccess", action, null);
		List<String> payList = AppSDK.getInstance().getPayConfig().getPayList();
		// The native path needs exactly one configured entry that is a native type. ["oppoPay"]
		// leads to native-oppo-pay-req, while ["oppoPay", "aliPay"] or a lone non-native entry
		// shows the dialog.
		if (payList != null && (payList.size() == 1) && containsNativePayType(payList)) {
			String payTypeName = payList.get(0);
			switch (payTypeName) {
				case "oppoPay":
					payAction.action = "native-oppo-pay-req";
					break;
				case "vivoPay":
					payAction.action = "native-vivo-pay-req";
					break;
				case "xiaomiPay":
					payAction.action = "native-xiaomi-pay-req";
					break;
                case "googlePay":
                    payAction.action = "native-google-pay-req";
                    break;
			}
			// Only payAction is renamed, so replies still resolve against pendingAction as
			// show-pay-dialog.
			requestPayOrder(payTypeName, payAction);
		} else {
			// The dialog gets the renamed copy, the order id and the formatted amount. It is kept
			// in the field so native replies can dismiss it.
			dialog = new PayChannelDialog(payAction, orderId, Utils.getFormatAmount(money));
			dialog.show();
		}
	}



	/**
	 * True if any of the four natively handled channels appears in the list. createOrder also
	 * requires the list to have a single entry.
	 */
	private boolean containsNativePayType(List<String> payTypes) {
		return payTypes.contains("oppoPay")
			   || payTypes.contains("vivoPay")
			   || payTypes.contains("xiaomiPay")
               || payTypes.contains("googlePay");
	}

	private void replyPendingError() {
		// Reports the basic-order failure under the pending request's own name and tag.
		if (pendingAction != null) {
			replyActionError(pendingAction.action, pendingAction.getTag(), StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL));
		} else {
			replyActionError(pendingAction.action, 0, StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL));
		}
	}

	/**
	 * Reads orderId and money from the action's extra map and adds no pay_type. pay_callback is
	 * included only for a non-empty message, so a success log that passes null omits it.
	 */
	private void logPayState(String state, Action action, String payCallback) {
		Map<String, Object> map = action.extra;
		String orderId = SafeMap.transformTo(map, "orderId", "");
		int money = ((Number) SafeMap.transformTo(map, "money", 0)).intValue();
		HashMap<String, Object> data = new HashMap<>();
		data.put("pay_amount", money);
		data.put("order_id", orderId != null ? orderId : "");
		data.put("pay_state", state);
		if (!TextUtils.isEmpty(payCallback)) {
			data.put("pay_callback", payCallback);
		}
		HTLogUtils.htLogEvent("sdk_c_pay", data, null);
	}



	/**
	 * Takes its values as arguments instead of reading an extra map, so the HTTP callbacks can log
	 * the captured order id even after extra has been rewritten. pay_type is omitted when empty.
	 */
	private void logPayEvent(String state, String payType, String orderId, int amount, String callback) {
		Map<String, Object> map = new HashMap<>();
		map.put("pay_state", state);
		map.put("order_id", orderId == null ? "" : orderId);
		map.put("pay_amount", amount);
		if (!TextUtils.isEmpty(payType)) {
			map.put("pay_type", payType);
		}
		if (!TextUtils.isEmpty(callback)) {
			map.put("pay_callback", callback);
		}
		HTLogUtils.htLogEvent("sdk_c_pay", map, null);
	}


	//玩家点击支付问题  发起http请求当请求成功后回调
	private void requestPayOrder(final String payPlatType, final Action action) {

		// orderId and money are captured before the request because the oppo branch later
		// overwrites extra's orderId with the server order. The captured values keep the events
		// tied to the game's own id.
		final String orderId = SafeMap.transformTo(action.extra, "orderId", null);

		final int money = ((Number) SafeMap.transformTo(action.extra, "money", 0)).intValue();

		// The only caller in this class passes a type already matched by containsNativePayType, so
		// this early return is not reached from there.
		if (TextUtils.isEmpty(payPlatType)) {
			return;
		}
		payType = payPlatType;
		CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
		// The request body holds gameId, gameTp, system "android", the uniqueId when an sdk_info
		// object is saved, the orderId when present, platType and the package name.
		Map<String, Object> map = new HashMap<>();

		map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
		map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
		map.put("system", "android");
		if (sdkInfo != null) {
			map.put("uniqueId", sdkInfo.getUniqueId());
		}
		if (orderId != null) {
			map.put("orderId", orderId);
		}
		map.put("platType", payPlatType);
		map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

		final String jsonStr = Utils.mapToJson(map);
		Log.d(TAG, "StartPay=" + jsonStr);
		// The POST goes to CreatePayOrderApi with the JSON body and is bound to the activity
		// lifecycle. Its callbacks decide which action goes to native code.
		EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
				.api(new CreatePayOrderApi())
				.json(jsonStr)
				.request(new OnHttpListener<HttpData<PayOrderData >>() {
					@Override
					public void onSucceed(HttpData<PayOrderData> jsonData) {
						Log.d(TAG, "jsonData=" + Utils.objectToJson(jsonData));
						if (jsonData != null) {
							/*处理网络返回的创建订单*/
							if (jsonData.getMeta() != null) {
								// errCode 0 means the order was created, and ordersuccess is
								// logged before the platform parameters are read.
								if (jsonData.getMeta().getErrCode() == 0) {
									try {
										//上报订单状态
										logPayEvent("ordersuccess", payType, orderId, money, null);
										// The switch uses the platType returned by the server, not
										// the requested one. A value that matches none of the four
										// cases sends nothing to native code.
										switch (jsonData.getData().getPlatType()) {
											case "oppoPay": {
												OppoPayInfo payInfo = jsonData.getData().getOppoPayInfo();
												if (action.extra == null) {
													action.extra = new HashMap<>();
												}
												action.extra.put("amount", payInfo.getAmount());
												action.extra.put("attach", payInfo.getAttach());
												action.extra.put("callback", payInfo.getCallbackUrl());
												// This replaces the game's orderId in the shared
												// extra map with the order value returned by the
												// server.
												action.extra.put("orderId", payInfo.getOrder());
												action.extra.put("name", payInfo.getProductName());
												action.extra.put("desc", payInfo.getProductDesc());
												// Sends the copy under its native-oppo-pay-req name
												// and original tag, with the platform parameters
												// merged into extra.
												replyActionToNative(action);
											}
											break;
											case "vivoPay": {
												VivoPayInfo payInfo = jsonData.getData().getVivoPayInfo();
												if (action.extra == null) {
													action.extra = new HashMap<>();
												}
												action.extra.put("appId", payInfo.getAppId());
												action.extra.put("cpOrderNumber", payInfo.getCpOrderNumber());
												action.extra.put("productName", payInfo.getProductName());
												action.extra.put("productDesc", payInfo.getProductDesc());
												// orderAmount is stored as a string by
												// concatenation. For example, 600 becomes "600".
												action.extra.put("orderAmount", "" + payInfo.getOrderAmount());
												action.extra.put("vivoSignature", payInfo.getVivoSignature());
												action.extra.put("extuid", payInfo.getExtuid());
												action.extra.put("notifyUrl", payInfo.getNotifyUrl());
												action.extra.put("roleId", payInfo.getRoleId());
												action.extra.put("extInfo", payInfo.getExtInfo());
												replyActionToNative(action);
											}
											break;
											case "xiaomiPay": {
												XiaoMiPayInfo payInfo = jsonData.getData().getXiaomiPayInfo();
												if (action.extra == null) {
													action.extra = new HashMap<>();
												}
												action.extra.put("amount", payInfo.getAmount());
												action.extra.put("cpUserInfo", payInfo.getCpUserInfo());
												action.extra.put("cpOrderId", payInfo.getCpOrderId());
												replyActionToNative(action);
											}
                                            break;
                                            case "googlePay": {
												GooglePayInfo payInfo = jsonData.getData().getGooglePayInfo();
												if (action.extra == null) {
													action.extra = new HashMap<>();
												}
												action.extra.put("goodsId", payInfo.getGoodsID());
												action.extra.put("goodsType", payInfo.getGoodsType());
												action.extra.put("attach", payInfo.getAttach());
												replyActionToNative(action);
											}
											break;
										}
									} catch (Exception e) {
										// Any exception while reading the parameters is reported
										// as orderfail with its toString. If getOppoPayInfo
										// returns null, the NullPointerException text is sent as
										// native-create-pay-reply with the server's errCode of 0.
										String errMsg = e.toString();
										logPayEvent("orderfail", payType, orderId, money, errMsg);
										Action nativeAction = new Action("native-create-pay-reply", pendingAction.getTag());
										nativeAction.meta = new Action.ActionMeta(jsonData.getMeta().getErrCode(), errMsg);
										getInstance().replyActionToNative(nativeAction);
									}
								} else {
									// A non-zero errCode is forwarded with the server's message.
									// onNativeAction then relays it to the game and closes the
									// dialog.
									String errMsg = jsonData.getMeta().getMessage();
									logPayEvent("orderfail", payType, orderId, money, errMsg);
									Action nativeAction = new Action("native-create-pay-reply", pendingAction.getTag());
									nativeAction.meta = new Action.ActionMeta(jsonData.getMeta().getErrCode(), errMsg);
									getInstance().replyActionToNative(nativeAction);
								}
							}
						} else {
							//取消loading并上报订单状态
							Action nativeAction = new Action("native-create-pay-reply", pendingAction.getTag());
							// An empty response body is reported with ERROR_PAY_OTHER. A body with
							// a null meta sends nothing.
							nativeAction.meta = new Action.ActionMeta(StrConst.ERROR_PAY_OTHER, StrUtils.getString(StrConst.ERROR_PAY_OTHER));
							getInstance().replyActionToNative(nativeAction);
							logPayEvent("orderfail", payType, orderId, money, StrUtils.getString(StrConst.ERROR_PAY_OTHER));
						}
					}

					@Override
					public void onFail(Exception e) {
						// A network failure sends native-create-pay-reply with
						// ERROR_CREATE_ORDER_FAIL. onNativeAction relays it to the game and clears
						// the pending slot.
						Action nativeAction = new Action("native-create-pay-reply", pendingAction.getTag());
						nativeAction.meta = new Action.ActionMeta(StrConst.ERROR_CREATE_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_FAIL));
						getInstance().replyActionToNative(nativeAction);
						logPayEvent("orderfail", payType, orderId, money, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_FAIL));
					}
				});

	}
}
