package com.beltavia.module.domain.ch.enumeration;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.enumeration.EnumerationEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base implementation of an enumeration that is built from named static
 * enumerations. Subclasses choose the static enumerations, a value filter and
 * an optional ordering of the values.
 * 
 */
public abstract class AbstractStaticEnumeration extends AbstractDependentNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractStaticEnumeration.class);

	protected List<EnumerationEntry> enumerations = new ArrayList<>();

	@Override
	public void setDomainContext(Domain context) {
		super.setDomainContext(context);

		Stream<EnumerationEntry> valueStream = getStaticEnumerationNames().stream()
				.map(name -> context.getStaticEnumeration(name))
				.map(enumeration -> {
					return (enumeration == null ? Collections.<EnumerationEntry> emptyList() : enumeration.getEntries());
				})
				.flatMap(Collection::stream)
				.filter(value -> getValueFilter().test(value.getValue())); 

		if (getValueComparator() != null) {
			valueStream = valueStream.sorted(Comparator.comparing(EnumerationEntry::getValue, getValueComparator()));
		}

		List<EnumerationEntry> enumList = valueStream.collect(Collectors.toList());

		enumerations.clear();
		enumerations.addAll(enumList);
	}

	@Override
	public List<?> getValues(DomainContext context) {
		// The list of abstract enumeration representation
		// have to be transformed into a flat list of simple
		// values
		List<?> ret = enumerations.stream()
				.map(value -> value.getValue())
				.collect(Collectors.toList());
		return ret;
	}

	/**
	 * Get the name of the static enumeration which should be included into this
	 * enumeration. May be overridden by subclasses.
	 * @return collection of names
	 */
	protected Collection<String> getStaticEnumerationNames() {
		return Collections.emptyList();
	}
	
	/**
	 * Get a predicate that has to be matched for every value in order to be
	 * included in the result. If a given value does not match the filter
	 * criteria, it is excluded from the resulting enumeration.
	 * 
	 * @return predicate used for value filtering
	 */
	protected Predicate<Object> getValueFilter() {
		return (value) -> { return true; }; 
	}
	
	/**
	 * Return comparator to be used for sorting enumeration values. 
	 * @return enumeration value comparator
	 */
	protected Comparator<Object> getValueComparator() {
		return null;
	}
}
