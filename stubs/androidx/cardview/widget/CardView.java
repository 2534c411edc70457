package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for androidx.cardview.widget.CardView (androidx.cardview:cardview), which no reachable
 * registry serves: a framework FrameLayout that keeps the two padding flags of its XML
 * (cardUseCompatPadding, default false; cardPreventCornerOverlap, default true).
 */
public class CardView extends FrameLayout {
    private final boolean useCompatPadding;
    private final boolean preventCornerOverlap;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useCompatPadding = flag(attrs, "cardUseCompatPadding", false);
        preventCornerOverlap = flag(attrs, "cardPreventCornerOverlap", true);
    }

    /**
     * Reads the raw attribute text in any namespace, so a resource reference parses as false; the
     * library resolves styled attributes.
     */
    private static boolean flag(AttributeSet attrs, String name, boolean fallback) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return Boolean.parseBoolean(attrs.getAttributeValue(i));
            }
        }
        return fallback;
    }

    public boolean getUseCompatPadding() {
        return useCompatPadding;
    }

    public boolean getPreventCornerOverlap() {
        return preventCornerOverlap;
    }
}
