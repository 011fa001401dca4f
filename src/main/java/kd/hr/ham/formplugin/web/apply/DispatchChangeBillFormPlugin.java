/*
 * Drives the dispatch change bill form, where the user picks an existing position-organization
 * relation record in bb_po_tid and the plugin fills before-change and after-change position
 * fields, company, planned end date and org leaders from it. preOpenForm sets the caption from the
 * stored employee name, beforeBindData seeds org once per page from a custom parameter, and
 * afterBindData seeds bb_po_tid from the employeeId parameter, which runs the same propertyChanged
 * path as a manual pick. beforeF7Select limits the relation picker to current records in the
 * bill's org, and beforeClosed flags business changes over watchFields.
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

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.ham.business.domain.dispatch.service.IDispatchChangeService;
import kd.hr.ham.business.infrascture.client.service.hrpi.IDispatchHRPIService;
import kd.hr.ham.business.infrascture.client.service.hrpi.IPersonAboutService;
import kd.hr.ham.common.dispatch.constants.DispatchChangeConstants;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 外派变更单
 */
public final class DispatchChangeBillFormPlugin extends AbstractDispatchFormPlugin
    implements DispatchChangeConstants, BeforeF7SelectListener {

    /**
     * 自定义关联字段。涉及业务变化提醒
     */
    private final List<String> watchFields = Lists.newArrayList(
        "bb_po_tid",
        "ba_po_chgtype", "bb_po_chgtype",
        "ba_a_chgtype", "bb_a_chgtype",
        "ba_e_chgtype", "bb_e_chgtype",
        "ba_em_chgtype", "bb_em_chgtype",
        "bb_po_adminorg", "ba_po_adminorgbo",
        "bb_po_job", "bb_po_position",
        "bb_em_empnumber", "bb_po_adminorgbo",
        "bb_a_assignnum", "b_effectivedate",
        "ba_e_laborreltype",
        "ba_e_laborrelstatus", "bb_e_laborrelstatus",
        "bb_e_laborreltype", "ba_po_posstatus",
        "bb_po_posstatus", "ba_po_postype",
        "bb_po_postype", "bb_a_assignnum", "bb_a_priassignnum",
        "ba_a_manageadminorg", "empmanageadminorgbo",
        "bb_a_country", "bb_a_country",
        "bb_a_assignnum", "bb_a_priassignnum",
        "bb_po_assignnum", "ba_po_assignnum", "ba_po_orgrelseq",
        "bb_po_orgrelseq",
        "bb_a_manageadminorgbo", "bb_a_manageadminorgbo",
        "ba_e_entrydate", "bb_e_entrydate",
        "ba_a_empgroup",
        "empmanageadminorg", "empconuntry",
        "bb_a_org", "org", "ba_a_org", "bb_a_tid",
        "companyout", "companyoutbo", "emporg",
        "bb_a_ispriassign", "ba_a_ispriassign",
        "bb_po_isprimary", "ba_po_isprimary", "porgleaderout",
        "bb_su_superior", "ba_su_superior", "porgleaderin",
        "bb_su_defsuperior", "ba_su_defsuperior");

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the bb_po_tid picker is routed to beforeF7Select; if the control is absent nothing
        // is registered.
        BasedataEdit baseData = this.getView().getControl("bb_po_tid");
        if(!Objects.isNull(baseData)) {
            baseData.addBeforeF7SelectListener(this);
        }
    }

    /**
     * 打开页面，修改标题
     * @param e
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        BillShowParameter parameter = (BillShowParameter)e.getFormShowParameter();
        Object pkId = parameter.getPkId();
        // A null pkId means a new bill, which gets the fixed new-bill caption.
        if (pkId == null) {
            parameter.setCaption(
                ResManager.loadKDString("新增外派变更申请单", "DispatchChangeBillFormPlugin_0", "hr-ham-formplugin"));
        } else {
            // For a saved bill, the employee name is read from the stored record and put into the
            // caption, using an empty string when the name is null.
            DynamicObject obj =
                IDispatchChangeService.getInstance().queryOriginalOne("bb_em_tid.name", pkId);
            parameter.setCaption(ResManager.loadKDString("外派变更申请单-%s",
                    "DispatchChangeBillFormPlugin_1", "hr-ham-formplugin",
                    Optional.ofNullable(obj.getString("bb_em_tid.name")).orElse("")));
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The firstLoad cache entry makes the org custom parameter apply only on the first bind of
        // this page, so later rebinds do not overwrite an org the user changed.
        String firstLoad = this.getView().getPageCache().get("firstLoad");
        if (HRStringUtils.isEmpty(firstLoad)) {
            this.getView().getPageCache().put("firstLoad", "false");
            Object orgId = this.getView().getFormShowParameter().getCustomParam("org.id");
            if (!ObjectUtils.isEmpty(orgId)) {
                this.getModel().setValue("org", orgId);
            }
        }
    }

    /**
     * 目前形态下，调出信息来源自任职经历里面的任职信息，注意是过滤主任职。
     * 员工字段值变化后，处理调出信息。
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IFormView view = this.getView();
        IDataModel model = view.getModel();
        String fieldName = e.getProperty().getName();
        switch (fieldName) {
            case "bb_po_tid":
                DynamicObject empposorgrelDy = model.getDataEntity().getDynamicObject("bb_po_tid");
                // The employee id is read from bb_em_tid, which is expected to be set along with
                // the chosen relation record.
                Long employeeId = model.getDataEntity().getLong("bb_em_tid.id");
                Map<String, Object> personInfo = DispatchBillFormUtils.getPersonInfo(model);
                // Before and after fields are filled only when a relation is chosen, while the
                // person fields and card below are refreshed in either case.
                if (!HRObjectUtils.isEmpty(empposorgrelDy)) {
                    setBBInfoFields(employeeId, model, personInfo.get("id"));
                    setBaInfoFields(model);
                }
                // Runs after setBBInfoFields, so when person info exists its company replaces the
                // companyout taken from the relation query.
                setPersonFieldsValue(personInfo);
                DispatchBillFormUtils.showPersonCard(view, model);
                break;
            case "enddate":
                propEndDate(view);
                break;
            default:
                break;
        }
    }

    /**
     * 法人，劳动关系性质，劳动关系状态,任职关系性质
     * @param personAboutMaps
     */
    private void setPersonFieldsValue(Map<String, Object> personAboutMaps) {
        if (personAboutMaps != null) {
            IDataModel model = getModel();
            // companyout is first set to the person's company id and then replaced by the record's
            // sourcevid when that is nonzero; example: company_id 5 with sourcevid 3 ends as 3,
            // with sourcevid 0 it stays 5.
            Object companyId = personAboutMaps.get("company_id");
            model.setValue("companyout", companyId);
            // 转换为boId
            Optional.ofNullable(companyId).ifPresent(id -> {
                Map<Long, DynamicObject> adminOrgIdToBoIdMap =
                    IPersonAboutService.getInstance().queryAdminBoIdById(Lists.newArrayList(Long.parseLong(
                        id.toString())));
                DynamicObject companyDyn = adminOrgIdToBoIdMap.get(id);
                long sourcevid = companyDyn.getLong("sourcevid");
                if (sourcevid != 0) {
                    model.setValue("companyout", sourcevid);
                }
            });
        }
    }

    /**
     * 获取变更前任职信息
     * @param employeeId
     * @param model
     * @param priAssignmentId
     */
    private void setBBInfoFields(Long employeeId, IDataModel model, Object priAssignmentId) {
        String select =
            "employee,startdate,enddate,assignment,number,orgrelseq,postype,posstatus,company,adminorg,position,job,workplace";
        // Selects the primary relation of this employee for the primary assignment from person
        // info, with the given posstatus id and not deleted.
        QFilter[] filters = new QFilter[]{new QFilter("employee.id", "=", employeeId),
            new QFilter("isprimary", "=", "1"),
            new QFilter("assignment.id", "=", priAssignmentId),
            new QFilter("posstatus.id", "=", 1010L),
            new QFilter("isdeleted", "=", '0')
        };
        final DynamicObject[] empposorgrels =
            IDispatchHRPIService.getInstance().searchEmpposorgrel(select, filters);
        // Only the first returned row is used; with no rows the before-side fields keep their
        // previous values.
        if (!HRArrayUtils.isEmpty(empposorgrels)) {
            model.setValue("bb_po_assignnum", empposorgrels[0].get("assignment.number"));
            model.setValue("bb_po_orgrelseq", empposorgrels[0].get("orgrelseq"));
            model.setValue("bb_po_postype", empposorgrels[0].get("postype"));
            model.setValue("bb_po_posstatus", empposorgrels[0].get("posstatus"));
            model.setValue("companyout", empposorgrels[0].get("company"));
            model.setValue("bb_po_adminorg", empposorgrels[0].get("adminorg"));
            model.setValue("bb_po_position", empposorgrels[0].get("position"));
            model.setValue("bb_po_job", empposorgrels[0].get("job"));
            model.setValue("bb_po_workplace", empposorgrels[0].get("workplace"));
        }
    }

    private void setBaInfoFields(IDataModel model) {
        // Assumes bb_po_tid is set, which propertyChanged checks before calling this.
        DynamicObject empposorgrel = model.getDataEntity().getDynamicObject("bb_po_tid");
        model.setValue("ba_po_assignnum", empposorgrel.get("assignment.number"));
        model.setValue("ba_po_postype", empposorgrel.get("postype"));
        model.setValue("ba_po_posstatus", empposorgrel.get("posstatus"));
        model.setValue("startdate", empposorgrel.get("startdate"));
        // 获取外派结束时间
        DynamicObject dispatchInfo = IDispatchHRPIService.getInstance().getDispatchInfo(empposorgrel.getLong("id"));
        if (dispatchInfo != null) {
            model.setValue("enddate", dispatchInfo.get("plandispenddate"));
        }
        model.setValue("ba_po_job", empposorgrel.get("job"));
        model.setValue("companyin", empposorgrel.get("company"));
        model.setValue("ba_po_adminorg", empposorgrel.get("adminorg"));
        model.setValue("ba_po_position", empposorgrel.get("position"));
        model.setValue("ba_po_job", empposorgrel.get("job"));
        model.setValue("ba_po_workplace", empposorgrel.get("workplace"));
        // The org's boid is read back from the model after ba_po_adminorg was set, and its
        // chargers fill porgleaderin; an empty result clears the leaders.
        long adminOrgId = model.getDataEntity().getLong("ba_po_adminorg.boid");
        List<Long> orgChargers = IDispatchBillService.getInstance().getOrgChargers(Collections.singletonList(adminOrgId));
        if (!CollectionUtils.isEmpty(orgChargers)) {
            model.setValue("porgleaderin", orgChargers.toArray());
        }else{
            model.setValue("porgleaderin", null);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The employeeId custom parameter is written into bb_po_tid, starting the same fill-in as
        // a user pick.
        Object employee = formShowParameter.getCustomParam("employeeId");
        if (!HRObjectUtils.isEmpty(employee)) {
            this.getView().getModel().setValue("bb_po_tid", employee);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // 员工
        if(HRStringUtils.equals("bb_po_tid",name)) {
            // 只取当前数据
            List<QFilter> filters = new ArrayList<>(1);
            // Only current records are offered, and unlike the inbound form the org filter is
            // added even when org is empty and its id reads 0.
            filters.add(new QFilter("iscurrentdata","=","1"));
            // 管理范围
            filters.add(new QFilter("assignment.org.id","in",dataEntity.getLong("org.id")));
            beforeF7SelectEvent.setCustomQFilters(filters);
        }
    }

    /**
     * 页面关闭前标记关联字段的业务变化。
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // The base class handles the close first; the watched fields are then flagged for business
        // changes.
        super.beforeClosed(e);
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DispatchBillFormUtils.setBizChanged(dataEntity, watchFields.toArray(new String[0]));
    }

    /**
     * 处理结束日期
     * @param view
     */
    private void propEndDate(IFormView view) {
        // A change of end date only recomputes duration; no other date field is copied here.
        DispatchBillFormUtils.getInstance().calcPlanDuration("enddate", "startdate", "enddate", "duration", view);
    }
}
