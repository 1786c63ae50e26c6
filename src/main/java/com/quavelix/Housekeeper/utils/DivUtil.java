/*
 * BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 divides as exactly
 * 0.1.
 */
package com.quavelix.Housekeeper.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DivUtil {
    /** v1 / v2, rounded half up to the given number of decimals. */
    public static double div(double v1, double v2, int scale) {
        // Example: div(2, 3, 2) gives 0.67 (0.666… rounded half up), and div(10, 4, 0) gives 3
        // from 2.5. A v2 of zero makes BigDecimal.divide throw ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
