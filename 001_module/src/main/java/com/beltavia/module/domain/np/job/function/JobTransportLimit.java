/*
 * Exposes the transport limit calculation of JobTransportService as a named function that takes
 * one or two parameters. Evaluation builds a globals interface from the context, looks up the
 * service with it, and asks for the TRANSPORT_LIMIT result, returning null when no service is
 * found.
 */
package com.beltavia.module.domain.np.job.function;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.expenses.job.JobTransportService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobTransportLimit extends JobFunction<JobTransportService> {

    public static String FUNCTION_NAME = "jobTransportLimit";
	
    private static final Logger LOG = LoggerFactory.getLogger(JobTransportLimit.class);

    @Override
    protected Class<JobTransportService> getServiceClass() {
        return JobTransportService.class;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

    @Override
    protected int getMandatoryParams() {
        // Only the globals interface is required, so a call with just that argument is accepted.
        return 1;
    }

    public String usage() {
        return getFunctionName() + "(globalsInterface [, cantonCode])";
    }

    protected final Object evaluate(DomainContext ctx) {
        GlobalsInterface globIntf 		= createGlobalsInterface(ctx);
        // The same globals interface is used for both the lookup and the calculation.
        JobTransportService serv 			= getService(getServiceClass(), ctx, globIntf);
        return (serv != null ? serv.calculate(JobTransportService.Type.TRANSPORT_LIMIT, globIntf, null, null) : null);
    }

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}
}
