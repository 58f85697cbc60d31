package s4;

// Stand-in: a parameter type that DefaultListener names, empty.
public class z_2 {}
