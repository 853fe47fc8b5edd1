/*
 * Tests the home screen's routing and the small screens under Robolectric. It covers the intent
 * each MainActivity button starts, the camera permission request before the two detectors, the
 * usage-access check before kids mode, the tips layout, RateUs's store links and close buttons,
 * and LowPassFilter's arithmetic. Started activities are never run; each check reads the next
 * intent recorded by a shadow.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/** Jobs 3, 9, 10, 11 and 12: the home screen, the tips, rating, more apps and the filter. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSmallScreensTest {

    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so each click is read on its own.
     */
    private static Intent clickAndGetStarted(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachHomeButtonOpensItsScreenAndBackOpensRateUs() {
        // Granting the camera permission beforehand lets both detector buttons open their screens
        // at once, without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarted(Dont_Touch_Phone.class, clickAndGetStarted(home, R.id.phoneDetector_Btn));
        assertStarted(Charging_Detector.class, clickAndGetStarted(home, R.id.battery_detector_Btn));
        assertStarted(Set_Pin_Code.class, clickAndGetStarted(home, R.id.setPin_Btn));
        assertStarted(Ten_Tips_To_Secure_Mobile.class, clickAndGetStarted(home, R.id.tenTips_Btn));
        assertStarted(Torch.class, clickAndGetStarted(home, R.id.torch_Btn));
        // Back on the home screen starts RateUs.
        home.onBackPressed();
        assertStarted(RateUs.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void detectorsAskForTheCameraFirstAndAGrantOpensTheOneAsked() {
        int[] buttons = {R.id.phoneDetector_Btn, R.id.battery_detector_Btn};
        Class<?>[] screens = {Dont_Touch_Phone.class, Charging_Detector.class};
        MainActivity home = null;
        // Each detector gets a fresh home screen, so its permission request and the grant fed back
        // belong to the button just pressed.
        for (int i = 0; i < buttons.length; i++) {
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.findViewById(buttons[i]).performClick();
            // Without the permission, the click only starts the system permission request.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
            // A grant sent back with the request code just used must open the screen of the button
            // that asked.
            home.onRequestPermissionsResult(request.requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertStarted(screens[i], shadowOf(home).getNextStartedActivity());
        }
        // A result with empty arrays, as a cancelled request gives, must start nothing.
        home.onRequestPermissionsResult(home.MY_PERMISSIONS_REQUEST_CAMERA, new String[0], new int[0]);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void kidsModeNeedsUsageAccessThatIsAllowedAndInUse() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no app-op mode set, the kids button leads to the usage-access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, clickAndGetStarted(home, R.id.kidsapp_Btn).getAction());

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // An allowed mode alone is not enough; the button still leads to settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, clickAndGetStarted(home, R.id.kidsapp_Btn).getAction());

        long now = System.currentTimeMillis();
        // A daily usage record for this package, spanning the last five seconds, is what finally
        // lets the button open KidsApp.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(app.getPackageName()).setFirstTimeStamp(now - 5000).setLastTimeStamp(now).build());
        assertStarted(KidsApp.class, clickAndGetStarted(home, R.id.kidsapp_Btn));
    }

    @Test
    public void tipsScreenShowsTenTipsAndTheBanner() {
        Ten_Tips_To_Secure_Mobile tips = Robolectric.buildActivity(Ten_Tips_To_Secure_Mobile.class).setup().get();
        List<String> numbered = new ArrayList<>();
        collectNumberedTexts(tips.getWindow().getDecorView(), numbered);
        // Exactly ten texts must match; the tenth must start with "10. ".
        assertEquals(10, numbered.size());
        assertTrue(numbered.get(9).startsWith("10. "));
        assertNotNull(tips.findViewById(R.id.adsBottom4));
    }

    /**
     * Walks the view tree depth first and keeps texts shaped as digits, a dot, a space and more
     * text, such as "10. x"; a bare "10." does not match.
     */
    private static void collectNumberedTexts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+\\. .+")) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNumberedTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void rateOpensTheStoreOrItsWebPageExitAndCancelClose() {
        RateUs rate = Robolectric.buildActivity(RateUs.class).setup().get();
        rate.findViewById(R.id.Ranking).performClick();
        // By default Robolectric accepts any start, so the first click records the market link.
        assertEquals("market://details?id=" + rate.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        // No store app answers, a browser does.
        String web = "http://play.google.com/store/apps/details?id=" + rate.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(rate.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the market link fails and RateUs falls back to the web
        // address, which the browser entry added above resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.findViewById(R.id.Ranking).performClick();
        assertEquals(web, shadowOf(rate).getNextStartedActivity().getDataString());
        rate.findViewById(R.id.Cancel).performClick();
        // Cancel finishes only this screen.
        assertTrue(rate.isFinishing());

        // A fresh screen is used because Cancel already finished the first one; Exit's
        // finishAffinity must also leave it finishing.
        RateUs exit = Robolectric.buildActivity(RateUs.class).setup().get();
        exit.findViewById(R.id.Exit).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void lowPassMovesEachValueTwentyPercentTowardTheNewOne() {
        float[] last = {10f, 0f};
        // Worked: 10 + 0.2 × (20 − 10) = 12 and 0 + 0.2 × (−10 − 0) = −2, checked to within 1e-5.
        assertArrayEquals(new float[]{12f, -2f}, LowPassFilter.lowPass(new float[]{20f, -10f}, last), 1e-5f);
        float[] current = {3f};
        // With no previous values, the same input array must come back, compared by reference.
        assertTrue(current == LowPassFilter.lowPass(current, null));
    }
}
