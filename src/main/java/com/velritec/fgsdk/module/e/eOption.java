package com.velritec.fgsdk.module.e;

/**
 * 操作支持
 *
 */
public enum eOption {
  // 未使用
  NONE,
  // 登录(包括绑定)
  LOGIN,
  // 实名认证
  REAL_NAME_AUTH,
  // 查询用户(个人中心)
  QUERY_USER,
  // 分享
  SHARE,
  // 支付
  PAY,
  // **************************第三方渠道扩展
  // 切换账号
  SWITCHACCOUNT,
  // 绑定登录
  BINDLOGIN,
  /**
   * 微信支付
   */
  WECHATPAY,
  /**
   * 支付宝支付
   */
  ALIPAY,
  /**
   * 微信支付（服务端）
   */
  WECHATPAYSUCCESS,

  /**
   * 原生支付成功
   */
  NATIVEPAY;
}
