package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.processor.Values;
import com.beltavia.module.domain.np.job.function.JobAssociationFeeDeductionFunction;
import com.beltavia.module.domain.np.job.function.JobCateringFunction;
import com.beltavia.module.domain.np.job.function.JobCateringUnsubsidizedFunction;
import com.beltavia.module.domain.np.job.function.JobFurtherDeductionFlat;
import com.beltavia.module.domain.np.job.function.JobFurtherDeductionFunction;
import com.beltavia.module.domain.np.job.function.JobLumpSumExpensesFlat;
import com.beltavia.module.domain.np.job.function.JobQualificationDeduction;
import com.beltavia.module.domain.np.job.function.JobShiftCateringSubsidized;
import com.beltavia.module.domain.np.job.function.JobSidelineDeductionFunction;
import com.beltavia.module.domain.np.job.function.JobTransportCar;
import com.beltavia.module.domain.np.job.function.JobTransportCarPrice;
import com.beltavia.module.domain.np.job.function.JobTransportFunction;
import com.beltavia.module.domain.np.job.function.JobTransportPublic;
import com.beltavia.module.domain.np.job.function.JobWeekdayStay;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayLimitFunction;

import org.junit.jupiter.api.Test;

/** J23: job expenses of one person (SZ 2021; job 0 by car with a canteen, job 1 by motorbike and bike). */
class JobExpenseJobTest extends NpSupport {

    JobExpenseJobTest() {
        register(JobTransportFunction.FUNCTION_NAME, JobTransportFunction.class);
        register(JobTransportCar.FUNCTION_NAME, JobTransportCar.class);
        register(JobTransportCarPrice.FUNCTION_NAME, JobTransportCarPrice.class);
        register(JobTransportPublic.FUNCTION_NAME, JobTransportPublic.class);
        register(JobCateringFunction.FUNCTION_NAME, JobCateringFunction.class);
        register(JobCateringUnsubsidizedFunction.FUNCTION_NAME, JobCateringUnsubsidizedFunction.class);
        register(JobShiftCateringSubsidized.FUNCTION_NAME, JobShiftCateringSubsidized.class);
        register(JobWeekdayStay.FUNCTION_NAME, JobWeekdayStay.class);
        register(JobWeekdayStayLimitFunction.FUNCTION_NAME, JobWeekdayStayLimitFunction.class);
        register(JobQualificationDeduction.FUNCTION_NAME, JobQualificationDeduction.class);
        register(JobFurtherDeductionFlat.FUNCTION_NAME, JobFurtherDeductionFlat.class);
        register(JobFurtherDeductionFunction.FUNCTION_NAME, JobFurtherDeductionFunction.class);
        register(JobSidelineDeductionFunction.FUNCTION_NAME, JobSidelineDeductionFunction.class);
        register(JobAssociationFeeDeductionFunction.FUNCTION_NAME, JobAssociationFeeDeductionFunction.class);
        register(JobLumpSumExpensesFlat.FUNCTION_NAME, JobLumpSumExpensesFlat.class);
    }

    private String job(String function, int job) {
        return call(function + "(/globals, /personalRevenue, /job[" + job + "])");
    }

    @Test
    void transport() {
        assertEquals("3696.00", job("jobTransportCar", 0));
        assertEquals("800", job("jobTransportPublic", 0));
        assertEquals("4496.00", job("jobTransport", 0));
        assertEquals("3000", call("jobTransport(/globals, /personalRevenue, /job[0], 'CH')"));
    }

    @Test
    void meals() {
        assertEquals("1500.00", job("jobCatering", 0));
        assertEquals("3000", job("jobCateringUnsubsidized", 0));
        assertEquals("300.00", job("jobShiftCateringSubsidized", 0));
        assertEquals("9450.00", job("jobWeekdayStay", 0));
        assertEquals("4800", job("jobWeekdayStayLimit", 0));
    }

    @Test
    void furtherQualificationSidelineAndFees() {
        assertEquals("2700", job("jobFurtherDeductionFlat", 0));
        assertEquals("12000", job("jobQualificationDeduction", 0));
        assertEquals("1200.0", job("jobSidelineDeduction", 0));
        assertEquals("450", job("jobAssociationFeeDeduction", 0));
        assertEquals("300", job("jobAssociationFeeDeduction", 1));
        assertEquals("null", job("jobLumpSumExpensesFlat", 0));
    }

    @Test
    void aSecondJobWithoutCarAndOverTheLimits() {
        assertEquals("0", job("jobTransportCar", 1));
        assertEquals("0.70", job("jobTransportCarPrice", 1));
        assertEquals("5980.00", job("jobTransport", 1));
        assertEquals("3200", job("jobCatering", 1));
    }

    @Test
    void aPartYearJobHasThePartOfTheLimits() {
        set("/globals/periodTo", Values.toDate("2021-06-30"));
        assertEquals("1984", job("jobFurtherDeductionFlat", 0));
        set("/job[0]/furtherCosts", 2500);
        assertEquals("2500", job("jobFurtherDeduction", 0));
    }
}
