/*
 * Checks the activity that shows consent, asks for permissions and then shows the splash ad.
 * Cancel closes it and opens nothing. Ok stores the consent and asks for two permissions unless
 * both are already held. Every path that goes on shows the splash ad, removes it after
 * AdManager.SPLASH_MILLIS, and starts HomeActivity exactly once 500 ms later. Time moves only
 * through idle, so each step is checked at an exact moment. A last test checks how WorkDayUtil's
 * holiday and switch-day tables and its weekday rule answer separately.
 */
package com.valmetor.princess.cake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calvovik.ertongpintu.R;
import com.valmetor.peiqi.yizhi.baobaopintu.HomeActivity;
import com.valmetor.princess.cake.ad.AdManager;
import com.valmetor.princess.cake.ad.util.WorkDayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the permissions ok must request, in this order, as assertArrayEquals compares them
     * element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // idleFor runs all main-looper work that falls due within the span, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The splash ad's parent: the second child of the activity's own content frame. */
    private static ViewGroup adParent(MainActivity activity) {
        // The layout's root is the first child of android.R.id.content, and the ad container is
        // that root's second child. The helper depends on this layout order.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) content.getChildAt(1);
    }

    /** The splash ad shows, is dismissed, and HomeActivity opens 500 ms later, once. */
    private static void assertSplashThenHomeOnce(MainActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // idle(0) runs the work due right away, which shows the ad. The container then holds
        // exactly one ad view.
        idle(0);
        assertEquals(1, adParent(activity).getChildCount());
        // Once SPLASH_MILLIS pass, the ad is removed but nothing has started yet.
        // peekNextStartedActivity looks without consuming the start.
        idle(AdManager.SPLASH_MILLIS);
        assertEquals(0, adParent(activity).getChildCount());
        assertNull(shadow.peekNextStartedActivity());
        // HomeActivity starts 500 ms after the dismissal, and the splash activity finishes itself.
        idle(500);
        Intent home = shadow.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A further 10 s must start nothing, so a second start from a late callback fails here.
        idle(10000);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cancelClosesWithoutOpeningAnything() {
        MainActivity activity = launch();
        // Cancel finishes the activity, and 10 s of idling open nothing.
        activity.findViewById(R.id.cancel).performClick();
        idle(10000);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okAsksForPermissionsThenGoesHomeWhateverTheAnswer() {
        MainActivity activity = launch();
        activity.findViewById(R.id.ok).performClick();

        // Accepting stores show_privacy as false under the package name, so later launches skip
        // consent, as laterLaunchSkipsConsentAndGoesHome seeds by hand.
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("show_privacy", true));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same code 1024 is fed back to onRequestPermissionsResult below.
        assertEquals(1024, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The permission request shows up as a started intent with the system's request action.
        // Consuming it here leaves only later starts for the checks that follow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        idle(10000);
        // Until an answer arrives the activity waits, and 10 s start nothing.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Both permissions are denied, yet the activity still goes on to the splash ad and home.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSplashThenHomeOnce(activity);
    }

    @Test
    public void okWithPermissionsGrantedGoesHomeWithoutAsking() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = launch();
        activity.findViewById(R.id.ok).performClick();
        // With both permissions already granted, ok requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertSplashThenHomeOnce(activity);
    }

    @Test
    public void laterLaunchSkipsConsentAndGoesHome() {
        // Seeding show_privacy as false and granting both permissions gives a later launch. The
        // consent panel starts hidden and the loading view visible.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("show_privacy", false).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = launch();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.permission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertSplashThenHomeOnce(activity);
    }

    @Test
    public void workdayRulesFollowHolidayAndSwitchDayTables() {
        // 2021-10-04 is a Monday in the national holiday, 2021-02-07 a Sunday worked in its place.
        assertTrue(WorkDayUtil.IsHoliday(2021, 10, 4));
        // IsWeekend takes only a weekday constant, so it stays false for a holiday Monday and true
        // for a worked Sunday. The holiday and switch-day tables have to decide those days.
        assertFalse(WorkDayUtil.IsWeekend(Calendar.MONDAY));
        assertTrue(WorkDayUtil.IsHolidaySwitchDay(2021, 2, 7));
        assertTrue(WorkDayUtil.IsWeekend(Calendar.SUNDAY));
        // 2021-10-11 is an ordinary Monday: neither list names it, so the weekday rule decides.
        assertFalse(WorkDayUtil.IsHoliday(2021, 10, 11));
        assertFalse(WorkDayUtil.IsHolidaySwitchDay(2021, 10, 11));
        // Saturday counts as a weekend day and Friday does not.
        assertTrue(WorkDayUtil.IsWeekend(Calendar.SATURDAY));
        assertFalse(WorkDayUtil.IsWeekend(Calendar.FRIDAY));
    }
}
