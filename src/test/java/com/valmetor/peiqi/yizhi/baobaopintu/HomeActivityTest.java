/*
 * Drives the splash, home and puzzle activities and checks which activity each one starts. A
 * started intent is checked by its action and by what the manifest resolves that action to. The
 * splash test pauses the choreographer, so the star and chicken animations move only when advance
 * steps the clock frame by frame. PuzzleActivityTest imports advance for the same reason.
 */
package com.valmetor.peiqi.yizhi.baobaopintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvovik.ertongpintu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The splash animation, the home screen and the puzzle screen's way back to it. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Checks that the intent names the action and that the manifest resolves it to the activity. */
    private void assertOpens(Intent intent, String action, Class<? extends Activity> activity) {
        assertEquals(action, intent.getAction());
        // Passing flags 0 to resolveActivity looks up the implicit intent in the manifest. A
        // missing or wrong intent filter fails here even when the action string is right.
        assertEquals(activity.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /** Advances the clock a frame at a time, so that view animations run as on a device. */
    static void advance(long millis) {
        // The loop rounds up to whole frames. For example, with a 10 ms frame, advance(25) idles
        // at t = 0, 10 and 20, which is 30 ms in total.
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (long t = 0; t < millis; t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    @Test
    public void splashOpensHomeWhenTheStarAnimationEnds() {
        // With frames paused, animations progress only through advance and never merely because
        // the looper idles.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.star).getAnimation());
        assertNotNull(activity.findViewById(R.id.chicken).getAnimation());
        // Nothing has started by 3700 ms and home has started by 4500 ms. This puts the end of the
        // splash animation between those two times.
        advance(3700);
        assertNull(shadowOf(activity).getNextStartedActivity());
        advance(800);
        assertOpens(shadowOf(activity).getNextStartedActivity(), "android.intent.action.Puzzle.Home", HomeActivity.class);
    }

    @Test
    public void homeShowsStarsAndOpensEachCategory() {
        HomeActivity empty = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no stars saved yet the label reads X0.
        assertEquals("X0", ((TextView) empty.findViewById(R.id.star_num)).getText().toString());

        // The count set on one instance shows on a new HomeActivity, so setStarNum stores it
        // beyond that activity.
        empty.setStarNum(7);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("X7", ((TextView) home.findViewById(R.id.star_num)).getText().toString());
        int[] buttons = {R.id.dinos, R.id.animals, R.id.others};
        // The expected type extras line up with the buttons by index: dinos 2, animals 0, others
        // 1. These are the same numbers that typePicksTheTable maps to tables.
        int[] types = {2, 0, 1};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each loop turn sees only the start
            // caused by its own click.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertOpens(intent, "android.intent.action.Puzzle", PuzzleActivity.class);
            assertEquals(types[i], intent.getIntExtra("type", -1));
        }
    }

    @Test
    public void puzzleHomeButtonOpensHome() {
        // The activity is built with no intent, so the home button has to work without a type
        // extra.
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        puzzle.findViewById(R.id.home).performClick();
        assertOpens(shadowOf(puzzle).getNextStartedActivity(), "android.intent.action.Puzzle.Home", HomeActivity.class);
    }
}
