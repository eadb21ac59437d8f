/*
 * Maps a municipality name or ID given for a natural person to the municipality name held in the
 * tax data of the tax year and canton. evaluate first tries the canton's municipality registry,
 * translating registry entries into tax-data municipalities through findModule. It then falls back
 * to a case-insensitive name search in the canton's tax items. The taxDataProvider stored by
 * setDomainContext must be present before evaluation, and acceptsArgument limits the globals
 * fields read to TaxYear and ModuleType. A miss or a failure returns null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.items.CompositeTaxItems;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxItems;
import com.beltavia.tax.model.Municipality2;
import com.beltavia.tax.model.MunicipalityRegistry;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameters:
 * globalsInterface - global interface
 * municipality - municipality of the active natural person data
 * cantonCode - 2-letter canton code (see Canton).
 * <p/>
 * This function must not be used oustide a callable from an expression!<br/>
 */
public class TaxMunicipalityFunction extends AbstractTaxFunction {
    final private static Logger log = LoggerFactory
            .getLogger(TaxMunicipalityFunction.class);

    public static final String FUNCTION_NAME = "taxMunicipality";
    private TaxDataProvider taxDataProvider;

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globalsInterface, municipality, cantonCode [, municipalityID])";
    }

    /**
     * Throws IllegalStateException when the domain lacks a TaxDataProvider under
     * "taxDataProvider".
     */
    @Override
    public void setDomainContext(final Domain p_domainContext, final ExpressionContext p_expressionContext) {
        super.setDomainContext(p_domainContext, p_expressionContext);

        final Object provider = p_domainContext.getAttribute("taxDataProvider");
        if (provider instanceof TaxDataProvider) {
            taxDataProvider = (TaxDataProvider) provider;
        } else {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    @Override
    protected final Object evaluate(final DomainContext p_context) {
        GlobalsInterface p_moduleInterface = createGlobalsInterface(p_context);

        // The year comes from the globals, while the canton comes from the third argument, cut by
        // StringUtil.left to two characters.
        final int taxYear = p_moduleInterface.getTaxYear();
        final String municipalityParam = (String) getParam(1).eval(p_context);
        final String cantonCode = StringUtil.left((String) getParam(2).eval(p_context), 2);

        Integer mId = null;
        // An unparsable ID is logged and mId stays null, so the lookup goes on by name as if no ID
        // had been given.
        if (getParamCount() >= 4) {
            final String municipalityId = (String) getParam(3).eval(p_context);
            if (municipalityId != null) {
                try {
                    mId = Integer.valueOf(municipalityId);
                } catch (NumberFormatException e) {
                    log.warn("Failed to convert municipality ID '" + municipalityId + "'.");
                }
            }
        }

        // check for valid data
        if (municipalityParam == null || municipalityParam.trim().length() == 0) {
            return null;
        }

        // AU is excluded, compared without regard to case.
        if ("AU".equalsIgnoreCase(cantonCode)) {
            return null;
        }

        // find tax data of the tax year
        TaxDataSet dataSet = taxDataProvider.getTaxData(taxYear);
        if (dataSet != null) {
            try {
                // valueOf is case-sensitive here, unlike the upper-cased lookup in
                // schoolMunicipalityNameById. A lower-case or null code throws and ends in the
                // catch with a warning and a null result.
                Canton cantonModule = Canton.valueOf(cantonCode);
                if (cantonModule != null) {
                    TaxData cantonTaxRecord = dataSet.forCanton(cantonModule);
                    if (cantonTaxRecord != null) {
                        MunicipalityRegistry cm = cantonTaxRecord.getMunicipalityRegistry();

                        if (cm != null) {
                            // With an ID the method always returns inside this branch. A registry
                            // hit is translated through findModule using the registry's
                            // municipality ID. An ID not in the registry is looked up directly in
                            // the tax items, and the name argument is not compared in this path.
                            if (mId != null) {
                                // we have a municipality ID
                                Municipality2 gm = cm.getMunicipality(mId);
                                if (gm != null) {
                                    Municipality m = findModule(cantonTaxRecord, gm.getMunicipalityId());
                                    return m == null ? null : m.getName();
                                } else {
                                    // not in the directory: look the ID up in the tax items
                                    Municipality m = cantonTaxRecord.getTaxItems().getMunicipality(mId);
                                    return m == null ? null : m.getName();
                                }

                            } else {
                                // we have no municipality ID
                                for (Municipality2 gm : cm.getMunicipalities()) {
                                    if (gm.getName().equalsIgnoreCase(municipalityParam)) {
                                        Municipality m = findModule(cantonTaxRecord, gm.getMunicipalityId());
                                        return m == null ? null : m.getName();
                                    }
                                }
                            }
                        }

                        // Reached when the registry is missing or no registry name matched.
                        final TaxItems taxItems = cantonTaxRecord.getTaxItems();
                        if (taxItems != null) {
                            final List<? extends Municipality> municipalities;
                            boolean compositeTaxTypeCantons = false;
                            // Composite tax items list composite municipalities, whose names are
                            // matched after a branch suffix is stripped from the argument.
                            if (taxItems instanceof CompositeTaxItems) {
                                municipalities = ((CompositeTaxItems) taxItems).getCompositeMunicipalities();
                                compositeTaxTypeCantons = true;
                            } else {
                                municipalities = taxItems.getMunicipalities();
                            }

                            String paramWithoutBranch = municipalityParam;
                            if (compositeTaxTypeCantons) {
                                // Removes a trailing parenthesised part and the whitespace before
                                // it, so "Name (Part)" becomes "Name". The match runs greedily
                                // from the first "(", so "A (b) (c)" becomes "A".
                                paramWithoutBranch = paramWithoutBranch.replaceAll("\\s*\\(.*\\)$", "");
                            }

                            for (Municipality m : municipalities) {
                                if (m.getName().equalsIgnoreCase(paramWithoutBranch)) {
                                    // Returns the stored spelling, so the input "name" matching
                                    // "Name" yields "Name".
                                    return m.getName();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                log.warn("Can't find the module for canton code " + cantonCode + " in enum Module");
            }

            return null;

        } else {
            return null;
        }
    }

    /**
     * Looks the municipality ID up among composite municipalities when the canton's tax items are
     * composite, otherwise among the plain ones. Callers treat a null result as no match.
     */
    private Municipality findModule(TaxData cantonTaxRecord, int municipalityId) {
        Municipality m;
        if (cantonTaxRecord.getTaxItems() instanceof CompositeTaxItems) {
            m = ((CompositeTaxItems) cantonTaxRecord.getTaxItems()).getCompositeMunicipality(municipalityId);
        } else {
            m = cantonTaxRecord.getTaxItems().getMunicipality(municipalityId);
        }
        return m;
    }

    /**
     * Globals, name and canton are required; the municipality ID is optional.
     */
    @Override
    protected int getMandatoryParams() {
        return 3;
    }

    @Override
    protected int getMaxParams() {
        return 4;
    }

    /**
     * Same rule as in roundTaxableIncome: only the TaxYear and ModuleType fields of the globals
     * interface are accepted.
     */
    @Override
    protected boolean acceptsArgument(final DomainContext p_context, final Argument p_parameter) {
        InterfaceField interface_ = resolveInterface(p_parameter.getInterfaceName(), p_parameter.getName());

        if (interface_ instanceof GlobalsInterface.Field) {
            GlobalsInterface.Field p_attributeName = (GlobalsInterface.Field) interface_;

            switch (p_attributeName) {
                case TaxYear:
                case ModuleType:
                    return true;

                default:
                    return false;
            }
        }

        return false;
    }

}
