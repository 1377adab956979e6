/*
 * Keeps one shared instance that stores a privacy-agreement flag in the private "localData"
 * preferences file, and offers a static helper that turns the active network type into an int
 * code. init must run before isAgreePrivacy or setAgreePrivacy, because mSP stays null until then.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通用工具类
 */
public class ComUtil {
    public static final String PRIVACY_PASS = "privacyPass";

    private Context mContext;
    private SharedPreferences mSP;


    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds the instance
     * once, at that point.
     */
    private static class InstanceHolder{
        private static ComUtil instance = new ComUtil();
    }

    private ComUtil(){

    }

    public static ComUtil getInstance(){
        return InstanceHolder.instance;
    }

    public void init(Context context){
        mContext = context;
        mSP = mContext.getSharedPreferences("localData",Context.MODE_PRIVATE);
    }

    public boolean isAgreePrivacy(){
        // Returns false until setAgreePrivacy has run; nothing here clears the flag.
        return mSP.getBoolean(PRIVACY_PASS,false);
    }

    public void setAgreePrivacy(){
        mSP.edit().putBoolean(PRIVACY_PASS,true).apply();
    }

    public static int getNetWorkInfo(Context context){
        // Result codes: -1 means no active network or another network type, 0 means mobile, 1
        // means WiFi.
        int result = -1;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if(networkInfo == null){
            return result;
        }
        int type = networkInfo.getType();
        switch (type){
            case ConnectivityManager.TYPE_MOBILE:
                //移动网络
                result = 0;
                break;
            case ConnectivityManager.TYPE_WIFI:
                //无线网络
                result = 1;
                break;
            default:
                break;
        }
        return result;
    }
}
