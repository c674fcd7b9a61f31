/*
 * Groups measurement values for one page: a list of indices and a list of points, each pairing an
 * Integer with a list of doubles.
 */
package app.annotation.viewmodel;

import android.util.Pair;

import java.util.ArrayList;

public final class MeasurementData {
    public final int pageNumber;
    public ArrayList<Integer> indices = new ArrayList<>();
    public ArrayList<Pair<Integer, ArrayList<Double>>> points = new ArrayList<>();
    public MeasurementData(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
