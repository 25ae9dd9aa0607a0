/*
 * Abstract function of a parameter t whose results are read per component or written into float or
 * double arrays.
 */
package io.neun;

public abstract class VectorFunction {
    public abstract double evaluate(double t, int index);

    public abstract void evaluateFloats(double t, float[] out);

    public abstract void evaluateInto(double t, double[] out);

    public abstract void derivativeInto(double t, double[] out);
}
