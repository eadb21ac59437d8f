/*
 * Computes a car's taxable value from its purchase year, its purchase price and the tax year held
 * in the globals interface. evaluate takes the car's age as tax year minus purchase year, picks
 * one depreciation rule by module type, and returns that rule's BigDecimal. Each rule is a private
 * method of age and price, built from a percentage table, fixed rate steps or a compounding rate,
 * some with rounding or a lower bound of 1. Missing inputs, a negative price, a negative age or an
 * unmatched module type all yield null.
 */
package com.beltavia.module.domain.np.depreciation;

import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates the tax worth of a car depending on purchase year, purchase price
 * and tax year.
 */
public class DepreciatedCarValue extends AbstractTaxFunction {
  private static final Logger logger = LoggerFactory
      .getLogger(DepreciatedCarValue.class);

  private static BigDecimal HUNDRED = new BigDecimal(100);

  private static BigDecimal FIVE_HUNDRED = new BigDecimal(500);

  private static BigDecimal THOUSAND = new BigDecimal(1000);

  private static BigDecimal RATE_005 = new BigDecimal("0.05");

  private static BigDecimal RATE_010 = new BigDecimal("0.1");

  private static BigDecimal RATE_015 = new BigDecimal("0.15");

  private static BigDecimal RATE_020 = new BigDecimal("0.2");

  private static BigDecimal RATE_025 = new BigDecimal("0.25");

  private static BigDecimal RATE_035 = new BigDecimal("0.35");

  private static BigDecimal RATE_040 = new BigDecimal("0.4");

  private static BigDecimal RATE_050 = new BigDecimal("0.5");

  private static BigDecimal RATE_055 = new BigDecimal("0.55");

  private static BigDecimal RATE_060 = new BigDecimal("0.6");

  private static BigDecimal RATE_070 = new BigDecimal("0.7");

  private static BigDecimal RATE_080 = new BigDecimal("0.8");

  public static final String FUNCTION_NAME = "depreciatedCarValue";

  /**
   * Multiplies by 0.55 age + 1 times, so the purchase year itself counts: price 10000 at age 1
   * gives 10000 × 0.55 × 0.55 = 3025.
   */
  private BigDecimal compoundRate055(int age, BigDecimal purchasePrice) {
    BigDecimal result = purchasePrice;
    for (int i = 0; i <= age; i++) {
      result = result.multiply(RATE_055);
    }
    return result;
  }

  /**
   * Same loop with 0.5: age 0 halves the price, and age 2 leaves one eighth.
   */
  private BigDecimal compoundRate050(int age, BigDecimal purchasePrice) {
    BigDecimal result = purchasePrice;
    for (int i = 0; i <= age; i++) {
      result = result.multiply(RATE_050);
    }
    return result;
  }

  /**
   * Same age + 1 compounding with 0.7, unrounded, so the scale grows by one digit per step.
   */
  private BigDecimal compoundRate070(int age, BigDecimal purchasePrice) {
    BigDecimal result = purchasePrice;
    for (int i = 0; i <= age; i++) {
      result = result.multiply(RATE_070);
    }
    return result;
  }

  /**
   * Takes 60 % at age 0, dropping 10 points a year to 10 % at age 5, and keeps 10 % for every
   * older car.
   */
  private BigDecimal reducedByAgeBracket(int age, BigDecimal purchasePrice) {
    double factor = 0;

    switch (age) {
    case 0:
      factor = 60;
      break;
    case 1:
      factor = 50;
      break;
    case 2:
      factor = 40;
      break;
    case 3:
      factor = 30;
      break;
    case 4:
      factor = 20;
      break;
    case 5:
      factor = 10;
      break;
    default:
      factor = 10;
      break;
    }

    // The product is passed to DecimalMath.round with RoundingMode.FLOOR and 1000. Dividing by 100
    // always gives a terminating decimal, so divide needs no MathContext.
    return DecimalMath.round(purchasePrice.multiply(new BigDecimal(factor))
        .divide(HUNDRED), RoundingMode.FLOOR, THOUSAND);
  }

