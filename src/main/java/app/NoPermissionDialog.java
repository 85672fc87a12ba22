/*
 * Bottom-anchored, full-width dialog used as the PermissionX rationale for a given list of
 * permissions. onCreate inflates the layout, shows message in center_tv, and makes the close icon
 * and the exit text dismiss the dialog. The library obtains the permissions and the two buttons
 * through the overridden getters, which look views up in that layout.
 */
package app;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.question.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.permissionx.guolindev.dialog.RationaleDialog;

@TargetApi(Build.VERSION_CODES.R)
public final class NoPermissionDialog extends RationaleDialog {

    /**
     * Text shown in center_tv; it is also logged when the dialog is created.
     */
    @NotNull
    public final String message;

    @NotNull
    public final List<String> permissions;

    /**
     * The permissions list is handed to RationaleDialog through getPermissionsToRequest; the message
     * is shown in center_tv.
     */
    public NoPermissionDialog(@NotNull Context context, @NotNull String message, @NotNull List<String> permissions) {
        super(context, R.style.CustomDialog_);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        this.message = message;
        this.permissions = permissions;
    }

    @Override
    @NotNull
    public List<String> getPermissionsToRequest() {
        return this.permissions;
    }

    @Override
    @NotNull
    public View getNegativeButton() {
        // findViewById finds the button only after onCreate has set the layout; called earlier, it
        // returns null and the check throws.
        View exitView = findViewById(R.id.exit_tv);
        Intrinsics.checkNotNullExpressionValue(exitView, "findViewById(...)");
        return exitView;
    }

    @Override
    @NotNull
    public View getPositiveButton() {
        // sure_tv gets no listener in this class; only its view is handed out here.
        View confirmView = findViewById(R.id.sure_tv);
        Intrinsics.checkNotNullExpressionValue(confirmView, "findViewById(...)");
        return confirmView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.dialog_no_permission3);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the full screen width in pixels, height keeps the layout's value, and
            // gravity pins the dialog to the bottom edge.
            window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels, lp.height);
            window.setGravity(Gravity.BOTTOM);
        }
        Log.e("DIALOG", "---->" + this.message);
        ((TextView) findViewById(R.id.center_tv)).setText(this.message);
        ((ImageView) findViewById(R.id.close_iv)).setOnClickListener((view) -> {
            onCloseClick(this, view);
        });
        ((TextView) findViewById(R.id.exit_tv)).setOnClickListener((view) -> {
            onExitClick(this, view);
        });

    }

    /**
     * Close and exit both only dismiss; neither one requests the permissions.
     */
    public static final void onCloseClick(NoPermissionDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }

    public static final void onExitClick(NoPermissionDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }
}
