/*
 * Binds the by_load_url_error layout, which exposes only its root LinearLayout, so bind has no
 * children to look up and never reports a missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvadex.question.R;

public final class ByLoadUrlErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ByLoadUrlErrorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ByLoadUrlErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ByLoadUrlErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching is left to the addView branch, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.by_load_url_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ByLoadUrlErrorBinding bind(@NonNull View rootView) {
    // This is the only check bind makes; a root of another view type still fails at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ByLoadUrlErrorBinding((LinearLayout) rootView);
  }
}
