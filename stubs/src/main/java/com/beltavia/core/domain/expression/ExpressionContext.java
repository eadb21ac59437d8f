// Stand-in for the maker's expression context, which is not available: the expression a function is part of.
package com.beltavia.core.domain.expression;

public interface ExpressionContext {
}
