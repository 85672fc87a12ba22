/*
 * Binds the by_video_loading_progress layout, exposing its root LinearLayout under two fields and
 * one progress bar. The progress bar is found by the platform id android.R.id.progress rather than
 * an app id, so the layout must give that view the framework id or bind throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class ByVideoLoadingProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout layout;

  public ByVideoLoadingProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ByVideoLoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ByVideoLoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached, then add to the parent only on request; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.by_video_loading_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ByVideoLoadingProgressBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = android.R.id.progress;
      // The generic lookup result is cast to ProgressBar on assignment, so a view with this id but
      // another type throws ClassCastException instead of reaching the break.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a missing progress bar is reported before a wrong
      // root type is noticed.
      LinearLayout layout = (LinearLayout) rootView;

      return new ByVideoLoadingProgressBinding((LinearLayout) rootView, progressBar, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
