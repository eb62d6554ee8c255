/*
 * Stand-in for the player app's paths: c_4 is its own channel-list folder.
 */
package c.e.b;

import android.os.Environment;

import java.io.File;

public class d_2 {
    public static String c_4 = new File(Environment.getExternalStorageDirectory(), "diyp/telecast").getPath();
}
