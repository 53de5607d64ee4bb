/*
 * Part of the stand-in for the face liveness SDK (cn.cloudwalk.libproject, stubs/): the start
 * screen, which goes straight on to the liveness screen. state is the caller's own flag.
 */
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LiveStartActivity extends Activity {
    public static int state = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LiveActivity.class));
        finish();
    }
}
