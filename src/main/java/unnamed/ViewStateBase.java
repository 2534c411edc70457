/*
 * Abstract holder of two ids, a name and a constraint map, which subclasses copy, load from
 * attributes, apply to a map and collect ids from.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ViewStateBase {

    /**
     * A Float is returned as is; any other Number goes through toString and parseFloat, so Integer
     * 3 gives 3.0f.
     */
    public static float toFloat(Number number) {
        return (number instanceof Float) ? (Float) number : Float.parseFloat(
                number.toString());
    }

    public int primaryId = -1;

    public int secondaryId = -1;

    public String name = null;

    public HashMap constraintMap = null;

    public ViewStateBase copyFrom(ViewStateBase extra) {
        primaryId = extra.primaryId;
        secondaryId = extra.secondaryId;
        name = extra.name;
        // The map reference is shared, not cloned, so both objects see later changes to it.
        constraintMap = extra.constraintMap;
        return this;
    }

    public abstract ViewStateBase copy();

    public abstract void load(Context context, AttributeSet attrs);

    public void applyConstraints(HashMap map) {
    }

    public abstract void applyTo(HashMap map);

    public abstract void collectIds(HashSet set);

}
