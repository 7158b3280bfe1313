/*
 * Builds typed references to every view of the fragment_camera layout so callers reach each widget
 * through a field instead of an id lookup. bind walks a fixed sequence of ResIds lookups through
 * ViewFinder.findRequiredView against the bound root and casts each result to its field's type. It
 * hands the layoutFlash and layoutTimer containers to FlashMenuBinding and TimerOverlayBinding,
 * and calls the constructor only after every lookup has yielded a view. Both inflate overloads
 * inflate LayoutIds.fragment_camera, add the view to a parent only when asked, and then call bind,
 * so both paths end in bind's checks. The final fields are set once in the constructor and never
 * change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import app.resources.LayoutIds;
import app.resources.ResIds;
import views.ViewFinder;

/**
 * Holds the views of LayoutIds.fragment_camera plus two nested bindings for the flash and timer
 * menus. root and rootLayout are the same ConstraintLayout: the view passed to bind. A binding
 * returned by bind has every field non-null.
 */
public final class CameraFragmentBinding {

    /**
     * Returned by getRoot. After the one-argument inflate this view has no parent, so the caller
     * must attach it somewhere before it can be shown.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout root;

    /**
     * First view that bind looks up. If it is absent, the exception names ResIds.bottom_overlay
     * and no later id is tried.
     */
    public final View bottomOverlay;
    public final RelativeLayout cameraModeHolder;
    /**
     * Cast to TabLayout in bind, so the element with id camera_mode_tab must be a TabLayout or a
     * subclass; any other class makes bind throw ClassCastException instead of the missing-view
     * exception.
     */
    public final TabLayout cameraModeTab;
    /**
     * Declared as RelativeLayout and cast to the same type in bind. The field type, the cast and
     * the layout element must be changed together.
     */
    public final RelativeLayout cameraModeTab2;
    /**
     * The four grid fields are held as plain View, so bind applies no cast and any element class
     * under these ids is accepted.
     */
    public final View gridHorizontal1;
    public final View gridHorizontal2;
    public final View gridVertical1;
    public final View gridVertical2;
    public final ImageView ivChangeFlash;
    public final ImageView ivGird;
    public final ImageView ivMenu;
    public final ImageView ivSetting;
    public final ImageView ivSetting3;
    /**
     * Cast to RoundedImageView, so the layout must use that class, or a subclass, for
     * last_photo_video_preview.
     */
    public final RoundedImageView lastPhotoVideoPreview;
    /**
     * Bound from ResIds.layOutZoom. The zoom labels tvZoom05x, tvZoom1x and tvZoom2x are separate
     * fields looked up from the root view, not from inside this layout.
     */
    public final LinearLayout layOutZoom;
    /**
     * Produced by FlashMenuBinding.bind on the view with id layoutFlash. That binding's root and
     * rootLayout are therefore that container, and its own children are checked there rather than
     * here.
     */
    public final FlashMenuBinding flashMenu;
    /**
     * Produced by TimerOverlayBinding.bind on the view with id layoutTimer. Which children are
     * required inside it is decided by TimerOverlayBinding.
     */
    public final TimerOverlayBinding timerMenu;
    public final RelativeLayout layoutTop;
    public final LinearLayout menuView;
    /**
     * The cast in bind requires the element with id preview_view to be a PreviewView.
     */
    public final PreviewView previewView;
    /**
     * quality and quality3 are independent ImageViews with separate ids, and both are required.
     */
    public final ImageView quality;
    public final ImageView quality3;
    public final ImageView shutter;
    /**
     * A plain View with its own id, shutter_animation, looked up separately from the shutter
     * ImageView.
     */
    public final View shutterAnimation;
    public final ImageView timerOn;
    /**
     * Bound from ResIds.timer_text. It is a different view from tvTimer, which has its own id.
     */
    public final TextView timerText;
    public final ImageView toggleCamera;
    /**
     * Bound from ResIds.toggle_flash2. It is separate from ivChangeFlash and from the views inside
     * flashMenu.
     */
    public final ImageView toggleFlash2;
    public final FrameLayout topOptions;
    public final TextView tvHD;
    public final TextView tvPhoto;
    public final TextView tvTime270;
    public final TextView tvTime90;
    public final TextView tvTimer;
    public final TextView tvVideo;
    public final TextView tvZoom05x;
    public final TextView tvZoom1x;
    public final TextView tvZoom2x;
    /**
     * Bound from ResIds.video_rec_curr_timer.
     */
    public final TextView videoRecCurrTimer;
    public final View viewCenter;
    /**
     * Not looked up by id. bind casts the bound view itself, so this field can be filled only if
     * the layout's root element is a ConstraintLayout.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Last lookup in bind; the constructor runs only after it succeeds.
     */
    public final View viewMenu;

