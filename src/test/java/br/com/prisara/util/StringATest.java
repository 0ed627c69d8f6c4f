/*
 * Checks StringA's helpers: pieces counted from 1 with to 0 meaning through the last piece,
 * delimiters matched without case only when asked, mapped characters dropped where the target is
 * shorter, and character counts.
 */
package br.com.prisara.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringATest
{
    @Test
    public void pieceChangeCharsAndCount()
    {
        assertEquals("b", StringA.piece("a:b:c", ":", 2));
        assertEquals("", StringA.piece("a:b:c", ":", 4));
        assertEquals("b:c", StringA.piece("a:b:c", ":", 2, 0));
        assertEquals("a:b", StringA.piece("a:b:c", ":", 1, 2));
        assertEquals("X(?)", StringA.piece("select QUERY X(?)", "query ", 2, 0, false));
        assertEquals("", StringA.piece("select QUERY X(?)", "query ", 2, 0));
        assertEquals("a.b c", StringA.changeChars("a_b\r\nc", "_\r\n", ". "));
        assertEquals(2, StringA.count("a,b,c", ','));
    }
}
