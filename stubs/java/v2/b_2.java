package v2;

// Stand-in: a parameter type that DefaultListener names, empty.
public class b_2 {}
