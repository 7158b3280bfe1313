/*
 * Wraps an already inflated view whose root is a RelativeLayout holding an ImageView under
 * ResIds.ivTimer and TextViews under ResIds.tv10s, ResIds.tv3s and ResIds.tvTimerOff. There is
 * only bind, with no inflate or getRoot, so the caller must supply the view and read root
 * directly. bind looks up the children in order, throws through nullPointer at the first null, and
 * then builds the binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import views.ViewFinder;
import app.resources.ResIds;

public final class TimerOverlayBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView timerIcon;

    /**
     * Same object as root, because bind passes the single cast reference for both.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView timer10s;

    @NonNull
    public final TextView timer3s;

    @NonNull
    public final TextView timerOff;

    public TimerOverlayBinding(
            @NonNull RelativeLayout root,
            @NonNull ImageView timerIcon,
            @NonNull RelativeLayout container,
            @NonNull TextView timer10s,
            @NonNull TextView timer3s,
            @NonNull TextView timerOff
    ) {
        this.root = root;
        this.timerIcon = timerIcon;
        this.container = container;
        this.timer10s = timer10s;
        this.timer3s = timer3s;
        this.timerOff = timerOff;
    }

    @NonNull
    public static TimerOverlayBinding bind(@NonNull View view) {
        int id;

        // Checked first, so if several IDs are missing the exception names ivTimer.
        id = ResIds.ivTimer;
        ImageView timerIcon = (ImageView) ViewFinder.findRequiredView(view, id);
        if (timerIcon == null) {
            return nullPointer(view, id);
        }

        // The cast sits between lookups, so a root that is not a RelativeLayout throws
        // ClassCastException after the ivTimer lookup succeeds but before the text views are
        // checked.
        RelativeLayout container = (RelativeLayout) view;

        id = ResIds.tv10s;
        TextView timer10s = (TextView) ViewFinder.findRequiredView(view, id);
        if (timer10s == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tv3s;
        TextView timer3s = (TextView) ViewFinder.findRequiredView(view, id);
        if (timer3s == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvTimerOff;
        TextView timerOff = (TextView) ViewFinder.findRequiredView(view, id);
        if (timerOff == null) {
            return nullPointer(view, id);
        }

        // container fills both the root and the container parameters, which is why those two
        // fields always match in a binding built here.
        return new TimerOverlayBinding(
                container,
                timerIcon,
                container,
                timer10s,
                timer3s,
                timerOff
        );
    }

    // Always throws; the return type only lets callers write "return nullPointer(...)".
    @NonNull
    private static TimerOverlayBinding nullPointer(@NonNull View view, int id) {
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
