/*
 * Gives a read-only view of a locality: its identifiers, rank and rates, plus one DataValues item
 * per LevyKind through getLevyItem.
 */
package com.beltavia.module.domain.np.calc;

public interface Locality {

    int getCode();

    String getName();

    String getShortName();

    String getCanton();

    int getRank();

    double getRate();

    double getReformedRate();

    double getRomanRate();

    enum LevyKind {
        Municipality,
        ChurchReformed,
        ChurchRomanCatholic,
        ChurchChristianCatholic,
        ChurchIsraelic,
    }
    DataValues getLevyItem(LevyKind levyKind);
}
