/*
 * Intercepts every navigation the page attempts and always returns true, so nothing ever loads
 * inside the WebView. The exit scheme finishes the hosting Activity, and the share scheme sends
 * its text through a chooser. Three allowed external targets open through a chooser too.
 */
package app.obtelix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Handles page navigation: app commands, sharing, and a few external links via the system chooser. */
public final class ArenaNavigation extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The cast holds because ArenaActivity builds the WebView with itself as context.
		var activity = (Activity) view.getContext();
		if ("obtelix://exit".equals(url)) {
			activity.finish();
		} else if (url.startsWith("obtelix://share?")) {
			var text = Uri.parse(url).getQueryParameter("text");
			// A missing text parameter or one longer than 8192 chars is dropped silently.
			if (text != null && text.length() <= 8192) {
				var send = new Intent(Intent.ACTION_SEND)
						.setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(Intent.createChooser(send, null));
			}
		} else if ("https://massive.com/quote/forex".equals(url)
				|| url.startsWith("https://arena.example/")
				|| url.startsWith("https://partner.example/")) {
			var open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(Intent.createChooser(open, null));
		}
		// No navigation is ever loaded in the WebView itself.
		return true;
	}
}
