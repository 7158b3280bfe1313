/*
 * Binds the activity_main layout. bind looks up four required views by id in a fixed order and
 * keeps the current id so that the first absent one is named in a NullPointerException. It casts
 * the bound view itself to ConstraintLayout as root. The inflate overloads inflate
 * LayoutIds.activity_main, add it to parent only when asked, and then call bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;
import app.resources.ResIds;
import views.ViewFinder;

public final class MainActivityBinding {
    public final ConstraintLayout root;
    public final TextView btnResume;
    public final RelativeLayout layoutResume;
    public final FragmentContainerView navHostFragment;
    public final TextView viewShowOpenApp;

    public MainActivityBinding(ConstraintLayout root, TextView btnResume, RelativeLayout layoutResume,
                               FragmentContainerView navHostFragment, TextView viewShowOpenApp) {
        this.root = root;
        this.btnResume = btnResume;
        this.layoutResume = layoutResume;
        this.navHostFragment = navHostFragment;
        this.viewShowOpenApp = viewShowOpenApp;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * view must be a ConstraintLayout that contains all four ids. There is no separate rootLayout
     * field here, so root is the only reference to the bound view.
     */
    public static MainActivityBinding bind(View view) {
        // The field btnResume is bound from ResIds.btnResumeClick, so the field name and the id
        // name must each be tracked on their own.
        int id = ResIds.btnResumeClick;
        TextView btnResume = (TextView) ViewFinder.findRequiredView(view, id);
        if (btnResume != null) {
            id = ResIds.layoutResume;
            RelativeLayout layoutResume = (RelativeLayout) ViewFinder.findRequiredView(view, id);
            if (layoutResume != null) {
                id = ResIds.nav_host_fragment;
                FragmentContainerView navHostFragment = (FragmentContainerView) ViewFinder.findRequiredView(view, id);
                if (navHostFragment != null) {
                    id = ResIds.viewShowOpenApp;
                    TextView viewShowOpenApp = (TextView) ViewFinder.findRequiredView(view, id);
                    if (viewShowOpenApp != null) {
                        // The cast of view runs only after all four lookups succeed, so a root of
                        // another class fails here with ClassCastException.
                        return new MainActivityBinding((ConstraintLayout) view, btnResume, layoutResume, navHostFragment, viewShowOpenApp);
                    }
                }
            }
        }
        // Built with + rather than concat, and the message text is the same as in the other
        // bindings.
        String message = "Missing required view with ID: " + view.getResources().getResourceName(id);
        throw new NullPointerException(message);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.activity_main, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }
}
