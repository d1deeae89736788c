/*
 * Loads HTML pages into a WebView, resolving relative links against the app's asset folder. After
 * stop has run, later show calls are ignored and the view stays blank.
 */
package app.base.ui;

import android.webkit.WebView;

public class Presenter
{
	private final WebView webView;
	private boolean stopped = false;

	public Presenter(WebView webView)
	{
		this.webView = webView;
	}

	public void show(String html)
	{
		if(!stopped)
		{
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		}
	}

	// Shows no more pages
	public void stop()
	{
		stopped = true;
		webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "UTF-8", null);
	}
}
