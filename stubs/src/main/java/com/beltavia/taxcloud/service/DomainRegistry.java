// Stand-in for the maker's cloud domain registry contract, which is not available: the host hands in an implementation.
package com.beltavia.taxcloud.service;

import com.beltavia.core.domain.Domain;

public interface DomainRegistry {

    Entry resolve(String domainId);

    interface Entry {

        Domain getDomain();
    }
}
