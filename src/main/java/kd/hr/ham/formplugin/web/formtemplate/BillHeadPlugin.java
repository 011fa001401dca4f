/*
 * Fills the header labels of a dispatch bill from the parent bill view's data entity: bill type,
 * status, org, number, bb_em_tid, creator and create time. beforeBindData picks the type and
 * status from the parent's form id. For dispatch-in or dispatch-out bills opened from a workflow
 * task, it can show the opposite direction and rewrite the parent's form id. writeLabelValues
 * writes each value to the label with the same key and hides labels whose value is empty. The
 * status value goes to setStatusShow, which rebuilds that label's metadata with a caption from the
 * matching status enum and colors chosen by status code.
 */
package kd.hr.ham.formplugin.web.formtemplate;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.ham.common.dispatch.constants.BillHeadConstants;
import kd.hr.ham.common.dispatch.enums.DispatchInStatusEnum;
import kd.hr.ham.common.dispatch.enums.DispatchOutStatusEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;

/**
 * 票据公共单据头信息插件
 */
public final class BillHeadPlugin extends HRDynamicFormBasePlugin implements BillHeadConstants {
    private static final Log log = LogFactory.getLog(BillHeadPlugin.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        log.info("BillHeadPlugin.beforeBindData");

        // Keys in this map double as control keys on the header form, so each entry lands in the
        // label of the same name.
        Map<String, Object> customParams = new HashMap<>(10);
        // 获取来源ID
        String appId = getView().getFormShowParameter().getAppId();
        // 获取业务单据formId
        String  applyType = getView().getParentViewNoPlugin().getFormShowParameter().getFormId();
        // Only dispatch-in and dispatch-out bills have the instatus and outstatus fields, so both
        // stay empty for other bill types.
        String inStatus = "";
        String outStatus = "";
        if (HRStringUtils.equals(applyType, "ham_dispatchin")
                || HRStringUtils.equals(applyType, "ham_dispatchout")) {
            inStatus = getView().getParentView().getModel().getDataEntity().getString("instatus");
            outStatus = getView().getParentView().getModel().getDataEntity().getString("outstatus");
        }
        // Any other parent form id adds no billtype or billstatus entries, so those labels keep
        // their design-time text.
        switch (applyType) {
            // With appId wftask and an out-status equal to the submit or approving dispatch-out
            // code, the header shows the outbound side and rewrites the parent's form id to
            // ham_dispatchout. Otherwise it shows the inbound type and in-status.
            case "ham_dispatchin":
                // 流程中
                if (HRStringUtils.equals(appId, "wftask")
                        && (HRStringUtils.equals(outStatus, DispatchOutStatusEnum.SUBMIT_DISPATCHOUT.getCode())
                        || HRStringUtils.equals(outStatus, DispatchOutStatusEnum.APPROVING_DISPATCHOUT.getCode()))) {
                    customParams.put("billtype", ResManager.loadKDString("派出", "BillHeadPlugin_1", "hr-ham-formplugin"));
                    customParams.put("billstatus", outStatus);
                    // setStatusShow reads the parent's form id again, so this rewrite also makes
                    // it use the dispatch-out enum and codes for the out-status.
                    getView().getParentViewNoPlugin().getFormShowParameter().setFormId("ham_dispatchout");
                } else {
                    customParams.put("billtype", ResManager.loadKDString("派入", "BillHeadPlugin_0", "hr-ham-formplugin"));
                    customParams.put("billstatus", inStatus);
                }
                break;
            // Mirrors the case above: wftask plus a submit or approving in-status shows the
            // inbound side and rewrites the parent's form id to ham_dispatchin.
            case "ham_dispatchout":
                // 流程中
                if (HRStringUtils.equals(appId, "wftask")  && (HRStringUtils.equals(inStatus, DispatchInStatusEnum.SUBMIT_DISPATCHIN.getCode()) || HRStringUtils.equals(inStatus, DispatchInStatusEnum.APPROVING_DISPATCHIN.getCode()))) {
                    customParams.put("billtype", ResManager.loadKDString("派入", "BillHeadPlugin_0", "hr-ham-formplugin"));
                    customParams.put("billstatus", inStatus);
                    getView().getParentViewNoPlugin().getFormShowParameter().setFormId("ham_dispatchin");
                } else {
                    customParams.put("billtype", ResManager.loadKDString("派出", "BillHeadPlugin_1", "hr-ham-formplugin"));
                    customParams.put("billstatus", outStatus);
                }
                break;
            case "ham_dispback":
                customParams.put("billtype", ResManager.loadKDString("外派派返", "BillHeadPlugin_2", "hr-ham-formplugin"));
                // Return-dispatch and change bills have a single billstatus field, which
                // setStatusShow later maps through BillStatusEnum.
                customParams.put("billstatus", getView().getParentView().getModel().getDataEntity().getString("billstatus"));
                break;
            case "ham_dispatchinfochg":
            	customParams.put("billtype", ResManager.loadKDString("外派变更", "BillHeadPlugin_3", "hr-ham-formplugin"));
            	customParams.put("billstatus", getView().getParentView().getModel().getDataEntity().getString("billstatus"));
            	break;
            default:
        }
        // These fields are read for every bill type; org.name and bb_em_tid.name follow the dotted
        // path to the referenced object's name.
        customParams.put("org", getView().getParentView().getModel().getDataEntity().getString("org.name"));
        customParams.put("billno", getView().getParentView().getModel().getDataEntity().getString("billno"));
        customParams.put("bb_em_tid", getView().getParentView().getModel().getDataEntity().getString("bb_em_tid.name"));
        customParams.put("creator", getView().getParentView().getModel().getDataEntity().getDynamicObject("creator").getString(
                "name"));
        customParams.put("createtime", HRDateTimeUtils.format(getView().getParentView().getModel().getDataEntity().getDate("createtime"), "yyyy-MM-dd HH:mm:ss"));
        writeLabelValues(customParams);
    }

