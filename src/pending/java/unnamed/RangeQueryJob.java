package unnamed;

import java.util.List;

import foxtrot.Job;

final class RangeQueryJob extends Job {

    private TopQueriesPanel owner;

    RangeQueryJob(TopQueriesPanel owner) {
        this.owner = owner;
    }

    /**
     * Splits the current window range into 100 subranges and applies the selector. Foxtrot runs
     * this off the event thread.
     */
    public final Object run() {
        List ranges = owner.sampler.split(owner.timeRangeModel.getWindowRange(), 100);
        return owner.rangeSelector.apply(ranges);
    }
}
