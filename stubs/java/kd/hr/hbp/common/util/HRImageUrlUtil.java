/*
 * Stand-in for the outside HR SDK's image address helper: a stored image path becomes an address
 * on the host's own image service, which is this machine.
 */
package kd.hr.hbp.common.util;

public final class HRImageUrlUtil {

    private HRImageUrlUtil() {
    }

    public static String getImageFullUrl(String path) {
        if (HRStringUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return "/images/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
