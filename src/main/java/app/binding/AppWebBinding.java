/*
 * Gives typed access to the views of the app_web_activity layout, so callers never look them up by
 * id themselves. Both inflate overloads build the layout and pass its root to bind. bind looks up
 * each required child and throws a NullPointerException naming the first id it cannot find.
 * Otherwise it returns one instance whose fields all point into that single view tree. getRoot
 * returns the same object that contentLayout holds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvadex.question.R;

public final class AppWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView refreshImage;

  @NonNull
  public final View statusBarBg;

  @NonNull
  public final TextView titleSecondTv;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ProgressBar webLoading;

  @NonNull
  public final WebView wvWeb;

  public AppWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeImage,
      @NonNull LinearLayout contentLayout, @NonNull ImageView refreshImage,
      @NonNull View statusBarBg, @NonNull TextView titleSecondTv, @NonNull RelativeLayout toolbar,
      @NonNull TextView toolbarTitle, @NonNull ProgressBar webLoading, @NonNull WebView wvWeb) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.contentLayout = contentLayout;
    this.refreshImage = refreshImage;
    this.statusBarBg = statusBarBg;
    this.titleSecondTv = titleSecondTv;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.webLoading = webLoading;
    this.wvWeb = wvWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false, so the parent only supplies layout parameters here. Attaching
    // happens below through addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.app_web_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWebBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id on the
    // first view that was not found. For example, if closeImage is found but refreshImage is
    // absent, the exception names refreshImage.
    missingId: {
      id = R.id.closeImage;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      // contentLayout is the root itself rather than a child found by id, so no null check
      // applies. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.refreshImage;
      ImageView refreshImage = ViewBindings.findChildViewById(rootView, id);
      if (refreshImage == null) {
        break missingId;
      }

      id = R.id.status_bar_bg;
      View statusBarBg = ViewBindings.findChildViewById(rootView, id);
      if (statusBarBg == null) {
        break missingId;
      }

      id = R.id.title_second_tv;
      TextView titleSecondTv = ViewBindings.findChildViewById(rootView, id);
      if (titleSecondTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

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

      return new AppWebBinding((LinearLayout) rootView, closeImage, contentLayout, refreshImage,
          statusBarBg, titleSecondTv, toolbar, toolbarTitle, webLoading, wvWeb);
    }
    // This line is reached only through a break. The numeric id is turned into its resource name
    // so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
