/*
 * Base for fragments that report a numeric transaction id for their screen.
 */
package app.base.ui.fragments;

import androidx.fragment.app.Fragment;

public abstract class TransactionFragment extends Fragment
{
	public abstract int getTransactionId();
}
