// Stand-in for the Caché Java binding that runs over JDBC: not the real binding.
package COM.intersys.objects;

/**
 * Nome e tipo de uma coluna do conjunto de resultados.
 */
public class ResultSetColumn
{
    public String name;
    public String type;
}
