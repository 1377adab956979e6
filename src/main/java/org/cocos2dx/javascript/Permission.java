/*
 * Finds which permissions in a fixed list the activity has not been granted and requests them in
 * one call with REQUEST_CODE.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permission {
    public static int REQUEST_CODE = 1000;
    private String[] permission = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };

    private List<String> permissionList = new ArrayList<>();

    public void checkPermission(Activity activity) {
        // Runtime permission checks only apply from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permission.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission[i]);
                }
            }
            // No request is made when every permission is already granted.
            if (permissionList.size() > 0) {
                requestPermission(activity);
            }
        }
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE);
    }

}
