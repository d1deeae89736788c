/*
 * Static helpers for views: parsing colors with a fallback, loading bitmaps from assets,
 * converting dp to pixels, and tinting drawables.
 */
package app.base.ui.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils
{
	public static ColorDrawable toColorDrawable(String name, int defaultColor)
	{
		return new ColorDrawable(parseColor(name, defaultColor));
	}

	public static int parseColor(String name, int defaultColor)
	{
		try
		{
			// Any parse failure, such as an unknown, malformed or null name, returns the default
			// color instead.
			return Color.parseColor(name);
		}
		catch(RuntimeException e)
		{
			return defaultColor;
		}
	}

	public static Bitmap loadBitmap(AssetManager assets, String fileName)
	{
		try(InputStream in = assets.open(fileName))
		{
			// A missing asset returns null, and decodeStream itself returns null for data it
			// cannot decode.
			return BitmapFactory.decodeStream(in);
		}
		catch(IOException e)
		{
			return null;
		}
	}

	public static int dpToPx(Context context, int dp)
	{
		// Rounds to the nearest pixel, so 16 dp at density 2.75 gives 44 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static Drawable getTintedDrawable(Context context, int id, int color)
	{
		// mutate gives this drawable its own state, so the tint does not change other uses of the
		// same resource.
		Drawable drawable = ContextCompat.getDrawable(context, id).mutate();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return drawable;
	}
}
