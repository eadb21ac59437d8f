/*
 * Defines an abstract base for job-related functions that ties the inherited tax registry function
 * to a calculation service type. It declares no methods, so all behaviour comes from the parent
 * class.
 */
package com.beltavia.module.domain.np.job.function;

import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.CalculationModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JobFunction<T extends CalculationService<? extends CalculationModel>> extends AbstractTaxRegistryFunction<T> {

	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory.getLogger(JobFunction.class);

}
