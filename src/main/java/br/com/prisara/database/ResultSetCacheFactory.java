/*
 * Adapts an InterSystems Caché result set to the project's ResultSet interface. The owning
 * connection calls executeQuery or executeSQL to open the rows, then callers step with next() and
 * read values as strings through the column overloads. Column names and types are read once from
 * the driver and kept until clear(), and each row's values are cached in a map that next() resets.
 * A driver failure marks the parent connection invalid and turns the exception into a "(negative
 * code)text" message.
 */
package br.com.prisara.database;

import COM.intersys.objects.ObjectFactory;
import COM.intersys.objects.ResultSetColumn;
import COM.intersys.util.CacheException;

import br.com.prisara.database.impl.ResultSetMetaDataSimple;
import br.com.prisara.util.ErrorLog;
import br.com.prisara.util.StringA;

import java.io.OutputStream;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe auxiliar para trabalhar com um COM.intersys.objects.ResultSet.
 */
public class ResultSetCacheFactory implements ResultSet
{
    /**
     * Open Caché result set; null before execution, after close() and after a driver error.
     */
    protected COM.intersys.objects.ResultSet rowCacheFactory;
    /**
     * 1-based number of the current row; 0 means no current row, either before the first next() or
     * after the last one.
     */
    private int line = 0;
    /**
     * Values already read for the current row, keyed by the column index as text, so each column
     * is fetched from the driver at most once per row.
     */
    private Map row = new HashMap();
    /**
     * Lazily filled list of maps with "name" and "type" entries, one per column in driver order.
     */
    private List columnData;
    /**
     * Connection that is marked invalid and whose error log is used when the driver fails.
     */
    private ConnectionCacheFactory parent;
    
    
    
    public ResultSetCacheFactory( ConnectionCacheFactory parent )
    {
        super();
        this.parent = parent;
    }
    
    
    
    /**
     * Executa uma consulta relacional usando o conjunto de resultados do
     * caché.
     * 
     * @return Caso a execução da consulta tenha sido bem sucedida.
     * Em caso negativo o objeto da conexão fica inválido (não é recuperável).
     */
    protected boolean executeQuery( ObjectFactory factory, String query, String[] parameters, StringA error ) 
    {
        clear();
        try{
            // Takes the text after "query ", for example "query My_Pkg.ListAll(?)" gives
            // "My_Pkg.ListAll(?)".
            String prep = StringA.piece(StringA.changeChars( query,"\r\n","  "),"query ",2,0,false);
            int i = prep.indexOf("(");
            if(i==-1)i=prep.length();
            // The part before "(" has underscores turned into dots, so the example becomes
            // "My.Pkg.ListAll".
            String aux = StringA.changeChars(prep.substring(0,i).trim(),"_",".");
            // The last dot splits the class package from the query name: "My.Pkg" and "ListAll".
            // With no dot, the whole text is the package and the name is empty.
            i = aux.lastIndexOf(".");
            if(i==-1) i=aux.length();
            String pkg = aux.substring(0,i);
            String nome="";
            if(i<aux.length()){
                nome = aux.substring(i+1,aux.length());
            }
            rowCacheFactory = new COM.intersys.objects.ResultSet(factory, pkg, nome);
            try{
                // Driver parameters are 1-based. If the driver rejects one with
                // IllegalArgumentException, the rest are not set and execution still goes ahead.
                for( i=0;i<parameters.length;i++)
                    rowCacheFactory.setString(i+1, parameters[i]);
            } catch( IllegalArgumentException x ) {
                //Ignore!
            }
            rowCacheFactory.execute();
            return true;
        } catch( CacheException e ) {
            parent.setValid(false);
            error.set(error( e ));
            return false;
        }
    }
    
    
    
    /**
     * Executa uma consulta SQL.
     * 
     * @return Caso a execução da consulta tenha sido bem sucedida.
     * Em caso negativo o objeto da conexão fica inválido (não é recuperável).
     */
    protected boolean executeSQL( ObjectFactory factory, String query, StringA error ) 
    {
        clear();
        try {
            // Here the whole text is passed to the driver as the SQL statement, with no name
            // parsing.
            rowCacheFactory = new COM.intersys.objects.ResultSet(factory, query,0);
            rowCacheFactory.execute();
            return true;
        } catch( CacheException e ) {
            parent.setValid(false);
            error.set(error( e ));
            return false;
        }
    }
    
    public int rowCount()
    {   
        // Row count is not available from this result set and is always reported as -1.
        return -1;
    }
    
    /**
     * Não implementado!
     */
    public int go(int i)
    {
        return -1;         
    }
    
