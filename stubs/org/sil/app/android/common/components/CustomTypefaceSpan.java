// Stand-in for the maker's shared Android library (not to be had here): a small working replacement.
package org.sil.app.android.common.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

// Sets the typeface and, when size > 0, the text size in sp
public class CustomTypefaceSpan extends MetricAffectingSpan
{
	private final Typeface typeface;
	private final float textSize;

	public CustomTypefaceSpan(Typeface typeface)
	{
		this(typeface, null, 0);
	}

	public CustomTypefaceSpan(Typeface typeface, Context context, float size)
	{
		this.typeface = typeface;
		this.textSize = (size > 0) ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()) : 0;
	}

	@Override
	public void updateDrawState(TextPaint paint)
	{
		updateMeasureState(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint)
	{
		if(typeface != null)
		{
			paint.setTypeface(typeface);
		}
		if(textSize > 0)
		{
			paint.setTextSize(textSize);
		}
	}
}
