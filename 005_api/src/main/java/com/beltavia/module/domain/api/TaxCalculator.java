/*
 * Turns LabeledAttributes plus a TaxCloudContext into a DomainModelInfo; a deprecated method
 * returns an integer rate for a context.
 */
package com.beltavia.module.domain.api;

import com.beltavia.taxcloud.api.context.TaxCloudContext;

public interface TaxCalculator {

    public DomainModelInfo calculate(LabeledAttributes domainModelName, TaxCloudContext chargeEntityType);

    @Deprecated
    public int getTaxRate(TaxCloudContext chargeEntityType);
}
