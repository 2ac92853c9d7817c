/*
 * Hosts a Flutter screen and, after the Flutter setup in super.onCreate, marks its window
 * FLAG_SECURE so the content is kept out of screenshots; a failure is printed and ignored.
 */
package com.garvirix.toonphotos;

import android.os.Bundle;
import android.view.WindowManager;

import io.flutter.embedding.android.FlutterActivity;

public class PickerActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
