/*
 * One anchor of a layout widget. It links to a target anchor with a margin, and the target keeps a
 * reverse set of dependents pointing back at it. connectInternal validates the pair and records
 * both sides of the link, while reset undoes the link and clears the stored margin and final
 * value. updateDependents and hasResolvedDependents walk the reverse set, and
 * setFinalValue/getValue carry a resolved position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintAnchor {
    public final ConstraintWidget owner;
    public final int type;

    /**
     * Anchors whose target is this one. The set is created lazily on the first connect and set
     * back to null when the last dependent leaves, so null means none.
     */
    public HashSet dependents = null;
    public ConstraintAnchor target;

    public int margin = 0;
    /**
     * Integer.MIN_VALUE marks "no gone margin"; getMargin then always falls back to margin.
     */
    public int goneMargin = Integer.MIN_VALUE;

    public boolean hasValue;
    public int value;
    public SolverVariable solverVariable;

    public ConstraintAnchor(ConstraintWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Validates the pair and sets no gone margin.
     */
    public final void connect(ConstraintAnchor target, int margin) {
        connectInternal(target, margin, Integer.MIN_VALUE, false);
    }

    public final boolean connectInternal(ConstraintAnchor target, int margin, int goneMargin, boolean forceConnect) {
        // A null target clears the anchor entirely and still reports success.
        if (target == null) {
            reset();
            return true;
        }
        // With forceConnect, the type-compatibility check is skipped and the link is always made.
        if (!forceConnect && !isValidConnection(target)) {
            return false;
        }
        this.target = target;
        if (target.dependents == null) {
            target.dependents = new HashSet();
        }
        HashSet hashSet = this.target.dependents;
        if (hashSet != null) {
            hashSet.add(this);
        }
        this.margin = margin;
        this.goneMargin = goneMargin;
        return true;
    }

    /**
     * Passes each dependent's owner widget to ByteUtils.collectDependents along with i, the list
     * and the cache. The order follows HashSet iteration, which is unspecified.
     */
    public final void updateDependents(int i, SolverCache solverCache, ArrayList arrayList) {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                ConstraintAnchor constraintAnchor = (ConstraintAnchor) it.next();
                ByteUtils.collectDependents(constraintAnchor.owner, i, arrayList, solverCache);
            }
        }
    }

    /**
     * An unresolved anchor also reads as 0, so check hasValue to tell it apart from a resolved 0.
     */
    public final int getValue() {
        if (!this.hasValue) {
            return 0;
        }
        return this.value;
    }

    /**
     * Example with margin 16 and goneMargin 4: if the owner's i0 is 8 the result is 0; else if the
     * target's owner has i0 8 it is 4; otherwise it is 16.
     */
    public final int getMargin() {
        if (this.owner.i0 == 8) {
            return 0;
        }
        if (this.goneMargin != Integer.MIN_VALUE) {
            ConstraintAnchor constraintAnchor = this.target;
            if (constraintAnchor != null && constraintAnchor.owner.i0 == 8) {
                return this.goneMargin;
            }
        }
        return this.margin;
    }

    /**
     * Maps the type's ordinal to another anchor of the same owner: 1→L, 2→M, 3→J, 4→K. Ordinals 0
     * and 5–8 give null, and any other ordinal throws AssertionError.
     */
    public final ConstraintAnchor getResolvedAnchor() {
        int i = this.type;
        int typeIndex = AnchorTypes.ordinal(i);
        ConstraintWidget constraintWidget = this.owner;
        switch (typeIndex) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
                return constraintWidget.L;
            case 2:
                return constraintWidget.M;
            case 3:
                return constraintWidget.J;
            case 4:
                return constraintWidget.K;
            default:
                throw new AssertionError(AnchorTypes.name(i));
        }
    }

    /**
     * True as soon as one dependent's resolved anchor has a target.
     */
    public final boolean hasResolvedDependents() {
        HashSet hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            if (((ConstraintAnchor) it.next()).getResolvedAnchor().isConnected()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    /**
     * Differing types are judged by this anchor's ordinal against the target's raw type value.
     * Ordinal 1 or 3 accepts target type 2 or 4. Ordinal 2 or 4 accepts 3 or 5. When the target's
     * owner is a Helper, 8 is also accepted for the first group and 9 for the second. Ordinal 5
     * rejects types 2 and 4, ordinal 6 rejects 6, 8 and 9, and ordinals 0, 7 and 8 reject
     * everything. Example: ordinal 1 with target type 3 on a non-Helper gives false.
     */
    public final boolean isValidConnection(ConstraintAnchor constraintAnchor) {
        if (constraintAnchor == null) {
            return false;
        }
        ConstraintWidget constraintWidget = constraintAnchor.owner;
        int targetType = constraintAnchor.type;
        int ownType = this.type;
        if (targetType != ownType) {
            int typeIndex = AnchorTypes.ordinal(ownType);
            switch (typeIndex) {
                case 0:
                case 7:
                case 8:
                    return false;
                default:
                    boolean compatible = false;
                    switch (typeIndex) {
                        case 1:
                        case 3:
                            compatible = true;
                            if (targetType != 2 && targetType != 4) {
                                compatible = false;
                            }
                            if (!(constraintWidget instanceof Helper)) {
                                return compatible;
                            }
                            if (!compatible && targetType != 8) {
                                return false;
                            }
                            break;
                        case 2:
                        case 4:
                            compatible = true;
                            if (targetType != 3 && targetType != 5) {
                                compatible = false;
                            }
                            if (!(constraintWidget instanceof Helper)) {
                                return compatible;
                            }
                            if (!compatible && targetType != 9) {
                                return false;
                            }
                            break;
                        case 5:
                            if (targetType == 2 || targetType == 4) {
                                return false;
                            }
                            break;
                        case 6:
                            if (targetType == 6 || targetType == 8 || targetType == 9) {
                                return false;
                            }
                            break;
                        default:
                            throw new AssertionError(AnchorTypes.name(ownType));
                    }
            }
            return true;
        }
        // Same-type links are always allowed, except type 6, which needs E set on both owners.
        if (ownType == 6) {
            return constraintWidget.E && this.owner.E;
        }
        return true;
    }

    /**
     * Removes this anchor from the target's dependents, dropping that set once it is empty, and
     * then resets margin, gone margin and the final value. Only the reference to this anchor's own
     * dependents set is cleared.
     */
    public final void reset() {
        HashSet hashSet;
        ConstraintAnchor constraintAnchor = this.target;
        if (constraintAnchor != null && (hashSet = constraintAnchor.dependents) != null) {
            hashSet.remove(this);
            if (this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.hasValue = false;
        this.value = 0;
    }

    /**
     * Reuses an existing SolverVariable through c() instead of allocating a new one each time.
     */
    public final void ensureSolverVariable() {
        SolverVariable solverVariable = this.solverVariable;
        if (solverVariable == null) {
            this.solverVariable = new SolverVariable(1);
        } else {
            solverVariable.c();
        }
    }

    /**
     * Marks the anchor resolved, so getValue stops returning 0.
     */
    public final void setFinalValue(int value) {
        this.value = value;
        this.hasValue = true;
    }

    public final String toString() {
        return this.owner.k0 + ":" + AnchorTypes.name(this.type);
    }
}
