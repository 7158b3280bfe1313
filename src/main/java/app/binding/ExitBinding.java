/*
 * Holds typed references to the views of the LayoutIds.fragment_exit layout, so callers reach each
 * widget through a final field instead of repeated lookups. inflate() inflates that layout, adds
 * it to a parent when asked, and passes it to bind(). bind() looks up each child id through
 * ViewFinder.findRequiredView in a fixed order, stops at the first null result and throws with
 * that id's resource name. If every lookup succeeds, it hands all views to the constructor, which
 * only stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import views.ViewFinder;

import app.resources.LayoutIds;
import app.resources.ResIds;

/**
 * Every field is final and set once in the constructor. A binding therefore keeps pointing at the
 * same view objects for its whole life and does not pick up views from a later inflation of the
 * layout.
 */
public final class ExitBinding {
    /**
     * bind() gives root and rootLayout the same object: the view it was given, cast to
     * RelativeLayout. getRoot() returns this field.
     */
    public final RelativeLayout root;
    /**
     * Bound from ResIds.bottom. bind() checks this id first, so if several ids are missing, this
     * one is the one reported.
     */
    public final FrameLayout bottomFrame;
    /**
     * Bound from ResIds.btn_no2. Note the suffix shift: btnNo takes btn_no2 and btnNo2 takes
     * btn_no22.
     */
    public final Button btnNo;

    /**
     * Bound from ResIds.btn_no22.
     */
    public final Button btnNo2;
    /**
     * Bound from ResIds.btn_yes2. As with the No buttons, btnYes takes btn_yes2 and btnYes2 takes
     * btn_yes22.
     */
    public final Button btnYes;

    /**
     * Bound from ResIds.btn_yes22.
     */
    public final Button btnYes2;

    /**
     * The five star ImageViews are looked up in the order five, four, one, three, two, with other
     * ids in between. That lookup order decides which missing star id gets reported first.
     */
    public final ImageView fiveStar;

    public final ImageView fourStar;
    public final ImageView image1;
    public final ImageView image3;
    public final ImageView image4;
    public final ImageView image6;
    /**
     * Bound from ResIds.imgRate. imageRate2 comes from ResIds.imgrate, an id that differs from
     * this one only in letter case.
     */
    public final ImageView imageRate;
    public final ImageView imageRate2;
    /**
     * Bound from ResIds.layoutAds, the same id that ImageBinding uses for its own layoutAds.
     */
    public final LinearLayout layoutAds;

    public final LinearLayout llExit;

    public final LinearLayout llExitMenu;
    public final LinearLayout llRate;
    public final ImageView oneStar;
    /**
     * The constructor takes rlGoSt before rlGoMain, the reverse of the order in which these fields
     * are declared. bind() passes them in the constructor's order.
     */
    public final RelativeLayout rlGoMain;
    public final RelativeLayout rlGoSt;
    public final RelativeLayout rlRatePro;
    /**
     * Holds the same object as root, because bind() passes that view to both parameters.
     */
    public final RelativeLayout rootLayout;
    public final ImageView threeStar;
    /**
     * Bound from ResIds.tvAdvertisement. The constructor parameter for it is named textView.
     */
    public final TextView advertisementText;
    public final TextView rateText;
    public final TextView rcText;
    public final TextView sttText;
    /**
     * Bound from ResIds.tv_title_dialog_reset. titleDialogReset2 comes from
     * tv_title_dialog_reset2.
     */
    public final TextView titleDialogReset;
    public final TextView titleDialogReset2;
    public final ImageView twoStar;
    /**
     * bottomView, exitView and exitRateView are stored as plain View with no cast. Any widget
     * class is accepted at ResIds.viewBottom, viewExit and viewExitRate.
     */
    public final View bottomView;
    public final View exitView;
    public final View exitRateView;
    /**
     * Bound from ResIds.view_main. Unlike the plain View fields above it, this one is cast to
     * TextView, so the element at that id must be a TextView.
     */
    public final TextView mainText;

