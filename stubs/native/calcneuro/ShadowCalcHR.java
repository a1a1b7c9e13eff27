// Stand-in for the native library CalcNeuro: a Robolectric shadow of CalcHR that skips its
// System.loadLibrary and gives findPeaks an R-peak detector in Java (registered in robolectric.properties).
package calcneuro;

import com.zentevel.garnorel.CalcHR;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CalcHR.class)
public class ShadowCalcHR {
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Finds R peaks in arr[0..length) where the slope (change between neighbouring 20 ms means)
     * summed over 50 ms passes 30% of the reference (the last peak's slope averaged with this
     * chunk's largest, or the largest alone at first). Each peak is the sample farthest from the
     * midline of its run, at least 250 ms after the one before and after lastPeakMs, the last
     * counted peak (ms from this chunk's start). Peaks in the last samples, which the next call
     * reads again, are left to it. Positions (ms) go back in arr, their slopes in downPeaks;
     * returns the count.
     */
    @Implementation
    public int findPeaks(double[] arr, double[] downPeaks, int length, int sampleFrq, int lastPeakMs, double prevDiff) {
        double[] x = arr.clone(), slope = new double[length], sum = new double[length + 1];
        int ms = 1000 / sampleFrq, half = Math.max(1, sampleFrq / 40), span = Math.max(1, sampleFrq / 50), refractory = sampleFrq / 4, edge = sampleFrq > 100 ? 30 : 6;
        double max = 0;
        for (int i = 0; i < length; i++) sum[i + 1] = sum[i] + x[i];
        for (int i = 0; i < length; i++) {
            // change between the means of two neighbouring 20 ms runs (cancels 50 Hz hum), summed over 50 ms
            for (int k = Math.max(2 * span, i - half); k <= Math.min(length, i + half); k++) slope[i] += Math.abs(sum[k] - 2 * sum[k - span] + sum[k - 2 * span]) / span;
            max = Math.max(max, slope[i]);
        }
        boolean known = prevDiff > 0 && prevDiff < 100000;
        double threshold = 0.3 * (known ? (prevDiff + max) / 2 : max);
        int count = 0, last = -refractory;
        for (int i = 0; i < length; i++) {
            if (slope[i] <= threshold) continue;
            int start = i;
            double top = 0;
            while (i < length && slope[i] > threshold) top = Math.max(top, slope[i++]);
            double mid = (x[start] + x[i - 1]) / 2;
            int r = start;
            for (int k = start; k < i; k++) if (Math.abs(x[k] - mid) > Math.abs(x[r] - mid)) r = k;
            if (r >= length - edge) break;
            if (r - last < refractory || known && r * ms - lastPeakMs < refractory * ms) continue;
            arr[count] = r * ms;
            downPeaks[count++] = top;
            last = r;
        }
        return count;
    }
}
