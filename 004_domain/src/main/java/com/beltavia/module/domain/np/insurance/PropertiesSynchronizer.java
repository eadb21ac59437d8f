/*
 * Flattens the properties held under every business entry into one output array, copying five
 * values per property: canton, tax municipality, street and number, tax value and revenue. process
 * runs two steps in a fixed order. readInputRows first snapshots the input into the instance list
 * rows, then writeOutputRows resizes the output array to that list's length and writes each
 * snapshot into the matching entry. The list is the only state the steps share and stays on the
 * instance between calls, which is why reading clears it first. Properties whose five values are
 * all empty are dropped, so the output can be shorter than the total number of properties.
 */
package com.beltavia.module.domain.np.insurance;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesSynchronizer
    extends AbstractProcessor
{

    //
    // Static data

    public static final String SYNC_NAME = "propertiesSyncronizer";

    //
    // Data

    private static final Logger s_logger = LoggerFactory.getLogger(
                                                PropertiesSynchronizer.class);

    /**
     * Filled by readInputRows and consumed by writeOutputRows. Its order is business order, then
     * property order within each business, and that order decides which output entry each property
     * lands in.
     */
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

        /**
         * Holds one property's five values as read; any of them may be null, though readInputRows
         * never builds one where all five are null.
         */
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
                implements ProcessorArgument
    {


        /**
         * The indentation mirrors the data paths: each nested name extends its parent's dotted
         * path, so the property fields sit inside propertiesArray, which sits inside
         * businessArray. The input arguments are only read, while the output ones are declared
         * BIDI_DIRECT.
         */
        Business ("businessArray", ArgumentNature.INPUT),
            BusinessProperties ("businessArray.propertiesArray", ArgumentNature.INPUT),
                BusinessPropertiesCanton ("businessArray.propertiesArray.canton", ArgumentNature.INPUT),
                BusinessPropertiesTaxMunicipality ("businessArray.propertiesArray.taxMunicipality", ArgumentNature.INPUT),
                BusinessPropertiesStreetDescription ("businessArray.propertiesArray.streetAndNumber", ArgumentNature.INPUT),
                BusinessPropertiesTaxValue ("businessArray.propertiesArray.taxValue", ArgumentNature.INPUT),
                BusinessPropertiesRevenue ("businessArray.propertiesArray.revenue", ArgumentNature.INPUT),

        /**
         * The output array is flat: its fields sit directly under outputArray with an Op suffix,
         * and there is one entry per kept property.
         */
        OutputArray ("outputArray", ArgumentNature.BIDI_DIRECT),
            OutputArrayCanton ("outputArray.cantonOp", ArgumentNature.BIDI_DIRECT),
            OutputArrayTaxMunicipality ("outputArray.taxMunicipalityOp", ArgumentNature.BIDI_DIRECT),
            OutputArrayStreetAndNumber ("outputArray.streetAndNumberOp", ArgumentNature.BIDI_DIRECT),
            OutputArrayTaxValue ("outputArray.taxValueOp", ArgumentNature.BIDI_DIRECT),
            OutputArrayRevenue ("outputArray.revenueOp", ArgumentNature.BIDI_DIRECT),;

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        /**
         * Every constant here goes through the two-argument constructor below, so m_list ends up
         * false for all of them.
         */
        private SynchronizerArgument (final String
                                                argValue,
                                      final ArgumentNature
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
                                      final ArgumentNature
                                                nature,
                                      final boolean
                                                optional)
        {
            this (argValue, nature, optional, false);
        }

        /**
         * Optional only for OUTPUT nature; with the INPUT and BIDI_DIRECT constants above, no
         * argument is optional.
         */
        private SynchronizerArgument (final String
                                                argValue,
                                      final ArgumentNature
                                                nature)
        {
            this (argValue, nature,
                  nature == ArgumentNature.OUTPUT);
        }

        /**
         * Matches the dotted path string, not the constant name; an unknown path throws
         * IllegalArgumentException.
         */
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

        public ArgumentNature getNature ()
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
    protected void process (ProcessorInput ctx,
                                  DomainContext row,
                                  ProcessingContext res)
    {
        // Reading must come first, because writeOutputRows sizes and fills the output purely from
        // the list that readInputRows has just rebuilt.
        readInputRows (row);
        writeOutputRows (row);
    }

    private void readInputRows (DomainContext row)
    {
        // Drops the previous call's snapshot so that rows from an earlier run do not reach this
        // output.
        rows.clear ();
        ArrayParam params = getArrayParam (SynchronizerArgument.Business);
        // The parameter handles are resolved once from the argument tree and then reused for every
        // entry visited in the loops.
        final ArrayParam businessProperties =
                params.getArrayParam (SynchronizerArgument.BusinessProperties);
        final ValueParam businessPropertiesCantonParam = businessProperties.getValueParam (
                                                                SynchronizerArgument.BusinessPropertiesCanton);
        final ValueParam businessPropertiesTaxMunicipalityParam =
                businessProperties.getValueParam (SynchronizerArgument.BusinessPropertiesTaxMunicipality);
        final ValueParam businessPropertiesStreetAndNumberParam = businessProperties.getValueParam (
                                                        SynchronizerArgument.BusinessPropertiesStreetDescription);
        final ValueParam businessPropertiesTaxValueParam = businessProperties.getValueParam (
                                                        SynchronizerArgument.BusinessPropertiesTaxValue);
        final ValueParam businessPropertiesRevenueParam = businessProperties.getValueParam (
                                                        SynchronizerArgument.BusinessPropertiesRevenue);
        // The outer loop walks business entries and the inner loop walks the property entries of
        // each business, resolving each reference to a context through getChild.
        for (Iterator<?> iter = params.getEntryRefs (row).iterator ();
              iter.hasNext ();)
        {
            for (Iterator<?> iter_ = businessProperties.getEntryRefs (row.getChild ((ModelRef) iter.next ())).iterator ();
                  iter_.hasNext();)
            {
                final DomainContext propertyRow = row.getChild ((ModelRef) iter_.next ());
                // Values are cast directly to String and BigDecimal, so the model fields must hold
                // those types or the cast fails.
                final String canton = (String) businessPropertiesCantonParam.getValue (propertyRow);
                final String taxMunicipality = (String) businessPropertiesTaxMunicipalityParam.getValue (propertyRow);
                final String streetAndNumber = (String) businessPropertiesStreetAndNumberParam.getValue (propertyRow);
                final BigDecimal taxValue = (BigDecimal) businessPropertiesTaxValueParam.getValue (propertyRow);
                final BigDecimal revenue = (BigDecimal) businessPropertiesRevenueParam.getValue (propertyRow);
                // Keeps the entry if any one value is set. For a business with three properties
                // where one is entirely blank, two rows are added.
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

    private void writeOutputRows (DomainContext row)
    {
        final ArrayParam params = getArrayParam (SynchronizerArgument.OutputArray);
        final ValueParam cantonParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayCanton);
        final ValueParam taxMunicipalityParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayTaxMunicipality);
        final ValueParam streetAndNumberParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayStreetAndNumber);
        final ValueParam taxValueParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayTaxValue);
        final ValueParam revenueParam = params.getValueParam (
                                            SynchronizerArgument.OutputArrayRevenue);
        // Brings the output array to exactly rows.size() entries before writing, so that
        // rows.get(i) below has a matching entry for each index the loop visits.
        ensureRowCount (params, row, rows.size ());
        for (int i = 0;  i < params.size (row);  i++)
        {
            // All five fields are set on every entry, null values included, and each is written
            // with ValueSource.USER.
            final DomainContext rowData = row.getChild (params.getRef (row, i));
            cantonParam.setValue (rowData,
                           rows.get (i).getCanton (),
                           ValueSource.USER);
            taxMunicipalityParam.setValue (rowData,
                           rows.get (i).getTaxMunicipality (),
                           ValueSource.USER);
            streetAndNumberParam.setValue (rowData,
                           rows.get (i).getStreetAndNumber (),
                           ValueSource.USER);
            taxValueParam.setValue (rowData,
                           rows.get (i).getTaxValue (),
                           ValueSource.USER);
            revenueParam.setValue (rowData,
                           rows.get (i).getRevenue (),
                           ValueSource.USER);
        }
    }

    /** Adds or removes rows at the end of the array until it holds count rows.
      */
    private void ensureRowCount (ArrayParam params,
                                    DomainContext row,
                                    int count)
    {
        // At most one of the two loops does any work. With size 2 and count 4, the first adds
        // entries at indexes 2 and 3; with size 5 and count 3, the second removes index 4, then
        // index 3.
        for (int i = params.size (row);  i < count;  i++)
        {
            params.addItem (row, i, ValueSource.USER);
        }
        // Removal works from the end, so the entries that remain keep their indexes.
        for (int i = params.size (row);  i > count;  i--)
        {
            params.removeEntry (row, i - 1, ValueSource.USER);
        }
    }

    /**
     * Both hooks hand the framework the enum: one looks an argument up by its dotted path, and the
     * other returns the full argument list.
     */
    protected ProcessorArgument findArgument (String name) throws IllegalArgumentException
    {
        return SynchronizerArgument.fromName (name);
    }

    protected ProcessorArgument[] getArguments ()
    {
        return SynchronizerArgument.values ();
    }

}
