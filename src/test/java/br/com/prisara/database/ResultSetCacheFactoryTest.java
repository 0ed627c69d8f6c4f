/*
 * Checks the result sets returned by ConnectionCacheFactory against an in-memory H2 table of three
 * people and one class query, Pkg.Sub.Person.Find, which takes a minimum id. setUp gives each test
 * a new database, factory and connection, and logs errors into a byte buffer that the tests can
 * read. rows walks a set with next, joining column 1 of each row with semicolons.
 */
package br.com.prisara.database;

import static org.junit.Assert.*;

import COM.intersys.objects.ObjectFactory;

import br.com.prisara.util.ErrorLog;
import br.com.prisara.util.StringA;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ResultSetCacheFactoryTest
{
    private Connection db;
    private ByteArrayOutputStream log = new ByteArrayOutputStream();
    private ConnectionCacheFactory connection;
    private StringA error = new StringA();
    
    @Before
    public void setUp() throws Exception
    {
        // An unnamed H2 in-memory database is private to its connection, so each test starts from
        // the same three rows.
        db = DriverManager.getConnection("jdbc:h2:mem:");
        db.createStatement().execute("create table person (id int, name varchar(20))");
        db.createStatement().execute("insert into person values (1, 'Ana'), (2, 'Bruno'), (3, 'Carla')");
        ObjectFactory factory = new ObjectFactory(db);
        factory.addQuery("Pkg.Sub.Person", "Find", "select name from person where id >= ? order by id");
        connection = new ConnectionCacheFactory(factory, new ErrorLog(new PrintStream(log, true)));
    }
    
    private String rows( ResultSet rs )
    {
        String s = "";
        while( rs.next() > 0 )
            s += rs.column(1) + ";";
        return s;
    }
    
    @Test
    public void classQuerySplitOverLinesIgnoresExtraParameters()
    {
        // An upper-case keyword, a CR LF line break before the name and underscores in place of
        // dots are all accepted. The second parameter has no ? to fill and is expected to be
        // dropped, not to fail; from id 2 this gives Bruno and Carla.
        ResultSet rs = connection.executeQuery("QUERY\r\nPkg_Sub_Person.Find(?)", new String[] { "2", "9" }, error);
        assertEquals("Bruno;Carla;", rows(rs));
    }
    
    @Test
    public void sqlStatementGivesItsRows()
    {
        assertEquals("Carla;Bruno;Ana;", rows(connection.executeSQL("select name from person order by id desc", error)));
    }
    
    @Test
    public void walkAndReadRows()
    {
        ResultSet rs = connection.executeSQL("select id, name from person where id < 3 order by id", error);
        // Before the first next and after the last there is no current row, so a column reads as
        // empty text.
        assertEquals("", rs.column("name"));
        assertEquals(1, rs.next());
        // Name lookup ignores case and surrounding spaces.
        assertEquals("Ana", rs.column(" NAME "));
        assertEquals(2, rs.next());
        assertEquals("2", rs.column(1));
        // columns holds each value under its lower-case name and under its index as text.
        Map map = rs.columns("");
        assertEquals("Bruno", map.get("name"));
        assertEquals("Bruno", map.get("2"));
        assertEquals(0, rs.next());
        assertEquals("", rs.column("name"));
    }
    
    @Test
    public void restrictedNullAndNulValues()
    {
        ResultSet rs = connection.executeSQL("select cast(null as varbinary) b1, cast(null as varbinary) b2, X'01' b3,"
            + " char(0) nul, cast(null as varchar) n1, cast(null as varchar) n2", error);
        rs.next();
        // A null binary column reads <binary> with the binary flag, but <null> once
        // appendNullString is also set. A NUL character reads as empty, and so does a plain null
        // unless appendNullString asks for <null>.
        assertEquals("<binary>", rs.column("b1", true));
        assertEquals("<null>", rs.column("b2", true, true));
        assertEquals("<binary>", rs.column("b3", "binary", true));
        assertEquals("", rs.column("nul"));
        assertEquals("<null>", rs.column("n1", "", true));
        assertEquals("", rs.column("n2"));
    }
    
    @Test
    public void describeColumns() throws Exception
    {
        ResultSet rs = connection.executeSQL("select id, name from person", error);
        assertEquals(2, rs.columnIndex("Name"));
        assertEquals("NAME", rs.columnName(2));
        assertEquals("INTEGER", rs.columnType(1));
        assertArrayEquals(new String[] { "ID", "NAME" }, rs.columnNames());
        assertArrayEquals(new String[] { "INTEGER", "CHARACTER VARYING" }, rs.columnTypes());
        ResultSetMetaData meta = rs.getMetaData();
        assertEquals(2, meta.getColumnCount());
        assertEquals("NAME", meta.getColumnLabel(2));
        assertEquals("CHARACTER VARYING", meta.getColumnTypeName(2));
    }
    
    @Test
    public void failedQueriesGiveCodeAndMessageAndInvalidateConnection()
    {
        assertNull(connection.executeSQL("select * from missing", error));
        // A failed statement gives null, leaves the negated H2 error code in parentheses before
        // the message, and invalidates the connection.
        assertTrue(error.toString().startsWith("(-42102)Table \"MISSING\" not found"));
        assertFalse(connection.isValid());
        assertNull(connection.executeQuery("query Pkg_Sub_Person.None()", new String[0], error));
        assertEquals("(-1)Query Pkg.Sub.Person.None does not exist", error.toString());
    }
    
    @Test
    public void failedNextIsLoggedAndClears() throws Exception
    {
        ResultSet rs = connection.executeSQL("select name from person order by id", error);
        rs.next();
        assertEquals("Ana", rs.column(1));
        // With the connection closed under it, the set still reads the current row, but next gives
        // 0, logs under ResultSetCacheFactory.Next, invalidates the connection and drops the
        // column names.
        db.close();
        assertEquals("Ana", rs.column(1));
        assertEquals(0, rs.next());
        assertTrue(log.toString().contains("ResultSetCacheFactory.Next: "));
        assertFalse(connection.isValid());
        assertEquals(0, rs.columnNames().length);
    }
    
    @Test
    public void closeKeepsColumnsClearDropsThem()
    {
        ResultSet rs = connection.executeSQL("select name from person order by id", error);
        rs.next();
        assertEquals("Ana", rs.column(1));
        rs.close();
        assertEquals(0, rs.next());
        assertEquals("", rs.column(1));
        assertArrayEquals(new String[] { "NAME" }, rs.columnNames());
        rs.clear();
        assertEquals(0, rs.columnNames().length);
    }
}
