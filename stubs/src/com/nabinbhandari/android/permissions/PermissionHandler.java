package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Stand-in for the permissions library's PermissionHandler: told whether the permissions that
 * Permissions.check asked for are granted.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission(s) denied.", Toast.LENGTH_SHORT).show();
    }
}
