/*
 * Answers JDBC metadata questions from the arrays given to its setters: names, labels, type names
 * and display sizes. Columns are counted from 1 as in JDBC, so each getter reads element column-1.
 * Names must be set before the count, a name or a label is asked for, and types before a type
 * name; labels fall back to names and sizes to 0 when not set. All other properties give a fixed
 * false, 0 or null.
 */
package br.com.prisara.database.impl;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Metadados simples, montados a partir de listas de nomes, rótulos, tipos e tamanhos.
 */
public class ResultSetMetaDataSimple implements ResultSetMetaData
{
    private String[] columnNames;
    private String[] columnLabels;
    private String[] columnTypes;
    private int[] columnSizes;
    
    public void setColumnNames(String[] columnNames)
    {
        this.columnNames = columnNames;
    }
    
    public void setColumnLabels(String[] columnLabels)
    {
        this.columnLabels = columnLabels;
    }
    
    public void setColumnTypes(String[] columnTypes)
    {
        this.columnTypes = columnTypes;
    }
    
    public void setColumnSizes(int[] columnSizes)
    {
        this.columnSizes = columnSizes;
    }
    
    public int getColumnCount()
    {
        // The count comes from the names alone, so labels, types or sizes shorter than the names
        // throw ArrayIndexOutOfBoundsException for the later columns.
        return columnNames.length;
    }
    
    public String getColumnName(int column)
    {
        return columnNames[column-1];
    }
    
    public String getColumnLabel(int column)
    {
        // Without labels, getColumnLabel(2) gives columnNames[1], the second name.
        return (columnLabels == null) ? getColumnName(column) : columnLabels[column-1];
    }
    
    public String getColumnTypeName(int column)
    {
        return columnTypes[column-1];
    }
    
    public int getColumnDisplaySize(int column)
    {
        return (columnSizes == null) ? 0 : columnSizes[column-1];
    }
    
    public boolean isAutoIncrement(int column)
    {
        return false;
    }
    
    public boolean isCaseSensitive(int column)
    {
        return false;
    }
    
    public boolean isSearchable(int column)
    {
        return false;
    }
    
    public boolean isCurrency(int column)
    {
        return false;
    }
    
    public int isNullable(int column)
    {
        // 0 is ResultSetMetaData.columnNoNulls.
        return 0;
    }
    
    public boolean isSigned(int column)
    {
        return false;
    }
    
    public String getSchemaName(int column)
    {
        return null;
    }
    
    public int getPrecision(int column)
    {
        return 0;
    }
    
    public int getScale(int column)
    {
        return 0;
    }
    
    public String getTableName(int column)
    {
        return null;
    }
    
    public String getCatalogName(int column)
    {
        return null;
    }
    
    public int getColumnType(int column)
    {
        // 0 is java.sql.Types.NULL.
        return 0;
    }
    
    public boolean isReadOnly(int column)
    {
        return false;
    }
    
    public boolean isWritable(int column)
    {
        return false;
    }
    
    public boolean isDefinitelyWritable(int column)
    {
        return false;
    }
    
    public String getColumnClassName(int column)
    {
        return null;
    }
    
    public Object unwrap(Class iface) throws SQLException
    {
        // Always throws, in line with isWrapperFor giving false for every interface.
        throw new SQLException("Not a wrapper");
    }
    
    public boolean isWrapperFor(Class iface)
    {
        return false;
    }
}
