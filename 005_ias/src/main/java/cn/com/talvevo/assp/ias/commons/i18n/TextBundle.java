package cn.com.talvevo.assp.ias.commons.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts of a properties bundle. An unknown key gives the key itself, so callers may pass
 * codes that have no text.
 */
public class TextBundle {

	private ResourceBundle bundle;

	private TextBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Loads the bundle baseName (e.g. "a.b.LocalStrings" for a/b/LocalStrings.properties) for the
	 * default locale.
	 */
	public static TextBundle getInstance(String baseName) {
		return new TextBundle(ResourceBundle.getBundle(baseName));
	}

	public String getText(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * The text of key with {0} replaced by arg.
	 */
	public String getText(String key, Object arg) {
		return MessageFormat.format(getText(key), new Object[] { arg });
	}
}
