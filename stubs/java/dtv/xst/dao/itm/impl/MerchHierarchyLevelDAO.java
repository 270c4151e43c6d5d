package dtv.xst.dao.itm.impl;

import java.util.Date;

/**
 * Stand-in for the Xstore platform DAO of this name, which is not to be had: one row of
 * itm_merch_hierarchy_levels, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class MerchHierarchyLevelDAO {
    private int _objectState;
    private Long _organizationId;
    private Long _levelId;
    private String _levelCode;
    private String _description;
    private Date _createDate;
    private String _createUserId;

    public String getCreateUserId() {
        return _createUserId;
    }

    public String getDescription() {
        return _description;
    }

    public String getLevelCode() {
        return _levelCode;
    }

    public Long getLevelId() {
        return _levelId;
    }

    public Long getOrganizationId() {
        return _organizationId;
    }

    public void setCreateDate(Date argCreateDate) {
        _createDate = argCreateDate;
    }

    public void setCreateUserId(String argCreateUserId) {
        _createUserId = argCreateUserId;
    }

    public void setDescription(String argDescription) {
        _description = argDescription;
    }

    public void setLevelCode(String argLevelCode) {
        _levelCode = argLevelCode;
    }

    public void setLevelId(Long argLevelId) {
        _levelId = argLevelId;
    }

    public void setObjectState(int argObjectState) {
        _objectState = argObjectState;
    }

    public void setOrganizationId(Long argOrganizationId) {
        _organizationId = argOrganizationId;
    }
}
