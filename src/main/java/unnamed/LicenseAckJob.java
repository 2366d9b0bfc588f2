/*
 * Background job that returns, as a Boolean, whether option license_ack_required equals "1", with
 * a missing option read as "0".
 */
package unnamed;

import foxtrot.Job;

public final class LicenseAckJob extends Job
{
    private LicenseChecker context;
    
    public LicenseAckJob(final LicenseChecker context) {
        super();
        this.context = context;
    }
    
    public final Object run() {
        return this.context.options.getString("license_ack_required", "0").equals("1");
    }
}
