/*
 * One test a job, through ArenaActivity as Robolectric starts it. Robolectric's WebView follows
 * no link, so a test hands the WebView's client the URL that the page would go to.
 */
package app.obtelix.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class ArenaTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity, already taken
	 * through create, start and resume by setup().
	 */
	private final ArenaActivity activity = Robolectric.buildActivity(ArenaActivity.class).setup().get();
	/**
	 * The test finds the WebView as the first child of the content view, so the activity must put
	 * it at index 0.
	 */
	private final WebView screen =
			(WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

	/**
	 * Returns what the client's shouldOverrideUrlLoading returns; true means the client took the
	 * URL instead of letting the WebView load it.
	 */
	private boolean go(String url) {
		return shadowOf(screen).getWebViewClient().shouldOverrideUrlLoading(screen, url);
	}

	/** The intent in the chooser started last, or null. */
	private Intent chosen() {
		// getNextStartedActivity removes the intent it returns, so each call takes one started
		// activity. The started intent is a chooser that carries the real intent in EXTRA_INTENT.
		var started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void launchShowsTheBundledPageLockedDown() throws Exception {
		var page = shadowOf(screen).getLastLoadDataWithBaseURL();
		assertEquals("https://appassets.androidplatform.net/", page.baseUrl);
		assertEquals(Files.readString(Path.of("src/main/assets/arena.html")), page.data);
		var settings = screen.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
		assertFalse(settings.getAllowFileAccess() || settings.getAllowContentAccess());
		assertTrue(settings.getBlockNetworkLoads());
	}

	@Test
	public void backAsksThePageAndExitFinishes() {
		// A full press is sent, down then up. The page is then asked to handle back, and the
		// script falls back to the exit URL.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("if (window.arenaBack) arenaBack(); else location.href='obtelix://exit';",
				shadowOf(screen).getLastEvaluatedJavascript());
		assertTrue(go("obtelix://exit"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheDecodedTextUpTo8192Chars() {
		assertTrue(go("obtelix://share?text=Hi%20there%26more"));
		var send = chosen();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Hi there&more", send.getStringExtra(Intent.EXTRA_TEXT));
		// A missing text parameter and 8193 characters both start nothing, so the next chosen() is
		// null. 8192 characters is the longest text that gets through.
		go("obtelix://share?note=Hi");
		go("obtelix://share?text=" + "a".repeat(8193));
		assertNull(chosen());
		go("obtelix://share?text=" + "a".repeat(8192));
		assertNotNull(chosen());
	}

	@Test
	public void onlyTheAllowedTargetsOpen() {
		for (var url : new String[] {"https://massive.com/quote/forex", "https://arena.example/",
				"https://partner.example/"}) {
			assertTrue(go(url));
			var view = chosen();
			assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getDataString());
		}
		// The http scheme and a path other than /quote/forex are still taken by the client, yet
		// neither opens anything.
		assertTrue(go("http://arena.example/"));
		assertTrue(go("https://massive.com/quote/forex2"));
		assertNull(chosen());
	}
}
