package com.velritec.fgsdk.module.e;

/**
 * 登录支持
 */
public enum eLogin {
  // 游客模式
  GUEST,
  // QQ渠道登录
  QQ,
  // 微信渠道登录
  WX,
  // 手机渠道登录
  PHONE,
  // 平台账号登录
  VELRITEC,
  // **************************第三方渠道扩展
  /**
   * 三星方式登录
   */
  SAMSUNG,
  /**
   * 安智登录
   */
  ANZHI,
  /**
   * Ordinals follow declaration order, so inserting an entry above this shifts every later
   * ordinal.
   */
  HAOYOU,
  /**
   * 微信小游戏登录
   */
  WXSMALLPROJECT,
  /**
   * oppo方式登录
   */
  OPPO,
  /**
   * vivo方式登录
   */
  VIVO,
  /**
   * 小米方式登录
   */
  MI,
  /**
   * 华为登录
   */
 HUAWEI,
  /**
   * 魅族方式登录
   */
  MEIZU,
  /**
   * 阿里九游方式登录
   */
  ALIJIUYOU,
  /**
   * 百度方式登录
   */
  BAIDU,
  /**
   * 奇虎360方式登录
   */
  QIHOO,
  /**
   * TT语音方式登录
   */
  TT,
  /**
   * mm
   */
  MOVEMM,
  /**
   * 乐嗨嗨方式登录
   */
  LEHAIHAI,
  /**
   * 九妖方式登录
   */
  JIUYAO,
  /**
   * 酷派方式登录
   */
  COOLPAD,
  /**
   * 联想方式登录
   */
  LENOVO,
  /**
   * 木蚂蚁方式登录
   */
  MZW,
  /**
   * 当乐方式登录
   */
  DANGLE,
  /**
   * 7k7k方式登录
   */
  XIAO7,
  /**
   * 游戏粉方式登录
   */
  YXFan,
  // **************************测试通道
  TEST27, TEST28, TEST29, TEST30, TEST31, TEST32, TEST33, TEST34, TEST35, TEST36, TEST37, TEST38,
  /**
   * 葩游戏方式登录
   */
  PAPAYOUXI,
  /**
   * 乐嗨嗨方式登录
   */
  LHHHW,
  /**
   * Appending new channels after this keeps existing ordinals unchanged.
   */
  GUOPAN,
  /**
   * 乐游方式登录
   */
  LEYOU
}
