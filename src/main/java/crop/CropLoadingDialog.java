/*
 * A dialog with a fixed style and layout that, on back press, cancels and dismisses itself before
 * the default handling runs.
 */
package crop;

import android.app.Dialog;
import android.content.Context;

import com.cyvadex.question.R;

public class CropLoadingDialog extends Dialog {
    public CropLoadingDialog(Context context) {
        super(context, R.style.crop_loading_dialog);
        setContentView(R.layout.dialog_crop_loading);
    }

    @Override
    public void onBackPressed() {
        cancel();
        dismiss();
        super.onBackPressed();
    }
}
