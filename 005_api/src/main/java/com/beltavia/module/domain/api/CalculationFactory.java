/*
 * Factory contract producing an ImportSettings from an id, LabeledAttributes and a
 * TaxCloudContext.
 */
package com.beltavia.module.domain.api;

import com.beltavia.taxcloud.api.context.TaxCloudContext;

public interface CalculationFactory {

    public ImportSettings createResult(String taxId, LabeledAttributes props, TaxCloudContext className);

}
