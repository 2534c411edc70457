package androidx.fragment.app;

import android.content.Context;

/**
 * Stand-in for androidx.fragment.app.Fragment (androidx.fragment:fragment), which no reachable
 * registry serves: a framework android.app.Fragment. The members the app calls are the
 * framework's own (getString, getActivity, getContext, isAdded and the lifecycle calls), with
 * requireContext added.
 */
public class Fragment extends android.app.Fragment {

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }
}
