package com.google.android.material.badge;

import java.util.Locale;

/**
 * Stand-in for com.google.android.material.badge.BadgeState (com.google.android.material:material),
 * which no reachable registry serves: only the saved State of a badge, whose fields keep the
 * short names R8 gave them.
 */
public final class BadgeState {

    private BadgeState() {
    }

    /**
     * A badge's saved attributes (colors, text, numbers, gravity, offsets, visibility).
     */
    public static final class State {
        public int c;
        public Integer d;
        public Integer e;
        public Integer f;
        public Integer g;
        public Integer h;
        public Integer i;
        public Integer j;
        public int k;
        public String l;
        public int m;
        public int n;
        public int o;
        public Locale p;
        public String q;
        public String r;
        public int s;
        public Integer u;
        public Boolean v;
        public Integer w;
        public Integer x;
        public Integer y;
        public Integer z;
        public Integer A;
        public Integer B;
        public Integer C;
        public Integer D;
        public Integer E;
        public Boolean F;

        public State(int badgeResId) {
            c = badgeResId;
        }
    }
}
