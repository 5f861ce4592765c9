/** Stand-in for the camera scan screen (a device): it hands back the text it was given to scan (typed in scankit_text, read on scankit_scan). */
package com.ixdalio.scankit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.ixdalio.qx.R;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scankit_capture);
        final EditText text = findViewById(R.id.scankit_text);
        findViewById(R.id.scankit_scan).setOnClickListener(v -> {
            ScanKit.onScanned(text.getText().toString());
            finish();
        });
    }
}
