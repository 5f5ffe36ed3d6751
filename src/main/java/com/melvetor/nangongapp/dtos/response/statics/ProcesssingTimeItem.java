/*
 * Groups three parallel lists of processing-time entries, one each for the minimum, average and
 * maximum, nested under the statistics content.
 */
package com.melvetor.nangongapp.dtos.response.statics;

import java.util.List;

public class ProcesssingTimeItem {
    /**
     * Each list stays null until it is set, and the getters hand back the stored reference itself.
     */
    public List<ProcesssingTimeData> min;
    public List<ProcesssingTimeData> avg;
    public List<ProcesssingTimeData> max;

    public List<ProcesssingTimeData> getMin() {
        return min;
    }

    public void setMin(List<ProcesssingTimeData> min) {
        this.min = min;
    }

    public List<ProcesssingTimeData> getAvg() {
        return avg;
    }

    public void setAvg(List<ProcesssingTimeData> avg) {
        this.avg = avg;
    }

    public List<ProcesssingTimeData> getMax() {
        return max;
    }

    public void setMax(List<ProcesssingTimeData> max) {
        this.max = max;
    }
}
