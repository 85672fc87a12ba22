/*
 * Gives typed access to the views of the fragment_web layout: the LinearLayout root, a ProgressBar
 * and a WebView. bind looks up the two children by id and stores the root twice, as rootView and
 * as contentLayout. A missing child ends binding with a NullPointerException that names its
 * resource id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Always the same object as rootView, because bind casts the root itself into this slot.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressBar webLoading;

  @NonNull
  public final WebView wvWeb;

  public FragmentWebBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull ProgressBar webLoading, @NonNull WebView wvWeb) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.webLoading = webLoading;
    this.wvWeb = wvWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the returned view is the inflated root.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout fails with a ClassCastException
      // before either child is looked up.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.webLoading;
      ProgressBar webLoading = ViewBindings.findChildViewById(rootView, id);
      if (webLoading == null) {
        break missingId;
      }

      id = R.id.wvWeb;
      WebView wvWeb = ViewBindings.findChildViewById(rootView, id);
      if (wvWeb == null) {
        break missingId;
      }

      // contentLayout and the cast root are one view, so the constructor gets the same object
      // twice.
      return new FragmentWebBinding((LinearLayout) rootView, contentLayout, webLoading, wvWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
