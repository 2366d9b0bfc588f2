/*
 * Shows the status model's display text next to an elapsed-time label, and redraws both on each
 * RefreshEvent received through the subscription made in init. setStatusModel must run before
 * init, since init calls refresh at once and refresh reads statusModel.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ElapsedLabelPanel extends DividerPanel
{
    private StatusModel statusModel;
    private JLabel durationLabel;
    private JLabel nameLabel;

    @Injectable
    public void setStatusModel( StatusModel statusModel )
    {
        this.statusModel = statusModel;
    } //setStatusModel

    /**
     * Shows elapsed time from statusModel.progress seconds as optional days plus HH:mm:ss; zero or
     * negative progress clears the duration label.
     */
    @EventSubscriber(eventClass = RefreshEvent.class)
    public void refresh( RefreshEvent event )
    {
        String itemStr = null;
        int sec = statusModel.progress;
        if( sec > 0 )
        {
            // Multiplying by the long literal makes the product long, so large second counts
            // cannot overflow int.
            long elapsed = sec * 1000L;
            StringBuilder text = new StringBuilder();
            long msInSec = 1000;
            long msInMin = 60 * msInSec;
            long msInHour = 60 * msInMin;
            long msInDay = 24 * msInHour;

            // Example: progress 90061 gives 90061000 ms, so days is 1 (the one-day text), hours 25
            // % 24 = 1, minutes 1501 % 60 = 1 and seconds 1, producing the day text followed by
            // "01:01:01".
            long days = elapsed / msInDay;
            // Zero days adds no prefix, so durations under a day show only HH:mm:ss.
            if( days > 1 )
            {
                text.append( Messages.getFormatted( "comp.date.manydays", days ) );
            } //if
            else if( days == 1 )
            {
                text.append( Messages.getFormatted( "comp.date.oneday", days ) );
            } //if

            // The % 24 keeps hours within the day counted by the prefix; minutes and seconds use %
            // 60 in the same way.
            long hours = elapsed / msInHour % 24;
            if( hours < 10 )
            {
                text.append( "0" );
            } //if
            text.append( hours );
            text.append( ":" );

            long mins = elapsed / msInMin % 60;
            if( mins < 10 )
            {
                text.append( "0" );
            } //if
            text.append( mins );
            text.append( ":" );

            long secs = elapsed / msInSec % 60;
            if( secs < 10 )
            {
                text.append( "0" );
            } //if
            text.append( secs );
            itemStr = text.toString();
            durationLabel.setText( itemStr );
        } //if
        else
        {
            itemStr = "";
            durationLabel.setText( itemStr );
        } //else
        nameLabel.setText( statusModel.getDisplayText() );
    } //refresh

    @InitMethod
    public void init()
    {
        nameLabel = new JLabel();
        add( nameLabel, "grow" );

        JSeparator sep = new JSeparator( SwingConstants.VERTICAL );
        add( sep, "growy" );

        durationLabel = new JLabel( "" );
        add( durationLabel, "width 120!" );

        EventSubscriberRegistrar.subscribeAnnotated( this );

        // Called with null to fill both labels immediately; refresh never reads its event
        // argument.
        refresh( null );
    } //init
}
