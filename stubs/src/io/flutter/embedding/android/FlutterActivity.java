package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Flutter's FlutterActivity. The Flutter engine and its Dart screens are not rebuilt:
 * the activity opens on a plain window.
 */
public class FlutterActivity extends Activity {

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        /**
         * A bare Intent; Flutter's builder also adds extras such as the initial route and
         * background mode.
         */
        public Intent build(Context context) {
            return new Intent(context, activityClass);
        }
    }
}
