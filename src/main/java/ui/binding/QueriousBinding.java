/*
 * Typed holder for the querious layout: a LinearLayout root containing a nested toolbar layout and
 * a WebView. bind finds the toolbar, binds it through its own binding class, and then finds the
 * WebView. The first absent id stops the lookup and is named in a NullPointerException.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.ferriadv.R;

/**
 * Holds the views of the querious layout: the cart toolbar and the page's WebView, both required.
 */
public final class QueriousBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CartToolbarBinding toolbar;

  @NonNull
  public final WebView topicView;

  private QueriousBinding(@NonNull LinearLayout rootView, @NonNull CartToolbarBinding toolbar,
      @NonNull WebView topicView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.topicView = topicView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QueriousBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar id marks the included layout's root, so the whole toolbar is bound as a nested
      // binding rather than as one view.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      CartToolbarBinding binding_toolbar = CartToolbarBinding.bind(toolbar);

      id = R.id.topicView;
      WebView topicView = ViewBindings.findChildViewById(rootView, id);
      if (topicView == null) {
        break missingId;
      }

      return new QueriousBinding((LinearLayout) rootView, binding_toolbar, topicView);
    }
    // id still holds the id that failed, so the message names either the toolbar or the WebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QueriousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.querious, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
