/*
 * Plays the puzzle screen with frames paused and drives it only through the clock and synthetic
 * touches. Each test starts PuzzleActivity with a type extra and reads the activity's private
 * drawable table by reflection. It identifies what a slot or the loose piece shows by the resource
 * id its drawable came from, then maps that id back to a table row. Column 0 is a filled slot,
 * column 1 a slot's outline and column 2 the draggable piece. The star count, round count and rate
 * choice are read from the activity's shared preferences, which two tests also seed to set up the
 * rating prompt.
 */
package com.valmetor.peiqi.yizhi.baobaopintu;

import static com.valmetor.peiqi.yizhi.baobaopintu.HomeActivityTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.ertongpintu.R;
import com.valmetor.peiqi.yizhi.baobaopintu.bomb.BombworkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
    /**
     * Slot index i is aimed at by dragOntoSlot as padding plus i slot widths from the left.
     */
    private static final int[] SLOTS = {R.id.puzzle1, R.id.puzzle2, R.id.puzzle3};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the activity writes, so tests can both seed it and read
     * the star, success and rate keys.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(PuzzleActivity.m_prefsName, 0);
    private PuzzleActivity activity;

    @Before
    public void pauseFrames() {
        // This runs before every test, so no animation moves unless a test calls advance.
        ShadowChoreographer.setPaused(true);
    }

    private void start(int type) {
        Intent intent = new Intent("android.intent.action.Puzzle").putExtra("type", type);
        activity = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
    }

    private int[][] table() {
        // currentType is the table the type extra selected. Each row is one puzzle item and each
        // column is one image of that item.
        return ReflectionHelpers.getField(activity, "currentType");
    }

    private ImageView slot(int i) {
        return activity.findViewById(SLOTS[i]);
    }

    private DragImageView piece() {
        return activity.findViewById(R.id.dragImage);
    }

    private static int shown(ImageView view) {
        // Views are compared by this source resource id rather than by drawable identity, because
        // each load creates a new drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The table row whose drawable in the given column the view shows. */
    private int row(ImageView view, int column) {
        // Returns -1 when no row holds the shown id in that column.
        for (int i = 0; i < table().length; i++) {
            if (table()[i][column] == shown(view)) {
                return i;
            }
        }
        return -1;
    }

    /** The slot whose outline matches the piece on offer. */
    private int matchingSlot() {
        // Compares each slot's outline row with the piece's row and takes the first match, or
        // returns -1 if none matches.
        for (int i = 0; i < SLOTS.length; i++) {
            if (row(slot(i), 1) == row(piece(), 2)) {
                return i;
            }
        }
        return -1;
    }

    private int padding() {
        // Converts 20 dp to pixels. Both the piece's home position and the slots' drag targets are
        // measured from this gap.
        return PuzzleActivity.dip2px(app, 20);
    }

    private void assertAtHome() {
        // The piece's home is one slot width plus the padding from the left, and one slot height
        // plus the padding from the top. That places it diagonally below and to the right of the
        // first slot.
        assertEquals(slot(0).getWidth() + padding(), piece().getLeft());
        assertEquals(slot(0).getHeight() + padding(), piece().getTop());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // a finger's position, given in the drag area, reaches the view in its own coordinates
        MotionEvent event = MotionEvent.obtain(now, now, action, x - piece().getLeft(), y - piece().getTop(), 0);
        // Dispatching straight to the piece skips the parent's hit testing. advance(16) then lets
        // the work posted by the event run for a frame.
        piece().dispatchTouchEvent(event);
        event.recycle();
        advance(16);
    }

    /** Takes the piece a third of the way in and drags it, in two moves, so its corner lands on (x, y). */
    private void drag(int x, int y, boolean release) {
        // Every finger position keeps the same grab offset from the piece's corner, so the corner
        // ends on (x, y). For example, with a 90 px piece at left 200 the grab is 30 and the
        // finger goes down at 230. A target x of 40 ends the finger at 70, which puts the corner
        // at 40.
        float grab = piece().getWidth() / 3f;
        float fromX = piece().getLeft() + grab;
        float fromY = piece().getTop() + grab;
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // The move goes through the midpoint first, so the piece gets two move events instead of
        // one jump.
        touch(MotionEvent.ACTION_MOVE, (fromX + x + grab) / 2, (fromY + y + grab) / 2);
        touch(MotionEvent.ACTION_MOVE, x + grab, y + grab);
        // Without release the piece stays held. playRound relies on a matching piece being placed
        // during the move, before any ACTION_UP.
        if (release) {
            touch(MotionEvent.ACTION_UP, x + grab, y + grab);
        }
    }

    private void dragOntoSlot(int i, boolean release) {
        // The target corner for slot i is padding plus i slot widths from the left and padding
        // from the top. For example, with padding 40 and slot width 200, slot 2 is at (440, 40).
        drag(padding() + i * slot(0).getWidth(), padding(), release);
    }

    private String stars() {
        return ((TextView) activity.findViewById(R.id.star_num)).getText().toString();
    }

    /** Waits for the three outlines and the first piece, then places all three pieces. */
    private void playRound() {
        // 6500 ms covers the three outline fade-ins and the piece's appearance, which come about
        // two seconds apart.
        advance(6500);
        for (int i = 0; i < 3; i++) {
            // matchingSlot is looked up again each turn because every placement brings a new
            // piece. 2000 ms waits past the one-second gap before that piece returns home.
            dragOntoSlot(matchingSlot(), false);
            advance(2000);
        }
    }

    @Test
    public void typePicksTheTable() {
        // Types 0, 1 and 2 each pick their own table, and 5 falls back to dinos. assertSame
        // demands the very array field, not an equal copy.
        int[] types = {0, 1, 2, 5};
        String[] tables = {"animals", "others", "dinos", "dinos"};
        for (int i = 0; i < types.length; i++) {
            start(types[i]);
            assertSame(ReflectionHelpers.getField(activity, tables[i]), table());
        }
    }

    @Test
    public void roundFadesInThreeDistinctOutlinesThenThePiece() {
        start(0);
        // At start only the first outline shows. The second appears by 2100 ms, the third by 4100
        // ms and the piece by 6100 ms.
        assertEquals(View.VISIBLE, slot(0).getVisibility());
        assertEquals(View.INVISIBLE, slot(1).getVisibility());
        advance(2100);
        assertEquals(View.VISIBLE, slot(1).getVisibility());
        assertEquals(View.INVISIBLE, slot(2).getVisibility());
        advance(2000);
        assertEquals(View.VISIBLE, slot(2).getVisibility());
        assertEquals(View.INVISIBLE, piece().getVisibility());
        advance(2000);
        assertEquals(View.VISIBLE, piece().getVisibility());
        assertAtHome();

        // The three outlines come from three different rows, all of them in the table, and one of
        // them matches the piece, so every round can be solved.
        Set<Integer> rows = new HashSet<Integer>();
        for (int i = 0; i < SLOTS.length; i++) {
            rows.add(row(slot(i), 1));
        }
        assertEquals(3, rows.size());
        assertFalse(rows.contains(-1));
        assertTrue(rows.contains(row(piece(), 2)));
    }

    @Test
    public void pieceOnItsOutlineFillsTheSlotAndEarnsAStar() {
        start(2);
        advance(6500);
        int target = matchingSlot();
        int placed = row(piece(), 2);
        dragOntoSlot(target, true);

        // The target slot switches to column 0 of the placed row. The star is counted in the
        // preferences and in the label at once.
        assertEquals(table()[placed][0], shown(slot(target)));
        assertEquals(1, prefs.getInt("stars", 0));
        assertEquals("X1", stars());
        // The piece hides at once, then within a second returns home showing a different row.
        assertEquals(View.INVISIBLE, piece().getVisibility());
        advance(1000);
        assertEquals(View.VISIBLE, piece().getVisibility());
        assertNotEquals(placed, row(piece(), 2));
        assertAtHome();
    }

    @Test
    public void pieceDroppedElsewhereSpringsBackHome() {
        start(2);
        advance(6500);
        // Taking the next slot modulo 3 wraps slot 2 to slot 0, so the drop is always onto an
        // outline that does not match.
        int wrong = (matchingSlot() + 1) % 3;
        int outline = shown(slot(wrong));
        // a tap, with no move, puts the piece back too
        shadowOf(Sound.soundPool).clearPlayed();
        touch(MotionEvent.ACTION_DOWN, piece().getLeft() + 10, piece().getTop() + 10);
        touch(MotionEvent.ACTION_UP, piece().getLeft() + 10, piece().getTop() + 10);
        assertTrue(shadowOf(Sound.soundPool).wasResourcePlayed(R.raw.failed));
        // draging is cleared after the up event, so the next drag starts from rest.
        assertFalse(piece().draging);
        // The first drop lands on the wrong outline. The second lands at the left edge, three slot
        // heights down, clear of every slot.
        int[] dropX = {padding() + wrong * slot(0).getWidth(), 0};
        int[] dropY = {padding(), slot(0).getHeight() * 3};
        for (int i = 0; i < dropX.length; i++) {
            shadowOf(Sound.soundPool).clearPlayed();
            drag(dropX[i], dropY[i], true);
            assertTrue(shadowOf(Sound.soundPool).wasResourcePlayed(R.raw.failed));
            // 600 ms lets the spring-back finish before its end position is checked.
            advance(600);
            assertAtHome();
        }
        // A wrong drop leaves the outline unchanged and earns no star.
        assertEquals(outline, shown(slot(wrong)));
        assertEquals("X0", stars());
    }

    @Test
    public void thirdPieceCelebratesThenANewRoundStarts() {
        start(1);
        // The table is kept so the test can confirm that the next round uses the same array.
        int[][] table = table();
        playRound();
        // bombworks is the bomb view's list of bursts. It holds one burst for each of the three
        // placed pieces.
        List<?> bursts = ReflectionHelpers.getField(activity.findViewById(R.id.bomb), "bombworks");
        assertEquals(3, bursts.size());
        assertEquals("X3", stars());

        // After the celebration, success counts one round, the bursts are cleared, and a new round
        // begins with only the first outline. No rating prompt appears after a first round.
        advance(10000);
        assertEquals(1, prefs.getInt("success", 0));
        assertTrue(bursts.isEmpty());
        assertSame(table, table());
        assertEquals(View.INVISIBLE, slot(1).getVisibility());
        assertTrue(row(slot(0), 1) >= 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Every sprite of every burst on the view. */
    private static List<Object> sprites(BombworkView view) {
        List<Object> all = new ArrayList<Object>();
        // Flattens each burst's sprites list into one list, in burst order.
        for (Object burst : ReflectionHelpers.<List<?>>getField(view, "bombworks")) {
            all.addAll(ReflectionHelpers.<List<?>>getField(burst, "sprites"));
        }
        return all;
    }

    @Test
    public void tapPopsABalloonOrBubble() {
        start(0);
        BombworkView view = activity.findViewById(R.id.bomb);
        // the view is not at the screen's corner, and the tap comes through the screen
        view.setTranslationY(50);
        // each burst picks its kinds at random: burst until one holds something to pop on screen
        float x = -1, y = -1;
        // The loop has no cap and ends only once a burst leaves a sprite of type 1 or 3 whose
        // centre lies inside the view. That centre must also be above the view's lowest 50 px, so
        // the tap's y + 50 stays within the parent after the shift.
        while (x < 0) {
            view.bomb(activity.getDisplayRect());
            advance(2000);
            for (Object sprite : sprites(view)) {
                int type = ReflectionHelpers.getField(sprite, "type");
                // A sprite holds its top-left corner and size. The centre is the corner plus half
                // the size, so x 100 with w 40 gives 120.
                float centreX = ReflectionHelpers.<Float>getField(sprite, "x") + ReflectionHelpers.<Float>getField(sprite, "w") / 2;
                float centreY = ReflectionHelpers.<Float>getField(sprite, "y") + ReflectionHelpers.<Float>getField(sprite, "h") / 2;
                if ((type == 1 || type == 3) && centreX >= 0 && centreX < view.getWidth() && centreY >= 0 && centreY < view.getHeight() - 50) {
                    x = centreX;
                    y = centreY;
                }
            }
        }
        int before = sprites(view).size();
        long now = SystemClock.uptimeMillis();
        ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y + 50, 0));
        assertTrue(sprites(view).size() < before);
    }

    @Test
    public void rateButtonOpensTheStoreAndRemembersTheChoice() {
        start(0);
        // The positive button stores rate as true and opens the store's market URI for this
        // package. advance(16) lets the click's posted work run before anything is checked.
        activity.findViewById(R.id.rate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(16);
        assertTrue(prefs.getBoolean("rate", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void thirdRoundPromptsAndClosingThePromptStartsANewRound() {
        // Seeding success at 2 makes this round the third one.
        prefs.edit().putInt("success", 2).commit();
        start(2);
        playRound();
        advance(10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While the prompt is up the finished round stays, with its third outline still visible.
        assertEquals(View.VISIBLE, slot(2).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(16);
        assertFalse(dialog.isShowing());
        // Closing with the negative button starts a new round and leaves rate unset.
        assertEquals(View.INVISIBLE, slot(2).getVisibility());
        assertTrue(row(slot(0), 1) >= 0);
        assertFalse(prefs.getBoolean("rate", false));
    }

    @Test
    public void noPromptOnceRatedOrWithinADayOfTheLast() {
        // Both states already hold five rounds. The first is already rated. The second is unrated
        // but was last prompted an hour ago. Neither state prompts, yet success still rises to 6
        // and a new round starts.
        SharedPreferences.Editor[] states = {
                prefs.edit().putBoolean("rate", true),
                prefs.edit().putBoolean("rate", false).putLong("last_rate", System.currentTimeMillis() - 60 * 60 * 1000)};
        for (SharedPreferences.Editor state : states) {
            // Each editor commits only its own pending keys, so clearing first leaves just the
            // chosen state plus success.
            prefs.edit().clear().commit();
            state.putInt("success", 5).commit();
            start(2);
            playRound();
            advance(10000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(6, prefs.getInt("success", 0));
            assertEquals(View.INVISIBLE, slot(2).getVisibility());
        }
    }
}
