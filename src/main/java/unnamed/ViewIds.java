/*
 * Each field copies an id from the generated R class at class load; the fields are not final, so
 * they can be reassigned later.
 */
package unnamed;

/**
 * View ids of the privacy dialog and the fold tracking page, as in R.
 */
public abstract class ViewIds {
    public static int btn_agree = R.id.btn_agree;
    public static int btn_close = R.id.btn_close;
    public static int listView0 = R.id.listView0;
    public static int progress_bar = R.id.progress_bar;
    public static int webview = R.id.webview;
}
