package com.beltavia.module.domain.np.insurance;

import com.beltavia.core.datamodel.RowID;
import com.beltavia.core.domain.EModelSpace;
import com.beltavia.core.domain.processor.ArrayParameter;
import com.beltavia.core.domain.processor.Context;
import com.beltavia.core.domain.processor.IProcessorElement;
import com.beltavia.core.domain.processor.IProcessorElement.EArgumentNature;
import com.beltavia.core.domain.processor.ValueParameter;
import com.beltavia.core.domain.processor.impl.AFunction;
import com.beltavia.core.domain.result.IdentifiedResult;
import com.beltavia.core.domain.row.ARow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesSynchronizer
    extends AFunction
{

    //
    // Static data

    public static final String SYNC_NAME = "propertiesSyncronizer";

    //
    // Data

    private static final Logger s_logger = LoggerFactory.getLogger(
                                                PropertiesSynchronizer.class);

    private ArrayList<PropertyRow> rows =
            new ArrayList<PropertyRow> ();

    //
    // Classes

    public class PropertyRow
    {

        private final String canton;
        private final String taxMunicipality;
        private final String streetAndNumber;
        private final BigDecimal taxValue;
        private final BigDecimal revenue;

        public PropertyRow (String canton,
                            String taxMunicipality,
                            String streetAndNumber,
                            BigDecimal taxValue,
                            BigDecimal revenue)
        {
            this.canton = canton;
            this.taxMunicipality = taxMunicipality;
            this.streetAndNumber = streetAndNumber;
            this.taxValue = taxValue;
            this.revenue = revenue;
        }

        public String getCanton ()
        {
            return canton;
        }

        public String getTaxMunicipality ()
        {
            return taxMunicipality;
        }

        public String getStreetAndNumber ()
        {
            return streetAndNumber;
        }

        public BigDecimal getTaxValue ()
        {
            return taxValue;
        }

        public BigDecimal getRevenue ()
        {
            return revenue;
        }

    }

    public enum SynchronizerArgument
                implements IProcessorElement
    {


        Business ("businessArray", EArgumentNature.INPUT),
            BusinessProperties ("businessArray.propertiesArray", EArgumentNature.INPUT),
                BusinessPropertiesCanton ("businessArray.propertiesArray.canton", EArgumentNature.INPUT),
                BusinessPropertiesTaxMunicipality ("businessArray.propertiesArray.taxMunicipality", EArgumentNature.INPUT),
                BusinessPropertiesStreetDescription ("businessArray.propertiesArray.streetAndNumber", EArgumentNature.INPUT),
                BusinessPropertiesTaxValue ("businessArray.propertiesArray.taxValue", EArgumentNature.INPUT),
                BusinessPropertiesRevenue ("businessArray.propertiesArray.revenue", EArgumentNature.INPUT),

        OutputArray ("outputArray", EArgumentNature.BIDI_DIRECT),
            OutputArrayCanton ("outputArray.cantonOp", EArgumentNature.BIDI_DIRECT),
            OutputArrayTaxMunicipality ("outputArray.taxMunicipalityOp", EArgumentNature.BIDI_DIRECT),
            OutputArrayStreetAndNumber ("outputArray.streetAndNumberOp", EArgumentNature.BIDI_DIRECT),
            OutputArrayTaxValue ("outputArray.taxValueOp", EArgumentNature.BIDI_DIRECT),
            OutputArrayRevenue ("outputArray.revenueOp", EArgumentNature.BIDI_DIRECT),;

        private final String m_value;
        private final EArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private SynchronizerArgument (final String
                                                argValue,
                                      final EArgumentNature
                                                nature,
                                      final boolean
                                                optional,
                                      final boolean
                                                list)
        {
            m_value = argValue;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private SynchronizerArgument (final String
                                                argValue,
                                      final EArgumentNature
                                                nature,
                                      final boolean
                                                optional)
        {
            this (argValue, nature, optional, false);
        }

        private SynchronizerArgument (final String
                                                argValue,
                                      final EArgumentNature
                                                nature)
        {
            this (argValue, nature,
                  nature == EArgumentNature.OUTPUT);
        }

        public static SynchronizerArgument fromName (final String
                                                                name)
        {
            for (final SynchronizerArgument arg : values ())
            {
                if (arg.m_value.equals (name))
                {
                    return arg;
                }
            }
            throw new IllegalArgumentException ("Unknown argument name: "
                                              + name);
        }

        public EArgumentNature getNature ()
        {
            return m_nature;
        }

        public boolean allowMultipleEntries ()
        {
            return m_list;
        }

        public boolean isOptional ()
        {
            return m_optional;
        }

    }

    @Override
    protected void evaluate (Context ctx,
                                  ARow row,
                                  IdentifiedResult res)
    {
        readInputRows (row);
        writeOutputRows (row);
    }

    private void readInputRows (ARow row)
    {
        rows.clear ();
        ArrayParameter params = getArrayParam (SynchronizerArgument.Business);
        final ArrayParameter businessProperties =
                params.getArrayParam (SynchronizerArgument.BusinessProperties);
        final ValueParameter businessPropertiesCantonParam = businessProperties.getValueParam (
                                                                SynchronizerArgument.BusinessPropertiesCanton);
        final ValueParameter businessPropertiesTaxMunicipalityParam =
                businessProperties.getValueParam (SynchronizerArgument.BusinessPropertiesTaxMunicipality);
        final ValueParameter businessPropertiesStreetAndNumberParam = businessProperties.getValueParam (
                                                        SynchronizerArgument.BusinessPropertiesStreetDescription);
        final ValueParameter businessPropertiesTaxValueParam = businessProperties.getValueParam (
                                                        SynchronizerArgument.BusinessPropertiesTaxValue);
        final ValueParameter businessPropertiesRevenueParam = businessProperties.getValueParam (
                                                        SynchronizerArgument.BusinessPropertiesRevenue);
        for (Iterator<?> iter = params.getRowIds (row).iterator ();
              iter.hasNext ();)
        {
            for (Iterator<?> iter_ = businessProperties.getRowIds (row.getRow ((RowID) iter.next ())).iterator ();
                  iter_.hasNext();)
            {
                final ARow propertyRow = row.getRow ((RowID) iter_.next ());
                final String canton = (String) businessPropertiesCantonParam.getValue (propertyRow);
                final String taxMunicipality = (String) businessPropertiesTaxMunicipalityParam.getValue (propertyRow);
                final String streetAndNumber = (String) businessPropertiesStreetAndNumberParam.getValue (propertyRow);
                final BigDecimal taxValue = (BigDecimal) businessPropertiesTaxValueParam.getValue (propertyRow);
                final BigDecimal revenue = (BigDecimal) businessPropertiesRevenueParam.getValue (propertyRow);
                if (   canton != null
                    || taxMunicipality != null
                    || streetAndNumber != null
                    || taxValue != null
                    || revenue != null)
                {
                    this.rows.add (new PropertyRow (canton,
                                                    taxMunicipality,
                                                    streetAndNumber,
                                                    taxValue,
                                                    revenue));
                }
            }
        }
    }

    private void writeOutputRows (ARow row)
    {
        final ArrayParameter params = getArrayParam (SynchronizerArgument.OutputArray);
        final ValueParameter cantonParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayCanton);
        final ValueParameter taxMunicipalityParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayTaxMunicipality);
        final ValueParameter streetAndNumberParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayStreetAndNumber);
        final ValueParameter taxValueParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayTaxValue);
        final ValueParameter revenueParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayRevenue);
        ensureRowCount (params, row, rows.size ());
        for (int i = 0;  i < params.getRowCount (row);  i++)
        {
            final ARow rowData = row.getRow (params.getRowId (row, i));
            cantonParam.setValue (rowData,
                           rows.get (i).getCanton (),
                           EModelSpace.USER);
            taxMunicipalityParam.setValue (rowData,
                           rows.get (i).getTaxMunicipality (),
                           EModelSpace.USER);
            streetAndNumberParam.setValue (rowData,
                           rows.get (i).getStreetAndNumber (),
                           EModelSpace.USER);
            taxValueParam.setValue (rowData,
                           rows.get (i).getTaxValue (),
                           EModelSpace.USER);
            revenueParam.setValue (rowData,
                           rows.get (i).getRevenue (),
                           EModelSpace.USER);
        }
    }

    /** Adds or removes rows at the end of the array until it holds count rows.
      */
    private void ensureRowCount (ArrayParameter params,
                                    ARow row,
                                    int count)
    {
        for (int i = params.getRowCount (row);  i < count;  i++)
        {
            params.addRow (row, i, EModelSpace.USER);
        }
        for (int i = params.getRowCount (row);  i > count;  i--)
        {
            params.removeRow (row, i - 1, EModelSpace.USER);
        }
    }

    protected IProcessorElement getArgumentByName (String name) throws IllegalArgumentException
    {
        return SynchronizerArgument.fromName (name);
    }

    protected IProcessorElement[] getArguments ()
    {
        return SynchronizerArgument.values ();
    }

}
