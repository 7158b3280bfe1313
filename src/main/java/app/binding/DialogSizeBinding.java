package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.resources.LayoutIds;
import app.resources.ResIds;
import views.ViewFinder;

/**
 * Binding for the {@link LayoutIds#dialog_size} layout.
 */
public final class DialogSizeBinding {

    /**
     * root is the view passed to bind, cast to RelativeLayout. layoutRoot is the view found under
     * ResIds.layoutRoot.
     */
    public final RelativeLayout root;
    public final LinearLayout layoutRoot;

    public DialogSizeBinding(RelativeLayout root, LinearLayout layoutRoot) {
        this.root = root;
        this.layoutRoot = layoutRoot;
    }

    /** Returns the root view of this binding. */
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Binds the given {@code View}.
     *
     * @param view the {@code View} to bind
     * @return a {@link DialogSizeBinding} for the given {@code View}
     * @throws NullPointerException if any required {@code View} is not present
     */
    public static DialogSizeBinding bind(View view) {
        // This layout has only one required view, so the error always names ResIds.layoutRoot.
        int layoutRootId = ResIds.layoutRoot;
        LinearLayout layoutRoot = (LinearLayout) ViewFinder.findRequiredView(view, layoutRootId);
        if (layoutRoot != null) {
            // The root is cast only after the lookup succeeds. A missing layoutRoot is therefore
            // reported before a wrong root type would surface as ClassCastException.
            return new DialogSizeBinding((RelativeLayout) view, layoutRoot);
        }

        String missingId = view.getResources().getResourceName(layoutRootId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates a new instance of {@link DialogSizeBinding} from the given {@code layoutInflater}.
     *
     * @param layoutInflater the {@code LayoutInflater} to use
     * @return a new instance of {@link DialogSizeBinding}
     */
    public static DialogSizeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates a new instance of {@link DialogSizeBinding} from the given {@code layoutInflater}.
     *
     * @param layoutInflater the {@code LayoutInflater} to use
     * @param parent         the parent {@code ViewGroup} to attach to (if {@code attachToParent} is true)
     * @param attachToParent whether to attach the inflated view to the given {@code parent}
     * @return a new instance of {@link DialogSizeBinding}
     */
    public static DialogSizeBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that bind gets the layout root and not parent. If
        // attachToParent is true, parent must be non-null for the addView below.
        View view = layoutInflater.inflate(LayoutIds.dialog_size, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
