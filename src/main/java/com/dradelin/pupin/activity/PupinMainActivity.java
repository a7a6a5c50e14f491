/*
 * Hosts the app's web front end in a DSBridge WebView on the Tencent X5 engine and connects it to
 * native services: Alipay and WeChat payment, WeChat login, RongCloud chat and calls, push-account
 * binding, file picking and app-update checks. Requests arrive as EventBus events and are handled
 * by the main-thread subscriber methods here, which call the matching SDK. Results come back as
 * further events and are serialized with Gson into named JavaScript handlers through callHandler.
 * The subscribers need the registration made in onCreate and a non-null mWebView; onDestroy clears
 * the view just before unregistering. File uploads take two steps: the chrome client stores the
 * page's pending callback and launches a picker, and onActivityResult or a permission denial later
 * completes the callback and clears it.
 */
package com.dradelin.pupin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.GsonBuilder;
import com.lcw.library.imagepicker.ImagePicker;
import com.orhanobut.logger.Logger;
import com.dradelin.pupin.MyApplication;
import com.dradelin.pupin.R;
import com.dradelin.pupin.component.AliPush;
import com.dradelin.pupin.component.BaseDialog;
import com.dradelin.pupin.component.GlideLoader;
import com.dradelin.pupin.component.JsApi;
import com.dradelin.pupin.entity.AndroidVersionEntity;
import com.dradelin.pupin.entity.ChatUserInfo;
import com.dradelin.pupin.entity.UserEntity;
import com.dradelin.pupin.entity.WechatPayEntity;
import com.dradelin.pupin.event.AlipayRealNameResult;
import com.dradelin.pupin.event.DoAlipayEvent;
import com.dradelin.pupin.event.DoVoIPCallEvent;
import com.dradelin.pupin.event.DoWechatLoginEvent;
import com.dradelin.pupin.event.DoWechatPayEvent;
import com.dradelin.pupin.event.PaymentResultEvent;
import com.dradelin.pupin.event.RefreshChatUserEvent;
import com.dradelin.pupin.event.UserLogoutEvent;
import com.dradelin.pupin.utils.MyPermissionUtil;
import com.dradelin.pupin.utils.SharedPreferencesUtil;
import com.dradelin.pupin.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.DWebView;

