// Stand-in for the Caché Java binding that runs over JDBC: not the real binding.
package COM.intersys.util;

import java.sql.SQLException;

/**
 * Falha do servidor, no formato <source>:<code>:<SQL state>:<text>.
 */
public class CacheException extends Exception
{
    public CacheException( SQLException e )
    {
        super("JDBC:" + e.getErrorCode() + ":" + e.getSQLState() + ":" + e.getMessage(), e);
    }
}
