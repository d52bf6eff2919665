// Stand-in for the ad SDK's native view binder (unknown vendor, names as called): keeps the layout
// and the ids of the ad's views.
package b.a.b;

public class b_2 {
    int layoutId;
    int mediaViewId;
    int adChoiceId;
    int iconId;
    int adChoicesContainerId;
    int titleId;
    int descriptionId;
    int closeId;
    int callToActionId;

    public b_2 a(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public b_2 b(int id) {
        this.mediaViewId = id;
        return this;
    }

    public b_2 c(int id) {
        this.adChoiceId = id;
        return this;
    }

    public b_2 d(int id) {
        this.iconId = id;
        return this;
    }

    public b_2 e(int id) {
        this.adChoicesContainerId = id;
        return this;
    }

    public b_2 f(int id) {
        this.titleId = id;
        return this;
    }

    public b_2 g(int id) {
        this.descriptionId = id;
        return this;
    }

    public b_2 h(int id) {
        this.closeId = id;
        return this;
    }

    public b_2 i(int id) {
        this.callToActionId = id;
        return this;
    }
}
