/*
 * Binds the item_app_image layout, exposing its root as a RelativeLayout and the child under
 * ResIds.ivPreview as a PhotoView, the zoomable image view from the chrisbanes PhotoView library.
 * inflate creates the view and hands it to bind. bind throws through nullPointer if the child
 * lookup returns null, and only after that casts the root and builds the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;

import views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResIds;

public final class ItemAppImageBinding {

    @NonNull
    public final RelativeLayout root;

    /**
     * Filled from the ResIds.ivPreview lookup; the field name does not match that ID.
     */
    @NonNull
    public final PhotoView photoView;

    public ItemAppImageBinding(
            @NonNull RelativeLayout root,
            @NonNull PhotoView photoView
    ) {
        this.root = root;
        this.photoView = photoView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemAppImageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the call returns the item root rather than parent. When
        // attachToParent is true the view is added afterwards, and a null parent then throws
        // NullPointerException.
        View view = inflater.inflate(LayoutIds.item_app_image, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemAppImageBinding bind(@NonNull View view) {
        int id;

        id = ResIds.ivPreview;
        PhotoView photoView = (PhotoView) ViewFinder.findRequiredView(view, id);
        if (photoView == null) {
            return nullPointer(view, id);
        }

        // The root cast runs after the child lookup, so a root of another class surfaces as
        // ClassCastException only once ivPreview has been found.
        return new ItemAppImageBinding(
                (RelativeLayout) view,
                photoView
        );
    }

    // Always throws; the return type only lets callers write "return nullPointer(...)".
    @NonNull
    private static ItemAppImageBinding nullPointer(@NonNull View view, int id) {
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
