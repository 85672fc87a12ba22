/*
 * Gives typed access to the activity_test layout, whose LinearLayout root must contain one
 * required Button. inflate builds the layout and hands it to bind. bind fails with a
 * NullPointerException naming the button's id when the button is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class TestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button testUploadClickInfoBtn;

  public TestBinding(@NonNull LinearLayout rootView, @NonNull Button testUploadClickInfoBtn) {
    this.rootView = rootView;
    this.testUploadClickInfoBtn = testUploadClickInfoBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; addView below attaches only on request and needs a
    // non-null parent then.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.test_upload_click_info_btn;
      // Assigning the result casts it to Button, so a view of another class under this id throws
      // ClassCastException.
      Button testUploadClickInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (testUploadClickInfoBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the button is found. A wrong root type
      // therefore surfaces as ClassCastException.
      return new TestBinding((LinearLayout) rootView, testUploadClickInfoBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
