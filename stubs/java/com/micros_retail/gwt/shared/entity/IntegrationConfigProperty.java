package com.micros_retail.gwt.shared.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stand-in for the Xadmin platform class of this name, which is not to be had: one property of an
 * integration config, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class IntegrationConfigProperty {
    private IntegrationConfigProperties _propertyCode;
    private String _type;
    private String _stringValue;
    private Date _dateValue;
    private BigDecimal _decimalValue;
    private Date _createDate;
    private String _createUserId;

    public String getCreateUserId() {
        return _createUserId;
    }

    public Date getDateValue() {
        return _dateValue;
    }

    public BigDecimal getDecimalValue() {
        return _decimalValue;
    }

    public IntegrationConfigProperties getPropertyCode() {
        return _propertyCode;
    }

    public String getStringValue() {
        return _stringValue;
    }

    public String getType() {
        return _type;
    }

    public void setCreateDate(Date argCreateDate) {
        _createDate = argCreateDate;
    }

    public void setCreateUserId(String argCreateUserId) {
        _createUserId = argCreateUserId;
    }

    public void setDecimalValue(BigDecimal argDecimalValue) {
        _decimalValue = argDecimalValue;
    }

    public void setPropertyCode(IntegrationConfigProperties argPropertyCode) {
        _propertyCode = argPropertyCode;
    }

    public void setStringValue(String argStringValue) {
        _stringValue = argStringValue;
    }

    public void setType(String argType) {
        _type = argType;
    }
}
