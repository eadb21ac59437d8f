/*
 * Sorts tax repartition objects into buckets keyed by canton, commune and object type, adds up
 * their amounts per output column, and writes each bucket as one row of the repCantComm array.
 * process drives the run: it seeds the main-domicile bucket (and an AU bucket when the main
 * domicile is not AU) and then routes each object through isMainDomicileMatch.
 * selectTaxValueArgument picks the asset column for the object's tax value, and
 * writeRepartitionRow copies each bucket's sums into the array. Buckets live in a TreeMap ordered
 * by LocationComparator, so the main domicile row comes first and foreign rows come last. The
 * ownActiveState output is TRUE while a run is under way and is reset to FALSE in a finally block.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.CompositeParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.core.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works only through the Argument constants: they name every input read from the domain context
 * and every output written back to it.
 */
public class TaxRepartitionProcessor extends AbstractProcessor {
	/**
	 * Used only by the default branch of selectTaxValueArgument.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(TaxRepartitionProcessor.class);

	/** Canonical processor name. */
	public static final String TAX_REPARTITION = "taxRepartition";

	/**
	 * Object kinds a repartition object can declare; the kind decides which asset and revenue
	 * columns its amounts are added to.
	 */
	private enum ObjectType {
		Property("property"), BusinessDomicil("businessDomicil"), BusinessProperty("businessProperty"), BusinessInvestmentProperty("businessInvestmentProperty"), BusinessPartnership("businessPartnership"), DependentActivity("dependentActivity"), FamilyAllowance("familyAllowance"), Other("other");

		private String m_value;

		ObjectType(String value) {
			m_value = value;
		}

		public String getValue() {
			return m_value;
		}

		/**
		 * Matches case-insensitively, so "PROPERTY" and "property" both give Property; an unknown
		 * or null string gives null. For such an object no tax value is booked and no revenue
		 * column is chosen, but its repartition value, difference and common business amounts are
		 * still summed.
		 */
		public static ObjectType fromValue(String value) {
			for (ObjectType val : values()) {
				if (val.getValue().equalsIgnoreCase(value)) {
					return val;
				}
			}
			return null;
		}
	}

	/**
	 * Enum-based argument definition.
	 */
	private enum Argument implements ProcessorArgument {
		// default params
		ownActiveState("ownActiveState", ProcessorArgument.ArgumentNature.OUTPUT), //

		// --- Input parameters
		MODULECODE("moduleCode", ArgumentNature.INPUT), //
		MAINDOMICILE_MODULECODE("mainDomicileModuleCode", ArgumentNature.INPUT), //
		MAINDOMICILE_TAXMUNICIPALITY("mainDomicileTaxMunicipality", ArgumentNature.INPUT), //
		TARGETCANTON("targetCanton", ArgumentNature.INPUT), //

		BUSINESSPROP_REPARTITION("businessPropertyRepartition", ArgumentNature.INPUT), //
		/**
		 * The only input declared optional; every other input is required, because the
		 * two-argument constructor makes only outputs optional.
		 */
		QUASIRESIDENT("quasiResident", ArgumentNature.INPUT, true), //

		/**
		 * The purchase and sale corrections below are booked only on the main domicile bucket,
		 * before any repartition object is read.
		 */
		REPVAL_CORR_MD_P("repValCorrMainDomicilOnPurchase", ArgumentNature.INPUT), //
		REPDIFF_CORR_MD_P("repDiffCorrMainDomicilOnPurchase", ArgumentNature.INPUT), //
		REPVAL_CORR_MD_S("repValCorrMainDomicilOnSale", ArgumentNature.INPUT), //
		REPDIFF_CORR_MD_S("repDiffCorrMainDomicilOnSale", ArgumentNature.INPUT), //
		BUSINESS_CORR_MD_S("businessCorrMainDomicilOnStartInTp", ArgumentNature.INPUT), //
		BUSINESS_CORR_MD_E("businessCorrMainDomicilOnEndInTp", ArgumentNature.INPUT), //

		BUSINESS_PS_CORR_MD_S("businessPsCorrMainDomicilOnStartInTp", ArgumentNature.INPUT), //
		BUSINESS_PS_CORR_MD_E("businessPsCorrMainDomicilOnEndInTp", ArgumentNature.INPUT), //

		/**
		 * Dotted names address nested parameters: repObjects is the input array, common is a
		 * composite inside each entry, and its fields hang below it.
		 */
		REPOBJS("repObjects", ArgumentNature.INPUT), //
		REPOBJS_COMMON("repObjects.common", ArgumentNature.INPUT), //
		REPOBJS_COMMON_OBJECTTYPE("repObjects.common.objectType", ArgumentNature.INPUT), //
		REPOBJS_COMMON_CANTON("repObjects.common.canton", ArgumentNature.INPUT), //
		REPOBJS_COMMON_COMMUNE("repObjects.common.commune", ArgumentNature.INPUT), //
		REPOBJS_COMMON_PERSON("repObjects.common.person", ArgumentNature.INPUT), //
		REPOBJS_COMMON_REVENUE("repObjects.common.revenue", ArgumentNature.INPUT), //
		REPOBJS_COMMON_BUSINESS_CAPITAL("repObjects.common.businessEquityCapital", ArgumentNature.INPUT), //
		REPOBJS_COMMON_PART_INTEREST("repObjects.common.partnerLoanInterest", ArgumentNature.INPUT), //
		REPOBJS_COMMON_BUSINESS_DEBT_INTEREST("repObjects.common.businessDebtInterest", ArgumentNature.INPUT), //
		REPOBJS_COMMON_BUSINESS_CONTR_PILLAR3A("repObjects.common.businessRelatedContributionsPillar3a", ArgumentNature.INPUT), //
		REPOBJS_COMMON_BUSINESS_CONTR_AHVIVPILLAR2("repObjects.common.businessRelatedContributionsAHVIVPillar2", ArgumentNature.INPUT), //
		REPOBJS_TAXVALUE("repObjects.taxValue", ArgumentNature.INPUT), //
		REPOBJS_REP_VALUE("repObjects.repartitionValue", ArgumentNature.INPUT), //
		REPOBJS_REP_DIFF("repObjects.repartitionDifference", ArgumentNature.INPUT), //

