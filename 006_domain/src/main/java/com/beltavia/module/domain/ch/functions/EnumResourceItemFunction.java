/*
 * Expression function that looks up the text for an enumeration value in the domain's Enumeration
 * bundle and returns the part after the first '¦' separator, trimmed. setDomainContext must run
 * before evaluation. It takes the DomainResource from the domain's "domainResource" attribute and
 * stores it in resourceProvider; evaluate returns null while that field is unset. The bundle key
 * is the two parameters joined by a dot.
 */
package com.beltavia.module.domain.ch.functions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.resource.DomainResource;
import com.beltavia.core.util.StringUtil;

public class EnumResourceItemFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(EnumResourceItemFunction.class);

    public static final String NAME = "enumResourceItem";

    /**
     * Set only in setDomainContext and read by evaluate; it stays null when the domain attribute
     * is absent or of another type.
     */
    private DomainResource resourceProvider;

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(enumResourceKey, enumValue)";
    }

    @Override
    protected final Object evaluate(DomainContext context) {
        if (this.resourceProvider == null) {
            return null;
        }
        String enumResourceKey = (String) getParam(0).eval(context);
        String enumValue = (String) getParam(1).eval(context);
        if (enumResourceKey == null || enumValue == null) {
            return null;
        }

        try {
            // Example: key "status" and value "A" look up "status.A".
            String resourceKey = enumResourceKey+"."+enumValue;
            String resourceValue = this.resourceProvider.getText(DomainResource.BundleType.Enumeration, null,
                    resourceKey, new Object[0]);
            // A null or empty text is returned unchanged, before any separator search is attempted
            // on it.
            if (StringUtil.isEmpty(resourceValue)) {
                return resourceValue;
            }
            if (!resourceValue.contains("¦")) {
                LOG.warn("resource '" + enumResourceKey + " = " + resourceValue + "' does not contain vertical separator '¦'");
                return resourceValue;
            }
            // Only the first separator counts: the text "A ¦ Active ¦ x" yields "Active ¦ x".
            return resourceValue.substring(resourceValue.indexOf("¦") + 1).trim();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the key building or lookup is logged and turned
            // into null instead of propagating.
            LOG.warn("unexpected", e);
            return null;
        }
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

    @Override
    public void setDomainContext(Domain context, ExpressionContext expressionContext) {
        super.setDomainContext(context, expressionContext);
        // Only a DomainResource instance is stored; anything else leaves the field as it was, and
        // an error is logged if it is still null.
        Object obj = context.getAttribute("domainResource");
        if (obj instanceof DomainResource) {
            this.resourceProvider = (DomainResource)obj;
        }
        if (this.resourceProvider==null) {
        	LOG.error("Failed to obtain IDomainResource");
        }
    }

}
