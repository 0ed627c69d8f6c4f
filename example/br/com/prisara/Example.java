/*
 * Builds an in-memory H2 table of three people, defines one class query over it in an
 * ObjectFactory, and runs that query, a plain SQL statement and a failing statement through
 * ConnectionCacheFactory. print lists the column names, then calls next until it gives 0, joining
 * each row's values with " | ", and closes the set. The last call prints the error text left in
 * the shared StringA and the connection's valid flag.
 */
package br.com.prisara;

import COM.intersys.objects.ObjectFactory;

import br.com.prisara.database.ConnectionCacheFactory;
import br.com.prisara.database.ResultSet;
import br.com.prisara.util.ErrorLog;
import br.com.prisara.util.StringA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * Exemplo: uma consulta de classe e uma consulta SQL sobre o H2 em memória.
 */
public class Example
{
    public static void main( String[] args ) throws Exception
    {
        Connection db = DriverManager.getConnection("jdbc:h2:mem:example");
        db.createStatement().execute("create table person (id int, name varchar(40))");
        PreparedStatement insert = db.prepareStatement("insert into person values (?, ?)");
        String[] names = { "Ana", "Bruno", "Carla" };
        for( int i = 0; i < names.length; i++ ) {
            insert.setInt(1, i+1);
            insert.setString(2, names[i]);
            insert.execute();
        }
        ObjectFactory factory = new ObjectFactory(db);
        factory.addQuery("Pkg.Class", "Query", "select id, name from person where id > ?");
        ConnectionCacheFactory connection = new ConnectionCacheFactory(factory, new ErrorLog(System.err));
        
        StringA error = new StringA();
        // The query is named with underscores in place of the dots of Pkg.Class; with parameter 1
        // it prints the rows with id above 1, Bruno and Carla.
        print(connection.executeQuery("query Pkg_Class.Query(?)", new String[] { "1" }, error));
        print(connection.executeSQL("select name, id from person order by name desc", error));
        
        connection.executeSQL("select * from missing", error);
        System.out.println("error: " + error + ", valid: " + connection.isValid());
    }
    
    private static void print( ResultSet rs )
    {
        String[] names = rs.columnNames();
        System.out.println(String.join(" | ", names));
        while( rs.next() > 0 ) {
            String line = "";
            for( int i = 0; i < names.length; i++ )
                line += (i > 0 ? " | " : "") + rs.column(names[i]);
            System.out.println(line);
        }
        rs.close();
    }
}
