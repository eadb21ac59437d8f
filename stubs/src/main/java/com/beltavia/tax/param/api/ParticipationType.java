// Stand-in for the maker's tax engine, which is not available: the kind of a qualified participation.
package com.beltavia.tax.param.api;

public enum ParticipationType {
    Beteiligung_im_Privatvermoegen, Beteiligung_im_Geschaeftsvermoegen
}
