// Stand-in for Fabric's settings cache (io.fabric.sdk.android.a.g.i, not served): the last settings JSON, kept
// in a file of the app.
package io.fabric.sdk.android.a.g;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public final class i {
    private final File file;

    public i(io.fabric.sdk.android.o kit) {
        this.file = new File(kit.getContext().getFilesDir(), "io.fabric.settings.json");
    }

    /** Null when nothing is cached or the file cannot be read. */
    public JSONObject a() {
        try (InputStream in = new FileInputStream(file)) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return null;
        }
    }

    public void a(JSONObject settings) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(settings.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            io.fabric.sdk.android.e.f().log(6, "Fabric", "Failed to cache settings: " + e);
        }
    }
}
