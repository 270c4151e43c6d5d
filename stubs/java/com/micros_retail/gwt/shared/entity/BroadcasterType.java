package com.micros_retail.gwt.shared.entity;

/**
 * Stand-in for the Xadmin platform enum of this name, which is not to be had: only the constants
 * that the AutoPopulator names. PersistenceMgr writes their names.
 */
public enum BroadcasterType {
    GENERICOBJ_V18,
    GENERICOBJ_V19,
    GENERICOBJ_V20,
    GENERICOBJ_V21,
    GENERICOBJ_V3,
    GENERICOBJ_V4,
    GENERICSTR_V1,
    RELATE,
    RESA,
    XBR
}
