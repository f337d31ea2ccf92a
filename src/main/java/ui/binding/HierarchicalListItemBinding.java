/*
 * Wraps one inflated list-item layout whose root is a LinearLayout, exposing an image, a title
 * text and two vertical line views as typed fields. inflate creates the layout detached, adds it
 * to the parent only when asked, then hands it to bind. bind resolves each child by id and either
 * returns the binding or throws if one is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.ferriadv.R;

public final class HierarchicalListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final View lineVerticalBottom;

  @NonNull
  public final View lineVerticalTop;

  @NonNull
  public final TextView txtItemTitle;

  private HierarchicalListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgItem,
      @NonNull View lineVerticalBottom, @NonNull View lineVerticalTop,
      @NonNull TextView txtItemTitle) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.lineVerticalBottom = lineVerticalBottom;
    this.lineVerticalTop = lineVerticalTop;
    this.txtItemTitle = txtItemTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HierarchicalListItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left by break as soon as a lookup returns null. At that point id still
    // holds the failing resource id, which the code after the block turns into a name for the
    // exception.
    missingId: {
      id = R.id.img_item;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.line_vertical_bottom;
      View lineVerticalBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineVerticalBottom == null) {
        break missingId;
      }

      id = R.id.line_vertical_top;
      View lineVerticalTop = ViewBindings.findChildViewById(rootView, id);
      if (lineVerticalTop == null) {
        break missingId;
      }

      id = R.id.txt_item_title;
      TextView txtItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtItemTitle == null) {
        break missingId;
      }

      return new HierarchicalListItemBinding((LinearLayout) rootView, imgItem, lineVerticalBottom,
          lineVerticalTop, txtItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HierarchicalListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the attach flag false, inflate returns the new item root rather than the parent, so
    // bind always receives the item layout. When attachToParent is true, addView is called on
    // parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.hierarchical_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