  /**
   * Applies 0.7 for the first year and a further 0.8 per later year: age 2 at price 20000 gives
   * 20000 × 0.7 × 0.64 = 8960 before DecimalMath.round with FLOOR and 100.
   */
  private BigDecimal depreciateByRateDecay(int age, BigDecimal purchasePrice) {
    BigDecimal factor;

    if (age == 0) {
      return DecimalMath.round(purchasePrice.multiply(RATE_070),
          RoundingMode.FLOOR, HUNDRED);
    }

    factor = RATE_070.multiply(RATE_080.pow(age));

    return DecimalMath.round(purchasePrice.multiply(factor),
        RoundingMode.FLOOR, HUNDRED);
  }

  /**
   * Percentages fall from 60 % at age 0 to 1 % at age 8, and 1 % holds for all older cars; the
   * result is not rounded.
   */
  private BigDecimal depreciateByYearTable(int age, BigDecimal purchasePrice) {
    double factor = 0;

    switch (age) {
    case 0:
      factor = 60;
      break;
    case 1:
      factor = 36;
      break;
    case 2:
      factor = 22;
      break;
    case 3:
      factor = 13;
      break;
    case 4:
      factor = 8;
      break;
    case 5:
      factor = 5;
      break;
    case 6:
      factor = 3;
      break;
    case 7:
      factor = 2;
      break;
    case 8:
      factor = 1;
      break;
    default:
      factor = 1;
    }
    return purchasePrice.multiply(new BigDecimal(factor)).divide(HUNDRED);
  }

  private BigDecimal depreciateByPowerRate(int age, BigDecimal purchasePrice) {
    // The factor is computed as a double, so new BigDecimal(factor) carries the binary value of
    // 0.6^(age + 1) with many decimal places.
    double factor = Math.pow(0.60, age + 1);
    return purchasePrice.multiply(new BigDecimal(factor));
  }

  private BigDecimal depreciateByInverseRate(int age, BigDecimal purchasePrice) {
    // Raises 0.7 to age + 1 before multiplying: age 0 at price 30000 gives 21000, which then goes
    // to DecimalMath.round with FLOOR and 1000.
    return DecimalMath.round(RATE_070.pow(age + 1).multiply(purchasePrice),
        RoundingMode.FLOOR, THOUSAND);
  }

  /**
   * Compounds 0.6 age + 1 times: a price of 2000 at age 1 gives 720, which is kept, and at age 2
   * gives 432, which becomes 1.
   */
  private BigDecimal compoundRate060Floor(int age, BigDecimal purchasePrice) {
    BigDecimal result = purchasePrice;
    for (int i = 0; i <= age; i++) {
      result = result.multiply(RATE_060);
    }

    // values below 500 are reduced to a token value of 1
    if (result.compareTo(FIVE_HUNDRED) < 0) {
      result = BigDecimal.ONE;
    }

    return result;
  }

  /**
   * Steps through 60, 40, 30 and 10 % for ages 0 to 3, then 0 %. max(ONE) turns that zero into 1,
   * as it does any result under 1, such as one from a zero price.
   */
  private BigDecimal depreciateByShortTable(int age, BigDecimal purchasePrice) {
    double factor = 0;

    switch (age) {
    case 0:
      factor = 60;
      break;
    case 1:
      factor = 40;
      break;
    case 2:
      factor = 30;
      break;
    case 3:
      factor = 10;
      break;
    default:
      factor = 0;
      break;
    }

    return purchasePrice.multiply(new BigDecimal(factor)).divide(HUNDRED)
        .max(BigDecimal.ONE);
  }

  /**
   * Works like depreciateByShortTable with 80, 60, 40 and 20 %: a car aged 4 or more, or any
   * product below 1, is valued at 1.
   */
  private BigDecimal depreciateByTgTable(int age, BigDecimal purchasePrice) {
    double factor = 0;

    switch (age) {
    case 0:
      factor = 80;
      break;
    case 1:
      factor = 60;
      break;
    case 2:
      factor = 40;
      break;
    case 3:
      factor = 20;
      break;
    default:
      factor = 0;
      break;
    }

    return purchasePrice.multiply(new BigDecimal(factor)).divide(HUNDRED)
        .max(BigDecimal.ONE);
  }

