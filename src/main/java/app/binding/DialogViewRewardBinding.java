package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResIds;
import views.ViewFinder;

/**
 * Holds the views of LayoutIds.dialog_view_reward. root is the view passed to bind. rootDlRw is a
 * separate RelativeLayout looked up by its own id.
 */
public final class DialogViewRewardBinding {
    public final RelativeLayout root;

    public final LinearLayout layoutTim;
    public final LinearLayout rlPro;
    public final RelativeLayout rootDlRw;
    public final TextView tvCancelReward;
    public final TextView tvOkReward;
    public final TextView tvTitleFolderRw;
    /**
     * view1Dl and view2Dl are kept as plain View and never cast, so any widget type under their
     * ids is accepted.
     */
    public final View view1Dl;
    public final View view2Dl;


    public DialogViewRewardBinding(RelativeLayout root, LinearLayout layoutTim, LinearLayout rlPro,
                                   RelativeLayout rootDlRw, TextView tvCancelReward, TextView tvOkReward,
                                   TextView tvTitleFolderRw, View view1Dl, View view2Dl) {
        this.root = root;
        this.layoutTim = layoutTim;
        this.rlPro = rlPro;
        this.rootDlRw = rootDlRw;
        this.tvCancelReward = tvCancelReward;
        this.tvOkReward = tvOkReward;
        this.tvTitleFolderRw = tvTitleFolderRw;
        this.view1Dl = view1Dl;
        this.view2Dl = view2Dl;
    }

    /**
     * Binds the given {@code View}.
     *
     * @param view The {@code View}
     * @return A {@link DialogViewRewardBinding} for the given {@code View}
     * @throws NullPointerException If any required {@code View}s are not present
     **/
    public static DialogViewRewardBinding bind(View view) {
        // Lookups run in a fixed order, and id is updated before each one. When a lookup returns
        // null, the message at the end names that view; only the first missing one is reported.
        int id = ResIds.layoutTim;
        LinearLayout layoutTim = (LinearLayout) ViewFinder.findRequiredView(view, id);
        if (layoutTim != null) {
            id = ResIds.rlPro;
            LinearLayout rlPro = (LinearLayout) ViewFinder.findRequiredView(view, id);
            if (rlPro != null) {
                id = ResIds.root_dl_rw;
                RelativeLayout rootDlRw = (RelativeLayout) ViewFinder.findRequiredView(view, id);
                if (rootDlRw != null) {
                    id = ResIds.tvCancelReward;
                    TextView tvCancelReward = (TextView) ViewFinder.findRequiredView(view, id);
                    if (tvCancelReward != null) {
                        id = ResIds.tvOkReward;
                        TextView tvOkReward = (TextView) ViewFinder.findRequiredView(view, id);
                        if (tvOkReward != null) {
                            id = ResIds.tvTitleFolder_rw;
                            TextView tvTitleFolderRw = (TextView) ViewFinder.findRequiredView(view, id);
                            if (tvTitleFolderRw != null) {
                                id = ResIds.view1_dl_rw;
                                View view1DlRw = ViewFinder.findRequiredView(view, id);
                                if (view1DlRw != null) {
                                    id = ResIds.view2_dl_rw;
                                    View view2DlRw = ViewFinder.findRequiredView(view, id);
                                    if (view2DlRw != null) {
                                        // The root is cast only after all eight lookups succeed. A
                                        // missing child is always reported before a
                                        // non-RelativeLayout root can throw ClassCastException.
                                        return new DialogViewRewardBinding(
                                                (RelativeLayout) view, layoutTim, rlPro, rootDlRw, tvCancelReward,
                                                tvOkReward, tvTitleFolderRw, view1DlRw, view2DlRw);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id holds that lookup's id. Example: if
        // tvOkReward is missing, the message names ResIds.tvOkReward even though the four views
        // before it were found.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates a new instance of {@link DialogViewRewardBinding} from the given {@code layoutInflater}.
     *
     * @param layoutInflater The LayoutInflater used to inflate the View
     * @return A new instance of DialogViewRewardBinding
     */
    public static DialogViewRewardBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates a new instance of {@link DialogViewRewardBinding} from the given {@code layoutInflater}.
     *
     * @param layoutInflater The LayoutInflater used to inflate the View
     * @param parent         The parent that the View will be attached to
     * @param attachToParent Whether to attach the inflated View to the parent
     * @return A new instance of DialogViewRewardBinding
     */
    public static DialogViewRewardBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the returned view is the layout root and not parent.
        // Attaching is done by hand below, and it needs a non-null parent when attachToParent is
        // true.
        View view = layoutInflater.inflate(LayoutIds.dialog_view_reward, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
