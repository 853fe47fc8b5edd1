/*
 * Checks the first two screens of the app. AppTutorial is a three-page ViewPager with Next, Skip
 * and page-number buttons. Start asks for the agreement and the permissions before it opens
 * MainActivity. Finishing or skipping the tutorial is stored, and TutorialHandler reads it back,
 * so a later launch goes straight to Start and finishes itself. Start's agreement is the "Chk"
 * flag in the "Checkbox" preferences, and whether it is set decides which of its two layouts
 * shows.
 */
package com.zenrilio.securephone.donttouchphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the tutorial, then the agreement and the way into the app. */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndStartTest {

    /**
     * Compares only the component class name. A null intent fails with a NullPointerException
     * rather than an assertion message.
     */
    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void nextPagesOnToFinishThenAnotherLaunchGoesStraightToStart() {
        AppTutorial tutorial = Robolectric.buildActivity(AppTutorial.class).setup().get();
        TextView next = tutorial.findViewById(R.id.Next_btn);
        ViewPager pager = tutorial.findViewById(R.id.viewpager);
        // Pages are indexed 0 to 2. Next moves one page at a time, and its label becomes "Finish"
        // on the last page.
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Finish", next.getText().toString());
        // On the last page, Next starts Start instead of turning the page.
        next.performClick();
        assertStarted(Start.class, shadowOf(tutorial).getNextStartedActivity());

        // This second launch in the same test sees the stored seen-state, starts Start at once and
        // finishes itself.
        AppTutorial again = Robolectric.buildActivity(AppTutorial.class).setup().get();
        assertStarted(Start.class, shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void numberButtonsJumpAndSkipStoresTheTutorialAsSeen() {
        AppTutorial tutorial = Robolectric.buildActivity(AppTutorial.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewpager);
        // three_btn jumps to page 2, the last one, so the label becomes "Finish". one_btn goes
        // back to page 0.
        tutorial.findViewById(R.id.three_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Finish", ((TextView) tutorial.findViewById(R.id.Next_btn)).getText().toString());
        tutorial.findViewById(R.id.one_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        // A new TutorialHandler reads the stored state, which is false before Skip and true after
        // it, so Skip stores it.
        assertFalse(new TutorialHandler(tutorial).getTutorialState());
        tutorial.findViewById(R.id.skip_btn).performClick();
        assertTrue(new TutorialHandler(tutorial).getTutorialState());
        assertStarted(Start.class, shadowOf(tutorial).getNextStartedActivity());
    }

    @Test
    public void firstLaunchAsksForTheAgreementAndTheAgreeTextStoresIt() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.checkboxLayout1).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.checkboxLayout2).getVisibility());
        // On first launch, Start asks for CAMERA and VIBRATE together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE},
                shadowOf(start).getLastRequestedPermission().requestedPermissions);
        // Tapping the agree text stores Chk as true and opens MainActivity.
        start.findViewById(R.id.agreetxt).performClick();
        assertTrue(checkbox().getBoolean("Chk", false));
        assertStarted(MainActivity.class, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void laterLaunchShowsTheStartButtonAndUncheckingStoresFalse() {
        // Stored before the screen is built, so Start opens with its second layout.
        checkbox().edit().putBoolean("Chk", true).commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(View.GONE, start.findViewById(R.id.checkboxLayout1).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.checkboxLayout2).getVisibility());
        start.findViewById(R.id.startbtn).performClick();
        assertStarted(MainActivity.class, shadowOf(start).getNextStartedActivity());
        // The checkbox button writes false and also starts MainActivity.
        start.findViewById(R.id.checkboxbtn).performClick();
        assertFalse(checkbox().getBoolean("Chk", true));
        assertStarted(MainActivity.class, shadowOf(start).getNextStartedActivity());
        // The permissions text brings the first layout back.
        start.findViewById(R.id.seeApppermissionsTxt).performClick();
        assertEquals(View.VISIBLE, start.findViewById(R.id.checkboxLayout1).getVisibility());
    }

    @Test
    public void policyTextOpensThePolicyPageAndTheEmojiTheMoreAppsPage() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.appPolicytxt).performClick();
        Intent policy = shadowOf(start).getNextStartedActivity();
        // The policy opens as an ACTION_VIEW intent on a fixed web address.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/", policy.getDataString());
        start.findViewById(R.id.emojiImg).performClick();
        Intent ads = shadowOf(start).getNextStartedActivity();
        assertStarted(My_Apps_Ads.class, ads);
        // Builds My_Apps_Ads with the same intent, so the test fails if that screen cannot be set
        // up.
        Robolectric.buildActivity(My_Apps_Ads.class, ads).setup();
    }

    /**
     * The agreement flag lives in its own "Checkbox" file, apart from "Data_Base".
     */
    private static SharedPreferences checkbox() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Checkbox", 0);
    }
}
