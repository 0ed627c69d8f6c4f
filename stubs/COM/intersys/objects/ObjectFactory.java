// Stand-in for the Caché Java binding that runs over JDBC: not the real binding.
package COM.intersys.objects;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the server: the connection holds its tables, and addQuery defines the class queries.
 */
public class ObjectFactory
{
    Connection connection;
    Map queries = new HashMap();
    
    public ObjectFactory( Connection connection )
    {
        this.connection = connection;
    }
    
    /**
     * Define uma consulta de classe, com um ? para cada parâmetro.
     */
    public void addQuery( String className, String queryName, String sql )
    {
        queries.put(className + "." + queryName, sql);
    }
}
