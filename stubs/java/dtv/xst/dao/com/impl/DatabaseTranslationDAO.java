package dtv.xst.dao.com.impl;

import java.util.Date;

/**
 * Stand-in for the Xstore platform DAO of this name, which is not to be had: one row of
 * com_translations, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class DatabaseTranslationDAO {
    private int _objectState;
    private Long _organizationId;
    private String _locale;
    private String _translationKey;
    private String _translation;
    private Date _createDate;
    private String _createUserId;

    public String getCreateUserId() {
        return _createUserId;
    }

    public String getLocale() {
        return _locale;
    }

    public Long getOrganizationId() {
        return _organizationId;
    }

    public String getTranslation() {
        return _translation;
    }

    public String getTranslationKey() {
        return _translationKey;
    }

    public void setCreateDate(Date argCreateDate) {
        _createDate = argCreateDate;
    }

    public void setCreateUserId(String argCreateUserId) {
        _createUserId = argCreateUserId;
    }

    public void setLocale(String argLocale) {
        _locale = argLocale;
    }

    public void setObjectState(int argObjectState) {
        _objectState = argObjectState;
    }

    public void setOrganizationId(Long argOrganizationId) {
        _organizationId = argOrganizationId;
    }

    public void setTranslation(String argTranslation) {
        _translation = argTranslation;
    }

    public void setTranslationKey(String argTranslationKey) {
        _translationKey = argTranslationKey;
    }
}
