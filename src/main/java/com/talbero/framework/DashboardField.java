package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the dashboard gadget entities; each id is the camelCase of its constant name.
 */
public interface DashboardField {

    MetafieldId GADGET_DASHBOARD = MetafieldIdFactory.valueOf("gadgetDashboard");
    MetafieldId GADGET_DEFAULTS_GKEY = MetafieldIdFactory.valueOf("gadgetDefaultsGkey");
    MetafieldId GADGET_ID = MetafieldIdFactory.valueOf("gadgetId");
    MetafieldId GADGET_NAME = MetafieldIdFactory.valueOf("gadgetName");
    MetafieldId GADGET_SOURCE = MetafieldIdFactory.valueOf("gadgetSource");
    MetafieldId GADGET_WND_PROPERTIES = MetafieldIdFactory.valueOf("gadgetWndProperties");
}
