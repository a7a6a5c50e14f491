/*
 * Resolves the activity that this package's manifest declares for the launcher and builds it with
 * Robolectric's setup, which runs it through create, start and resume. It then prints the
 * activity's class name, the URL its web view loaded last, and whether the web view and image
 * views are shown. It asserts nothing, so it passes unless a step throws.
 */
package com.dradelin.pupin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: does the Android launcher's part and prints what is on the screen. */
@RunWith(RobolectricTestRunner.class)
public class PupinLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity gives null when no launcher activity matches, and this line then throws.
        String name = context.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        com.tencent.smtt.sdk.WebView webview = activity.findViewById(R.id.webview);
        // getView is cast to the platform WebView so that Robolectric's shadow can report the last
        // loaded URL.
        System.out.println("activity: " + name + "\nweb view loads: " + shadowOf((WebView) webview.getView()).getLastLoadedUrl()
                + "\nvisible: webview " + webview.isShown() + ", image " + activity.findViewById(R.id.image).isShown());
    }
}
