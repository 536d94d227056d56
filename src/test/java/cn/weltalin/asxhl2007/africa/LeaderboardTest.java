/*
 * Tests the game's score submission, world ranking and request handling under Robolectric against
 * a LeaderboardServer on a free port. The game reaches it through the JVM-wide http.proxyHost and
 * http.proxyPort properties, and some tests repoint the port mid-test at a local HttpServer that
 * holds back, fails or never answers. Each test drives a GameHost with taps in game units and
 * advances its clock. Network replies come from other threads, so waitFor alternates host steps
 * with real sleeps. The board and post helpers read or seed a board on the server's own port.
 * Board 14 takes the score and board 15 the combo.
 */
package cn.weltalin.asxhl2007.africa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltalin.asxhl2007.africa.network.HttpRequestProxy;
import cn.weltalin.asxhl2007.africa.network.HttpResponseHandler;
import cn.weltalin.asxhl2007.leaderboard.LeaderboardServer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 11 against the leaderboard stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	/**
	 * Built anew before each test, so no board keeps entries from another test.
	 */
	private LeaderboardServer server;
	/**
	 * Null at the start of every test, since JUnit makes a new instance per test; toGameOver
	 * creates it on first use.
	 */
	private GameHost host;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reports.
		server = new LeaderboardServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		// Cleared first so the proxy setting does not leak into later tests in the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	@Test
	public void submitPostsBothBoardsThenShowsScores() throws Exception {
		// Three eats give a score of 30 and a combo of 3, which the two boards must then hold.
		toGameOver(3);
		name().setText("Bob");
		// The Submit button of GameOverMenu.
		host.tap(160, 360);
		assertTrue(waitFor(() -> host.activity.getScene() instanceof ScoreMenu));
		assertTrue(board(14).contains("<name>Bob</name><score>30</score>"));
		assertTrue(board(15).contains("<name>Bob</name><score>3</score>"));

		toGameOver(1);
		name().setText("");
		host.tap(160, 360);
		assertTrue(waitFor(() -> host.activity.getScene() instanceof ScoreMenu));
		// An empty name reaches the board as a single space.
		assertTrue(board(14).contains("<name> </name><score>10</score>"));
		assertTrue(board(15).contains("<name> </name><score>1</score>"));
	}

	@Test
	public void worldRankingShowsOwnEntryAndList() throws Exception {
		post(14, "Ann", 300);
		post(14, "Cid", 50);
		post(14, "Bob", 120);
		post(15, "Ann", 9);
		host = new GameHost();
		// Long enough to pass the logo and let the main menu's buttons arrive.
		host.run(5200);
		host.tap(160, 316);
		assertTrue(host.activity.getScene() instanceof ScoreMenu);
		host.tap(160, 348);
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
				&& host.activity.getInterface().getChildAt(0) instanceof ScoreMenu.RankView));
		Dialog first = ShadowDialog.getLatestDialog();
		String shown = texts(host.activity.getInterface(), new StringBuilder()).toString();
		// Bob's 120 is second of the three seeded scores, after Ann's 300.
		assertTrue(shown, shown.startsWith("[No.2][120][Bob][Rank][ SCORE][Name]"));
		// Child 2 of the RankView is its list, sorted with the highest first: Ann, Bob, Cid.
		ListView list = (ListView) ((ViewGroup) host.activity.getInterface().getChildAt(0)).getChildAt(2);
		assertEquals(3, list.getCount());
		assertEquals("Ann", ((Map<?, ?>) list.getItemAtPosition(0)).get("name"));
		assertEquals("Cid", ((Map<?, ?>) list.getItemAtPosition(2)).get("name"));

		// Switches to the combo board, where Ann's 9 is the only entry.
		host.tap(248, 48);
		host.run(50);
		shown = texts(host.activity.getInterface(), new StringBuilder()).toString();
		assertTrue(shown, shown.startsWith("[No.1][9][Ann][Rank][COMBO][Name]"));
		// Back to the local names view; the combo mode stays selected.
		host.tap(96, 56);
		host.run(50);
		assertTrue(host.activity.getInterface().getChildAt(0) instanceof ScoreMenu.NamesView);
		// Combos still shown: the combo board, answering first, is the one shown.
		String combos = board(15);
		// Requests for any board but 15 wait on this latch, so the combo answer arrives first.
		CountDownLatch scoresHeld = new CountDownLatch(1);
		HttpServer comboFirst = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The cached pool lets the combo request be answered while a held scores request blocks
		// its own thread.
		comboFirst.setExecutor(Executors.newCachedThreadPool());
		comboFirst.createContext("/", ex -> {
			try {
				if (!ex.getRequestURI().getPath().contains("/15/"))
					scoresHeld.await();
			} catch (InterruptedException e) {
			}
			byte[] body = combos.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		comboFirst.start();
		// Only the port changes; the proxy host is still 127.0.0.1.
		System.setProperty("http.proxyPort", String.valueOf(comboFirst.getAddress().getPort()));
		host.tap(160, 348);
		// Opening the world ranking again shows a new progress dialog.
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(waitFor(() -> texts(host.activity.getInterface(), new StringBuilder()).indexOf("[COMBO]") >= 0));
		// The held scores answer is sent now, after the combo view is up; the dialog closes only
		// once it arrives.
		scoresHeld.countDown();
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		shown = texts(host.activity.getInterface(), new StringBuilder()).toString();
		assertTrue(shown, shown.startsWith("[No.1][9][Ann][Rank][COMBO][Name]"));
		comboFirst.stop(0);
	}

	@Test
	public void requestProxyDeliversOnlyWhatIsDue() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HttpRequestProxy proxy = HttpRequestProxy.getInstance(activity);
		String url = "http://scores.example/games/8/leaderboards/14/scores.xml";
		AtomicIntegerArray calls = new AtomicIntegerArray(6);
		proxy.executeRequest(new HttpGet(url), counter(calls, 0), 300);
		// Waits at most 100 × 20 ms = 2 s for the first request to be handled.
		for (int i = 0; i < 100 && calls.get(0) == 0; i++)
			Thread.sleep(20);
		// This server answers once the request has been renounced.
		CountDownLatch renouncing = new CountDownLatch(1);
		HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		late.createContext("/", exchange -> {
			try {
				renouncing.await();
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		late.start();
		System.setProperty("http.proxyPort", String.valueOf(late.getAddress().getPort()));
		HttpGet renounced = new HttpGet(url);
		proxy.executeRequest(renounced, counter(calls, 2), 300);
		// Renounced before the latch opens, so its response can only come after renouncing.
		proxy.renounceRequest(renounced);
		renouncing.countDown();
		// This socket never accepts, so the request gets no reply and only its time-out can fire.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		proxy.executeRequest(new HttpGet(url), counter(calls, 4), 300);
		// 800 ms is well past the 300 passed as the time-out.
		Thread.sleep(800);
		silent.close();
		late.stop(0);
		// answered: handled once, no time-out; renounced: nothing; unanswered: a time-out only
		assertEquals("[1, 0, 0, 0, 0, 1]", calls.toString());
	}

	@Test
	public void failedSubmitToastsAndCanBeTappedAgain() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		final AtomicBoolean scoresPass = new AtomicBoolean();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			hits.incrementAndGet();
			ex.sendResponseHeaders(scoresPass.get() && ex.getRequestURI().getPath().contains("/14/") ? 200 : 503, -1);
			ex.close();
		});
		failing.start();
		System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
		toGameOver(2);
		for (int round = 1; round <= 2; round++) {
			host.tap(160, 360);
			// Two failed boards per tap: round 1 expects 2 toasts, round 2 expects 4.
			final int toasts = 2 * round;
			assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(host.activity.getString(R.string.network_F), ShadowToast.getTextOfLatestToast());
		}
		// Two taps × two boards.
		assertEquals(4, hits.get());
		assertTrue(host.activity.getScene() instanceof GameOverMenu);
		// The combo board alone failing also hides the dialog, and Submit works again.
		scoresPass.set(true);
		host.tap(160, 360);
		// Only the combo board fails now, adding one toast for 5 in all.
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 5));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		host.tap(160, 360);
		// 6 hits after the third tap, and 8 after this fourth one.
		assertTrue(waitFor(() -> hits.get() == 8));
		failing.stop(0);
	}

	private static HttpResponseHandler counter(final AtomicIntegerArray calls, final int i) {
		return new HttpResponseHandler() {
			public Integer handleResponse(HttpUriRequest request, HttpResponse response) {
				calls.incrementAndGet(i);
				return null;
			}

			public void timeOut(HttpUriRequest request) {
				calls.incrementAndGet(i + 1);
			}
		};
	}

	/**
	 * The first call passes the 3600 ms logo. Each increase adds 10 to the score and 1 to the
	 * combo shown on GameOverMenu.
	 */
	private void toGameOver(int eats) throws Exception {
		if (host == null) {
			host = new GameHost();
			host.run(3600);
		}
		Scoreboard.reset();
		for (int i = 0; i < eats; i++)
			Scoreboard.increase();
		Scoreboard.resetCombo();
		host.activity.setScene(GameOverMenu.class);
		// Gives GameOverMenu time to add its name box to the overlay.
		host.run(100);
	}

	private EditText name() {
		// The name box is the first child of the overlay's first view.
		return (EditText) ((ViewGroup) host.activity.getInterface().getChildAt(0)).getChildAt(0);
	}

	/** Runs the host's clock in step with the real one until done, for at most 12 s. */
	private boolean waitFor(Callable<Boolean> done) throws Exception {
		// Each pass moves the host clock 16 ms and sleeps 16 ms, so callbacks posted by network
		// threads get run. A false result after 12 s fails the calling assertTrue.
		for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end;) {
			host.run(16);
			Thread.sleep(16);
			if (done.call())
				return true;
		}
		return false;
	}

	/**
	 * Depth first: a group's own text comes before its children's, each in brackets.
	 */
	private StringBuilder texts(View v, StringBuilder s) {
		if (v instanceof TextView)
			s.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), s);
		return s;
	}

	private String board(int n) throws Exception {
		return read(open(n));
	}

	private void post(int n, String name, int value) throws Exception {
		HttpURLConnection c = open(n);
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The brackets of score[name] and score[score] are percent-encoded, but the name is not
		// encoded, so it must not contain & or =.
		out.write(("score%5Bname%5D=" + name + "&score%5Bscore%5D=" + value).getBytes("UTF-8"));
		out.close();
		// Reading the reply makes the POST complete before the test goes on.
		read(c);
	}

	private HttpURLConnection open(int n) throws Exception {
		// Builds the board's URL with the server's own port, so the helpers address the server
		// directly rather than through the proxy properties.
		return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/games/8/leaderboards/" + n
				+ "/scores.xml").openConnection();
	}

	private String read(HttpURLConnection c) throws Exception {
		// The \A delimiter makes next() return the whole body; an empty body throws
		// NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
