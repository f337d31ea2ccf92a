/*
 * Typed holder for the elastic menu layout, whose root must be a LinearLayout. bind only casts the
 * root. inflate creates the layout, adds it to the parent if asked, and binds it.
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
 * Holds the root of the elastic_menu layout, which names no child views.
 */
public final class ElasticMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  private ElasticMenuBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElasticMenuBinding bind(@NonNull View rootView) {
    return new ElasticMenuBinding((LinearLayout) rootView);
  }

  @NonNull
  public static ElasticMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root the parent's layout
    // parameters; adding it by hand then matches attaching directly.
    View root = inflater.inflate(R.layout.elastic_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
