// Stand-in for the maker's declaration access mode, which is not available.
package com.beltavia.taxcloud.service;

public enum AccessMode {
    READ_ONLY, READ_WRITE
}