public class PupinMainActivity extends Activity implements DialogInterface.OnDismissListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Request code for the storage request in requestPermissionAndDownloadFile; its results pass
     * through onRequestPermissionsResult to EasyPermissions like every other code.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 291;
    private static final int RC_CAMERA_STORAGE_PERM = 124;
    private static final String TAG = "PupinMainActivity";
    /**
     * Both permissions are requested together; the picker starts only when MyPermissionUtil
     * reports camera and storage both granted.
     */
    private static final String[] CAMERA_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.webview)
    DWebView mWebView;
    @BindView(R.id.image)
    ImageView mImage;
    private Context mContext;
    /**
     * Pending upload callback from the single-Uri openFileChooser overloads; it is set before a
     * picker launches and nulled once onActivityResult delivers a value, so each page request is
     * answered once.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending multi-Uri callback from onShowFileChooser; it is cleared after delivery in
     * onActivityResult or after a denial in onPermissionsDenied, so the page's file input is not
     * left waiting.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private APKDownloadListener apkDownloadListener;
    private String title;
    private String updateMsg;
    /**
     * Read by onDismiss to decide whether closing the update dialog should end the activity; null
     * is treated the same as a dialog that is not showing.
     */
    protected Dialog loadingDialog;
    /**
     * Holds the WeChat API instance from the latest wechatPay call; wechatLogin uses its own local
     * instance instead.
     */
    IWXAPI msgApi;
    Uri imageUri = null;
    protected Dialog versionDialog;
    private CommitClickListener commitListener;
    private DialogDismissListener cancelListener;
    /**
     * Read only by onDismiss, for the update-download options.
     */
    private VersionParams versionParams;

    /**
     * Shared by URL loading and the file chooser: shouldOverrideUrlLoading sets it from the URL
     * text, onShowFileChooser resets it from the accept types, and takePhotoOrVideo reads it to
     * switch the picker between video and photo mode.
     */
    private boolean videoFlag = false;

    /**
     * 检查权限
     */
    private void checkPermission() {

        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Uses request code 996, which reaches onRequestPermissionsResult and is passed on to
            // EasyPermissions like the others.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 996);
        }
    }

    /**
     * Handles an Alipay request from the page: the event detail is parsed as JSON, and its
     * "detail" field is the signed order string. A missing field makes getString throw, and the
     * exception is only printed; an empty field returns without paying. The result map is wrapped
     * in a PaymentResultEvent of type 1, and onPayEvent hands it back to the page on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alipay(final DoAlipayEvent doAlipayEvent) {
        try {
            JSONObject object = new JSONObject(doAlipayEvent.getDetail());
            final String orderInfo = object.getString("detail");
            if (TextUtils.isEmpty(orderInfo)) {
                return;
            }
            // payV2 waits until the Alipay flow ends, so it runs on a plain background thread.
            // Posting to EventBus from there works because onPayEvent is declared for the main
            // thread.
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(PupinMainActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Logger.i("alipay msp", result.toString());
                EventBus.getDefault().post(new PaymentResultEvent(1, result));
            };
            // 异步调用
            new Thread(payRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts WeChat authorization with the user-info scope. The answer is not returned here; it
     * arrives later as a SendAuth.Resp on the bus, which onWechatLoginEvent forwards to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatLogin(DoWechatLoginEvent doWechatLoginEvent) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
        Logger.d("call wechatLogin");
    }

    /**
     * Back first walks the page history; only when the WebView has nothing to go back to does the
     * default key handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the system content picker for any MIME type under request code 0. onActivityResult
     * handles that code by falling through into the image-picker branch.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, getString(R.string.app_name)), 0);
    }

    /**
     * Sets the layout and status bar, binds views, loads the start page and configures the
     * WebView, starts the update check, then registers for events. After that it looks for the
     * Alipay real-name return link and reconnects chat with a saved token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pupin_main);

        // 变更状态栏颜色
        Window window = getWindow();
        // Drawing system bar backgrounds while clearing the translucent flag is what lets
        // setStatusBarColor take effect.
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getColor(R.color.colorPrimary));

        mContext = this;

        // Must come before any use of mWebView or mImage, which stay null until ButterKnife binds
        // them.
        ButterKnife.bind(this);
        mWebView.loadUrl("https://app.api.example");
        setUpWebViewDefaults(mWebView);
        checkVersion();
        // Registration comes before the sticky post below, so onAliRealNameResult receives that
        // result at once on the main thread. The sticky form also keeps the result for later
        // subscribers until it is removed.
        EventBus.getDefault().register(this);

        // 支付宝实名认证回调
        Intent alipayIntent = getIntent();
        // Matches only when the whole data string equals the return link exactly, so the same link
        // carrying a query string does not match. The logging below only records the intent's
        // parts.
        if (alipayIntent.getData() != null && "pupin://com.dradelin.pupin/realNameCertResult".equals(alipayIntent.getDataString())) {
            Uri uri = alipayIntent.getData();
            String action = alipayIntent.getAction();
            String scheme = alipayIntent.getScheme();
            String queryParameterNames = uri.getQueryParameterNames() + "";
            String host = uri.getHost();
            String path = uri.getPath();
            Set<String> categories = alipayIntent.getCategories();
            int port = uri.getPort();
            Logger.e("data===========" + uri);
            Logger.e("action===========" + action);
            Logger.e("categories===========" + categories);
            Logger.e("DataString===========" + alipayIntent.getDataString());
            Logger.e("==============================");
            Logger.e("scheme===========" + scheme);
            Logger.e("id ===========" + queryParameterNames);
            Logger.e("host===========" + host);
            Logger.e("path===========" + path);
            Logger.e("port===========" + port);
            EventBus.getDefault().postSticky(new AlipayRealNameResult());
        }

        // A non-empty saved token means an earlier session, so the chat connection is
        // re-established without waiting for a login event.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("KEY_USER_RONG_VC_TOKEN", "")))
            this.rongCloudConnect(SharedPreferencesUtil.getString("KEY_USER_RONG_VC_TOKEN", ""));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Maps the server's payment fields onto a WeChat PayReq: mch_id becomes partnerId, prepay_id
     * becomes prepayId, packages becomes packageValue and paySign becomes sign. The payment
     * outcome comes back through WeChat, not from sendReq.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPay(DoWechatPayEvent wechatPayEvent) {
        WechatPayEntity wechatPayEntity = wechatPayEvent.getDetail();
        PayReq request = new PayReq();
        request.appId = wechatPayEntity.getAppId();
        request.partnerId = wechatPayEntity.getMch_id();
        request.prepayId = wechatPayEntity.getPrepay_id();
        request.packageValue = wechatPayEntity.getPackages();
        request.nonceStr = wechatPayEntity.getNonceStr();
        request.timeStamp = wechatPayEntity.getTimeStamp();
        request.sign = wechatPayEntity.getPaySign();
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.sendReq(request);
    }

    /**
     * Applies settings, the page client, the cookie policy, the JavaScript bridge object and the
     * chrome client to the view. Pages loaded from file URLs cannot read other files or other
     * origins, while file and content access stay on.
     */
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // Enable Javascript
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        // 100 × 1024 × 1024 = 104,857,600 bytes is the starting app-cache limit;
        // onReachedMaxAppCacheSize can raise the quota past it.
        settings.setAppCacheMaxSize(100 * 1024 * 1024);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCachePath(MyApplication.getApplication().getCacheDir().getAbsolutePath());//设置缓存目录

        // Sends special links to native handlers and keeps ordinary web links inside the view.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("shouldOverrideUrlLoading-----:%s", url);
                if (!TextUtils.isEmpty(url)) {
                    // Any link whose text contains "vedio" puts the next file choice into video
                    // mode, until onShowFileChooser resets the flag.
                    videoFlag = url.contains("vedio");
                }
                // Dial links are handed to the system. No return follows here, but such URLs never
                // start with "http", so the final return still reports them as handled.
                if (url.trim().startsWith("tel")) {
                    Logger.d("tel %s:", url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                // Only MP4s on that storage host open in the X5 full-screen player, and only when
                // that player is usable. Other MP4s carry on and, being http links, load in the
                // page.
                if (url.endsWith(".mp4") || url.endsWith(".MP4")) {
                    if (url.contains("oss-cn-shanghai.aliyuncs.com") && TbsVideo.canUseTbsPlayer(mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenMode", 102);//横屏全屏
                        TbsVideo.openVideo(mContext, url, bundle);
                        return true;
                    }
                }
                // Launches the Alipay app and closes this activity. If no activity can take the
                // link, startActivity throws, a toast says Alipay is not installed, and the
                // activity stays open.
                if (url.startsWith("alipays://platformapi")) {//支付宝处理
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("未安装支付宝");
                        ToastUtil.show(mContext, "未安装支付宝");
                    }
                }

                return !url.startsWith("http");
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Logger.d("onPageStarted-----" + System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The image view stays over the page until the first load finishes; INVISIBLE
                // keeps its layout space instead of removing it.
                mImage.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(webView, url);
                Logger.d("onPageFinished------" + System.currentTimeMillis());
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                Logger.d(webView.getUrl() + "\\n" + "   URL3:" + url);
                super.onLoadResource(webView, url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                Logger.d(webView.getUrl() + "\\n" + "   URL4:" + url);
                return super.shouldInterceptRequest(webView, url);
            }

            // Returning null lets the WebView fetch every request itself; only the string overload
            // logs.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return null;
            }
        });

        // Lets pages from other domains set cookies in this view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        // Exposes the JsApi methods to page scripts with no namespace.
        mWebView.addJavascriptObject(new JsApi(), null);

        webView.setWebChromeClient(new WebChromeClient() {

            // Legacy overloads the engine calls for file inputs; each one stores the single-Uri
            // callback and opens the system picker under code 0.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Logger.i("test", "openFileChooser 2");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Logger.i("test", "openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                Logger.i("test", "openFileChooser 3");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                videoFlag = false;
                for (String type : acceptTypes) {
                    if (type.equalsIgnoreCase("video/*")) {
                        videoFlag = true;
                        break;
                    }
                }
                Logger.i("PupinMainActivity:File:Android  >= 5.0, %s,acceptTypes:%s", filePathCallback.toString(), acceptTypes);
                uploadFiles = filePathCallback;
                takePhotoOrVideo();
                return true;
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the space asked for; for example, 5 MB needed gives a 10 MB quota,
                // so fewer further requests follow.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }
        });

    }

    /**
     * Opens the image picker for exactly one item, either one video or one photo with the camera
     * offered, under request code 2457. Without both permissions it asks for them instead. When
     * they are granted, EasyPermissions calls this method again through the annotation; when they
     * are denied, onPermissionsDenied answers the page with null.
     */
    @AfterPermissionGranted(RC_CAMERA_STORAGE_PERM)
    private void takePhotoOrVideo() {
        if (MyPermissionUtil.hasCameraPermission(this) && MyPermissionUtil.hasStoragePermission(this)) {
            ImagePicker.getInstance()
                    .setTitle(videoFlag ? "请选择视频" : "请选择图片")
                    .showCamera(!videoFlag)
                    .showImage(!videoFlag)
                    .showVideo(videoFlag)
                    .setSingleType(true)
                    .setMaxCount(1)
                    .setImageLoader(new GlideLoader())
                    .start(this, 2457);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), RC_CAMERA_STORAGE_PERM, CAMERA_STORAGE);
        }
    }

    /**
     * Delivers the chosen file to whichever upload callback is pending, or reports the permission
     * state after a return from the settings screen. Only RESULT_OK and RESULT_CANCELED are
     * handled; cancelling answers pending callbacks with null so the page can open the chooser
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri result = null;
            switch (requestCode) {
                // No break: the system picker's Uri carries into the next case, where it is kept
                // unless a "selectItems" list from the image picker supplies a path.
                case 0:
                    result = data.getData();
                case 2457:
                    List<String> images = data.getStringArrayListExtra("selectItems");
                    if (uploadFile != null) {
                        if (images != null && !images.isEmpty()) {
                            result = Uri.fromFile(new File(images.get(0)));
                        }
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        if (images != null && !images.isEmpty()) {
                            result = Uri.fromFile(new File(images.get(0)));
                        }
                        // The array callback receives a single-element array, which holds null
                        // when neither source gave a Uri.
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                // Reached after the AppSettingsDialog from onPermissionsDenied returns, and only
                // when the result code is RESULT_OK.
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                    // Do something after user returned from app settings screen, like showing a Toast.
                    String yes = getString(R.string.yes);
                    String no = getString(R.string.no);
                    Toast.makeText(this, getString(R.string.returned_from_app_settings_to_activity, MyPermissionUtil.hasCameraPermission(this) ? yes : no,
                            MyPermissionUtil.hasStoragePermission(this) ? yes : no), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tears down the WebView by detaching its clients, loading a blank page, clearing history and
     * destroying it. It then drops the reference and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the payment result to the page's payResultNativeCallback handler as Gson JSON; the
     * page's reply is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PaymentResultEvent paymentResultEvent) {
        mWebView.callHandler("payResultNativeCallback", new Object[]{new GsonBuilder().create().toJson(paymentResultEvent)}, result -> {
            Logger.d("call succeed,return value is: " + result);
        });
    }

    /**
     * Sticky, so a real-name result posted before this instance registers still reaches it.
     * Removing the event first stops a repeat delivery on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAliRealNameResult(AlipayRealNameResult alipayRealNameResult) {
        Logger.d("onAliRealNameResultEvent");
        EventBus.getDefault().removeStickyEvent(alipayRealNameResult);
        mWebView.callHandler("realNameResultNativeCallback", new Object[]{new GsonBuilder().create().toJson(alipayRealNameResult)}, result -> {
            Logger.d("call succeed,return value is: " + result);
        });
    }

    /**
     * Forwards the WeChat authorization response to the page as JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatLoginEvent(SendAuth.Resp response) {
        mWebView.callHandler("wechatLoginResultNativeCallback", new Object[]{new GsonBuilder().create().toJson(response)}, result -> {
            Logger.d("call succeed,return value is: " + result);
        });
    }

    /**
     * After login, connects chat with the user's token. It binds push to the account id and phone
     * number, plus an "Android" tag and a "Company" or "User" tag by user type; onUserLogoutEvent
     * undoes the same bindings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserEntity userEntity) {
        Logger.d("onUserLoginEvent:%s", userEntity.toString());
        this.rongCloudConnect(userEntity.getVcRongToken());
        // 绑定人
        AliPush.getInstance().bindAccount(userEntity.getId());
        AliPush.getInstance().bindPhoneNumber(userEntity.getTelephone());
        AliPush.getInstance().bindTag("Android");
        AliPush.getInstance().bindTag(UserEntity.USER_TYPE_COMPANY.equals(userEntity.getType()) ? "Company" : "User");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogoutEvent(UserLogoutEvent userLogoutEvent) {
        Logger.d("onUserLogoutEvent");
        // The stored user must be read before the preferences are wiped below, because its type
        // decides which tag to unbind.
        String userInfoString = SharedPreferencesUtil.getString("KEY_USER_INFO", "");
        UserEntity userEntity = GsonUtils.fromJson(userInfoString, UserEntity.class);
        SharedPreferencesUtil.cleanPreferenceSharedPreferences();
        RongIM.getInstance().disconnect();
        AliPush.getInstance().unBindAccount();
        AliPush.getInstance().unbindPhoneNumber();
        AliPush.getInstance().unbindTag("Android");
        AliPush.getInstance().unbindTag(UserEntity.USER_TYPE_COMPANY.equals(userEntity.getType()) ? "Company" : "User");
    }

    /**
     * Starts a one-to-one video call to the event's target id through RongCallKit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoVoIPCall(DoVoIPCallEvent doVoIPCallEvent) {
        Logger.d("onDoVoIPCall:%s", doVoIPCallEvent.getTargetId());
        RongCallKit.startSingleCall(this, doVoIPCallEvent.getTargetId(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
    }

    /**
     * Refreshes RongIM's cached name and avatar for each user in the event; an empty list changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChatUserEvent(RefreshChatUserEvent refreshChatUserEvent) {
        List<ChatUserInfo> userInfos = refreshChatUserEvent.getUserInfoList();
        for (ChatUserInfo userInfo : userInfos) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfo.getId(), userInfo.getName(), Uri.parse(userInfo.getHeadImgUrl())));
        }
    }

    /**
     * Connects RongIM with the given token. Each outcome, including a bad or expired token, is
     * only logged, and nothing retries.
     */
    private void rongCloudConnect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            //token过期或者不正确
            @Override
            public void onTokenIncorrect() {
                Logger.d("--onTokenIncorrect");
            }

            //连接融云成功
            @Override
            public void onSuccess(String userid) {
                Logger.d("--onSuccess" + userid);
            }

            //连接融云失败
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.d("--onErrorRongIMClient" + errorCode.getMessage());
            }
        });

    }

    /**
     * 申请sdcard读写权限
     */
    protected void requestPermissionAndDownloadFile() {
        // Asks for storage write access under code 291, only when it is missing. Both branches
        // make the same request whether or not a rationale would be shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            }
        }
    }


    /**
     * Finishes the activity and cancels the update mission in two cases: downloads are silent, or
     * the downloading dialog is enabled and no loading dialog is showing. cancelListener, if set,
     * is told first.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (versionParams.isSilentDownload()
                || (!versionParams.isSilentDownload() && loadingDialog == null && versionParams.isShowDownloadingDialog())
                || (!versionParams.isSilentDownload() && loadingDialog != null && !loadingDialog.isShowing() && versionParams.isShowDownloadingDialog())) {
            if (cancelListener != null)
                cancelListener.dialogDismiss(dialog);
            finish();
            // 取消下载和请求
            AllenChecker.cancelMission();
        }
    }

    /**
     * Asks the update server for the newest version by JSON POST, turns the reply into dialog data
     * and lets the library show the custom dialog. The URL is the two strings joined with a slash;
     * a failed request is ignored.
     */
    private void checkVersion() {
        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setHttpHeaders(null)
                .setRequestMethod(HttpRequestMethod.POSTJSON)
                .setRequestParams(null)
                .setRequestUrl(String.format("%s/%s", "https://app.api.example", "http://dev.example"))
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        // The parsed entity supplies the download URL, title and text shown in the
                        // dialog.
                        AndroidVersionEntity androidVersionEntity = GsonUtils.fromJson(result, AndroidVersionEntity.class);
                        UIData uiData = UIData.create()
                                .setDownloadUrl(androidVersionEntity.getVersionUrl())
                                .setTitle(androidVersionEntity.getVersionTitle())
                                .setContent(androidVersionEntity.getVersionDesc());
                        //设置要携带的值
                        uiData.getVersionBundle().putString("key", "your value");
                        return uiData;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                    }
                })
                .setCustomVersionDialogListener((context, uiData) -> {
                    // Builds the update dialog from a custom layout and shows only the version
                    // description in tv_msg.
                    BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.app_update_dialog);
                    TextView textView = baseDialog.findViewById(R.id.tv_msg);
                    textView.setText(uiData.getContent());
                    return baseDialog;
                })
                .setSilentDownload(true)
                .executeMission(getApplicationContext());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * Logs the denial and sends a user who chose "never ask again" to the settings screen, which
     * returns through onActivityResult. It also answers a pending array callback with null so the
     * page is not left waiting.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Logger.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Logger.d(TAG, "onRationaleDenied:" + requestCode);
    }
}
