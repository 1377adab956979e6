/*
 * Shows a guide bubble next to the card or download view of a reward ad template, on top of the
 * base install dialog. show takes the guide text from parseToastText and the template from
 * RewardTemplatePType, picks the anchor view, then builds a GuideHandle with GuideBuilder whose
 * component places a RewardVideoMaskBView near the anchor. The popup listener is held in a field
 * while the guide is up; guide visibility events and dismiss report onShown and onClosed to it.
 * dismiss removes the guide and clears the listener, and a new show replaces any guide still open.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplatePType;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateImgP1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardVideoMaskBView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.guide.GuideBuilder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class RewardGuideController extends AbstractInstallDialog {

    /**
     * Only one guide is kept; show dismisses the previous one before building a new one.
     */
    private GuideHandle guide;
    private AdPopup.AdPopupListener callback;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1262, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // The base dialog closes first, then the guide is removed, then the listener is told and
        // dropped so a later dismiss does not notify it again.
        super.dismiss();
        if (guide != null) {
            guide.dismiss();
            guide = null;
        }
        if (callback != null) {
            callback.onClosed();
            callback = null;
        }
    }

    @Override
    public void show(Activity activity, BaseAdInfo baseAdInfo,
                     AdPopupCallback adPopupCallback, AdPopup.AdPopupListener adPopupListener) {
        if (PatchProxy.proxy(new Object[]{activity, baseAdInfo, adPopupCallback, adPopupListener}, this, changeQuickRedirect, false, 1261,
                new Class[]{Activity.class, BaseAdInfo.class, AdPopupCallback.class, AdPopup.AdPopupListener.class},
                Void.TYPE).isSupported) {
            return;
        }
        super.show(activity, baseAdInfo, adPopupCallback, adPopupListener);
        // The base show has already run, so null inputs still show the base dialog but leave the
        // guide and stored listener unchanged.
        if (activity == null || baseAdInfo == null || adPopupCallback == null) {
            return;
        }
        // getView reads entries 0 and 1, so a non-null result must hold at least two strings.
        String[] guideDesc = parseToastText(baseAdInfo);
        if (guideDesc == null) {
            return;
        }
        final RewardTemplatePType template = RewardTemplatePType.typeOf(baseAdInfo);
        if (template == null) {
            return;
        }
        View target;
        // RewardTemplateImgP1View callbacks anchor the guide on their card layout; every other
        // callback uses its download view.
        if (adPopupCallback instanceof RewardTemplateImgP1View) {
            target = adPopupCallback.getBRCardLayout();
        } else {
            target = adPopupCallback.getBRCardDownloadView();
        }
        if (target == null) {
            return;
        }

        // Stored before the old guide is dismissed; because the guide listeners read this field
        // when an event arrives, any event from the old guide now reaches this new listener.
        this.callback = adPopupListener;

        if (guide != null) {
            guide.dismiss();
            guide = null;
        }

        final View anchor = target;
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(anchor).setAlpha(0).setCornerRadius(0).setOutsideTouchable(false).setPadding(0);
        // Both callbacks read the field at event time, so after dismiss sets it to null later
        // guide events are dropped.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShown() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1264,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onDismiss() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1263,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onClosed();
                }
            }
        });
        builder.addComponent(new GuideViewProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getAnchor() {
                return 2;
            }

            @Override
            public View getView(ViewGroup container) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 1265,
                        new Class[]{ViewGroup.class}, View.class);
                if (result.isSupported) {
                    return (View) result.result;
                }
                RewardVideoMaskBView view = RewardVideoMaskBView.newInstance(container);
                view.setTexts(guideDesc[0], guideDesc[1]);
                // Caps the text width at three fifths of the anchor's measured width minus the x
                // offset: a 1000 px anchor with a 40 px offset gives 600 - 40 = 560. An anchor not
                // yet measured gives a negative cap.
                view.setMaxWith(anchor.getMeasuredWidth() * 3 / 5 - getXOffset());
                return view;
            }

            @Override
            public int getXOffset() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1266,
                        new Class[0], Integer.TYPE);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                // The horizontal offset depends on the ad's template type, so each template shifts
                // the bubble its own way.
                return template.getXOffset();
            }

            @Override
            public int getYOffset() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1267,
                        new Class[0], Integer.TYPE);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                // A fixed 2 dp vertical gap, converted to pixels for the screen density.
                return AndroidUtils.dpToPx(2.0f);
            }

            @Override
            public int getFitPosition() {
                return 32;
            }
        });

        // Created only after the builder is fully configured, and kept so dismiss or the next show
        // can remove it.
        guide = builder.createGuide();
        guide.show(activity);
    }
}
