/*
 * Shows a privacy-agreement page in a dialog and passes settings through to the shared
 * SnailAgreementContext singleton. init, isShowAgreement, setIndexUrl and setDialogUrl only store
 * values there. showAgreement reads the dialog URL back from that singleton, so setDialogUrl must
 * run before showAgreement for a custom page to load. The dialog is built in code as a
 * RelativeLayout holding a WebView, a bottom button and a centred spinner, sized as a fraction of
 * the screen. A WebViewClient sets the button label for each page, and the click handler uses that
 * label to choose between going back and closing.
 */
package com.tortetro.anysdk.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SnailAgreementSDK {

    public static String TAG = "SnailAgreementSDK";
    /**
     * An android_asset URL starts with "file", so a page loaded from it leaves the button reading
     * 确认.
     */
    public final static String SNAIL_AGREEMENT_URL = "file:///android_asset/anysdk/snail_agreement.html";

    /**
     * 设置协议回调
     */
    public static void init(AgreementCallback listener) {
        SnailAgreementContext.getInstance().setCallback(listener);
    }

    /**
     * 如果不显示隐私协议，调用此方法设置参数
     */
    public static void isShowAgreement(boolean isShow) {
        // Stores a lambda that returns the fixed value captured here, not a live flag.
        SnailAgreementContext.getInstance().setShowCtrl(() -> isShow);
    }

    /**
     * 显示协议对话框
     */
    public static void showAgreement(final Activity context) {
        showAgreementDialog(context);
    }

    private static Dialog showAgreementDialog(final Activity activity) {

        // Both fractions come from string resources and are parsed with Double.valueOf, so a
        // non-numeric resource throws NumberFormatException before any view is built.
        final double dialogWidthPercent = Double.valueOf(activity.getString(R.string.snail_agreement_dialog_width_percent));
        final double dialogHeightPercent = Double.valueOf(activity.getString(R.string.snail_agreement_dialog_height_percent));
        int gravity = Gravity.CENTER;

        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        int width, height;

        // Display.getSize needs API 13. Older devices fall back to the deprecated
        // getWidth/getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            d.getSize(point);
            width = point.x;
            height = point.y;
        } else {

            width = d.getWidth();
            height = d.getHeight();
        }

        // The cast truncates. For example, a 1080-pixel width with a fraction of 0.85 gives 918.0,
        // stored as 918.
        width = (int) (width * dialogWidthPercent);
        height = (int) (height * dialogHeightPercent);

        final RelativeLayout parentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(parentParams);
        final ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        progressBar.setVisibility(View.INVISIBLE);
        WebViewDialog webViewDialog = new WebViewDialog(activity);
        webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WebView webView = new WebView(activity);
        final Button closeButton = new Button(activity);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 200-pixel bottom margin keeps the page clear of the button aligned to the parent's
        // bottom.
        webParams.setMargins(30, 30, 30, 200);
        webView.setLayoutParams(webParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(SnailAgreementContext.getInstance().getDialogUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "load page started" + url);
                // Remote pages get 返回 so the button can step back to the agreement. Any other
                // scheme gets 确认, which closes the dialog.
                if (url.startsWith("http")) {
                    closeButton.setText("返回");
                } else {
                    closeButton.setText("确认");
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "load page finished" + url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // close btn
        closeButton.setText("确认");
        closeButton.setTextColor(Color.parseColor("#FFFFFF"));
        closeButton.setBackgroundColor(Color.parseColor("#FF9C00"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back steps through the WebView history while it has a page to go back to; with
                // none, the button closes the dialog, which nothing else can.
                if ("返回".equals(closeButton.getText()) && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webViewDialog.dismiss();
                }
            }
        });
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeButtonParams.setMargins(30, 10, 30, 20);
        closeButton.setLayoutParams(closeButtonParams);
        // Children added later are drawn on top. Adding the progress bar last keeps it visible
        // above the WebView.
        parentLayout.addView(closeButton);
        // The fullscreen flag is set before setContentView and show.
        webViewDialog.applyCompat();
        parentLayout.addView(webView);
        parentLayout.addView(progressBar);
        webViewDialog.setContentView(parentLayout);
        // The setCancelable(false) call after show overrides this setting. Neither outside touches
        // nor the back key cancel the dialog, so the close button is the only exit.
        webViewDialog.setCanceledOnTouchOutside(true);
        Window w = webViewDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // With CENTER gravity and zero offsets, the dialog sits in the middle of the screen at the
        // computed size.
        w.setGravity(gravity);
        lp.x = 0;
        lp.y = 0;
        lp.width = width;
        lp.height = height;
        w.setAttributes(lp);
        webViewDialog.show();
        webViewDialog.setCancelable(false);
        // 禁止空白区域点击退出
        return webViewDialog;
    }

    static class WebViewDialog extends Dialog {

        public WebViewDialog(Context context) {
            super(context);
            // The cast means the constructor must receive an Activity. Any other Context throws
            // ClassCastException.
            setOwnerActivity((Activity) context);
        }

        /**
         * The fullscreen flag is applied only on API 19 and above. Older versions keep the normal
         * window.
         */
        public void applyCompat() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

    }

    /**
     * 设置首页的协议页面
     * @param indexUrl - url
     */
    public static void setIndexUrl(String indexUrl) {
        SnailAgreementContext.getInstance().setIndexUrl(indexUrl);
    }

    /**
     * 设置dialog里展示的协议页面
     * @param dialogUrl - url
     */
    public static void setDialogUrl(String dialogUrl) {
        SnailAgreementContext.getInstance().setDialogUrl(dialogUrl);
    }

    /**
     * Callback registered through init and held by SnailAgreementContext, to report an agree click
     * with its activity or an exit click.
     */
    public interface AgreementCallback {
        void onClickAgree(Activity activity);
        void onClickExit();
    }

}
