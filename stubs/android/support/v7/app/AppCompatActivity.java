// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity (not served for a jar build); on top of support-v4 r7.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing here, unlike appcompat's class, which adds the support action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
