/*
 * Binds the layout_button_size layout, a LinearLayout root holding an ImageView under
 * ResIds.ivAvatar and a TextView under ResIds.tvName, exposed as avatar and name. There are two
 * inflate overloads: the single-argument one forwards a null parent and false to the
 * three-argument one, which inflates and then calls bind. bind looks up both children, throws
 * through nullPointer on the first null, then casts the root and builds the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResIds;

public final class LayoutButtonSizeBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView name;

    public LayoutButtonSizeBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView avatar,
            @NonNull TextView name
    ) {
        this.root = root;
        this.avatar = avatar;
        this.name = name;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With a null parent the inflater has nothing to build layout params from, so the root's
     * layout_ attributes are dropped and the view has no layout params until a container assigns
     * them.
     */
    @NonNull
    public static LayoutButtonSizeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutButtonSizeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the returned view is the layout root, which bind needs; if
        // attachToParent is true, parent must be non-null or addView throws NullPointerException.
        View view = inflater.inflate(LayoutIds.layout_button_size, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutButtonSizeBinding bind(@NonNull View view) {
        int id;

        id = ResIds.ivAvatar;
        ImageView avatar = (ImageView) ViewFinder.findRequiredView(view, id);
        if (avatar == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvName;
        TextView name = (TextView) ViewFinder.findRequiredView(view, id);
        if (name == null) {
            return nullPointer(view, id);
        }

        // The root is cast only after both lookups succeed, so a root that is not a LinearLayout
        // throws ClassCastException at this point.
        return new LayoutButtonSizeBinding(
                (LinearLayout) view,
                avatar,
                name
        );
    }

    // Always throws; the return type only lets callers write "return nullPointer(...)".
    @NonNull
    private static LayoutButtonSizeBinding nullPointer(@NonNull View view, int id) {
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
