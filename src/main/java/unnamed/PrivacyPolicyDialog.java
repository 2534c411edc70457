/*
 * Full-screen dialog that shows a localized privacy policy from the app's bundled HTML assets in a
 * WebView, with close and agree buttons and a back callback. onCreate sizes and styles the window
 * and locks down the WebView settings. It then loads the first asset that exists for the current
 * locale, or an inline message when none does. dismiss tears the WebView down before the dialog
 * closes, so the page stops loading and the view's resources are released.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.Locale;

public final class PrivacyPolicyDialog extends BaseDialog {
    public PolicyInfo policyInfo;
    public ProgressBar progressBar;
    public WebView webView;

    public PrivacyPolicyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void dismiss() {
        // The WebView is stopped, blanked, cleared and destroyed before super.dismiss(). Setting
        // the field to null afterwards makes a second dismiss skip this teardown rather than touch
        // a destroyed view.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.loadUrl("about:blank");
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_privacy_policy);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setStatusBarColor(Color.WHITE);
            // The light status bar flag, available from API 23, draws dark status icons so they
            // stay visible on the white status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        this.progressBar = findViewById(ViewIds.progress_bar);
        this.webView = findViewById(ViewIds.webview);
        ImageView closeButton = findViewById(ViewIds.btn_close);
        Button agreeButton = findViewById(ViewIds.btn_agree);
        WebSettings settings = this.webView.getSettings();
        // JavaScript, file access, content access and zoom are all turned off, so the page is
        // static and read-only. Overview mode with a wide viewport scales the page to the screen
        // width.
        settings.setJavaScriptEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        this.webView.setWebViewClient(new PrivacyWebViewClient());
        this.webView.setWebChromeClient(new PolicyChromeClient(this));
        Locale locale;
        // From API 24 the configuration holds a locale list and its first entry is used; older
        // releases expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = CompatHelper.getFirstLocale(getContext().getResources().getConfiguration().getLocales());
        } else {
            locale = getContext().getResources().getConfiguration().locale;
        }
        // Try language and country first, then language only, then English
        String[] candidates = {"privacy_" + locale.getLanguage() + "_" + locale.getCountry() + ".html", "privacy_" + locale.getLanguage() + ".html", "privacy_en.html"};
        int i = 0;
        boolean loaded = false;
        // Each candidate is probed by opening and closing the asset; an IOException means it is
        // missing, and the next one is tried. For a de_DE locale the order is privacy_de_DE.html,
        // privacy_de.html, privacy_en.html. With an empty country the first name ends in an
        // underscore, as in privacy_de_.html.
        while (true) {
            if (i < 3) {
                String name = candidates[i];
                try {
                    getContext().getAssets().open(name).close();
                    this.webView.loadUrl("file:///android_asset/" + name);
                    loaded = true;
                    break;
                } catch (IOException e) {
                    i++;
                }
            } else {
                break;
            }
        }
        // When none of the three assets exists, an inline HTML message is shown instead. Its # is
        // written %23, as a bare # in unencoded data would start the URL's fragment.
        if (!loaded) {
            this.webView.loadData("<html><body style='padding:16px;color:%23666;'>\u9690\u79c1\u653f\u7b56\u6682\u4e0d\u53ef\u7528</body></html>", "text/html; charset=utf-8", "UTF-8");
        }
        // The second argument tells the shared listener class which button it serves: 0 for close,
        // 1 for agree.
        closeButton.setOnClickListener(new PolicyButtonListener(this, 0));
        agreeButton.setOnClickListener(new PolicyButtonListener(this, 1));
        DialogBackCallback backCallback = new DialogBackCallback(this, 3, false);
        this.backDispatcher.register(this, backCallback);
    }
}
