/*
 * Holds one broadcaster option row in memory: each setter stores its argument in a field and each
 * getter returns its field, with no database access or validation.
 */
package dtv.xst.dao.com.impl;

import java.util.Date;

/**
 * Stand-in for the Xstore platform DAO of this name, which is not to be had: one row of
 * COM_BROADCASTER_OPTIONS, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class BroadcasterOptionDAO {
    private int _objectState;
    private Long _organizationId;
    private Long _optionId;
    private String _xpath;
    private String _translationKey;
    private String _defaultTranslation;
    private Date _createDate;
    private String _createUserId;

    public String getCreateUserId() {
        return _createUserId;
    }

    public String getDefaultTranslation() {
        return _defaultTranslation;
    }

    public Long getOptionId() {
        return _optionId;
    }

    public Long getOrganizationId() {
        return _organizationId;
    }

    public String getTranslationKey() {
        return _translationKey;
    }

    public String getXpath() {
        return _xpath;
    }

    public void setCreateDate(Date argCreateDate) {
        _createDate = argCreateDate;
    }

    public void setCreateUserId(String argCreateUserId) {
        _createUserId = argCreateUserId;
    }

    public void setDefaultTranslation(String argDefaultTranslation) {
        _defaultTranslation = argDefaultTranslation;
    }

    public void setObjectState(int argObjectState) {
        _objectState = argObjectState;
    }

    public void setOptionId(Long argOptionId) {
        _optionId = argOptionId;
    }

    public void setOrganizationId(Long argOrganizationId) {
        _organizationId = argOrganizationId;
    }

    public void setTranslationKey(String argTranslationKey) {
        _translationKey = argTranslationKey;
    }

    public void setXpath(String argXpath) {
        _xpath = argXpath;
    }
}
