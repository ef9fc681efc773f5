package com.talbero.reference;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the reference entities (countries); each id is the camelCase of its constant name.
 */
public interface ReferenceField {

    MetafieldId CNTRY_ALPHA3_CODE = MetafieldIdFactory.valueOf("cntryAlpha3Code");
    MetafieldId CNTRY_CODE = MetafieldIdFactory.valueOf("cntryCode");
    MetafieldId CNTRY_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("cntryLifeCycleState");
    MetafieldId CNTRY_NAME = MetafieldIdFactory.valueOf("cntryName");
    MetafieldId CNTRY_NUM3_CODE = MetafieldIdFactory.valueOf("cntryNum3Code");
    MetafieldId CNTRY_OFFICIAL_NAME = MetafieldIdFactory.valueOf("cntryOfficialName");
}
