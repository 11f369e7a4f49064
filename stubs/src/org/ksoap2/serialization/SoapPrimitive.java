// Replacement for the ksoap2 client library (not served by any registry): only the members this app calls.
package org.ksoap2.serialization;

/** A simple-typed value from a reply; toString() gives its text. */
public class SoapPrimitive {
    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() { return namespace; }

    public String getName() { return name; }

    @Override
    public String toString() { return value; }
}
