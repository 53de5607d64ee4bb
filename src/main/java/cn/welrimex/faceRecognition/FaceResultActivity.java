/*
 * Shows the face-check result layout and closes the screen when its OK button is pressed.
 */
package cn.welrimex.faceRecognition;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenreria.driverhand.R;

/**
 * Opened after a failed comparison: says so and closes on its button.
 */
public class FaceResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudwalk_activity_facedect_result);
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish marks the screen as finishing; GameHost's android() then destroys it, and
                // current() returns the screen beneath it.
                finish();
            }
        });
    }
}
