package com.velritec.fgsdk.module.e;

/**
 * 支付支持
 *
 */
public enum ePay {
  /**
   * Ordinals follow declaration order: H5PAY is 0, ALIPAY 1, WECHATAPPPAY 5.
   */
  H5PAY, // H5WEB支付
  ALIPAY, // 支付宝(移动端)
  WECHATSCANPAY, // 微信扫码支付
  WECHATSPUBILCPAY, // 微信公众平台支付
  YYBPAY, // 应用宝支付
  WECHATAPPPAY, // 微信APP支付
  // **************************第三方渠道扩展
  /**
   * 三星支付
   */
  SAMSUNGPAY,
  /**
   * 安智支付
   */
  ANZHIPAY,
  HAOYOUPAY,
  /**
   * 预留
   */
  OTHER_1,
  /**
   * Removing a reserved slot would shift the ordinal of every later entry.
   */
  OTHER_2,
  /**
   * oppo支付
   */
  OPPOPAY,
  /**
   * vivo支付
   */
  VIVOPAY,
  /**
   * 小米支付
   */
  XIAOMIPAY,
  /**
   * 华为支付
   */
  HUAWEIPAY,
  /**
   * 魅族支付
   */
  MEIZUPAY,
  /**
   * 阿里九游支付
   */
  ALIJYPAY,
  /**
   * 百度支付
   */
  BAIDUPAY,
  /**
   * 360支付
   */
  QIHOOPAY,
  /**
   * TT支付
   */
  TTPAY,
  /**
   * MM支付
   */
  MMPAY,
  /**
   * 乐嗨嗨支付
   */
  LHHPAY,
  /**
   * 九妖支付
   */
  JIUYAOPAY,
  /**
   * 酷派支付
   */
  COOLPADPAY,
  /**
   * 联想支付
   */
  LENOVOPAY,
  /**
   * 木蚂蚁支付
   */
  MZWPAY,
  /**
   * 当乐支付
   */
  DANGLEPAY,
  /**
   * 7k7k支付
   */
  XIAO7PAY,
  /**
   * 游戏粉支付
   */
  YXFanPAY,

  // **************************测试通道
  TEST29, TEST30, TEST31, TEST32, TEST33, TEST34, TEST35, TEST36, TEST37, TEST38,
  /**
   * 葩游戏支付
   */
  PAPAYOUXIPAY,
  /**
   * 乐嗨嗨支付
   */
  LHHHWPAY,
  /**
   * Appending after this keeps existing ordinals unchanged.
   */
  GUOPANPAY,
  /**
   * 乐游支付
   */
  LEYOUPAY
}
