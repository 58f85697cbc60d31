package w3;

// Stand-in: a parameter type that DefaultListener names, empty.
public class w0_2 {}
