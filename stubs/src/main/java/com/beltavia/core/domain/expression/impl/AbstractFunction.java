// Stand-in for the maker's function base, which is not available: parameters, arity check and evaluation of an expression function.
package com.beltavia.core.domain.expression.impl;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.dependency.DependantList;
import com.beltavia.core.domain.dependency.DependencySpace;
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.ExpressionFunction;
import com.beltavia.core.domain.expression.ReferenceExpression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractFunction implements ExpressionFunction {

    private final DependencySpace dependencies = new DependantList();
    private Expression[] parameters = new Expression[0];

    public abstract String getFunctionName();

    public String usage() {
        return getFunctionName() + "(...)";
    }

    protected int getMandatoryParams() {
        return 0;
    }

    protected int getMaxParams() {
        return Integer.MAX_VALUE;
    }

    /** The function's value; called by {@link #eval(DomainContext)} once the arguments are checked. */
    protected Object evaluate(DomainContext ctx) {
        throw new UnsupportedOperationException(getFunctionName() + " is not evaluable");
    }

    @Override
    public Object eval(DomainContext ctx) {
        if (parameters.length < getMandatoryParams() || parameters.length > getMaxParams()) {
            throw new IllegalArgumentException(getFunctionName() + ": " + parameters.length
                    + " arguments given; usage: " + usage());
        }
        return evaluate(ctx);
    }

    @Override
    public void setDomainContext(Domain domain, ExpressionContext expressionContext) {
    }

    @Override
    public void setParameters(Expression[] parameters) {
        this.parameters = parameters == null ? new Expression[0] : parameters;
    }

    public Collection<ReferenceExpression> getEntityReferences() {
        List<ReferenceExpression> references = new ArrayList<>();
        for (Expression parameter : parameters) {
            if (parameter.isEntityReference()) {
                references.add(parameter.asEntityReference());
            }
        }
        return references;
    }

    @Override
    public DependencySpace getDependencySpace() {
        return dependencies;
    }

    /** Whether a change of the given interface field is relevant to this function's value. */
    protected boolean acceptsArgument(DomainContext ctx, Argument argument) {
        return false;
    }

    protected ReferenceExpression getEntityArgument(int index) {
        return parameters[index].asEntityReference();
    }

    /** The interface the reference points at. */
    protected InterfaceDefinition getEntityReference(ReferenceExpression reference) {
        return reference.getTarget();
    }

    protected Expression getParam(int index) {
        return parameters[index];
    }

    protected int getParamCount() {
        return parameters.length;
    }

    protected String getParamString(DomainContext ctx, int index, String defaultValue) {
        Object value = index < parameters.length ? parameters[index].eval(ctx) : null;
        return value == null ? defaultValue : value.toString();
    }

    protected int getParamInt(DomainContext ctx, int index, int defaultValue) {
        Object value = index < parameters.length ? parameters[index].eval(ctx) : null;
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null || value.toString().isBlank() ? defaultValue : new BigDecimal(value.toString().trim()).intValue();
    }

    protected BigDecimal getParamBigDecimal(DomainContext ctx, int index, BigDecimal defaultValue) {
        Object value = index < parameters.length ? parameters[index].eval(ctx) : null;
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return value == null || value.toString().isBlank() ? defaultValue : new BigDecimal(value.toString().trim());
    }
}
