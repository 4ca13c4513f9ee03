/* Stand-in for the obfuscated embedded HTTP server's request method (a.a.a.j). */
package a.a.a;

/**
 * The request's HTTP method; prints as its name, e.g. "GET".
 */
public final class j {
    private final String name;

    j(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
