/*
 * Application subclass for the game that overrides the third-party parameter hook with an empty
 * body.
 */
package com.raldania.yxyfk.home;

import com.velritec.fgsdk.ui.FGApplication;

/**
 * 游戏的Application，启动时初始化X5
 */
public class YxyfkApplication extends FGApplication {

    @Override
    protected void initTPParams() {
        // 果盘渠道无第三方参数需要设置
    }
}
