/*
 * Shows a popup dialog that cannot be cancelled by the user, over the current top activity, and
 * closes it on a timer, when the app moves to the background, or when dismiss is called. The
 * constructor registers the controller with WeakListenerRegistry and dismiss removes it, so
 * background changes reach onStateChanged while a popup may be open. show builds an
 * ActivatePopupStyleViewA, routes its two buttons and the dialog's show and dismiss events to the
 * caller's listener, sizes the window and shows it. The dialog field is the state that show and
 * dismiss share. Each method and callback first calls PatchProxy.proxy and returns right away when
 * the result reports isSupported.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupInfo;
import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import mimo.strings.codec.StringDecoder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class ActivatePopupController implements LifecycleListener, ActivatePopupDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Dialog created by the latest show; dismiss closes it and sets it to null, but only when it
     * is showing.
     */
    private Dialog dialog;

    public ActivatePopupController() {
        // Registered per instance and removed in dismiss, so a controller that is never dismissed
        // stays registered.
        WeakListenerRegistry.getInstance().addListener(this);
    }

    /**
     * A null or empty app name adds an empty string, so the title never holds the text "null" that
     * StringBuilder would append for a null String.
     */
    private String buildTitle(@NonNull ActivatePopupInfo activatePopupInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activatePopupInfo}, this, changeQuickRedirect, false, 176, new Class[]{ActivatePopupInfo.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Two decoded pieces go before the app name and two after it.
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, ""));
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(TextUtils.isEmpty(activatePopupInfo.getAppName()) ? "" : activatePopupInfo.getAppName());
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        return sb.toString();
    }

    /**
     * Makes the dialog window as wide as the screen minus 12 dp on each side, with height wrapping
     * the content; it returns without change when the window or its attributes are null.
     */
    private void applyDialogLayout(@NonNull Dialog dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 177, new Class[]{Dialog.class}, Void.TYPE).isSupported) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) {
            return;
        }
        // Example: on a 1080 px wide screen where dpToPx gives 36 px for 12 dp, the width is 1080
        // - 2 * 36 = 1008 px.
        attributes.width = AndroidUtils.getScreenWidth(SdkEnvironment.getAppContext()) - (AndroidUtils.dpToPx(SdkEnvironment.getAppContext(), 12.0f) * 2);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes must be passed back to setAttributes to take effect on the
        // window.
        window.setAttributes(attributes);
    }

    /**
     * Unregisters first, so even a call with no dialog showing stops later onStateChanged calls;
     * only a dialog that is showing is closed and cleared.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 178, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        WeakListenerRegistry.getInstance().removeListener(this);
        if (this.dialog == null || !this.dialog.isShowing()) {
            return;
        }
        // Closing fires the dismiss listener set in show, which reports onDismiss to the caller.
        this.dialog.dismiss();
        this.dialog = null;
    }

    /**
     * Only a move to the background closes the popup; returning to the foreground does not show it
     * again.
     */
    @Override
    public void onStateChanged(boolean inBackground) {
        if (PatchProxy.proxy(new Object[]{new Byte(inBackground ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 179, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (inBackground) {
            dismiss();
        }
    }

    /**
     * Returns without a dialog and without any listener callback when the info is null or there is
     * no current activity, or that activity is unavailable.
     */
    @Override
    public void show(ActivatePopupInfo activatePopupInfo, final ActivatePopupDialog.ActivatePopupListener activatePopupListener) {
        if (PatchProxy.proxy(new Object[]{activatePopupInfo, activatePopupListener}, this, changeQuickRedirect, false, 175, new Class[]{ActivatePopupInfo.class, ActivatePopupDialog.ActivatePopupListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activatePopupInfo == null) {
            return;
        }
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null || ActivityStateChecker.isUnavailable(activity)) {
            return;
        }
        ActivatePopupStyleViewA popupView = ActivatePopupStyleViewA.create(activity);
        popupView.setTitle(buildTitle(activatePopupInfo));
        popupView.setClickCancelBtn(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 180, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The listener may be null. Clicking cancel does not close the dialog here;
                // closing is left to the listener, the timer or a background change.
                if (activatePopupListener != null) {
                    activatePopupListener.onCloseClick(view);
                }
            }
        });
        popupView.setClickOpenBtn(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 181, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (activatePopupListener != null) {
                    activatePopupListener.onActivateClick(view);
                }
            }
        });
        // Dismiss automatically after the delay given by the popup info.
        popupView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 182, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Goes through dismiss, so when it fires it also unregisters the controller, even
                // if the dialog was already closed; postDelayed reads getShowDuration as
                // milliseconds.
                ActivatePopupController.this.dismiss();
            }
        }, activatePopupInfo.getShowDuration());
        // Each show replaces the field with a new Dialog; an earlier dialog that is still showing
        // is not closed here.
        this.dialog = new Dialog(activity, Res.MimoDialogStyle);
        this.dialog.setContentView(popupView);
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 183, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (activatePopupListener != null) {
                    activatePopupListener.onShow();
                }
            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 184, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (activatePopupListener != null) {
                    activatePopupListener.onDismiss();
                }
            }
        });
        // Layout is set before show so the window opens at its final width.
        applyDialogLayout(this.dialog);
        // With both off, neither a touch outside nor the back key closes the popup.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}
