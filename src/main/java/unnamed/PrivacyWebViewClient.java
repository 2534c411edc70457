package unnamed;

import android.webkit.WebViewClient;

/**
 * With a WebViewClient set, links open inside the WebView instead of a browser, so the privacy
 * pages keep their own history for the back key. The framework's default handling is all it needs.
 */
public final class PrivacyWebViewClient extends WebViewClient {
}
