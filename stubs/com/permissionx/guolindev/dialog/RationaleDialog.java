// Stand-in for PermissionX's RationaleDialog (com.permissionx.guolindev.dialog.RationaleDialog), the
// base of the app's permission-rationale dialogs (NoPermissionDialog, NoPermissionDialog2,
// NoPermissionDialog4, app.support.PermissionDialog), written from those subclasses. The app
// spelled this base three ways (dialog.BaseDialog, permission.BasePermissionDialog, zc.BaseDialog);
// they are one type and all point here. A subclass builds its layout in onCreate and names the
// views the request flow listens to: getPositiveButton = go on and ask for the permissions,
// getNegativeButton = do not; getPermissionsToRequest = the permissions to ask for.
// PermissionX.ExplainScope.showRequestReasonDialog shows it.
package com.permissionx.guolindev.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class RationaleDialog extends Dialog {

    public RationaleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The view that agrees to the request (available once the dialog is shown). */
    public abstract View getPositiveButton();

    /** The view that declines it, or null when the dialog has none. */
    public abstract View getNegativeButton();

    /** The permissions to request when the user agrees. */
    public abstract List<String> getPermissionsToRequest();
}
