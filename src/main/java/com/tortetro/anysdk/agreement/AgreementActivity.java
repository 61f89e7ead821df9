/*
 * Shows agreement web pages one after another in dialogs and reports the user's final choice to
 * the callback held by SnailAgreementContext. onCreate first asks needShow whether anything must
 * be shown, using an installed AgreementShowCtrl or else a stored preference flag that defaults to
 * true; when nothing is needed, it reports agreement at once. Otherwise it reads the page URLs,
 * wait time and size ratios from resources and chains one showWebPage dialog per URL through
 * TaskFlow, where agreeing moves to the next page. After the last page, needShowResult records the
 * choice and onClickAgree is sent; refusing any page sends onClickExit.
 */
package com.tortetro.anysdk.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

public class AgreementActivity extends Activity {
    /**
     * Key in a preference file named after the package; when the key is absent the user has not
     * agreed yet, so the pages show.
     */
    private final String KEY_FIRST_IN = "ANYSDK_AGREEMENT_FLAG";

    /**
     * Seconds the agree button stays disabled; onCreate replaces this default from a resource
     * before any dialog is built.
     */
    private int disableSec = 5;

    private boolean needShow() {
        if (SnailAgreementContext.getInstance().getShowCtrl() != null) {
            return SnailAgreementContext.getInstance().getShowCtrl().needShow();
        }
        // Without a controller the stored flag decides, and its default of true makes a first
        // launch show the pages.
        SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_FIRST_IN, true);
    }

    protected void needShowResult() {
        // With a controller installed nothing is written, so the controller alone decides later
        // launches. commit writes synchronously, so the flag is stored before the agree callback
        // that follows in onCreate runs.
        if (SnailAgreementContext.getInstance().getShowCtrl() != null) {
            return;
        }
        SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_FIRST_IN, false);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping still goes through onClickAgree, so the caller's next step runs the same way as
        // after agreeing; with no callback set, the activity returns with no content.
        if (!needShow()) {
            SnailAgreementSDK.AgreementCallback callback = SnailAgreementContext.getInstance().getCallback();
            if (callback != null) {
                callback.onClickAgree(this);
            }
            return;
        }

        disableSec = getResources().getInteger(R.integer.snail_agreement_wait_sec);
        // The ratios come from string resources; Double.valueOf throws NumberFormatException on a
        // non-numeric one, and that exception escapes onCreate.
        double widthPercent = Double.valueOf(getString(R.string.snail_agreement_dialog_width_percent));
        double heightPercent = Double.valueOf(getString(R.string.snail_agreement_dialog_height_percent));
        setContentView(R.layout.activity_snail_user_agreement);
        String[] urls = getResources().getStringArray(R.array.snail_agreement_urls);
        TaskFlow.Task cur = TaskFlow.init();
        // Each URL becomes one task. Its dialog's agree button calls chain.next() to move on to
        // the following task, and its refuse button goes straight to the registered exit callback.
        for (String url : urls) {
            cur = cur.then(chain ->
                showWebPage(this, url, Gravity.CENTER, 0, 0, widthPercent, heightPercent,
                        new SnailAgreementSDK.AgreementCallback() {
                    @Override
                    public void onClickAgree(Activity showActivity) {
                        chain.next();
                    }

                    @Override
                    public void onClickExit() {
                        SnailAgreementContext.getInstance().getCallback().onClickExit();
                    }
                })
            );
        }
        // This step follows the last page's agree. The flag is stored first, then the registered
        // callback receives this activity to act on.
        cur.then(chain -> {
            needShowResult();
            SnailAgreementContext.getInstance().getCallback().onClickAgree(this);
        }).submit();
    }

    /**
     * 显示 WebView Dialog
     *
     * @param activity
     *            activity
     * @param gravity
     *            Gravity.CENTER ，Gravity.NO_GRAVITY，Gravity.LEFT，Gravity.CENTER_VERTICAL
     *            ，Gravity.FILL_VERTICAL，Gravity.CENTER_HORIZONTAL，Gravity.FILL_HORIZONTAL
     *            ，Gravity.CENTER，Gravity.FILL，Gravity.CLIP_VERTICAL，Gravity.CLIP_HORIZONTAL
     *            ，Gravity.RIGHT，Gravity.TOP，Gravity.BOTTOM
     * @param x
     *            显示对话框的x坐标
     * @param y
     *            显示对话框的y坐标
     * @param widthPercent
     *            显示对话框的宽度比例 0~1
     * @param heightPercent
     *            显示对话框的高度比例 0~1
     */
    public Dialog showWebPage(final Activity activity, String url, int gravity, int x, int y,
                              double widthPercent, double heightPercent, SnailAgreementSDK.AgreementCallback agreementCallback) {
        // Converts the ratios to pixels of the display size and delegates to the pixel overload.
        // The int cast truncates: a 1080 x 1920 display at 0.75 and 0.5 gives 810 x 960.
        int width, height;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Display.getSize exists from API 13; older releases fall back to getWidth and getHeight.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        width = (int) (width * widthPercent);
        height = (int) (height * heightPercent);
        return showWebPage(activity, url, gravity, x, y, width, height, agreementCallback);
    }

    /**
     * 显示 WebView Dialog
     *
     * @param activity
     *            activity
     * @param gravity
     *            Gravity.CENTER ，Gravity.NO_GRAVITY，Gravity.LEFT，Gravity.CENTER_VERTICAL
     *            ，Gravity.FILL_VERTICAL，Gravity.CENTER_HORIZONTAL，Gravity.FILL_HORIZONTAL
     *            ，Gravity.CENTER，Gravity.FILL，Gravity.CLIP_VERTICAL，Gravity.CLIP_HORIZONTAL
     *            ，Gravity.RIGHT，Gravity.TOP，Gravity.BOTTOM
     * @param x
     *            显示对话框的x坐标
     * @param y
     *            显示对话框的y坐标
     * @param width
     *            显示对话框的宽度
     * @param height
     *            显示对话框的高度
     */
    public Dialog showWebPage(final Activity activity, String url, int gravity, int x, int y,
                              int width, int height, final SnailAgreementSDK.AgreementCallback agreementCallback) {
        // Builds the dialog by hand. A full-size RelativeLayout stacks the WebView, a centered
        // progress bar above it and a button row at the bottom; the window is then sized and
        // placed from the arguments. The returned dialog is already showing.
        RelativeLayout parentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(parentLayoutParams);

        final ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarLayoutParams);
        progressBar.setVisibility(View.INVISIBLE);//开始默认不显示

        final SnailAgreementSDK.WebViewDialog dialog = new SnailAgreementSDK.WebViewDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView web = new WebView(activity);
        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 200 px bottom margin leaves room for the button row that is aligned to the parent's
        // bottom, so the page does not sit under the buttons.
        webLayoutParams.setMargins(30, 30, 30, 200);
        web.setLayoutParams(webLayoutParams);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setUseWideViewPort(true);
        web.loadUrl(url);
        // 设置 WebViewClient 方法重写拦截
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // WebView 开始加载页面
                super.onPageStarted(view, url, favicon);
                //开始加载页面，显示出progressBar
                progressBar.setVisibility(View.VISIBLE);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);//页面加载完成，隐藏progressBar
            }

        });
        dialog.applyCompat();
        parentLayout.addView(web);
        parentLayout.addView(progressBar);

        LinearLayout bottomPanel = new LinearLayout(activity);
        bottomPanel.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams bottomPanelLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置在父控件最底部
        bottomPanelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        bottomPanel.setLayoutParams(bottomPanelLayoutParams);

        Button exitBtn = new Button(activity);
        exitBtn.setText("拒绝");
        exitBtn.setTextColor(Color.parseColor("#FFFFFF"));
        exitBtn.setBackgroundColor(Color.parseColor("#FF9C00"));
        // Refusing leaves the dialog open and hands the decision to the callback; in onCreate's
        // flow that reaches the registered exit callback.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCallback.onClickExit();
            }
        });
        //建立linearLayout的布局
        LinearLayout.LayoutParams exitBtnLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // The outer 30 px and inner 15 px margins make the two equal-weight buttons mirror each
        // other.
        exitBtnLayoutParams.setMargins(30, 10, 15, 20);
        exitBtn.setLayoutParams(exitBtnLayoutParams);
        exitBtn.setBackgroundResource(R.drawable.snail_agreement_btn_shape);
        bottomPanel.addView(exitBtn);

        Button agreeBtn = new Button(activity);
        agreeBtn.setText("同意");
        agreeBtn.setTextColor(Color.parseColor("#FFFFFF"));
        agreeBtn.setBackgroundColor(Color.parseColor("#FF9C00"));
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so this page closes before the next
                // page's dialog or the final step runs. The activity passed on is always this
                // AgreementActivity, not the activity argument.
                dialog.dismiss();
                agreementCallback.onClickAgree(AgreementActivity.this);
            }
        });
        //建立linearLayout的布局
        LinearLayout.LayoutParams agreeBtnLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        agreeBtnLayoutParams.setMargins(15, 10, 30, 20);
        agreeBtn.setLayoutParams(agreeBtnLayoutParams);
        agreeBtn.setBackgroundResource(R.drawable.snail_agreement_btn_disable_shape);
        // The agree button starts disabled, with the disabled shape, until the countdown finishes.
        agreeBtn.setEnabled(false);
        bottomPanel.addView(agreeBtn);
        //倒计时
        new CountDownTimer(TimeUnit.SECONDS.toMillis(disableSec), TimeUnit.SECONDS.toMillis(1)) {

            @Override
            public void onTick(long millisUntilFinished) {

                // toSeconds truncates, so +1 counts the current second: with 5 s, a first tick
                // near 4999 ms shows "同意(5)" and a tick near 999 ms shows "同意(1)".
                agreeBtn.setText(String.format("同意(%d)", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)+1));
            }

            @Override
            public void onFinish() {
                // Once the wait is over, this restores the plain label and enabled shape and lets
                // the button take clicks.
                agreeBtn.setText("同意");
                agreeBtn.setBackgroundResource(R.drawable.snail_agreement_btn_shape);
                agreeBtn.setEnabled(true);
            }
        }.start();

        parentLayout.addView(bottomPanel);

        dialog.setContentView(parentLayout);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Gravity picks the anchor, lp.x and lp.y offset the window from it, and width and height
        // are in pixels.
        dialogWindow.setGravity(gravity);
        lp.x = x;
        lp.y = y;
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.snail_agreement_dialog_shape);
        dialog.show();
        // Set after show, this overrides the earlier outside-touch setting: a non-cancelable
        // dialog ignores both Back presses and outside touches.
        dialog.setCancelable(false);
        return dialog;
    }
}
