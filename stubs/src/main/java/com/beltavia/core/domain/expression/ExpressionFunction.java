// Stand-in for the maker's expression function contract, which is not available: a function the domain's expressions can call.
package com.beltavia.core.domain.expression;

public interface ExpressionFunction {
}
