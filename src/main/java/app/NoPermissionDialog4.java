/*
 * Shows a full-width permission rationale dialog at the bottom of the screen for the PermissionX
 * library. The library reads the permissions to request and the confirm and exit views through the
 * three overrides. onCreate inflates dialog_no_permission4 and wires the exit view to an optional
 * caller listener, then dismisses the dialog. onCreate must run before the button getters, because
 * they look their views up in the inflated layout.
 */
package app;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvadex.question.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.permissionx.guolindev.dialog.RationaleDialog;

@TargetApi(Build.VERSION_CODES.R)
public final class NoPermissionDialog4 extends RationaleDialog {
    @NotNull
    public final String message;
    @NotNull
    public final List<String> permissions;
    @Nullable
    public final View.OnClickListener clickListener;

    public NoPermissionDialog4(@NotNull Context context, @NotNull String message, @NotNull List<String> permissions, @Nullable View.OnClickListener onClickListener) {
        super(context, R.style.CustomDialog_);
        // Kotlin-style null checks throw at once if a required argument is null; only the listener
        // may be null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        this.message = message;
        this.permissions = permissions;
        this.clickListener = onClickListener;
    }

    public static final void onExitClicked(NoPermissionDialog4 dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        View.OnClickListener onClickListener = dialog.clickListener;
        // The caller's listener receives the exit view rather than the clicked view. The dialog is
        // dismissed whether or not a listener was given.
        if (onClickListener != null) {
            onClickListener.onClick(dialog.findViewById(R.id.exit_tv));
        }
        dialog.dismiss();
    }

    @Override // RationaleDialog
    @NotNull
    public View getNegativeButton() {
        View exitView = findViewById(R.id.exit_tv);
        // Throws if the layout lacks exit_tv or if the content view has not been set yet.
        Intrinsics.checkNotNullExpressionValue(exitView, "findViewById(...)");
        return exitView;
    }

    @Override // RationaleDialog
    @NotNull
    public List<String> getPermissionsToRequest() {
        // Hands back the caller's list itself rather than a new one.
        return this.permissions;
    }

    @Override // RationaleDialog
    @NotNull
    public View getPositiveButton() {
        View confirmView = findViewById(R.id.sure_tv);
        Intrinsics.checkNotNullExpressionValue(confirmView, "findViewById(...)");
        return confirmView;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_no_permission4);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Keeps the height from the layout params but stretches the width to the full display
            // width in pixels.
            window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels, attributes.height);
            window.setGravity(Gravity.BOTTOM);
        }
        ((TextView) findViewById(R.id.exit_tv)).setOnClickListener(view -> onExitClicked(this, view));
    }
}
