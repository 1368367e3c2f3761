/*
 * Click handler for the negative button of the permission rationale dialog. It reports every
 * requested permission as denied under the original request code, and does nothing when the host
 * does not implement PermissionCallbacks.
 */
package com.alnonia.app.utils;

import android.content.DialogInterface;

import java.util.Arrays;

final class DenyDialogListener implements DialogInterface.OnClickListener {

    final int requestCode;
    final String[] permissions;
    final Object host;

    DenyDialogListener(Object host, int requestCode, String[] permissions) {
        this.host = host;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (host instanceof EasyPermissions.PermissionCallbacks) {
            final EasyPermissions.PermissionCallbacks callbacks = (EasyPermissions.PermissionCallbacks) host;
            callbacks.onPermissionsDenied(requestCode, Arrays.asList(permissions));
        }
    }
}
