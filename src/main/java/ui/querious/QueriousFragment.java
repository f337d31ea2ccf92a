/*
 * Shows a web page in a WebView and counts the queries it sends for users who have not purchased.
 * The URL arrives in the argument bundle built by Factory, is read in onCreate, and is loaded in
 * onViewCreated after JavaScript, DOM storage, a chrome client, a page client and a JavaScript
 * bridge are set up. When a page finishes loading, purchased users get the topic list from
 * tlist.json pushed into it. The bridge calls onQuerySent for each query; for other users this
 * raises a count or, once the stored limit is reached, offers a purchase dialog.
 */
package ui.querious;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ui.binding.QueriousBinding;

import com.telbeza.Lonestar.ferriadv.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.PurchaseOptionsActivity;

import java.io.File;

import org.json.JSONObject;

import purchase.PurchaseManager;

import storage.ContentStorage;
import storage.JsonFileReader;

import utils.AppPrefs;
import utils.ConnectivityUtils;
import utils.DialogUtils;
import utils.SkyscapeSettings;

public final class QueriousFragment extends Fragment implements QueriousCallback {

    @NonNull private final String logTag = "QueriousFragment";

    /**
     * Created in onCreateView and null before that; code here that uses its views checks it for
     * null first.
     */
    @Nullable private QueriousBinding binding;

    /**
     * Read from the "querious_url" argument in onCreate. Without that argument it stays null, and
     * onViewCreated loads nothing.
     */
    @Nullable private String queriousUrl;

