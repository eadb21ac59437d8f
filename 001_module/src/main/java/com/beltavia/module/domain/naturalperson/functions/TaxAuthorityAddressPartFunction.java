/*
 * Returns one line of the tax authority address linked to a municipality, read from the tax data
 * for the canton and year given by the globals. evaluate gets the data set through getTaxDataFor
 * and finds the municipality by ID. It then follows the municipality's address ID into the
 * canton's address table and picks a line by number. Parts 1 to 4 are single address lines, and
 * part 5 joins postal code and city. Other numbers and failed lookups give null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.TaxAuthorityAddress;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameters:<br/>
 * globals    -Reference to root model which must be naturalperson<br/>
 * municipalityId - id of the municipality<br/>
 * addressPartNumber - number of the address part to return (1-5)<br/>
 */
public class TaxAuthorityAddressPartFunction extends AbstractTaxDataFunction {

    final private static Logger log = LoggerFactory
            .getLogger(TaxAuthorityAddressPartFunction.class);
    
    public static final String FUNCTION_NAME = "taxAuthorityAddressPart";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globals, municipalityId, addressPartNumber)";
    }

    /**
     * Checks the count after the base class has stored the parameters. Fewer than three raises
     * IllegalArgumentException with a hint listing the required arguments.
     */
    @Override
    public void setParameters(Expression... p_paramArray) throws IllegalArgumentException {
        super.setParameters(p_paramArray);

        if (p_paramArray.length < 3) {
            throw new IllegalArgumentException(
                    "Params missing. You have to pass globals, municipalityId and address part number (1-5).");
        }
    }

    @Override
    protected final Object evaluate(final DomainContext p_context) {
        // globals
        GlobalsInterface p_moduleInterface = createGlobalsInterface(p_context);
        // data set
        TaxDataSet taxDataSet = getTaxDataFor(p_moduleInterface);

        // A positive year without data is logged as an error and answered with null. A year of
        // zero or less skips this check, and any later failure lands in the catch.
        if (p_moduleInterface.getTaxYear() > 0 && taxDataSet == null) {
            log.error("No tax data provider found for " + p_moduleInterface.getModuleCode() +
                    "-" + p_moduleInterface.getTaxYear());
            return null;
        }

        // The canton comes from the globals' module code, not from an argument.
        String moduleTypeParam = p_moduleInterface.getModuleCode();

        String municipalityIdParam = (String) getParam(1).eval(p_context);
        BigDecimal addressPartNumber = (BigDecimal) getParam(2).eval(p_context);

        String result = null;
        // A null ID or part number leaves result null without logging.
        if (municipalityIdParam != null && addressPartNumber != null) {
            try {
                // An unknown code, a non-numeric ID, or a missing data set, municipality or
                // address all throw inside this block, and each is only logged as a warning.
                Canton moduleType = Canton.fromCode(moduleTypeParam);
                int municipalityId = Integer.valueOf(municipalityIdParam);

                TaxData cantonTaxRecord = taxDataSet.forCanton(moduleType);
                Municipality municipality = cantonTaxRecord.getTaxItems().getMunicipality(municipalityId);

                TaxAuthorityAddress address = cantonTaxRecord.getAddresses().get(municipality.getAddressId());
                switch (addressPartNumber.intValue()) {
                    case 1:
                        result = address.getLine1();
                        break;
                    case 2:
                        result = address.getLine2();
                        break;
                    case 3:
                        result = address.getLine3();
                        break;
                    case 4:
                        result = address.getLine4();
                        break;
                    case 5:
                        result = joinNonBlank(' ', address.getPostalCode(), address.getCity());
                        break;
                }
            } catch (Exception e) {
                log.warn("unexpected", e);
            }
        }

        return result;
    }

    /**
     * Joins the non-blank parts with the separator followed by one space, then trims the result.
     * The separator is trimmed first, so ' ' gives a single space: postal code "3000" and city
     * "Bern" become "3000 Bern", and a blank city gives "3000". Parts that are null or only
     * whitespace are skipped without adding a separator.
     */
    private String joinNonBlank(final char sep, String... parts) {
        String _sep = String.valueOf(sep).trim() + " ";

        StringBuffer sb = new StringBuffer();
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(_sep);
                }
                sb.append(part);
            }
        }
        return sb.toString().trim();
    }

    @Override
    protected int getMandatoryParams() {
        return 3;
    }

    protected int getMaxParams() {
        return 3;
    }
}
