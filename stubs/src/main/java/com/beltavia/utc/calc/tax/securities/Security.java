// Stand-in for the maker's security interface, which is not available: a security of the securities register.
package com.beltavia.utc.calc.tax.securities;

public interface Security {
}
