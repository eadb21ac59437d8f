// Stand-in for the maker's taxable person interface, which is not available: what the pillar 3a limit depends on.
package com.beltavia.utc.calc.core;

import java.util.Date;

public interface TaxablePersonInterface {

    Date getDateOfBirth();

    boolean isPillar2Insured();
}
