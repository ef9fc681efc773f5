package com.talbero.framework.ulc.server.application.controller.listener;

import com.talbero.framework.presentation.ui.message.MessageUtils;

/**
 * Prepares the bytes of a file stored on the client and hears how the storing went; its failures are shown to the
 * user.
 */
public abstract class AbstractByteArrayFileToClientHandler {

	protected abstract byte[] prepareData();

	/**
	 * The file has been stored on the client.
	 */
	protected abstract void safeOnSucess(long inToClientByteCount, String inToClientAbsoluteFilePath);

	/**
	 * @return the bytes to store, null when preparing them failed (the failure has been shown)
	 */
	public final byte[] getData() {
		try {
			return prepareData();
		} catch (RuntimeException e) {
			MessageUtils.handleException(e);
			return null;
		}
	}

	public final void onSuccess(long inToClientByteCount, String inToClientAbsoluteFilePath) {
		try {
			safeOnSucess(inToClientByteCount, inToClientAbsoluteFilePath);
		} catch (RuntimeException e) {
			MessageUtils.handleException(e);
		}
	}

	public void onFailure(Throwable inReason) {
		MessageUtils.handleException(inReason);
	}
}
