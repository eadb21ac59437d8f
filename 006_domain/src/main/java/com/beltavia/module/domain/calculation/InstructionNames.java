package com.beltavia.module.domain.calculation;

/**
 * Holds the names of the instructions that may be used during calculations.
 */
public interface InstructionNames {

    String ENUMERATION_INSTRUCTIONS = "enumeration-instructions";
}
