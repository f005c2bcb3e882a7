package app.resources;

// View ids from the generated resource table.
public abstract class ResourceIds {

    /**
     * Assigned in the static block, so not inlined as compile-time constants.
     */
    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;

    static {
        idFirst = 2131362214;
        idSecond = 2131362683;
        idThird = 2131363038;
    }
}
