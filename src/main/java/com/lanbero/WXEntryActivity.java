package com.lanbero;

/**
 * 仅用该类文件进行包名指定，其他功能在 wechat 模块中
 */
public class WXEntryActivity extends com.lanbero.wechat.wxapi.WXEntryActivity {
}
