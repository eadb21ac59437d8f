// Stand-in for the maker's processor contract, which is not available: a processor the domain runs on changes.
package com.beltavia.core.domain.processor;

public interface Processor {
}
