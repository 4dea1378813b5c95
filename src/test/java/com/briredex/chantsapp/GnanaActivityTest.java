/*
 * Drives the launcher activity through Robolectric and checks what a user sees and hears: the five
 * chant rows, the start-up toast, looping playback, the play/pause action item, the help dialog
 * and pausing during phone calls. Each test acts through the same paths a user or the system
 * would: a list item click, an options-menu action or a call-state change. After each action it
 * runs the main looper before asserting. The activity's static player is shared by every test, so
 * it is reset before each launch.
 */
package com.briredex.chantsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GnanaActivityTest
{
    /**
     * Captured once per test instance from the static field, so it is the same object the activity
     * plays through.
     */
    private final MediaPlayer player = GnanaActivity.mediaplayer;
    private GnanaActivity activity;

    @Before
    public void startApp()
    {
        // Every source reports a 60000 ms duration and a zero preparation delay, so preparing
        // completes at once and the player can start in the same looper pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A descriptor becomes the text "offset " plus its start offset, so two data sources are
        // equal when they point at the same offset in the packaged raw resources.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // The player is static: bring it back to idle, and let a wrong call end in its error state
        // as on a device.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.reset();
        Context context = RuntimeEnvironment.getApplication();
        // Looking up the launch intent through the package manager checks that the manifest makes
        // GnanaActivity the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GnanaActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the options menu and
        // list rows exist before any test acts.
        activity = Robolectric.buildActivity(GnanaActivity.class, launch).setup().get();
        // Runs work posted during start-up, such as the hint toast that the first test reads.
        idle();
    }

    @Test
    public void launcherShowsTheFiveChantsWithIconsAndTheHint()
    {
        // Each pair is the expected row title and its icon's drawable entry name, in list order.
        String[][] rows = { { "Om Namo narayanaya", "ic_narayana" }, { "Om namah Shivaya", "ic_shiva" },
                { "Hare Krishna Hare Rama", "ic_krishna" }, { "Aum", "ic_aum" }, { "Sri Ram Jaya Ram", "ic_rama" } };
        ListView list = activity.findViewById(R.id.list);
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++)
        {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.title)).getText().toString().trim());
            ImageView icon = row.findViewById(R.id.icon);
            // The shadow records which resource the drawable was loaded from, so the icon is
            // checked by its entry name rather than by pixels.
            assertEquals(rows[i][1], activity.getResources()
                    .getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        }
        assertEquals("Click on any chants from the list to begin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedChantPlaysInALoopAndAnotherTapReplacesIt() throws IOException
    {
        tap(0);
        assertPlaying(R.raw.omnamonarayanaya);
        assertTrue(player.isLooping());
        // A second tap must switch the source, not just keep the first chant playing.
        tap(2);
        assertPlaying(R.raw.harekrishna);
    }

    @Test
    public void playPauseTogglesTheChantAndItsActionItem() throws IOException
    {
        tap(1);
        press(R.id.playpause);
        assertFalse(player.isPlaying());
        assertItem("Play", "avplay");
        press(R.id.playpause);
        assertPlaying(R.raw.omnamahshivaya);
        assertItem("Pause", "avpause");
    }

    @Test
    public void chantTappedWhilePausedPlaysAndTheItemShowsPauseAgain() throws IOException
    {
        tap(1);
        press(R.id.playpause);
        tap(4);
        assertPlaying(R.raw.sriramjayram);
        assertItem("Pause", "avpause");
    }

    @Test
    public void playPauseBeforeAnyChantPlaysNothingAndATapStillPlays() throws IOException
    {
        // With nothing loaded, play/pause must not start anything, and the later tap shows the
        // player is still usable.
        press(R.id.playpause);
        assertFalse(player.isPlaying());
        tap(3);
        assertPlaying(R.raw.omres);
    }

    @Test
    public void helpShowsTheDirectionsScrollableAndOkClosesIt()
    {
        press(R.id.help);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ScrollView scroll = (ScrollView) shadowOf(dialog).getView();
        String text = ((TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(text.contains("Directions:"));
        assertTrue(text.contains("Om Namah Shivaya:"));
        assertTrue(text.contains("Voice:Swami Bapuji"));
        assertTrue(scroll.canScrollVertically(1));
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callPausesTheChantAndOnlyThatPauseEndsWithTheCall() throws IOException
    {
        // The listener hears the idle state when it registers: nothing was loaded, so nothing starts.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        tap(2);
        // Ringing and off-hook are checked alike: each must pause the chant, and returning to idle
        // must resume the same chant.
        int[] calls = { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK };
        for (int call : calls)
        {
            setCallState(call);
            assertFalse(player.isPlaying());
            setCallState(TelephonyManager.CALL_STATE_IDLE);
            assertPlaying(R.raw.harekrishna);
        }
        // A pause chosen by the user must survive the call, so only a pause caused by a call is
        // undone when the call ends.
        press(R.id.playpause);
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player.isPlaying());
    }

    private void tap(int position)
    {
        ListView list = activity.findViewById(R.id.list);
        // performItemClick needs the row view, its position and the adapter's id, as a real touch
        // would supply them.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private void press(int itemId)
    {
        // Routes the action through the activity's menu handling, as a tap on the action bar
        // would.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private void setCallState(int state)
    {
        // The shadow telephony manager passes the new state to registered listeners, and idle()
        // delivers any callbacks posted to the main thread.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(state);
        idle();
    }

    private void assertPlaying(int chant) throws IOException
    {
        assertTrue(player.isPlaying());
        try (AssetFileDescriptor afd = activity.getResources().openRawResourceFd(chant))
        {
            // Builds the source the same way setDataSource does for this descriptor range. With
            // the transform above, this matches only if the player loaded exactly this raw
            // resource.
            assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength()),
                    shadowOf(player).getDataSource());
        }
    }

    private void assertItem(String title, String icon)
    {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.playpause);
        assertEquals(title, item.getTitle().toString());
        assertEquals(icon, activity.getResources().getResourceEntryName(shadowOf(item.getIcon()).getCreatedFromResId()));
    }

    private static void idle()
    {
        // Runs every task due on the main looper, so posted UI and player work has finished before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
