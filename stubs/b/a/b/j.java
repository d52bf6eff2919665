// Stand-in for the ad SDK's native ad listener (unknown vendor, names as called).
package b.a.b;

public interface j {
    /** Loaded. */
    void a(c_2 ad);

    /** Failed. */
    void a(String error);

    /** Clicked. */
    void b(c_2 ad);

    /** Shown. */
    void c(c_2 ad);
}
