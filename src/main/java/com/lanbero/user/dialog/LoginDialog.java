/*
 * Shows a login dialog that cannot be cancelled by the back key or an outside tap. Its main panel
 * is chosen from the dialog type passed to the constructor: either a phone-number-and-SMS form or
 * a single button for one channel. Below it sits an optional row of up to four alternative channel
 * icons, filled from the login order config. Nearly every login path first asks needsAgreement,
 * which reads a Boolean kept in checkView's tag; when that is false, an AgreementDialog appears
 * instead, and in most paths agreeing only ticks the box, so the user must tap again. Phone login
 * posts the number and code through UserLogin, while other channels hand off by replying to native
 * code or dispatching a new Action that carries the incoming Action's tag.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.login.UserLogin;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Built on the context AppSDK reports as current when the constructor runs, and themed with
 * DlgTheme.
 */
public class LoginDialog extends Dialog {
    private static final String TAG = "Dialog";
    /**
     * Preference key that setProtocolChecked writes on every checkbox change; this class only
     * writes it and starts each dialog unticked.
     */
    private static final String PROTOCOL_PREF_KEY = "sdk_protocol";
    private static final String DOUYIN_TAG_PREF_KEY = "sdk_douyin_tag";
    /**
     * Parallel to otherLoginTexts: slot i of each list belongs to entry i of the login order
     * config, so an icon and its label are always filled together.
     */
    private final ArrayList<ImageView> otherLoginItems = new ArrayList<>();
    private final ArrayList<TextView> otherLoginTexts = new ArrayList<>();
    private ImageView backImg = null;
    private ImageView closeImg = null;

    private FrameLayout frameLayout = null;
    private View otherText = null;
    private ImageView item1 = null;
    private ImageView item2 = null;
    private ImageView item3 = null;
    private ImageView item4 = null;

    private ConstraintLayout agreementLayout = null;
    private ImageView checkView = null;
    private TextView userAgreementText = null;
    private TextView privacyAgreementText = null;
    private Action action = null;

    /**
     * The SMS callback posts the countdown tick on this handler, and the tick reposts itself each
     * second; onStop removes it.
     */
    private final Handler countDownHandler = new Handler();
    /**
     * smsCodeEdit's watcher cancels any pending submitRunnable on this handler.
     */
    private final Handler submitHandler = new Handler();
    private LinearLayout loginBtnLayout;
    private TextView loginBtn;
    private EditText smsCodeEdit;
    private TextView sendSmsBtn;
    /**
     * Length of the phone field, refreshed by its text watcher; only 11 enables the send button.
     */
    private int inputLength = 0;
    /**
     * Seconds left before another SMS code may be requested; zero means idle. requestSmsCode sets
     * it before the network call and puts it back to zero on any rejection.
     */
    private int countDown = 0;
    private EditText phoneEdit;
    private ImageView clearBtn;
    private View otherLoginLayout = null;
    /**
     * Stops phone-login requests from overlapping: set before posting and cleared when the request
     * callback returns.
     */
    private boolean submitting = false;
    /**
     * Sent as the view field of the start-login event: mobile for the SMS form, main for a
     * single-button panel, empty when no panel was built.
     */
    private String viewType = "";
    /**
     * Read only by oneKeyLogin; nothing in this class sets it to true.
     */
    private boolean skipAgreement = false;

    /**
     * Wall-clock time in milliseconds of the last native login request accepted by
     * requestNativeLogin.
     */
    private long lastClickTime = 0;

