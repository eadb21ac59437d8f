/*
 * Reorders the elements of named arrays under /securities in a domain model so they follow the
 * order their uuids have in an XML document. Subclasses only supply the array names. For each
 * array, sort parses the bytes and collects the uuids in XML order. If there are at least two, it
 * reads each model element's uuid through its scope, sorts the scopes by XML position and moves
 * them to positions 0, 1, 2 and so on. Any failure inside sort is rethrown as
 * ImportConfigException.
 */
package com.beltavia.module.domain.commons;

import com.beltavia.core.datamodel.ScopeId;
import com.beltavia.core.domain.ArrayEntity;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.DomainModelException;
import com.beltavia.core.domain.Entity;
import com.beltavia.core.domain.GroupEntity;
import com.beltavia.core.domain.ValueEntity;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.imports.config.registry.ImportConfigException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SecondaryArraySorter {
	private static final Logger LOG = LoggerFactory.getLogger(SecondaryArraySorter.class);
	private Domain domain;
	private DomainContext scopeContext;

	public SecondaryArraySorter(Domain domain, DomainContext scopeContext) {
		this.domain = domain;
		this.scopeContext = scopeContext;
	}

	public abstract String[] provideSecondaryArrayNames();

	/**
	 * Reorders the secondary security arrays so that their elements follow the uuid order of the given XML.
	 */
	public void sort(byte[] input) throws ImportConfigException {
		try {
			GroupEntity securities = (GroupEntity) this.domain.findEntity("/securities");
			// The securities scope is resolved once and then serves as the parent scope for every
			// array below.
			DomainContext securityScope = resolveScope(securities, this.scopeContext.getScopeId());

			SAXBuilder sb = new SAXBuilder();
			// Turning off both entity features stops the parser from resolving external general
			// and parameter entities in the input.
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream xmlInStream = new ByteArrayInputStream(input);
			Document document = sb.build(xmlInStream);
			Element rootElement = document.getRootElement();
			Element secElement = rootElement.getChild("securities");
			for (String arrayName : provideSecondaryArrayNames()) {
				List<String> uuids = collectUuids(secElement, arrayName);
				// An array with zero or one uuid in the XML has nothing to reorder and is skipped.
				if (uuids.size() > 1) {
					ArrayEntity secArrayEntity = (ArrayEntity) this.domain
							.findEntity("/securities/" + arrayName);
					DomainContext secArrayScope = resolveScope(secArrayEntity, securityScope.getScopeId());

					List<ScopeId> scopeIds = getElementScopes(secArrayEntity, securityScope.getScopeId());
					if ((scopeIds != null) && (scopeIds.size() > 1)) {
						List<ScopedUuid> scopedUuids = new ArrayList<>();
						ValueEntity uuidEntity = (ValueEntity) this.domain
								.findEntity("/securities/" + arrayName + "/uuid");
						for (ScopeId scopeId : scopeIds) {
							// Each element's uuid is evaluated in that element's own scope.
							// Elements whose uuid is not a String are left out of the reordering.
							Object uuidValue = uuidEntity.eval(secArrayScope.forScope(scopeId));
							if ((uuidValue instanceof String)) {
								scopedUuids.add(new ScopedUuid(scopeId, (String) uuidValue));
							}
						}
						// Sorting is stable, so equal positions keep their model order. With XML
						// order [b,a,c] and model scopes s1=a, s2=b, s3=c, the result is s2,s1,s3,
						// which are then moved to positions 0, 1 and 2.
						Collections.sort(scopedUuids, new ScopeOrderComparator(uuids));
						int position = 0;
						for (ScopedUuid scopedUuid : scopedUuids) {
							secArrayEntity.moveElementScope(secArrayScope, scopedUuid.getScopeId(),
									position++, ValueSource.MODEL);
						}
					}
				}
			}
		} catch (Exception e) {
			throw new ImportConfigException(e.getMessage(), e);
		}
	}

	private List<String> collectUuids(Element secElement, String name) {
		List<String> uuids = new ArrayList<>();
		for (Element element : secElement.getChildren(name)) {
			uuids.add(element.getChildText("uuid"));
		}
		return uuids;
	}

	/**
	 * Starts from the context for the source scope and lets the entity adjust the id. It re-scopes
	 * only when the adjusted id differs from the current one.
	 */
	private DomainContext resolveScope(Entity entity, ScopeId sourceScopeId) {
		DomainContext scope = this.scopeContext.forScope(sourceScopeId);
		ScopeId scopeId = entity.adjustScopeId(sourceScopeId);
		if (!scopeId.equals(scope.getScopeId())) {
			scope = scope.forScope(scopeId);
		}
		return scope;
	}

	/**
	 * A resolved scope with no scope node counts as a scope that doesn't exist, and the method
	 * throws DomainModelException with INVALID_SCOPE_ID.
	 */
	public List<ScopeId> getElementScopes(ArrayEntity entity, ScopeId sourceScopeId) {
		DomainContext scope = resolveScope(entity, sourceScopeId);
		if (scope.getScopeNode() != null) {
			return entity.getElementScopes(scope);
		}
		throw new DomainModelException(DomainModelException.ErrorCode.INVALID_SCOPE_ID,
				new StringBuilder().append("Scope '").append(sourceScopeId).append("'doesn't exist").toString(),
				new Object[] { sourceScopeId });
	}

	private class ScopedUuid {

		ScopeId scopeId;
		String uuid;

		public ScopedUuid(ScopeId scopeId, String uuid) {
			this.scopeId = scopeId;
			this.uuid = uuid;
		}

		public ScopeId getScopeId() {
			return this.scopeId;
		}

		public String getUuid() {
			return this.uuid;
		}

	}

	/**
	 * Orders by each uuid's index in the XML list. A uuid missing from that list gets index -1 and
	 * sorts before all listed ones.
	 */
	private class ScopeOrderComparator implements Comparator {

		private List<String> order;

		public ScopeOrderComparator(List<String> order) {
			this.order = order;
		}

		public int compareByOrder(ScopedUuid uuid1, ScopedUuid uuid2) {
			int posOfUuid1 = this.order.indexOf(uuid1.getUuid());
			int posOfUuid2 = this.order.indexOf(uuid2.getUuid());
			return posOfUuid1 - posOfUuid2;
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByOrder((ScopedUuid) obj1, (ScopedUuid) obj2);
		}

	}
}
