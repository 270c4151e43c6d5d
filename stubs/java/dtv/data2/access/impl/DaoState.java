package dtv.data2.access.impl;

/**
 * Stand-in for the Xstore platform enum of this name, which is not to be had: the persistence state
 * of a DAO, with only the constant that the AutoPopulator sets.
 */
public enum DaoState {
    INSERT_ONLY;

    public int intVal() {
        return ordinal();
    }
}
