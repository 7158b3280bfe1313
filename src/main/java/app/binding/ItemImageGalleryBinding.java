/*
 * Wraps the item_image_gallery layout, whose root is a ConstraintLayout, exposing an ImageView
 * found under ResIds.ivThumb as thumbnail and a TextView under ResIds.tvDuration as duration.
 * inflate inflates the layout and passes it to bind. bind checks the two lookups in that order and
 * throws through nullPointer on the first null result. It then casts the root and builds the
 * binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResIds;

public final class ItemImageGalleryBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView duration;

    public ItemImageGalleryBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView thumbnail,
            @NonNull TextView duration
    ) {
        this.root = root;
        this.thumbnail = thumbnail;
        this.duration = duration;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemImageGalleryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the call returns the item root itself; parent is still passed
        // so the inflater can build the root's layout params. When attachToParent is true the view
        // is added afterwards, which needs a non-null parent.
        View view = inflater.inflate(LayoutIds.item_image_gallery, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemImageGalleryBinding bind(@NonNull View view) {
        int id;

        // Done first, so when both children are missing the exception names ivThumb, not
        // tvDuration.
        id = ResIds.ivThumb;
        ImageView thumbnail = (ImageView) ViewFinder.findRequiredView(view, id);
        if (thumbnail == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvDuration;
        TextView duration = (TextView) ViewFinder.findRequiredView(view, id);
        if (duration == null) {
            return nullPointer(view, id);
        }

        // The root cast happens last, so a root that is not a ConstraintLayout surfaces as
        // ClassCastException only after both children were found.
        return new ItemImageGalleryBinding(
                (ConstraintLayout) view,
                thumbnail,
                duration
        );
    }

    // Always throws; the return type only lets callers write "return nullPointer(...)".
    @NonNull
    private static ItemImageGalleryBinding nullPointer(@NonNull View view, int id) {
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
