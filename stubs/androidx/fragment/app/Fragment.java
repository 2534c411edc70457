package androidx.fragment.app;

import android.content.Context;

/**
 * Stand-in for androidx.fragment.app.Fragment (androidx.fragment:fragment), which no reachable
 * registry serves: a framework android.app.Fragment under the short names R8 gave the members the
 * app calls. The framework's lifecycle calls are handed on to those short names.
 */
public class Fragment extends android.app.Fragment {

    /**
     * mCalled: set by each lifecycle method to show it ran.
     */
    public boolean F;

    /**
     * requireContext.
     */
    public final Context S() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /**
     * getString.
     */
    public final String r(int resId) {
        return getString(resId);
    }

    /**
     * getActivity.
     */
    public final FragmentActivity l() {
        return (FragmentActivity) getActivity();
    }

    /**
     * getContext.
     */
    public final Context n() {
        return getContext();
    }

    /**
     * isAdded.
     */
    public final boolean w() {
        return isAdded();
    }

    @Override
    public void onResume() {
        super.onResume();
        K();
    }

    @Override
    public void onPause() {
        super.onPause();
        J();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        F();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        E();
    }

    /**
     * onResume.
     */
    public void K() {
        F = true;
    }

    /**
     * onPause.
     */
    public void J() {
        F = true;
    }

    /**
     * onDestroyView.
     */
    public void F() {
        F = true;
    }

    /**
     * onDestroy.
     */
    public void E() {
        F = true;
    }
}
