// Stand-in for the ad SDK's native ad listener (unknown vendor, names as called).
package b.a.b;

public interface j {
    /** Loaded. */
    void a(c_2 ad);

    /** Failed. */
    void a(String error);

    /** Shown. */
    void b(c_2 ad);

    /** Closed. */
    void c(c_2 ad);
}
