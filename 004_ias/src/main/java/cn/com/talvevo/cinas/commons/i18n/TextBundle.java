package cn.com.talvevo.cinas.commons.i18n;

/**
 * Message texts of a properties bundle, looked up by key. An unknown key gives the key itself.
 * Hands on to 005's cn.com.talvevo.assp.ias.commons.i18n.TextBundle.
 */
public class TextBundle {

	private final cn.com.talvevo.assp.ias.commons.i18n.TextBundle bundle;

	private TextBundle(cn.com.talvevo.assp.ias.commons.i18n.TextBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Loads the bundle baseName (e.g. "a.b.Errors" for a/b/Errors.properties).
	 */
	public static TextBundle getInstance(String baseName) {
		return new TextBundle(cn.com.talvevo.assp.ias.commons.i18n.TextBundle.getInstance(baseName));
	}

	public String getText(String key) {
		return bundle.getText(key);
	}
}
