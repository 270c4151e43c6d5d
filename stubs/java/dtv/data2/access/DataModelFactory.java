package dtv.data2.access;

import dtv.xst.dao.com.impl.BroadcasterOptionDAO;
import dtv.xst.dao.com.impl.DatabaseTranslationDAO;
import dtv.xst.dao.itm.impl.MerchHierarchyLevelDAO;

/**
 * Stand-in for the Xstore platform class of this name, which is not to be had: creates a new DAO for
 * each of the DAO names that the AutoPopulator asks for.
 */
public class DataModelFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getDaoForDaoName(String argDaoName) {
        switch (argDaoName) {
            case "BroadcasterOption":
                return (T) new BroadcasterOptionDAO();
            case "DatabaseTranslation":
                return (T) new DatabaseTranslationDAO();
            case "MerchHierarchyLevel":
                return (T) new MerchHierarchyLevelDAO();
            default:
                throw new IllegalArgumentException("Unknown DAO name " + argDaoName);
        }
    }
}
