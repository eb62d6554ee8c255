/*
 * Stand-in for the player app's top-level menu: a holds its children, b its name.
 */
package c.e.c;

import java.util.ArrayList;

public class l1 {
    public ArrayList<String> a = new ArrayList<>();
    public String b;
}
