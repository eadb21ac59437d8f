// Stand-in for the maker's job expenses interface, which is not available: what the job-expense deductions read.
package com.beltavia.utc.calc.expenses.job;

public interface JobExpenses {
}
