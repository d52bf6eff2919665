// Stand-in for the ad SDK's reward video listener (unknown vendor, names as called).
package b.a.b;

public interface k {
    /** Loaded. */
    void a(c_2 ad);

    /** Failed. */
    void a(String error);

    /** Clicked. */
    void a();

    /** Shown. */
    void b(c_2 ad);

    /** Closed. */
    void c(c_2 ad);

    /** Completed. */
    void d(c_2 ad);
}
