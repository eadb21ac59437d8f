// Stand-in for the maker's default function types, which are not available: the engine's built-in set, registered as one.
package com.beltavia.core.functype.impl;

public class DefaultFuncTypes {
}