		UNSPECIFIED_BUSINESS_REVENUE("unspecifiedBusinessRevenue", ArgumentNature.INPUT), //
		UNSPECIFIED_BUSINESS_ASSET("unspecifiedBusinessAsset", ArgumentNature.INPUT), //
		UNSPECIFIED_PARTNERSHIP_REVENUE("unspecifiedPartnershipRevenue", ArgumentNature.INPUT), //
		UNSPECIFIED_PARTNERSHIP_ASSET("unspecifiedPartnershipAsset", ArgumentNature.INPUT), //
		UNSPECIFIED_BUSINESS_DEBT_INTEREST("unspecifiedBusinessDebtInterests", ArgumentNature.INPUT), //

		// Output parameters
		REPCC("repCantComm", ArgumentNature.OUTPUT), //
		REPCC_CANTON("repCantComm.canton", ArgumentNature.OUTPUT), //
		REPCC_COMMUNE("repCantComm.commune", ArgumentNature.OUTPUT), //
		REPCC_OBJTYPE("repCantComm.objectType", ArgumentNature.OUTPUT), //
		REPCC_AS("repCantComm.asset", ArgumentNature.OUTPUT), //

		REPCC_AS_PROPERTYTAXVALUE("repCantComm.asset.propertyTaxValue", ArgumentNature.OUTPUT), //
		REPCC_AS_REP_RATE("repCantComm.asset.repartitionRate", ArgumentNature.OUTPUT), //
		REPCC_AS_REP_VALUE("repCantComm.asset.repartitionValue", ArgumentNature.OUTPUT), //
		REPCC_AS_REPVAL_CORR_MD_P("repCantComm.asset.repValCorrMainDomicilOnPurchase", ArgumentNature.OUTPUT), //
		REPCC_AS_REPVAL_CORR_MD_S("repCantComm.asset.repValCorrMainDomicilOnSale", ArgumentNature.OUTPUT), //
		REPCC_AS_BUSINESS_INV_PROP("repCantComm.asset.businessInvestmentProperties", ArgumentNature.OUTPUT), //
		REPCC_AS_BUSINESS_ASSET("repCantComm.asset.businessAsset", ArgumentNature.OUTPUT), //
		REPCC_AS_BUSINESS_CORR_MD_S("repCantComm.asset.businessCorrMainDomicilOnStartInTp", ArgumentNature.OUTPUT), //
		REPCC_AS_BUSINESS_CORR_MD_E("repCantComm.asset.businessCorrMainDomicilOnEndInTp", ArgumentNature.OUTPUT), //
		REPCC_AS_PARTBUSINESS_PS("repCantComm.asset.partBusinessPartnership", ArgumentNature.OUTPUT), //
		REPCC_AS_PROP_REP_DIFF_NETA("repCantComm.asset.propertyRepartitionDiffNetA", ArgumentNature.OUTPUT), //
		REPCC_AS_PROP_REP_DIFF_TAXA("repCantComm.asset.propertyRepartitionDiffTaxA", ArgumentNature.OUTPUT), //
		REPCC_AS_OTHER_MOVABLE_ASSET("repCantComm.asset.otherMovableAsset", ArgumentNature.OUTPUT), //

		REPCC_REV("repCantComm.revenue", ArgumentNature.OUTPUT), //
		REPCC_REV_PROP("repCantComm.revenue.propertyRevenue", ArgumentNature.OUTPUT), //
		REPCC_REV_BUSINESS_CAPITAL("repCantComm.revenue.businessEquityCapital", ArgumentNature.OUTPUT), //
		REPCC_REV_PART_INTEREST("repCantComm.revenue.partnerLoanInterest", ArgumentNature.OUTPUT), //
		REPCC_REV_BUSINESS_DEBT_INTEREST("repCantComm.revenue.businessDebtInterest", ArgumentNature.OUTPUT), //
		REPCC_REV_BUSINESS_CONTR_PILLAR3A_P1("repCantComm.revenue.businessRelatedContributionsPillar3aP1", ArgumentNature.OUTPUT), //
		REPCC_REV_BUSINESS_CONTR_PILLAR3A_P2("repCantComm.revenue.businessRelatedContributionsPillar3aP2", ArgumentNature.OUTPUT), //
		REPCC_REV_BUSINESS_CONTR_AHVIVPILLAR2("repCantComm.revenue.businessRelatedContributionsAHVIVPillar2", ArgumentNature.OUTPUT), //
		REPCC_REV_INDEPENDENT("repCantComm.revenue.independent", ArgumentNature.OUTPUT), //
		REPCC_REV_DEPENDENT_P1("repCantComm.revenue.dependentP1", ArgumentNature.OUTPUT), //
		REPCC_REV_DEPENDENT_P2("repCantComm.revenue.dependentP2", ArgumentNature.OUTPUT), //
		REPCC_REV_PARTNERSHP("repCantComm.revenue.partnership", ArgumentNature.OUTPUT), //
		REPCC_REV_FAMILYALLOWANCE("repCantComm.revenue.familyAllowance", ArgumentNature.OUTPUT), //
		REPCC_REV_OTHER("repCantComm.revenue.other", ArgumentNature.OUTPUT), //
		// internal parameters
		PROC_INDEX("procIndex", ArgumentNature.INPUT), //
		CANTONS_WITH_REPARTITION("cantonsWithRepartition", ArgumentNature.OUTPUT);//

		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		/**
		 * No constant passes true for multiple entries, so allowMultipleEntries returns false for
		 * every argument.
		 */
		private final boolean m_list;

