/*
 * Background job that returns the top 5 states in its time window from the service's state source.
 */
package unnamed;

import foxtrot.Job;

final class StateLoader extends Job
{
    private TimeRange window;
    private StatesStat service;
    
    StateLoader(final StatesStat service, final TimeRange window) {
        this.service = service;
        this.window = window;
    }
    
    public final Object run() {
        return this.service.stateSource.topStates(this.window, 5);
    }
}
