/*
 * Compares records by a single key chosen at construction.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders element sets. Mode 7, used for the catalogue after a download, sorts by catalogue number
 * as the list shows it ("00005 NAME"); mode 8, used for all_tle.bin, sorts by name.
 */
public final class TleComparator implements Comparator<TleRecord2> {

    public final int mode;

    public TleComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(TleRecord2 first, TleRecord2 second) {
        switch (mode) {
            case 7:
                // Integer.compare avoids the overflow that subtracting catalogue numbers could
                // cause. Example: 5 sorts before 25, as in the padded list text.
                return Integer.compare(first.getCatnum(), second.getCatnum());
            default:
                // Every mode other than 7 sorts by name, case-sensitively in String order, so
                // "Zarya" comes before "aqua".
                return first.getName().compareTo(second.getName());
        }
    }
}