		/**
		 * Private constructor.
		 *
		 * @param value
		 * @param nature
		 * @param optional
		 * @param multipleEntries
		 */
		private Argument(String value, ArgumentNature nature, boolean optional, boolean multipleEntries) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = multipleEntries;
		}

		private Argument(String value, ArgumentNature nature, boolean optional) {
			this(value, nature, optional, false);
		}

		/**
		 * Outputs become optional and inputs required unless the three-argument constructor says
		 * otherwise.
		 */
		private Argument(String value, ArgumentNature nature) {
			this(value, nature, nature == ArgumentNature.OUTPUT);
		}

		/**
		 * Return the ArgumentsName for the given name.
		 *
		 * @param value
		 * @return
		 */
		static public Argument fromValue(String value) {
			// Needs an exact, case-sensitive match on the external name (for example
			// "repObjects.common.canton"), not the constant name; any other string throws, which
			// is how findArgument rejects unknown names.
			for (Argument argumentsName : values()) {
				if (argumentsName.m_value.equals(value)) {
					return argumentsName;
				}
			}
			throw new IllegalArgumentException("Unknown argument name: " + value);
		}

		@Override
		public ArgumentNature getNature() {
			return m_nature;
		}

		@Override
		public boolean isOptional() {
			return m_optional;
		}

