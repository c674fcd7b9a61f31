package base;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.PermissionHelper;

/**
 * The app's activities derive from this one; it hands permission answers to the PermissionHelper.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
