// Stand-in for the maker's tax engine, which is not available: the federal income tax.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.TariffType;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.Participation;
import com.beltavia.tax.param.api.ParticipationType;
import com.beltavia.tax.param.types.QualifiedParticipationParameter;

/**
 * The federal tariff ("federalSingle", or "federalMarried" for a couple or a parent) of the rate-determining income, at
 * its rate on the taxable income, less the parents' reduction per child ("parentReductionPerChild", a negative share).
 */
public class FederalCalc extends AbstractCalc {

    public FederalCalc(TaxDataProvider data) {
        super(data);
    }

    private static String tariffName(ParameterList p) {
        return isCouple(p) || hasChildren(p) ? "federalMarried" : "federalSingle";
    }

    public TaxResult<CantonalTaxResult> calculateIncome(ParameterList p) {
        try {
            com.beltavia.tax.data.TaxResult record = record(null, p.getYear());
            double taxable = amount(p, ParameterType.SteuerbaresEinkommenBund);
            double rateIncome = rateAmount(p, ParameterType.SatzbestimmendesEinkommenBund, taxable);
            double rate = rateIncome <= 0 ? 0 : tariff(record, tariffName(p), rateIncome) / rateIncome * 100;
            double tax = round(taxable * rate / 100);
            double children = factor(p, ParameterType.ElternTarifAbzugFaktorEingabe);
            double reduction = Math.min(tax, round(children * parameter(record, "parentReductionPerChild")));
            CantonalTaxResult result = new CantonalTaxResult();
            result.add(new Share(AttributeType.EinkommenssteuerBund, taxable, rate, tax));
            result.setTotal(tax - reduction);
            QualifiedParticipationParameter participations = (QualifiedParticipationParameter) p.find(
                    ParameterType.QualifizierteBeteiligungenBund, QualifiedParticipationParameter.class);
            if (participations != null) {
                for (Participation participation : participations.getParticipations()) {
                    String key = participation.getType() == ParticipationType.Beteiligung_im_Geschaeftsvermoegen
                            ? "qualifiedBusinessTaxableShare" : "qualifiedPrivateTaxableShare";
                    double exempt = round(participation.getValue() * (1 - parameter(record, key)));
                    result.add(new Share(AttributeType.BeteiligungReduktionSteuerbaresEinkommen, exempt, rate,
                            round(exempt * rate / 100)));
                }
            }
            if (children > 0) {
                result.add(new Share(AttributeType.KinderabzugEinkommenssteuerBund, tax, children, -reduction));
            }
            return new TaxResult<>(result);
        } catch (TaxException ex) {
            return failed(ex);
        }
    }

    public TaxResult<TariffType> calculateTariff(ParameterList p) {
        try {
            p.getYear();
        } catch (TaxException ex) {
            return failed(ex);
        }
        return new TaxResult<>(isCouple(p) || hasChildren(p) ? TariffType.EinkommenFamilientarif : TariffType.EinkommenGrundtarif);
    }

    /** The federal tax of a single person on the amount. */
    public double computeIncomeTax(double amount) {
        try {
            return round(tariff(record(null, latestYear()), "federalSingle", amount));
        } catch (TaxException ex) {
            return 0;
        }
    }
}
