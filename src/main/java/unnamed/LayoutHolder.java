/*
 * Plain mutable state tied to one WidgetNode owner. It holds six node references, an item list,
 * four flags, index, count and weight. Only owner, size and isFixed are fixed at construction. The
 * class has no logic.
 */
package unnamed;

import java.util.ArrayList;

public final class LayoutHolder {
    public WidgetNode first;
    public WidgetNode fifth;
    public ArrayList items;
    public boolean pinned = false;
    public int index = 0;
    public int count = 0;
    public final int size;
    public float weight = 0.0f;
    public WidgetNode sixth;
    public final boolean isFixed;
    public final WidgetNode owner;
    public boolean hasMore;
    public WidgetNode fourth;
    public boolean expanded;
    public boolean selected;
    public WidgetNode second;
    public WidgetNode third;

    public LayoutHolder(WidgetNode owner, int size, boolean isFixed) {
        this.owner = owner;
        this.size = size;
        this.isFixed = isFixed;
    }
}
