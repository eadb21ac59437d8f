// Stand-in for the maker's tax engine, which is not available: the shares of a cantonal (or federal) tax.
package com.beltavia.tax.api.model;

import com.beltavia.tax.param.api.ParameterBase;

public class CantonalTaxResult extends ParameterBase {
}
