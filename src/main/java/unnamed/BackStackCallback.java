/*
 * Holds a manager, a name and an id, and answers pop by checking the manager's x field before
 * calling the manager's U with the stored name and id.
 */
package unnamed;

import java.util.ArrayList;

public final class BackStackCallback implements BackStackHook {
    public final androidx.fragment.app.d manager;
    public final String name;
    public final int id;
    public BackStackCallback(androidx.fragment.app.d manager, String name, int id) {this.manager = manager; this.name = name;this.id = id; }
    @Override
    public final boolean pop(ArrayList records, ArrayList isPop) {
        androidx.fragment.app.d manager = this.manager;
        NavFragment primary = manager.x;
        // When x is set, id is negative and name is null, U runs only if T(-1, 0) on x's child
        // manager returns false, and the result is false otherwise; with no x, a non-negative id
        // or a name, U always decides the result.
        return (primary == null || this.id >= 0 || this.name != null || !primary.getChildManager().T(-1, 0)) && manager.U(records, isPop, this.name, this.id, 1);
    }

}
