// Stand-in helper for the maker's calculation services, which are not available: the tax-law parameters of a year and canton (falling back to the federal ones) and pro-rating to the tax period.
package com.beltavia.utc.calc.core;

import com.beltavia.tax.data.TaxResult;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxDataSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class ServiceParameters {

    private final TaxDataSet data;
    private final Canton canton;

    public ServiceParameters(int taxYear, ModuleType module, TaxDataProvider provider) {
        this.data = provider.getTaxData(taxYear);
        this.canton = module == null ? null : Canton.fromCode(module.name());
    }

    /** The parameter of the canton, else the federal one. */
    public BigDecimal get(String key) {
        BigDecimal value = data.getTaxResult(canton).getAmount(key);
        if (value == null) {
            throw new IllegalStateException("No tax parameter '" + key + "' for " + canton + " in " + data.getYear());
        }
        return value;
    }

    /** The share of the year the tax period covers (1 for a full year). */
    public static BigDecimal periodFraction(GlobalsInterface globals) {
        if (globals.getPeriodFrom() == null || globals.getPeriodTo() == null) {
            return BigDecimal.ONE;
        }
        LocalDate from = globals.getPeriodFrom().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = globals.getPeriodTo().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        long days = ChronoUnit.DAYS.between(from, to) + 1;
        return BigDecimal.valueOf(days).divide(BigDecimal.valueOf(from.lengthOfYear()), 10, RoundingMode.HALF_UP)
                .min(BigDecimal.ONE);
    }

    /** The age a person born on the date reaches by the date. */
    public static int age(Date birth, Date at) {
        LocalDate born = birth.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) ChronoUnit.YEARS.between(born, at.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    public static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
