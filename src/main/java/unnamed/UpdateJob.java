package unnamed;

import foxtrot.Job;

/**
 * Applies the owner's options off the event dispatch thread.
 */
final class UpdateJob extends Job {
    private LicenseChecker owner;

    UpdateJob(LicenseChecker licenseChecker){
        this.owner = licenseChecker;
    }

    /**
     * Runs on a worker thread, so apply must not touch Swing components directly.
     */
    public final Object run(){
        owner.options.apply(false);
        return null;
    }
}
