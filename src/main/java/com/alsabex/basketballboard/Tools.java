/*
 * Static permission helpers that run before storage or network work. Each returns true when the
 * permissions are already granted. Otherwise it starts an asynchronous request and returns false,
 * so callers go ahead only on true and the user must act again after granting.
 */
package com.alsabex.basketballboard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Tools {

    public static boolean checkPermissionReadWriteExternal(MainActivity mainActivity) {
        // From API 33 the old external storage permissions no longer apply, so the check is
        // skipped and true is returned.
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }

        boolean write = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ;
        boolean read  = ContextCompat.checkSelfPermission(mainActivity,  Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ;

        // Both permissions must be granted. If either one is missing, both are requested together
        // with code 111.
        if(!(write && read))
            ActivityCompat.requestPermissions(mainActivity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
        else return true;

        return false;
    }
    public static boolean checkPermissionInternet(MainActivity mainActivity) {

        boolean network = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED ;

        // Only ACCESS_NETWORK_STATE is checked, but INTERNET is requested along with it under code
        // 222.
        if(!network)
            ActivityCompat.requestPermissions(mainActivity, new String[] {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET}, 222);
        else return true;

        return false;
    }
}
