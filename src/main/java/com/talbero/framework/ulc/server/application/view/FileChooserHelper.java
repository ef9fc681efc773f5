package com.talbero.framework.ulc.server.application.view;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.shared.FileChooserConfig;

/**
 * File chooser settings.
 */
public final class FileChooserHelper {

	private FileChooserHelper() {
	}

	/**
	 * A chooser titled with the translated title that shows only files with the given extensions.
	 */
	public static FileChooserConfig getFilteredFileChooser(PropertyKey inTitle, String[] inExtensions) {
		FileChooserConfig config = new FileChooserConfig();
		config.setDialogTitle(ViewHelper.getTranslation(inTitle));
		for (String extension : inExtensions) {
			config.addFileFilterExtension(extension);
		}
		return config;
	}
}
