/*
 * Builds MainActivity, then for each comma-separated name in the open system property either
 * triggers the drawer item whose title matches or hands the name to the WebView client as an asset
 * link, idling the main looper after each. It then prints the drawer titles and the last HTML
 * loaded into the WebView, and writes that HTML to target/screen.html.
 */
package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

// Starts the app as its host does and prints what the screen shows (see the README)
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = ((NavigationView)activity.findViewById(R.id.nav_view)).getMenu();
		WebView webView = activity.findViewById(R.id.web_view);
		// An unset property gives a single empty name, which matches no item and is skipped.
		for(String link : System.getProperty("open", "").split(","))
		{
			int id = -1;
			for(int i = 0; i < menu.size(); i++)
			{
				// When several items share the title the last one wins; with no match id stays -1.
				id = menu.getItem(i).getTitle().toString().equals(link) ? menu.getItem(i).getItemId() : id;
			}
			if(id >= 0)
			{
				menu.performIdentifierAction(id, 0);
			}
			else if(!link.isEmpty())
			{
				shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/" + link);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Drawer:");
		for(int i = 0; i < menu.size(); i++)
		{
			System.out.println("  " + menu.getItem(i).getTitle());
		}
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		System.out.println("WebView:\n" + html);
		Files.write(Paths.get("target/screen.html"), html.getBytes(StandardCharsets.UTF_8));
	}
}