    /**
     * For each entry whose key matches a Label control, a non-empty value is written as text,
     * except billstatus, which goes through setStatusShow instead. An empty value hides the
     * control, and keys with no matching control are skipped. Example: a null org.name hides the
     * org label.
     */
    private void writeLabelValues(Map<String, Object> customParams) {
        // 设置页面值
        customParams.forEach((key, labelValue) -> {
            Label label = getView().getControl(key);
            if (!HRObjectUtils.isEmpty(label)) {
                if (!HRObjectUtils.isEmpty(labelValue)) {
                    if (HRStringUtils.equals(key, "billstatus")) {
                        setStatusShow(getView(), labelValue.toString(), key);
                    } else {
                        label.setText(labelValue.toString());
                    }
                } else {
                    getView().setVisible(Boolean.FALSE, key);
                }
            }
        });
    }

    /**
     * 单据状态展示
     * @param formView
     * @param status
     * @param labelStatus
     */
    private void setStatusShow(IFormView formView, String status, String labelStatus) {
        //当前单据类型
        String  applyType = formView.getParentViewNoPlugin().getFormShowParameter().getFormId();
        // Builds a new LabelAp under the status control's key, whose caption and style replace
        // that control's metadata at the end. The caption comes from the in or out status enum for
        // dispatch bills and from BillStatusEnum for any other form id.
        LabelAp statusLabel = new LabelAp();
        statusLabel.setKey(labelStatus);
        switch (applyType) {
            case "ham_dispatchin":
                statusLabel.setName(new LocaleString(DispatchInStatusEnum.getName(status)));
                break;
            case "ham_dispatchout":
                statusLabel.setName(new LocaleString(DispatchOutStatusEnum.getName(status)));
                break;
            default:
                statusLabel.setName(new LocaleString(BillStatusEnum.getValueByKey(status)));
                break;
        }
        // The border is attached to the style here and again after its sides are set; all four
        // sides share one spec.
        Style style = new Style();
        Border border = new Border();
        String borderColor = "";
        style.setBorder(border);
        if (HRStringUtils.equals(applyType, "ham_dispatchin") || HRStringUtils.equals(applyType, "ham_dispatchout")) {
            // Dispatch bills use numeric status codes and other bills use letter codes. Each set
            // splits into three groups, and each group shares a foreground, background and border
            // color. Example: "20" or "C" gets the second group's colors. A code in neither list
            // keeps the default colors and an empty border color.
            switch (status) {
                case "10":
                case "11":
                case "12":
                case "15":
                    statusLabel.setForeColor("#276FF5");
                    statusLabel.setBackColor("#F2F9FF");
                    borderColor = "#85B8FF";
                    break;
                case "20":
                    statusLabel.setForeColor("#1BA854");
                    statusLabel.setBackColor("#F2FFF5");
                    borderColor = "#6DD18E";
                    break;
                case "25":
                case "30":
                    statusLabel.setForeColor("#666666");
                    statusLabel.setBackColor("#F5F5F5");
                    borderColor = " #CCCCCC";
                    break;
                default:
                    break;
            }
        } else {
            switch (status) {
                case "A":
                case "G":
                case "B":
                case "D":
                    statusLabel.setForeColor("#276FF5");
                    statusLabel.setBackColor("#F2F9FF");
                    borderColor = "#85B8FF";
                    break;
                case "C":
                    statusLabel.setForeColor("#1BA854");
                    statusLabel.setBackColor("#F2FFF5");
                    borderColor = "#6DD18E";
                    break;
                case "E":
                case "F":
                    statusLabel.setForeColor("#666666");
                    statusLabel.setBackColor("#F5F5F5");
                    borderColor = " #CCCCCC";
                    break;
                default:
                    break;
            }
        }
        // Example: border color #85B8FF gives 1px_solid_#85B8FF; an unmatched status gives just
        // 1px_solid_.
        String borderType = "1px_solid_" + borderColor;
        border.setTop(borderType);
        border.setBottom(borderType);
        border.setLeft(borderType);
        border.setRight(borderType);
        style.setBorder(border);
        statusLabel.setStyle(style);
        // Replacing the control metadata is what shows the new caption and colors, since the
        // status label is never given text through setText.
        formView.updateControlMetadata(statusLabel.getKey(), statusLabel.createControl());
    }
}
