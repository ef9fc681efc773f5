/*
 * Declares thirty-four stored security field ids as interface constants, each built once at
 * initialisation from a camelCase string, in groups by prefix: eight BUSER_, four GRP_, sixteen
 * ORG_, three ROLE_ and three USER_.
 */
package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the security entities (users, roles, organizations, groups); each id is the camelCase of its constant name.
 */
public interface SecurityField {

    MetafieldId BUSER_ACTIVE = MetafieldIdFactory.valueOf("buserActive");
    /**
     * E_MAIL gives buserEMail: each underscore-separated word starts with a capital, so a
     * one-letter word becomes a lone capital letter.
     */
    MetafieldId BUSER_E_MAIL = MetafieldIdFactory.valueOf("buserEMail");
    MetafieldId BUSER_FIRST_NAME = MetafieldIdFactory.valueOf("buserFirstName");
    MetafieldId BUSER_LAST_NAME = MetafieldIdFactory.valueOf("buserLastName");
    MetafieldId BUSER_PASSWORD = MetafieldIdFactory.valueOf("buserPassword");
    /**
     * BUSER_PRIMARY_ORG_NAME in SecurityBizMetafield is a different id, buserPrimaryOrgName, not
     * this one.
     */
    MetafieldId BUSER_PRIMARY_ORG = MetafieldIdFactory.valueOf("buserPrimaryOrg");
    MetafieldId BUSER_TELEPHONE = MetafieldIdFactory.valueOf("buserTelephone");
    MetafieldId BUSER_UID = MetafieldIdFactory.valueOf("buserUid");
    MetafieldId GRP_DESCRIPTION = MetafieldIdFactory.valueOf("grpDescription");
    MetafieldId GRP_GKEY = MetafieldIdFactory.valueOf("grpGkey");
    MetafieldId GRP_NAME = MetafieldIdFactory.valueOf("grpName");
    MetafieldId GRP_TYPE = MetafieldIdFactory.valueOf("grpType");
    /**
     * ORG_ADDRESS_LINE1 becomes orgAddressLine1: the digit stays attached to the word before it,
     * as it has no underscore of its own.
     */
    MetafieldId ORG_ADDRESS_LINE1 = MetafieldIdFactory.valueOf("orgAddressLine1");
    MetafieldId ORG_ADDRESS_LINE2 = MetafieldIdFactory.valueOf("orgAddressLine2");
    MetafieldId ORG_CITY = MetafieldIdFactory.valueOf("orgCity");
    MetafieldId ORG_CODE = MetafieldIdFactory.valueOf("orgCode");
    MetafieldId ORG_CONTACT = MetafieldIdFactory.valueOf("orgContact");
    MetafieldId ORG_COUNTRY_ID = MetafieldIdFactory.valueOf("orgCountryId");
    MetafieldId ORG_DESCRIPTION = MetafieldIdFactory.valueOf("orgDescription");
    MetafieldId ORG_FAX = MetafieldIdFactory.valueOf("orgFax");
    MetafieldId ORG_GKEY = MetafieldIdFactory.valueOf("orgGkey");
    MetafieldId ORG_MAIL_CODE = MetafieldIdFactory.valueOf("orgMailCode");
    MetafieldId ORG_NAME = MetafieldIdFactory.valueOf("orgName");
    MetafieldId ORG_STATE = MetafieldIdFactory.valueOf("orgState");
    MetafieldId ORG_TEL = MetafieldIdFactory.valueOf("orgTel");
    MetafieldId ORG_TIME_ZONE = MetafieldIdFactory.valueOf("orgTimeZone");
    MetafieldId ORG_TITLE = MetafieldIdFactory.valueOf("orgTitle");
    MetafieldId ORG_TYPE = MetafieldIdFactory.valueOf("orgType");
    MetafieldId ROLE_DESCRIPTION = MetafieldIdFactory.valueOf("roleDescription");
    MetafieldId ROLE_GKEY = MetafieldIdFactory.valueOf("roleGkey");
    MetafieldId ROLE_SEC_NAME = MetafieldIdFactory.valueOf("roleSecName");
    /**
     * These three use the prefix USER_ rather than BUSER_, and their strings follow suit, so a
     * search for buser finds none of them.
     */
    MetafieldId USER_FAILED_LOGIN_COUNT = MetafieldIdFactory.valueOf("userFailedLoginCount");
    MetafieldId USER_LAST_FAILED_LOGIN = MetafieldIdFactory.valueOf("userLastFailedLogin");
    MetafieldId USER_LOCKED_STATUS = MetafieldIdFactory.valueOf("userLockedStatus");
}
