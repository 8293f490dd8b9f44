package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens that extend it (VideoTrimmerActivity).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
