package dtv.xst.dao.com;

/**
 * Stand-in for the Xstore platform interface of this name, which is not to be had: one row of
 * COM_EXTERNAL_SYSTEM_MAP, the code of an external system for an organization.
 */
public interface IExternalSystemMap {

    long getOrganizationId();

    String getSystemCd();

    String getSystemId();

    void setOrganizationId(long argOrganizationId);

    void setSystemCd(String argSystemCd);

    void setSystemId(String argSystemId);
}
