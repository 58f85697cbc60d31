package x2;

// Stand-in: a parameter type that DefaultListener names, empty.
public class i_2 {}
