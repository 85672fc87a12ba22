/*
 * Wraps the inflated app_web_common_activity layout, exposing its root LinearLayout (twice, as
 * rootView and layout), a progress bar and a web view. Both inflate overloads end in bind, which
 * resolves the two children by id and either builds the binding or throws naming the first id it
 * could not find.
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

public final class AppWebCommonActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBar webLoading;

  @NonNull
  public final WebView wvWeb;

  public AppWebCommonActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull ProgressBar webLoading, @NonNull WebView wvWeb) {
    this.rootView = rootView;
    this.layout = layout;
    this.webLoading = webLoading;
    this.wvWeb = wvWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWebCommonActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so the addView branch, which would dereference the
    // parent, is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWebCommonActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and the addView below
    // does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.app_web_common_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWebCommonActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException, not the missing-id error; layout and rootView are the same object.
      LinearLayout layout = (LinearLayout) rootView;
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

      return new AppWebCommonActivityBinding((LinearLayout) rootView, layout, webLoading, wvWeb);
    }
    // id still holds the failed lookup, e.g. R.id.wvWeb when webLoading was found but the web view
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
