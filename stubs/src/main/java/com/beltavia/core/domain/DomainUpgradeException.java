// Stand-in for the maker's upgrade exception, which is not available: a stored declaration could not be upgraded.
package com.beltavia.core.domain;

public class DomainUpgradeException extends Exception {

    public DomainUpgradeException(String message) {
        super(message);
    }
}
