/*
 * Plain holder for a dialog's title, text, buttons and the callback that receives clicks;
 * MessageFragment reads it to build the dialog. Buttons start as an empty set, so a message shows
 * no buttons until setButtons is called. isLoggable always returns true.
 */
package app.base.ui.fragments;

import java.util.EnumSet;

import app.core.config.ButtonType;
import app.core.utils.StringUtils;

public class AlertMessage
{
	private final String title;
	private final String text;
	private EnumSet<ButtonType> buttons = EnumSet.noneOf(ButtonType.class);
	private MessageCallback callback;

	public AlertMessage(String title, String text)
	{
		this.title = title;
		this.text = text;
	}

	public boolean isLoggable()
	{
		return true;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean hasTitle()
	{
		return StringUtils.isNotEmpty(title);
	}

	public String getText()
	{
		return text;
	}

	public EnumSet<ButtonType> getButtons()
	{
		return buttons;
	}

	public void setButtons(EnumSet<ButtonType> buttons)
	{
		this.buttons = buttons;
	}

	public MessageCallback getCallback()
	{
		return callback;
	}

	public void setCallback(MessageCallback callback)
	{
		this.callback = callback;
	}
}
