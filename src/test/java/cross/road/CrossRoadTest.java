/*
 * Drives the app under Robolectric on a 480 by 800 screen, starting from the launcher intent and
 * moving between screens only by clicking views. Each step checks the intent that a click started
 * and then builds that activity, so the screens are reached the way a user reaches them. The
 * static helpers are shared with TouchTest. registerSounds is called before any path that opens
 * the game, launch and open build activities, choose chains one screen to the next, and the assert
 * helpers check options menus and layout params.
 */
package cross.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The main menu, High Score and About Us, reached as a user reaches them from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CrossRoadTest {

    /**
     * Tells Robolectric's media player that the app's sounds exist, as a device's would, each long
     * enough to outlast a test: its clock moves on with every frame drawn.
     */
    static void registerSounds() {
        // Each sound is keyed by an android.resource URI built from the package and the raw id.
        // Its MediaInfo gives a 600000 ms duration and no preparation delay.
        for (int id : new int[] {R.raw.met, R.raw.pacman, R.raw.takkar, R.raw.level}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://cross.road/" + id),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /** Starts the activity that an intent names, as Android does. */
    static Activity open(Intent intent) throws Exception {
        // Reads the class from the intent's explicit component, so an intent with no component
        // would throw here.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible before it
        // is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from the manifest's launcher intent. */
    static Activity launch() throws Exception {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cross.road"));
    }

    /** Clicks a view and opens the screen that the click started. */
    static Activity choose(Activity from, int viewId, Class<?> expected) throws Exception {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so null means the click
        // started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Every screen change is expected to finish the screen it leaves.
        assertTrue(from.isFinishing());
        return open(next);
    }

    static void assertMenuInflates(Activity a) {
        // The PopupMenu only supplies an empty Menu to hand to onCreateOptionsMenu.
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        assertTrue(a.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
    }

    /** Checks the size and place that the code gives a view. */
    static void assertBox(Activity a, int id, int left, int top, int width, int height) {
        RelativeLayout.LayoutParams p =
                (RelativeLayout.LayoutParams) a.findViewById(id).getLayoutParams();
        // Both sides are joined into one string, so a failure shows all four numbers at once. The
        // values are layout params, not measured positions.
        assertEquals(left + "," + top + " " + width + "x" + height,
                p.leftMargin + "," + p.topMargin + " " + p.width + "x" + p.height);
    }

    @Test
    public void launcherOpensMenuPlacedFromScreenHeight() throws Exception {
        Activity menu = launch();
        assertTrue(menu instanceof CrossRoad);
        assertBox(menu, R.id.starttv, 205, 195, 100, 40);
        assertBox(menu, R.id.settingstv, 180, 275, 170, 40);
        assertBox(menu, R.id.highscore, 180, 367, 170, 40);
        assertBox(menu, R.id.abtustv, 180, 447, 170, 40);
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.check).getVisibility());
        assertMenuInflates(menu);
    }

    @Test
    public void startOpensGame() throws Exception {
        registerSounds();
        assertTrue(choose(launch(), R.id.starttv, Touch.class) instanceof Touch);
    }

    @Test
    public void highScoreShowsNothingUntilAScoreIsStoredThenGoesBack() throws Exception {
        // A fresh test has no stored scores, so the text stays empty.
        Activity scores = choose(launch(), R.id.highscore, HighScore.class);
        assertEquals("", ((TextView) scores.findViewById(R.id.hs)).getText().toString());
        assertMenuInflates(scores);
        choose(scores, R.id.backhs, CrossRoad.class);
    }

    @Test
    public void highScoreShowsLargestStoredLevelByNumber() throws Exception {
        registerSounds();
        Touch game = (Touch) choose(launch(), R.id.starttv, Touch.class);
        // The levels are stored in the order 3, 10, 9. A string comparison would pick "9", so
        // expecting 10 shows that the levels are compared as numbers.
        for (int level : new int[] {3, 10, 9}) {
            Touch.lvlcnt = level;
            game.db();
        }
        // lvlcnt is static, so it is set back to 1 before the scores screen opens.
        Touch.lvlcnt = 1;
        Activity scores = choose(launch(), R.id.highscore, HighScore.class);
        assertEquals("Your Highest Score is 10\n",
                ((TextView) scores.findViewById(R.id.hs)).getText().toString());
    }

    @Test
    public void aboutUsShowsItsTextAndGoesBack() throws Exception {
        Activity about = choose(launch(), R.id.abtustv, AboutUs.class);
        // Both texts come from the about_us layout and only need to be non-empty.
        assertTrue(((TextView) about.findViewById(R.id.textView1)).getText().length() > 0);
        assertTrue(((TextView) about.findViewById(R.id.textView2)).getText().length() > 0);
        assertMenuInflates(about);
        choose(about, R.id.button1, CrossRoad.class);
    }
}
