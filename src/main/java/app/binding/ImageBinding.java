/*
 * Holds typed references to the views of the LayoutIds.fragment_image layout, including two
 * RecyclerViews and a ViewPager2. inflate() inflates the layout without attaching it, adds it to
 * the parent when asked, then calls bind(). bind() looks up nineteen ids in turn through
 * ViewFinder.findRequiredView and throws on the first null result, naming that id. Otherwise it
 * passes the found views, plus the root view twice, to the constructor, which only stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import views.ViewFinder;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.LayoutIds;
import app.resources.ResIds;

/**
 * All fields are final and set once, so the binding keeps pointing at the views of the one
 * inflation it was built from.
 */
public final class ImageBinding {
    /**
     * Same object as rootLayout: the view handed to bind(), cast to RelativeLayout. getRoot()
     * returns this field.
     */
    public final RelativeLayout root;
    public final LinearLayout bgRecent;
    public final ImageView imgBack;
    public final ImageView ivDelete;
    public final ImageView ivPhotoVideo;
    public final LinearLayout layoutAds;
    public final RelativeLayout layoutEdit;
    public final RelativeLayout layoutPreview;
    /**
     * Bound from ResIds.rl_top. The constructor parameter for it is named topLayout.
     */
    public final RelativeLayout rlTop;
    public final RelativeLayout rootLayout;
    /**
     * Bound from ResIds.rvImageAll. recentImagesList comes from ResIds.rvImageRecent.
     */
    public final RecyclerView allImagesList;
    public final RecyclerView recentImagesList;
    /**
     * Bound from ResIds.tvAdvertisement, the same id that ExitBinding binds in its own layout.
     */
    public final TextView advertisementText;
    public final TextView allText;
    public final TextView backText;
    public final TextView tvEdit;
    public final TextView emptyText;
    public final TextView loadingText;
    public final TextView recentText;
    /**
     * Stored as a plain View with no cast, so any widget class is accepted at ResIds.viewBottom.
     */
    public final View viewBottom;
    /**
     * Bound from ResIds.vpSlideHome and cast to ViewPager2.
     */
    public final ViewPager2 slideViewPager;

    public ImageBinding(
            final RelativeLayout root,
            final LinearLayout bgRecent,
            final ImageView imgBack,
            final ImageView ivDelete,
            final ImageView ivPhotoVideo,
            final LinearLayout layoutAds,
            final RelativeLayout layoutEdit,
            final RelativeLayout layoutPreview,
            final RelativeLayout topLayout,
            final RelativeLayout rootLayout,
            final RecyclerView allImagesList,
            final RecyclerView recentImagesList,
            final TextView tvAdvertisement,
            final TextView tvAll,
            final TextView tvBack,
            final TextView tvEdit,
            final TextView tvEmpty,
            final TextView tvLoading,
            final TextView tvRecent,
            final View viewBottom,
            final ViewPager2 vpSlide
    ) {
        // Plain stores with no null checks. Only bind() guarantees the looked-up views are
        // non-null.
        this.root = root;
        this.bgRecent = bgRecent;
        this.imgBack = imgBack;
        this.ivDelete = ivDelete;
        this.ivPhotoVideo = ivPhotoVideo;
        this.layoutAds = layoutAds;
        this.layoutEdit = layoutEdit;
        this.layoutPreview = layoutPreview;
        // The topLayout parameter becomes rlTop. The tvX parameters below map to fields such as
        // advertisementText and allText, and vpSlide maps to slideViewPager.
        this.rlTop = topLayout;
        this.rootLayout = rootLayout;
        this.allImagesList = allImagesList;
        this.recentImagesList = recentImagesList;
        this.advertisementText = tvAdvertisement;
        this.allText = tvAll;
        this.backText = tvBack;
        this.tvEdit = tvEdit;
        this.emptyText = tvEmpty;
        this.loadingText = tvLoading;
        this.recentText = tvRecent;
        this.viewBottom = viewBottom;
        this.slideViewPager = vpSlide;
    }

