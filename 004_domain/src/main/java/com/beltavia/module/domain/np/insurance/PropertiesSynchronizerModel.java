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

public class PropertiesSynchronizerModel
    extends AFunction
{

    //
    // Static data

    public static final String SYNC_NAME = "propertiesSyncronizer";

    //
    // Data

    private static final Logger s_logger = LoggerFactory.getLogger(
                                                PropertiesSynchronizerModel.class);

    private ArrayList<PropertyRecord> rows =
            new ArrayList<PropertyRecord> ();

    //
    // Classes

    public class PropertyRecord
    {

        private final String canton;
        private final String taxMunicipality;
        private final String streetAndNumber;
        private final BigDecimal taxValue;
        private final BigDecimal revenue;

        public PropertyRecord (String canton,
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

    public enum ModelSynchronizerArgument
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
            OutputArrayCanton ("outputArray.cantonOp", EArgumentNature.OUTPUT),
            OutputArrayTaxMunicipality ("outputArray.taxMunicipalityOp", EArgumentNature.OUTPUT),
            OutputArrayStreetAndNumber ("outputArray.streetAndNumberOp", EArgumentNature.OUTPUT),
            OutputArrayTaxValue ("outputArray.taxValueOp", EArgumentNature.OUTPUT),
            OutputArrayRevenue ("outputArray.revenueOp", EArgumentNature.OUTPUT),;

        private final String m_value;
        private final EArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private ModelSynchronizerArgument (final String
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

        private ModelSynchronizerArgument (final String
                                                argValue,
                                      final EArgumentNature
                                                nature,
                                      final boolean
                                                optional)
        {
            this (argValue, nature, optional, false);
        }

        private ModelSynchronizerArgument (final String
                                                argValue,
                                      final EArgumentNature
                                                nature)
        {
            this (argValue, nature,
                  nature == EArgumentNature.OUTPUT);
        }

        public static ModelSynchronizerArgument fromName (final String
                                                                name)
        {
            for (final ModelSynchronizerArgument arg : values ())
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
        rows.clear ();
        ArrayParameter params = getArrayParam (ModelSynchronizerArgument.Business);
        final ArrayParameter businessProperties =
                params.getArrayParam (ModelSynchronizerArgument.BusinessProperties);
        final ValueParameter businessPropertiesCantonParam = businessProperties.getValueParam (
                                                                ModelSynchronizerArgument.BusinessPropertiesCanton);
        final ValueParameter businessPropertiesTaxMunicipalityParam =
                businessProperties.getValueParam (ModelSynchronizerArgument.BusinessPropertiesTaxMunicipality);
        final ValueParameter businessPropertiesStreetAndNumberParam = businessProperties.getValueParam (
                                                        ModelSynchronizerArgument.BusinessPropertiesStreetDescription);
        final ValueParameter businessPropertiesTaxValueParam = businessProperties.getValueParam (
                                                        ModelSynchronizerArgument.BusinessPropertiesTaxValue);
        final ValueParameter businessPropertiesRevenueParam = businessProperties.getValueParam (
                                                        ModelSynchronizerArgument.BusinessPropertiesRevenue);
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
                    this.rows.add (new PropertyRecord (canton,
                                                    taxMunicipality,
                                                    streetAndNumber,
                                                    taxValue,
                                                    revenue));
                }
            }
        }
        writeOutputRows (row);
    }

    private void writeOutputRows (ARow row)
    {
        final ArrayParameter params = getArrayParam (ModelSynchronizerArgument.OutputArray);
        final ValueParameter cantonParam = params.getValueParam (
                                            ModelSynchronizerArgument.OutputArrayCanton);
        final ValueParameter taxMunicipalityParam = params.getValueParam (
                                            ModelSynchronizerArgument.OutputArrayTaxMunicipality);
        final ValueParameter streetAndNumberParam = params.getValueParam (
                                            ModelSynchronizerArgument.OutputArrayStreetAndNumber);
        final ValueParameter taxValueParam = params.getValueParam (
                                            ModelSynchronizerArgument.OutputArrayTaxValue);
        final ValueParameter revenueParam = params.getValueParam (
                                            ModelSynchronizerArgument.OutputArrayRevenue);
        // Remove all existing output rows, last first
        for (int i = getOccurrenceCount (ModelSynchronizerArgument.OutputArray) - 1;  i >= 0;  i--)
        {
            params.removeRow (row, i, EModelSpace.MODEL);
        }
        for (int i = 0;  i < rows.size ();  i++)
        {
            final ARow rowData = row.getRow (params.addRow (row, i, EModelSpace.MODEL));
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

    @Override
    protected IProcessorElement getArgumentByName (String name) throws IllegalArgumentException
    {
        return ModelSynchronizerArgument.fromName (name);
    }

    @Override
    protected IProcessorElement[] getArguments ()
    {
        return ModelSynchronizerArgument.values ();
    }

}
