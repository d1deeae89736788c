// Stand-in for the maker's shared Android library (not to be had here): a small working replacement.
package org.sil.app.android.common.components;

public interface AccessCallback
{
	void onAccessChecked(boolean authorized);
}
