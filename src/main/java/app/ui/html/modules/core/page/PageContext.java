/*
 * Bundle of what page builders need. The renderer is not stored: getRenderer asks the factory on
 * every call, so the factory decides which renderer each call gets.
 */
package app.ui.html.modules.core.page;

import android.content.res.AssetManager;

import app.core.language.LanguageSettings;
import app.ui.html.modules.core.render.BaseRendererFactory;
import app.ui.html.modules.core.render.Renderer;

// What a page needs from the app: resource path, assets, interface language and renderer.
public class PageContext {
	private final String resourcePath;
	private final AssetManager assets;
	private final LanguageSettings language;
	private final BaseRendererFactory renderers;

	public PageContext(String resourcePath, AssetManager assets, LanguageSettings language, BaseRendererFactory renderers) {
		this.resourcePath = resourcePath;
		this.assets = assets;
		this.language = language;
		this.renderers = renderers;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public AssetManager getAssets() {
		return assets;
	}

	public Renderer getRenderer() {
		return renderers.getRenderer();
	}

	/**
	 * Returns the LanguageSettings object itself, so its code and direction reflect stored changes
	 * at the time of each call.
	 */
	public LanguageSettings getLanguage() {
		return language;
	}
}
