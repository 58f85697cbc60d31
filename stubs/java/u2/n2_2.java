package u2;

// Stand-in: a parameter type that DefaultListener names, empty.
public class n2_2 {
    public static class b_2 {}

    public static class c_2 {}

    public static class e_2 {}
}