    /**
     * Expects the inflated root of the layout, and that root must be a RelativeLayout. Returns a
     * fully bound instance or throws NullPointerException for the first id whose lookup gave null.
     * A view of the wrong class at an id throws ClassCastException at its cast.
     */
    public static ImageBinding bind(final View view) {
        final LinearLayout bgRecent, layoutAds;
        final ImageView imgBack, ivDelete, ivPhotoVideo;
        final RelativeLayout layoutEdit, layoutPreview, topLayout, rootLayout;
        final RecyclerView allImagesList, recentImagesList;
        final TextView tvAdvertisement, tvAll, tvBack, tvEdit, tvEmpty, tvLoading, tvRecent;
        final View viewBottom;
        final ViewPager2 vpSlide;

        // i tracks the id of the current lookup. For example, if tvEmpty is absent, the fourteen
        // lookups before it pass, i equals ResIds.tvEmpty, and that name ends up in the message.
        int i = ResIds.bgRecent;
        bgRecent = (LinearLayout) ViewFinder.findRequiredView(view, i);
        if(bgRecent != null) {
            i = ResIds.img_back;
            imgBack = (ImageView) ViewFinder.findRequiredView(view, i);
            if(imgBack != null) {
                i = ResIds.ivDelete;
                ivDelete = (ImageView) ViewFinder.findRequiredView(view, i);
                if(ivDelete != null) {
                    i = ResIds.ivPhotoVideo;
                    ivPhotoVideo = (ImageView) ViewFinder.findRequiredView(view, i);
                    if(ivPhotoVideo != null) {
                        i = ResIds.layoutAds;
                        layoutAds = (LinearLayout) ViewFinder.findRequiredView(view, i);
                        if(layoutAds != null) {
                            i = ResIds.layoutEdit;
                            layoutEdit = (RelativeLayout) ViewFinder.findRequiredView(view, i);
                            if(layoutEdit != null) {
                                i = ResIds.layoutPreview;
                                layoutPreview = (RelativeLayout) ViewFinder.findRequiredView(view, i);
                                if(layoutPreview != null) {
                                    i = ResIds.rl_top;
                                    topLayout = (RelativeLayout) ViewFinder.findRequiredView(view, i);
                                    if(topLayout != null) {
                                        // The root is cast rather than looked up, so i is
                                        // unchanged here. A root that is not a RelativeLayout
                                        // throws ClassCastException at this point.
                                        rootLayout = (RelativeLayout) view;
                                        i = ResIds.rvImageAll;
                                        allImagesList = (RecyclerView) ViewFinder.findRequiredView(view, i);
                                        if(allImagesList != null) {
                                            i = ResIds.rvImageRecent;
                                            recentImagesList = (RecyclerView) ViewFinder.findRequiredView(view, i);
                                            if(recentImagesList != null) {
                                                i = ResIds.tvAdvertisement;
                                                tvAdvertisement = (TextView) ViewFinder.findRequiredView(view, i);
                                                if(tvAdvertisement != null) {
                                                    i = ResIds.tvAll;
                                                    tvAll = (TextView) ViewFinder.findRequiredView(view, i);
                                                    if(tvAll != null) {
                                                        i = ResIds.tvBack;
                                                        tvBack = (TextView) ViewFinder.findRequiredView(view, i);
                                                        if(tvBack != null) {
                                                            i = ResIds.tvEdit;
                                                            tvEdit = (TextView) ViewFinder.findRequiredView(view, i);
                                                            if(tvEdit != null) {
                                                                i = ResIds.tvEmpty;
                                                                tvEmpty = (TextView) ViewFinder.findRequiredView(view, i);
                                                                if(tvEmpty != null) {
                                                                    i = ResIds.tvLoading;
                                                                    tvLoading = (TextView) ViewFinder.findRequiredView(view, i);
                                                                    if(tvLoading != null) {
                                                                        i = ResIds.tvRecent;
                                                                        tvRecent = (TextView) ViewFinder.findRequiredView(view, i);
                                                                        if(tvRecent != null) {
                                                                            i = ResIds.viewBottom;
                                                                            viewBottom = ViewFinder.findRequiredView(view, i);
                                                                            if(viewBottom != null) {
                                                                                i = ResIds.vpSlideHome;
                                                                                // This is the final lookup. Its success is the only
                                                                                // way to reach the constructor call.
                                                                                vpSlide = (ViewPager2) ViewFinder.findRequiredView(view, i);
                                                                                if(vpSlide != null) {
                                                                                    // Arguments are positional: rootLayout goes in both
                                                                                    // first and tenth place, filling root and
                                                                                    // rootLayout.
                                                                                    return new ImageBinding(
                                                                                            rootLayout,
                                                                                            bgRecent,
                                                                                            imgBack,
                                                                                            ivDelete,
                                                                                            ivPhotoVideo,
                                                                                            layoutAds,
                                                                                            layoutEdit,
                                                                                            layoutPreview,
                                                                                            topLayout,
                                                                                            rootLayout,
                                                                                            allImagesList,
                                                                                            recentImagesList,
                                                                                            tvAdvertisement,
                                                                                            tvAll,
                                                                                            tvBack,
                                                                                            tvEdit,
                                                                                            tvEmpty,
                                                                                            tvLoading,
                                                                                            tvRecent,
                                                                                            viewBottom,
                                                                                            vpSlide
                                                                                    );
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A required view was missing; i holds the id of the one that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Builds the view tree and its binding in one call. If attachToRoot is true, root must be
     * non-null.
     */
    public static ImageBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        // Inflating with attachToRoot false makes the inflater return the layout's own root for
        // bind(). A non-null root still supplies the layout params.
        final View view = inflater.inflate(LayoutIds.fragment_image, root, false);
        // The view is added before bind() runs, so a missing required view leaves it in root when
        // the exception propagates.
        if(attachToRoot) root.addView(view);
        return bind(view);
    }

    /**
     * Returns the same object as rootLayout.
     */
    public RelativeLayout getRoot() {
        return root;
    }
}
