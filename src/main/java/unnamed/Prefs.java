package unnamed;

/**
 * The settings reached under the name Prefs: the preference methods are PrefsUtil's, one file.
 */
public class Prefs extends PrefsUtil {
}
