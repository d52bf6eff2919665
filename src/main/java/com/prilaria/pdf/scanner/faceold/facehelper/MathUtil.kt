/*
 * Index-of-maximum and mean over double arrays.
 */
package com.prilaria.pdf.scanner.faceold.facehelper

object MathUtil {
    /** Index of the largest value; the first one on a tie. */
    @JvmStatic
    fun getMaxIndex(values: DoubleArray): Int {
        // An empty array gives 0.
        var index = 0
        for (i in values.indices) {
            if (values[i] > values[index]) index = i
        }
        return index
    }

    @JvmStatic
    fun getAverage(values: DoubleArray): Double {
        // An empty array averages to NaN.
        return values.average()
    }
}
