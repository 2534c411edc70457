package unnamed;

/**
 * String ids of the settings' update entries, as in R.
 */
public abstract class Strings {
    public static int setup_last_updated = R.string.setup_last_updated;
    public static int setup_tle_tp_updateAmateur = R.string.setup_tle_tp_updateAmateur;
    public static int setup_tle_tp_updateFavorites = R.string.setup_tle_tp_updateFavorites;
    public static int setup_tle_tp_updateTransmitter = R.string.setup_tle_tp_updateTransmitter;
    public static int setup_tle_tp_updateWeather = R.string.setup_tle_tp_updateWeather;
}
