package m3;

// Stand-in: a parameter type that DefaultListener names, empty.
public class a_2 {}
