/*
 * Turns a growing list of float samples into heartbeat peak times, beat-to-beat intervals and a
 * running average interval. Each calcFloatLast call hands the samples not yet processed, plus a
 * small overlap, to the native findPeaks. It then appends peak times to PeakPosArray, while
 * RRNNArray and ColorArray grow in step at the same indices. Accepted intervals feed the deqAvg
 * window, whose mean is kept in prevRRNN and used to judge the next interval; refreshDeqAvg
 * rebuilds that window from stored peaks. setSampleRate changes the per-sample time factor, so
 * peak times stored before and after a change use different scales.
 */
package com.zentevel.garnorel;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class CalcHR {
    static {
        // The native findPeaks is bound from this library when the class is first initialized, and
        // a missing library makes that initialization fail.
        System.loadLibrary("CalcNeuro");
    }

    /**
     * mDivCoef is milliseconds per sample, truncated (2 at 500 Hz, 3 at 300 Hz); mErrorCount
     * counts consecutive in-range intervals rejected against the average.
     */
    private int mDivCoef, mErrorCount;
    /**
     * Used only to size the work arrays: at 500 Hz mStep is 300 and Shift is 30.
     */
    private short mStep, Shift;

    /**
     * Window of accepted intervals whose mean becomes prevRRNN; refreshDeqAvg replaces the whole
     * object.
     */
    public Deque<Short> deqAvg;
    private final List<Short> RRNNArray;
    /**
     * Absolute peak times in milliseconds from the first sample; as a LinkedList, get near the
     * tail walks from that end.
     */
    private final List<Long> PeakPosArray;
    private final List<Integer> ColorArray;
    /**
     * Taken from AmplArray after each findPeaks call; -1 makes the next chunk's first peak replace
     * the last stored one, and 100000 is the value set at start and after such a merge.
     */
    private double prevVal;
    /**
     * prevRRNN is the average interval, with 0 meaning none yet; LastPeakPos is the absolute time
     * of the newest peak; LastCountedPos counts samples already processed.
     */
    private int prevRRNN = 0, LastPeakPos = 0, LastCountedPos = 0;
    private short SampleRate = 500;
    /**
     * 530 is 500 Hz plus the 30-sample Shift, the same size setSampleRate would allocate.
     */
    private double[] AmplArray = new double[530], PosArray = new double[530];

    public CalcHR() {
        RRNNArray = new ArrayList<>();
        PeakPosArray = new LinkedList<>();
        ColorArray = new ArrayList<>();
        deqAvg = new ArrayDeque<>();

        prevVal = 100000;
        mDivCoef = 1000 / SampleRate;
        mStep = (short) (SampleRate * 3 / 5);
        Shift = (short) (mStep / 10);
        mErrorCount = 0;
    }

    public native int findPeaks(double[] arr, double[] downPeaks, int Lenght, int SampleFrq, int NotSmootingLen, double PrevDiff);

    public void calcFloatLast(List<Float> floatArray) {
        int j, k;
        int LenToCount = floatArray.size();
        int iShift;
        int counted, lenFloat;
        boolean wasCopied = false;

        // Runs only once a full second of new samples has arrived: with LastCountedPos 1000 at 500
        // Hz, the list must reach 1500.
        if (LenToCount - LastCountedPos >= SampleRate) {

            try {
                if (LastCountedPos > 0) {
                    iShift = getSampleRate() > 100 ? 30 : 6; // for calc close piek near borders
                } else {// First counting
                    iShift = 0;
                }
                // Window length is the new samples plus the overlap, e.g. 520 new plus 30 gives
                // 550.
                lenFloat = LenToCount - LastCountedPos + iShift;
                // Arrays sized for one second plus overlap are regrown when a late call brings
                // more samples.
                if (PosArray == null || PosArray.length < lenFloat) {
                    AmplArray = new double[lenFloat];
                    PosArray = new double[lenFloat];
                }


                k = LastCountedPos - iShift;
                for (j = 0; j < lenFloat && k < LenToCount; j++, k++) {
                    PosArray[j] = floatArray.get(k);
                }

                // Gives findPeaks the last known peak relative to this window, in ms: with
                // LastPeakPos 900, LastCountedPos 500 and iShift 30, the window starts at 470*2 =
                // 940 ms, giving -40.
                counted = LastPeakPos - (LastCountedPos - iShift) * mDivCoef;
                // Afterwards, the first counted entries of PosArray are read as peak offsets
                // within the window, and AmplArray[counted - 1] becomes the next prevVal.
                counted = findPeaks(PosArray, AmplArray, lenFloat, getSampleRate(), counted, prevVal);

                if (counted > 0) {
                    for (j = 0; j < counted; j++) {
                        if (j == 0 && prevVal == -1 && PeakPosArray.size() > 0) { //First peak on second call and if neeed combine
                            // combine :
                            PeakPosArray.set(PeakPosArray.size() - 1, (long) ((LastCountedPos - iShift) * mDivCoef + PosArray[j]));
                            prevVal = 100000;
                            wasCopied = true;
                        } else {
                            PeakPosArray.add((long) ((LastCountedPos - iShift) * mDivCoef + PosArray[j]));
                            wasCopied = false;
                        }

                        // An interval needs two stored peaks; the very first peak takes the final
                        // else branch instead.
                        if (PeakPosArray.size() - 1 > 0) {
                            short NewVal = (short) (int) (PeakPosArray.get(PeakPosArray.size() - 1) - PeakPosArray.get(PeakPosArray.size() - 2));
                            if (wasCopied) {
                                RRNNArray.set(PeakPosArray.size() - 1, NewVal);
                            } else {
                                RRNNArray.add(NewVal);
                            }

                            // Only intervals strictly between 300 and 1500 ms are judged against
                            // the average; others are marked RED and leave the average untouched.
                            if (NewVal < 1500 && NewVal > 300) {

                                // Accepts a value within 20% of the average (800 accepts 641 to
                                // 959), any value while no average exists, or any value after more
                                // than 4 rejections in a row.
                                if ((prevRRNN != 0 && NewVal < prevRRNN * 1.2 && NewVal > prevRRNN * 0.8) ||
                                        (prevRRNN == 0 || mErrorCount > 4)) {
                                    int iSzDeq = deqAvg.size();

                                    // A merged peak replaces the interval it already contributed;
                                    // iSzDeq still holds the size before this removal.
                                    if (wasCopied && iSzDeq > 0) {
                                        deqAvg.removeLast();
                                    }

                                    // Past 30 entries the oldest is dropped; after an error run,
                                    // four more old entries also go and four copies of the new
                                    // value take their place, pulling the mean toward it.
                                    if (iSzDeq > 30) {// Huge 30 sec Buffer on RR NN
                                        if (mErrorCount > 4) {// remove error from array
                                            for (k = 0; k < 4; k++)
                                                deqAvg.removeFirst();
                                        }
                                        deqAvg.removeFirst();

                                        if (mErrorCount > 4) {
                                            for (k = 0; k < 4; k++)// error correction
                                                deqAvg.addLast(NewVal);
                                        }
                                    }

                                    mErrorCount = 0;
                                    deqAvg.addLast(NewVal);

                                    int iSize = deqAvg.size();
                                    // The average is recomputed only from 10 entries on, as an
                                    // integer mean. At exactly 10, the first entry outside 20% of
                                    // it is removed, and the loop breaks right after remove so the
                                    // iterator never advances over the changed deque.
                                    if (iSize >= 10) {
                                        prevRRNN = 0;
                                        for (Short val : deqAvg) {
                                            prevRRNN += val;
                                        }

                                        prevRRNN /= iSize;

                                        if (iSize == 10) {
                                            for (Short val : deqAvg) {
                                                if (val > prevRRNN * 1.2 || val < prevRRNN * 0.8) {
                                                    deqAvg.remove(val);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else
                                    mErrorCount++;

                                // An interval shorter than 80% of the average is RED, and a merged
                                // peak overwrites its color at the same index.
                                int color = (prevRRNN != 0 && NewVal < prevRRNN * 0.8) ? Color.RED : Color.BLACK;
                                if (wasCopied)
                                    ColorArray.set(PeakPosArray.size() - 1, color);
                                else
                                    ColorArray.add(color);
                            } else if (!wasCopied)
                                ColorArray.add(Color.RED);
                        } else if (!wasCopied) {
                            // First peak: its position in the chunk is stored as its interval so
                            // the lists stay index-aligned with PeakPosArray; a merged first peak
                            // keeps the entries it has.
                            RRNNArray.add((short) (int) PosArray[j]);
                            ColorArray.add(Color.BLACK);
                        }
                    }

                    // Kept for the next chunk's merge check, along with the last peak's absolute
                    // time, which the next call turns back into a window offset.
                    prevVal = AmplArray[counted - 1];
                    LastPeakPos = (int) ((LastCountedPos - iShift) * mDivCoef + PosArray[counted - 1]);
                    Log.v("calcLast", "Peaks count=" + counted + " LastPeakPos " + LastPeakPos);
                }

                // Advances by new samples only, so LastCountedPos becomes LenToCount; an exception
                // skips this line, and the same samples are read again on the next call.
                LastCountedPos += (lenFloat - iShift);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scans from the newest peak, skips peaks at or after startPos, then walks backwards
     * collecting up to 5 intervals. An interval qualifies if it lies within 20% of the current
     * average (or strictly between 240 and 1500 when none exists) and is not RED. With no match,
     * deqAvg stays empty and prevRRNN is kept.
     */
    public void refreshDeqAvg(int startPos)// post process
    {
        int PSize = PeakPosArray.size(), ContSize = ColorArray.size();
        short tVal;

        // A new deque is assigned, so a reference taken earlier keeps the old contents; 5 is only
        // an initial capacity.
        deqAvg = new ArrayDeque<>(5);
        int i, k;

        for (i = PSize - 1; i >= 0; i--) {
            if (PeakPosArray.get(i) >= startPos)
                continue;
            else {
                // get 5 samples
                for (k = 0; i >= 0 && k < 5; i--) {
                    tVal = RRNNArray.get(i);
                    if (((prevRRNN != 0 && tVal < prevRRNN * 1.2 && tVal > prevRRNN * 0.8) ||
                            (prevRRNN == 0 && tVal < 1500 && tVal > 240)) && ContSize > i && ColorArray.get(i) != Color.RED) {
                        deqAvg.addLast(tVal);
                        k++;
                    }
                }

                // Only the first run of peaks before startPos is used, so the outer loop ends
                // here.
                break;
            }
        }

        if (deqAvg.size() > 0) {
            prevRRNN = 0;
            for (Short val : deqAvg) {
                prevRRNN += val;
            }
            prevRRNN /= deqAvg.size();
        }
    }

    private short getSampleRate() {
        return SampleRate;
    }

    /**
     * Recomputes the derived values and reallocates the work arrays: 250 Hz gives 4 ms per sample,
     * Shift 15 and arrays of 265. A rate of 0 throws ArithmeticException, and above 1000 Hz
     * mDivCoef becomes 0.
     */
    public void setSampleRate(short sampleRate) {
        this.SampleRate = sampleRate;
        mDivCoef = 1000 / SampleRate;
        mStep = (short) (SampleRate * 3 / 5);
        Shift = (short) (mStep / 10);

        AmplArray = new double[SampleRate + Shift];
        PosArray = new double[SampleRate + Shift];
    }
}
