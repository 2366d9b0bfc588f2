/*
 * Runs the installer on a background thread, then on the event thread in done either moves the
 * update dialog to DONE_RESTART or HIDDEN or reports the failure through the downloading state.
 */
package unnamed;

import javax.swing.SwingWorker;

/**
 * Worker thread for updating.
 */
final class UpdateWorker extends SwingWorker
{
    private boolean restartRequired = false;
    private UpdateDownloadingState state;

    UpdateWorker( UpdateDownloadingState state )
    { this.state = state; }

    private AppException runUpdate()
    {
        restartRequired = false;
        try
        {
            // The AppException is returned rather than thrown so done can read it from get as a
            // normal result.
            restartRequired = state.dialog.updater.install( state.dialog.installPath );
            return null;
        } //try
        catch( AppException e )
        { return e; }
    } //runUpdate

    @Override
    protected final void done()
    {
        AppException error;
        try
        { error = (AppException)get(); }
        catch( Exception e )
        { throw new RuntimeException( e ); }
        if( error != null )
        {
            state.dialog.log.warn( "Update failed - " + error.getMessage(), error );
            state.onError( error.getMessage() );
            return;
        } //if
        if( restartRequired )
        { state.dialog.changeState( UpdateState.DONE_RESTART ); }
        else
        { state.dialog.changeState( UpdateState.HIDDEN ); }
    } //done

    @Override
    protected final Object doInBackground()
    {
        return runUpdate();
    } //doInBackground
}
