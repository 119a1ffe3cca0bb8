/*
 * The start: Robolectric, in place of a device, starts ArenaActivity from the manifest's launcher
 * intent, and this prints what its WebView was given. Run by mvn -B test -Dtest=ArenaLaunch.
 */
package app.obtelix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class ArenaLaunch {
	@Test
	public void start() {
		var intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("app.obtelix.mobile");
		ViewGroup content = Robolectric.buildActivity(ArenaActivity.class, intent).setup().get()
				.findViewById(android.R.id.content);
		var page = shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL();
		System.out.println("Base URL: " + page.baseUrl + "\n" + page.data);
	}
}
