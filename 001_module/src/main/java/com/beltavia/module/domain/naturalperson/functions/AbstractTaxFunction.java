package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.bridge.utc.impl.BusinessBridge;
import com.beltavia.core.domain.bridge.utc.impl.ChildBridge;
import com.beltavia.core.domain.bridge.utc.impl.DonationsBridge;
import com.beltavia.core.domain.bridge.utc.impl.GlobalsBridge;
import com.beltavia.core.domain.bridge.utc.impl.HealthCostsBridge;
import com.beltavia.core.domain.bridge.utc.impl.InCarePersonBridge;
import com.beltavia.core.domain.bridge.utc.impl.InsuranceExpensesBridge;
import com.beltavia.core.domain.bridge.utc.impl.JobExpensesBridge;
import com.beltavia.core.domain.bridge.utc.impl.PersonalRevenueBridge;
import com.beltavia.core.domain.bridge.utc.impl.RevenueBridge;
import com.beltavia.core.domain.bridge.utc.impl.SecurityBridge;
import com.beltavia.core.domain.bridge.utc.impl.SupportedPersonBridge;
import com.beltavia.core.domain.bridge.utc.impl.TaxablePersonBridge;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.utc.calc.tax.securities.Security;
import com.beltavia.utc.calc.expenses.job.JobExpenses;
import com.beltavia.utc.calc.core.BusinessInterface;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.DonationsInterface;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.HealthCostsInterface;
import com.beltavia.utc.calc.core.InsuranceExpensesInterface;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.core.RevenueInterface;
import com.beltavia.utc.calc.core.TaxablePersonInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.InCarePersonInterface;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceSupportedPerson;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Tax Function
 *
 */
public abstract class AbstractTaxFunction extends AbstractFunction
{
    /** logger */
    private static final Logger logger = LoggerFactory.getLogger(AbstractTaxFunction.class);

    /** {@inheritDoc} */
    @Override
    public void setDomainContext(Domain domainContext, ExpressionContext expressionContext)
    {
        super.setDomainContext(domainContext, expressionContext);
    }

    /**
     * Create a globals interface argument.
     *
     * @param ctx the domain context from where to resolve entities.
     */
    protected GlobalsInterface createGlobalsInterface(DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(0);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);

            DomainContext db = ctx.getChild(refs.get(0));
            
