/*
 * Plays the game screen under Robolectric by dispatching touches, letting real time pass and
 * idling the main looper. It then checks car movement, the girl's position, levels, the level
 * clock, dialogs, sound, speech and the high_score table. startGame goes through the launcher menu
 * using CrossRoadTest's helpers. setUp registers the sounds and resets the static level count
 * before each test. Fields of Touch such as lvlcnt, runcar_r2, startTime and dw are read or set
 * directly to reach states quickly.
 */
package cross.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The game, opened from the launcher's menu. Its timers run in real time and reach the views once
 * the main looper is idled, so the tests idle it as time passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TouchTest {

    @Before
    public void setUp() {
        // Every test opens the game, which starts its players, so the sounds are registered each
        // time.
        CrossRoadTest.registerSounds();
        Touch.lvlcnt = 1; // static, so it outlives a test that leaves a game running
    }

    static Touch startGame() throws Exception {
        return (Touch) CrossRoadTest.choose(CrossRoadTest.launch(), R.id.starttv, Touch.class);
    }

    /** Lets the game's timers run for about the given time. */
    static void play(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while idles at least once, even for a zero wait. Sleeping first lets the
        // real-time timers fall due before the work they posted is run.
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /** Plays until a dialog opens, at most the given time. */
    static AlertDialog playUntilDialog(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls in 10 ms steps. The latest dialog is null at the start of each test, so the first
        // dialog shown ends the wait.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            play(10);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test if no dialog opened within the limit.
        assertNotNull(dialog);
        return dialog;
    }

    static void click(AlertDialog dialog, int which) throws InterruptedException {
        dialog.getButton(which).performClick();
        // The short play lets the click's handler and whatever it posts run.
        play(10);
    }

    static void touch(Touch game, int times) {
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            // Only ACTION_DOWN is sent, at the centre of the screen. The position tests show that
            // each such event moves the girl one step.
            game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
        }
    }

    /** Touches through each level without idling, so no car meets the girl on the way. */
    static void touchToLevel(Touch game, int level) throws InterruptedException {
        // Each pass re-reads the static lvlcnt, which changes on the touch that follows her
        // passing the top.
        while (Touch.lvlcnt < level) {
            touch(game, 1);
        }
        // Lets the work queued by the level changes reach the views.
        play(50);
    }

    static int[] lefts(Touch game) {
        return new int[] {game.car1.getLeft(), game.car2.getLeft(), game.car3.getLeft(), game.car4.getLeft()};
    }

    /** The levels stored in MYDB's high_score, comma-separated. */
    static String storedLevels(Context context) {
        // Uses the same database, table and column the game writes to. Opening creates MYDB if it
        // is absent, so this must not run before a check that the file doesn't exist.
        SQLiteDatabase db = context.openOrCreateDatabase("MYDB", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select levelcnt from high_score", null);
        StringBuilder seen = new StringBuilder();
        while (c.moveToNext()) {
            seen.append(seen.length() == 0 ? "" : ",").append(c.getString(0));
        }
        c.close();
        db.close();
        return seen.toString();
    }

    static void assertGameOver(Touch game) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("...Game Over...", shadowOf(dialog).getMessage().toString());
        // Exactly one shown dialog proves that game over appeared once, not once per later
        // collision check or clock tick.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        for (ImageView v : new ImageView[] {game.girl, game.car1, game.car2, game.car3, game.car4}) {
            assertEquals(View.INVISIBLE, v.getVisibility());
        }
        // The game stays open until a dialog button is chosen.
        assertFalse(game.isFinishing());
    }

    @Test
    public void gameStartsWithCarsInLanesMovingMusicAndSpeech() throws Exception {
        Touch game = startGame();
        play(30);
        // The lanes sit 180 apart, at tops 60, 240, 420 and 600. The left margins are read from
        // the game's own params because the cars keep moving.
        CrossRoadTest.assertBox(game, R.id.car1, game.cparam.leftMargin, 60, 120, 60);
        CrossRoadTest.assertBox(game, R.id.car2, game.cparam2.leftMargin, 240, 120, 60);
        CrossRoadTest.assertBox(game, R.id.car3, game.cparam3.leftMargin, 420, 120, 60);
        CrossRoadTest.assertBox(game, R.id.car4, game.cparam4.leftMargin, 600, 120, 60);
        int[] before = lefts(game);
        play(400);
        int[] after = lefts(game);
        // Cars 1 and 3 move right, and cars 2 and 4 move left.
        assertTrue(after[0] > before[0] && after[2] > before[2]);
        assertTrue(after[1] < before[1] && after[3] < before[3]);
        // Car 1 starts past its wrap point, so its first step took it round to the far left.
        assertTrue(before[0] < 0);
        assertTrue(game.metPlayer.isPlaying() && game.pacmanPlayer.isPlaying());
        assertEquals(View.INVISIBLE, game.girl.getVisibility());
        CrossRoadTest.assertMenuInflates(game);

        ShadowTextToSpeech speech = shadowOf(game.tts);
        // The listener is called by hand. Success with no UK English says nothing, and an error
        // says nothing. Only success after UK English is added speaks the start text and shows the
        // level toast.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(speech.getLastSpokenText()); // no UK English yet
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        speech.getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(speech.getLastSpokenText());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Game start Lavel 1", speech.getLastSpokenText());
        assertEquals("level 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leftMovingCarsWrapRoundToTheRight() throws Exception {
        Touch game = startGame();
        // After 150 ms car 4 must be in the right half of the screen, which it can only reach by
        // wrapping.
        game.runcar_r2 = -(game.dw / 4); // car 4 just leaving the left edge
        play(150);
        assertTrue(game.car4.getLeft() > game.dw / 2);
    }

    @Test
    public void eachTouchMovesTheGirlUpAndShowsHer() throws Exception {
        Touch game = startGame();
        touch(game, 1);
        play(20);
        assertEquals(View.VISIBLE, game.girl.getVisibility());
        // The first touch shows her at top 750, and each later touch moves her up 10.
        CrossRoadTest.assertBox(game, R.id.girl, 200, 750, 70, 100);
        touch(game, 1);
        play(20);
        CrossRoadTest.assertBox(game, R.id.girl, 200, 740, 70, 100);
    }

    @Test
    public void touchAfterPassingTheTopStartsTheNextLevel() throws Exception {
        Touch game = startGame();
        touch(game, 81); // 800 / 10 touches take her past the top
        assertEquals(1, Touch.lvlcnt);
        // After 81 touches she is past the top but still at level 1 with speed 0. Only the next
        // touch starts level 2.
        assertEquals(0, game.spd);
        touch(game, 1);
        play(20);
        assertEquals(2, Touch.lvlcnt);
        CrossRoadTest.assertBox(game, R.id.girl, 200, 750, 70, 100);
        assertEquals(10, game.spd); // car periods shrink by spd
        assertEquals("Level 2", ShadowToast.getTextOfLatestToast());
        assertEquals("Level 2", shadowOf(game.tts).getLastSpokenText());
        assertTrue(game.levelPlayer.isPlaying());
    }

    @Test
    public void collisionEndsTheGameAndExitCloses() throws Exception {
        Touch game = startGame();
        touch(game, 15); // into the lane of car 4
        // After 15 touches her top is 750 − 14 × 10 = 610, inside car 4's band from 600 to 660.
        // The 15 s limit gives car 4 time to reach her column at left 200.
        AlertDialog dialog = playUntilDialog(15000);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // The collision vibrates for 700 ms and plays the takkar sound.
        assertEquals(700, shadowOf(vibrator).getMilliseconds());
        assertTrue(game.takkarPlayer.isPlaying());
        assertGameOver(game);
        int[] stopped = lefts(game);
        play(300); // collision checks and cars have stopped
        // Unchanged positions after 300 ms show that the cars have stopped.
        assertEquals(java.util.Arrays.toString(stopped), java.util.Arrays.toString(lefts(game)));
        // Game over stores one row, for level 1.
        assertEquals("1", storedLevels(game));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        touch(game, 1);
        // After game over, a touch no longer shows the girl.
        assertEquals(View.INVISIBLE, game.girl.getVisibility());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertFalse(game.metPlayer.isPlaying());
        // Exit finishes the game and opens no other screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClosingTheGame() throws Exception {
        Touch game = startGame();
        touchToLevel(game, 11); // the level clock runs
        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do You Want To Exit", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog, and the cars keep moving afterwards.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        int[] before = lefts(game);
        play(200);
        assertTrue(lefts(game)[0] != before[0]);

        game.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        // Exiting resets the static level count and stops the music.
        assertEquals(1, Touch.lvlcnt);
        assertFalse(game.metPlayer.isPlaying());
        new Instrumentation().callActivityOnDestroy(game); // as Android does
        game.startTime -= 19000; // the closed game's clock would now run out
        play(1500);
        // The latest dialog is still the exit question, and no MYDB file exists. So the destroyed
        // game's clock neither opened a game-over dialog nor stored a level.
        assertEquals("Do You Want To Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(game.getDatabasePath("MYDB").exists());
    }

    @Test
    public void levelClockFromLevel11TimesOutOnceAndPlayAgainStartsAtLevel1() throws Exception {
        Touch game = startGame();
        touchToLevel(game, 10);
        assertEquals(View.INVISIBLE, game.timeText.getVisibility()); // no clock before level 11
        touchToLevel(game, 11);
        // The clock appears from level 11 and starts at 20 seconds.
        assertEquals("Time : 20 Sec", game.timeText.getText().toString());
        assertEquals(View.VISIBLE, game.timeText.getVisibility());
        touch(game, 80); // past the top: the clock restarts while she waits
        play(1500);
        // The clock still reads 20 after 1.5 s of waiting above the top.
        assertEquals("Time : 20 Sec", game.timeText.getText().toString());
        touch(game, 1);
        assertEquals(12, Touch.lvlcnt);
        play(1200);
        // After 1.2 s at level 12, the clock has counted down into the teens.
        assertTrue(game.timeText.getText().toString().matches("Time : 1[0-9] Sec"));

        // The 21 s limit covers the 20 s clock running out.
        AlertDialog dialog = playUntilDialog(21000);
        play(1500); // the rest of the second in which the clock reads 20
        assertGameOver(game);
        // Only level 12 is stored, and only once.
        assertEquals("12", storedLevels(game));
        int[] stopped = lefts(game);
        play(200);
        assertEquals(java.util.Arrays.toString(stopped), java.util.Arrays.toString(lefts(game)));

        // The negative button finishes this game, resets the level to 1 and starts a new game in
        // which the girl starts hidden.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        assertEquals(1, Touch.lvlcnt);
        assertFalse(game.metPlayer.isPlaying());
        Touch again = (Touch) CrossRoadTest.open(shadowOf(game).getNextStartedActivity());
        assertEquals(View.INVISIBLE, again.girl.getVisibility());
    }

    @Test
    public void collisionStopsTheLevelClock() throws Exception {
        Touch game = startGame();
        touchToLevel(game, 11);
        touch(game, 15); // into the lane of car 4
        playUntilDialog(15000);
        // Waiting past 20 s after the collision shows that the clock stopped. assertGameOver still
        // finds one dialog, and only level 11 is stored.
        play(21000); // past the clock's 20 seconds
        assertGameOver(game);
        assertEquals("11", storedLevels(game));
    }
}
