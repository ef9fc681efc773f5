/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

import com.ulcjava.base.shared.FileChooserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The client side of the stand-in: the person at the screen. The host program (or a test) sets the user, who is
 * told of each window shown and answers each alert. With no user set, windows are only shown and alerts stay open.
 */
public final class StandInClient {

	private StandInClient() {
	}

	public interface IUser {

		/**
		 * @return the label of the button pressed, or null to leave the alert open.
		 */
		String answer(ULCAlert inAlert);

		void windowShown(ULCWindow inWindow);
	}

	public static void setUser(IUser inUser) {
		_user = inUser;
	}

	static String answer(ULCAlert inAlert) {
		IUser user = _user;
		return user == null ? null : user.answer(inAlert);
	}

	static void windowShown(ULCWindow inWindow) {
		IUser user = _user;
		if (user != null) {
			user.windowShown(inWindow);
		}
	}

	/**
	 * Stores the bytes in the client's file the chooser has selected.
	 *
	 * @return the file's absolute path, null when no file is selected (the user cancelled the chooser)
	 */
	public static String storeFile(FileChooserConfig inConfig, byte[] inData) throws IOException {
		if (inConfig.getSelectedFile() == null) {
			return null;
		}
		File file = new File(inConfig.getSelectedFile()).getAbsoluteFile();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(inData);
		} finally {
			out.close();
		}
		return file.getPath();
	}

	private static volatile IUser _user;
}
