/*
 * Robolectric tests that drive PupinMainActivity from outside. They call its JavaScript bridge as
 * page script would, and feed it WebView and chrome client callbacks, activity results, permission
 * answers and key events. They then read back what it evaluated in the page, started, toasted or
 * logged. Every test gets a fresh activity from start and a single teardown from close. Answers
 * sent back to the page are read through handlerCall as the last evaluated script, and the
 * services the activity drives are checked through their log tags, such as RongIM and
 * CloudPushService.
 */
package com.dradelin.pupin;

import static org.junit.Assert.*;
import static android.content.pm.PackageManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.*;

import com.dradelin.pupin.activity.PupinMainActivity;
import com.dradelin.pupin.event.AlipayRealNameResult;
import com.dradelin.pupin.wxapi.*;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.*;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import pub.devrel.easypermissions.AppSettingsDialog;

@RunWith(RobolectricTestRunner.class)
public class PupinMainActivityTest {

    /**
     * Lenient JSON with unquoted keys and single quotes, which Gson accepts; id 7 and phone 138
     * reappear in the push log, and tok7 reappears as the saved token.
     */
    private static final String USER = "{id:'7',telephone:'138',type:'COMPANY',vcRongToken:'tok7'}";
    /**
     * Order matters: assertArrayEquals compares it with the requested order, and later index 0
     * alone is granted to get camera yes, storage no.
     */
    private static final String[] CAMERA_STORAGE = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Used to grant permissions and to switch whether startActivity checks that some activity
     * resolves the intent.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<PupinMainActivity> controller;
    private PupinMainActivity activity;
    private WebView page;

    @Before
    public void start() {
        // Every test gets a fresh activity with no intent; tests that need a launch intent close
        // it and start again.
        start(null);
    }

    @After
    public void close() {
        // Tests that call close themselves have already destroyed the activity, so the teardown
        // runs only once.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(PupinMainActivity.class, intent).setup();
        activity = controller.get();
        // getView is cast to the platform WebView so that Robolectric's WebView shadow can read
        // loads, clients, scripts and bridge objects.
        page = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
    }

    private String call(String method, String data) throws Exception {
        // The bridge object that the activity registered under the script name _dsbridge, looked
        // up as page script would find it.
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // getMethod finds only public methods, and calling one whose class is not public still
        // requires setAccessible.
        call.setAccessible(true);
        // Wraps the argument as {data:...}; the return value is the bridge's synchronous JSON
        // answer, e.g. code -1 for an unknown method.
        return (String) call.invoke(bridge, method, "{data:" + data + "}");
    }

