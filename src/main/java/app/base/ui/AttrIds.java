/*
 * Exposes a theme attribute id as a constant for code outside the resource package.
 */
package app.base.ui;

import app.R;

public final class AttrIds
{
	public static final int actionBarSize = R.attr.actionBarSize;
}
