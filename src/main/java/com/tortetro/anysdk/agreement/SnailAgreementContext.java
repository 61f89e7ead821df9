/*
 * Keeps agreement settings in one lazily created instance: the callback that AgreementActivity
 * reports agreement or exit to, an optional AgreementShowCtrl that replaces the stored flag when
 * deciding whether to show pages, and two page URLs. Each setter replaces its field for every
 * later reader.
 */
package com.tortetro.anysdk.agreement;

class SnailAgreementContext {
    private static SnailAgreementContext context = null;

    public interface AgreementShowCtrl {
        boolean needShow();
    }
    private SnailAgreementSDK.AgreementCallback callback = null;
    private AgreementShowCtrl showCtrl = null;

    /**
     * AgreementActivity takes its page URLs from resources, not from these fields.
     */
    private String indexUrl = "file:///android_asset/anysdk/snail_agreement.html";
    private String dialogUrl = "file:///android_asset/anysdk/snail_agreement.html";

    public static SnailAgreementContext getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (context == null) {
            synchronized (SnailAgreementContext.class) {
                if (context == null) {
                    context = new SnailAgreementContext();
                }
            }
        }
        return context;
    }

    private SnailAgreementContext() {

    }

    public void setCallback(SnailAgreementSDK.AgreementCallback callback) {
        this.callback = callback;
    }

    SnailAgreementSDK.AgreementCallback getCallback() {
        return callback;
    }

    AgreementShowCtrl getShowCtrl() {
        return showCtrl;
    }

    public void setShowCtrl(AgreementShowCtrl showCtrl) {
        this.showCtrl = showCtrl;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getDialogUrl() {
        return dialogUrl;
    }

    public void setDialogUrl(String dialogUrl) {
        this.dialogUrl = dialogUrl;
    }
}