		public boolean allowMultipleEntries() {
			return m_list;
		}
	}

	/**
	 * Keeps the main domicile first when the TreeMap in process is ordered. The main domicile
	 * location itself always sorts first. Next come locations in the main domicile's canton, then
	 * all other locations in compareWith order. Example with main (ZH,261,""): (ZH,261,"") <
	 * (ZH,230,property) < (BE,351,property) < (AU,"",null).
	 */
	private static class LocationComparator implements Comparator<RepartitionDomicil.Location> {
		private final RepartitionDomicil.Location location;

		public LocationComparator(RepartitionDomicil.Location location) {
			this.location = location;
		}

		public int compareLocations(RepartitionDomicil.Location loc1, RepartitionDomicil.Location loc2) {
			// Returns 0 only for equal locations, so the TreeMap treats two keys as the same
			// bucket exactly when canton, commune and object type are equal strings.
			if (loc1.equals(loc2)) {
				// equals
				return 0;
			} else if (location.equals(loc1)) {
				return -1;
			} else if (location.equals(loc2)) {
				return 1;
			} else if (location.getCanton() != null) {
				if (location.getCanton().equals(loc1.getCanton()) && !location.getCanton().equals(loc2.getCanton())) {
					return -1;
				} else if (location.getCanton().equals(loc2.getCanton()) && !location.getCanton().equals(loc1.getCanton())) {
					return 1;
				}
			}
			return loc1.compareWith(loc2);
		}

		@Override
		public int compare(RepartitionDomicil.Location o1, RepartitionDomicil.Location o2) {
			return compareLocations(o1, o2);
		}
	}

	/**
	 * Returns without touching any output when the tax.repartition.enabled system property is set
	 * to anything other than "true" (case-insensitive), or when the context or input is disabled
	 * or inactive. An absent property counts as enabled.
	 */
	protected void process(ProcessorInput processorInput, DomainContext tpBusinessContext, ProcessingContext context) {
		final String property = System.getProperty("tax.repartition.enabled");
		if ((property == null || Boolean.parseBoolean(property))) {
			// enabled
		} else {
			return;
		}

		if (tpBusinessContext != null) {
			if (!tpBusinessContext.isEnabled()) {
				return;
			} else if (tpBusinessContext.getState() != null && !tpBusinessContext.getState().isActive()) {
				return;
			}
		}

		if (processorInput != null && processorInput.getState() != null && !processorInput.getState().isActive()) {
			return;
		}

		// Set before the try block so that the finally block below always resets it, even when an
		// exception leaves process early.
		setValue(tpBusinessContext, Argument.ownActiveState, Boolean.TRUE);

		try {
			final String moduleCode = getStringValue(tpBusinessContext, Argument.MODULECODE);
			final String mainDomicileModuleCode = getStringValue(tpBusinessContext, Argument.MAINDOMICILE_MODULECODE);
			final String mainDomicileTaxMunicipality = getStringValue(tpBusinessContext, Argument.MAINDOMICILE_TAXMUNICIPALITY);
			// The empty object type makes this key different from any location built for an object
			// (which carries the object's type) and from the all-null EMPTY location.
			final RepartitionDomicil.Location mainDomicileLocation = new RepartitionDomicil.Location(mainDomicileModuleCode, mainDomicileTaxMunicipality, "");
			final Boolean quasiResident = getBoolean(tpBusinessContext, Argument.QUASIRESIDENT);

			// The iteration order of this map becomes the row order of repCantComm and the
			// first-seen order of the canton list.
			final Map<RepartitionDomicil.Location, RepartitionDomicil> repartitionDomicil = new TreeMap<>(new LocationComparator(mainDomicileLocation));

			RepartitionDomicil mainDomicil = new RepartitionDomicil(mainDomicileLocation);

			repartitionDomicil.put(mainDomicileLocation, mainDomicil);

			// When the main domicile is not AU, an AU row with a blank commune and null object
			// type is always written, even if no object lands in it.
			if (!"AU".equals(mainDomicileModuleCode)) {
				// do not allow another canton AU if main domicile is AU
				RepartitionDomicil auLocation = new RepartitionDomicil(new RepartitionDomicil.Location("AU", "", null));
				repartitionDomicil.put(auLocation.getLocation(), auLocation);
			}

			// addValue adds to what the key already holds, so the purchase and sale differences
			// become one PROP_REP_DIFF_NETA total. The two partnership corrections below are
			// likewise summed into PARTBUSINESS_PS.
			mainDomicil.addValue(Argument.REPCC_AS_REPVAL_CORR_MD_P.name(), getBigDecimal(tpBusinessContext, Argument.REPVAL_CORR_MD_P));
			mainDomicil.addValue(Argument.REPCC_AS_REPVAL_CORR_MD_S.name(), getBigDecimal(tpBusinessContext, Argument.REPVAL_CORR_MD_S));
			mainDomicil.addValue(Argument.REPCC_AS_PROP_REP_DIFF_NETA.name(), getBigDecimal(tpBusinessContext, Argument.REPDIFF_CORR_MD_P));
			mainDomicil.addValue(Argument.REPCC_AS_PROP_REP_DIFF_NETA.name(), getBigDecimal(tpBusinessContext, Argument.REPDIFF_CORR_MD_S));
			mainDomicil.addValue(Argument.REPCC_AS_BUSINESS_CORR_MD_S.name(), getBigDecimal(tpBusinessContext, Argument.BUSINESS_CORR_MD_S));
			mainDomicil.addValue(Argument.REPCC_AS_BUSINESS_CORR_MD_E.name(), getBigDecimal(tpBusinessContext, Argument.BUSINESS_CORR_MD_E));

			mainDomicil.addValue(Argument.REPCC_AS_PARTBUSINESS_PS.name(), getBigDecimal(tpBusinessContext, Argument.BUSINESS_PS_CORR_MD_S));
			mainDomicil.addValue(Argument.REPCC_AS_PARTBUSINESS_PS.name(), getBigDecimal(tpBusinessContext, Argument.BUSINESS_PS_CORR_MD_E));

			final ArrayParam repObjects = getArrayParam(Argument.REPOBJS);
			final CompositeParam repObjectsCommon = repObjects.getCompositeParam(Argument.REPOBJS_COMMON);
			for (ModelRef repObjectModelRef : (List<ModelRef>) (List) repObjects.getEntryRefs(tpBusinessContext)) {
				DomainContext repartitionObject = tpBusinessContext.getChild(repObjectModelRef);
				// Only the first occurrence of the common composite is read for each repartition
				// object.
				DomainContext common = repObjectsCommon.occurrence(repartitionObject, 0);

				final String canton = repObjectsCommon.getString(common, Argument.REPOBJS_COMMON_CANTON);
				String commune = repObjectsCommon.getString(common, Argument.REPOBJS_COMMON_COMMUNE);
				final String objectType = repObjectsCommon.getString(common, Argument.REPOBJS_COMMON_OBJECTTYPE);
				final String personId = repObjectsCommon.getString(common, Argument.REPOBJS_COMMON_PERSON);

				final ObjectType objType = ObjectType.fromValue(objectType);
				RepartitionDomicil repD;
				// Objects that count as being at the main domicile share its bucket; all others
				// get a bucket for their own canton, commune and type.
				if (isMainDomicileMatch(moduleCode, mainDomicileLocation, canton, commune, objType, quasiResident)) {
					repD = repartitionDomicil.get(mainDomicileLocation);
				} else {
					// Blanking the commune for AU puts all AU objects of the same type into one
					// row, whatever commune they named.
					if ("AU".equalsIgnoreCase(canton)) {
						commune = "";
					}
					final RepartitionDomicil.Location domicilLocation = new RepartitionDomicil.Location(canton, commune, objectType);
					// Buckets are created on first use, so repeated objects with the same canton,
					// commune and type add into one row.
					if (!repartitionDomicil.containsKey(domicilLocation)) {
						repartitionDomicil.put(domicilLocation, new RepartitionDomicil(domicilLocation));
					}

					repD = repartitionDomicil.get(domicilLocation);
				}

				// Null for DependentActivity, FamilyAllowance, BusinessInvestmentProperty and
				// unknown types; their tax value is then not booked at all.
				Argument taxValueOutputName = selectTaxValueArgument(objType, tpBusinessContext);
				if (taxValueOutputName != null) {
					repD.addValue(taxValueOutputName.name(), repObjects.getDecimal(repartitionObject, Argument.REPOBJS_TAXVALUE));
				}

				// Keeping investment-property values out of REP_VALUE also keeps them out of the
				// repartition rate computed in writeRepartitionRow.
				if (objType == ObjectType.BusinessInvestmentProperty) {
					repD.addValue(Argument.REPCC_AS_BUSINESS_INV_PROP.name(), repObjects.getDecimal(repartitionObject, Argument.REPOBJS_REP_VALUE));
				} else {
					repD.addValue(Argument.REPCC_AS_REP_VALUE.name(), repObjects.getDecimal(repartitionObject, Argument.REPOBJS_REP_VALUE));
				}
				repD.addValue(Argument.REPCC_AS_PROP_REP_DIFF_NETA.name(), repObjects.getDecimal(repartitionObject, Argument.REPOBJS_REP_DIFF));

				final Boolean businessPropertyRepartition = getBoolean(tpBusinessContext, Argument.BUSINESSPROP_REPARTITION);
				// Only an explicit TRUE treats business property as private property; null or
				// FALSE books it as independent business revenue.
				final boolean businessPropertyAsIndependent = Boolean.TRUE.equals(businessPropertyRepartition);

				if (objType == ObjectType.Property //
						|| objType == ObjectType.BusinessInvestmentProperty //
						|| (objType == ObjectType.BusinessProperty && businessPropertyAsIndependent)//
				) {
					repD.addValue(Argument.REPCC_REV_PROP.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_REVENUE));
				} else if (objType == ObjectType.BusinessDomicil || (objType == ObjectType.BusinessProperty && !businessPropertyAsIndependent)) {
					repD.addValue(Argument.REPCC_REV_INDEPENDENT.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_REVENUE));
				} else if (objType == ObjectType.BusinessPartnership) {
					repD.addValue(Argument.REPCC_REV_PARTNERSHP.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_REVENUE));
				} else if (objType == ObjectType.DependentActivity) {
					// Only the exact id "p2" selects the second person's column; any other id,
					// including null, goes to the first person. The same rule applies to the
					// Pillar 3a contribution below.
					repD.addValue("p2".equals(personId) ? Argument.REPCC_REV_DEPENDENT_P2.name() : Argument.REPCC_REV_DEPENDENT_P1.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_REVENUE));
				} else if (objType == ObjectType.FamilyAllowance) {
					repD.addValue(Argument.REPCC_REV_FAMILYALLOWANCE.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_REVENUE));
				} else if (objType == ObjectType.Other) {
					repD.addValue(Argument.REPCC_REV_OTHER.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_REVENUE));
				}
				// These common business amounts are added for every object, whatever its type.
				repD.addValue(Argument.REPCC_REV_BUSINESS_CAPITAL.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_BUSINESS_CAPITAL));
				repD.addValue(Argument.REPCC_REV_PART_INTEREST.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_PART_INTEREST));
				repD.addValue(Argument.REPCC_REV_BUSINESS_DEBT_INTEREST.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_BUSINESS_DEBT_INTEREST));
				repD.addValue("p2".equals(personId) ? Argument.REPCC_REV_BUSINESS_CONTR_PILLAR3A_P2.name() : Argument.REPCC_REV_BUSINESS_CONTR_PILLAR3A_P1.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_BUSINESS_CONTR_PILLAR3A));
				repD.addValue(Argument.REPCC_REV_BUSINESS_CONTR_AHVIVPILLAR2.name(), repObjectsCommon.getDecimal(common, Argument.REPOBJS_COMMON_BUSINESS_CONTR_AHVIVPILLAR2));
			}

			mainDomicil = repartitionDomicil.get(mainDomicileLocation);
			// Amounts not tied to any object are booked on the main domicile bucket.
			// BusinessDomicil maps to REPCC_AS_BUSINESS_ASSET and BusinessPartnership to
			// REPCC_AS_PARTBUSINESS_PS, so the .name() calls below never get a null argument.
			mainDomicil.addValue(Argument.REPCC_REV_INDEPENDENT.name(), getBigDecimal(tpBusinessContext, Argument.UNSPECIFIED_BUSINESS_REVENUE));
			mainDomicil.addValue(selectTaxValueArgument(ObjectType.BusinessDomicil, tpBusinessContext).name(), getBigDecimal(tpBusinessContext, Argument.UNSPECIFIED_BUSINESS_ASSET));
			mainDomicil.addValue(Argument.REPCC_REV_PARTNERSHP.name(), getBigDecimal(tpBusinessContext, Argument.UNSPECIFIED_PARTNERSHIP_REVENUE));
			mainDomicil.addValue(selectTaxValueArgument(ObjectType.BusinessPartnership, tpBusinessContext).name(), getBigDecimal(tpBusinessContext, Argument.UNSPECIFIED_PARTNERSHIP_ASSET));
			mainDomicil.addValue(Argument.REPCC_REV_BUSINESS_DEBT_INTEREST.name(), getBigDecimal(tpBusinessContext, Argument.UNSPECIFIED_BUSINESS_DEBT_INTEREST));

			// remove the empty entry if it holds no values
			if (repartitionDomicil.containsKey(RepartitionDomicil.EMPTY.getLocation())) {
				// Dropped only if all its values are null; RepartitionDomicil.isEmpty also
				// requires the all-null location, which this key has.
				RepartitionDomicil empty = repartitionDomicil.get(RepartitionDomicil.EMPTY.getLocation());
				if (empty.isEmpty()) {
					repartitionDomicil.remove(empty.getLocation());
				}
			}

			// synchronise array size
			final ArrayParam repCantComm = getArrayParam(Argument.REPCC);
			// Trailing entries are removed while their index is at least both the minimum size (1
			// when none is declared) and the bucket count. Entries are then appended up to the
			// bucket count. Example: 5 entries and 3 buckets leave 3 entries; 2 entries and 4
			// buckets add entries 2 and 3.
			int minIndex = repCantComm.getMinSize() != null ? repCantComm.getMinSize() : 1;
			for (int i = repCantComm.size(tpBusinessContext) - 1; i >= minIndex && i >= repartitionDomicil.size(); i--) {
				repCantComm.removeEntry(tpBusinessContext, i, ValueSource.MODEL);
			}
			for (int i = repCantComm.size(tpBusinessContext); i < repartitionDomicil.size(); i++) {
				repCantComm.addItem(tpBusinessContext, i, ValueSource.MODEL);
			}
			int index = 0;

			// to write the canton List
			final Set<String> cantonsWithRepartitionCache = new HashSet<>();
			final List<String> cantonsWithRepartition = new ArrayList<>();

			for (RepartitionDomicil entry : repartitionDomicil.values()) {
				writeRepartitionRow(tpBusinessContext, repCantComm, index++, entry);

				String cur = entry.getLocation().getCanton();
				// Null, blank and AU cantons never enter the list.
				if (cur != null && cur.trim().length() != 0 && !"AU".equalsIgnoreCase(cur) && !cantonsWithRepartitionCache.contains(cur)) {
					cantonsWithRepartitionCache.add(cur);
					cantonsWithRepartition.add(cur);
				}

			}

			// Entries kept only because of the minimum size are overwritten with the value-less
			// EMPTY bucket, which writes nulls into every field.
			for (int i = repartitionDomicil.size(); i < repCantComm.size(tpBusinessContext); i++) {
				writeRepartitionRow(tpBusinessContext, repCantComm, i, RepartitionDomicil.EMPTY);
			}

			// sort and write the cantons with repartition
			if (BigDecimal.ZERO.equals(getBigDecimal(tpBusinessContext, Argument.PROC_INDEX))) {
				// only for first processor
				if (moduleCode != null && !moduleCode.equals(mainDomicileModuleCode)) {
					// sort the fields
					Collections.sort(cantonsWithRepartition, new Comparator<String>() {
						private int compareNames(String ent1Name, String ent2Name) {
							if (moduleCode.equals(ent1Name)) {
								return -1;
							} else if (moduleCode.equals(ent2Name)) {
								return 1;
							}
							return ent1Name.compareTo(ent2Name);
						}

						@Override
						public int compare(final String o1, final String o2) {
							return compareNames(o1, o2);
						}
					});
				}

				// build the string
				StringBuilder sb = new StringBuilder();
				for (String entityName : cantonsWithRepartition) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(entityName);
				}
				setValue(tpBusinessContext, Argument.CANTONS_WITH_REPARTITION, sb.toString());
			}

		} finally {
			setValue(tpBusinessContext, Argument.ownActiveState, Boolean.FALSE);
		}
	}

	/**
	 * Decides whether an object is booked on the main domicile bucket. The checks run in order,
	 * and the first one that applies decides. An empty canton on either side matches. The same
	 * canton (compared case-insensitively) matches when either commune is empty or the communes
	 * are equal. Dependent activity follows per-processing-canton rules. Only then do AG and VS
	 * match within the canton regardless of commune. Example: main (AG,4001) and a property in
	 * (AG,4002) match; the same pair in ZH does not and gets its own row.
	 */
	private boolean isMainDomicileMatch(final String moduleCode, RepartitionDomicil.Location mainDomicileLocation, final String canton, final String commune, ObjectType objectType, Boolean quasiResident) {
		boolean isMainDomicileMatch;
		if (StringUtil.isEmpty(mainDomicileLocation.getCanton()) || StringUtil.isEmpty(canton)) {
			// could happen if main domicil module code not set!
			isMainDomicileMatch = true;
		} else if (mainDomicileLocation.getCanton().equalsIgnoreCase(canton) && (StringUtil.isEmpty(mainDomicileLocation.getCommune()) || StringUtil.isEmpty(commune) || mainDomicileLocation.getCommune().equalsIgnoreCase(commune))) {
			isMainDomicileMatch = true;
		} else if (objectType == ObjectType.DependentActivity) {
			// dependent activity: the match depends on the processing canton
			if ("GE".equals(moduleCode)) {
				// for GE
				if (!"GE".equals(mainDomicileLocation.getCanton())) {
					if ("AU".equals(mainDomicileLocation.getCanton()) && Boolean.TRUE.equals(quasiResident) && "GE".equals(canton)) {
						isMainDomicileMatch = false;
					} else {
						isMainDomicileMatch = true;
					}
				} else {
					if ("GE".equals(canton) || "AU".equals(canton)) {
						isMainDomicileMatch = false;
					} else {
						isMainDomicileMatch = true;
					}
				}
			} else if ("VD".equals(moduleCode)) {
				// For VD
				if (!"VD".equals(mainDomicileLocation.getCanton())) {
					if ("AU".equals(mainDomicileLocation.getCanton()) && "VD".equals(canton)) {
						isMainDomicileMatch = false;
					} else {
						isMainDomicileMatch = true;
					}
				} else {
					if ("VD".equals(canton) || "AU".equals(canton)) {
						isMainDomicileMatch = false;
					} else {
						isMainDomicileMatch = true;
					}
				}
			} else {
				// Any other processing canton gives dependent activity outside the main domicile
				// its own row.
				isMainDomicileMatch = false;
			}
		} else if ("AG".equals(mainDomicileLocation.getCanton()) && "AG".equals(canton)) {
			isMainDomicileMatch = true;
		} else if ("VS".equals(mainDomicileLocation.getCanton()) && "VS".equals(canton)) {
			isMainDomicileMatch = true;
		} else {
			isMainDomicileMatch = false;
		}
		return isMainDomicileMatch;
	}

	/**
	 * Returns the asset column that receives an object's tax value, or null when there is none:
	 * for a null type, BusinessInvestmentProperty, DependentActivity and FamilyAllowance.
	 * BusinessProperty follows the same businessPropertyRepartition switch as the revenue routing
	 * in process. Every current constant has a case, so the warning branch is reached only by a
	 * constant without one.
	 */
	private Argument selectTaxValueArgument(ObjectType objType, DomainContext tpBusinessContext) {
		Argument taxValueOutputName = null;

		if (objType == null) {

			return taxValueOutputName;
		}

		final boolean businessPropertyAsIndependent = Boolean.TRUE.equals(getBoolean(tpBusinessContext, Argument.BUSINESSPROP_REPARTITION));

		switch (objType) {
		case Property:
			taxValueOutputName = Argument.REPCC_AS_PROPERTYTAXVALUE;
			break;
		case BusinessProperty:
			taxValueOutputName = businessPropertyAsIndependent ? Argument.REPCC_AS_PROPERTYTAXVALUE : Argument.REPCC_AS_BUSINESS_ASSET;
			break;
		case BusinessDomicil:
			taxValueOutputName = Argument.REPCC_AS_BUSINESS_ASSET;
			break;
		case BusinessInvestmentProperty:
			break;
		case BusinessPartnership:
			taxValueOutputName = Argument.REPCC_AS_PARTBUSINESS_PS;
			break;
		case DependentActivity:
		case FamilyAllowance:
			break;
		case Other:
			taxValueOutputName = Argument.REPCC_AS_OTHER_MOVABLE_ASSET;
			break;
		default:
			LOG.warn("unexpected", new Exception("no output taxValue for objectType [" + objType + "] mapped."));
		}
		return taxValueOutputName;
	}

	/**
	 * Every column is written, null included, so an entry reused from an earlier run is fully
	 * overwritten. The asset and revenue composites are written at occurrence 0 of entry ix.
	 */
	private void writeRepartitionRow(DomainContext tpBusinessContext, final ArrayParam repCantComm, int ix, RepartitionDomicil repD) {

		final DomainContext repCantComm_0 = repCantComm.occurrence(tpBusinessContext, ix);
		repCantComm.setValue(repCantComm_0, Argument.REPCC_CANTON, repD.getLocation().getCanton(), ValueSource.MODEL);
		repCantComm.setValue(repCantComm_0, Argument.REPCC_COMMUNE, repD.getLocation().getCommune(), ValueSource.MODEL);
		repCantComm.setValue(repCantComm_0, Argument.REPCC_OBJTYPE, repD.getLocation().getObjectType(), ValueSource.MODEL);

		final CompositeParam repCantComm_as = repCantComm.getCompositeParam(Argument.REPCC_AS);

		final DomainContext context_as_0 = repCantComm_as.occurrence(repCantComm_0, 0);

		final BigDecimal propertyTaxValue = (BigDecimal) repD.getValue(Argument.REPCC_AS_PROPERTYTAXVALUE.name());
		final BigDecimal repValue = (BigDecimal) repD.getValue(Argument.REPCC_AS_REP_VALUE.name());
		// repartition rate in percent of the property tax value
		final BigDecimal repRate = DecimalMath.divide(DecimalMath.multiply(repValue, new BigDecimal(100)), propertyTaxValue);

		repCantComm_as.setValue(context_as_0, Argument.REPCC_AS_PROPERTYTAXVALUE, propertyTaxValue, ValueSource.MODEL);
		repCantComm_as.setValue(context_as_0, Argument.REPCC_AS_REP_RATE, repRate, ValueSource.MODEL);
		repCantComm_as.setValue(context_as_0, Argument.REPCC_AS_REP_VALUE, repValue, ValueSource.MODEL);
		// Written straight from the bucket sums; property tax value, rate, repartition value and
		// the property difference are handled separately.
		for (Argument assetArg : new Argument[] {//
				Argument.REPCC_AS_REPVAL_CORR_MD_P, //
						Argument.REPCC_AS_REPVAL_CORR_MD_S, //
						Argument.REPCC_AS_BUSINESS_INV_PROP, //
						Argument.REPCC_AS_BUSINESS_ASSET, //
						Argument.REPCC_AS_BUSINESS_CORR_MD_S, //
						Argument.REPCC_AS_BUSINESS_CORR_MD_E, //
						Argument.REPCC_AS_PARTBUSINESS_PS, //
						Argument.REPCC_AS_OTHER_MOVABLE_ASSET //
				}) {
			repCantComm_as.setValue(context_as_0, assetArg, repD.getValue(assetArg.name()), ValueSource.MODEL);
		}

		// assign to repPropertyDiffTaxA or repPropertyDiffNetA
		// depending on the target canton
		final boolean geTargetCanton = "GE".equalsIgnoreCase(getStringValue(tpBusinessContext, Argument.TARGETCANTON));
		final Object repPropertyDiff = repD.getValue(Argument.REPCC_AS_PROP_REP_DIFF_NETA.name());
		repCantComm_as.setValue(context_as_0, Argument.REPCC_AS_PROP_REP_DIFF_NETA, geTargetCanton ? null : repPropertyDiff, ValueSource.MODEL);
		repCantComm_as.setValue(context_as_0, Argument.REPCC_AS_PROP_REP_DIFF_TAXA, geTargetCanton ? repPropertyDiff : null, ValueSource.MODEL);

		final CompositeParam repCantComm_rev = repCantComm.getCompositeParam(Argument.REPCC_REV);
		final DomainContext context_rev_0 = repCantComm_rev.occurrence(repCantComm_0, 0);
		for (Argument revArg : new Argument[] {//
				Argument.REPCC_REV_PROP, // property
				Argument.REPCC_REV_BUSINESS_CAPITAL, //
				Argument.REPCC_REV_PART_INTEREST, //
				Argument.REPCC_REV_BUSINESS_DEBT_INTEREST, //
				Argument.REPCC_REV_INDEPENDENT, //
				Argument.REPCC_REV_PARTNERSHP, //
				Argument.REPCC_REV_BUSINESS_CONTR_PILLAR3A_P1, //
				Argument.REPCC_REV_BUSINESS_CONTR_PILLAR3A_P2, //
				Argument.REPCC_REV_BUSINESS_CONTR_AHVIVPILLAR2, //
				Argument.REPCC_REV_DEPENDENT_P1, //
				Argument.REPCC_REV_DEPENDENT_P2, //
				Argument.REPCC_REV_FAMILYALLOWANCE, //
				Argument.REPCC_REV_OTHER, //
		}) {
			repCantComm_rev.setValue(context_rev_0, revArg, repD.getValue(revArg.name()), ValueSource.MODEL);
		}
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return Argument.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return Argument.values();
	}

	/**
	 * Define for each canton (and local) the repartition values for all possible columns
	 *
	 **/
	private static class RepartitionDomicil {
		/**
		 * Blank row used to pad surplus array entries; its location is the all-null key removed
		 * from the map when it has no values.
		 */
		public static final RepartitionDomicil EMPTY = new RepartitionDomicil(new RepartitionDomicil.Location(null, null, null));

		/**
		 * Determines both the row's canton, commune and object type output and the bucket's
		 * position in the ordered map.
		 */
		private final Location location;
		/**
		 * Keys are Argument constant names such as "REPCC_REV_PROP" (from name(), not the external
		 * value); addValue reads the stored values back as BigDecimal.
		 */
		private final Map<String, Object> values = new HashMap<>();

		/**
		 * help class to compare
		 *
		 */
		private static class Location implements Comparable<Location> {
			/**
			 * Equality and hash cover all three fields, compared case-sensitively with nulls
			 * allowed. The ordering from compareWith puts null cantons last and AU after every
			 * other canton, then orders by commune and object type.
			 */
			private final String canton;
			private final String commune;
			private final String objectType;

			public Location(String canton, String commune, String objectType) {
				super();
				this.canton = canton;
				this.commune = commune;
				this.objectType = objectType;

			}

			/**
			 * @return the canton
			 */
			public String getCanton() {
				return canton;
			}

			/**
			 * @return the commune
			 */
			public String getCommune() {
				return commune;
			}

			/**
			 * @return the objectType
			 */
			public String getObjectType() {
				return objectType;
			}

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((canton == null) ? 0 : canton.hashCode());
				result = prime * result + ((commune == null) ? 0 : commune.hashCode());
				result = prime * result + ((objectType == null) ? 0 : objectType.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				Location other = (Location) obj;
				if (canton == null) {
					if (other.canton != null)
						return false;
				} else if (!canton.equals(other.canton))
					return false;
				if (commune == null) {
					if (other.commune != null)
						return false;
				} else if (!commune.equals(other.commune))
					return false;
				if (objectType == null) {
					if (other.objectType != null)
						return false;
				} else if (!objectType.equals(other.objectType))
					return false;
				return true;
			}

			/**
			 * Orders by canton ("AU" last), then commune, then object type; null values last.
			 *
			 * @param o
			 * @return
			 */
			public int compareWith(Location o) {
				// Example order: (BE,…) < (ZH,…) < (AU,…) < (null,…). Two AU cantons, in any case,
				// are compared with plain compareTo; ties move on to commune and then object type,
				// with nulls last at each step.
				int cmp;
				if (canton == null && o.getCanton() == null) {
					cmp = 0;
				} else if (canton == null) {
					cmp = 1; // put on the bottom
				} else if (o.getCanton() == null) {
					cmp = -1;
				} else if (canton.equalsIgnoreCase("AU") && !o.getCanton().equalsIgnoreCase("AU")) {
					cmp = 1; // "AU" put to the end
				} else if (!canton.equalsIgnoreCase("AU") && o.getCanton().equalsIgnoreCase("AU")) {
					cmp = -1; // "AU" put to the end
				} else {
					cmp = canton.compareTo(o.getCanton());
				}

				if (cmp == 0) {
					if (commune == null && o.getCommune() == null) {
						cmp = 0;
					} else if (commune == null) {
						cmp = 1; // put on the bottom
					} else if (o.getCommune() == null) {
						cmp = -1;
					} else {
						cmp = commune.compareTo(o.getCommune());
					}
				}

				if (cmp == 0) {
					if (objectType == null && o.getObjectType() == null) {
						cmp = 0;
					} else if (objectType == null) {
						cmp = 1; // put on the bottom
					} else if (o.getObjectType() == null) {
						cmp = -1;
					} else {
						cmp = objectType.compareTo(o.getObjectType());
					}
				}
				return cmp;
			}

			/**
			 * Only the all-null location counts as empty; empty strings do not, so the main
			 * domicile key with object type "" is never empty.
			 */
			public boolean isEmpty() {
				return canton == null && commune == null && objectType == null;
			}

			@Override
			public String toString() {
				return "Location [canton=" + canton + ", commune=" + commune + ", objectType=" + objectType + "]";
			}

			@Override
			public int compareTo(Location o) {
				return compareWith(o);
			}

		}

		public RepartitionDomicil(Location location) {
			super();
			this.location = location;
		}

		public Location getLocation() {
			return location;
		}

		public Object getValue(String key) {
			return values.get(key);
		}

		public void setValue(String key, Object value) {
			values.put(key, value);
		}

		/**
		 * Adds the new amount to the current sum through DecimalMath.add. A non-BigDecimal stored
		 * under the same key with setValue would make the cast throw ClassCastException.
		 */
		public void addValue(String key, BigDecimal value) {
			setValue(key, DecimalMath.add(value, (BigDecimal) getValue(key)));
		}

		/**
		 * True only when every stored value is null and the location is all-null, which in process
		 * leads to removal of the EMPTY-keyed bucket.
		 */
		public boolean isEmpty() {
			for (Object object : values.values()) {
				if (object != null) {
					return false;
				}
			}

			if (location != null && !location.isEmpty()) {
				return false;
			}

			return true;
		}

		@Override
		public String toString() {
			return "RepartitionDomicil [location=" + location + "]";
		}

	}
}
