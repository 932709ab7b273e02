/*
 * Reads ANDROID_ID and passes it to the updater given at construction. getDeviceIds calls back
 * synchronously on the calling thread, before it returns.
 */
package weltatra.superniu.android.sdk.helper;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

/**
 * 取设备ID（ANDROID_ID）并交给回调。
 */
public class MiitHelper {
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    private final AppIdsUpdater mUpdater;

    public MiitHelper(AppIdsUpdater updater) {
        mUpdater = updater;
    }

    public void getDeviceIds(Context context) {
        mUpdater.OnIdsAvalid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
