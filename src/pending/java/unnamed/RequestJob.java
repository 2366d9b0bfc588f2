package unnamed;

import foxtrot.Job;

final class RequestJob extends Job {
    private TimeRange request;
    private RequestOwner owner;

    RequestJob(RequestOwner requestOwner, TimeRange request) {
        super();
        this.owner = requestOwner;
        this.request = request;
    }

    /**
     * Runs through Job off the event thread: the fetch comes first, then the owner's results are
     * read, so that order must be kept.
     */
    public final Object run() {
        this.owner.loader.fetch(this.request);
        return this.owner.results.getResult();
    }
}
