package br.com.prisara.util;

/**
 * Texto mutável (recebe, por exemplo, a mensagem de erro) e funções de texto.
 * Pieces are counted from 1.
 */
public class StringA
{
    /**
     * Starts as "", so a StringA nobody set prints as empty.
     */
    private String value = "";
    
    public void set( String value )
    {
        this.value = value;
    }
    
    public String toString()
    {
        return value;
    }
    
    /**
     * @return the n-th piece of s split on delim, or "" past the last piece
     */
    public static String piece( String s, String delim, int n )
    {
        return piece(s, delim, n, n);
    }
    
    public static String piece( String s, String delim, int from, int to )
    {
        return piece(s, delim, from, to, true);
    }
    
    /**
     * @return pieces from..to as they stand in s, delimiters between them kept; to 0 is the last
     */
    public static String piece( String s, String delim, int from, int to, boolean caseSensitive )
    {
        int begin = 0;
        // Skips from-1 delimiters, and from 1 or less starts at 0. Too few delimiters give "".
        for( int n = 1; n < from; n++ ) {
            begin = indexOf(s, delim, begin, caseSensitive);
            if( begin == -1 )
                return "";
            begin += delim.length();
        }
        // Starts one delimiter back, so the first search below begins exactly at begin.
        int end = begin - delim.length();
        // to 0 never stops by count, so the rest of s is returned. Example: "a:b:c", ":", 1, 2
        // stops at the second colon and gives "a:b".
        for( int n = from; n <= to || to == 0; n++ ) {
            end = indexOf(s, delim, end + delim.length(), caseSensitive);
            if( end == -1 )
                return s.substring(begin);
        }
        return s.substring(begin, end);
    }
    
    private static int indexOf( String s, String delim, int start, boolean caseSensitive )
    {
        // regionMatches ignores case when its first argument is true.
        for( int i = start; i + delim.length() <= s.length(); i++ )
            if( s.regionMatches(!caseSensitive, i, delim, 0, delim.length()) )
                return i;
        return -1;
    }
    
    /**
     * Each character of s found in from becomes the one at the same place in to, or is dropped
     * where to is shorter.
     */
    public static String changeChars( String s, String from, String to )
    {
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < s.length(); i++ ) {
            // Where to is shorter than from, the extra characters are dropped: with "_\r\n" to ".
            // ", _ becomes '.', \r a space, and \n vanishes.
            int j = from.indexOf(s.charAt(i));
            if( j == -1 )
                sb.append(s.charAt(i));
            else if( j < to.length() )
                sb.append(to.charAt(j));
        }
        return sb.toString();
    }
    
    public static int count( String s, char ch )
    {
        int n = 0;
        for( int i = 0; i < s.length(); i++ )
            if( s.charAt(i) == ch )
                n++;
        return n;
    }
}
