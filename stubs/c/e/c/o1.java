/*
 * Stand-in for the player app's menu colours: s the normal text, t the active text.
 */
package c.e.c;

public class o1 {
    public static int s = 0xFFDDDDDD;
    public static int t = 0xFFFFC107;
}