    /**
     * Arguments are positional and many share a type. Swapping two Buttons or two ImageViews still
     * compiles, but binds the wrong widgets, so match by position against bind().
     */
    public ExitBinding(
            final RelativeLayout root,
            final FrameLayout bottomFrame,
            final Button btnNo,
            final Button btnNo2,
            final Button btnYes,
            final Button btnYes2,
            final ImageView fiveStar,
            final ImageView fourStar,
            final ImageView img1,
            final ImageView img3,
            final ImageView img4,
            final ImageView img6,
            final ImageView imgRate,
            final ImageView imgRate2,
            final LinearLayout layoutAds,
            final LinearLayout llExit,
            final LinearLayout llExitMenu,
            final LinearLayout llRate,
            final ImageView oneStar,
            final RelativeLayout rlGoSt,
            final RelativeLayout rlGoMain,
            final RelativeLayout rlRatePro,
            final RelativeLayout rootLayout,
            final ImageView threeStar,
            final TextView textView,
            final TextView rateView,
            final TextView rcView,
            final TextView sttView,
            final TextView titleDialogText1,
            final TextView titleDialogText2,
            final ImageView twoStar,
            final View viewBottom,
            final View viewExit,
            final View viewExitRate,
            final TextView viewMain
    ) {
        // These are plain stores with no null checks. A binding built directly, rather than
        // through bind(), can therefore hold nulls.
        this.root = root;
        this.bottomFrame = bottomFrame;
        this.btnNo = btnNo;
        this.btnNo2 = btnNo2;
        this.btnYes = btnYes;
        this.btnYes2 = btnYes2;
        this.fiveStar = fiveStar;
        this.fourStar = fourStar;
        // Each imgN parameter maps to the imageN field with the same number (1, 3, 4, 6). imgRate
        // and imgRate2 map to imageRate and imageRate2.
        this.image1 = img1;
        this.image3 = img3;
        this.image4 = img4;
        this.image6 = img6;
        this.imageRate = imgRate;
        this.imageRate2 = imgRate2;
        this.layoutAds = layoutAds;
        this.llExit = llExit;
        this.llExitMenu = llExitMenu;
        this.llRate = llRate;
        this.oneStar = oneStar;
        // The parameter is copied into the field of the same name. The swapped order applies only
        // to the parameter list, not to these assignments.
        this.rlGoSt = rlGoSt;
        this.rlGoMain = rlGoMain;
        this.rlRatePro = rlRatePro;
        this.rootLayout = rootLayout;
        this.threeStar = threeStar;
        // The parameter named textView lands in advertisementText. The following rateView, rcView
        // and sttView land in rateText, rcText and sttText.
        this.advertisementText = textView;
        this.rateText = rateView;
        this.rcText = rcView;
        this.sttText = sttView;
        // titleDialogText1 and titleDialogText2 are stored as titleDialogReset and
        // titleDialogReset2.
        this.titleDialogReset = titleDialogText1;
        this.titleDialogReset2 = titleDialogText2;
        this.twoStar = twoStar;
        this.bottomView = viewBottom;
        this.exitView = viewExit;
        this.exitRateView = viewExitRate;
        // The TextView parameter viewMain becomes mainText. bottomView, exitView and exitRateView
        // above receive the plain View parameters.
        this.mainText = viewMain;
    }

