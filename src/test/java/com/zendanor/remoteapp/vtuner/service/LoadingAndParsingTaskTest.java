/*
 * Runs LoadingAndParsingTask on its own against the local directory server, reached through the
 * JVM's HTTP proxy properties set in setUp and restored in tearDown. The callback appends each
 * loaded page to mPages, with its firstPage flag in mFirstPages. It counts follow-up tasks in
 * mNewTasks and turns any failure into an AssertionError. load starts one task and polls until the
 * expected number of pages has arrived.
 */
package com.zendanor.remoteapp.vtuner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.zendanor.remoteapp.vtuner.data.DirectoryItem;
import com.zendanor.remoteapp.vtuner.data.DisplayItem;
import com.zendanor.remoteapp.vtuner.data.ItemBase;
import com.zendanor.remoteapp.vtuner.data.ItemWithUrl;
import com.zendanor.remoteapp.vtuner.data.PreviousItem;
import com.zendanor.remoteapp.vtuner.data.RadioStationItem;
import com.zendanor.remoteapp.vtuner.data.ShowItem;
import com.zendanor.remoteapp.vtuner.data.ShowOnDemandItem;

import stubs.vtuner.VTunerServer;

/** Rules of reading a directory reply, against the directory stand-in reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class LoadingAndParsingTaskTest {

    private static final String BASE = "http://denon.vtuner.com:80/setupapp/denon/asp/browsexm2/";
    private static final String BACKUP = "http://denon2.vtuner.com:80/setupapp/denon/asp/browsexm2/";

    private VTunerServer mServer;
    private String mProxyHost;
    private String mProxyPort;
    private final List<List<ItemBase>> mPages = new ArrayList<>();
    private final List<Boolean> mFirstPages = new ArrayList<>();
    /**
     * load does not reset this count, so it covers a whole test.
     */
    private int mNewTasks;

    private final LoadingAndParsingTask.LoadingParsingCallback mCallback =
            new LoadingAndParsingTask.LoadingParsingCallback() {
        @Override
        public void onLoaded(List<ItemBase> list, String curList, boolean firstPage, String jsonObject) {
            mPages.add(list);
            mFirstPages.add(firstPage);
        }

        @Override
        public void onFailed(Throwable ex, String curList, boolean firstPage) {
            throw new AssertionError(ex);
        }

        @Override
        public void onNewTaskExcute(LoadingAndParsingTask task) {
            mNewTasks++;
        }

        // The test's callback has no timer to cancel.
        @Override
        public void callCancelTOTimer() {
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = VTunerServer.start(0, Paths.get("stubs/vtuner/stations.xml"));
        mProxyHost = System.getProperty("http.proxyHost");
        mProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
    }

    @After
    public void tearDown() {
        mServer.stop();
        restore("http.proxyHost", mProxyHost);
        restore("http.proxyPort", mProxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Loads the page (and any follow-up pages) and returns the first page's list. */
    private List<ItemBase> load(String query, int pages) throws InterruptedException {
        mPages.clear();
        mFirstPages.clear();
        new LoadingAndParsingTask(mCallback, "list").execute(BASE + query, BACKUP + query);
        // Up to 400 rounds of 50 ms main-looper time and a 10 ms real sleep; the exact count is
        // then asserted, so an unexpected extra page that arrives in the same round fails the
        // test.
        for (int i = 0; i < 400 && mPages.size() < pages; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(pages, mPages.size());
        return mPages.get(0);
    }

    @Test
    public void eachItemTypeBecomesItsItem() throws Exception {
        List<ItemBase> countries = load("navXML.asp?gofile=LocationLevelTwo", 1);
        // Index 0 holds the page's own URLs and index 1 the Previous item, so the countries
        // Austria, Brazil and Japan sit at 2, 3 and 4.
        DirectoryItem japan = (DirectoryItem) countries.get(4);
        assertEquals("Japan", japan.getTitle());
        assertEquals(BASE + "navXML.asp?gofile=LocationLevelThree&location=jp", japan.getUrl());
        assertEquals(BACKUP + "navXML.asp?gofile=LocationLevelThree&location=jp", japan.getUrlBackUp());

        List<ItemBase> japanese = load("navXML.asp?gofile=LocationLevelThree&location=jp", 1);
        PreviousItem previous = (PreviousItem) japanese.get(1);
        assertEquals(BASE + "navXML.asp?gofile=LocationLevelTwo", previous.getUrl());
        // Stations come first, in data-file order at 2 to 4, and the show follows them at 5.
        RadioStationItem station = (RadioStationItem) japanese.get(2);
        assertEquals("Tokyo Pop Wave", station.getName());
        assertEquals("http://stream.example.com/tokyo-pop", station.getStationUrl());
        assertEquals("MP3", station.getMimeType());
        ShowOnDemandItem show = (ShowOnDemandItem) japanese.get(5);
        assertEquals("Late Night Jazz Hour", show.getName());
        assertEquals(BASE + "navXML.asp?gofile=ShowEpisodes&show=s1", show.getUrl());

        List<ItemBase> episodes = load("navXML.asp?gofile=ShowEpisodes&show=s1", 1);
        // Episodes follow entry 0 and the Previous item, so index 3 is the second episode.
        assertEquals("Episode 2: Swing Time", ((ShowItem) episodes.get(3)).getShowName());

        List<ItemBase> nothing = load("search.asp?sSearchtype=2&search=nothing+like+this", 1);
        // Entry 0, then the Previous item back to the root list, then the single Display row at
        // index 2.
        assertEquals("No Stations found", ((DisplayItem) nothing.get(2)).getText());
    }

    @Test
    public void entryZeroHoldsThePagesOwnUrls() throws Exception {
        List<ItemBase> root = load("loginXML.asp?", 1);
        // assertSame on the class demands a plain ItemWithUrl, not one of its subclasses.
        assertSame(ItemWithUrl.class, root.get(0).getClass());
        assertEquals(BASE + "loginXML.asp?", ((ItemWithUrl) root.get(0)).getUrl());
        assertEquals(BACKUP + "loginXML.asp?", ((ItemWithUrl) root.get(0)).getUrlBackUp());
        // The root reply has no Previous item, so four entries are entry 0 plus the three folders.
        assertEquals(4, root.size());
    }

    @Test
    public void aPartialPageLoadsTheNextRange() throws Exception {
        // Items 1 to 2 of the four genres are asked for; with the reply's ItemCount of 4, the task
        // starts one follow-up task for items 3 to 4, whose page arrives with firstPage false.
        List<ItemBase> first = load("navXML.asp?gofile=GenreLevelTwo&startitems=1&enditems=2", 2);
        assertEquals(1, mNewTasks);
        assertTrue(mFirstPages.get(0));
        assertFalse(mFirstPages.get(1));
        assertEquals("Classical", ((DirectoryItem) first.get(2)).getTitle());
        assertEquals("Jazz", ((DirectoryItem) first.get(3)).getTitle());
        List<ItemBase> next = mPages.get(1);
        // The follow-up page's entry 0 holds the URL of the range it loaded.
        assertEquals(BASE + "navXML.asp?gofile=GenreLevelTwo&startitems=3&enditems=4",
                ((ItemWithUrl) next.get(0)).getUrl());
        assertEquals("News & Talk", ((DirectoryItem) next.get(2)).getTitle());
        assertEquals("Pop", ((DirectoryItem) next.get(3)).getTitle());
        // The follow-up page also has a Previous item at index 1, because the server adds one to
        // every page of a list.
        assertTrue(next.get(1) instanceof PreviousItem);
    }
}
