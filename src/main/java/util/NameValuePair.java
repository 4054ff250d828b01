package util;

/**
 * One form field of a request: its name and its value.
 */
public class NameValuePair {
    /**
     * value may be null, for instance when it comes from a missing intent extra.
     */
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
