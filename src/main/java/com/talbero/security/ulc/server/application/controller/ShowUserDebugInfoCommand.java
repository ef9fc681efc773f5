/*
 * Builds the text for a user debug dialog and ties diagnostic recording to the dialog's life.
 * While recording is off, the text is the user's license debug output followed by every privilege
 * licensed at the user's scope. While recording is on, the text is a summary of all recorded
 * events. addListeners caps the number of events from framework config, and closing the window
 * turns recording off, clears the events and refreshes. refresh reloads the base view and the
 * events view, then disables the toggle button and throws a BizFailure once the manager reports
 * its maximum was reached.
 */
package com.talbero.security.ulc.server.application.controller;

import com.talbero.framework.FrameworkConfig;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaWindowListener;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.diagnostic.event.DiagnosticReportUtil;
import com.talbero.framework.util.diagnostic.event.IDiagnosticRequestManager;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.license.ILicenseManager;
import com.talbero.security.portal.SecurityBeanUtils;
import com.talbero.security.util.SecurityUtils;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.event.WindowEvent;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.springframework.util.StringUtils;

/********************************************************************
 *
 * Shows the user the license debug info for the current scope, or a summary of the recorded diagnostic
 * events while recording is enabled.
 */
public class ShowUserDebugInfoCommand extends AbstractUserSessionDebugInfoCommand {

  private static final String HELP_ID = "SHOW_USER_DEBUG_INFO";

  @NotNull
  @Override
  protected String getTextString() {
    // The context is read fresh on each call, so the text matches the recording state at the
    // moment of the call.
    UlcRequestContext ulcRequestContext = UlcRequestContextFactory.currentUlcRequestContext();
    UserContext userContext = ulcRequestContext.getUserContext();
    StringBuilder userDumpText = new StringBuilder();

    IDiagnosticRequestManager diagnosticManager = ulcRequestContext.getDiagnosticRequestManager();
    if (!diagnosticManager.isRecordingEnabled()) {
      userDumpText.append(SecurityUtils.getLicenseDebugForUser(userContext));
      ScopeCoordinates scopeCoordinates = userContext.getScopeCoordinate();
      ILicenseManager licenseManager = SecurityBeanUtils.getLicenseManager();
      Collection<IPrivilege> licensedPrivileges = licenseManager.getLicensedPrivileges(scopeCoordinates);
      // A null collection leaves the privileges section out. For three privileges the header ends
      // in "SCOPE -3", and each privilege follows on its own line.
      if (licensedPrivileges != null) {
        userDumpText.append("\n\nALL LICENSED PRIVILEGES FOR SCOPE -").append(licensedPrivileges.size());
        userDumpText.append("\n" + StringUtils.collectionToDelimitedString(licensedPrivileges, "\n"));
      }
    } else {
      userDumpText.append(DiagnosticReportUtil.getEventSummary(diagnosticManager.getAllEvents()));
    }
    return userDumpText.toString();
  }

  @Override
  protected void addListeners(final ULCDialog inDialog) {
    super.addListeners(inDialog);

    inDialog.addWindowListener(new AbstractCarinaWindowListener() {

      @Override
      protected void safeWindowClosing(WindowEvent inEvent) {
      }

      @Override
      protected void safeWindowClosed(WindowEvent inEvent) {
        // Recording is switched off before the events are cleared, so the emptied list is not
        // refilled by recording that is still running. The refresh then shows the new state.
        IDiagnosticRequestManager manager = getUlcRequestContext().getDiagnosticRequestManager();
        if (manager != null) {
          manager.setEnabled(false);
          manager.clearEvents();
          refresh();
        }
      }
    });

    IDiagnosticRequestManager manager = getUlcRequestContext().getDiagnosticRequestManager();
    // The limit is read with the system user context rather than the current user's context. It is
    // set each time listeners are added.
    manager.setMaxEvents(FrameworkConfig.DIAGNOSTIC_MAX_CAPTURE_USER_EVENTS.getValue(UserContextUtils.getSystemUserContext()));

  }

  @Override
  protected void refresh() {
      super.refresh();
      getEventsViewController().refresh();


    UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
    IDiagnosticRequestManager manager = requestContext.getDiagnosticRequestManager();
    // The toggle button is disabled before the throw, since nothing after the throw runs. The
    // failure carries the allowed maximum as its message argument.
    if(manager.hasReachedMaximumRecords()) {
      disableToggleButton();
      throw new BizFailure(FrameworkPropertyKeys.FAILURE_MAX_USER_DIAGNOSTICS_REACHED, null,
              new Object[]{manager.getMaxEventsAllowed()});
    }

  }

  @NotNull
  @Override
  protected PropertyKey getDialogTitle() {
    return FrameworkLabelPropertyKeys.LABEL_USER_DEBUG_REPORT;
  }

  @Override
  public String getHelpId() {
    return HELP_ID;
  }

  @Override
  public String getDetailedDiagnostics() {
    // Returns "Form Help ID: SHOW_USER_DEBUG_INFO".
    return "Form Help ID: " + HELP_ID;
  }
}
