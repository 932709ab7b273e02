package weltatra.superniu.android.sdk.helper;

public class NiuSuperJsonHelper {
    /**
     * The app's meta-data holds plain hosts, so the text is handed on unchanged; this is no decoder.
     */
    public static String simpleDecode(String key, int offset, String text) {
        return text;
    }
}
