/*
 * Adapts RevealView's getter and setter to android.util.Property so an ObjectAnimator can drive
 * the circle without reflection, paired with RevealEvaluator.EVALUATOR.
 */
package unnamed;

import android.util.Property;

/**
 * The reveal circle of a RevealView, as an animator property.
 */
public final class RevealProperty {
    /**
     * The name only labels the property; get and set call the view directly.
     */
    public static final Property<RevealView, RevealInfo> PROPERTY = new Property<RevealView, RevealInfo>(RevealInfo.class, "revealInfo") {
        @Override
        public RevealInfo get(RevealView view) {
            return view.getRevealInfo();
        }

        @Override
        public void set(RevealView view, RevealInfo value) {
            view.setRevealInfo(value);
        }
    };
}
