package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Vetoes port values that are not numbers in the range 1-65535.
 */
final class PortValidator implements VetoableChangeListener
    {
    @Override
    public final void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
        {
        // The new value is cast to String, so other property types throw ClassCastException.
        validatePort((String)evt.getNewValue());
        }

    /**
     * Checks if the port property is in a valid range or is containing a numeric value.
     */
    public static void validatePort(final String port) throws PropertyVetoException
        {
        try
            {
            // A null or non-numeric value throws NumberFormatException, which is reported as not
            // numeric.
            int val = Integer.parseInt(port);
            // The allowed range is 1 to 65535 inclusive, so 0 and 65536 are rejected.
            if (val < 1 || val > 0xffff)
                throw new PropertyVetoException(Messages.getString("field.port.errorrange"), null); //$NON-NLS-1$
            }
        catch (NumberFormatException e)
            {
            throw new PropertyVetoException(Messages.getString("field.port.notnumeric"), null); //$NON-NLS-1$
            }
        }
    }
