package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResIds;
import views.ViewFinder;

/**
 * Holds the views of LayoutIds.dialog_rate. root and rootLayout are the same LinearLayout: the
 * view passed to bind.
 */
public final class DialogRateBinding {
    public final LinearLayout root;
    public final Button btnNoDl;
    public final Button btnYesDl;
    public final ImageView fiveStarDl;
    public final ImageView fourStarDl;
    public final ImageView oneStarDl;
    public final LinearLayout rootLayout;
    public final ImageView threeStarDl;
    public final TextView tvTitleDialogReset2;
    public final ImageView twoStarDl;

    public DialogRateBinding(LinearLayout root, Button btnNoDl, Button btnYesDl,
                             ImageView fiveStarDl, ImageView fourStarDl, ImageView oneStarDl,
                             LinearLayout rootLayout, ImageView threeStarDl,
                             TextView tvTitleDialogReset2, ImageView twoStarDl) {
        this.root = root;
        this.btnNoDl = btnNoDl;
        this.btnYesDl = btnYesDl;
        this.fiveStarDl = fiveStarDl;
        this.fourStarDl = fourStarDl;
        this.oneStarDl = oneStarDl;
        this.rootLayout = rootLayout;
        this.threeStarDl = threeStarDl;
        this.tvTitleDialogReset2 = tvTitleDialogReset2;
        this.twoStarDl = twoStarDl;
    }

    /**
     * Binds the given {@code View}.
     *
     * @param view The {@code View}
     * @return A {@link DialogRateBinding} for the given {@code View}
     * @throws NullPointerException If any required {@code View}s are not present
     **/
    public static DialogRateBinding bind(View view) {
        // Each lookup stores its id in id first. If a lookup returns null, the message below names
        // that view and not one found earlier. Because the lookup order is fixed, only the first
        // missing view is reported when several are absent.
        int id = ResIds.btn_no_dl;
        Button btnNoDl = (Button) ViewFinder.findRequiredView(view, id);
        if (btnNoDl != null) {
            id = ResIds.btn_yes_dl;
            Button btnYesDl = (Button) ViewFinder.findRequiredView(view, id);
            if (btnYesDl != null) {
                id = ResIds.five_star_dl;
                ImageView fiveStarDl = (ImageView) ViewFinder.findRequiredView(view, id);
                if (fiveStarDl != null) {
                    id = ResIds.four_star_dl;
                    ImageView fourStarDl = (ImageView) ViewFinder.findRequiredView(view, id);
                    if (fourStarDl != null) {
                        id = ResIds.one_star_dl;
                        ImageView oneStarDl = (ImageView) ViewFinder.findRequiredView(view, id);
                        if (oneStarDl != null) {
                            // The root is cast here, between lookups. A root that is not a
                            // LinearLayout throws ClassCastException once the first five views are
                            // found, even if a later view is missing.
                            LinearLayout rootLayout = (LinearLayout) view;
                            id = ResIds.three_star_dl;
                            ImageView threeStarDl = (ImageView) ViewFinder.findRequiredView(view, id);
                            if (threeStarDl != null) {
                                id = ResIds.tv_title_dialog_reset2;
                                TextView tvTitleDialogReset = (TextView) ViewFinder.findRequiredView(view, id);
                                if (tvTitleDialogReset != null) {
                                    id = ResIds.two_star_dl;
                                    ImageView twoStarDl = (ImageView) ViewFinder.findRequiredView(view, id);
                                    if (twoStarDl != null) {
                                        // rootLayout fills both the root and the rootLayout
                                        // parameters.
                                        return new DialogRateBinding(rootLayout, btnNoDl, btnYesDl, fiveStarDl, fourStarDl, oneStarDl, rootLayout, threeStarDl, tvTitleDialogReset, twoStarDl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. id still holds that lookup's id, which is
        // turned into its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates a new instance of {@link DialogRateBinding} from the given {@code layoutInflater}.
     *
     * @param layoutInflater The LayoutInflater used to inflate the View
     * @return A new instance of DialogRateBinding
     */
    public static DialogRateBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates a new instance of {@link DialogRateBinding} from the given {@code layoutInflater}.
     *
     * @param layoutInflater The LayoutInflater used to inflate the View
     * @param parent         The parent that the View will be attached to
     * @param attachToParent Whether to attach the inflated View to the parent
     * @return A new instance of DialogRateBinding
     */
    public static DialogRateBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the returned view is the layout root and not parent.
        // Attaching is done by hand below.
        View view = layoutInflater.inflate(LayoutIds.dialog_rate, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(view);
        }
        return bind(view);
    }
}