    /**
     * Returns the new 1-based row number, or 0 when the rows are exhausted or on error. Callers
     * loop while the result is greater than 0.
     */
    public int next()
    {
        if( rowCacheFactory != null )
            try {
                if( rowCacheFactory.next() ) {
                    this.line++;
                    // A fresh cache per row, so values from the previous row are never returned.
                    row = new HashMap();
                } else
                    line = 0;
                
                return line;
            } catch (CacheException x) {
                parent.setValid(false);
                ErrorLog log = parent.getErrorLog();
                if( log != null )
                    log.write("ResultSetCacheFactory", "Next", x);
                // Drops the result set and the column data, so later reads return empty strings.
                clear();
                return 0;
            }
        else
            return 0;
    }
    
    /**
     * @param name
     * @return simple column representation
     */
    public String column(String name)
    {
        return column(name, "");
    }
    
    /**
     * @param name
     * @return full column representation
     */
    public String column(String name, boolean haveToReadBinary)
    {
        if (haveToReadBinary)
            return column(name, "binary,blob,image,text,longchar,longvarchar");
        return column(name);
    }
    
    public String column(String name, boolean haveToReadBinary, boolean appendNullString)
    {
        if (haveToReadBinary)
            return column(name, "binary,blob,image,text,longchar,longvarchar", appendNullString);
        return column(name);
    }
    
    /**
     * @param column
     * @param restrictedTypes
     * @return column
     */
    public String column(String column, String restrictedTypes)
    {
        return column(column, restrictedTypes, false);
    }
    
    public String column(String column, String restrictedTypes, boolean appendNullString)
    {
        // columnIndex returns 0 for an unknown, empty or null name, which yields "" or "<null>"
        // instead of an exception.
        int col = columnIndex(column);
        if (col < 1)
        	if (appendNullString)
        		return "<null>";
        	else
        		return "";
        return column(col, restrictedTypes, appendNullString);
    }
    
    /**
     * @param index
     * @return column representation
     */
    public String column(int index)
    {
        return column(index, "");
    }
    
    /**
     * @param index
     * @return simple or full column representation
     */
    public String column(int index, boolean haveToReadBinary)
    {
        if (haveToReadBinary)
            return column(index, "binary,blob,image,text,longchar,longvarchar");
        return column(index);
    }
    
    public String column(int index, boolean haveToReadBinary, boolean appendNullString)
    {
        if (haveToReadBinary)
            return column(index, "binary,blob,image,text,longchar,longvarchar", appendNullString);
        return column(index);
    }
    
    /**
     * @param index
     * @param restrictedTypes
     * @return column representation
     */
    public String column(int index, String restrictedTypes)
    {
        return column(index, restrictedTypes, false);
    }
    
    public String column(int index, String restrictedTypes, boolean appendNullString)
    {
        if (restrictedTypes == null)
            restrictedTypes = "";
        // When there is no current row (before next() or after the end), the result is always "".
        if (line == 0) 
            return "";
        String key = index + "";
        String ss = "";
        if (rowCacheFactory != null) {
            // The first read of a column fixes its cached text for this row, so a later call with
            // different restrictedTypes or appendNullString flags returns that same cached value.
            if (row.containsKey(key))
                ss = (String) row.get(key);
            else {
                // Columns whose type matches restrictedTypes are not read as text. They give
                // "<binary>", or "<null>" when the flag is set and the value is null.
                if (!isRestricted(restrictedTypes, columnType(index))) {
                    ss = rowCacheFactory.getString(index);
                    if (ss == null)
                    	if (appendNullString)
                    		ss = "<null>";
                    	else
                    		ss = "";
                } else {
                	if (appendNullString && rowCacheFactory.getString(index) == null)
                		ss = "<null>";
                	else
                		ss = "<binary>";
                }
                    
                // A value made of a single NUL character is treated as empty.
                if(ss.length()==1 && ss.charAt(0)=='\0')
                    ss = "";
                row.put(key, ss);
            }
        }
        return ss;
    }
    
    public int columnBin(OutputStream out, String column)
    {
        return -1;
    }
    
    public int columnBin(OutputStream out, int index)
    {
        return -1;
    }
    
    public int columnIndex(String name)
    {
        if( name == null || name.equals("") )
            return 0;
        String ss = name.trim();
        if( rowCacheFactory != null ) {
            columnNameAndType();
            // Match is case-insensitive on the trimmed name. The first match wins, and its
            // position is returned 1-based.
            for( int i=0; i<columnData.size(); i++ )
                if( ((String) ((Map) columnData.get(i)).get("name")).equalsIgnoreCase(ss) )
                    return i+1;
        }
        return 0;
    }
    
