package u2;

// Stand-in: a parameter type that DefaultListener names, empty.
public class o_2 {}
