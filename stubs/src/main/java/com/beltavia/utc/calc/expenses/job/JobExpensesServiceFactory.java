// Stand-in for the maker's job-expense services factory, which is not available: builds the job-expense services of a year and module.
package com.beltavia.utc.calc.expenses.job;

import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.TaxCalcServiceFactory;
import com.beltavia.utc.calc.job.expenses.JobFurtherDeductionService;
import com.beltavia.utc.calc.job.expenses.JobLumpSumExpensesService;
import com.beltavia.utc.calc.job.expenses.JobQualificationService;
import com.beltavia.utc.calc.job.expenses.JobReentryDeductionService;
import com.beltavia.utc.calc.job.service.AssociationFeeService;
import com.beltavia.utc.calc.job.service.CateringService;
import com.beltavia.utc.calc.job.service.ShiftCateringService;
import com.beltavia.utc.calc.job.service.SidelineDeductionService;

import java.util.Collection;
import java.util.List;

public class JobExpensesServiceFactory implements TaxCalcServiceFactory {

    @Override
    public Collection<? extends CalculationService<?>> createServices(int taxYear, ModuleType module, TaxDataProvider data) {
        ServiceParameters p = new ServiceParameters(taxYear, module, data);
        return List.of(new JobTransportService(p), new JobWeekdayStayService(p), new ShiftCateringService(p), new CateringService(p),
                new SidelineDeductionService(p), new AssociationFeeService(p), new JobQualificationService(p),
                new JobReentryDeductionService(p), new JobFurtherDeductionService(p), new JobLumpSumExpensesService(p));
    }
}
