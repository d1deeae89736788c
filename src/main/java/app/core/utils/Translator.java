/*
 * Global holder of the current Translations; until setTranslations is given a value, translate
 * returns each key unchanged.
 */
package app.core.utils;

import app.core.config.Translations;

public enum Translator
{
	INSTANCE;

	private Translations translations;

	public String translate(String key)
	{
		return (translations != null) ? translations.translate(key) : key;
	}

	public void setTranslations(Translations translations)
	{
		this.translations = translations;
	}
}
