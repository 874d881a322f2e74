package kd.bos.dataentity.resource;

/** Stand-in for the host platform: resource texts, given as written. */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args.length > 0 ? String.format(text, args) : text;
    }
}
