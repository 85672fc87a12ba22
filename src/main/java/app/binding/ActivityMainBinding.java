/*
 * Binds the activity_main layout, whose ConstraintLayout root holds two FrameLayout children,
 * fragment_container and fragment_web, exposed as fields. Either inflate overload inflates the
 * layout detached, optionally adds it to a parent, and passes the root to bind. bind resolves both
 * children by ID, or throws naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout fragmentWeb;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout fragmentWeb) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.fragmentWeb = fragmentWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value, so bind sees the ConstraintLayout
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // If fragment_container is absent, id still equals R.id.fragment_container at the throw; only
    // when it is found is fragment_web tried and possibly reported.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_web;
      FrameLayout fragmentWeb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWeb == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout for this cast to succeed.
      return new ActivityMainBinding((ConstraintLayout) rootView, fragmentContainer, fragmentWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
