// Stand-in for the Caché Java binding that runs over JDBC: not the real binding.
package COM.intersys.objects;

import COM.intersys.util.CacheException;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Class query or dynamic SQL, run as a JDBC prepared statement.
 */
public class ResultSet
{
    private PreparedStatement statement;
    private java.sql.ResultSet rows;
    
    public ResultSet( ObjectFactory factory, String className, String queryName ) throws CacheException
    {
        String sql = (String) factory.queries.get(className + "." + queryName);
        if( sql == null )
            throw new CacheException(new SQLException("Query " + className + "." + queryName + " does not exist", "42000"));
        prepare(factory, sql);
    }
    
    public ResultSet( ObjectFactory factory, String sql, int dummy ) throws CacheException
    {
        prepare(factory, sql);
    }
    
    private void prepare( ObjectFactory factory, String sql ) throws CacheException
    {
        try {
            statement = factory.connection.prepareStatement(sql);
        } catch( SQLException e ) {
            throw new CacheException(e);
        }
    }
    
    /**
     * @throws IllegalArgumentException when index is past the statement's parameters
     */
    public void setString( int index, String value ) throws CacheException
    {
        try {
            if( index > statement.getParameterMetaData().getParameterCount() )
                throw new IllegalArgumentException("Parameter " + index + " does not exist");
            statement.setString(index, value);
        } catch( SQLException e ) {
            throw new CacheException(e);
        }
    }
    
    public void execute() throws CacheException
    {
        try {
            if( statement.execute() )
                rows = statement.getResultSet();
        } catch( SQLException e ) {
            throw new CacheException(e);
        }
    }
    
    public boolean next() throws CacheException
    {
        try {
            return rows != null && rows.next();
        } catch( SQLException e ) {
            throw new CacheException(e);
        }
    }
    
    public String getString( int index )
    {
        try {
            return rows.getString(index);
        } catch( SQLException e ) {
            throw new IllegalStateException(e);
        }
    }
    
    public ResultSetColumn[] getColumns()
    {
        if( rows == null )
            return null;
        try {
            ResultSetMetaData meta = rows.getMetaData();
            ResultSetColumn[] columns = new ResultSetColumn[meta.getColumnCount()];
            for( int i = 0; i < columns.length; i++ ) {
                columns[i] = new ResultSetColumn();
                columns[i].name = meta.getColumnLabel(i+1);
                columns[i].type = meta.getColumnTypeName(i+1);
            }
            return columns;
        } catch( SQLException e ) {
            throw new IllegalStateException(e);
        }
    }
    
    public void close() throws CacheException
    {
        try {
            statement.close();
        } catch( SQLException e ) {
            throw new CacheException(e);
        }
    }
}
