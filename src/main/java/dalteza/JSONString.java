/*
 * Lets a type supply its own JSON text through toJSONString.
 */
package dalteza;

@Deprecated
public interface JSONString
{
    public abstract String toJSONString();
}
