// Stand-in for the maker's cloud declaration repository contract, which is not available: the host hands in an implementation.
package com.beltavia.taxcloud.service;

import com.beltavia.taxcloud.model.Declaration;

import java.util.UUID;

public interface DeclarationRepository {

    Declaration load(UUID id, String userId, AccessMode mode);
}
