/*
 * Holds typed references to the views of a toolbar layout whose root is itself a Toolbar, filled
 * in one pass by bind. Each child is looked up by id in a fixed order, and the first one absent
 * stops the lookup with a NullPointerException naming its resource. The toolbar field is the root
 * view, not a child.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.ferriadv.R;

public final class CartToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageButton galaxy;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageButton imgCart;

  private CartToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageButton galaxy,
      @NonNull Toolbar toolbar, @NonNull ImageView imageView, @NonNull ImageButton imgCart) {
    this.rootView = rootView;
    this.galaxy = galaxy;
    this.toolbar = toolbar;
    this.imageView = imageView;
    this.imgCart = imgCart;
  }

  @NonNull
  public static CartToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.galaxy;
      ImageButton galaxy = ViewBindings.findChildViewById(rootView, id);
      if (galaxy == null) {
        break missingId;
      }

      // The toolbar field needs no lookup: it is the root view cast to Toolbar, so a root of any
      // other class fails here with a ClassCastException instead of the missing-view error.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_cart;
      ImageButton imgCart = ViewBindings.findChildViewById(rootView, id);
      if (imgCart == null) {
        break missingId;
      }

      return new CartToolbarBinding((Toolbar) rootView, galaxy, toolbar, imageView, imgCart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
