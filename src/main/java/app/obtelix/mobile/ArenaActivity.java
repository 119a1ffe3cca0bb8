/*
 * Shows the bundled arena.html page in a single full-screen WebView that cannot touch files,
 * content providers or the network. The HTML is read from assets and passed in as a string with an
 * https base URL. Every navigation goes to ArenaNavigation. The back key runs script in the page,
 * which either handles it or navigates to the exit scheme that ArenaNavigation turns into
 * finish().
 */
package app.obtelix.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

/** One screen rendering the bundled arena.html page. */
public final class ArenaActivity extends Activity {
	private WebView screen;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		screen = new WebView(this);
		WebSettings settings = screen.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// With file access off and network loads blocked, the page must be self-contained, so it
		// is loaded from a string rather than a URL.
		settings.setAllowFileAccess(false);
		settings.setAllowContentAccess(false);
		settings.setBlockNetworkLoads(true);

		screen.setWebViewClient(new ArenaNavigation());
		setContentView(screen);

		screen.loadDataWithBaseURL(
				"https://appassets.androidplatform.net/",
				read("arena.html"), "text/html", "UTF-8", null);
	}

	/** System back goes through the page's handler, or exits if the page has none. */
	@Override
	public void onBackPressed() {
		screen.evaluateJavascript(
				"if (window.arenaBack) arenaBack(); else location.href='obtelix://exit';", null);
	}

	private String read(String asset) {
		try {
			InputStream stream = getAssets().open(asset);
			var scan = new Scanner(stream, "UTF-8");
			// "\\A" matches only at the start of input, so next() returns the whole asset as one
			// token; an empty asset makes next() throw, and that is rethrown below.
			scan.useDelimiter("\\A");
			var html = scan.next();
			scan.close();
			return html;
		} catch (Throwable thrown) {
			// Any failure, including the checked IOException from open, is rethrown unchanged.
			throw sneakyThrow(thrown);
		}
	}

	/** Rethrows a checked exception unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast is never checked at runtime, so any Throwable passes through
		// as is.
		throw (T) thrown;
	}
}
