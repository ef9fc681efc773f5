package com.talbero.framework.dashboard;

import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.DashboardField;
import com.talbero.framework.FrameworkBizMetafield;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Class with common implementation for Gadget Manager implementations.
 *
 */
public abstract class BaseGadgetManager implements IGadgetManager {

  /**
   * Either creates or updates a GadgetDefaults, based on whether defaults already exist for the gadget name.
   * Method is called to handle the changes of the gadget properties on a form. This allows the user
   * to modify the default values of the properties. The method will create or modify a record in
   * the gadget defaults table.
   *
   * @param inFieldChanges Field changes, as supplied from the value holder of the form, must include
   *                       the gadget bean name, the property value map
   * @return the response of the create or update, or a response with an error if no gadget name is given
   */
  @Override
  public BizResponse createOrUpdateGadgetDefaultValues( FieldChanges inFieldChanges, UserContext inUserContext) {
    // get the name of the gadget, used to query the GadgetDefaults table
    FieldChange fieldChange = inFieldChanges.getFieldChange( DashboardField.GADGET_NAME );
    // Without a gadget name nothing is read or written; only an error response is returned.
    if ( fieldChange == null ) {
      // error
      BizResponse bizResponse = new BizResponse();
      bizResponse.registerExceptions( BizViolation.create( AllOtherFrameworkPropertyKeys.ERROR__NO_GADGET_NAME, null ));
      return bizResponse;

    } else {
      String gadgetName =  ( String ) fieldChange.getNewValue();
      // see if the GadgetDefaults exist
      //   if TRUE then UPDATE
      //   if FALSE then CREATE
      //   if not able to determine, then LOG error and try to CREATE
      BizResponse response = retrieveGadgetDefaultValues( gadgetName, inUserContext );
      // A failed lookup still falls back to creating a record, and the failure is logged.
      if ( response.hasError()) {
        // error
        LOGGER.error( "Error determining if the gadget, " + gadgetName + " has default values." );
        return CrudDelegate.requestCreate( inUserContext, "GadgetDefaults", null, inFieldChanges );

      } else {
        // No defaults stored for this name yet, so a new record is created.
        if ( response.getQueryResult().getTotalResultCount() == 0 ) {
          // if no result then create
          return CrudDelegate.requestCreate( inUserContext, "GadgetDefaults", null, inFieldChanges );
        } else {
          // get the primary key
          ValueHolder valueHolder = response.getQueryResult().getValueHolder( 0 );
          // The key is read as a Long; it is present because retrieveGadgetDefaultValues adds
          // GADGET_DEFAULTS_GKEY to its query.
          Long primaryKey = ( Long ) valueHolder.getFieldValue( DashboardField.GADGET_DEFAULTS_GKEY );
          return CrudDelegate.requestUpdate( inUserContext, "GadgetDefaults", primaryKey, inFieldChanges );
        }
      }
    }
  }

  /**
   * Looks up the default property values for the given gadget.
   *
   * @param inGadgetBeanName name of the gadget whose defaults are queried
   * @return the response of the domain query
   */
  @Override
  public BizResponse retrieveGadgetDefaultValues( String inGadgetBeanName, UserContext inUserContext ) {
    DomainQuery domainQuery = QueryUtils.createDomainQuery( "GadgetDefaults" );
    domainQuery.addDqPredicate( PredicateFactory.eq( DashboardField.GADGET_NAME, inGadgetBeanName ));
    domainQuery.addDqField( FrameworkBizMetafield.GADGET_PROPERTY_VALUE_MAP );
    // Needed by createOrUpdateGadgetDefaultValues, which updates by this key.
    domainQuery.addDqField( DashboardField.GADGET_DEFAULTS_GKEY );
    return CrudDelegate.doDomainQuery( inUserContext, domainQuery );
  }

  /**
   * Creates a Gadget instance representing the inputs.
   *
   * @param inValueHolder A value holder with values of Gadget properties, including GADGET_ID, GADGET_PROPERTY_VALUE_MAP,
   *                      GADGET_WND_PROPERTIES, and GADGET_SOURCE
   * @return The primary key value of Gadget, or null if the Gadget was not persisted
   */
  @Override
  @Nullable
  public Serializable createGadget( Serializable inDashboardGKey, ValueHolder inValueHolder, UserContext inUserContext ) {
    FieldChanges gadgetChanges = new FieldChanges();
    // set the values that come from the Value Holder
    gadgetChanges.setFieldChange( DashboardField.GADGET_ID, inValueHolder.getFieldValue( DashboardField.GADGET_ID ));
    // these come from other places (not the Value Holder)
    gadgetChanges.setFieldChange( DashboardField.GADGET_DASHBOARD, inDashboardGKey );
    gadgetChanges.setFieldChange( FrameworkBizMetafield.GADGET_PROPERTY_VALUE_MAP, inValueHolder.getFieldValue( FrameworkBizMetafield.GADGET_PROPERTY_VALUE_MAP ));
    gadgetChanges.setFieldChange( DashboardField.GADGET_WND_PROPERTIES, inValueHolder.getFieldValue( DashboardField.GADGET_WND_PROPERTIES ));
    gadgetChanges.setFieldChange( DashboardField.GADGET_SOURCE, inValueHolder.getFieldValue( DashboardField.GADGET_SOURCE ));
    BizResponse response = CrudDelegate.requestCreate( inUserContext, "Gadget", null, gadgetChanges );
    // May be null when the create fails, as the @Nullable return allows.
    return response.getCreatedPrimaryKey();
  }
  static private final Logger LOGGER = Logger.getLogger( BaseGadgetManager.class );
}
