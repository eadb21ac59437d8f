/*
 * Lists the revenue codes the processor tests payments against. KurslisteProcessor matches KEP by
 * equality, and KG and G by substring.
 */
package com.beltavia.module.alimony;

// Revenue codes as they appear on Kursliste payments
public enum RevenueCode {

    IK("(IK)"),
    V("(V)"),
    KG("(KG)"),
    Z("(Z)"),
    KEP("KEP"),
    B("(B)"),
    G("(G)"),
    H("(H)"),
    I("(I)"),
    L("(L)"),
    IM("(IM)"),
    P("(P)"),
    Q("(Q)");
    private String m_code;

    RevenueCode(String code) {
        m_code = code;
    }

    public String getCode() {
        return m_code;
    }
}
