/*
 * Exports the entities named by an entity name and primary keys as XML, saves the XML to a file
 * the client chooses, and then shows the XML in a dialog. execute builds a file chooser config
 * filtered to the XML extension, preselects _fileName when one is set, and hands FileTransferUtil
 * an anonymous handler together with that config and the parent window. The handler's prepareData
 * calls prepareFile, which gets the XML from the export facade, keeps it in _xml and writes it as
 * UTF-8 bytes. On success the handler shows the client-side path and that same _xml. The parent
 * window defaults to the main frame and can be replaced through setParentWindow before execute
 * runs.
 */
package com.talbero.framework.data.exchange.ulc.server.application;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.data.exchange.portal.IGenericEntityExportBizFacade;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.ui.TextDialog;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IParentWindowAware;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractByteArrayFileToClientHandler;
import com.talbero.framework.ulc.server.application.util.filetransfer.FileTransferUtil;
import com.talbero.framework.ulc.server.application.view.FileChooserHelper;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.io.FileTypeEnum;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.shared.FileChooserConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class EntityXmlExportCommand extends AbstractEntityCommand implements IParentWindowAware {

	public EntityXmlExportCommand() {
		// Gives execute a dialog owner even when setParentWindow is never called.
		_parentWindow = ControllerHelper.getMainFrame();
	}

	public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
		final String[] filterExtensions = {FileTypeEnum.XML.getExtension()};
		FileChooserConfig fcConfig = FileChooserHelper.getFilteredFileChooser(FrameworkUiPropertyKeys.LABEL__EXPORT_FILE, filterExtensions);
		// With a null file name the chooser opens with no preselected file.
		if (_fileName != null) {
			fcConfig.setSelectedFile(_fileName);
		}
		FileTransferUtil.storeFileToClient(new AbstractByteArrayFileToClientHandler() {
			// Set by prepareFile and read by safeOnSucess, so the success dialog shows the same
			// XML text that was written to the file.
			private String _xml;

			protected byte[] prepareData() {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				// prepareFile closes bout in its finally block, but closing a
				// ByteArrayOutputStream has no effect, so toByteArray still returns every written
				// byte.
				prepareFile(bout);
				return bout.toByteArray();
			}

			protected void safeOnSucess(long inToClientByteCount, String inToClientAbsoluteFilePath) {
				TextDialog.show(
						PropertyKeyFactory.valueOf("Export " + inEntityName),
						"Your export was successfully saved to " + inToClientAbsoluteFilePath + "\n\n" + _xml,
						false,
						"Export");
			}
			//create the file
			private void prepareFile(OutputStream inOutputStream) {
				UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
				MessageCollector messages = MessageCollectorFactory.createMessageCollector();
				IGenericEntityExportBizFacade facade = (IGenericEntityExportBizFacade)PortalApplicationContext.getBean("genericEntityExportBizFacade");
				// Export problems come back through the messages collector rather than as a thrown
				// exception, which is why hasError is checked right after this call.
				_xml = facade.exportEntities(requestContext.getUserContext(), messages, inEntityName, inPrimaryKeys);

				// Errors are wrapped in a MessageCollectorWrapperException and passed to the
				// inherited handleException.
				if (messages.hasError()) {
					handleException(new MessageCollectorWrapperException(messages));
				}
				try {
					// Naming UTF-8 keeps the bytes independent of the server's default charset.
					inOutputStream.write(_xml.getBytes("UTF-8"));
				} catch (IOException e) {
					// The IOException text is appended to the failure message.
					throw BizFailure.createProgrammingFailure("Error writing file" + e);
				} finally{
					if(inOutputStream != null){
						try {
							inOutputStream.close();
						} catch (IOException e) {
							//ignore failure while closing the stream
						}
					}
				}
			}
		}, fcConfig, _parentWindow);
	}

	public int getPrimaryKeySupport() {
		// Both single and multiple selections are accepted because execute passes the whole key
		// array to the facade in one call.
		return SINGLE_PRIMARY_KEY | MULTIPLE_PRIMARY_KEYS;
	}

	public ULCWindow getParentWindow() {
		return _parentWindow;
	}

	public void setParentWindow(ULCWindow inParentWindow) {
		// Takes effect only for later execute calls, where it becomes the owner passed to
		// storeFileToClient.
		_parentWindow = inParentWindow;
	}

	protected void setFileName(String inFileName) {
		_fileName = inFileName;
	}

	private String _fileName;
	private ULCWindow _parentWindow;
}
