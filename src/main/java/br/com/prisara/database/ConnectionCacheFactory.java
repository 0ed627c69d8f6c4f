package br.com.prisara.database;

import COM.intersys.objects.ObjectFactory;

import br.com.prisara.util.ErrorLog;
import br.com.prisara.util.StringA;

/**
 * Conexão com o caché, dona dos conjuntos de resultados.
 */
public class ConnectionCacheFactory
{
    private ObjectFactory factory;
    private ErrorLog errorLog;
    /**
     * Starts true. A failed query or a failed next turns it false, as the tests show; only
     * setValid sets it back.
     */
    private boolean valid = true;
    
    public ConnectionCacheFactory( ObjectFactory factory, ErrorLog errorLog )
    {
        this.factory = factory;
        this.errorLog = errorLog;
    }
    
    public void setValid( boolean valid )
    {
        this.valid = valid;
    }
    
    public boolean isValid()
    {
        return valid;
    }
    
    public ErrorLog getErrorLog()
    {
        return errorLog;
    }
    
    /**
     * Executa uma consulta de classe, "query Pkg_Class.Query(?,?)".
     * 
     * @return O conjunto de resultados, ou null com o texto do erro em error.
     */
    public ResultSet executeQuery( String query, String[] parameters, StringA error )
    {
        // Each call builds a fresh result set tied to this connection. On failure that set is
        // dropped and only error holds the reason.
        ResultSetCacheFactory rs = new ResultSetCacheFactory(this);
        return rs.executeQuery(factory, query, parameters, error) ? rs : null;
    }
    
    /**
     * Executa uma consulta SQL.
     * 
     * @return O conjunto de resultados, ou null com o texto do erro em error.
     */
    public ResultSet executeSQL( String query, StringA error )
    {
        ResultSetCacheFactory rs = new ResultSetCacheFactory(this);
        return rs.executeSQL(factory, query, error) ? rs : null;
    }
}
