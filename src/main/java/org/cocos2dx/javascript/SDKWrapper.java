package org.cocos2dx.javascript;

import android.content.Context;

/**
 * 保存游戏主界面的 Context，供广告等模块使用
 */
public class SDKWrapper {
    /**
     * Null until init runs, so getContext returns null before then; each later init replaces it.
     */
    private Context mainActive = null;

    /**
     * The JVM creates the single instance lazily and thread-safely on the first getInstance call.
     */
    private static class SDKWrapperInstance {
        private static final SDKWrapper mInstance = new SDKWrapper();
    }

    private SDKWrapper() {

    }

    public static SDKWrapper getInstance() {
        return SDKWrapperInstance.mInstance;
    }

    public void init(Context context) {
        this.mainActive = context;
    }

    public Context getContext() {
        return this.mainActive;
    }
}