  /**
   * Steps through 60, 40, 20 and 10 %, then 0 %, with no lower bound, so cars aged 4 or more are
   * valued at 0.
   */
  private BigDecimal depreciateByUrTable(int age, BigDecimal purchasePrice) {
    double factor = 0;

    switch (age) {
    case 0:
      factor = 60;
      break;
    case 1:
      factor = 40;
      break;
    case 2:
      factor = 20;
      break;
    case 3:
      factor = 10;
      break;
    default:
      factor = 0;
      break;
    }

    return purchasePrice.multiply(new BigDecimal(factor)).divide(HUNDRED);
  }

  /**
   * Uses decimal rates from 0.8 down to 0.2 over ages 0 to 3, and never goes below 0.1 of the
   * price.
   */
  private BigDecimal depreciateByArTable(int age, BigDecimal purchasePrice) {
    BigDecimal factor;

    switch (age) {
    case 0:
      factor = RATE_080;
      break;
    case 1:
      factor = RATE_060;
      break;
    case 2:
      factor = RATE_040;
      break;
    case 3:
      factor = RATE_020;
      break;
    default:
      factor = RATE_010;
      break;
    }

    return purchasePrice.multiply(factor);
  }

  /**
   * Only ages 0 and 1 keep any value, at 70 % and 50 %; from age 2 on the result is 0.
   */
  private BigDecimal depreciateByBlTable(int age, BigDecimal purchasePrice) {
    double factor = 0;

    switch (age) {
    case 0:
      factor = 70;
      break;
    case 1:
      factor = 50;
      break;
    default:
      factor = 0;
      break;
    }

    return purchasePrice.multiply(new BigDecimal(factor)).divide(HUNDRED);
  }

  /**
   * Percentages fall from 65 % at age 0 to 5 % at age 6 and are 0 % from age 7.
   */
  private BigDecimal depreciateByBeTable(int age, BigDecimal purchasePrice) {
    double factor = 0;

    switch (age) {
    case 0:
      factor = 65;
      break;
    case 1:
      factor = 42;
      break;
    case 2:
      factor = 27;
      break;
    case 3:
      factor = 18;
      break;
    case 4:
      factor = 12;
      break;
    case 5:
      factor = 8;
      break;
    case 6:
      factor = 5;
      break;
    default:
      factor = 0;
      break;
    }

    return purchasePrice.multiply(new BigDecimal(factor)).divide(HUNDRED);
  }

  /**
   * Uses the same 80, 60, 40 and 20 % steps as depreciateByTgTable but has no floor of 1, so age 4
   * and above yields 0.
   */
  private BigDecimal depreciateBySgTable(int age, BigDecimal purchasePrice) {
    int factor = 0;

    switch (age) {
    case 0:
      factor = 80;
      break;
    case 1:
      factor = 60;
      break;
    case 2:
      factor = 40;
      break;
    case 3:
      factor = 20;
      break;
    default:
      factor = 0;
      break;
    }

    return purchasePrice.multiply(new BigDecimal(factor)).divide(HUNDRED);
  }

  /**
   * Rates fall from 0.7 at age 0 to 0.05 at age 6; from age 7 the price is multiplied by zero.
   */
  private BigDecimal depreciateByAgTable(int age, BigDecimal purchasePrice) {
    BigDecimal factor;

    switch (age) {
    case 0:
      factor = RATE_070;
      break;
    case 1:
      factor = RATE_050;
      break;
    case 2:
      factor = RATE_035;
      break;
    case 3:
      factor = RATE_025;
      break;
    case 4:
      factor = RATE_015;
      break;
    case 5:
      factor = RATE_010;
      break;
    case 6:
      factor = RATE_005;
      break;
    default:
      factor = BigDecimal.ZERO;
      break;
    }

    return purchasePrice.multiply(factor);
  }

