/*
 * Maps a benefit category code to a fixed in-kind benefit amount, as a tax function taking two or
 * three parameters. The code comes from the second parameter and is matched against a table of
 * category codes. The amount at the same index in a parallel value table is returned, or null when
 * no code matches. Arguments are accepted only when they resolve to a globals-interface field.
 */
package com.beltavia.module.domain.np.agriculture;

import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates benefit value in kind for agricultural workers.
 * 
 * In kind benefit refers to payment not in cash, but something else of value
 * (e.g. food, dwelling, ...). The values are looked up in a fixed table by
 * category.
 */
public class AgriculturalBenefitInKind extends AbstractTaxFunction {
  private static final Logger logger = LoggerFactory
      .getLogger(AgriculturalBenefitInKind.class);

  /**
   * Parallel to BENEFIT_VALUES: the code at index i selects the amount at index i, so both arrays
   * must keep the same length and order.
   */
  public static final String CATEGORIES[] = new String[] { "catering", "adult",
      "child0-6", "child6-13", "child13-18" };

  public static final BigDecimal BENEFIT_VALUES[] = new BigDecimal[] {
      new BigDecimal("6120"), new BigDecimal("960"), new BigDecimal("240"),
      new BigDecimal("480"), new BigDecimal("720") };

  public static final String FUNCTION_NAME = "agriculturalBenefitInKind";

  @Override
  public String getFunctionName() {
    return FUNCTION_NAME;
  }

  @Override
  protected int getMaxParams() {
    return 3;
  }

  @Override
  protected int getMandatoryParams() {
    return 2;
  }

  /**
   * Only parameter 1 is read. A code of "child6-13" returns 480, while a non-String value or an
   * unknown code matches nothing and falls through to null.
   */
  protected Object evaluate(DomainContext ctx) {
    Object benefitTypeParamObj = getParam(1).eval(ctx);
    for (int i = 0; i < CATEGORIES.length; i++) {
      if (CATEGORIES[i].equals(benefitTypeParamObj)) {
        return BENEFIT_VALUES[i];
      }
    }
    return null;
  }

  @Override
  protected boolean acceptsArgument(DomainContext ctx, Argument caller) {
    InterfaceField intf = resolveInterface(caller.getInterfaceName(),
        caller.getName());
    return intf instanceof GlobalsInterface.Field;
  }

  public String usage() {
    return getFunctionName() + "(globalsIntf, codeString, [, cantonCode])";
  }
}
