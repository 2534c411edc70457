package unnamed;

/**
 * Resource ID holder class for pane weight configuration.
 */
public abstract class PaneWeightIds {

    /**
     * Mutable statics. Reassigning one affects every later reader.
     */
    public static int preferences_header_pane_weight = 2131361860;
    public static int preferences_detail_pane_weight = 2131361859;
}
