/*
 * Simple calculator screen built in code: a display above a four-by-four grid of keys. Keys append
 * to the typed text, C clears it, and = evaluates it from left to right. Before evaluating, the =
 * key passes the typed text to the listener's onLanguageChanged, so the listener must be set
 * before any key is pressed.
 */
package app.base.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

import app.R;

public class CalculatorFragment extends TransactionFragment
{
	public interface Listener
	{
		void onLanguageChanged(String language);
	}

	/**
	 * Read row by row in groups of four: 789/, 456x, 123-, C0=+.
	 */
	private static final String KEYS = "789/456x123-C0=+";
	private static final String OPERATORS = "+-x/";
	private Listener listener;
	private TextView display;
	private String typed = "";

	public static CalculatorFragment newInstance()
	{
		return new CalculatorFragment();
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getTransactionId()
	{
		return 5;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout view = new LinearLayout(requireContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.WHITE);
		display = new TextView(requireContext());
		display.setId(R.id.calc_display);
		display.setTextSize(32);
		display.setGravity(Gravity.END);
		view.addView(display);
		LinearLayout row = null;
		// A new row starts at every fourth key, so indices 0, 4, 8 and 12 each open one of the
		// four rows.
		for(int i = 0; i < KEYS.length(); i++)
		{
			if(i % 4 == 0)
			{
				row = new LinearLayout(requireContext());
				view.addView(row);
			}
			final String key = KEYS.substring(i, i + 1);
			Button button = new Button(requireContext());
			button.setText(key);
			// The tag holds the key text, so a button can be found by its label.
			button.setTag(key);
			button.setOnClickListener(v -> onKey(key));
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return view;
	}

	private void onKey(String key)
	{
		if(key.equals("C"))
		{
			typed = "";
		}
		else if(key.equals("="))
		{
			listener.onLanguageChanged(typed);
			typed = evaluate(typed);
		}
		else
		{
			typed += key;
		}
		display.setText(typed);
	}

	/**
	 * There is no operator precedence: each number is applied to the running result with the
	 * operator in front of it. Example: "2+3x4" gives 0+2=2, then 2+3=5, then 5x4=20. An empty
	 * part, as from a leading or doubled operator, counts as 0.
	 */
	private static String evaluate(String expression)
	{
		double result = 0;
		char operator = '+';
		int start = 0;
		for(int i = 0; i <= expression.length(); i++)
		{
			if(i == expression.length() || OPERATORS.indexOf(expression.charAt(i)) >= 0)
			{
				String part = expression.substring(start, i);
				double value = part.isEmpty() ? 0 : Double.parseDouble(part);
				switch(operator)
				{
					case '+': result += value; break;
					case '-': result -= value; break;
					case 'x': result *= value; break;
					// Any other operator is '/', so dividing by zero yields infinity or NaN.
					default: result /= value; break;
				}
				if(i < expression.length())
				{
					operator = expression.charAt(i);
				}
				start = i + 1;
			}
		}
		// NaN or infinite results show as "0"; other results drop trailing zeros, so 5.0 becomes
		// "5" and 2.50 becomes "2.5".
		return (Double.isNaN(result) || Double.isInfinite(result)) ? "0" : BigDecimal.valueOf(result).stripTrailingZeros().toPlainString();
	}
}