    @NonNull
    public static QueriousFragment newInstance(@NonNull String queriousUrl) {
        return factory.create(queriousUrl);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            queriousUrl = getArguments().getString("querious_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = QueriousBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (binding != null && binding.toolbar != null && binding.toolbar.galaxy != null) {
            binding.toolbar.galaxy.setVisibility(View.GONE);
        }

        if (binding != null && binding.toolbar != null && binding.toolbar.imgCart != null) {
            binding.toolbar.imgCart.setVisibility(View.GONE);
        }

        if (binding != null && binding.topicView != null) {
            WebSettings webSettings = binding.topicView.getSettings();
            if (webSettings != null) {
                // JavaScript must be on both for the injected inject_title_list call and for the
                // page's calls into the bridge added below.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
            }
        }

        if (binding != null && binding.topicView != null) {
            binding.topicView.setWebChromeClient(new WebChromeClient());
        }

        if (binding != null && binding.topicView != null) {
            binding.topicView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Runs after each finished load. The list is read before the purchase check,
                    // and injection happens only when the file yielded text and the user is a
                    // purchased one.
                    String topicListJson = getTopicListJson(QueriousFragment.this);
                    if (topicListJson != null && canInjectTopics(QueriousFragment.this)) {
                        injectTopicList(topicListJson);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // A failed image or script leaves the page as it is.
                    if (request != null && !request.isForMainFrame()) {
                        return;
                    }

                    // A failed page is replaced with a blank one before the message is shown.
                    QueriousBinding b = QueriousFragment.getBinding(QueriousFragment.this);
                    if (b != null && b.topicView != null) {
                        b.topicView.loadUrl("about:blank");
                    }

                    // Picks a page-load failure message when a network is available, and a
                    // connect-to-internet message when not.
                    String message = ConnectivityUtils.isNetworkAvailable(getContext())
                            ? (getContext() != null ? getContext().getString(R.string.querious_webview_url_failed_message) : null)
                            : (getContext() != null ? getContext().getString(R.string.message_connect_internet) : null);

                    Toast.makeText(getContext(), String.valueOf(message), Toast.LENGTH_LONG).show();

                    String urlString = (view != null) ? view.getUrl() : null;
                    String errorString = (error != null) ? String.valueOf(error.getDescription()) : null;
                    Log.e(getLogTag(), " Error occurred while loading Url: " + urlString + ", error:" + errorString);

                    super.onReceivedError(view, request, error);
                }
            });
        }

        // The bridge is registered before loadUrl, so the page can reach onQuerySent from its
        // first load. The page's script must use the exact name QueriousJSInterface.
        if (queriousUrl != null && binding != null && binding.topicView != null) {
            binding.topicView.addJavascriptInterface(
                    new QueriousJsInterface(this),
                    "QueriousJSInterface"
            );
            binding.topicView.loadUrl(queriousUrl);
        }
    }

    @NonNull
    public final String getLogTag() {
        return logTag;
    }

    public void injectTopicList(@NonNull String topicListJsonString) {
        try {
            // The text is parsed into a JSONObject and printed back, so invalid JSON fails here
            // before any script runs. The page receives it as an object literal; for example,
            // {"a":1} becomes inject_title_list({"a":1});.
            String jsString = "javascript: inject_title_list(" + new JSONObject(topicListJsonString) + ");";
            if (binding != null && binding.topicView != null) {
                binding.topicView.evaluateJavascript(jsString, null);
            }
        } catch (Throwable throwable) {
            // Any failure, including a JSONException from bad input, is rethrown unchanged to the
            // caller, which here is the page-finished callback.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception (such as a JSONException) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Nullable
    private String loadTopicListJson() {
        try {
            // The customer id and purchase status are both passed in to pick the content
            // directory.
            String contentDirectory = ContentStorage.getContentDirectory(
                    getContext(),
                    SkyscapeSettings.getSkyscapeCustomerId(),
                    isPurchasedUser()
            );

            // Purchased users read the product named by the product slug, others the sample from
            // the base activity. Both are prefixed by the product key name and a dot; for example,
            // key "abc" and slug "x" give "abc.x".
            String product;
            if (isPurchasedUser()) {
                String productName = getResources().getString(R.string.product_key_name);
                String productSlug = SkyscapeSettings.getProductSlug();
                product = productName + "." + productSlug;
            } else {
                String productName = getResources().getString(R.string.product_key_name);
                String sample = BaseActivity.instance.getSample();
                product = productName + "." + sample;
            }

            // The result has the form contentDirectory/product/meta/tlist.json, built with the
            // platform separator.
            String filePath =
                    contentDirectory +
                            File.separator +
                            product +
                            File.separator +
                            "meta" +
                            File.separator +
                            "tlist.json";

            Log.d(logTag, "getTopicListJson filePath:" + filePath);

            File tlistFile = new File(filePath);
            String jsonAsStr = null;
            // A missing file yields null, the same as a read error caught below, so callers simply
            // skip injection in both cases.
            if (tlistFile.exists()) {
                jsonAsStr = JsonFileReader.readJsonFile(getContext(), tlistFile.getAbsolutePath());
            }
            return jsonAsStr;

        } catch (Exception e) {
            Log.e(logTag, "Error : " + e.getLocalizedMessage());
        }
        return null;
    }

    private boolean isPurchasedUser() {
        return PurchaseManager.getInstance(getContext()).isPurchasedUser();
    }

    private void launchPurchaseScreen() {
        try {
            // Opens the purchase screen with show_carousel set to false and request code 2. When
            // the fragment has no activity, nothing starts, and any exception is logged rather
            // than thrown.
            Intent intent = new Intent(getActivity(), PurchaseOptionsActivity.class);
            intent.putExtra("show_carousel", false);
            ComponentActivity activity = getActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, 2);
            }
        } catch (Exception e) {
            Log.e(logTag, "launchPurchaseScreen: " + e.getLocalizedMessage());
        }
    }

    /**
     * Title is empty, and the message is null when there is no context. Both buttons pop the back stack of
     * the parent fragment manager; Purchase then also opens the purchase screen.
     */
    private static void showPurchaseDialog(QueriousFragment fragment) {
        Context context = fragment.getContext();
        String msg = null;

        Resources resources;
        if (context != null && (resources = context.getResources()) != null) {
            msg = resources.getString(R.string.querious_attempt_exceeded);
        }

        DialogUtils.showDialog(
                context,
                "",
                msg,
                "OK",
                "Purchase",
                () -> QueriousFragment.popBackStack(fragment),
                () -> QueriousFragment.popBackStackAndPurchase(fragment),
                false
        );
    }

    private static void popBackStack(QueriousFragment fragment) {
        fragment.getParentFragmentManager().popBackStack();
    }

    private static void popBackStackAndPurchase(QueriousFragment fragment) {
        fragment.getParentFragmentManager().popBackStack();
        fragment.launchPurchaseScreen();
    }

    public static boolean canInjectTopics(QueriousFragment fragment) {
        return fragment.isPurchasedUser();
    }

    @Nullable
    public static String getTopicListJson(QueriousFragment fragment) {
        return fragment.loadTopicListJson();
    }

    /**
     * Used by the page client to reach the binding; returns null before onCreateView has run.
     */
    @Nullable
    public static QueriousBinding getBinding(QueriousFragment fragment) {
        return fragment.binding;
    }

    @Override
    public void onQuerySent() {
        Log.i("sssss", isPurchasedUser() + " = purchased user " + AppPrefs.isQueryLimitReached(getContext()));
        // Purchased users are never counted or limited.
        if (isPurchasedUser()) {
            return;
        }

        // The limit check comes before counting, so the query that finds the limit reached is not
        // added to the count.
        if (AppPrefs.isQueryLimitReached(getContext())) {
            Log.i("sssss", isPurchasedUser() + " = purchased user 157 " + AppPrefs.isQueryLimitReached(getContext()));
            Activity activity = getActivity();
            if (activity != null) {
                // Methods annotated with JavascriptInterface are called on a background thread, so
                // the dialog is posted to the UI thread.
                activity.runOnUiThread(() -> showPurchaseDialog(QueriousFragment.this));
            }
        } else {
            String customerId = SkyscapeSettings.getSkyscapeCustomerId();

            // The count is kept per customer id and raised by one for each query below the limit;
            // for example, a stored 4 becomes 5.
            int currentQueryCount = SkyscapeSettings.getQueryCount(customerId);
            SkyscapeSettings.setQueryCount(currentQueryCount + 1, customerId);
        }
    }

    public static final class QueriousJsInterface {
        /**
         * Each page call is forwarded to this callback, which onViewCreated sets to the fragment
         * itself.
         */
        @NonNull private final QueriousCallback callback;

        public QueriousJsInterface(@NonNull QueriousCallback callback) {
            this.callback = callback;
        }

        /**
         * Only methods with this annotation can be called from the page's JavaScript.
         */
        @JavascriptInterface
        public void onQuerySent() {
            callback.onQuerySent();
        }
    }

    public static final class Factory {
        /**
         * The private constructor leaves the static factory field as the only instance.
         */
        private Factory() {}

        @NonNull
        public QueriousFragment create(@NonNull String queriousUrl) {
            QueriousFragment fragment = new QueriousFragment();
            Bundle args = new Bundle();
            // The URL travels in the arguments bundle under "querious_url", the key onCreate
            // reads, so it is kept when the system recreates the fragment.
            args.putString("querious_url", queriousUrl);
            fragment.setArguments(args);

            return fragment;
        }
    }

    @NonNull
    static public final Factory factory = new Factory();
}
