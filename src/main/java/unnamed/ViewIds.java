package unnamed;

/**
 * View ids of the privacy dialog, the fold tracking page and the pass list rows, as in R.
 */
public abstract class ViewIds {
    public static int btn_agree = R.id.btn_agree;
    public static int btn_close = R.id.btn_close;
    public static int listView0 = R.id.listView0;
    public static int progress_bar = R.id.progress_bar;
    public static int tv_max_el = R.id.tv_max_el;
    public static int tv_pass_mode = R.id.tv_pass_mode;
    public static int tv_pass_time = R.id.tv_pass_time;
    public static int tv_sat_name = R.id.tv_sat_name;
    public static int tv_sat_num = R.id.tv_sat_num;
    public static int webview = R.id.webview;
}
