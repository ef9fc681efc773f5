package com.talbero.framework.ulc.server.application.util.filetransfer;

import com.talbero.framework.ulc.server.application.controller.listener.AbstractByteArrayFileToClientHandler;
import com.talbero.framework.util.BizFailure;
import com.ulcjava.base.application.StandInClient;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.shared.FileChooserConfig;

import java.io.IOException;

/**
 * Stores files on the client's machine.
 */
public final class FileTransferUtil {

	private FileTransferUtil() {
	}

	/**
	 * Stores the handler's bytes in the file the user chooses with the chooser, over the parent window, and tells
	 * the handler how it went. Nothing is stored when the user chooses no file or the bytes could not be prepared.
	 */
	public static void storeFileToClient(AbstractByteArrayFileToClientHandler inHandler, FileChooserConfig inConfig,
										 ULCWindow inParentWindow) {
		byte[] data = inHandler.getData();
		if (data == null) {
			return;
		}
		try {
			String path = StandInClient.storeFile(inConfig, data);
			if (path != null) {
				inHandler.onSuccess(data.length, path);
			}
		} catch (IOException e) {
			inHandler.onFailure(BizFailure.create("The file could not be stored: " + e.getMessage()));
		}
	}
}
