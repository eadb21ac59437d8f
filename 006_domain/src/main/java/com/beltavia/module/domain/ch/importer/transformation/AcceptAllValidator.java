package com.beltavia.module.domain.ch.importer.transformation;

/**
 * Empty validator which always returns a casual true.
 *
 */
public class AcceptAllValidator implements Validator
{
    @Override
    public boolean isValid (String data)
    {
        return true;
    }

}
