/*
 * Launches the app the way a home screen would and checks the first screen it shows. The test does
 * not name the activity. It asks the package manager for this package's launch intent, loads the
 * class that intent points to, and builds that class with the same intent. It then gathers every
 * visible non-empty text in depth-first order, prints the texts, and checks them by position,
 * through the two links in the privacy text, and by view id.
 */
package com.calvovik.ertongpintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.princess.cake.ad.provider.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher would, from the manifest's MAIN/LAUNCHER activity, and prints the
 * texts its first screen shows (README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsConsentScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry. Its component's class
        // name is loaded and narrowed to Activity, so a launcher that is not an Activity fails at
        // asSubclass.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity and makes it visible, so its views
        // exist and hold their text before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        List<String> texts = new ArrayList<String>();
        // The order of texts is parent before children, in child order. The positional checks on
        // index 0 and index 2 depend on that order.
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("First screen of " + launcher.getName() + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }

        // The greeting is a fixed prefix followed by the activity's title, which is read at run
        // time and not copied into the test.
        assertEquals("欢迎您使用" + activity.getTitle(), texts.get(0));
        Spanned privacy = (Spanned) ((TextView) activity.findViewById(R.id.privancy)).getText();
        // The test expects at least two URL spans, the privacy link as links[0] and the licence
        // link as links[1]. It checks each link's visible text and that its address equals what
        // AdConfig returns.
        URLSpan[] links = privacy.getSpans(0, privacy.length(), URLSpan.class);
        assertEquals("《隐私政策》", spanText(privacy, links[0]));
        assertEquals(AdConfig.GetPrivancy(), links[0].getURL());
        assertEquals("《用户协议》", spanText(privacy, links[1]));
        assertEquals(AdConfig.GetUserLicence(), links[1].getURL());
        // permission_txt has to be among the visible texts, so an empty or hidden permission text
        // fails here.
        assertTrue(texts.contains(((TextView) activity.findViewById(R.id.permission_txt)).getText().toString()));
        assertTrue(texts.get(2).startsWith("需要您授权以下权限"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ok).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel).getVisibility());
    }

    /**
     * Cuts the span's covered characters out of the text, from getSpanStart to getSpanEnd.
     */
    private static String spanText(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is dropped together with its whole subtree. Button is a
        // TextView subclass, so the ok and cancel labels are collected too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
