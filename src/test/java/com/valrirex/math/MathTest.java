/*
 * Tests the math package: point values of single and composed functions, exact, numerical and
 * stair integrals checked against closed forms, the two command-line mains, and the normal
 * quantile lookup.
 */
package com.valrirex.math;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MathTest {

    /**
     * Tolerance for exact results; numerical results get looser bounds.
     */
    private static final double EPS = 1e-9;

    /**
     * Captures what the chosen main prints, and restores System.out in finally.
     */
    private static String runMain(boolean integral, String... args) throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            if (integral) {
                StairIntegral.main(args);
            } else {
                StairFunction.main(args);
            }
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void mainsPrintFunctionAndIntegralValues() throws Throwable {
        // 7.0 is the stair's value at 5, on the step that starts at 4.
        assertTrue(runMain(false, "0", "1", "2", "3", "5").trim().endsWith("=> 7.0"));
        // steps of value 1 on [0,2[, 4 on [2,4[, 7 from 4: 2 + 8 + 7 up to x = 5
        assertTrue(runMain(true, "0", "1", "2", "3", "5", "0", "6").contains("si.value(5.0)=17.0"));
    }

    @Test
    public void functionsCompose() {
        // Coefficients go in ascending power, so {0, 0, 1} is x²; LinearFunction(1, 2) at 3 gives
        // 1 + 2·3 = 7.
        Function square = new PolynomFunction(new double[] {0, 0, 1});
        assertEquals(7.0, new LinearFunction(1, 2).getValue(3), EPS);
        assertEquals(18.0, new TranslateFunction(square, 1, 2).getValue(3), EPS);
        // The result fits x scaled by 2 and y scaled by 3: 3·(2·5)² = 300.
        assertEquals(300.0, new ScalingFunction(square, 2, 3).getValue(5), EPS);

        SumFunction sum = new SumFunction();
        sum.addFunction(square);
        sum.addFunction(new LinearFunction(0, 1));
        // 9 + 3 = 12, and the product gives 9·6 = 54; a product of no functions yields 0.
        assertEquals(12.0, sum.getValue(3), EPS);
        MultiplyFunction product = new MultiplyFunction(square, new LinearFunction(0, 2));
        assertEquals(54.0, product.getValue(3), EPS);
        assertEquals(0.0, new MultiplyFunction().getValue(3), EPS);

        // The value 5 holds at the start 1 but not at the end 2, so the interval includes its
        // start and excludes its end.
        StepFunction step = new StepFunction(5, 1, 2, true, false);
        assertEquals(5.0, step.getValue(1), EPS);
        assertEquals(0.0, step.getValue(2), EPS);
        assertEquals(1 / Math.sqrt(2 * Math.PI), new NormalFunction(0, 1).getValue(0), 1e-6);
        assertEquals(1.0, new StairFunction(0, 1, 2, 3).getValue(1.99), EPS);
    }

    @Test
    public void integralsAgree() {
        Function square = new PolynomFunction(new double[] {0, 0, 1});
        // cube is x³/3, the antiderivative of square, so the exact integral on [0, 3] is 27/3 = 9,
        // and its value at 2 is 8/3.
        Function cube = new PolynomFunction(new double[] {0, 0, 0, 1.0 / 3});
        Integral exact = new MathematicalIntegral(cube, 0, 3);
        Integral numerical = new NumericalIntegral(square, 0, 3, 3000);
        assertEquals(9.0, exact.getIntegralValue(), EPS);
        assertEquals(9.0, numerical.getIntegralValue(), 1e-5);
        assertEquals(8.0 / 3, exact.getValue(2), EPS);
        assertEquals(8.0 / 3, numerical.getValue(2), 1e-5);
        // An x above stopX gives the full integral, 9.
        assertEquals(9.0, exact.getValue(10), EPS);

        StairFunction stair = new StairFunction(0, 1, 2, 3);
        Integral stairIntegral = new StairIntegral(stair, 0.5, 5);
        // From 0.5 to 5: 1 on [0.5, 2[ gives 1.5, 4 on [2, 4[ gives 8, and 7 on [4, 5] gives 7; up
        // to 3 the total is 1.5 + 4 = 5.5, and below the start it is 0.
        assertEquals(1.5 + 8 + 7, stairIntegral.getIntegralValue(), EPS);
        assertEquals(1.5 + 8 + 7, new NumericalIntegral(stair, 0.5, 5, 45000).getIntegralValue(), 1e-3);
        assertEquals(1.5 + 4, stairIntegral.getValue(3), EPS);
        assertEquals(0.0, stairIntegral.getValue(0), EPS);
    }

    @Test(expected = IllegalArgumentException.class)
    public void mathematicalIntegralRefusesReversedBounds() {
        // Bounds with stop below start are refused at construction.
        new MathematicalIntegral(new LinearFunction(0, 1), 2, 1);
    }

    @Test
    public void findLambdaGivesTheNormalQuantile() {
        // 0.95 maps to about 1.96, and 0 maps to 0.
        assertEquals(1.96, StatisticsUtil.findLambda(0.95), 0.002);
        assertEquals(0.0, StatisticsUtil.findLambda(0), EPS);
    }
}