    private String handlerCall() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, stopping as soon as a script has been evaluated;
        // each round runs the tasks that other threads posted to the main looper.
        for (int i = 0; i < 100 && shadowOf(page).getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Still null if nothing reached the page in time.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private String log(String tag) {
        StringBuilder text = new StringBuilder();
        // ShadowLog keeps entries for the whole test unless cleared, so earlier lines under the
        // tag are included too.
        ShadowLog.getLogsForTag(tag).forEach(item -> text.append(item.msg).append('\n'));
        return text.toString();
    }

    /** A WeChat app that the SDK trusts, so that sendReq goes on to it. */
    private void installWeChat() throws Exception {
        // Reads the signature that the SDK compares WeChat's package against, so the fake package
        // passes that comparison.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private void wechatAnswers(Class<? extends WXEntryActivity> entryClass, BaseResp resp) {
        // create runs onCreate, whose handleIntent gets an intent with no WeChat data; onResp is
        // then called directly in place of the SDK.
        WXEntryActivity entry = Robolectric.buildActivity(entryClass).create().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private ShadowActivity.IntentForResult chooseFile(String acceptType, List<Object> answers) {
        // answers::add serves as the file-path callback, so answers.get(n) is the nth value handed
        // back, either a Uri[] or null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{acceptType}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Null when nothing was started, e.g. while permissions are still being requested.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void startShowsThePlaceholderUntilThePageHasLoaded() {
        assertEquals("https://app.api.example", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(activity.findViewById(R.id.image).isShown());
        assertFalse(activity.findViewById(R.id.webview).isShown());
        // Only the finished-load callback swaps the placeholder image for the web view.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://app.api.example");
        assertFalse(activity.findViewById(R.id.image).isShown());
        assertTrue(activity.findViewById(R.id.webview).isShown());
    }

    @Test
    public void alipayPaysThroughTheSdkAndAnswersThePage() throws Exception {
        // An empty detail makes nothing reach the page; this is checked at once, without waiting.
        call("alipay", "{detail:''}");
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        call("alipay", "{detail:'app_id=1&biz_content=x'}");
        // handlerCall is evaluated twice, first as the failure message and then for the match; the
        // second call returns at once because a script is already there. The .{3} and .{5} gaps
        // stand for the escaped quote and colon characters between each key and its value.
        assertTrue(handlerCall(), handlerCall().matches(".*payResultNativeCallback.*type.{3}1.*resultStatus.{5}5000.*"));
    }

    @Test
    public void wechatPaySendsTheOrderAndAnswersThePage() throws Exception {
        installWeChat();
        // mch_id goes out as the partner id and paySign as the sign, e.g. M1 and S1 in the
        // asserted extras.
        call("wechatPay", "{appId:'wxA',mch_id:'M1',prepay_id:'P1',packages:'Sign=WXPay',nonceStr:'N',timeStamp:'1',paySign:'S1'}");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm P1 M1 S1", sent.getComponent().getPackageName() + " " + sent.getStringExtra("_wxapi_payreq_prepayid")
                + " " + sent.getStringExtra("_wxapi_payreq_partnerid") + " " + sent.getStringExtra("_wxapi_payreq_sign"));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Pauses and stops the main activity, as if WeChat were in front, before the answer
        // arrives.
        controller.pause().stop();
        wechatAnswers(WXPayEntryActivity.class, resp);
        // ERR_USER_CANCEL reaches the page as errCode -2 with type 2.
        assertTrue(handlerCall(), handlerCall().matches(".*payResultNativeCallback.*type.{3}2.*errCode.{5}-2.*"));
    }

    @Test
    public void wechatLoginAsksForTheUserInfoAndHandsTheCodeToThePage() throws Exception {
        installWeChat();
        call("wechatLogin", "{}");
        // The login request asks WeChat for the user-info scope.
        assertEquals("snsapi_userinfo", shadowOf(activity).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        wechatAnswers(WXEntryActivity.class, resp);
        // The code from the login answer, c0de, is handed to the page's login callback.
        assertTrue(handlerCall(), handlerCall().matches(".*wechatLoginResultNativeCallback.*code.{5}c0de.*"));
    }

    @Test
    public void alipayRealNameResultReachesThePageOnce() throws Exception {
        // Replaces the default activity with one launched by the real-name result link.
        close();
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("pupin://com.dradelin.pupin/realNameCertResult")));
        assertTrue(handlerCall().contains("realNameResultNativeCallback"));
        // Once delivered, the sticky event is removed, so a later subscriber does not receive it
        // again.
        assertNull(EventBus.getDefault().getStickyEvent(AlipayRealNameResult.class));
    }

    @Test
    public void loginConnectsTheImAndBindsPushAlsoOnTheNextStart() throws Exception {
        call("login", USER);
        assertEquals("tok7", activity.getSharedPreferences("pupin", 0).getString("KEY_USER_RONG_VC_TOKEN", null));
        assertEquals("connect tok7\n", log("RongIM"));
        // CloudPushService keeps tags in a TreeSet, so Android comes before Company whatever order
        // they were bound in.
        assertTrue(log("CloudPushService").endsWith("bindTag: account=7, phone=138, tags=[Android, Company]\n"));
        close();
        // Clears the log so the next assertion sees only the new start's connect.
        ShadowLog.clear();
        // The preferences survive the restart, so the saved token alone makes the new activity
        // connect.
        start(null);
        assertEquals("connect tok7\n", log("RongIM"));
    }

    @Test
    public void logoutForgetsTheUserAndUnbindsPush() throws Exception {
        call("login", USER);
        call("logout", "{}");
        // Logout empties the whole preferences file, not just the user keys.
        assertTrue(activity.getSharedPreferences("pupin", 0).getAll().isEmpty());
        assertTrue(log("RongIM").endsWith("disconnect\n"));
        // The final push state shows every binding undone: no account, no phone and no tags.
        assertTrue(log("CloudPushService").endsWith("unbindTag: account=null, phone=null, tags=[]\n"));
    }

    @Test
    public void videoCallCallsTheTargetWithVideo() throws Exception {
        call("videoCall", "{targetId:'u42'}");
        assertEquals("startSingleCall u42 CALL_MEDIA_TYPE_VIDEO: no call service\n", log("RongCallKit"));
    }

    @Test
    public void refreshChatUserRefreshesEachUser() throws Exception {
        call("refreshChatUser", "[{id:'1',name:'Ann',headImgUrl:'https://img.example/1'},{id:'2',name:'Bob',headImgUrl:'https://img.example/2'}]");
        // One cache refresh per array element, in array order.
        assertEquals("refreshUserInfoCache 1 Ann https://img.example/1\nrefreshUserInfoCache 2 Bob https://img.example/2\n", log("RongIM"));
    }

    @Test
    public void bridgeAnswersMinusOneForAMethodThatJsApiLacks() throws Exception {
        assertEquals("{\"code\":-1,\"data\":\"no such method: pay\"}", call("pay", "{}"));
        // Even after pending main-thread tasks run, nothing is evaluated in the page for a failed
        // call.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void linksOpenTheirAppsOrSayThatNoneIsInstalled() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A tel link starts an activity with that URI; its return value is not checked.
        client.shouldOverrideUrlLoading(page, "tel:10086");
        // The app's own https pages return false and stay in the web view.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://app.api.example/news"));
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(page, "https://oss-cn-shanghai.aliyuncs.com/v.mp4");
        // The tel intent was already taken above, so null means the video link started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // From here on, startActivity throws when no activity resolves the intent, as on a device
        // without the Alipay app; the test then expects the not-installed toast and no finish.
        app.checkActivities(true);
        client.shouldOverrideUrlLoading(page, "alipays://platformapi/startapp");
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // With the check off, the link resolves, so it opens and the activity finishes.
        app.checkActivities(false);
        client.shouldOverrideUrlLoading(page, "alipays://platformapi/startapp");
        assertEquals("alipays://platformapi/startapp", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputHandsThePickedVideoOrNothingToThePage() {
        app.grantPermissions(CAMERA_STORAGE);
        List<Object> answers = new ArrayList<>();
        ShadowActivity.IntentForResult picker = chooseFile("video/*", answers);
        // The same request code is expected again once permissions are granted in the next test.
        assertEquals(2457, picker.requestCode);
        // The chooser wraps an intent whose type is the page's accept type.
        assertEquals("video/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent chosen = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(List.of("/sdcard/v.mp4")));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        assertEquals(Uri.parse("file:///sdcard/v.mp4"), ((Uri[]) answers.get(0))[0]);
        // A cancelled pick hands null to the callback.
        shadowOf(activity).receiveResult(chooseFile("video/*", answers).intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
        picker = chooseFile("image/*", answers);
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertTrue(picker.intent.hasExtra(Intent.EXTRA_INITIAL_INTENTS));
    }

    @Test
    public void fileInputAsksForCameraAndStorageAndSendsToSettingsWhenDeniedForGood() {
        List<Object> answers = new ArrayList<>();
        // With nothing granted, opening the file input asks for both permissions instead of
        // starting a picker.
        chooseFile("image/*", answers);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CAMERA_STORAGE, request.requestedPermissions);
        // Both are denied; the test expects the callback to get null and the app settings screen
        // to open, which treats the denial as permanent.
        activity.onRequestPermissionsResult(request.requestCode, CAMERA_STORAGE, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(answers.get(0));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, settings.requestCode);
        // Only the camera is granted before returning from settings, so the toast reports camera
        // yes, storage no.
        app.grantPermissions(CAMERA_STORAGE[0]);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("已从应用设置返回。相机权限：是，存储权限：否", ShadowToast.getTextOfLatestToast());
        app.grantPermissions(CAMERA_STORAGE);
        // Granting both and answering the same request again now starts the picker.
        activity.onRequestPermissionsResult(request.requestCode, CAMERA_STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(2457, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void backGoesBackInThePageThenClosesTheApp() {
        shadowOf(page).pushEntryToHistory("https://app.api.example");
        shadowOf(page).pushEntryToHistory("https://app.api.example/orders");
        // Each press sends both key down and key up, and the activity is checked as not finishing
        // before each press.
        for (int i = 0; i < 2; i++) {
            assertFalse(activity.isFinishing());
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("https://app.api.example", page.getUrl());
        // The second press found no page to go back to, so it finished the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckAsksTheServerAndShowsNoDialogWithoutAnAnswer() throws InterruptedException {
        // Waits up to about 5 s for the version request, which runs on a background thread from
        // start, to log its failure.
        for (int i = 0; i < 100 && !log("AllenVersionChecker").contains("request failed"); i++) {
            Thread.sleep(50);
        }
        // Runs the failure answer posted to the main thread, which must show no dialog.
        ShadowLooper.idleMainLooper();
        // The first log line gives the method and URL, and the second gives the failure.
        assertTrue(log("AllenVersionChecker").startsWith("POSTJSON https://app.api.example/http://dev.example\nrequest failed"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closeEmptiesAndDestroysTheWebView() {
        close();
        // The page is emptied, its history cleared and the view destroyed.
        assertEquals("", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(page).wasClearHistoryCalled() && shadowOf(page).wasDestroyCalled());
    }
}
