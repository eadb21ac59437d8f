package com.beltavia.module.domain.np.interest;

/**
 * Flags of a running repartition calculation, checked on the domain context.
 */
public enum RepartitionFlags {
    /** the cantonal repartition objects are kept in step with the common ones */
    CANTONAL_SYNC
}
