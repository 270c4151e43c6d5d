package com.micros_retail.gwt.shared.entity;

/**
 * Stand-in for the Xadmin platform enum of this name, which is not to be had: only the constants
 * that the AutoPopulator names. PersistenceMgr writes their names.
 */
public enum IntegrationImplementationType {
    CLOUD,
    ON_PREMISES
}