    /**
     * Stores each argument as given, with no null or type checks, so the all-non-null property
     * holds only for instances made through bind or inflate. Many neighbouring parameters share a
     * type (for example the ImageViews quality, quality3 and shutter), so swapped arguments still
     * compile. Keep the argument order in bind's constructor call matched to this parameter list.
     */
    public CameraFragmentBinding(
            ConstraintLayout root,
            View bottomOverlay,
            RelativeLayout cameraModeHolder,
            TabLayout cameraModeTab,
            RelativeLayout cameraModeTab2,
            View gridHorizontal1,
            View gridHorizontal2,
            View gridVertical1,
            View gridVertical2,
            ImageView ivChangeFlash,
            ImageView ivGird,
            ImageView ivMenu,
            ImageView ivSetting,
            ImageView ivSetting3,
            RoundedImageView lastPhotoVideoPreview,
            LinearLayout layOutZoom,
            FlashMenuBinding flashMenu,
            TimerOverlayBinding timerMenu,
            RelativeLayout layoutTop,
            LinearLayout menuView,
            PreviewView previewView,
            ImageView quality,
            ImageView quality3,
            ImageView shutter,
            View shutterAnimation,
            ImageView timerOn,
            TextView timerText,
            ImageView toggleCamera,
            ImageView toggleFlash2,
            FrameLayout topOptions,
            TextView tvHD,
            TextView tvPhoto,
            TextView tvTime270,
            TextView tvTime90,
            TextView tvTimer,
            TextView tvVideo,
            TextView tvZoom05x,
            TextView tvZoom1x,
            TextView tvZoom2x,
            TextView videoRecCurrTimer,
            View viewCenter,
            ConstraintLayout rootLayout,
            View viewMenu) {
        // Each assignment pairs a parameter with the field of the same name. The fields are final,
        // so these references stay fixed for the life of the binding.
        this.root = root;
        this.bottomOverlay = bottomOverlay;
        this.cameraModeHolder = cameraModeHolder;
        this.cameraModeTab = cameraModeTab;
        this.cameraModeTab2 = cameraModeTab2;
        this.gridHorizontal1 = gridHorizontal1;
        this.gridHorizontal2 = gridHorizontal2;
        this.gridVertical1 = gridVertical1;
        this.gridVertical2 = gridVertical2;
        this.ivChangeFlash = ivChangeFlash;
        this.ivGird = ivGird;
        this.ivMenu = ivMenu;
        this.ivSetting = ivSetting;
        this.ivSetting3 = ivSetting3;
        this.lastPhotoVideoPreview = lastPhotoVideoPreview;
        this.layOutZoom = layOutZoom;
        // The nested bindings are stored whole, so flash-menu and timer-menu views are reached
        // through flashMenu and timerMenu rather than through fields of this class.
        this.flashMenu = flashMenu;
        this.timerMenu = timerMenu;
        this.layoutTop = layoutTop;
        this.menuView = menuView;
        this.previewView = previewView;
        this.quality = quality;
        this.quality3 = quality3;
        this.shutter = shutter;
        this.shutterAnimation = shutterAnimation;
        this.timerOn = timerOn;
        this.timerText = timerText;
        this.toggleCamera = toggleCamera;
        this.toggleFlash2 = toggleFlash2;
        this.topOptions = topOptions;
        this.tvHD = tvHD;
        this.tvPhoto = tvPhoto;
        this.tvTime270 = tvTime270;
        this.tvTime90 = tvTime90;
        this.tvTimer = tvTimer;
        this.tvVideo = tvVideo;
        this.tvZoom05x = tvZoom05x;
        this.tvZoom1x = tvZoom1x;
        this.tvZoom2x = tvZoom2x;
        this.videoRecCurrTimer = videoRecCurrTimer;
        this.viewCenter = viewCenter;
        // Assigned separately from root, even though bind passes the same object to both
        // parameters.
        this.rootLayout = rootLayout;
        this.viewMenu = viewMenu;
    }

