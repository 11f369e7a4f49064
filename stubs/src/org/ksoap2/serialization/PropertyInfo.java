// Replacement for the ksoap2 client library (not served by any registry): only the members this app calls.
package org.ksoap2.serialization;

/** A named request parameter. The type is recorded but values are always sent as their text. */
public class PropertyInfo {
    public static final Class<?> INTEGER_CLASS = Integer.class;

    private String name;
    private Object value;
    private Object type;

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setValue(Object value) { this.value = value; }

    public Object getValue() { return value; }

    public void setType(Object type) { this.type = type; }

    public Object getType() { return type; }
}
