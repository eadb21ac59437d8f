/*
 * Gives read-only access to a tax period: classification types for the taxpayer, start and end
 * dates, status flags, a BigDecimal ratio, and ChurchTax and Municipality objects from the tax
 * model.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.module.domain.np.types.Gender;
import com.beltavia.module.domain.np.types.MaritalStatus;
import com.beltavia.module.domain.np.types.Religion;
import com.beltavia.tax.model.ChurchTax;
import com.beltavia.tax.model.Municipality;

import java.math.BigDecimal;
import java.util.Date;

public interface TaxPeriod {

    Religion getAttribute();

    Gender getCategory();

    MaritalStatus getRecordType();

    Date getStartDate();

    Date getEndDate();

    Boolean isOpen();

    Boolean isLocked();

    BigDecimal getRatio();

    Boolean isPartial();

    ChurchTax getParameter();

    Municipality getSettings();
}
