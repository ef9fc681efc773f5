package com.talbero.framework.dashboard;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Stores the gadgets of the dashboards and the default property values of each kind of gadget.
 */
public interface IGadgetManager {

  /**
   * Creates the defaults of the gadget named in the changes, or updates them when they exist.
   */
  BizResponse createOrUpdateGadgetDefaultValues(FieldChanges inFieldChanges, UserContext inUserContext);

  /**
   * Looks up the default property values of the named gadget.
   */
  BizResponse retrieveGadgetDefaultValues(String inGadgetBeanName, UserContext inUserContext);

  /**
   * Creates a gadget on the dashboard.
   *
   * @return the primary key of the new gadget, or null if it was not stored
   */
  @Nullable
  Serializable createGadget(Serializable inDashboardGKey, ValueHolder inValueHolder, UserContext inUserContext);
}