            return new GlobalsBridge(eref, db);
        }

        catch (Throwable t)
        {
            logger.error("Unable to create globals interface bridge", t);
            throw new Error(t);
        }
    }

    /**
     * get Module of the last parameter in the function params
     * @param ctx domain context
     * @return ModulType from domain Context, it is the last parameter.
     * If it's not set then null is returned.
     */
    protected ModuleType readModuleTypeArgument(DomainContext ctx)
    {
    	if (getMaxParams() > getMandatoryParams())
    	{
	        int nParams = getParamCount();
	        int pos = getMaxParams();
	        if (pos == nParams)
	        {
		        Expression ex = getParam(nParams - 1);
		        Object val = ex.eval(ctx);
		        
		        if (val != null)
		        {
		        	if (val instanceof String)
		        	{
		        		return ModuleType.fromCode((String)val);
		        	}
		            else
		            {
		            	logger.warn("ModulType [" + val + "] is not supported. Using default modulType.");
		            }
		        }
	        }
    	}
        return null;
    }

    /**
     * Resolve module type with default.
     *
     * @param globals globals interface.
     * @param ctx domain ctx.
     * @return module type, if no module was set globals module type, can be null
     */
    protected ModuleType resolveModuleType(GlobalsInterface globals, DomainContext ctx)
    {
    	ModuleType modulType = readModuleTypeArgument(ctx);
    	if (modulType == null)
    	{
    	    modulType = ModuleType.fromCode(globals.getModuleCode());
    	}
    	return modulType;
    }

    /**
     *
     * @param argInterface the argument interface
     * @param argName the name of the argument of that interface
     * @return the appropriate calculation function parameter
     */
    protected InterfaceField resolveInterface(String argInterface, String argName)
    {
        if ("globals".equals(argInterface))
   	 	{
   	 	    return GlobalsBridge.getParameter(argName);
   	 	}
        else if ("taxablePersonIntf".equals(argInterface))
        {
            return TaxablePersonBridge.getParameter(argName);
        }
        else if ("child".equals(argInterface))
        {
            return ChildBridge.getParameter(argName);
        }
        else if ("supportedPerson".equals(argInterface))
        {
            return SupportedPersonBridge.getParameter(argName);
        }
        else if ("inCarePerson".equals(argInterface))
        {
            return InCarePersonBridge.getParameter(argName);
        }
        else if ("revenueIntf".equals(argInterface))
        {
            return RevenueBridge.getParameter(argName);
        }
        else if ("personalRevenueIntf".equals(argInterface))
        {
            return PersonalRevenueBridge.getParameter(argName);
        }
        else if ("jobExpensesIntf".equals(argInterface))
        {
            return JobExpensesBridge.getParameter(argName);
        }
        else if ("businessIntf".equals(argInterface))
        {
            return BusinessBridge.getParameter(argName);
        }
        else if ("securityIntf".equals(argInterface))
        {
            return SecurityBridge.getParameter(argName);
        }
        else if ("donationsIntf".equals(argInterface))
        {
            return DonationsBridge.getParameter(argName);
        }
        else if ("healthCostsIntf".equals(argInterface))
        {
            return HealthCostsBridge.getParameter(argName);
        }
        else 
        {
            return null;
        }
    }

    /**
     * Create a number of child interfaces from all the argument expressions at start index.
     *
     * @param startIndex position where the child ids begin.
     * @param ctx domain ctx.
     * @return collection of childs.
     */
    protected ChildInterface[] createChildBridges(int startIndex, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(startIndex);
            InterfaceDefinition eref = getEntityReference(ex);

            List<ModelRef> refs = ex.getModelRefs(ctx);

            ChildInterface[] cc = new ChildInterface[refs.size()];

            for (int i = 0; i < cc.length; i++)
            {
                DomainContext db = ctx.getChild(refs.get(i));
                cc[i] = new ChildBridge(eref, db, i);
            }

            return cc;
        }

        catch (Throwable t)
        {
            logger.error("Unable to create child interface bridges", t);
            throw new Error(t);
        }
    }

    /**
     * Create a taxablePerson interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return taxperson.
     */
    protected TaxablePersonInterface createTaxablePersonBridge(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);

            DomainContext db = ctx.getChild(refs.get(0));
            return new TaxablePersonBridge(eref, db);
        }

        catch (Throwable t)
        {
            logger.error("Unable to create taxable person interface bridge", t);
            throw new Error(t);
        }
    }

    /**
     * Create a revenue interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return revenue.
     */
    protected RevenueInterface createRevenueBridge(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);

            DomainContext db = ctx.getChild(refs.get(0));
            return new RevenueBridge(eref, db);
        }

        catch (Throwable t)
        {
            logger.error("Unable to create revenue interface bridge", t);
            throw new Error(t);
        }
    }

    /**
     * Create a personal revenue interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return personal revenue.
     */
    protected PersonalRevenue createPersonalRevenueBridge(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);

            DomainContext db = ctx.getChild(refs.get(0));
            return new PersonalRevenueBridge(eref, db);
        }

        catch (Throwable t)
        {
            logger.error("Unable to create personal revenue interface bridge", t);
            throw new Error(t);
        }
    }

    /**
     * Create supported person interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return supported persons.
     */
    protected InsuranceSupportedPerson[] createSupportedPersonBridges(int index,
                    boolean optional, DomainContext ctx)
    {
        try
        {
            if (index < getParamCount())
            {
                Expression val = getParam(index);
                if (val.isEntityReference())
                {
                    ReferenceExpression ex = val.asEntityReference();
                    InterfaceDefinition eref = getEntityReference(ex);

                    List<ModelRef> refs = ex.getModelRefs(ctx);
                    InsuranceSupportedPerson[] sppb = new InsuranceSupportedPerson[refs.size()];

                    for (int i = 0; i < sppb.length; i++)
                    {
                        DomainContext db = ctx.getChild(refs.get(i));
                        sppb[i] = new SupportedPersonBridge(eref, db, i);
                    }

                    return sppb;
                }
            }

            if (!optional)
            {
                logger.error("No supportedPersonIntf found at index " + index);
            }

            return new InsuranceSupportedPerson[0];
        }

        catch (Throwable t)
        {
            logger.error("Unable to create supportedPersonIntf bridges", t);
            throw new Error(t);
        }

    }

    /**
     * Create a in care person interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return in care person.
     */
    protected InCarePersonInterface[] createInCarePersonBridges(int index,
                    boolean optional, DomainContext ctx)
    {
        try
        {
            if (index < getParamCount())
            {
                Expression val = getParam(index);
                if (val.isEntityReference())
                {
                    ReferenceExpression ex = val.asEntityReference();
                    InterfaceDefinition eref = getEntityReference(ex);

                    List<ModelRef> refs = ex.getModelRefs(ctx);
                    InCarePersonInterface[] sppb = new InCarePersonInterface[refs.size()];

                    for (int i = 0; i < sppb.length; i++)
                    {
                        DomainContext db = ctx.getChild(refs.get(i));
                        sppb[i] = new InCarePersonBridge(eref, db, i);
                    }

                    return sppb;
                }


            }

            if (!optional)
            {
                logger.error("No inCarePersonIntf found at index " + index);
            }

            return new InCarePersonBridge[0];
        }

        catch (Throwable t)
        {
            logger.error("Unable to create inCarePersonIntf bridges", t);
            throw new Error(t);
        }

    }

    /**
     * Create a business interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return business array.
     */
    protected BusinessInterface[] createBusinessBridges(int index, DomainContext ctx)
    {
    	BusinessInterface[] bb = null;
        try
        {
            if (getParam(index).isEntityReference())
            {
                ReferenceExpression ex = getEntityArgument(index);
                InterfaceDefinition eref = getEntityReference(ex);
                List<ModelRef> refs = ex.getModelRefs(ctx);

                bb = new BusinessInterface[refs.size()];
                for (int i = 0; i < bb.length; i++)
                {
                    DomainContext db = ctx.getChild(refs.get(i));

                    bb[i] = new BusinessBridge(eref, db);
                }
            }
            return bb;
        }

        catch (Throwable t)
        {
            logger.error("Unable to create business interface bridges", t);
            throw new Error(t);
        }
    }

    /**
     * Create a security interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return security array.
     */
    protected Security[] createSecurityBridges(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            InterfaceDefinition eref = getEntityReference(ex);
            List<ModelRef> refs = ex.getModelRefs(ctx);

            Security[] bb = new Security[refs.size()];
            for (int i = 0; i < bb.length; i++)
            {
                DomainContext db = ctx.getChild(refs.get(i));

                bb[i] = new SecurityBridge(eref, db);
            }
            return bb;
        }

        catch (Throwable t)
        {
            logger.error("Unable to create security interface bridges", t);
            throw new Error(t);
        }
    }

    /**
     * Create a donations interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return donations.
     */
    protected DonationsInterface createDonationsBridge(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);
    
            DomainContext db = ctx.getChild(refs.get(0));
            return new DonationsBridge(eref, db);
        }
    
        catch (Throwable t)
        {
            logger.error("Unable to create donations interface bridge", t);
            throw new Error(t);
        }
    }

    /**
     * Create a health costs interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return health costs.
     */
    protected HealthCostsInterface createHealthCostsBridge(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);
    
            DomainContext db = ctx.getChild(refs.get(0));
            return new HealthCostsBridge(eref, db);
        }
    
        catch (Throwable t)
        {
            logger.error("Unable to create health costs interface bridge", t);
            throw new Error(t);
        }
    }

    /**
     * Create a job expenses interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return job expenses.
     */
    protected JobExpenses createJobExpensesBridge(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);
    
            DomainContext db = ctx.getChild(refs.get(0));
            return new JobExpensesBridge(eref, db);
        }
    
        catch (Throwable t)
        {
            logger.error("Unable to create job expenses interface bridge", t);
            throw new Error(t);
        }
    }

    /**
     * Create an insurance expenses interface argument.
     *
     * @param index position of argument, where the ids begin.
     * @param ctx domain ctx.
     * @return insurance expenses.
     */
    protected InsuranceExpensesInterface createInsuranceExpensesBridge(int index, DomainContext ctx)
    {
        try
        {
            ReferenceExpression ex = getEntityArgument(index);
            List<ModelRef> refs = ex.getModelRefs(ctx);
            InterfaceDefinition eref = getEntityReference(ex);
    
            DomainContext db = ctx.getChild(refs.get(0));
            return new InsuranceExpensesBridge(eref, db);
        }
    
        catch (Throwable t)
        {
            logger.error("Unable to create insurance expenses interface bridge", t);
            throw new Error(t);
        }

    }
}
