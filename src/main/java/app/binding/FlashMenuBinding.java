package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ResIds;
import views.ViewFinder;

/**
 * Binding for the flash menu that is embedded in the camera screen.
 *
 * <p>Use {@link #bind(View)} to bind an existing view.
 */
public final class FlashMenuBinding {

    /**
     * root and rootLayout are the same RelativeLayout: the view passed to bind. This class has no
     * inflate, so it binds only a view that already exists, such as the flash menu inside
     * CameraFragmentBinding's layout.
     */
    public final RelativeLayout root;
    public final ImageView ivFlashClose;
    public final RelativeLayout rootLayout;
    public final TextView tvAllFlash;
    public final TextView tvFlashOn;
    public final TextView tvFlashAuto;
    public final TextView tvFlashOff;

    public FlashMenuBinding(RelativeLayout root, ImageView ivFlashClose, RelativeLayout rootLayout,
                       TextView tvAllFlash, TextView tvFlashOn, TextView tvFlashAuto, TextView tvFlashOff) {
        this.root = root;
        this.ivFlashClose = ivFlashClose;
        this.rootLayout = rootLayout;
        this.tvAllFlash = tvAllFlash;
        this.tvFlashOn = tvFlashOn;
        this.tvFlashAuto = tvFlashAuto;
        this.tvFlashOff = tvFlashOff;
    }

    /**
     * Binds the given {@code View}.
     *
     * @param view the {@code View} to bind
     * @return a {@link FlashMenuBinding} for the given {@code View}
     * @throws NullPointerException if any required {@code View} is not present
     */
    public static FlashMenuBinding bind(View view) {
        int id = ResIds.ivFlashClose;
        ImageView ivFlashClose = (ImageView) ViewFinder.findRequiredView(view, id);
        if (ivFlashClose != null) {
            // The root is cast after the first lookup. A missing ivFlashClose is reported first;
            // otherwise a root that is not a RelativeLayout throws ClassCastException before the
            // four text views are checked.
            RelativeLayout rootLayout = (RelativeLayout) view;
            id = ResIds.tvAllFlash;
            TextView tvAllFlash = (TextView) ViewFinder.findRequiredView(view, id);
            if (tvAllFlash != null) {
                id = ResIds.tvFLashON;
                TextView tvFlashOn = (TextView) ViewFinder.findRequiredView(view, id);
                if (tvFlashOn != null) {
                    id = ResIds.tvFlashAuTo;
                    TextView tvFlashAuto = (TextView) ViewFinder.findRequiredView(view, id);
                    if (tvFlashAuto != null) {
                        id = ResIds.tvFlashOff;
                        TextView tvFlashOff = (TextView) ViewFinder.findRequiredView(view, id);
                        if (tvFlashOff != null) {
                            return new FlashMenuBinding(rootLayout, ivFlashClose, rootLayout, tvAllFlash, tvFlashOn, tvFlashAuto, tvFlashOff);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. id holds the id of that lookup, so the first
        // missing view is named.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
