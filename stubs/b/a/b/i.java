// Stand-in for the ad SDK's interstitial listener (unknown vendor, names as called).
package b.a.b;

public interface i {
    /** Loaded. */
    void a(c_2 ad);

    /** Clicked. */
    void a();

    /** Shown. */
    void b(c_2 ad);

    /** Closed. */
    void c(c_2 ad);

    /** Failed. */
    void a(String error);
}
