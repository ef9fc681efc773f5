/*
 * Opens the user debug info dialog in setUp, with a ULC request context for the system user and a
 * scripted StandInClient user. That user records alert messages, answers each alert with its first
 * button and keeps the window shown. Tests work the dialog through its content pane by index
 * against the diagnostic request manager of the same context: text areas at 0 and 1, buttons at 2
 * and 3. tearDown resets the event cap setting, removes the scripted user and releases the
 * context.
 */
package com.talbero.security.ulc.server.application.controller;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.diagnostic.event.IDiagnosticRequestManager;
import com.ulcjava.base.application.StandInClient;
import com.ulcjava.base.application.ULCAlert;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCTextArea;
import com.ulcjava.base.application.ULCWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import junit.framework.TestCase;

/**
 * The user debug info dialog with recording off, on, over the cap, and closed.
 */
public class ShowUserDebugInfoCommandTest extends TestCase {

	protected void setUp() {
		_manager = UlcRequestContextFactory.createUlcRequestContext(UserContextUtils.getSystemUserContext(), Locale.US)
				.getDiagnosticRequestManager();
		StandInClient.setUser(new StandInClient.IUser() {
			public String answer(ULCAlert inAlert) {
				_alerts.add(inAlert.getMessage());
				return inAlert.getButtonLabels()[0];
			}

			public void windowShown(ULCWindow inWindow) {
				_dialog = inWindow;
			}
		});
		// execute is called with null arguments, and the window it opens reaches _dialog through
		// windowShown.
		new ShowUserDebugInfoCommand().execute(null, null);
	}

	protected void tearDown() {
		// Writes null over the cap setting, undoing the cap of 2 stored by the over-the-cap test.
		getConfigProvider().persistConfigSetting(UserContextUtils.getSystemUserContext(), FrameworkConfig.DIAGNOSTIC_MAX_CAPTURE_USER_EVENTS, null, 0, null);
		StandInClient.setUser(null);
		UlcRequestContextFactory.releaseUlcRequestContext();
	}

	public void testRecordingOffShowsTheLicence() {
		assertFalse(_manager.isRecordingEnabled());
		assertTrue(text(0), text(0).contains("no licence is installed, 0 privileges are licensed."));
		assertTrue(text(0), text(0).endsWith("ALL LICENSED PRIVILEGES FOR SCOPE -0\n"));
	}

	public void testRecordingOnShowsTheEventSummaryAndClosingStopsAndClears() {
		// Button 3 starts recording. After button 2, the first area holds the totals per type (3
		// events: ACTION 2, QUERY 1), and the second holds the events themselves.
		button(3).doClick();
		assertTrue(_manager.isRecordingEnabled());
		_manager.recordEvent("ACTION", "Refresh");
		_manager.recordEvent("ACTION", "Create Index");
		_manager.recordEvent("QUERY", "Organization");
		button(2).doClick();
		assertEquals("RECORDED EVENTS -3\nACTION: 2\nQUERY: 1", text(0));
		assertTrue(text(1), text(1).contains("QUERY Organization\n"));

		// Closing the dialog stops recording and clears the events. When setUp's window is shown
		// again it displays the licence, and no alert was raised.
		_dialog.close();
		assertFalse(_manager.isRecordingEnabled());
		assertTrue(_manager.getAllEvents().isEmpty());
		assertTrue(text(0), text(0).contains("LICENSE FOR USER"));
		assertTrue(_alerts.isEmpty());
	}

	public void testOverTheCapFailsAndDisablesRecording() {
		// The dialog is closed and reopened after the cap is stored, and only then does recording
		// start. Two events fit, and the third recordEvent returns false.
		getConfigProvider().persistConfigSetting(UserContextUtils.getSystemUserContext(), FrameworkConfig.DIAGNOSTIC_MAX_CAPTURE_USER_EVENTS, 2L, 0, null);
		_dialog.close();
		new ShowUserDebugInfoCommand().execute(null, null);
		button(3).doClick();
		assertTrue(_manager.recordEvent("ACTION", "one"));
		assertTrue(_manager.recordEvent("ACTION", "two"));
		assertFalse(_manager.recordEvent("ACTION", "three"));
		// The refresh after the cap is reached raises one alert naming the maximum and disables
		// the record button, while the summary still counts the 2 kept events.
		button(2).doClick();
		assertEquals("The maximum of 2 recorded diagnostic events has been reached.", _alerts.get(0));
		assertFalse(button(3).isEnabled());
		assertEquals("RECORDED EVENTS -2\nACTION: 2", text(0));
	}

	private String text(int inIndex) {
		return ((ULCTextArea) ((ULCBoxPane) _dialog.getContentPane()).getComponents()[inIndex]).getText();
	}

	private ULCButton button(int inIndex) {
		return (ULCButton) ((ULCBoxPane) _dialog.getContentPane()).getComponents()[inIndex];
	}

	private static ConfigProvider getConfigProvider() {
		return (ConfigProvider) Roastery.getBean("configProvider");
	}

	private IDiagnosticRequestManager _manager;
	private ULCWindow _dialog;
	private final List<String> _alerts = new ArrayList<String>();
}
