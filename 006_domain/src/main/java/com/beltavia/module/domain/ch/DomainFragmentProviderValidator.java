/*
 * Checks a FragmentRegistry's three resource maps (domain model, consistency and attachment
 * anchors) by parsing each URL and comparing the parsed id with the map key it is stored under.
 * validateAll currently combines only validateDomainFragments. Every problem is logged as a
 * warning and turns the result false, and parse exceptions are caught, so the caller receives one
 * boolean rather than an exception.
 */
package com.beltavia.module.domain.ch;

import com.beltavia.core.consistency.model.ConsistencyFragmentException;
import com.beltavia.core.consistency.model.parser.ConsistencyFragmentParser;
import com.beltavia.core.domain.DomainFragment;
import com.beltavia.core.domain.registry.DomainFragmentException;
import com.beltavia.core.domain.registry.FragmentRegistry;
import com.beltavia.core.domain.registry.impl.DomainFragmentParser;

import java.net.URL;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainFragmentProviderValidator {
	private static final Logger logger = LoggerFactory.getLogger(DomainFragmentProviderValidator.class.getName());

	/**
	 * Runs all validations.
	 * @param registry registry holding the fragment resources
	 * @return validation result
	 */
	public static boolean validateAll(FragmentRegistry registry) {
		// The non-short-circuit & evaluates its right side regardless, so further checks joined
		// this way would all run and log even after one fails. With a single check, the result
		// equals validateDomainFragments.
		return true
				& validateDomainFragments(registry);
	}
	/**
	 * Checks that every registered fragment resource exists, parses and matches its id.
	 * @param registry registry holding the fragment resources
	 * @return validation result
	 */
	public static boolean validateDomainFragments(FragmentRegistry registry) {
		// Starts true and can only turn false. No loop stops early, so every resource is parsed
		// and every problem is logged; empty maps give true.
		boolean valid = true;
		for (String resourceId : registry.getDomainFragments().keySet()) {
			URL resourceUrl = registry.getDomainFragments().get(resourceId);
			// A key whose URL is null counts as a failure, and the message then prints null as the
			// resource path.
			if (resourceUrl == null) {
				logger.warn("Domain model fragmemt with id \"{}\" not found in resource path \"{}\".", resourceId,
						resourceUrl);
				valid = false;
			} else {
				DomainFragmentParser parser = new DomainFragmentParser();
				try {
					// Example for a master fragment with id "x": the keys "x", "x-cantonversion",
					// "x-uj" and "x-cantonversion-uj" all pass, while a non-master fragment passes
					// only under "x".
					DomainFragment domainFragment = parser.parse(resourceUrl, true);
					// Master domain model resources may carry a '-cantonversion' and/or '-uj' suffix
					if (!Objects.equals(resourceId, domainFragment.getId()) && !(domainFragment.isMaster() 
							&& (Objects.equals(resourceId, domainFragment.getId() + "-cantonversion") 
									|| Objects.equals(resourceId, domainFragment.getId() + "-uj")
									|| Objects.equals(resourceId, domainFragment.getId() + "-cantonversion-uj")
									))) {
						logger.warn("Domain model id and resource name are not in sync (resource \"{}\")", resourceUrl);
						valid = false;
					}
				} catch (DomainFragmentException e) {
					logger.warn("Invalid domain model fragment resource \"{}\"", resourceUrl, e);
					valid = false;
				}
			}
		}
		// Consistency fragments, and the attachment anchor fragments after them, follow the same
		// steps without the suffix allowance: the key must equal the parsed id exactly.
		for (String resourceId : registry.getConsistencyFragments().keySet()) {
			URL resourceUrl = registry.getConsistencyFragments().get(resourceId);
			if (resourceUrl == null) {
				logger.warn("Consistency model fragmemt with id \"{}\" not found in resource path \"{}\".", resourceId,
						resourceUrl);
				valid = false;
			} else {
				ConsistencyFragmentParser parser = new ConsistencyFragmentParser();
				try {
					if (!Objects.equals(resourceId, parser.parse(resourceUrl, true).getId())) {
						logger.warn("Domain model id and resource name are not in sync (resource \"{}\")", resourceUrl);
						valid = false;
					}
				} catch (ConsistencyFragmentException e) {
					logger.warn("Invalid consistency model fragment resource \"{}\"", resourceUrl, e);
					valid = false;
				}
			}
		}
		for (String resourceId : registry.getAttachmentAnchorsFragments().keySet()) {
			URL resourceUrl = registry.getAttachmentAnchorsFragments().get(resourceId);
			if (resourceUrl == null) {
				logger.warn("Attachment anchors model fragmemt with id \"{}\" not found in resource path \"{}\".", resourceId, resourceUrl);
				valid = false;
			} else {
				com.beltavia.core.attachment.anchors.definition.model.parser.AttachmentAnchorsFragmentParser parser = new 
						     com.beltavia.core.attachment.anchors.definition.model.parser.AttachmentAnchorsFragmentParser();
				try {
					if (!Objects.equals(resourceId, parser.parse(resourceUrl, true).getId())) {
						logger.warn("Domain model id and resource name are not in sync (resource \"{}\")", resourceUrl);
						valid = false;
					}
				} catch (com.beltavia.core.attachment.anchors.definition.model.AttachmentAnchorsFragmentException e) {
					logger.warn("Invalid attachment anchors model fragment resource \"{}\"", resourceUrl, e);
					valid = false;
				}
			}
		}
		return valid;
	}
}
