/*
 * Binds the topic screen layout, a RelativeLayout root holding a web view for the topic, a search
 * panel with query field, header, description and buttons, a popup container, and two included
 * sub-layouts that get bindings of their own. bind looks up fifteen children by id in a fixed
 * order and stops at the first one missing, throwing a NullPointerException with that view's
 * resource name. inflate builds the layout unattached, adds it to the parent on request and then
 * binds it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.ferriadv.R;

public final class TopicFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancelSearch;

  @NonNull
  public final Button btnClearSearch;

  @NonNull
  public final ImageView btnQuerious;

  @NonNull
  public final Button btnSearch;

  /**
   * Not a view but the binding of the included elastic_menu layout, built by
   * ElasticMenuBinding.bind from the view found under that id.
   */
  @NonNull
  public final ElasticMenuBinding elasticMenu;

  @NonNull
  public final RelativeLayout homeView;

  @NonNull
  public final ImageView imgPlus;

  @NonNull
  public final RelativeLayout indexEntryPopupContainer;

  @NonNull
  public final View layoutSearchQuery;

  /**
   * Same object as the root view; bind fills it by casting rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final View searchView;

  /**
   * Binding of the included topic toolbar, produced by TopicToolbarBinding.bind from the view
   * found under topic_toolbar.
   */
  @NonNull
  public final TopicToolbarBinding topicToolbar;

  @NonNull
  public final WebView topicView;

  @NonNull
  public final TextView txtSearchDescription;

  @NonNull
  public final TextView txtSearchHeader;

  @NonNull
  public final AutoCompleteTextView txtSearchQuery;

  private TopicFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancelSearch,
      @NonNull Button btnClearSearch, @NonNull ImageView btnQuerious, @NonNull Button btnSearch,
      @NonNull ElasticMenuBinding elasticMenu, @NonNull RelativeLayout homeView,
      @NonNull ImageView imgPlus, @NonNull RelativeLayout indexEntryPopupContainer,
      @NonNull View layoutSearchQuery, @NonNull RelativeLayout searchLayout,
      @NonNull View searchView, @NonNull TopicToolbarBinding topicToolbar,
      @NonNull WebView topicView, @NonNull TextView txtSearchDescription,
      @NonNull TextView txtSearchHeader, @NonNull AutoCompleteTextView txtSearchQuery) {
    this.rootView = rootView;
    this.btnCancelSearch = btnCancelSearch;
    this.btnClearSearch = btnClearSearch;
    this.btnQuerious = btnQuerious;
    this.btnSearch = btnSearch;
    this.elasticMenu = elasticMenu;
    this.homeView = homeView;
    this.imgPlus = imgPlus;
    this.indexEntryPopupContainer = indexEntryPopupContainer;
    this.layoutSearchQuery = layoutSearchQuery;
    this.searchLayout = searchLayout;
    this.searchView = searchView;
    this.topicToolbar = topicToolbar;
    this.topicView = topicView;
    this.txtSearchDescription = txtSearchDescription;
    this.txtSearchHeader = txtSearchHeader;
    this.txtSearchQuery = txtSearchQuery;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so when a step breaks out of this block, id names
    // exactly the view that was missing.
    missingId: {
      id = R.id.btn_cancel_search;
      Button btnCancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSearch == null) {
        break missingId;
      }

      id = R.id.btn_clear_search;
      Button btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btn_querious;
      ImageView btnQuerious = ViewBindings.findChildViewById(rootView, id);
      if (btnQuerious == null) {
        break missingId;
      }

      id = R.id.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.elastic_menu;
      View elasticMenu = ViewBindings.findChildViewById(rootView, id);
      if (elasticMenu == null) {
        break missingId;
      }
      // The included view is bound right away, before the remaining lookups. Whatever
      // ElasticMenuBinding.bind does with it therefore happens even if a later id in this layout
      // turns out to be missing.
      ElasticMenuBinding binding_elasticMenu = ElasticMenuBinding.bind(elasticMenu);

      id = R.id.homeview;
      RelativeLayout homeView = ViewBindings.findChildViewById(rootView, id);
      if (homeView == null) {
        break missingId;
      }

      id = R.id.img_plus;
      ImageView imgPlus = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus == null) {
        break missingId;
      }

      id = R.id.index_entry_popup_container;
      RelativeLayout indexEntryPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (indexEntryPopupContainer == null) {
        break missingId;
      }

      id = R.id.layout_search_query;
      View layoutSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchQuery == null) {
        break missingId;
      }

      // searchLayout needs no lookup: it is rootView cast to RelativeLayout, the same cast used
      // for the root field, so both fields refer to one view.
      RelativeLayout searchLayout = (RelativeLayout) rootView;

      id = R.id.searchView;
      View searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.topic_toolbar;
      View topicToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topicToolbar == null) {
        break missingId;
      }
      // As with the elastic menu, the raw toolbar view is wrapped in its own binding, and only
      // that binding is stored.
      TopicToolbarBinding binding_topicToolbar = TopicToolbarBinding.bind(topicToolbar);

      id = R.id.topicView;
      WebView topicView = ViewBindings.findChildViewById(rootView, id);
      if (topicView == null) {
        break missingId;
      }

      id = R.id.txt_search_description;
      TextView txtSearchDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchDescription == null) {
        break missingId;
      }

      id = R.id.txt_search_header;
      TextView txtSearchHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchHeader == null) {
        break missingId;
      }

      id = R.id.txt_search_query;
      AutoCompleteTextView txtSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchQuery == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded. The two nested bindings are passed in
      // place of their raw views.
      return new TopicFragmentBinding((RelativeLayout) rootView, btnCancelSearch, btnClearSearch,
          btnQuerious, btnSearch, binding_elasticMenu, homeView, imgPlus, indexEntryPopupContainer,
          layoutSearchQuery, searchLayout, searchView, binding_topicToolbar, topicView,
          txtSearchDescription, txtSearchHeader, txtSearchQuery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TopicFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses false, so the returned view is the fragment_topic root itself. Attaching,
    // when asked, is done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