  /**
   * Calculate value of car given the tax year.
   */
  @Override
  protected final Object evaluate(DomainContext ctx) {
    GlobalsInterface globalsIntf = createGlobalsInterface(ctx);
    // The casts assume parameters 1 and 2 evaluate to BigDecimal; any other type throws
    // ClassCastException, while null values are caught below.
    BigDecimal purchaseYearBig = (BigDecimal) getParam(1).eval(ctx);
    BigDecimal purchasePriceBig = (BigDecimal) getParam(2).eval(ctx);

    if (purchaseYearBig == null || purchasePriceBig == null) {
      return null;
    }

    if (purchasePriceBig.compareTo(BigDecimal.ZERO) < 0) {
      return null;
    }

    // intValue drops any fractional part of the year. A purchase two years before the tax year
    // gives age 2, and a purchase after the tax year gives a negative age and null.
    int purchaseYear = purchaseYearBig.intValue();
    int taxYear = globalsIntf.getTaxYear();
    int age = taxYear - purchaseYear;

    if (age < 0) {
      return null;
    }

    BigDecimal result = null;
    // Each listed module type maps to exactly one rule. A type not listed reaches the default
    // branch, which only logs, so result stays null.
    ModuleType moduleType = resolveModuleType(globalsIntf, ctx);

    switch (moduleType) {
    case AG:
      result = depreciateByAgTable(age, purchasePriceBig);
      break;
    case AR:
      result = depreciateByArTable(age, purchasePriceBig);
      break;
    case BE:
      result = depreciateByBeTable(age, purchasePriceBig);
      break;
    case BL:
      result = depreciateByBlTable(age, purchasePriceBig);
      break;
    case FR:
      result = depreciateByRateDecay(age, purchasePriceBig);
      break;
    case JU:
      result = compoundRate055(age, purchasePriceBig);
      break;
    case NE:
      result = depreciateByInverseRate(age, purchasePriceBig);
      break;
    case NW:
      result = depreciateByPowerRate(age, purchasePriceBig);
      break;
    case OW:
      result = depreciateByYearTable(age, purchasePriceBig);
      break;
    case SH:
      result = depreciateByShortTable(age, purchasePriceBig);
      break;
    case SG:
      result = depreciateBySgTable(age, purchasePriceBig);
      break;
    case SO:
      result = compoundRate050(age, purchasePriceBig);
      break;
    case GL:
      result = compoundRate070(age, purchasePriceBig);
      break;
    case GR:
      result = reducedByAgeBracket(age, purchasePriceBig);
      break;
    case TG:
      result = depreciateByTgTable(age, purchasePriceBig);
      break;
    case UR:
      result = depreciateByUrTable(age, purchasePriceBig);
      break;
    case ZH:
      result = compoundRate060Floor(age, purchasePriceBig);
      break;
    default:
      logger.warn("Unimplemented module: " + moduleType);
      break;
    }

    return result;
  }

  @Override
  public String getFunctionName() {
    return FUNCTION_NAME;
  }

  @Override
  protected int getMandatoryParams() {
    return 3;
  }

  @Override
  protected int getMaxParams() {
    return 4;
  }

  public String usage() {
    return getFunctionName()
        + "(globalsInterface, purchaseYear, purchasePrice [, targetCanton])";
  }

  /**
   * Accepts only the TaxYear and ModuleType fields of the globals interface, matching the tax year
   * and module type that evaluate uses. Other fields and other interfaces are refused.
   */
  @Override
  protected boolean acceptsArgument(DomainContext ctx, Argument caller) {
    InterfaceField taxYearProvider = resolveInterface(caller
        .getInterfaceName(), caller.getName());

    if (taxYearProvider instanceof GlobalsInterface.Field) {
      switch ((GlobalsInterface.Field) taxYearProvider) {
      case TaxYear:
      case ModuleType:
        return true;
      default:
        return false;
      }
    }

    return false;
  }
}
