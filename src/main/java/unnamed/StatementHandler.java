package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Works on a statement whose parameters are already bound; QueryRunner closes it afterwards.
 */
public interface StatementHandler {
    /**
     * The parameters are already bound; setting them again replaces their values.
     */
    void execute(PreparedStatement stmt) throws SQLException;
}
