package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.DomainEnvironment;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.params.ParameterInfo;
import com.beltavia.core.util.StringUtils2;
import com.beltavia.tax.data.items.CompositeTaxItems;
import com.beltavia.tax.data.core.Canton;
import com.beltavia.tax.data.core.TaxDataProvider;
import com.beltavia.tax.model.TaxItems;
import com.beltavia.tax.model.MunicipalityEntry;
import com.beltavia.tax.model.MunicipalityDirectory;
import com.beltavia.tax.model.CantonTaxRecord;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.utc.calc.core.InterfaceAttribute;
import com.beltavia.utc.calc.core.ModuleInterface;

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

    @Override
    public void setDomainContext(final DomainEnvironment p_domainContext, final ExpressionContext p_expressionContext) {
        super.setDomainContext(p_domainContext, p_expressionContext);

        final Object provider = p_domainContext.getService("taxDataProvider");
        if (provider instanceof TaxDataProvider) {
            taxDataProvider = (TaxDataProvider) provider;
        } else {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    @Override
    protected final Object evaluate(final DomainContext p_context) {
        ModuleInterface p_moduleInterface = createGlobalsInterface(p_context);

        final int taxYear = p_moduleInterface.getTaxYear();
        final String municipalityParam = (String) getParameter(1).eval(p_context);
        final String cantonCode = StringUtils2.left((String) getParameter(2).eval(p_context), 2);

        Integer mId = null;
        if (getParameterCount() >= 4) {
            final String municipalityId = (String) getParameter(3).eval(p_context);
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

        if ("AU".equalsIgnoreCase(cantonCode)) {
            return null;
        }

        // find tax data of the tax year
        TaxDataSet dataSet = taxDataProvider.getTaxData(taxYear);
        if (dataSet != null) {
            try {
                Canton cantonModule = Canton.valueOf(cantonCode);
                if (cantonModule != null) {
                    CantonTaxRecord cantonTaxRecord = dataSet.getCantonRecord(cantonModule);
                    if (cantonTaxRecord != null) {
                        MunicipalityDirectory cm = cantonTaxRecord.getMunicipalityDirectory();

                        if (cm != null) {
                            if (mId != null) {
                                // we have a municipality ID
                                MunicipalityEntry gm = cm.findById(mId);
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
                                for (MunicipalityEntry gm : cm.getEntries()) {
                                    if (gm.getName().equalsIgnoreCase(municipalityParam)) {
                                        Municipality m = findModule(cantonTaxRecord, gm.getMunicipalityId());
                                        return m == null ? null : m.getName();
                                    }
                                }
                            }
                        }

                        final TaxItems taxItems = cantonTaxRecord.getTaxItems();
                        if (taxItems != null) {
                            final List<? extends Municipality> municipalities;
                            boolean compositeTaxTypeCantons = false;
                            if (taxItems instanceof CompositeTaxItems) {
                                municipalities = ((CompositeTaxItems) taxItems).getCompositeMunicipalities();
                                compositeTaxTypeCantons = true;
                            } else {
                                municipalities = taxItems.getMunicipalities();
                            }

                            String paramWithoutBranch = municipalityParam;
                            if (compositeTaxTypeCantons) {
                                paramWithoutBranch = paramWithoutBranch.replaceAll("\\s*\\(.*\\)$", "");
                            }

                            for (Municipality m : municipalities) {
                                if (m.getName().equalsIgnoreCase(paramWithoutBranch)) {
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

    private Municipality findModule(CantonTaxRecord cantonTaxRecord, int municipalityId) {
        Municipality m;
        if (cantonTaxRecord.getTaxItems() instanceof CompositeTaxItems) {
            m = ((CompositeTaxItems) cantonTaxRecord.getTaxItems()).getCompositeMunicipality(municipalityId);
        } else {
            m = cantonTaxRecord.getTaxItems().getMunicipality(municipalityId);
        }
        return m;
    }

    @Override
    protected int getMandatoryParams() {
        return 3;
    }

    @Override
    protected int getMaxParams() {
        return 4;
    }

    @Override
    protected boolean acceptsParameter(final DomainContext p_context, final ParameterInfo p_parameter) {
        InterfaceAttribute interface_ = resolveInterface(p_parameter.getInterfaceName(), p_parameter.getAttributeName());

        if (interface_ instanceof ModuleInterface.Attribute) {
            ModuleInterface.Attribute p_attributeName = (ModuleInterface.Attribute) interface_;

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