    /**
     * Expects view to be the root of the inflated layout and a RelativeLayout. Returns a binding
     * whose looked-up views passed the null check, or throws NullPointerException naming the first
     * id whose lookup gave null. Each result is cast at lookup, so a view of the wrong class at a
     * matching id throws ClassCastException instead.
     */
    public static ExitBinding bind(final View view) {
        // These locals are final and assigned only on the single path through the nested ifs. That
        // path guarantees each one is assigned before the constructor call.
        final ImageView img1, img3, img4, img6, imgRate, imgRate2;
        final RelativeLayout rootLayout;
        final LinearLayout layoutAds, llExit, llExitMenu, llRate;
        final RelativeLayout rlGoSt, rlGoMain, rlRatePro;
        final ImageView fiveStar, fourStar, oneStar, threeStar, twoStar;
        final TextView textView, rateView, rcView, sttView, titleDialogText1, titleDialogText2;
        final View viewBottom, viewExit, viewExitRate;
        final TextView viewMain;

        // i is reassigned before every lookup and left alone once a check fails. For example, if
        // btn_no22 is absent, the bottom and btn_no2 checks pass, i equals ResIds.btn_no22 when
        // control leaves the nest, and the message carries that resource's name.
        int i = ResIds.bottom;
        // The cast happens before the null check. A view found at ResIds.bottom that is not a
        // FrameLayout throws ClassCastException here rather than reaching the message below.
        FrameLayout frameLayout = (FrameLayout) ViewFinder.findRequiredView(view, i);
        if (frameLayout != null) {
            i = ResIds.btn_no2;
            // The underscore locals hold the four buttons only until the constructor call. _btnNo
            // comes from btn_no2, _btnNo2 from btn_no22, and so on for the Yes buttons.
            Button _btnNo = (Button) ViewFinder.findRequiredView(view, i);
            if (_btnNo != null) {
                i = ResIds.btn_no22;
                Button _btnNo2 = (Button) ViewFinder.findRequiredView(view, i);
                if (_btnNo2 != null) {
                    i = ResIds.btn_yes2;
                    Button _btnYes = (Button) ViewFinder.findRequiredView(view, i);
                    if (_btnYes != null) {
                        i = ResIds.btn_yes22;
                        Button _btnYes2 = (Button) ViewFinder.findRequiredView(view, i);
                        if (_btnYes2 != null) {
                            i = ResIds.five_star;
                            fiveStar = (ImageView) ViewFinder.findRequiredView(view, i);
                            if (fiveStar != null) {
                                i = ResIds.four_star;
                                fourStar = (ImageView) ViewFinder.findRequiredView(view, i);
                                if (fourStar != null) {
                                    i = ResIds.img1;
                                    img1 = (ImageView) ViewFinder.findRequiredView(view, i);
                                    if (img1 != null) {
                                        i = ResIds.img3;
                                        img3 = (ImageView) ViewFinder.findRequiredView(view, i);
                                        if (img3 != null) {
                                            i = ResIds.img4;
                                            img4 = (ImageView) ViewFinder.findRequiredView(view, i);
                                            if (img4 != null) {
                                                i = ResIds.img6;
                                                img6 = (ImageView) ViewFinder.findRequiredView(view, i);
                                                if (img6 != null) {
                                                    i = ResIds.imgRate;
                                                    imgRate = (ImageView) ViewFinder.findRequiredView(view, i);
                                                    if (imgRate != null) {
                                                        i = ResIds.imgrate;
                                                        imgRate2 = (ImageView) ViewFinder.findRequiredView(view, i);
                                                        if (imgRate2 != null) {
                                                            i = ResIds.layoutAds;
                                                            layoutAds = (LinearLayout) ViewFinder.findRequiredView(view, i);
                                                            if (layoutAds != null) {
                                                                i = ResIds.ll_exit;
                                                                llExit = (LinearLayout) ViewFinder.findRequiredView(view, i);
                                                                if (llExit != null) {
                                                                    i = ResIds.ll_exit_menu;
                                                                    llExitMenu = (LinearLayout) ViewFinder.findRequiredView(view, i);
                                                                    if (llExitMenu != null) {
                                                                        i = ResIds.ll_rate;
                                                                        llRate = (LinearLayout) ViewFinder.findRequiredView(view, i);
                                                                        if (llRate != null) {
                                                                            i = ResIds.one_star;
                                                                            oneStar = (ImageView) ViewFinder.findRequiredView(view, i);
                                                                            if (oneStar != null) {
                                                                                i = ResIds.rl_go_st;
                                                                                rlGoSt = (RelativeLayout) ViewFinder.findRequiredView(view, i);
                                                                                if (rlGoSt != null) {
                                                                                    i = ResIds.rl_gomain;
                                                                                    rlGoMain = (RelativeLayout) ViewFinder.findRequiredView(view, i);
                                                                                    if (rlGoMain != null) {
                                                                                        i = ResIds.rl_rate_pro;
                                                                                        rlRatePro = (RelativeLayout) ViewFinder.findRequiredView(view, i);
                                                                                        if (rlRatePro != null) {
                                                                                            // rootLayout needs no lookup because it is the view
                                                                                            // itself. i still holds ResIds.rl_rate_pro at this
                                                                                            // point, but a root that is not a RelativeLayout
                                                                                            // fails here with ClassCastException, not with the
                                                                                            // NullPointerException message.
                                                                                            rootLayout = (RelativeLayout) view;
                                                                                            i = ResIds.three_star;
                                                                                            threeStar = (ImageView) ViewFinder.findRequiredView(view, i);
                                                                                            if (threeStar != null) {
                                                                                                i = ResIds.tvAdvertisement;
                                                                                                textView = (TextView) ViewFinder.findRequiredView(view, i);
                                                                                                if (textView != null) {
                                                                                                    i = ResIds.tv_rate;
                                                                                                    rateView = (TextView) ViewFinder.findRequiredView(view, i);
                                                                                                    if (rateView != null) {
                                                                                                        i = ResIds.tv_rc;
                                                                                                        rcView = (TextView) ViewFinder.findRequiredView(view, i);
                                                                                                        if (rcView != null) {
                                                                                                            i = ResIds.tv_stt;
                                                                                                            sttView = (TextView) ViewFinder.findRequiredView(view, i);
                                                                                                            if (sttView != null) {
                                                                                                                i = ResIds.tv_title_dialog_reset;
                                                                                                                titleDialogText1 = (TextView) ViewFinder.findRequiredView(view, i);
                                                                                                                if (titleDialogText1 != null) {
                                                                                                                    i = ResIds.tv_title_dialog_reset2;
                                                                                                                    titleDialogText2 = (TextView) ViewFinder.findRequiredView(view, i);
                                                                                                                    if (titleDialogText2 != null) {
                                                                                                                        i = ResIds.two_star;
                                                                                                                        twoStar = (ImageView) ViewFinder.findRequiredView(view, i);
                                                                                                                        if (twoStar != null) {
                                                                                                                            i = ResIds.viewBottom;
                                                                                                                            // No cast, so viewBottom, viewExit and viewExitRate
                                                                                                                            // can only fail the null check, never the type
                                                                                                                            // check.
                                                                                                                            viewBottom = ViewFinder.findRequiredView(view, i);
                                                                                                                            if (viewBottom != null) {
                                                                                                                                i = ResIds.viewExit;
                                                                                                                                viewExit = ViewFinder.findRequiredView(view, i);
                                                                                                                                if (viewExit != null) {
                                                                                                                                    i = ResIds.viewExitRate;
                                                                                                                                    viewExitRate = ViewFinder.findRequiredView(view, i);
                                                                                                                                    if (viewExitRate != null) {
                                                                                                                                        i = ResIds.view_main;
                                                                                                                                        // This is the last lookup. Only after it succeeds
                                                                                                                                        // does the method reach the constructor, so no
                                                                                                                                        // partial binding is ever returned.
                                                                                                                                        viewMain = (TextView) ViewFinder.findRequiredView(view, i);
                                                                                                                                        if (viewMain != null) {
                                                                                                                                            // Arguments follow the constructor's positional
                                                                                                                                            // order. rootLayout appears twice, for root and for
                                                                                                                                            // rootLayout, and rlGoSt comes before rlGoMain.
                                                                                                                                            return new ExitBinding(
                                                                                                                                                    rootLayout,
                                                                                                                                                    frameLayout,
                                                                                                                                                    _btnNo,
                                                                                                                                                    _btnNo2,
                                                                                                                                                    _btnYes,
                                                                                                                                                    _btnYes2,
                                                                                                                                                    fiveStar,
                                                                                                                                                    fourStar,
                                                                                                                                                    img1,img3,img4,img6,imgRate,imgRate2,layoutAds,
                                                                                                                                                    llExit,
                                                                                                                                                    llExitMenu,
                                                                                                                                                    llRate,
                                                                                                                                                    oneStar,
                                                                                                                                                    rlGoSt,
                                                                                                                                                    rlGoMain,
                                                                                                                                                    rlRatePro,
                                                                                                                                                    rootLayout,
                                                                                                                                                    threeStar,
                                                                                                                                                    textView,rateView,rcView,sttView,
                                                                                                                                                    titleDialogText1,
                                                                                                                                                    titleDialogText2,
                                                                                                                                                    twoStar,
                                                                                                                                                    viewBottom,
                                                                                                                                                    viewExit,
                                                                                                                                                    viewExitRate,
                                                                                                                                                    viewMain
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
        // A required view was missing; i holds the id of the one that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Builds the view tree and the binding together. If attachToRoot is true, root must be
     * non-null, because the view is added to it by hand.
     */
    public static ExitBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        // attachToRoot is always false here, so the inflater returns the layout's own root, which
        // bind() needs, rather than the parent. A non-null root still supplies the layout params.
        final View view = inflater.inflate(LayoutIds.fragment_exit, root, false);
        // The view is added before bind() runs. If a required view is missing, the view stays in
        // root when the exception propagates.
        if(attachToRoot) root.addView(view);
        return bind(view);
    }

    /**
     * Returns the same object as rootLayout, the view that bind() received.
     */
    public RelativeLayout getRoot() {
        return root;
    }
}
