// Stand-in for the maker's tax engine, which is not available: the taxable persons of a household, its periods and surcharges.
package com.beltavia.tax.api.input;

import com.beltavia.tax.api.model.PeriodInfo;
import com.beltavia.tax.api.model.Surcharge;

import java.util.ArrayList;
import java.util.List;

public class TaxSettings {

    private final List<PersonInfo> persons = new ArrayList<>();
    private final List<PeriodInfo> periods = new ArrayList<>();
    private final List<Surcharge> surcharges = new ArrayList<>();

    /** The first person and the second one of a couple; the second is null for a single person. */
    public TaxSettings(PersonInfo first, PersonInfo second) {
        if (first != null) {
            persons.add(first);
        }
        if (second != null) {
            persons.add(second);
        }
    }

    public List<PersonInfo> getPersons() {
        return persons;
    }

    public void addPeriod(PeriodInfo period) {
        periods.add(period);
    }

    public void addSurcharge(Surcharge surcharge) {
        surcharges.add(surcharge);
    }
}
