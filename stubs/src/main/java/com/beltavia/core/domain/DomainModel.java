// Stand-in for the maker's domain model, which is not available: passed to the factories when they create processors and enumerations.
package com.beltavia.core.domain;

public class DomainModel {
}
