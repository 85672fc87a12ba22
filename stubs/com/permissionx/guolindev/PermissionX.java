// Stand-in for PermissionX (com.permissionx.guolindev.PermissionX and its init(...) builder chain,
// with the builder, the callbacks and ExplainScope folded into this one class), written from
// VoiceBridge and from MainActivity and WelcomeActivity, which spelled it obfuscated as wc.c_2 and
// now call it here: PermissionX.init(activity).permissions(list).explainReasonBeforeRequest()
//   .onExplainRequestReason { scope, deniedList -> scope.showRequestReasonDialog(dialog) }
//   .request { allGranted, grantedList, deniedList -> ... }
// It checks each permission with Activity.checkSelfPermission, asks for the missing ones through
// Activity.requestPermissions (from a headless android.app.Fragment, which receives the answer in
// onRequestPermissionsResult), shows the rationale dialog when the caller asks for it, and reports
// the outcome once to the request callback.
package com.permissionx.guolindev;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.view.View;

import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.ArrayList;
import java.util.List;

public final class PermissionX {

    /** Receives the permissions still denied; may explain them with scope.showRequestReasonDialog. */
    public interface ExplainReasonCallback {
        void onExplainReason(ExplainScope scope, List<String> deniedList);
    }

    /** The outcome: whether all were granted, and which were granted and denied. */
    public interface RequestCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    private static final String FRAGMENT_TAG = "permission_request";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean explainReasonBeforeRequest;
    private ExplainReasonCallback explainReasonCallback;
    private RequestCallback requestCallback;
    private boolean explained;
    private boolean finished;

    private PermissionX(Activity activity) {
        this.activity = activity;
    }

    public static PermissionX init(Activity activity) {
        return new PermissionX(activity);
    }

    public PermissionX permissions(List<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
        return this;
    }

    /** Explain (through onExplainRequestReason) before the system asks, not only after a denial. */
    public PermissionX explainReasonBeforeRequest() {
        explainReasonBeforeRequest = true;
        return this;
    }

    public PermissionX onExplainRequestReason(ExplainReasonCallback callback) {
        explainReasonCallback = callback;
        return this;
    }

    /** Starts the request; the callback gets the outcome once. */
    public void request(RequestCallback callback) {
        requestCallback = callback;
        List<String> denied = deniedOf(permissions);
        if (denied.isEmpty()) {
            finish();
        } else if (explainReasonBeforeRequest && explainReasonCallback != null) {
            explain(denied);
        } else {
            ask(denied);
        }
    }

    /** Lets the caller explain why the permissions are needed. */
    public final class ExplainScope {

        private boolean dialogShown;

        private ExplainScope() {
        }

        /**
         * Shows the rationale dialog. Its confirm view asks the system for the dialog's
         * permissions; its exit view, or dismissing it any other way, ends the request with
         * those permissions denied.
         */
        public void showRequestReasonDialog(final RationaleDialog dialog) {
            dialogShown = true;
            final boolean[] answered = {false};
            dialog.show();
            View confirm = dialog.getPositiveButton();
            if (confirm != null) {
                confirm.setOnClickListener(v -> {
                    answered[0] = true;
                    dialog.dismiss();
                    List<String> toAsk = deniedOf(dialog.getPermissionsToRequest());
                    if (toAsk.isEmpty()) {
                        finish();
                    } else {
                        ask(toAsk);
                    }
                });
            }
            View exit = dialog.getNegativeButton();
            if (exit != null) {
                exit.setOnClickListener(v -> {
                    answered[0] = true;
                    dialog.dismiss();
                    finish();
                });
            }
            dialog.setOnDismissListener(d -> {
                if (!answered[0]) {
                    answered[0] = true;
                    finish();
                }
            });
        }
    }

    private void explain(List<String> denied) {
        explained = true;
        ExplainScope scope = new ExplainScope();
        explainReasonCallback.onExplainReason(scope, denied);
        if (!scope.dialogShown) {
            ask(denied);
        }
    }

    @SuppressWarnings("deprecation")
    private void ask(List<String> toAsk) {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(toAsk.toArray(new String[0]), RequestFragment.REQUEST_CODE);
    }

    /** The system's answer arrived. */
    private void onAnswer() {
        List<String> denied = deniedOf(permissions);
        if (!denied.isEmpty() && !explained && explainReasonCallback != null) {
            explain(denied);
        } else {
            finish();
        }
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (requestCallback != null) {
            requestCallback.onResult(denied.isEmpty(), granted, denied);
        }
    }

    private List<String> deniedOf(List<String> list) {
        List<String> denied = new ArrayList<>();
        if (list != null) {
            for (String permission : list) {
                if (!isGranted(permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    private boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the system from inside the activity and receives its answer. */
    @SuppressWarnings("deprecation")
    public static final class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 0x7e1;
        PermissionX request;

        public RequestFragment() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (request != null) {
                request.onAnswer();
            }
        }
    }
}