    private boolean isRestricted(String restrictedTypes, String type)
    {
        if (restrictedTypes == null)
            restrictedTypes = "";
        if (type == null)
            type = "";
        // Each comma-separated entry is matched as a substring of the lower-cased type. For
        // example, type "LongVarChar" matches "longvarchar" and type "%Binary" matches "binary".
        // An empty list restricts nothing.
        if (!restrictedTypes.equals("")) {
            int n = StringA.count(restrictedTypes.toLowerCase(), ',');
            for (int i = 1; i <= n+1; i++) {
                if (type.toLowerCase().indexOf(StringA.piece(restrictedTypes.toLowerCase(), ",", i)) > -1)
                	return true;
            }
        }
        return false;
    }
    
    public Map columns( String restrictedTypes )
    {
        // Each value is stored twice, under the lower-cased column name and under its 1-based
        // index as text, so callers can look it up either way.
        Map map = new HashMap();
        if( rowCacheFactory == null )
            return map;
        columnNameAndType();
        String column;
        for( int i = 0; i < columnData.size(); i++ ){
            column = ((String) ((Map) columnData.get(i)).get("name")).toLowerCase();
            // Goes through the row cache, so the values match what the column methods return for
            // the same row.
            String s = column(i+1, restrictedTypes);
            if (s==null) s="";
            map.put( column,  s );
            map.put( (i+1)+"", s );
        }
        return map;
    }
    
    private void columnNameAndType()
    {
        // Built only once. An empty list also counts as built, so if this runs before execution or
        // the driver reports no columns, it stays empty until clear() sets it back to null.
        if( columnData == null ) {
            columnData = new ArrayList();
            if( rowCacheFactory != null ) { 
                ResultSetColumn[] col = rowCacheFactory.getColumns();
                if( col == null )
                    return;
                Map map;
                for( int i = 0; i < col.length; i++ ) {
                    map = new HashMap();
                    map.put( "name", col[i].name.trim() );
                    map.put( "type", col[i].type.trim() );
                    columnData.add(i, map);
                }
            }
        }
    }
    
    /**
     * @param index
     * @return column name
     */
    public String columnName(int index)
    {
        return columnProp(index, "name");
    }
    
    /**
     * @param index
     * @return column type
     */
    public String columnType(int index)
    {
        return columnProp(index, "type");
    }
    
    private String columnProp( int index, String prop )
    {
        String ss = "";
        if( index > 0 ) {
            columnNameAndType();
            // Index is 1-based. Zero, negative or out-of-range indexes give "".
            ss = (index <= columnData.size()) ? (String) ((Map) columnData.get(index-1)).get(prop) : "";
        }
        return ss;
    }
    
    public String columnTableName(int col)
    {
        return "";
    }
    
    /**
     * @return column names
     */
    public String[] columnNames()
    {
        return columnProps( "name" );
    }
    
    /**
     * @return column types
     */
    public String[] columnTypes()
    {
        return columnProps( "type" );
    }
    
    private String[] columnProps( String prop )
    {
        columnNameAndType();
        String[] sc = new String[columnData.size()];
        for( int i = 0; i < sc.length; i++ )
            sc[i] = (String) ((Map) columnData.get(i)).get(prop);
        return sc;
    }
    
    public String[] columnTableNames()
    {
        return new String[0];
    }
    
    public ResultSetMetaData getMetaData()
    {
        ResultSetMetaDataSimple metaData = new ResultSetMetaDataSimple();
        metaData.setColumnNames(this.columnNames());
        // Labels and sizes are not available from this source and are left null.
        metaData.setColumnLabels(null);
        metaData.setColumnTypes(this.columnTypes());
        metaData.setColumnSizes(null);
        return metaData;
    }
    
    /**
     * Keeps columnData, so names and types stay readable after close(). Only clear() discards
     * them. Close errors from the driver are ignored.
     */
    public void close()
    {
        line = 0;
        row = new HashMap();
        try {
            if( rowCacheFactory != null )
                rowCacheFactory.close();
        } catch( CacheException x ) {
            //Ignore!
        }
        rowCacheFactory = null;
    }
    
    /**
     * Limpa a memória do objeto.
     */
    public void clear()
    {
        close();
        // Forces columnNameAndType to reload from the next result set. Both execute methods call
        // clear() first for this reason.
        columnData = null;
    }
    
    private String error( CacheException e )
    {
        rowCacheFactory = null;
        String msg = e.getMessage();
        int i = -1;
        try {
            // Reads the second ":"-separated piece of the message as a numeric code. If it does
            // not parse, the code stays -1.
            i = Integer.parseInt(StringA.piece(msg,":",2).trim());
        } catch( NumberFormatException dummy ) {
            //Ignore!
        }
        if (i==0) i = 1;
        // The code is always made negative and 0 becomes -1. For example, a piece "5" gives -5,
        // which is returned as "(-5)" followed by the text from the fourth piece, or by the whole
        // trimmed message when that text is empty.
        if( i>0 ) i = -i;
        String s = StringA.piece(msg,":",4,0).trim();
        return "(" + i + ")" + ((s.equals("")) ? msg.trim() : s);
    }
    
}
