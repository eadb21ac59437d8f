/*
 * An expression function that looks up a key inside one named map held in the domain's
 * "importParams" attribute. setDomainContext captures that attribute when it is a Map. evaluate
 * then resolves the outer map by name and reads the key from the inner map. setDomainContext must
 * run before evaluate; without it, or when any lookup step finds no map, the result is null.
 */
package com.beltavia.module.domain.np.sz.b;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.Domain;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Get value for key in map:
 * 
 * <pre>
 * valueFromMap(name of map, key)
 * </pre>
 *
 *
 */
public class ValueFromMapFunction extends com.beltavia.core.domain.expression.impl.AbstractFunction {

    private static final Logger logger = LoggerFactory.getLogger(ValueFromMapFunction.class);

    public static final String FUNCTION_NAME = "valueFromMap";
    /**
     * Set only by setDomainContext. If a later call finds a non-Map attribute, the field keeps the
     * map from the earlier call.
     */
    private Map<?, ?>          importParams;

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.core.domain.expression.impl.d#getFunctionName()
     */
    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.core.domain.expression.impl.d#setDomainContext(com.beltavia.core.domain.e,
     * com.beltavia.core.domain.expression.e)
     */
    @Override
    public void setDomainContext(Domain arg0, com.beltavia.core.domain.expression.ExpressionContext arg1) {
        super.setDomainContext(arg0, arg1);
        // Anything other than a Map under "importParams", including null, leaves the lookup source
        // unset.
        Object params = arg0.getAttribute("importParams");
        if (params instanceof Map) {
            importParams = (Map<?, ?>) params;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.core.domain.expression.impl.d#usage()
     */
    @Override
    public String usage() {
        return getFunctionName() + "(mapName, key)";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.core.domain.expression.impl.d#getMandatoryParams()
     */
    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.core.domain.expression.impl.d#getMaxParams()
     */
    @Override
    protected int getMaxParams() {
        return 2;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.beltavia.core.domain.expression.impl.d#a(com.beltavia.core.domain.a.a_2)
     */
    @Override
    protected Object evaluate(DomainContext arg0) {
        // The first argument is cast to String, so a non-string map name throws
        // ClassCastException.
        String mapName = (String) getParam(0).eval(arg0);
        Object key = getParam(1).eval(arg0);

        // Example: with importParams {"m": {"k": "v"}}, valueFromMap("m", "k") returns "v". A
        // blank name, an unknown name, or an entry that is not a Map gives null.
        if (StringUtils.isNotBlank(mapName) && importParams != null) {
            Object obj = importParams.get(mapName);
            if (obj instanceof Map) {
                return ((Map<?, ?>) obj).get(key);
            }
        }
        return null;
    }

}
