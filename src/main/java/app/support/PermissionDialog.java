/*
 * A PermissionX rationale dialog that shows the given message in the privacy_dialog layout. It
 * names the views that accept or decline, and the permissions list that the library then requests.
 */
package app.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvadex.question.R;

import java.util.List;

import com.permissionx.guolindev.dialog.RationaleDialog;

@TargetApi(30)
public final class PermissionDialog
        extends RationaleDialog {
    private final String message;
    private final List<String> permissions;

    public PermissionDialog(Context context,
                            String message,
                            List<String> permissions) {
        super(context, R.style.BaseDialog);
        this.message = message;
        this.permissions = permissions;
    }

    @Override
    public View getPositiveButton() {
        // The view with id content serves as the accept button, so a tap anywhere on it counts as
        // acceptance.
        return this.findViewById(R.id.content);
    }

    @Override
    public View getNegativeButton() {
        return this.findViewById(R.id.iv_close);
    }

    @Override
    public List<String> getPermissionsToRequest() {
        // The caller's list is returned exactly as it was given.
        return this.permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog);
        TextView messageView = this.findViewById(R.id.tv_message);
        messageView.setText(this.message);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
            // The width is set to 80% of the screen width, e.g. 1080 px gives 864 px, and the
            // height from the current attributes is kept.
            window.setLayout((int) (screenWidth * 0.8), attributes.height);
        }

    }
}
