/*
 * Startup activity whose onCreate first stores itself as the shared Context, then initializes
 * ComUtil, runs a permission check and initializes MimoAdSdk, in that order.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动界面：初始化各模块
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MimoAdSdk 的静态字段在类加载时读取 Context，须先初始化
        SDKWrapper.getInstance().init(this);
        ComUtil.getInstance().init(this);
        new Permission().checkPermission(this);
        MimoAdSdk.getInstance().init();
    }
}
