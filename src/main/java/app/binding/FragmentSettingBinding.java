/*
 * Holds typed references to the views of the LayoutIds.fragment_setting layout, so callers can
 * reach them without repeated ID lookups. A caller either uses inflate, which creates the view
 * tree and then delegates to bind, or passes an already inflated tree straight to bind. bind looks
 * up each child by its resource ID in a fixed order and casts it to the declared widget type. At
 * the first lookup that yields null it throws through nullPointer, naming that ID. Only when every
 * lookup succeeds does it call the constructor, which copies each reference into a final field;
 * the object keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.makeramen.roundedimageview.RoundedImageView;
import com.suke.widget.SwitchButton;

import views.ViewFinder;
import app.resources.LayoutIds;
import app.resources.ResIds;

/**
 * Final class with public final fields: a built binding can never be pointed at other views, so
 * binding a new view tree means calling bind again and using the new object.
 */
public final class FragmentSettingBinding {

    /**
     * Same object as root when built by bind, which casts the top-level view once and passes that
     * single reference for both constructor parameters.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * The top-level view given to bind, cast to RelativeLayout; getRoot returns this field.
     */
    @NonNull
    public final RelativeLayout root;

    /**
     * When the binding comes from bind, this field and every other field is non-null, because bind
     * throws before construction if any lookup returns null.
     */
    @NonNull
    public final RelativeLayout adsAll;

    @NonNull
    public final LinearLayout back;

    @NonNull
    public final ImageView backPrivacy;

    @NonNull
    public final Button btnBuy;

    /**
     * card1 to card4 are RoundedImageView widgets from the makeramen library, so a plain ImageView
     * under one of their IDs makes the matching cast in bind throw ClassCastException.
     */
    @NonNull
    public final RoundedImageView card1;

    @NonNull
    public final RoundedImageView card2;

    @NonNull
    public final RoundedImageView card3;

    @NonNull
    public final RoundedImageView card4;

    @NonNull
    public final TextView cccs;

    @NonNull
    public final LinearLayout checkDamua;

    /**
     * checkFlip, checkSound and checkVolume are SwitchButton widgets from com.suke.widget rather
     * than framework switches, so their checked state and listener methods come from that library.
     */
    @NonNull
    public final SwitchButton checkFlip;

    @NonNull
    public final SwitchButton checkSound;

    @NonNull
    public final SwitchButton checkVolume;

    @NonNull
    public final RelativeLayout iapClick;

    @NonNull
    public final ImageView imEu;

    @NonNull
    public final ImageView imgNext5;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivNext2;

    @NonNull
    public final ImageView ivNextXx;

    @NonNull
    public final LinearLayout layoutAds;

    @NonNull
    public final RelativeLayout moreApp;

    @NonNull
    public final TextView priceFake;

    @NonNull
    public final TextView pricePiap;

    @NonNull
    public final RelativeLayout privacyApp;

    @NonNull
    public final RelativeLayout rate;

    @NonNull
    public final RelativeLayout rate2;

    @NonNull
    public final RelativeLayout rate3;

    @NonNull
    public final RelativeLayout rlEu;

    /**
     * Typed as LinearLayout even though other rl-prefixed fields are RelativeLayout; the cast in
     * bind follows this declared type, not the prefix, and rlReward is the same.
     */
    @NonNull
    public final LinearLayout rlIap;

    @NonNull
    public final RelativeLayout rlLocation;

    @NonNull
    public final RelativeLayout rlPolicy;

    @NonNull
    public final RelativeLayout rlQuality;

    @NonNull
    public final LinearLayout rlReward;

    @NonNull
    public final TextView settingsCaptureMode;

    @NonNull
    public final RelativeLayout settingsCaptureModeHolder;

    @NonNull
    public final RelativeLayout share;

    @NonNull
    public final RelativeLayout toPolicy;

    @NonNull
    public final TextView tv;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv22;

    @NonNull
    public final TextView tvAds1;

