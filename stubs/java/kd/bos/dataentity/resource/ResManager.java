/*
 * Stand-in for the host platform's resource manager: returns the given text in the current
 * language, with {0}-style and %s placeholders filled from the arguments.
 */
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        String result = text;
        for (int i = 0; i < args.length; i++) {
            String arg = String.valueOf(args[i]);
            if (result.contains("{" + i + "}")) {
                result = result.replace("{" + i + "}", arg);
            } else if (result.contains("%s")) {
                result = result.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(arg));
            }
        }
        return result;
    }
}
