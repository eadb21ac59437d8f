/*
 * Base for tax functions that read one security detail record. It maps the "securityDetailIntf"
 * alias to its own field keys and turns an entity argument into a SecurityDetailIntf. The bridge
 * reads each field from a child domain context through AbstractBridge helpers keyed by
 * SecurityDetailKey. NullSecurityDetail is returned when the argument resolves to no record, so
 * callers always get a non-null object. Subclasses call createSecurityBridge with the position of
 * the argument to read.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.bridge.utc.impl.AbstractBridge;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxFunction;
import com.beltavia.utc.calc.core.InterfaceField;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SecurityDetailBase extends AbstractTaxFunction {
	private static final Logger LOG = LoggerFactory
			.getLogger(SecurityDetailBase.class);

	@Override
	protected InterfaceField resolveInterface(String intfAlias, String intfKey) {
		if (SecurityDetailIntf.NAME.equals(intfAlias)) {
			return SecurityDetailBridge.lookup(intfKey);
		}
		return super.resolveInterface(intfAlias, intfKey);
	}

	/**
	 * create security detail interface bridge to given position
	 * 
	 * @param position
	 *            position
	 * @param context
	 *            domain context
	 * @return interface or {@link NullSecurityDetail} if provided position is
	 *         empty (but contained in domain expression)
	 */
	protected SecurityDetailIntf createSecurityBridge(int position,
			DomainContext context) {
		try {
			// The argument at the given position must be a reference expression; its model
			// references are resolved against the current context.
			ReferenceExpression expr = getEntityArgument(position);
			List keys = expr.getModelRefs(context);
			// An argument that is present but resolves to no model reference yields
			// NullSecurityDetail, whose getters all return null.
			if (keys.size() == 0) {
				return new NullSecurityDetail();
			}
			// Only the first model reference is used; any further references the expression
			// resolves are ignored.
			DomainContext newCtx = context.getChild((ModelRef) keys.get(0));
			return new SecurityDetailBridge(getEntityReference(expr), newCtx);
		} catch (Throwable e) {
			// Every failure, including checked exceptions from the expression layer, is logged and
			// rethrown as an Error, so it escapes catch blocks that handle only Exception.
			LOG.error("Unable to create security detail interface bridge", e);
			throw new Error(e);
		}
	}

	/**
	 * interface to access security detail data
	 */
	protected static interface SecurityDetailIntf {

		/** interface type name */
		public static final String NAME = "securityDetailIntf";

		/**
		 * Wertpapierart (type)
		 * 
		 * @return string
		 */
		String getType();

		/**
		 * Subtype
		 * 
		 * @return string
		 */
		String getSubtype();

		/**
		 * Wertpapierherkunft (origin)
		 * 
		 * @return string
		 */
		String getOrigin();

		/**
		 * Owner
		 * 
		 * @return string
		 */
		String getOwner();

		/**
		 * Kind
		 * 
		 * @return string
		 */
		String getKind();

		/**
		 * qualifiziertes Beteiligungspapier
		 * 
		 * @return boolean value or null
		 */
		Boolean getQualified();

		/**
		 * Employee participation
		 * 
		 * @return boolean value or null
		 */
		Boolean getEmployeeParticipation();

		/**
		 * Land (country)
		 * 
		 * @return string
		 */
		String getCountry();

		/**
		 * Taxstatement-ID
		 * 
		 * @return string
		 */
		String getTaxStatementId();

		/**
		 * Each constant pairs a field with the string its getKey returns. For QUALIFIED that
		 * string is "qualifiedShare" rather than the constant's own name, so the alias field key
		 * differs from the getter name.
		 */
		enum SecurityDetailKey implements InterfaceField {
			TYPE("type"), SUBTYPE("subtype"), ORIGIN("origin"), OWNER("owner"), KIND(
					"kind"), QUALIFIED("qualifiedShare"), EMPLOYEE_PARTICIPATION(
					"employeeParticipation"), COUNTRY("country"), TAXSTATEMENTID(
					"taxStatementId");

			private final String m_key;

			private SecurityDetailKey(String key) {
				m_key = key;
			}

			public String getKey() {
				return m_key;
			}
		}
	}

	/**
	 * Returned for an empty argument; every getter yields null, in line with the "value or null"
	 * contracts of the interface.
	 */
	protected static class NullSecurityDetail implements SecurityDetailIntf {

		public String getType() {
			return null;
		}

		public String getSubtype() {
			return null;
		}

		public String getOrigin() {
			return null;
		}

		public String getOwner() {
			return null;
		}

		public String getKind() {
			return null;
		}

		public Boolean getQualified() {
			return null;
		}

		public Boolean getEmployeeParticipation() {
			return null;
		}

		public String getCountry() {
			return null;
		}

		public String getTaxStatementId() {
			return null;
		}
	}

	/**
	 * Reads the fields of the one record bound at construction, each getter fetching its value
	 * through the matching SecurityDetailKey.
	 */
	protected static class SecurityDetailBridge extends AbstractBridge implements
			SecurityDetailIntf {

		/**
		 * Built once per class load from all SecurityDetailKey constants and shared by every
		 * bridge; resolveInterface above queries it through lookup.
		 */
		private static final Map<String, InterfaceField> keyMap = buildKeyMap(SecurityDetailKey
				.values());

		/**
		 * Turns a field key string into its InterfaceField for resolveInterface.
		 */
		public static final InterfaceField lookup(String key) {
			return keyMap.get(key);
		}

		/**
		 * Each bridge is bound to one child context, so its getters read only the record chosen in
		 * createSecurityBridge.
		 */
		public SecurityDetailBridge(InterfaceDefinition intfDef, DomainContext context) {
			super(intfDef, context);
		}

		public String getType() {
			return getStringValue(SecurityDetailKey.TYPE);
		}

		public String getSubtype() {
			return getStringValue(SecurityDetailKey.SUBTYPE);
		}

		public String getOrigin() {
			return getStringValue(SecurityDetailKey.ORIGIN);
		}

		public String getOwner() {
			return getStringValue(SecurityDetailKey.OWNER);
		}

		public String getKind() {
			return getStringValue(SecurityDetailKey.KIND);
		}

		public Boolean getQualified() {
			// Qualified and employee participation are read as Booleans and may be null when the
			// record holds no value.
			return getBooleanValue(SecurityDetailKey.QUALIFIED);
		}

		public Boolean getEmployeeParticipation() {
			return getBooleanValue(SecurityDetailKey.EMPLOYEE_PARTICIPATION);
		}

		public String getCountry() {
			return getStringValue(SecurityDetailKey.COUNTRY);
		}

		public String getTaxStatementId() {
			return getStringValue(SecurityDetailKey.TAXSTATEMENTID);
		}
	}

}
