package w3;

// Stand-in: a parameter type that DefaultListener names, empty.
public class u_2 {
    public static class b_2 {}
}
