package unnamed;

/**
 * String ids of the settings titles, as in R.
 */
public abstract class StringIds {
    public static int setup_all_settings_title = R.string.setup_all_settings_title;
    public static int setup_common_settings_title = R.string.setup_common_settings_title;
}
