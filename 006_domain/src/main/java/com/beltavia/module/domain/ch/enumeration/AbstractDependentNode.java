package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.dependency.Dependant;
import com.beltavia.core.domain.dependency.DependencySpace;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.enumeration.EnumerationProvider;
import com.beltavia.core.domain.expression.Expression;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This a base implementation of a tree node that can be added to a dependency
 * space. Subclasses may add additional behavior according to their needs.
 * 
 */
public abstract class AbstractDependentNode implements DependencySpace, EnumerationProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDependentNode.class);

	/**
	 * The dependants, i.e. those nodes that depend on this node.
	 */
	protected final List<Dependant> dependants;

	/**
	 * The parameters of this node.
	 */
	protected final List<Expression> parameters;

	/**
	 * Constructor
	 */
	public AbstractDependentNode() {
		dependants = new ArrayList<Dependant>();
		parameters = new ArrayList<Expression>();
	}

	/**
	 * Returns the dependency space of this class. In this specialized implementation
	 * the dependency space is the node itself.
	 */
	public DependencySpace getDependencySpace() {
		return this;
	}

	/**
	 * Adds the given dependant node to internal collection of dependants.
	 */
	public void addDependant(Dependant dependantUpdate) {
		dependants.add(dependantUpdate);
	}

	/**
	 * Removes the given node from the internal collection of dependant nodes.
	 */
	public void removeDependant(Dependant dependantUpdate) {
		dependants.remove(dependantUpdate);
	}

	/**
	 * Propagates an update to the dependant nodes.
	 */
	public void propagate(Object value, DomainContext ctx, ProcessingContext source) {
		for (Dependant dependant : dependants) {
			dependant.update(value, ctx, source);
		}
	}

	/**
	 * This node is dynamic.
	 */
	public boolean isDynamic() {
		return true;
	}

	/**
	 * Adds the given parameter to the list of parameters of this node.
	 */
	public void addParameter(Expression parameter) {
		this.parameters.add(parameter);
		// Add dependency for parameters.
		parameter.getDependencySpace().addDependant(new Dependant() {
			@Override
			public void update(Object value, DomainContext ctx, ProcessingContext source) {
				notifyDependants(ctx, source);
			}
		});
	}

	@Override
	public void setDomainContext(Domain context) {}

	/**
	 * This method notifies the dependant nodes when parameters change.
	 */
	protected void notifyDependants(DomainContext ctx, ProcessingContext source) {
		getDependencySpace().propagate(this, ctx, source);
	}
}
