/*
 * Mirrors WebView load progress in the privacy dialog's progress bar.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the loading progress of the privacy page in the dialog's progress bar, and hides the bar
 * once the page is complete.
 */
public final class PolicyChromeClient extends WebChromeClient {
    public final PrivacyPolicyDialog dialog;

    public PolicyChromeClient(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = dialog.progressBar;
        // With no bar, progress reports are dropped.
        if (progressBar == null) {
            return;
        }
        // Progress runs from 0 to 100. At 100 the bar is gone, and a later report below 100 brings
        // it back.
        if (newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }
}
