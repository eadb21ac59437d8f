// Stand-in for the maker's social deduction services factory, which is not available: builds the social deduction services of a year and module from its tax parameters.
package com.beltavia.utc.calc.socialdeduction;

import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.TaxCalcServiceFactory;
import com.beltavia.utc.calc.socialdeduction.model.FamilyDeduction;
import com.beltavia.utc.calc.socialdeduction.api.ChildAssetDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.ChildCareDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildSupportDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.CostsOfLivingDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.DualIncomeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.EducationCostDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.FireserviceIncomeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.InCarePersonDeductionService;
import com.beltavia.utc.calc.socialdeduction.api.IncomeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ParentsTaxReductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.Pillar3aService;
import com.beltavia.utc.calc.socialdeduction.api.SupportedPersonDeductionService;
import com.beltavia.utc.calc.socialdeduction.service.DonationDeductionService;
import com.beltavia.utc.calc.socialdeduction.service.HealthDeductionService;
import com.beltavia.utc.calc.socialdeduction.service.SocialDeductionService;

import java.util.Collection;
import java.util.List;

public class SocialDeductionServiceFactory implements TaxCalcServiceFactory {

    @Override
    public Collection<? extends CalculationService<?>> createServices(int taxYear, ModuleType module, TaxDataProvider data) {
        ServiceParameters p = new ServiceParameters(taxYear, module, data);
        return List.of(new ChildDeductionCalculator(p), new EducationCostDeductionCalculator(p), new ChildAssetDeductionService(p),
                new ChildCareDeductionService(p), new ChildSupportDeductionCalculator(p), new CostsOfLivingDeductionCalculator(p),
                new DualIncomeDeductionCalculator(p), new FireserviceIncomeDeductionCalculator(p),
                new InCarePersonDeductionService(p), new IncomeDeductionCalculator(p), new InsuranceDeductionCalculator(p),
                new ParentsTaxReductionCalculator(p), new Pillar3aService(p), new SupportedPersonDeductionService(p),
                new DonationDeductionService(p), new HealthDeductionService(p), new SocialDeductionService(p), new FamilyDeduction(p));
    }
}
