/*
 * Mutable holder pairing a name with a raw ArrayList of items.
 */
package unnamed;

import java.util.ArrayList;

public final class NamedItemList {
   public String name;
   public final ArrayList items = new ArrayList();
}
