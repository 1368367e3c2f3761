/*
 * Click handler for the rationale dialog's positive button that issues the system permission
 * request again with the same permissions and request code, so the results arrive through the
 * host's usual result callback.
 */
package com.alnonia.app.utils;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {

    final int requestCode;
    final String[] permissions;
    final Object host;

    RetryDialogListener(Object host, String[] permissions, int requestCode) {
        this.host = host;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EasyPermissions.executePermissionsRequest(host, permissions, requestCode);
    }
}