    private final Runnable submitRunnable = this::onSubmit;
    /**
     * One tick of the resend countdown. While seconds remain, it decrements first, schedules
     * itself one second later and shows the new value. Starting from 60, the first tick shows 59秒
     * and the 60th shows 0秒; the 61st finds zero and restores the button.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countDown > 0) {
                countDown--;
                countDownHandler.postDelayed(countDownRunnable, 1000);
                sendSmsBtn.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsBtn.setText(countDown + "秒");
            } else {
                // The button is disabled in both branches; the branch only picks the lighter grey
                // for an incomplete number and the darker one for a complete number.
                if (inputLength < 11) {
                    sendSmsBtn.setEnabled(false);
                    sendSmsBtn.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    sendSmsBtn.setEnabled(false);
                    sendSmsBtn.setTextColor(Color.parseColor("#A2A2A2"));
                }
                // The button is re-armed only at exactly zero, and only if the field still holds
                // 11 characters. If the user shortened the number during the countdown, the button
                // stays disabled with the 获取 label.
                if (countDown == 0) {
                    sendSmsBtn.setEnabled(inputLength == 11);
                    sendSmsBtn.setText("获取");
                    if (inputLength == 11) {
                        sendSmsBtn.setTextColor(Color.parseColor("#1996FF"));
                    }
                }
            }
        }
    };
    private String loginType;
    private View contentView = null;
    /**
     * Attached by setupPhoneLogin to the back image, the clear button and the send button; it
     * dispatches on view id.
     */
    private final View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.clearText) {
                phoneEdit.setText("");
            } else if (view.getId() == R.id.sendSmsCode) {
                requestSmsCode();
            } else if (view.getId() == R.id.loginBtn) {
                loginByMobile();
            } else if (view.getId() == R.id.backImg) {
                // Rewrites the incoming Action in place, changing its name and its dialogType
                // extra to app-we, and sends it to the SDK before this dialog closes. This path
                // assumes a non-null action.
                action.action = "user_login_show_dialog";
                action.extra.put("dialogType", "app-we");
                AppSDK.getInstance().receiveMsgFromHSDK(action);
                dismiss();
            }
        }
    };
    /**
     * Method references, so a single listener instance serves every view routed to it.
     */
    private final View.OnClickListener loginClickListener = this::onLoginClick;
    private final View.OnClickListener mainClickListener = this::onItemClick;
    private AgreementDialog agreementDialog = null;

    /**
     * Resolves the panel type once, through LoginConfig, from the requested dialog type. act may
     * be null; most reply paths then fall back to tag 0.
     */
    public LoginDialog(Action act, String dialogType) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        loginType = LoginConfig.getLoginTypeFromConfig(dialogType);
        action = act;
        // With cancelling off, the close image is the exit that reports a user-close error to the
        // caller.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the SDK's WebBrowser activity on the configured user agreement URL; the dialog stays
     * open underneath.
     */
    private void openUserAgreement() {
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        Log.d(TAG, "userAgreement");
    }

    /**
     * Validates locally before any request, showing a toast and sending nothing on the first
     * failure: empty phone, then an 11-character number starting with 1, then a non-empty code,
     * then a code of exactly 6 characters. For example, 13800000000 with code 12345 passes the
     * phone checks but stops at the code length check.
     */
    private void loginByMobile() {
        String mobile = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        if (mobile.length() == 0) {
            Utils.showToast("请输入手机号");
        } else {
            // Only the length and the leading character are checked here, so other non-digit
            // characters pass this step.
            if (mobile.length() != 11 || !mobile.startsWith("1")) {
                Utils.showToast("手机号格式错误");
                return;
            }
            if (mobile.startsWith("1")) {
                if (smsCode.length() == 0) {
                    Utils.showToast("请输入短信验证码");
                    return;
                }
                if (smsCode.length() != 6) {
                    Utils.showToast("验证码位数错误");
                    return;
                }
                HashMap<String, Object> postParameters = new HashMap<>();
                postParameters.put("mobile", mobile);
                postParameters.put("smsCode", smsCode);
                // Set before the request so that handleLoginTag ignores further taps on the phone
                // button until a callback clears it.
                submitting = true;
                UserLogin.postMobileLogin(postParameters, new OnHttpListener<HttpData<LoginData>>() {
                    @Override
                    public void onSucceed(HttpData<LoginData> result) {
                        if (result != null) {
                            // Success needs a meta with errCode 0 and non-null data. A null
                            // result, a null meta or null data leaves the dialog open with no
                            // message.
                            if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                                LoginData data = result.getData();
                                if (data != null) {
                                    // Passes the login payload, the caller's tag and the combined
                                    // user converted to a map to UserLogin, then closes the
                                    // dialog.
                                    UserLogin.onMobileLoginSuccess(data, action.getTag(), Utils.objectToMap(data.getCombUser()));
                                    dismiss();
                                }
                            } else if (result.getMeta() != null && result.getMeta().getMessage() != null) {
                                // A server-side rejection is logged as sdk_loginfail with the
                                // server message, which is also shown to the user.
                                HashMap<String, Object> paramsCallback = new HashMap<>(4);
                                paramsCallback.put("login_type", "app_mobile");
                                paramsCallback.put("login_callback", result.getMeta().getMessage());
                                HTLogUtils.htLogEvent("sdk_loginfail", paramsCallback, null);
                                Utils.showToast(result.getMeta().getMessage());
                            }
                        }
                        // Cleared on every outcome of the response, so the login button works
                        // again even when no data or message came back.
                        submitting = false;
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A transport failure logs the exception text instead of a server message
                        // and shows a generic failure toast.
                        HashMap<String, Object> paramsCallback = new HashMap<>(4);
                        paramsCallback.put("login_type", "app_mobile");
                        paramsCallback.put("login_callback", e.toString());
                        HTLogUtils.htLogEvent("sdk_loginfail", paramsCallback, null);
                        Utils.showToast("手机登录失败");
                        submitting = false;
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the self-reposting tick here keeps it from touching sendSmsBtn after the dialog
        // stops; countDown keeps whatever value it had.
        countDownHandler.removeCallbacks(countDownRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView, so initViews must run after it.
        setContentView(R.layout.login_dialog);
        initViews();
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Handles the main login button. Without the box ticked, it shows an AgreementDialog whose
     * buttons only set or clear the box, so the user has to tap login again; otherwise it
     * dispatches on the button's tag.
     */
    private void onLoginClick(View view) {
        if (this.needsAgreement()) {
            AgreementDialog agreementDialog = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.Agree) {
                        setProtocolChecked(true);
                    } else if (v.getId() == R.id.notAgree) {
                        setProtocolChecked(false);
                    }
                }
            });
            agreementDialog.show();
        } else {
            handleLoginTag(view);
        }
    }

    /**
     * Runs through submitRunnable. Unlike onLoginClick, agreeing here ticks the box and goes
     * straight on to loginByMobile through onAgreeThenLogin.
     */
    private void onSubmit() {
        if (submitting) {
            return;
        }
        submitting = true;
        if (needsAgreement()) {
            new AgreementDialog(this::onAgreeThenLogin).show();
        } else {
            loginByMobile();
        }
    }

    /**
     * Routes a tap on an alternative icon by the tag that setupOtherLoginItems stored. Only five
     * tags are handled, and other tags do nothing. Both phone options first call moveToFirst on
     * the login order, and app-one-key-mobile falls back to the SMS dialog when one-key support is
     * not initialised.
     */
    private void handleOtherLoginTag(View view) {
        String tagType = (String) view.getTag();
        Log.d(TAG, "TagType=" + tagType);
        if (tagType.equals("app-visitor")) {
            visitorLogin();
        } else if (tagType.equals("app-qq")) {
            qqLogin();
        } else if (tagType.equals("app-we")) {
            wechatLogin();
        } else if (tagType.equals("app-one-key-mobile")) {
            AppSDK.getInstance().getLoginConfig().moveToFirst("app-one-key-mobile");
            if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
                oneKeyLogin();
            } else {
                mobileLogin();
            }
        } else if (tagType.equals("app-mobile")) {
            AppSDK.getInstance().getLoginConfig().moveToFirst("app-mobile");
            mobileLogin();
        }
    }

    /**
     * Raises UserLogin.isLoggingIn, asks the action center for a one-key-mobile dialog and closes
     * this one. In the agreement branch, the notAgree button explicitly unticks the box.
     */
    private void oneKeyLogin() {
        if (needsAgreement() && !skipAgreement) {
            AgreementDialog agreementDialog = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setProtocolChecked(true);
                    } else if (view.getId() == R.id.notAgree) {
                        setProtocolChecked(false);
                    }
                }
            });
            agreementDialog.show();
        } else {
            UserLogin.isLoggingIn = true;
            dispatchOneKeyAction();
            dismiss();
        }
    }

    /**
     * When the box is ticked and isQQInstalled is set, raises isLoggingIn and asks native code for
     * a login code under the action's tag. Otherwise it replies an error under the original action
     * name, or under user_login_show_dialog with tag 0 when there is no action. The dialog stays
     * open in every case.
     */
    private void qqLogin() {
        if (needsAgreement()) {
            AgreementDialog agreementDialog = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setProtocolChecked(true);
                    }
                }
            });
            agreementDialog.show();
        } else {
            if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                UserLogin.isLoggingIn = true;
                if (action != null) {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", action.getTag(), null);
                } else {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", 0, null);
                }
            } else {
                if (action != null) {
                    UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_QQ_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_QQ_NOT_INSTALL));
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", 0, StrConst.ERROR_QQ_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_QQ_NOT_INSTALL));
                }
            }
        }
    }

    /**
     * Tourist login runs only with a non-null action; with none, the dialog simply closes.
     */
    private void visitorLogin() {
        if (needsAgreement()) {
            AgreementDialog agreementDialog = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setProtocolChecked(true);
                    }
                }
            });
            agreementDialog.show();

        } else {
            if (action != null) {
                UserLogin.touristLogin(action);
            }
            dismiss();
        }
    }

    /**
     * Shows a toast and returns when isWeChatInstalled is false. Otherwise it raises isLoggingIn
     * and asks native code for a code under the action's tag, or tag 0, leaving the dialog open.
     */
    private void wechatLogin() {
        if (needsAgreement()) {
            AgreementDialog agreementDialog = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setProtocolChecked(true);
                    }
                }
            });
            agreementDialog.show();
            return;
        } else {
            if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                Utils.showToast("未安装微信");
                return;
            }
        }
        if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
            UserLogin.isLoggingIn = true;
            if (action != null) {
                UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", action.getTag(), null);
            } else {
                UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", 0, null);
            }
        } else {
            if (action != null) {
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
            } else {
                UserActionResponse.getInstance().replyActionError("user_login_show_dialog", 0, StrConst.ERROR_WECHAT_NOT_INSTALL, StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
            }
        }
    }

    /**
     * Reads the Boolean in checkView's tag, which setProtocolChecked maintains. Before initViews
     * has found checkView, agreement is treated as required.
     */
    public boolean needsAgreement() {
        if (checkView != null) {
            return !(boolean) checkView.getTag();
        } else {
            return true;
        }
    }

    /**
     * Builds the SMS form into contentView without attaching it; attachContentView adds it later.
     * loginBtn carries the config type as its tag, so handleLoginTag routes it to loginByMobile.
     */
    private void setupPhoneLogin(String loginConfigType) {
        contentView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);
        viewType = "mobile";
        // The back image follows the config's isShowBack flag; INVISIBLE keeps its space in the
        // layout.
        if (AppSDK.getInstance().getLoginConfig().isShowBack()) {
            backImg.setVisibility(View.VISIBLE);
        } else {
            backImg.setVisibility(View.INVISIBLE);
        }
        backImg.setOnClickListener(inputClickListener);

        phoneEdit = contentView.findViewById(R.id.phoneNumEdit);
        // Reset so that a length left over from an earlier form cannot enable sending.
        inputLength = 0;
        smsCodeEdit = contentView.findViewById(R.id.smsCode);
        clearBtn = contentView.findViewById(R.id.clearText);
        clearBtn.setVisibility(View.GONE);
        sendSmsBtn = contentView.findViewById(R.id.sendSmsCode);
        loginBtn = contentView.findViewById(R.id.loginBtn);
        loginBtn.setTag(loginConfigType);

        clearBtn.setOnClickListener(inputClickListener);
        sendSmsBtn.setOnClickListener(inputClickListener);
        sendSmsBtn.setText("获取");
        sendSmsBtn.setTextColor(Color.parseColor("#A2A2A2"));
        // The send button starts disabled; the phone watcher and the countdown tick are what
        // enable it later.
        sendSmsBtn.setEnabled(false);
        loginBtn.setOnClickListener(loginClickListener);

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that leaves the code at a length other than six cancels a pending
                // submitRunnable.
                if (smsCodeEdit.getText().length() != 6) {
                    submitHandler.removeCallbacks(submitRunnable);
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With 11 characters and no countdown, sending is enabled with the 获取 label. With
                // 11 during a countdown, or any other length, it is disabled. For example, typing
                // the 11th digit while countDown is 30 keeps it off until the countdown's final
                // tick re-enables it.
                inputLength = phoneEdit.getText().length();
                Log.d(TAG, "TextLength=" + inputLength);
                if (inputLength == 11) {
                    if (countDown == 0) {
                        sendSmsBtn.setEnabled(true);
                        sendSmsBtn.setText("获取");
                        sendSmsBtn.setTextColor(Color.parseColor("#1996FF"));
                    } else {
                        sendSmsBtn.setEnabled(false);
                        sendSmsBtn.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                } else {
                    sendSmsBtn.setEnabled(false);
                    sendSmsBtn.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // The clear button is shown only while the field holds text.
                if (inputLength == 0) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shared hand-off for channel buttons on the main panel: raises isLoggingIn and asks native
     * code to run the named action, tagged with the caller's tag or 0. The dialog is not
     * dismissed.
     */
    private void requestNativeLogin(String nativeAction) {
        // Ignore repeated taps within one second
        long currentTime = System.currentTimeMillis();
        // The window is measured from the last accepted tap. Taps at 5000 and 5800 ms send once; a
        // third tap at 6100 ms sends again because 6100 − 5000 = 1100.
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;

        UserLogin.isLoggingIn = true;
        if (action != null) {
            UserActionResponse.getInstance().replyActionToNative(nativeAction, action.getTag(), null);
        } else {
            UserActionResponse.getInstance().replyActionToNative(nativeAction, 0, null);
        }
    }

    /**
     * Sets countDown to the configured length before validating, so a second tap during the
     * request returns early at the top. Every failure puts it back to zero. Focus moves to the
     * code field even when the number is then rejected.
     */
    private void requestSmsCode() {
        if (countDown > 0) {
            return;
        }
        countDown = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
        smsCodeEdit.setFocusable(true);
        smsCodeEdit.requestFocus();
        String mobile = phoneEdit.getText().toString();
        if (mobile.length() != 11 || !mobile.startsWith("1")) {
            countDown = 0;
            Utils.showToast("请输入正确的手机号码");
            return;
        }

        HashMap<String, Object> postParameters = new HashMap<>();
        // The request sends the number as accountNum and marks the code's purpose with
        // verifyCodeTp login.
        postParameters.put("accountNum", mobile);
        postParameters.put("verifyCodeTp", "login");

        UserLogin.requestVerifyCode(postParameters, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                // A non-zero errCode shows the server message and re-opens sending without
                // starting the tick.
                if (result.getMeta().getErrCode() != 0) {
                    Utils.showToast(result.getMeta().getMessage());
                    countDown = 0;
                    return;
                }
                // A response with errCode 0 may still report sendSuccess false; the countdown
                // starts in both cases.
                if (result.getData() != null && result.getData().sendSuccess) {
                    Utils.showToast("验证码发送成功");
                } else {
                    Utils.showToast(result.getData() != null ? result.getData().msg : "验证码发送失败");
                }
                // A waitSecond of zero or more from the server replaces the configured length. For
                // example, 45 shows 44秒 on the first tick, while -1 or missing data falls back to
                // getCountDownSMS.
                if (result.getData() != null && result.getData().waitSecond > -1) {
                    countDown = result.getData().waitSecond;
                } else {
                    countDown = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                }
                // post runs the first tick at once rather than a second later, so the label
                // changes immediately.
                countDownHandler.post(countDownRunnable);
                sendSmsBtn.setTextColor(Color.parseColor("#A2A2A2"));
            }

            @Override
            public void onFail(Exception e) {
                countDown = 0;
                Utils.showToast("验证码发送失败");
            }
        });
    }

    /**
     * Logs sdk_startlogin with the network login list and viewType. It runs last in initViews,
     * after the panel choice has set viewType.
     */
    private void reportStartLogin() {
        HashMap<String, Object> paramsCallback = new HashMap<>(4);
        paramsCallback.put("start_callback", AppSDK.getInstance().getLoginConfig().getNetWorkLoginList());
        paramsCallback.put("view", viewType);
        HTLogUtils.htLogEvent("sdk_startlogin", paramsCallback, null);
    }

    /**
     * Builds a fresh user_login_show_dialog action asking for the app-mobile dialog, copying the
     * current close and other-login settings, and carrying the caller's tag or 0.
     */
    private void dispatchMobileLoginAction() {
        Action action1;
        HashMap<String, Object> extra = new HashMap<>();

        extra.put("dialogType", "app-mobile");
        extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        extra.put("isFromOnekey", false);

        if (action != null) {
            action1 = new Action("user_login_show_dialog", action.getTag(), extra);
        } else {
            action1 = new Action("user_login_show_dialog", 0, extra);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action1);
    }

    /**
     * Same as dispatchMobileLoginAction except that dialogType is app-one-key-mobile; isFromOnekey
     * is false in both.
     */
    private void dispatchOneKeyAction() {
        Action action1;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("dialogType", "app-one-key-mobile");
        extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        extra.put("isFromOnekey", false);
        if (action != null) {
            action1 = new Action("user_login_show_dialog", action.getTag(), extra);
        } else {
            action1 = new Action("user_login_show_dialog", 0, extra);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action1);
    }

    /**
     * Opens the configured privacy URL in the SDK's WebBrowser activity over the dialog.
     */
    private void openPrivacyAgreement() {
        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    /**
     * Only the Agree button continues; any other button leaves the box as it is and sends nothing.
     */
    private void onAgreeThenLogin(View v) {
        if (v.getId() == R.id.Agree) {
            setProtocolChecked(true);
            loginByMobile();
        }
    }

    /**
     * Dispatcher for the main button. Null or empty tags are ignored, and so are unknown tags.
     * Phone tags run loginByMobile unless a request is in flight; app-visitor starts tourist login
     * and closes the dialog; channel tags pass through requestNativeLogin's one-second debounce,
     * with install checks showing a toast for the app-qq and app-we tags.
     */
    private void handleLoginTag(View view) {
        String tagType = (String) view.getTag();
        if (tagType == null || tagType.length() <= 0) {
            return;
        }

        switch (tagType) {
            case "app-visitor":
                UserLogin.touristLogin(action);
                dismiss();
                Log.d(TAG, "visitorLogin");
                break;

            case "app-mobile":
            // Both phone tags use the same SMS submission, because the SMS form is the panel built
            // for either type.
            case "app-one-key-mobile":
                if (!submitting) {
                    loginByMobile();
                }
                break;

            case "app-qq":
                if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                    requestNativeLogin("native-req-action-qq-login-code");
                } else {
                    Utils.showToast("未安装QQ");
                }
                break;

            case "app-we":
                if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                    requestNativeLogin("native-wx-getcode");
                } else {
                    Utils.showToast("未安装微信");
                }
                break;

            case "app-xiaomi":
                requestNativeLogin("native-xiaomi-getcode");
                break;

            case "app-oppo":
                requestNativeLogin("native-oppo-getcode");
                break;

            case "app-vivo":
                requestNativeLogin("native-vivo-getcode");
                break;

            case "app-google":
                requestNativeLogin("native-google-getcode");
                break;

            default:
                break;
        }
    }

    private void onItemClick(View v) {
        Action action1;
        int v_id = v.getId();
        // Close replies with an ERROR_USER_CLOSE meta under the original action name and tag, or
        // user_login_show_dialog and 0, before dismissing.
        if (v_id == com.lanbero.gamesdk.common.R.id.closeImg) {
            Log.d(TAG, "closeImg");
            if (action != null) {
                action1 = new Action(action.action, action.getTag(), null);
            } else {
                action1 = new Action("user_login_show_dialog", 0, null);
            }
            action1.meta = new Action.ActionMeta(StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
            UserActionResponse.getInstance().replyAction(action1);
            dismiss();
        } else if (v_id == R.id.item1 || v_id == R.id.item2 || v_id == R.id.item3 || v_id == R.id.item4) {
            handleOtherLoginTag(v);
        } else if (v_id == com.lanbero.gamesdk.common.R.id.checkView) {

            Object tag = v.getTag();
            // A tag that is not a Boolean makes the tap do nothing; otherwise each tap flips the
            // state and stores it.
            if (tag instanceof Boolean) {
                setProtocolChecked(!(boolean) tag);
            }
        } else if (v_id == com.lanbero.gamesdk.common.R.id.userAgreement) {
            openUserAgreement();
        } else if (v_id == com.lanbero.gamesdk.common.R.id.privacyAgreement) {
            openPrivacyAgreement();
        }
    }

    /**
     * Swaps this dialog for the SMS one: raises isLoggingIn, asks the action center for an
     * app-mobile dialog, then closes.
     */
    private void mobileLogin() {
        UserLogin.isLoggingIn = true;
        dispatchMobileLoginAction();
        dismiss();
    }

    /**
     * Looks up the shared chrome, fills the alternative row, resets the agreement box to unticked,
     * builds the panel for loginType, attaches it and reports the start event. For an unrecognised
     * loginType no panel is built: the frame stays empty and the event reports an empty view.
     */
    private void initViews() {

        countDown = 0;
        otherLoginItems.clear();
        backImg = findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        backImg.setVisibility(View.INVISIBLE);
        closeImg = findViewById(com.lanbero.gamesdk.common.R.id.closeImg);

        closeImg.setOnClickListener(mainClickListener);
        // The close image is hidden when the config says so, which leaves a successful login as
        // the way the dialog closes.
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {
            closeImg.setVisibility(View.GONE);
        } else {
            closeImg.setVisibility(View.VISIBLE);
        }
        frameLayout = findViewById(R.id.frameLayout);
        otherLoginLayout = findViewById(R.id.otherLogin);
        otherText = findViewById(R.id.otherText);
        // All four icons start hidden; setupOtherLoginItems reveals only the slots it fills.
        if (AppSDK.getInstance().getLoginConfig().isShowOtherLoginView()) {
            otherLoginLayout.setVisibility(View.VISIBLE);
            item1 = findViewById(com.lanbero.gamesdk.common.R.id.item1);
            item1.setOnClickListener(mainClickListener);
            item1.setVisibility(View.GONE);

            item2 = findViewById(com.lanbero.gamesdk.common.R.id.item2);
            item2.setOnClickListener(mainClickListener);
            item2.setVisibility(View.GONE);

            item3 = findViewById(com.lanbero.gamesdk.common.R.id.item3);
            item3.setOnClickListener(mainClickListener);
            item3.setVisibility(View.GONE);

            item4 = findViewById(com.lanbero.gamesdk.common.R.id.item4);
            item4.setOnClickListener(mainClickListener);
            item4.setVisibility(View.GONE);
            otherLoginItems.add(item1);
            otherLoginItems.add(item2);
            otherLoginItems.add(item3);
            otherLoginItems.add(item4);
            otherLoginTexts.add(findViewById(R.id.item1Text));
            otherLoginTexts.add(findViewById(R.id.item2Text));
            otherLoginTexts.add(findViewById(R.id.item3Text));
            otherLoginTexts.add(findViewById(R.id.item4Text));
            setupOtherLoginItems(loginType);
        } else {
            otherLoginLayout.setVisibility(View.GONE);
            otherText.setVisibility(View.GONE);
        }
        agreementLayout = findViewById(com.lanbero.gamesdk.common.R.id.agreement_layout);
        checkView = findViewById(com.lanbero.gamesdk.common.R.id.checkView);
        checkView.setTag(false);
        // Every dialog opens unticked and writes false to the stored preference, whatever was
        // accepted before.
        setProtocolChecked(false);
        checkView.setOnClickListener(mainClickListener);

        userAgreementText = findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        userAgreementText.setText("《用户协议》");
        userAgreementText.setOnClickListener(mainClickListener);
        privacyAgreementText = findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        privacyAgreementText.setText("《隐私条款》");
        privacyAgreementText.setOnClickListener(mainClickListener);

        if (loginType.equals("app-one-key-mobile")) {
            setupPhoneLogin("app-one-key-mobile");
        } else if (loginType.equals("app-mobile")) {
            // Set before setupPhoneLogin reads isShowBack to decide the back image's visibility.
            AppSDK.getInstance().getLoginConfig().setShowBack(true);
            setupPhoneLogin("app-mobile");
        } else if (loginType.equals("app-we")) {
            showLoginLayout(R.layout.wechat_layout, "app-we");
        } else if (loginType.equals("app-qq")) {
            showLoginLayout(R.layout.qq_layout, "app-qq");
        } else if (loginType.equals("app-visitor")) {
            showLoginLayout(R.layout.vistor_layout, "app-visitor");
        } else if (loginType.equals("app-oppo") || loginType.equals("app-vivo") || loginType.equals("app-xiaomi")) {
            showLoginLayout(R.layout.other_button__layout, loginType);
        } else if (loginType.equals("app-google")) {
            showLoginLayout(R.layout.google_layout, loginType);
        }
        attachContentView();
        reportStartLogin();
    }

    /**
     * Keeps the checkbox tag, its image and the stored preference in step. It does nothing while
     * checkView is null, that is, before initViews has run.
     */
    public void setProtocolChecked(boolean checkStatus) {
        if (null != checkView) {
            checkView.setTag(checkStatus);
            Log.d(TAG, "checkStatus=" + checkStatus);
            if (checkStatus) {
                Utils.putPreBoolean(PROTOCOL_PREF_KEY, true);
                checkView.setImageResource(R.drawable.btn_checked);
            } else {
                Utils.putPreBoolean(PROTOCOL_PREF_KEY, false);
                checkView.setImageResource(R.drawable.btn_uncheck);
            }
        }
    }

    /**
     * Adds the built panel to the frame so that it fills it; with no panel built, nothing is
     * added.
     */
    private void attachContentView() {
        if (contentView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(layoutParams);
            frameLayout.addView(contentView);
        }
    }

    /**
     * Single-button panel: the layout's loginBtn view is found as a LinearLayout and tagged with
     * the type, so onLoginClick routes the tap through handleLoginTag.
     */
    private void showLoginLayout(int lauoutId, String loginConfigType) {
        viewType = "main";
        contentView = View.inflate(getContext(), lauoutId, null);
        loginBtnLayout = contentView.findViewById(R.id.loginBtn);
        loginBtnLayout.setTag(loginConfigType);
        loginBtnLayout.setOnClickListener(loginClickListener);
    }

    /**
     * Walks the configured login order and fills the slot with the same index for each type other
     * than the current one; the current type's slot stays hidden. For example, an order of
     * app-mobile, app-we, app-visitor with current app-mobile fills slots 1 and 2. The order may
     * hold at most four entries, one per slot.
     */
    private void setupOtherLoginItems(String curLoginConfigType) {
        LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
        if (loginConfig != null) {
            ArrayList<String> configTypeList = loginConfig.getLoginOrderConfig();
            // With only one configured type there is nothing else to offer, so the caption above
            // the row is hidden.
            if (configTypeList.size() == 1) {
                otherText.setVisibility(View.GONE);
            }
            for (int i = 0; i < configTypeList.size(); i++) {
                String loginType = configTypeList.get(i);
                if (!loginType.equals(curLoginConfigType)) {
                    ImageView imageView = otherLoginItems.get(i);
                    TextView itemText = otherLoginTexts.get(i);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setTag(loginType);
                    // Types with no case here are still shown and tagged, but this switch gives
                    // them no image or label.
                    switch (loginType) {
                        case "app-we":

                            imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                            itemText.setText("微信");
                            imageView.setVisibility(View.VISIBLE);
                            break;

                        case "app-qq":
                            imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                            itemText.setText("QQ");
                            // The app-qq icon is shown only when isQQInstalled is set.
                            if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                                imageView.setVisibility(View.VISIBLE);
                            } else {
                                imageView.setVisibility(View.GONE);
                            }
                            break;

                        case "app-one-key-mobile":
                            // Reads the incoming action's dialogType extra: when this dialog was
                            // requested as app-mobile, the one-key icon is hidden; otherwise it
                            // shows the phone image.
                            String dialogType = (String) action.extra.get("dialogType");
                            if (dialogType != null) {
                                Log.d(TAG, "dialogType = " + dialogType);
                                if (dialogType.equals("app-mobile")) {
                                    imageView.setVisibility(View.GONE);
                                } else {
                                    imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                                }
                            } else {
                                imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                            }
                            itemText.setText("本机号码");
                            break;

                        case "app-visitor":
                            imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                            itemText.setText("游客");
                            break;
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The label copies the icon's visibility, so a hidden icon also hides its
                    // text.
                    itemText.setVisibility(imageView.getVisibility());
                }
            }
        }
    }
}