    /** Returns the root view of this binding. */
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        // After inflate was called with attach true, this view is already a child of the given
        // parent.
        return root;
    }

    /**
     * Resolves every required view under view and stops at the first one that is absent. view must
     * contain every id used below and must itself be a ConstraintLayout. Each call returns a new
     * binding; no instance is cached.
     */
    public static CameraFragmentBinding bind(View view) {
        // id always holds the id of the lookup being attempted. It is reassigned before each
        // findRequiredView call, so when a check fails and control drops to the end of the method,
        // it names the first absent view. For example, if bottom_overlay is found but
        // camera_mode_holder is not, id equals ResIds.camera_mode_holder when the exception is
        // built.
        int id = ResIds.bottom_overlay;
        View bottomOverlay = ViewFinder.findRequiredView(view, id);
        // Each later lookup and the only return sit inside this check, so a null result here skips
        // straight to the code after the nesting.
        if (bottomOverlay != null) {
            id = ResIds.camera_mode_holder;
            // The cast runs before the null check. Casting null succeeds in Java, so an absent
            // view still reaches the null test, while a view of another class throws
            // ClassCastException on this line.
            RelativeLayout cameraModeHolder = (RelativeLayout) ViewFinder.findRequiredView(view, id);
            if (cameraModeHolder != null) {
                id = ResIds.camera_mode_tab;
                TabLayout cameraModeTab = (TabLayout) ViewFinder.findRequiredView(view, id);
                if (cameraModeTab != null) {
                    id = ResIds.camera_mode_tab2;
                    RelativeLayout cameraModeTab2 = (RelativeLayout) ViewFinder.findRequiredView(view, id);
                    if (cameraModeTab2 != null) {
                        id = ResIds.gridHorizontal1;
                        // Plain View results need no cast, so any element with this id satisfies
                        // the lookup.
                        View gridHorizontal1 = ViewFinder.findRequiredView(view, id);
                        if (gridHorizontal1 != null) {
                            id = ResIds.gridHorizontal2;
                            View gridHorizontal2 = ViewFinder.findRequiredView(view, id);
                            if (gridHorizontal2 != null) {
                                id = ResIds.gridVertical1;
                                View gridVertical1 = ViewFinder.findRequiredView(view, id);
                                if (gridVertical1 != null) {
                                    id = ResIds.gridVertical2;
                                    View gridVertical2 = ViewFinder.findRequiredView(view, id);
                                    if (gridVertical2 != null) {
                                        id = ResIds.ivChangeFlash;
                                        ImageView ivChangeFlash = (ImageView) ViewFinder.findRequiredView(view, id);
                                        if (ivChangeFlash != null) {
                                            id = ResIds.ivGird;
                                            ImageView ivGird = (ImageView) ViewFinder.findRequiredView(view, id);
                                            if (ivGird != null) {
                                                id = ResIds.ivMenu;
                                                ImageView ivMenu = (ImageView) ViewFinder.findRequiredView(view, id);
                                                if (ivMenu != null) {
                                                    id = ResIds.ivSetting;
                                                    ImageView ivSetting = (ImageView) ViewFinder.findRequiredView(view, id);
                                                    if (ivSetting != null) {
                                                        id = ResIds.ivSetting3;
                                                        ImageView ivSetting3 = (ImageView) ViewFinder.findRequiredView(view, id);
                                                        if (ivSetting3 != null) {
                                                            id = ResIds.last_photo_video_preview;
                                                            RoundedImageView lastPhotoVideoPreview = (RoundedImageView) ViewFinder.findRequiredView(view, id);
                                                            if (lastPhotoVideoPreview != null) {
                                                                id = ResIds.layOutZoom;
                                                                LinearLayout layOutZoom = (LinearLayout) ViewFinder.findRequiredView(view, id);
                                                                if (layOutZoom != null) {
                                                                    // The id set here is layoutFlash, the container of
                                                                    // the flash menu, and not any of its children.
                                                                    id = ResIds.layoutFlash;
                                                                    View flashMenuView = ViewFinder.findRequiredView(view, id);
                                                                    // Only the container is checked here. Its children
                                                                    // are checked inside FlashMenuBinding.bind, which
                                                                    // throws its own NullPointerException naming the
                                                                    // absent child's id. That failure leaves this method
                                                                    // by exception and never reaches the message code at
                                                                    // the end.
                                                                    if (flashMenuView != null) {
                                                                        // This nested bind runs before the timer lookup and
                                                                        // all later lookups, so an absent flash-menu child
                                                                        // is reported even when later views are also absent.
                                                                        FlashMenuBinding flashMenuBinding = FlashMenuBinding.bind(flashMenuView);

                                                                        // id is reassigned only after FlashMenuBinding.bind
                                                                        // returns, so a failure below this point reports
                                                                        // layoutTimer or a later id, never a flash-menu id.
                                                                        id = ResIds.layoutTimer;
                                                                        View timerMenuView = ViewFinder.findRequiredView(view, id);
                                                                        if (timerMenuView != null) {
                                                                            // TimerOverlayBinding.bind receives the layoutTimer
                                                                            // container, and any exception it raises propagates
                                                                            // out of this method unchanged.
                                                                            TimerOverlayBinding timerMenuBinding = TimerOverlayBinding.bind(timerMenuView);
                                                                            id = ResIds.layoutTop;
                                                                            RelativeLayout layoutTop = (RelativeLayout) ViewFinder.findRequiredView(view, id);
                                                                            if (layoutTop != null) {
                                                                                id = ResIds.menuView;
                                                                                LinearLayout menuView = (LinearLayout) ViewFinder.findRequiredView(view, id);
                                                                                if (menuView != null) {
                                                                                    id = ResIds.preview_view;
                                                                                    PreviewView previewView = (PreviewView) ViewFinder.findRequiredView(view, id);
                                                                                    if (previewView != null) {
                                                                                        id = ResIds.quality;
                                                                                        ImageView quality = (ImageView) ViewFinder.findRequiredView(view, id);
                                                                                        if (quality != null) {
                                                                                            id = ResIds.quality3;
                                                                                            ImageView quality3 = (ImageView) ViewFinder.findRequiredView(view, id);
                                                                                            if (quality3 != null) {
                                                                                                id = ResIds.shutter;
                                                                                                ImageView shutter = (ImageView) ViewFinder.findRequiredView(view, id);
                                                                                                if (shutter != null) {
                                                                                                    id = ResIds.shutter_animation;
                                                                                                    View shutterAnimation = ViewFinder.findRequiredView(view, id);
                                                                                                    if (shutterAnimation != null) {
                                                                                                        id = ResIds.timerOn;
                                                                                                        ImageView timerOn = (ImageView) ViewFinder.findRequiredView(view, id);
                                                                                                        if (timerOn != null) {
                                                                                                            id = ResIds.timer_text;
                                                                                                            TextView timerText = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                            if (timerText != null) {
                                                                                                                id = ResIds.toggle_camera;
                                                                                                                ImageView toggleCamera = (ImageView) ViewFinder.findRequiredView(view, id);
                                                                                                                if (toggleCamera != null) {
                                                                                                                    id = ResIds.toggle_flash2;
                                                                                                                    ImageView toggleFlash2 = (ImageView) ViewFinder.findRequiredView(view, id);
                                                                                                                    if (toggleFlash2 != null) {
                                                                                                                        id = ResIds.top_options;
                                                                                                                        FrameLayout topOptions = (FrameLayout) ViewFinder.findRequiredView(view, id);
                                                                                                                        if (topOptions != null) {
                                                                                                                            id = ResIds.tvHD;
                                                                                                                            TextView tvHD = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                            if (tvHD != null) {
                                                                                                                                id = ResIds.tvPhoto;
                                                                                                                                TextView tvPhoto = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                if (tvPhoto != null) {
                                                                                                                                    id = ResIds.tvTime270;
                                                                                                                                    TextView tvTime270 = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                    if (tvTime270 != null) {
                                                                                                                                        id = ResIds.tvTime90;
                                                                                                                                        TextView tvTime90 = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                        if (tvTime90 != null) {
                                                                                                                                            id = ResIds.tvTimer;
                                                                                                                                            TextView tvTimer = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                            if (tvTimer != null) {
                                                                                                                                                id = ResIds.tvVideo;
                                                                                                                                                TextView tvVideo = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                                if (tvVideo != null) {
                                                                                                                                                    id = ResIds.tvZoom05x;
                                                                                                                                                    // The three zoom labels are searched from the root
                                                                                                                                                    // view, not from layOutZoom, so they bind wherever
                                                                                                                                                    // they sit in the tree as long as their ids remain.
                                                                                                                                                    TextView tvZoom05x = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                                    if (tvZoom05x != null) {
                                                                                                                                                        id = ResIds.tvZoom1x;
                                                                                                                                                        TextView tvZoom1x = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                                        if (tvZoom1x != null) {
                                                                                                                                                            id = ResIds.tvZoom2x;
                                                                                                                                                            TextView tvZoom2x = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                                            if (tvZoom2x != null) {
                                                                                                                                                                id = ResIds.video_rec_curr_timer;
                                                                                                                                                                TextView videoRecCurrTimer = (TextView) ViewFinder.findRequiredView(view, id);
                                                                                                                                                                if (videoRecCurrTimer != null) {
                                                                                                                                                                    id = ResIds.viewCenter;
                                                                                                                                                                    View viewCenter = ViewFinder.findRequiredView(view, id);
                                                                                                                                                                    if (viewCenter != null) {
                                                                                                                                                                        // Unlike every other field, this one comes from
                                                                                                                                                                        // casting the bound view rather than from a lookup.
                                                                                                                                                                        // The cast runs after viewCenter is found and before
                                                                                                                                                                        // viewMenu is looked up, so a root of another class
                                                                                                                                                                        // throws ClassCastException here.
                                                                                                                                                                        androidx.constraintlayout.widget.ConstraintLayout rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) view;
                                                                                                                                                                        // viewMenu is the final lookup. If it is absent, the
                                                                                                                                                                        // exception names ResIds.viewMenu.
                                                                                                                                                                        id = ResIds.viewMenu;
                                                                                                                                                                        View viewMenu = ViewFinder.findRequiredView(view, id);
                                                                                                                                                                        // No further lookup follows this check. The
                                                                                                                                                                        // constructor call below is the method's only
                                                                                                                                                                        // return, and every other path reaches the throw at
                                                                                                                                                                        // the end.
                                                                                                                                                                        if (viewMenu != null) {
                                                                                                                                                                            // rootLayout fills both the root and the rootLayout
                                                                                                                                                                            // parameters, so getRoot returns the view that was
                                                                                                                                                                            // passed in.
                                                                                                                                                                            return new CameraFragmentBinding(
                                                                                                                                                                                    rootLayout,
                                                                                                                                                                                    bottomOverlay,
                                                                                                                                                                                    cameraModeHolder,
                                                                                                                                                                                    cameraModeTab,
                                                                                                                                                                                    cameraModeTab2,
                                                                                                                                                                                    gridHorizontal1,
                                                                                                                                                                                    gridHorizontal2,
                                                                                                                                                                                    gridVertical1,
                                                                                                                                                                                    gridVertical2,
                                                                                                                                                                                    ivChangeFlash,
                                                                                                                                                                                    ivGird,
                                                                                                                                                                                    ivMenu,
                                                                                                                                                                                    ivSetting,
                                                                                                                                                                                    ivSetting3,
                                                                                                                                                                                    lastPhotoVideoPreview,
                                                                                                                                                                                    layOutZoom,
                                                                                                                                                                                    flashMenuBinding,
                                                                                                                                                                                    timerMenuBinding,
                                                                                                                                                                                    layoutTop,
                                                                                                                                                                                    menuView,
                                                                                                                                                                                    previewView,
                                                                                                                                                                                    quality,
                                                                                                                                                                                    quality3,
                                                                                                                                                                                    shutter,
                                                                                                                                                                                    shutterAnimation,
                                                                                                                                                                                    timerOn,
                                                                                                                                                                                    timerText,
                                                                                                                                                                                    toggleCamera,
                                                                                                                                                                                    toggleFlash2,
                                                                                                                                                                                    topOptions,
                                                                                                                                                                                    tvHD,
                                                                                                                                                                                    tvPhoto,
                                                                                                                                                                                    tvTime270,
                                                                                                                                                                                    tvTime90,
                                                                                                                                                                                    tvTimer,
                                                                                                                                                                                    tvVideo,
                                                                                                                                                                                    tvZoom05x,
                                                                                                                                                                                    tvZoom1x,
                                                                                                                                                                                    tvZoom2x,
                                                                                                                                                                                    videoRecCurrTimer,
                                                                                                                                                                                    viewCenter,
                                                                                                                                                                                    rootLayout,
                                                                                                                                                                                    viewMenu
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
                }
            }
        }

        // Reached only when one of the null checks failed. getResourceName turns id into its full
        // resource name of the form package:type/entry, so an absent shutter gives a name ending
        // in id/shutter. If the view's resources do not know id, this call itself throws
        // Resources.NotFoundException instead.
        String missedId = view.getResources().getResourceName(id);
        // An exception is thrown rather than null returned, so callers never receive a partly
        // filled binding. concat appends the resource name to the fixed message text.
        throw new NullPointerException("Missing required view with ID: ".concat(missedId));
    }

    /**
     * Shorthand for inflate(inflater, null, false). With no parent, the inflater does not apply
     * the root element's XML layout parameters, and the returned root has no parent until the
     * caller adds it.
     */
    public static CameraFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null when attach is true, or parent.addView throws
     * NullPointerException.
     */
    public static CameraFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // parent is passed with attachToRoot false, so the inflater can build layout parameters
        // suited to parent without adding the view; adding happens separately on the next line.
        View view = inflater.inflate(LayoutIds.fragment_camera, parent, false);
        // The view is added before bind runs, so if bind throws, the view has already been added
        // to parent.
        if (attach) parent.addView(view);
        // bind receives the inflated root itself, which is why the layout's root element must be a
        // ConstraintLayout for the rootLayout cast to succeed.
        return bind(view);
    }
}
