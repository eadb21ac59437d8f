/*
 * Reads, adjusts and redistributes amounts in tax parameter lists through static helpers. Lookups
 * go through ParameterList.find by parameter type and class, and the amount and participation
 * adjusters return new parameter objects built from the inputs. splitTaxableProfit and splitEquity
 * copy every entry of a municipal split set and give each copy its proportional share of an added
 * amount through distribute. They then book any remaining rounding gap on entry 0, taking their
 * totals from sumAttribute, which also writes zero attributes into entries that lack one. The
 * participation methods sum or rebuild participation lists split by private and business type.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.tax.calc.util.ParameterCalculator;
import com.beltavia.tax.param.impl.ParameterCopier;
import com.beltavia.tax.param.impl.ParticipationEntry;
import com.beltavia.tax.param.api.Attribute;
import com.beltavia.tax.param.api.Parameter;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterSet;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.Participation;
import com.beltavia.tax.param.api.ParticipationType;
import com.beltavia.tax.param.types.AmountParameter;
import com.beltavia.tax.param.types.AttributeAmount;
import com.beltavia.tax.param.types.MunicipalSplitParameter;
import com.beltavia.tax.param.types.QualifiedParticipationParameter;
import com.beltavia.tax.param.util.Rounder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterHelper {

    private static final Logger log = LoggerFactory.getLogger(ParameterHelper.class);

    /**
     * Returns null both when no AmountParameter of type t is found and when the lookup or cast
     * throws, so a failure looks like a missing amount.
     */
    public static Double getAmount(final ParameterList list, final ParameterType t) {
        try {
            final AmountParameter p = (AmountParameter) list.find(t,
                AmountParameter.class);
            if (p == null) return null;
            return p.getAmount();
        } catch (final Exception e) {
            log.warn("unexpected", e);
            return null;
        }
    }

    /**
     * Always reads the VGemeindeSplitJP parameter, whatever attribute is asked for. Entries
     * without the attribute add nothing, so a split whose entries all lack it sums to 0.0, while a
     * missing split parameter gives null.
     */
    public static Double sumSplitAmount(final ParameterList list, final Attribute at) {
        final MunicipalSplitParameter svp = (MunicipalSplitParameter) list.find(
            ParameterType.VGemeindeSplitJP,
            MunicipalSplitParameter.class);
        if (svp != null) {
            double sum = 0;
            final ParameterSet s = svp.getSplit();
            // The double cast through a raw List only retypes the entry list so it can be iterated
            // as ParameterEntry.
            for (final ParameterSet.ParameterEntry e : (List<ParameterSet.ParameterEntry>) (List) s.getEntries()) {
                final AttributeAmount aa = (AttributeAmount) e.getAttributes().findAttribute(at,
                    AttributeAmount.class);
                if (aa != null) {
                    sum += aa.getAmount().doubleValue();
                }
            }
            return new Double(sum);
        } else {
            return null;
        }
    }

    /**
     * Adds base to the parameter's value and clamps the sum at 0. Example: 50000 plus 4000 gives
     * 54000, and -10000 plus 4000 gives 0. A null value with a non-null base yields base, and both
     * null yield an AmountParameter with a null amount. Parameters of any other class are logged
     * and returned unchanged.
     */
    public static Parameter<?> withAdjustedAmount(final Parameter<?> p, final Double base) {
        final ParameterType pt = p.getType();
        if (p instanceof AmountParameter) {
            final Double newbase = NullSafeMath.positiveOrZero(NullSafeMath.add(p.getValue(), base));
            return new AmountParameter(p.getType(), newbase);
        } else {
            log.warn("unexpected", new Exception("Not an AmountParameter: "
                + pt));
            return p;
        }
    }

    /**
     * Copies all entries of the given set and distributes an additional
     * taxable profit over the copies, proportionally to each entry's existing
     * taxable profit. A rounding difference is booked on the first entry.
     *
     * With "ignoretaxable" set, only the copy of the entries is built and no
     * profit is distributed.
     */
    public static MunicipalSplitParameter splitTaxableProfit(final ParameterSet parameters,
                                                             final Double taxprofit, final boolean ignoretaxable) {

        // Entry 0 seeds the copier, which is why the loop below starts at 1 and entry 0's split is
        // taken from splitcopier.getEntry(0).
        final ParameterSet.ParameterEntry firstparams = parameters.getEntry(0);
        final ParameterCopier splitcopier = new ParameterCopier(firstparams);
        // This call also adds a zero SteuerbarerReingewinnStaat attribute to source entries that
        // lack one, so it changes parameters. taxprofit is unboxed on the next line and must not
        // be null.
        final double orgvalue = sumAttribute(Attribute.SteuerbarerReingewinnStaat, parameters);
        final double newvalue = orgvalue + taxprofit;

        ParameterSet.ParameterEntry firstsplit = splitcopier.getEntry(0);
        // Example: entries of 600 and 400 (orgvalue 1000) with taxprofit 100 get 600 + 0.6 * 100 =
        // 660 and 400 + 0.4 * 100 = 440.
        if (!ignoretaxable) {
            distribute(firstsplit, firstparams,
                (taxprofit),
                parameters, Attribute.SteuerbarerReingewinnStaat,
                orgvalue);
        }
        for (int i = 1; i < parameters.getEntryCount(); i++) {
            final ParameterSet.ParameterEntry entry = parameters.getEntry(i);
            final ParameterSet.ParameterEntry newentry = ParameterCopier
                .copyEntry(entry);
            splitcopier.addEntry(newentry);

            if (!ignoretaxable) {
                distribute(newentry, entry,
                    (taxprofit),
                    parameters, Attribute.SteuerbarerReingewinnStaat,
                    orgvalue);
            }
        }

        final double calcvalue = sumAttribute(Attribute.SteuerbarerReingewinnStaat, splitcopier);
        if (!ignoretaxable) {
            // Rounding each share can leave the copies slightly off the target orgvalue +
            // taxprofit, so the whole gap is added to entry 0 and the split total matches exactly.
            // For example, if three shares each round to 333.33 against a target of 1000, entry 0
            // receives the remaining 0.01.
            final double diff = newvalue - calcvalue;
            if (diff != 0) {
                firstsplit = splitcopier.getEntry(0);
                final AttributeAmount aa = (AttributeAmount) firstsplit.getAttributes().findAttribute(
                    Attribute.SteuerbarerReingewinnStaat,
                    AttributeAmount.class);
                // A missing attribute on entry 0 counts as 0, so the difference alone is written.
                final double v = aa != null ? aa.getAmount().doubleValue() : 0d;
                firstsplit.getAttributes().add(
                    new AttributeAmount(
                        Attribute.SteuerbarerReingewinnStaat, v
                        + diff));
            }
        }
        return new MunicipalSplitParameter(splitcopier);
    }

    // distributes an additional taxable equity over copies of all entries
    public static MunicipalSplitParameter splitEquity(final ParameterSet parameters,
                                                      final Double quote) {

        final ParameterSet.ParameterEntry firstparams = parameters.getEntry(0);
        final ParameterCopier splitcopier = new ParameterCopier(firstparams);
        final Double orgvalue;
        final Double newvalue;
        orgvalue = sumAttribute(Attribute.SteuerbaresEigenKapital, parameters);
        // Follows the same steps as splitTaxableProfit for SteuerbaresEigenKapital but cannot skip
        // the distribution. quote is unboxed here and must not be null.
        newvalue = orgvalue + quote;

        final ParameterSet.ParameterEntry firstsplit = splitcopier.getEntry(0);
        distribute(firstsplit, firstparams, (quote),
            parameters, Attribute.SteuerbaresEigenKapital,
            orgvalue);

        for (int i = 1; i < parameters.getEntryCount(); i++) {
            final ParameterSet.ParameterEntry entry = parameters.getEntry(i);
            final ParameterSet.ParameterEntry newentry = ParameterCopier
                .copyEntry(entry);
            splitcopier.addEntry(newentry);

            distribute(newentry, entry, (quote), parameters,
                Attribute.SteuerbaresEigenKapital, orgvalue);
        }

        final Double calcvalue = sumAttribute(Attribute.SteuerbaresEigenKapital, splitcopier);
        // The diff != 0 test unboxes diff and compares numerically. As in splitTaxableProfit, any
        // rounding gap goes to entry 0.
        final Double diff = newvalue - calcvalue;
        if (diff != 0) {
            final ParameterSet.ParameterEntry firstentry = splitcopier.getEntry(0);
            final AttributeAmount aa = (AttributeAmount) firstentry.getAttributes().findAttribute(
                Attribute.SteuerbaresEigenKapital, AttributeAmount.class);
            final Double v = aa != null ? aa.getAmount() : new Double(0d);
            firstentry.getAttributes().add(
                new AttributeAmount(Attribute.SteuerbaresEigenKapital, v
                    + diff));
        }
        return new MunicipalSplitParameter(splitcopier);
    }

    /**
     * Gives child the parent's amount plus the parent's share of corevalue, rounded with Rounder.
     * orgvalue is the total before the split, so the shares sum to 1 when it is non-zero. A parent
     * without the attribute counts as 0 and gets a zero share unless orgvalue is 0 and the default
     * ratio applies.
     */
    private static void distribute(final ParameterSet.ParameterEntry child,
                                   final ParameterSet.ParameterEntry parent,
                                   final Double corevalue,
                                   final ParameterSet context, final Attribute attr, final double orgvalue) {

        double v = 0;
        final AttributeAmount pattr = (AttributeAmount) parent.getAttributes().findAttribute(
            attr, AttributeAmount.class);
        if (pattr != null) {
            v = pattr.getAmount();
        }

        // share of the entry in the total; the default ratio applies when the total is zero
        double split = ParameterCalculator.defaultRatio(context);
        if (orgvalue != 0) {
            split = v / orgvalue;
        }
        v = Rounder.round(v + (split * corevalue));
        final AttributeAmount newattr = new AttributeAmount(attr, v);
        child.getAttributes().add(newattr);
    }

    // missing attributes are added to the entries with a zero amount
    public static double sumAttribute(final Attribute attr, final ParameterSet parameters) {
        // A null set sums to 0. Example: entries with 100, nothing and 250 sum to 350, and
        // afterwards the middle entry holds a 0 attribute.
        double sum = 0;
        if (parameters != null) {
            for (final ParameterSet.ParameterEntry e : (List<ParameterSet.ParameterEntry>) (List) parameters.getEntries()) {
                AttributeAmount aa = (AttributeAmount) e.getAttributes().findAttribute(
                    attr, AttributeAmount.class);
                if (aa == null) {
                    aa = new AttributeAmount(attr, 0d);
                    e.getAttributes().add(aa);
                }
                sum += aa.getAmount();
            }
        }
        return sum;
    }

    /**
     * business picks which participation type is counted: private-asset participations when false,
     * business-asset ones when true. Any other type is logged and skipped. Example: a private 100
     * (qualified 60) and a business 200 (qualified 120) give 60 for business false with
     * returnQualifiedValue true, and 200 for business true without it. Returns null when the
     * parameter is absent or anything throws.
     */
    public static Double sumParticipations(final ParameterList list,
                                           final ParameterType type, final boolean business,
                                           final boolean returnQualifiedValue) {
        // returnQualifiedValue sums the qualified values instead of the standard values
        try {
            final QualifiedParticipationParameter ap = (QualifiedParticipationParameter) list.find(
                type, QualifiedParticipationParameter.class);

            if (ap == null) return null;
            double d = 0d;
            for (final Participation p : (List<Participation>) ap.getParticipations()) {
                if (ParticipationType.Beteiligung_im_Privatvermoegen.equals(p
                    .getType())) {
                    if (!business) {
                        if (returnQualifiedValue) {
                            d += p.getQualifiedValue();
                        } else {
                            d += p.getValue();
                        }
                    }
                } else if (ParticipationType.Beteiligung_im_Geschaeftsvermoegen
                    .equals(p.getType())) {
                    if (business) {
                        if (returnQualifiedValue) {
                            d += p.getQualifiedValue();
                        } else {
                            d += p.getValue();
                        }
                    }
                } else {
                    log
                        .warn("Unsupported BeteiligungTyp: "
                            + p.getType());
                }
            }
            return new Double(d);
        } catch (final Exception e) {
            log.warn("unexpected", e);
            return null;
        }
    }

    /**
     * adjustment applies to private-asset participations and adjustment2 to business-asset ones.
     * The business flag picks the field to change: the value when false, the qualified value when
     * true. A null adjustment leaves that type unchanged, and other types are logged but still
     * rebuilt.
     */
    public static Parameter<?> adjustParticipations(final Parameter<?> p,
                                                    final Double adjustment, final Double adjustment2,
                                                    final boolean business, final Double roof) {
        final ParameterType pt = p.getType();
        if (p instanceof QualifiedParticipationParameter) {
            final List<Participation> basePList = ((QualifiedParticipationParameter) p).getParticipations();
            final List<Participation> newPList = new ArrayList<Participation>();
            for (final Participation basePart : basePList) {
                double value = basePart.getValue();
                double altvalue = basePart.getQualifiedValue();
                if (ParticipationType.Beteiligung_im_Privatvermoegen
                    .equals(basePart.getType())) {
                    if (adjustment != null) {
                        if (!business) {
                            value += adjustment;
                        } else {
                            altvalue += adjustment;
                        }
                    }
                } else if (ParticipationType.Beteiligung_im_Geschaeftsvermoegen
                    .equals(basePart.getType())) {
                    if (adjustment2 != null) {
                        if (!business) {
                            value += adjustment2;
                        } else {
                            altvalue += adjustment2;
                        }
                    }
                } else {
                    log
                        .warn("Unsupported BeteiligungTyp: "
                            + basePart.getType());
                }
                // Both fields are then clamped to the range 0 to roof for every participation.
                // Example: a value of 500 with adjustment -700 becomes 0, and a qualified value of
                // 450 with roof 300 becomes 300. A null roof leaves only the lower bound.
                if (value < 0d) {
                    value = 0d;
                }
                if (roof != null) {
                    if (value > roof) {
                        value = roof.doubleValue();
                    }
                }
                if (altvalue < 0d) {
                    altvalue = 0d;
                }
                if (roof != null) {
                    if (altvalue > roof) {
                        altvalue = roof.doubleValue();
                    }
                }
                // The rebuilt entry keeps type, name, quota, nominal and market value, income and
                // remark from the base participation; only the two amounts change.
                final Participation part1 = new ParticipationEntry(basePart
                    .getType(), value, basePart.getName(), basePart.getQuota(),
                    basePart.getNominalValue(), basePart.getMarketValue(), altvalue,
                    basePart.getIncome(), basePart.getRemark());
                newPList.add(part1); // replace
            }
            return new QualifiedParticipationParameter(p.getType(),
                newPList);
        } else {
            // Any other parameter class is logged with a stack trace and returned as is.
            log.warn("unexpected",
                new Exception("Not QualBeteiligungenParameter type: "
                    + pt));
            return p;
        }
    }
}
