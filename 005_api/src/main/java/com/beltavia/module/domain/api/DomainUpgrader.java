/*
 * Single-operation contract that upgrades a Domain against a DomainContext, reporting failure with
 * DomainUpgradeException.
 */
package com.beltavia.module.domain.api;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.DomainUpgradeException;
import com.beltavia.core.domain.context.DomainContext;

public interface DomainUpgrader {

    public void upgrade(Domain domain, DomainContext dataModel) throws DomainUpgradeException;
}
