/*
 * Drives one screen from the command line as a single Robolectric test. It builds an intent from
 * system properties and starts the screen through Harness. It then prints the title, the visible
 * texts, the latest toast, every activity the screen started with its extras, and whether it is
 * finishing. The server is stopped in finally, even when the class lookup or start throws.
 */
package com.vellador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen against the stand-in school server and prints what it shows. Not part of
 * `mvn test`; run as
 * mvn -q test -Dtest=Launch -Dscreen=FreeTeachersActivity [-Dextras='KEY=value;KEY=int:5;KEY=boolean:true'] [-Dsession=teacher|parent|admin]
 * A key without a dot, other than the extra_... keys, gets the prefix "vellador.intent.extra.";
 * {base} in a value stands for the stand-in's address.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Harness harness = new Harness(System.getProperty("session", "teacher"));
        try {
            // Without properties, the teacher session opens NotificationActivity.
            String screen = System.getProperty("screen", "NotificationActivity");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screen.contains(".") ? screen : "com.vellador.ui." + screen);
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
            // An empty property splits into one empty piece, which is skipped.
            for (String pair : System.getProperty("extras", "").split(";")) {
                if (pair.trim().isEmpty())
                    continue;
                // The key is what comes before the first '=' and is trimmed. A piece without '='
                // makes indexOf return -1, and substring throws.
                String key = pair.substring(0, pair.indexOf('=')).trim();
                // The value keeps everything after the first '=', untrimmed. For "KEY=int:5", the
                // key becomes the prefixed KEY and the value the int 5.
                String value = pair.substring(pair.indexOf('=') + 1).replace("{base}", harness.server.baseUrl());
                if (!key.contains(".") && !key.startsWith("extra_"))
                    key = Harness.EXTRA + key;
                if (value.startsWith("int:"))
                    intent.putExtra(key, Integer.parseInt(value.substring(4)));
                else if (value.startsWith("boolean:"))
                    intent.putExtra(key, Boolean.parseBoolean(value.substring(8)));
                else
                    intent.putExtra(key, value);
            }
            Activity activity = harness.start(cls, intent);
            System.out.println("== " + cls.getSimpleName());
            if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
                System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
            for (String text : Harness.texts(activity.getWindow().getDecorView()))
                System.out.println("  " + text);
            if (ShadowToast.getLatestToast() != null)
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            Intent started;
            // Drains the started intents one by one, in the order the screen started them.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("started: " + started.getComponent());
                Bundle extras = started.getExtras();
                if (extras != null)
                    for (String key : extras.keySet())
                        System.out.println("  " + key + " = " + extras.get(key));
            }
            if (activity.isFinishing())
                System.out.println("finished");
        } finally {
            harness.stop();
        }
    }
}
