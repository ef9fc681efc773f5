/*
 * Declares ten security field ids as interface constants, so each is public, static and final and
 * is built once, when the interface is initialised, from its camelCase string.
 */
package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Security fields that no entity stores (form-only and derived fields); each id is the camelCase of its constant name.
 */
public interface SecurityBizMetafield {

    MetafieldId BUSER_CURRENT_PASSWORD = MetafieldIdFactory.valueOf("buserCurrentPassword");
    MetafieldId BUSER_NEW_PASSWORD = MetafieldIdFactory.valueOf("buserNewPassword");
    MetafieldId BUSER_PRIMARY_ORG_NAME = MetafieldIdFactory.valueOf("buserPrimaryOrgName");
    /**
     * The three _NOT_REQ ids have strings of their own, distinct from those of ORG_CODE, ORG_NAME
     * and ORG_TYPE in SecurityField although they share the prefix.
     */
    MetafieldId ORG_CODE_NOT_REQ = MetafieldIdFactory.valueOf("orgCodeNotReq");
    MetafieldId ORG_NAME_NOT_REQ = MetafieldIdFactory.valueOf("orgNameNotReq");
    MetafieldId ORG_TYPE_NOT_REQ = MetafieldIdFactory.valueOf("orgTypeNotReq");
    MetafieldId PRIV_DESC = MetafieldIdFactory.valueOf("privDesc");
    MetafieldId PRIV_NAME = MetafieldIdFactory.valueOf("privName");
    MetafieldId ROLE_PRIVILEGES = MetafieldIdFactory.valueOf("rolePrivileges");
    MetafieldId VERIFIED_PASSWORD = MetafieldIdFactory.valueOf("verifiedPassword");
}
