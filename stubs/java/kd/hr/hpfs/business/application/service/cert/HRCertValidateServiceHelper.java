/*
 * Stand-in for the outside HR licence service. It is a licence check: with no licence server here,
 * it always refuses.
 */
package kd.hr.hpfs.business.application.service.cert;

import kd.bos.form.IFormView;

public final class HRCertValidateServiceHelper {

    private HRCertValidateServiceHelper() {
    }

    /** Always false: no licence can be validated. */
    public static boolean validateLicense(IFormView view, Long personId, String businessType, String appId) {
        return false;
    }
}
