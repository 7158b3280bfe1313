/*
 * Searches the direct children of root in order and returns the first match in any child's
 * subtree. The id of root itself is not checked. A root that is not a ViewGroup gives null.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * The bindings' view lookup: the first view with the given id below root, or null.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findRequiredView(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
