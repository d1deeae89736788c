package app.ui.html.modules.core.page;

import android.content.res.AssetManager;

import app.core.language.LanguageSettings;
import app.ui.html.modules.core.markup.MarkupRenderer;
import app.ui.html.modules.core.render.BaseRendererFactory;
import app.ui.html.modules.core.render.Renderer;

// What a page needs from the app: resource path, assets, renderer and (through the renderer's app)
// the interface language.
public class PageContext
{
	private final String resourcePath;
	private final AssetManager assets;
	private final BaseRendererFactory renderers;

	public PageContext(String resourcePath, AssetManager assets, BaseRendererFactory renderers)
	{
		this.resourcePath = resourcePath;
		this.assets = assets;
		this.renderers = renderers;
	}

	public String getResourcePath()
	{
		return resourcePath;
	}

	public AssetManager getAssets()
	{
		return assets;
	}

	public Renderer getRenderer()
	{
		return renderers.getRenderer();
	}

	public LanguageSettings getLanguage()
	{
		return ((MarkupRenderer)getRenderer()).getApp().getCore().getLanguageSettings();
	}
}
