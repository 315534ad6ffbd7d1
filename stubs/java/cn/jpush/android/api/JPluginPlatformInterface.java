// Stand-in for cn.jpush.android.api.JPluginPlatformInterface of the JPush SDK (cn.jpush.android), which is not
// served on Maven Central. Push is not rebuilt: the vendor-channel plugin hooks the main screen calls do nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
