/*
 * A single stateless lookup that forwards to LocaleList.get.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class CompatHelper {

    /**
     * The user's first, most preferred locale. Needs API 24, where LocaleList exists.
     */
    public static Locale getFirstLocale(LocaleList locales) {
        return locales.get(0);
    }
}
