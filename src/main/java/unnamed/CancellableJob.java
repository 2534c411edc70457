/*
 * Extends uk0 with a cancelChild hook and a DEFAULT constant set to lc.a.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends uk0   {

    public static lc DEFAULT = lc.a;

    public void cancelChild(CancellationException exception);

}
