package com.beltavia.module.domain.api;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.DomainUpgradeException;
import com.beltavia.core.domain.model.DataModel;

public interface DomainUpgrader {

    public void upgrade(Domain domain, DataModel dataModel) throws DomainUpgradeException;
}
