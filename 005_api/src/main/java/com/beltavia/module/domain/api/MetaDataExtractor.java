package com.beltavia.module.domain.api;

import com.beltavia.core.domain.context.ContextValueReader;

import java.util.Map;

/**
 * Extracts certain data fields from a {@link DataModelContainer}.
 */
public interface MetaDataExtractor {

    public static final String AHV_NUMBER = "ahvNumber";
    public static final String TAX_ID = "taxId";
    public static final String VAT_NUMBER = "vatNumber";
    public static final String TAX_YEAR = "taxYear";
    public static final String TAX_PERIOD = "taxPeriod";
    public static final String FULL_NAME = "fullName";

    /**
     * Extract a simple map of metadata keys and data field values.
     * <p/>
     * The following keys are predefined in {@link MetaDataExtractor}:
     * <ul>
     * <li>{@link #AHV_NUMBER}</li>
     * <li>{@link #TAX_ID}</li>
     * <li>{@link #VAT_NUMBER}</li>
     * <li>{@link #TAX_YEAR}</li>
     * <li>{@link #TAX_PERIOD}</li>
     * <li>{@link #FULL_NAME}</li>
     * </ul>
     *
     * @param data the {@link DataModelContainer} to extract the meta data from
     * @return all relevant meta data
     */
    public Map<String, Object> extractMetaData(ContextValueReader data);

}
