/*
 * Exposes drawer string resource ids as constants for code outside the resource package.
 */
package app.base.ui;

import app.R;

public final class StringIds
{
	public static final int drawer_open = R.string.drawer_open;
	public static final int drawer_close = R.string.drawer_close;
}
