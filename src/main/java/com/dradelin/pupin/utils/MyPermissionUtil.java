/*
 * Asks EasyPermissions whether camera or external-storage write access is granted; each method
 * checks one permission and requests nothing.
 */
package com.dradelin.pupin.utils;

import android.Manifest;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

public class MyPermissionUtil {

    public static boolean hasCameraPermission(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermission(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
