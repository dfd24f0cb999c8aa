package com.velritec.fgsdk.module.e;

/**
 * 分享渠道
 *
 */
public enum eShare {
  // QQ好友
  QQ,
  // 微信好友
  WX,
  // 新浪微博
  SINA
}
