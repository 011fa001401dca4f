/*
 * Drives the create form for an inbound dispatch bill by limiting base-data pickers, passing
 * values between related fields when the user edits them, and flagging business changes before the
 * page closes. registerListener attaches this class as the F7 listener on three pickers, and
 * beforeF7Select then narrows each picker by the company or organization already on the bill.
 * propertyChanged dispatches on the changed field name to private handlers that write back into
 * the same data model, so one edit can set further fields that have their own cases, such as
 * position setting ba_po_adminorg. beforeClosed hands watchFields to
 * DispatchBillFormUtils.setBizChanged on the data entity.
 */
package kd.hr.ham.formplugin.web.apply;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.ham.common.dispatch.constants.DispatchBillConstants;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.application.service.cert.HRCertValidateServiceHelper;

/**
 * <p>外派调入新增页面 插件，只是调入</p>
 */
public final class DispatchBillFormPlugin extends AbstractDispatchFormPlugin implements DispatchBillConstants,
    BeforeF7SelectListener {
    /**
     * Written into bb_po_posstatus both when person info is loaded for a chosen employee and
     * whenever affaction changes.
     */
    private static final Long POSSTATUS_ID_DISPATCH = 1040L;

    /**
     * 自定义关联字段。涉及业务变化提醒
     */
    private final List<String> watchFields = Lists.newArrayList(
        "bb_em_tid", "bb_po_adminorg", "ba_po_adminorgbo", "bb_po_job",
        "bb_po_position", "bb_em_empnumber", "bb_po_adminorgbo",
        "bb_a_assignnum", "b_effectivedate", "ba_e_laborreltype",
        "ba_e_laborrelstatus", "bb_e_laborrelstatus", "ba_su_superior", "porgleaderin",
        "bb_e_laborreltype", "ba_po_posstatus",
        "bb_po_posstatus", "ba_po_postype",
        "bb_po_postype", "bb_a_assignnum", "bb_a_priassignnum", "ba_a_manageadminorg", "empmanageadminorgbo",
        "bb_a_country", "bb_a_country",
        "bb_a_assignnum", "bb_a_priassignnum",
        "bb_po_assignnum", "ba_po_assignnum", "ba_po_orgrelseq",
        "bb_po_orgrelseq", "bb_a_manageadminorg", "bb_a_manageadminorgbo",
        "bb_a_manageadminorgbo", "ba_e_entrydate",
        "bb_e_entrydate", "bb_po_tid", "ba_a_empgroup", "empmanageadminorg", "empconuntry",
        "bb_a_org", "org", "ba_a_org", "bb_a_tid",
        "companyout", "companyoutbo", "emporg",
        "bb_a_ispriassign", "ba_a_ispriassign", "bb_po_isprimary", "ba_po_isprimary",
        "porgleaderout", "bb_su_superior", "bb_su_defsuperior", "ba_su_defsuperior");

    /**
     * The base class registers its listeners first; the three pickers below are then routed to
     * beforeF7Select, and a picker missing from the view is skipped by addBaseF7Listen.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 员工
        addBaseF7Listen("bb_em_tid");
        // 调入组织
        addBaseF7Listen("ba_po_adminorg");
        // 任职岗位
        addBaseF7Listen("ba_po_position");
    }

    /**
     * 对基础资料过滤
     *
     * @param arg
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent arg) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String name = arg.getProperty().getName();
        // 过滤调入组织
        if (HRStringUtils.equals("ba_po_adminorg", name)) {
            // The department picker is limited by the boid of companyin; with no company the id
            // reads 0 and setDeptF7Filter adds no filter, so every department stays selectable.
            long id = dataEntity.getLong("companyin.boid");
            setDeptF7Filter(arg, id);
        }
        // 过滤员工
        if (HRStringUtils.equals("bb_em_tid", name)) {
            // Employees are limited to those whose assignment org is the bill's org; with no org
            // the id is 0 and the picker is left unfiltered.
            long id = dataEntity.getLong("org.id");
            setEmployeeF7Filter(arg, id);
        }
    }

    /**
     * 字段变化时处理
     *
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IFormView view = this.getView();
        IDataModel model = view.getModel();
        String fieldName = e.getProperty().getName();
        switch (fieldName) {
            case "bb_em_tid":
                // Person info is read from the current model; setPersonFieldsValue writes nothing
                // when it is null, but the person card is still refreshed.
                Map<String, Object> personInfo = DispatchBillFormUtils.getPersonInfo(model);
                setPersonFieldsValue(personInfo);
                DispatchBillFormUtils.showPersonCard(view, model);
                DynamicObject bbEmployee = (DynamicObject) this.getModel().getValue("bb_em_tid");
                // The license check runs only for a non-empty employee; failing it clears
                // bb_em_tid, and that change comes back here with an empty value, so the check is
                // not repeated.
                if (!HRObjectUtils.isEmpty(bbEmployee) && !validateLicense(bbEmployee)) {
                    this.getModel().setValue("bb_em_tid", null);
                }
                break;
            case "affaction":
                // Any change of affaction resets the before-side position status to the dispatch
                // status id.
                model.setValue("bb_po_posstatus", POSSTATUS_ID_DISPATCH);
                break;
            case "startdate":
                propChangeStartDate(this.getView());
                break;
            case "enddate":
                propChangeEndDate(this.getView());
                break;
            case "ba_po_position":
                propChangePosition();
                break;
            case "ba_po_adminorg":
                propChangeDeptIn();
                break;
            case "companyin":
                propChangeCompanyIn();
                break;
            default:
                break;
        }
    }

    /**
     * 页面关闭前标记关联字段的业务变化。
     *
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // The bizchanged marks are set at close time so they reflect every field edited during the
        // session.
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DispatchBillFormUtils.setBizChanged(dataEntity, watchFields.toArray(new String[0]));
    }


    /**
     * 法人，劳动关系性质，劳动关系状态,任职关系性质
     *
     * @param personAboutMaps
     */
    private void setPersonFieldsValue(Map<String, Object> personAboutMaps) {
        // A null map means no person info was found, and no field is touched.
        if (personAboutMaps != null) {
            IDataModel model = getModel();
            // companyout comes from the belongcompany of the before-side admin org, not from the
            // person map, and is left unchanged when that org is empty.
            DynamicObject deptIn = model.getDataEntity().getDynamicObject("bb_po_adminorg");
            if (!HRObjectUtils.isEmpty(deptIn)) {
                model.setValue("companyout", deptIn.get("belongcompany"));
            }
            // The map's id values are written directly as the after-side labor relation type and
            // status.
            model.setValue("ba_e_laborreltype", personAboutMaps.get("laborreltype_id"));
            model.setValue("ba_e_laborrelstatus", personAboutMaps.get("laborrelstatus_id"));
            model.setValue("bb_po_posstatus", POSSTATUS_ID_DISPATCH);
        }
    }

    /**
     * 处理起始日期
     *
     * @param view
     */
    private void propChangeStartDate(IFormView view) {
        // Passing startdate as the changed field recomputes duration from startdate and enddate.
        DispatchBillFormUtils.getInstance().calcPlanDuration("startdate", "startdate", "enddate", "duration", view);
        // The start date is copied to the effective date and to the before and after start dates
        // so they always match; clearing startdate clears all four.
        view.getModel().setValue("b_effectivedate", view.getModel().getValue("startdate"));
        view.getModel().setValue("bb_po_startdate", view.getModel().getValue("startdate"));
        view.getModel().setValue("ba_po_startdate", view.getModel().getValue("startdate"));
        view.getModel().setValue("ba_a_startdate", view.getModel().getValue("startdate"));
    }

    private void propChangeEndDate(IFormView view) {
        // Duration is recomputed the same way as for a start date change, with enddate as the
        // changed field.
        DispatchBillFormUtils.getInstance().calcPlanDuration("enddate", "startdate", "enddate", "duration", view);
        // The after-side position end date is always set to the system maximum date, whatever
        // enddate now holds.
        view.getModel().setValue("ba_po_enddate", HRDateTimeUtils.getSysMaxDate());
    }

    private void propChangeDeptIn() {
        DynamicObject adminObject = this.getModel().getDataEntity().getDynamicObject("ba_po_adminorg");
        DynamicObject positionObject = this.getModel().getDataEntity().getDynamicObject("ba_po_position");
        // isNonStandardPosition ends true only when a position is chosen and its isstandardpos is
        // not "1".
        boolean isNonStandardPosition = false;
        if (!HRObjectUtils.isEmpty(positionObject)) {
            String isStandardPos = Optional.ofNullable(positionObject).map(dyn -> dyn.getString("isstandardpos")).orElse("");
            isNonStandardPosition = !"1".equals(isStandardPos);
        }
        // Clearing the inbound org also clears its company, position, superior and leader, since
        // they all depend on the org.
        if (HRObjectUtils.isEmpty(adminObject)) {
            this.getModel().setValue("companyin", null);
            this.getModel().setValue("ba_po_position", null);
            this.getModel().setValue("ba_su_superior", null);
            this.getModel().setValue("porgleaderin", null);
        } else {
            // companyin follows the org's belongcompany but keeps its old value when the org has
            // none.
            DynamicObject companyDy = adminObject.getDynamicObject("belongcompany");
            if (!HRObjectUtils.isEmpty(companyDy)) {
                this.getModel().setValue("companyin", companyDy);
            }
            // A non-standard position whose own adminorg differs from the new org is cleared; a
            // standard position, or one already under this org, is kept.
            if (!HRObjectUtils.isEmpty(positionObject) && isNonStandardPosition && !HRObjectUtils.equals(positionObject.getDynamicObject("adminorg"), adminObject)) {
                this.getModel().setValue("ba_po_position", null);
            }

            // 带出调入组织的负责人
            List<Long> orgChargers =
                IDispatchBillService.getInstance().getOrgChargers(Collections.singletonList(adminObject.getLong("id")));
            // The charger ids returned for the single org id become the multi-value porgleaderin;
            // an empty list leaves it empty.
            this.getModel().setValue("porgleaderin", orgChargers.toArray());
        }
    }

    /**
     * Keeps the inbound org consistent with the chosen inbound company, and does nothing when no
     * org is chosen yet.
     */
    private void propChangeCompanyIn() {
        DynamicObject adminObject = this.getModel().getDataEntity().getDynamicObject("ba_po_adminorg");
        if (HRObjectUtils.isEmpty(adminObject)) {
            return;
        }
        DynamicObject companyIn = this.getModel().getDataEntity().getDynamicObject("companyin");
        // With the company cleared, the org can no longer belong to it and is cleared too.
        if (HRObjectUtils.isEmpty(companyIn)) {
            this.getModel().setValue("ba_po_adminorg", null);
            return;
        }
        // Example: companyin boid 100 with an org whose belongcompany id is 100 keeps the org;
        // boid 200 clears it; an org without belongcompany yields 0 and is cleared for any nonzero
        // boid.
        long companyInBoId = companyIn.getLong("boid");
        DynamicObject deptBelongCompany = adminObject.getDynamicObject("belongcompany");
        long deptCompanyId = HRObjectUtils.isEmpty(deptBelongCompany) ? 0 : deptBelongCompany.getLong("id");
        if (companyInBoId != deptCompanyId) {
            this.getModel().setValue("ba_po_adminorg", null);
        }
    }

    /**
     * 调入岗位变化处理
     */
    private void propChangePosition() {
        // Without a position, the job, superior and leader derived from it are cleared.
        DynamicObject positionObject = this.getModel().getDataEntity().getDynamicObject("ba_po_position");
        if (ObjectUtils.isEmpty(positionObject)) {
            this.getModel().setValue("ba_po_job", null);
            this.getModel().setValue("ba_su_superior", null);
            this.getModel().setValue("porgleaderin", null);
        } else {
            String isStandardPos = Optional.ofNullable(positionObject).map(dyn -> dyn.getString("isstandardpos")).orElse("");
            // For a non-standard position, the position's own adminorg becomes the inbound org,
            // which in turn runs propChangeDeptIn and sets companyin from that org.
            if (!"1".equals(isStandardPos)) {
                // 非标准岗位，带出岗位所属行政组织作为调入组织
                DynamicObject adminorgDy = positionObject.getDynamicObject("adminorg");
                if (!HRObjectUtils.isEmpty(adminorgDy)) {
                    long adminOrgId = adminorgDy.getLong("id");
                    this.getModel().setValue("ba_po_adminorg", adminOrgId);
                }
            }
            // The job always follows the position: its job id when present, otherwise null.
            DynamicObject jobDy = positionObject.getDynamicObject("job");
            if (!HRObjectUtils.isEmpty(jobDy)) {
                long jobId = jobDy.getLong("id");
                this.getModel().setValue("ba_po_job", jobId);
            } else {
                this.getModel().setValue("ba_po_job", null);
            }
        }
    }

    /**
     * 基础资料过滤
     *
     * @param arg
     * @param id
     */
    private void setDeptF7Filter(BeforeF7SelectEvent arg, long id) {
        // 定义过滤条件
        if (id != 0) {
            // Only a nonzero company id adds a filter; zero leaves the event without custom
            // filters.
            List<QFilter> filters = new ArrayList<>(1);
            filters.add(
                new QFilter("belongcompany.id", "in", id)
            );
            // 设置过滤条件
            arg.setCustomQFilters(filters);
        }
    }

    /**
     * 给对应控件添加前置f7监听
     *
     * @param key
     */
    private void addBaseF7Listen(String key) {
        // The control is taken to be a BasedataEdit; a key with no control in the view is
        // skipped.
        BasedataEdit baseData = this.getView().getControl(key);
        if (!Objects.isNull(baseData)) {
            baseData.addBeforeF7SelectListener(this);
        }
    }

    /**
     * Builds the localized business type label and asks the certificate helper whether this
     * employee passes for it; a false result makes propertyChanged clear the employee.
     */
    private boolean validateLicense(DynamicObject bbEmployee) {
        String businessType = ResManager.loadKDString("外派", "DispatchBillFormPlugin_0", "hr-ham-formplugin",
            new Object[0]);
        boolean validate =
            HRCertValidateServiceHelper.validateLicense(this.getView(), (Long) bbEmployee.get("id"), businessType,
                (String) null);
        return validate;
    }

    /**
     * 增加员工过滤条件
     *
     * @param arg
     * @param id
     */
    private void setEmployeeF7Filter(BeforeF7SelectEvent arg, long id) {
        // As with departments, a zero org id adds no filter.
        if (id != 0) {
            List<QFilter> filters = new ArrayList<>(1);
            filters.add(
                new QFilter("assignment.org.id", "in", id)
            );
            // 设置过滤条件
            arg.setCustomQFilters(filters);
        }
    }
}
