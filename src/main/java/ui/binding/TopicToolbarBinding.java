/*
 * Typed holder for the topic toolbar layout, which exposes only its LinearLayout root. bind makes
 * no lookups and throws ClassCastException if the root is another type.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbeza.Lonestar.ferriadv.R;

/**
 * Holds the root of the topic_toolbar layout, which names no child views.
 */
public final class TopicToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  private TopicToolbarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicToolbarBinding bind(@NonNull View rootView) {
    return new TopicToolbarBinding((LinearLayout) rootView);
  }

  @NonNull
  public static TopicToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root keeps the parent's layout parameters even when attachToParent is false; only in
    // that case must the caller add it.
    View root = inflater.inflate(R.layout.topic_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
