package p4;

// Stand-in: a parameter type that DefaultListener names, empty.
public class v_2 {}
