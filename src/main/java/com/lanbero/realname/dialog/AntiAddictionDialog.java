package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;

public class AntiAddictionDialog extends Dialog {

  public static final int errorCode10004 = 10004;
  public static final int errorCode10005 = 10005;
  public static final int errorCode10006 = 10006;
  public static final int errorCode10007 = 10007;
  public static final int errorCode10054 = 10054;
  public static final int errorCode10055 = 10055;
  public static final int errorCode10056 = 10056;
  public static final int errorCode10057 = 10057;
  public static final int errorCode10059 = 10059;
  public static final int errorCode10060 = 10060;

  private ImageView closeButton;
  private View twoButtonView;
  private View oneButtonView;
  private TextView switchAccountButton, exitGameButton, okButton, descText, titleText;
  private Action action = null;
  private AlertInfo alertInfo = null;

  public AntiAddictionDialog(Action action, AlertInfo alertInfo) {
    super(AppSDK.getInstance().getActContext(), R.style.DlgTheme_Black);

    setCancelable(false);
    this.alertInfo = alertInfo;
    this.action = action;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_anti_addiction);

    closeButton = findViewById(R.id.closeBtn);
    twoButtonView = findViewById(R.id.twoBtnView);
    oneButtonView = findViewById(R.id.oneBtnView);

    titleText = findViewById(R.id.titleText);
    switchAccountButton = twoButtonView.findViewById(R.id.switchAcount);
    exitGameButton = twoButtonView.findViewById(R.id.exitGame);
    okButton = oneButtonView.findViewById(R.id.okBtn);

    // 是否有右上角的关闭按钮切换
    if (action != null) {
      boolean isHiddenClose = SafeMap.transformTo(action.extra,"isHiddenClose",false);
      if(isHiddenClose){
        closeButton.setVisibility(View.GONE);
      }else{
        closeButton.setVisibility(View.VISIBLE);
      }
    }

    descText = findViewById(R.id.descText);
    if (alertInfo != null) {
      switch (alertInfo.getButtonTp()) {
        case 2:
        case 0:
          twoButtonView.setVisibility(View.GONE);
          oneButtonView.setVisibility(View.VISIBLE);
          descText.setText(alertInfo.getMsg());
          titleText.setText(alertInfo.getTitle());
          break;
        case 1:
          twoButtonView.setVisibility(View.VISIBLE);
          oneButtonView.setVisibility(View.GONE);
          descText.setText(alertInfo.getMsg());
          titleText.setText(alertInfo.getTitle());
          break;
      }
    }

    exitGameButton.setOnClickListener(clickListener);
    switchAccountButton.setOnClickListener(clickListener);
    closeButton.setOnClickListener(clickListener);
    okButton.setOnClickListener(clickListener);
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.exitGame) {
        if (action != null) {
          RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", action.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
          if(alertInfo != null && alertInfo.getFrom() ==1){
            RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply",action.getTag(),StrConst.ERROR_GAME_ADDICTION_QUIT,StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
          }
        }

        dismiss();
      } else if (v.getId() == R.id.okBtn) {
        // 我知道了：点击后打开实名认证
        if (action != null) {
          RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", action.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
        }
        if(alertInfo != null && alertInfo.getFrom() ==1){
          HashMap extra =  new HashMap();
          extra.put("isHiddenClose",false);
          RealNameActionResponse.getInstance().replyActionToNative("native-show-real-name-auth",0,extra);
          RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply",action != null ? action.getTag() : 0,StrConst.ERROR_PAY_REAL_NAME,StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
        }
        dismiss();
      } else if (v.getId() == R.id.switchAcount) {
        if (action != null) {
          RealNameActionResponse.getInstance().replyActionError("game_addiction_switch_account", action.getTag(), StrConst.GAME_ADDICTION_SWITCH_ACCOUNT, StrUtils.getString(StrConst.GAME_ADDICTION_SWITCH_ACCOUNT));
        }
        if(alertInfo != null && alertInfo.getFrom() ==1){
          RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply",action != null ? action.getTag() : 0,StrConst.ERROR_PAY_REAL_NAME,StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
        }
        dismiss();
      } else if (v.getId() == R.id.closeBtn) {
        if (action != null) {
          RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", action.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
        }
        if(alertInfo != null && alertInfo.getFrom() ==1){
          RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply",action != null ? action.getTag() : 0,StrConst.ERROR_PAY_REAL_NAME,StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
        }
        dismiss();
      }
    }
  };
}
