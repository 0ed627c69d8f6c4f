/*
 * Declares the cursor over a query's rows that ConnectionCacheFactory returns. Callers move with
 * next or go, read the current row's values as strings by column name or by index (counted from 1
 * in the tests), and look up names, types and metadata.
 */
package br.com.prisara.database;

import java.io.OutputStream;
import java.sql.ResultSetMetaData;
import java.util.Map;

/**
 * Conjunto de resultados de uma conexão.
 */
public interface ResultSet
{
    public int rowCount();
    
    public int go(int i);
    
    /**
     * The tests expect the new row number here, and 0 past the last row, after close or after a
     * failure.
     */
    public int next();
    
    public String column(String name);
    
    public String column(String name, boolean haveToReadBinary);
    
    public String column(String name, boolean haveToReadBinary, boolean appendNullString);
    
    public String column(String column, String restrictedTypes);
    
    public String column(String column, String restrictedTypes, boolean appendNullString);
    
    public String column(int index);
    
    public String column(int index, boolean haveToReadBinary);
    
    public String column(int index, boolean haveToReadBinary, boolean appendNullString);
    
    public String column(int index, String restrictedTypes);
    
    public String column(int index, String restrictedTypes, boolean appendNullString);
    
    public int columnBin(OutputStream out, String column);
    
    public int columnBin(OutputStream out, int index);
    
    public int columnIndex(String name);
    
    public Map columns(String restrictedTypes);
    
    public String columnName(int index);
    
    public String columnType(int index);
    
    public String columnTableName(int col);
    
    public String[] columnNames();
    
    public String[] columnTypes();
    
    public String[] columnTableNames();
    
    public ResultSetMetaData getMetaData();
    
    /**
     * In the tests close keeps the column names, while clear also drops them.
     */
    public void close();
    
    public void clear();
}