    @NonNull
    public final TextView tvAdvertisement;

    @NonNull
    public final TextView tvEu;

    @NonNull
    public final TextView tvLocation;

    @NonNull
    public final TextView tvPhotoQuality;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvv;

    @NonNull
    public final TextView tvv1;

    /**
     * Declared as plain View, so bind applies no cast and accepts a view of any class under this
     * ID; viewEu is handled the same way.
     */
    @NonNull
    public final View viewBottom;

    @NonNull
    public final View viewEu;

    /**
     * Stores each argument unchanged and checks none of them, so the non-null guarantee holds only
     * for objects built by bind. The parameter order differs from the field order: root comes
     * first and contentLayout follows rlReward. A direct caller should pass the same view for both
     * to match what bind builds.
     */
    public FragmentSettingBinding(
            @NonNull RelativeLayout root,
            @NonNull RelativeLayout adsAll,
            @NonNull LinearLayout back,
            @NonNull ImageView backPrivacy,
            @NonNull Button btnBuy,
            @NonNull RoundedImageView card1,
            @NonNull RoundedImageView card2,
            @NonNull RoundedImageView card3,
            @NonNull RoundedImageView card4,
            @NonNull TextView cccs,
            @NonNull LinearLayout checkDamua,
            @NonNull SwitchButton checkFlip,
            @NonNull SwitchButton checkSound,
            @NonNull SwitchButton checkVolume,
            @NonNull RelativeLayout iapClick,
            @NonNull ImageView imEu,
            @NonNull ImageView imgNext5,
            @NonNull ImageView ivNext,
            @NonNull ImageView ivNext2,
            @NonNull ImageView ivNextXx,
            @NonNull LinearLayout layoutAds,
            @NonNull RelativeLayout moreApp,
            @NonNull TextView priceFake,
            @NonNull TextView pricePiap,
            @NonNull RelativeLayout privacyApp,
            @NonNull RelativeLayout rate,
            @NonNull RelativeLayout rate2,
            @NonNull RelativeLayout rate3,
            @NonNull RelativeLayout rlEu,
            @NonNull LinearLayout rlIap,
            @NonNull RelativeLayout rlLocation,
            @NonNull RelativeLayout rlPolicy,
            @NonNull RelativeLayout rlQuality,
            @NonNull LinearLayout rlReward,
            @NonNull RelativeLayout contentLayout,
            @NonNull TextView settingsCaptureMode,
            @NonNull RelativeLayout settingsCaptureModeHolder,
            @NonNull RelativeLayout share,
            @NonNull RelativeLayout toPolicy,
            @NonNull TextView tv,
            @NonNull TextView tv2,
            @NonNull TextView tv22,
            @NonNull TextView tvAds1,
            @NonNull TextView tvAdvertisement,
            @NonNull TextView tvEu,
            @NonNull TextView tvLocation,
            @NonNull TextView tvPhotoQuality,
            @NonNull TextView tvTitle,
            @NonNull TextView tvv,
            @NonNull TextView tvv1,
            @NonNull View viewBottom,
            @NonNull View viewEu
    ) {
        // Assignments follow the field declaration order rather than the parameter order, which is
        // why contentLayout is set first; reordering these lines changes nothing, since each one
        // writes a different field.
        this.contentLayout = contentLayout;
        this.root = root;
        this.adsAll = adsAll;
        this.back = back;
        this.backPrivacy = backPrivacy;
        this.btnBuy = btnBuy;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.cccs = cccs;
        this.checkDamua = checkDamua;
        this.checkFlip = checkFlip;
        this.checkSound = checkSound;
        this.checkVolume = checkVolume;
        this.iapClick = iapClick;
        this.imEu = imEu;
        this.imgNext5 = imgNext5;
        this.ivNext = ivNext;
        this.ivNext2 = ivNext2;
        this.ivNextXx = ivNextXx;
        this.layoutAds = layoutAds;
        this.moreApp = moreApp;
        this.priceFake = priceFake;
        this.pricePiap = pricePiap;
        this.privacyApp = privacyApp;
        this.rate = rate;
        this.rate2 = rate2;
        this.rate3 = rate3;
        this.rlEu = rlEu;
        this.rlIap = rlIap;
        this.rlLocation = rlLocation;
        this.rlPolicy = rlPolicy;
        this.rlQuality = rlQuality;
        this.rlReward = rlReward;
        this.settingsCaptureMode = settingsCaptureMode;
        this.settingsCaptureModeHolder = settingsCaptureModeHolder;
        this.share = share;
        this.toPolicy = toPolicy;
        this.tv = tv;
        this.tv2 = tv2;
        this.tv22 = tv22;
        this.tvAds1 = tvAds1;
        this.tvAdvertisement = tvAdvertisement;
        this.tvEu = tvEu;
        this.tvLocation = tvLocation;
        this.tvPhotoQuality = tvPhotoQuality;
        this.tvTitle = tvTitle;
        this.tvv = tvv;
        this.tvv1 = tvv1;
        this.viewBottom = viewBottom;
        this.viewEu = viewEu;
    }

