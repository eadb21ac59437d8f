// Stand-in for the maker's job expenses bridge, which is not available: the job expenses read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

public class JobExpensesBridge extends AbstractBridge implements JobExpenses {

    private static final InterfaceField[] FIELDS = keys();

    public JobExpensesBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }
}
