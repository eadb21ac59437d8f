// Stand-in for the maker's cloud request context, which is not available: a marker type passed to the calculation contracts.
package com.beltavia.taxcloud.api.context;

public interface TaxCloudContext {
}