    /**
     * Returns the view that bind received as its argument, the same object held in contentLayout.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates the layout without letting the inflater attach it, then adds it to parent itself
     * when attachToParent is true. A non-null parent still matters when not attaching, because
     * LayoutInflater uses it to build the root's layout params from its layout_ attributes. If
     * attachToParent is true, parent must be non-null, or the addView call throws
     * NullPointerException.
     */
    @NonNull
    public static FragmentSettingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so that the call returns the inflated root itself rather than
        // parent, which bind needs as its top-level view.
        View view = inflater.inflate(LayoutIds.fragment_setting, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // If a child ID is missing, bind throws here, after the view may already have been added
        // to parent.
        return bind(view);
    }

    /**
     * Only finds and casts views; it sets no text, listener or visibility, so all configuration is
     * left to the caller. Lookups run in a fixed order and the method throws at the first null
     * result, so only that first missing ID is reported and the later ones are never checked.
     */
    @NonNull
    public static FragmentSettingBinding bind(@NonNull View view) {
        // Updated before every lookup so the failure branch that follows can hand nullPointer the
        // exact ID that was missing.
        int id;

        id = ResIds.ads_all;
        // A non-null view of the wrong class fails on this cast with ClassCastException rather
        // than through nullPointer; every cast lookup below behaves the same way.
        RelativeLayout adsAll = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (adsAll == null) {
            return nullPointer(view, id);
        }

        id = ResIds.back;
        LinearLayout back = (LinearLayout) ViewFinder.findRequiredView(view, id);
        if (back == null) {
            return nullPointer(view, id);
        }

        id = ResIds.back_privacy;
        ImageView backPrivacy = (ImageView) ViewFinder.findRequiredView(view, id);
        if (backPrivacy == null) {
            return nullPointer(view, id);
        }

        id = ResIds.btn_buy;
        Button btnBuy = (Button) ViewFinder.findRequiredView(view, id);
        if (btnBuy == null) {
            return nullPointer(view, id);
        }

        id = ResIds.card1;
        RoundedImageView card1 = (RoundedImageView) ViewFinder.findRequiredView(view, id);
        if (card1 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.card2;
        RoundedImageView card2 = (RoundedImageView) ViewFinder.findRequiredView(view, id);
        if (card2 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.card3;
        RoundedImageView card3 = (RoundedImageView) ViewFinder.findRequiredView(view, id);
        if (card3 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.card4;
        RoundedImageView card4 = (RoundedImageView) ViewFinder.findRequiredView(view, id);
        if (card4 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.cccs;
        TextView cccs = (TextView) ViewFinder.findRequiredView(view, id);
        if (cccs == null) {
            return nullPointer(view, id);
        }

        id = ResIds.check_damua;
        LinearLayout checkDamua = (LinearLayout) ViewFinder.findRequiredView(view, id);
        if (checkDamua == null) {
            return nullPointer(view, id);
        }

        id = ResIds.check_flip;
        SwitchButton checkFlip = (SwitchButton) ViewFinder.findRequiredView(view, id);
        if (checkFlip == null) {
            return nullPointer(view, id);
        }

        id = ResIds.check_sound;
        SwitchButton checkSound = (SwitchButton) ViewFinder.findRequiredView(view, id);
        if (checkSound == null) {
            return nullPointer(view, id);
        }

        id = ResIds.check_volume;
        SwitchButton checkVolume = (SwitchButton) ViewFinder.findRequiredView(view, id);
        if (checkVolume == null) {
            return nullPointer(view, id);
        }

        id = ResIds.iap_click;
        RelativeLayout iapClick = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (iapClick == null) {
            return nullPointer(view, id);
        }

        id = ResIds.imEu;
        ImageView imEu = (ImageView) ViewFinder.findRequiredView(view, id);
        if (imEu == null) {
            return nullPointer(view, id);
        }

        id = ResIds.img_next5;
        ImageView imgNext5 = (ImageView) ViewFinder.findRequiredView(view, id);
        if (imgNext5 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.ivNext;
        ImageView ivNext = (ImageView) ViewFinder.findRequiredView(view, id);
        if (ivNext == null) {
            return nullPointer(view, id);
        }

        id = ResIds.ivNext2;
        ImageView ivNext2 = (ImageView) ViewFinder.findRequiredView(view, id);
        if (ivNext2 == null) {
            return nullPointer(view, id);
        }

        // The ID is spelled ivNextxx; only the field uses the ivNextXx form, so search for the ID
        // under this spelling.
        id = ResIds.ivNextxx;
        ImageView ivNextXx = (ImageView) ViewFinder.findRequiredView(view, id);
        if (ivNextXx == null) {
            return nullPointer(view, id);
        }

        id = ResIds.layoutAds;
        LinearLayout layoutAds = (LinearLayout) ViewFinder.findRequiredView(view, id);
        if (layoutAds == null) {
            return nullPointer(view, id);
        }

        id = ResIds.more_app;
        RelativeLayout moreApp = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (moreApp == null) {
            return nullPointer(view, id);
        }

        id = ResIds.price_fake;
        TextView priceFake = (TextView) ViewFinder.findRequiredView(view, id);
        if (priceFake == null) {
            return nullPointer(view, id);
        }

        id = ResIds.price_piap;
        TextView pricePiap = (TextView) ViewFinder.findRequiredView(view, id);
        if (pricePiap == null) {
            return nullPointer(view, id);
        }

        id = ResIds.privacy_app;
        RelativeLayout privacyApp = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (privacyApp == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rate;
        RelativeLayout rate = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (rate == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rate2;
        RelativeLayout rate2 = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (rate2 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rate3;
        RelativeLayout rate3 = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (rate3 == null) {
            return nullPointer(view, id);
        }

        // The ID is spelled rlEU, differing in case from the rlEu field that receives it.
        id = ResIds.rlEU;
        RelativeLayout rlEu = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (rlEu == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rlIap;
        LinearLayout rlIap = (LinearLayout) ViewFinder.findRequiredView(view, id);
        if (rlIap == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rlLocation;
        RelativeLayout rlLocation = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (rlLocation == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rlPolicy;
        RelativeLayout rlPolicy = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (rlPolicy == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rlQuality;
        RelativeLayout rlQuality = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (rlQuality == null) {
            return nullPointer(view, id);
        }

        id = ResIds.rlReward;
        LinearLayout rlReward = (LinearLayout) ViewFinder.findRequiredView(view, id);
        if (rlReward == null) {
            return nullPointer(view, id);
        }

        // The root is cast rather than looked up, so it needs no null check. Because the cast sits
        // here, a root that is not a RelativeLayout is detected only after all lookups above have
        // succeeded, and before any of the lookups below run.
        RelativeLayout contentLayout = (RelativeLayout) view;

        id = ResIds.settings_capture_mode;
        TextView settingsCaptureMode = (TextView) ViewFinder.findRequiredView(view, id);
        if (settingsCaptureMode == null) {
            return nullPointer(view, id);
        }

        id = ResIds.settings_capture_mode_holder;
        RelativeLayout settingsCaptureModeHolder = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (settingsCaptureModeHolder == null) {
            return nullPointer(view, id);
        }

        id = ResIds.share;
        RelativeLayout share = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (share == null) {
            return nullPointer(view, id);
        }

        id = ResIds.to_policy;
        RelativeLayout toPolicy = (RelativeLayout) ViewFinder.findRequiredView(view, id);
        if (toPolicy == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tv;
        TextView tv = (TextView) ViewFinder.findRequiredView(view, id);
        if (tv == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tv2;
        TextView tv2 = (TextView) ViewFinder.findRequiredView(view, id);
        if (tv2 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tv22;
        TextView tv22 = (TextView) ViewFinder.findRequiredView(view, id);
        if (tv22 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tv_ads1;
        TextView tvAds1 = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvAds1 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvAdvertisement;
        TextView tvAdvertisement = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvAdvertisement == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvEu;
        TextView tvEu = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvEu == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvLocation;
        TextView tvLocation = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvLocation == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvPhotoQuality;
        TextView tvPhotoQuality = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvPhotoQuality == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tv_title;
        TextView tvTitle = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvTitle == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvv;
        TextView tvv = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvv == null) {
            return nullPointer(view, id);
        }

        id = ResIds.tvv1;
        TextView tvv1 = (TextView) ViewFinder.findRequiredView(view, id);
        if (tvv1 == null) {
            return nullPointer(view, id);
        }

        id = ResIds.viewBottom;
        // No cast is applied here, matching the plain View type of the field.
        View viewBottom = ViewFinder.findRequiredView(view, id);
        if (viewBottom == null) {
            return nullPointer(view, id);
        }

        // The ID is spelled viewEU, differing in case from the viewEu field that receives it.
        id = ResIds.viewEU;
        View viewEu = ViewFinder.findRequiredView(view, id);
        if (viewEu == null) {
            return nullPointer(view, id);
        }

        // contentLayout is passed twice, once as the leading root argument and once in the
        // contentLayout slot after rlReward, so a binding built here holds the same object in both
        // fields.
        return new FragmentSettingBinding(
                contentLayout,
                adsAll,
                back,
                backPrivacy,
                btnBuy,
                card1,
                card2,
                card3,
                card4,
                cccs,
                checkDamua,
                checkFlip,
                checkSound,
                checkVolume,
                iapClick,
                imEu,
                imgNext5,
                ivNext,
                ivNext2,
                ivNextXx,
                layoutAds,
                moreApp,
                priceFake,
                pricePiap,
                privacyApp,
                rate,
                rate2,
                rate3,
                rlEu,
                rlIap,
                rlLocation,
                rlPolicy,
                rlQuality,
                rlReward,
                contentLayout,
                settingsCaptureMode,
                settingsCaptureModeHolder,
                share,
                toPolicy,
                tv,
                tv2,
                tv22,
                tvAds1,
                tvAdvertisement,
                tvEu,
                tvLocation,
                tvPhotoQuality,
                tvTitle,
                tvv,
                tvv1,
                viewBottom,
                viewEu
        );
    }

    // Always throws; the return type only lets callers write "return nullPointer(...)".
    @NonNull
    private static FragmentSettingBinding nullPointer(@NonNull View view, int id) {
        // getResourceName turns the numeric ID into its package:type/entry name for the message,
        // for example a package name followed by :id/back when the back lookup fails; it throws
        // Resources.NotFoundException instead if the ID is not defined in the view's resources.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
