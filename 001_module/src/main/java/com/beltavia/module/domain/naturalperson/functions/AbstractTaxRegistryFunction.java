/*
 * Base for tax functions that hand the calculation to a service looked up in a tax registry.
 * setDomainContext must run first, because it stores the registry that getService later queries by
 * tax year and module type. The module type comes from the function's own argument, or from the
 * globals' module code when that is absent. acceptsArgument uses the same lookup with the
 * subclass's getServiceClass, and accepts an argument only when the resolved service reports
 * support for it through ParameterAware.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.ParameterAware;
import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.TaxRegistry;
import com.beltavia.utc.calc.core.CalculationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function internally using a registry for calculation of a tax amount.
 *
 */
public abstract class AbstractTaxRegistryFunction<T extends CalculationService<? extends CalculationModel>> extends AbstractTaxFunction
{
	/** logger */	
	private static final Logger logger = LoggerFactory.getLogger(AbstractTaxRegistryFunction.class);

	/** tax registry */
	private TaxRegistry taxRegistry;
	
	/** {@inheritDoc} */
	@Override
	public void setDomainContext(Domain domainContext, ExpressionContext expressionContext)
	{		
		super.setDomainContext(domainContext, expressionContext);
					
		// A missing attribute (null) or one of another type fails here at setup, instead of
		// showing up later as a null registry inside getService.
		Object obj = domainContext.getAttribute("taxRegistry");
		if (obj instanceof TaxRegistry)
		{
			taxRegistry = (TaxRegistry)obj;
		}
		else
		{
			throw new IllegalStateException("taxRegistry is missing");
		}
	}

	/**
	 * Retrieve service from taxRegistry.
	 * 
	 * @param serviceType
	 * @param ctx domain context
	 * @param globals calculation globals
	 * @return CalculationService of requested type or null
	 */
	protected T getService(Class<T> serviceType, DomainContext ctx, GlobalsInterface globals)
    {
        // An explicit module-type argument takes priority, and the module code from the globals is
        // used only when it yields null.
        ModuleType modulType = readModuleTypeArgument(ctx);
        if (modulType == null)
        {
            modulType = ModuleType.fromCode(globals.getModuleCode());
        }
        // A tax year of zero or below skips the registry entirely and returns null, the same
        // result as an unknown service, so callers must handle null.
        if (globals.getTaxYear() > 0)
        {
			CalculationService<?> service = taxRegistry.getServiceRegistry(globals.getTaxYear(), modulType).getService(serviceType);
			if (service == null)
			{
				// A missing service is only logged, and null is still returned to the caller.
				logger.error("No service found for " + serviceType.getName());
			}
			return (T) service;
		}
		return null;
	}

	/** get the service class */
	protected abstract Class<T> getServiceClass();
	
    /** {@inheritDoc} */
    @Override
    protected boolean acceptsArgument(DomainContext domainCtx, Argument arg)
    {
    	// Globals are built fresh from the context on each check, so acceptance follows the
    	// current tax year and module. A null service (no year, or no registry entry) fails the
    	// instanceof test and yields false.
    	T service = getService(getServiceClass(), domainCtx, createGlobalsInterface(domainCtx));
    	
    	if (service instanceof ParameterAware)
		{
			ParameterAware aware = (ParameterAware) service;
			
			// The argument must resolve to an interface field, and the service must declare
			// support for that field.
			InterfaceField param = resolveInterface(arg.getInterfaceName(), arg.getName());
			if (param != null && aware.supports(param))
			{
				return true;
			}
			
		}
    	
        return false;
    }
}
