/*
 * Writes each exception as one line on the given stream: the current date, class.method, and the
 * message with CR and LF turned into spaces.
 */
package br.com.prisara.util;

import java.io.PrintStream;
import java.util.Date;

/**
 * Registro de erros, uma linha por erro.
 */
public class ErrorLog
{
    private PrintStream out;
    
    public ErrorLog( PrintStream out )
    {
        this.out = out;
    }
    
    public void write( String className, String method, Exception e )
    {
        out.println(new Date() + " " + className + "." + method + ": " + StringA.changeChars(e.getMessage(), "\r\n", "  "));
    }
}
