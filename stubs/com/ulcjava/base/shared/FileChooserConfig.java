/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * What a file chooser on the client shows: title, file filters and the file selected.
 */
public class FileChooserConfig {

	public void setDialogTitle(String inDialogTitle) {
		_dialogTitle = inDialogTitle;
	}

	public void addFileFilterExtension(String inExtension) {
		_fileFilterExtensions.add(inExtension);
	}

	public String getSelectedFile() {
		return _selectedFile;
	}

	public void setSelectedFile(String inSelectedFile) {
		_selectedFile = inSelectedFile;
	}

	private String _dialogTitle;
	private final List<String> _fileFilterExtensions = new ArrayList<String>();
	private String _selectedFile;
}
