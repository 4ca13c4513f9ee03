/*
 * Robolectric tests of the Discover tab on the home screen. Each test builds a signed-in
 * NewhomeActivity, taps the tab through discoverTab, and then drives the list, the banner pager or
 * the progress spinner it finds there. Square data comes from EzvizAPI.getInstance(); the first
 * test seeds it with a column and its videos before the activity is built. waitFor polls until
 * loading done off the main thread shows up in the views. Robolectric only records startActivity
 * calls, so each started activity is read from the home screen's shadow and built by hand.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.StartProgram;
import com.talromex.mway.ipc.fragments.DiscoverFragment;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.bean.resp.SquareVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void aColumnOfTheSquareOpensWithItsVideos() throws Exception {
        // Eight videos titled "Beach 1" to "Beach 8". The column's first row therefore shows
        // "Beach 1", and index 7 of the list screen shows "Beach 8".
        List<SquareVideoInfo> videos = new ArrayList<SquareVideoInfo>();
        for (int i = 1; i <= 8; i++) {
            videos.add(new SquareVideoInfo("Beach " + i, "Sanya", "", "ezopen://square/" + i));
        }
        // The column is seeded before the home screen is built, so it is already in place when the
        // Discover tab first loads the square.
        EzvizAPI.getInstance().putSquareColumn(new SquareColumnInfo("12", "Scenery"), videos);
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, signedIn()).setup().get();
        ListView columns = (ListView) discoverTab(home).findViewById(R.id.discover_list);
        // Positions before getHeaderViewsCount() are headers. The wait ends once at least one
        // column row follows them, which is the position read next.
        waitFor(() -> columns.getAdapter().getCount() > columns.getHeaderViewsCount());
        // getView with a null convertView inflates a fresh row for the first column position, so
        // the list does not need to be laid out.
        View column = columns.getAdapter().getView(columns.getHeaderViewsCount(), null, columns);
        assertEquals("Beach 1", ((TextView) column.findViewById(R.id.title1)).getText().toString());
        column.findViewById(R.id.column_item_container).performClick();

        // The click only records the Intent. Building SquareVideoListActivity from it checks that
        // the extras carry enough of the column to show its title and load its eight videos.
        Intent open = shadowOf(home).getNextStartedActivity();
        SquareVideoListActivity list = Robolectric.buildActivity(SquareVideoListActivity.class, open).setup().get();
        assertEquals("Scenery", ((TextView) list.findViewById(R.id.square_title)).getText().toString());
        ListView shown = (ListView) list.findViewById(R.id.square_video_list);
        // The list screen loads the column's videos itself, so the count is awaited rather than
        // read at once.
        waitFor(() -> shown.getAdapter().getCount() == 8);
        View row = shown.getAdapter().getView(7, null, shown);
        assertEquals("Beach 8", ((TextView) row.findViewById(R.id.square_video_title)).getText().toString());
    }

    @Test
    public void aBannerOfTheDiscoverTabPlaysItsStream() throws Exception {
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, signedIn()).setup().get();
        View discover = discoverTab(home);
        ViewPager banners = (ViewPager) discover.findViewById(R.id.banner_pager);
        // The banners show once the square has loaded.
        waitFor(() -> banners.getChildAt(0) != null);
        // Clicks the first page of the banner pager.
        banners.getChildAt(0).performClick();

        Intent play = shadowOf(home).getNextStartedActivity();
        // Only the component's class name is compared; the Intent's extras reach the player
        // through buildActivity below.
        assertEquals(RealPlayActivity.class.getName(), play.getComponent().getClassName());
        RealPlayActivity player = Robolectric.buildActivity(RealPlayActivity.class, play).setup().get();
        // Drains the main looper so that work the player posted while opening its stream runs
        // before the info label is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The Ezviz stand-in has no stream for it, which the player shows as the device being offline.
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_device_info).getVisibility());
        assertEquals("设备不在线", ((TextView) player.findViewById(R.id.tv_device_info)).getText().toString());
    }

    @Test
    public void theDiscoverTabLoadsWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile network reported as disconnected, with no active network, so the home screen
        // starts offline and the Discover tab keeps its spinner.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, signedIn()).setup().get();
        View spinner = discoverTab(home).findViewById(R.id.discover_progress);

        // joinWifi is called before the broadcast so that a network is up when the
        // CONNECTIVITY_ACTION receiver checks for one.
        StartProgram.joinWifi("HomeWifi");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Passes only once the load triggered by the broadcast has finished and hidden the
        // spinner.
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void theDiscoverTabMadeAgainWithTheNetworkUpLoadsAgain() throws Exception {
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, signedIn()).setup().get();
        discoverTab(home);
        FragmentManager fragments = home.getSupportFragmentManager();
        // The list is copied because commitNow runs each transaction at once, which could change
        // the manager's fragments while they are being iterated.
        for (Fragment f : new ArrayList<Fragment>(fragments.getFragments())) {
            if (f instanceof DiscoverFragment) {
                // Detaching and then attaching destroys and recreates the fragment's view while
                // keeping the fragment, so the new view must load the square again on its own.
                fragments.beginTransaction().detach(f).commitNow();
                fragments.beginTransaction().attach(f).commitNow();
            }
        }
        // discoverTab is called again because the earlier spinner belonged to the view that the
        // detach threw away.
        View spinner = discoverTab(home).findViewById(R.id.discover_progress);
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    /**
     * Extras that NewhomeActivity reads as a finished login; no password extra is included.
     */
    private static Intent signedIn() {
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        intent.putExtra("logentry", "login");
        return intent;
    }

    /** The Discover tab's view, once the tab is tapped. */
    private static View discoverTab(NewhomeActivity home) {
        // Idles before the click to run work the activity posted during setup. Idles after it so
        // any fragment transaction the click started has run before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Matches only a visible DiscoverFragment, so a hidden one is skipped. Returns null
            // when none is shown.
            if (f instanceof DiscoverFragment && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }
}
