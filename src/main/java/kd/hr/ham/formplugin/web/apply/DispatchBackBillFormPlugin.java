/*
 * Drives the edit form of a dispatch-return application bill. Picking the original post assignment
 * (bb_po_tid) loads the employee's current primary post relation and primary person assignment
 * into the ba_ fields, proposes a dispatch end action and end date, and embeds a personal card in
 * the "personcard" container. Return date, end date, department, position and return company are
 * linked through propertyChanged: each handler reads the bill's data entity and writes related
 * fields back through the model. F7 lookups for the post assignment and the return department are
 * filtered by the bill's org and return company. On close, the cleanFields list goes to
 * DispatchBillFormUtils.setBizChanged and the change flag on ba_po_startdate is cleared.
 */
package kd.hr.ham.formplugin.web.apply;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBackBillService;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.ham.business.infrascture.client.service.hrpi.IDispatchHRPIService;
import kd.hr.ham.business.infrascture.client.service.hrpi.IPersonAboutService;
import kd.hr.ham.common.dispatch.constants.DispbackBillConstants;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.haos.business.repository.AdminOrgHrRepository;
import kd.sdk.hr.hbpm.business.repository.PositionHrRepository;
import kd.sdk.hr.hpfs.business.internal.Repository.AssignmentRepository;
import kd.sdk.hr.hpfs.business.internal.Repository.EmployeeRepository;
import kd.sdk.hr.hpfs.business.internal.Repository.EmpposorgrelRepository;
import kd.sdk.hr.hpfs.business.utils.HRServiceUtil;

/**
 * @description 外派派返单
 */
public final class DispatchBackBillFormPlugin extends AbstractDispatchFormPlugin implements DispbackBillConstants,
        BeforeF7SelectListener {
    /**
     * Fields passed to DispatchBillFormUtils.setBizChanged in beforeClosed; these are mostly
     * values the handlers below fill in automatically. A name listed more than once is simply
     * passed more than once.
     */
    private final List<String> cleanFields = Lists.newArrayList("bb_em_tid", "countryback",

            "bb_em_chgtype", "ba_em_chgtype", "bb_e_chgtype", "ba_e_chgtype",
            "bb_a_chgtype", "ba_a_chgtype", "bb_po_chgtype", "ba_po_chgtype",

            "ba_po_adminorg", "ba_po_position", "bb_po_positionbo",
            "ba_po_positionbo", "bb_po_adminorg", "ba_po_adminorgbo", "bb_po_job",
            "bb_po_position", "bb_em_empnumber",
            "bb_po_adminorgbo", "bb_a_assignnum", "b_effectivedate",
            "ba_e_laborreltype", "ba_e_laborrelstatus", "bb_e_laborrelstatus", "bb_e_laborreltype",
            "ba_po_posstatus", "bb_po_posstatus", "ba_po_postype", "bb_po_postype", "bb_a_assignnum",
            "bb_a_priassignnum", "ba_a_manageadminorg", "empmanageadminorgbo",
            "bb_a_country", "bb_a_country",
            "bb_a_assignnum", "bb_a_priassignnum",
            "bb_po_assignnum", "ba_po_assignnum", "ba_po_orgrelseq", "bb_po_orgrelseq",
            "bb_a_manageadminorg", "bb_a_manageadminorgbo"

            , "bb_a_manageadminorgbo", "ba_e_entrydate", "bb_e_entrydate", "bb_po_tid",
            "ba_a_empgroup", "empmanageadminorg", "empconuntry", "bb_a_org", "org", "ba_a_org", "bb_a_tid",
            "companyout", "companyoutbo", "emporg",
            "bb_a_ispriassign", "ba_a_ispriassign", "bb_po_isprimary", "ba_po_isprimary"
    );

    /**
     * beforeF7Select only receives lookup events for these two keys; addBaseF7Listen skips any key
     * whose control is not a BasedataEdit on this form.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addBaseF7Listen("bb_po_tid");
        addBaseF7Listen("ba_po_adminorg");
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // A null pkId means the bill has not been saved yet, so it gets the "new" caption;
        // otherwise the caption carries the employee's name.
        BillShowParameter parameter = (BillShowParameter) e.getFormShowParameter();
        Object pkId = parameter.getPkId();
        if (pkId == null) {
            parameter.setCaption(ResManager.loadKDString("新增外派派返申请单", "DispatchBackBillFormPlugin_0", "hr-ham-formplugin"));
        } else {
            // Only the employee name is queried; a missing name becomes an empty string, so the
            // caption keeps its prefix.
            DynamicObject obj = IDispatchBackBillService.getInstance().queryOne("bb_em_tid.name", pkId);
            parameter.setCaption(ResManager.loadKDString("外派派返申请单-%s", "DispatchBackBillFormPlugin_1", "hr-ham-formplugin",
                    Optional.ofNullable(obj.getString("bb_em_tid.name")).orElse("")));
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent arg) {
        // 获取dataEntity
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String name = arg.getProperty().getName();
        // Each branch replaces the lookup's custom filters with its own list rather than adding to
        // earlier ones.
        if (HRStringUtils.equals("bb_po_tid", name)) {
            List<QFilter> filters = new ArrayList<QFilter>(1);
            filters.add(new QFilter("iscurrentdata", "=", "1"));
            // Only current-version post assignments whose assignment belongs to the bill's org are
            // offered.
            filters.add(new QFilter("assignment.org.id", "in", dataEntity.getLong("org.id")));
            arg.setCustomQFilters(filters);
        }
        if (HRStringUtils.equals("ba_po_adminorg", name)) {
            // 按派返公司过滤部门
            long id = dataEntity.getLong("companyback.boid");
            // The department lookup is filtered by the return company's boid; setDeptF7Filter adds
            // no filter when that id is 0.
            setDeptF7Filter(arg, id);
        }

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The page-cache flag ensures the "org.id" custom parameter is written into org only on
        // the first bind of this page, so a later rebind does not overwrite a user's change.
        String firstLoad = getView().getPageCache().get("firstLoad");
        if (HRStringUtils.isEmpty(firstLoad)) {
            getView().getPageCache().put("firstLoad", "false");
            Object orgId = this.getView().getFormShowParameter().getCustomParam("org.id");
            if (!ObjectUtils.isEmpty(orgId)) {
                getModel().setValue("org", orgId);
            }
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        // Minimum dates are set only while editing an existing bill, using the start date it
        // already holds.
        if (OperationStatus.EDIT == status) {
            // 编辑时控制派返日期/结束日期的最小值
            setDateMin(this.getView());
        }
        Object employeeId = formShowParameter.getCustomParam("employeeId");
        if (!HRObjectUtils.isEmpty(employeeId)) {
            // The incoming employeeId parameter is written into bb_po_tid, the post-assignment
            // field, not into an employee field.
            this.getView().getModel().setValue("bb_po_tid", employeeId);
        }
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IFormView view = getView();
        String fieldName = e.getProperty().getName();
        // Fields not listed here get only the handling in the superclass.
        switch (fieldName) {
            case "affaction":
                changeChgAction(view);
                break;
            case "bb_po_tid":
                propChangeEmployee(view);
                break;
            case "b_effectivedate":
                propChangeBackDate(view);
                break;
            case "enddate":
                propEndDate(view);
                break;
            case "ba_po_adminorg":
                propChangeDeptIn(view);
                break;
            case "ba_po_position":
                propChangePosition(view);
                break;
            case "companyback":
                propChangeCompanyBack(view);
                break;
            default:
                break;
        }
    }

    /**
     * 结束日期变更后重新计算外派期限
     */
    private void propEndDate(IFormView view) {
        // enddate is passed as the changed field, so the plan duration is recalculated from the
        // current start and end dates.
        DispatchBillFormUtils.getInstance()
                .calcPlanDuration("enddate", "startdate", "enddate", "duration", view);
    }

    /**
     * 监听派返日期变更
     */
    private void propChangeBackDate(IFormView view) {
        IDataModel model = view.getModel();
        Date backDate = model.getDataEntity().getDate("b_effectivedate");
        // With a return date, the end date is derived from it; without one, both dates are
        // reloaded from the original assignment.
        if (!HRObjectUtils.isEmpty(backDate)) {
            // 外派结束日期为派返日期前一天
            model.setValue("enddate", HRDateTimeUtils.addDays(-1, backDate));
            // 计算外派时长后，恢复开始日期和派返日期的原值
            Object startDate = model.getValue("startdate");
            DispatchBillFormUtils.getInstance().calcPlanDuration("startdate","startdate", "enddate", "duration", view);
            model.setValue("startdate",startDate);
            model.setValue("b_effectivedate",backDate);
        } else {
            // 派返日期为空时，取原岗位任职信息上的开始日期和结束日期
            Long assignment = model.getDataEntity().getLong("bb_a_tid.id");
            // Looks up the post-org relation of the original person assignment (bb_a_tid); if
            // nothing is found, both dates keep their current values.
            DynamicObject empPosOrgRelDy = EmpposorgrelRepository.queryByAssignmentId(assignment);
            if (!HRObjectUtils.isEmpty(empPosOrgRelDy)) {
                model.setValue("startdate",empPosOrgRelDy.getDate("startdate"));
                model.setValue("enddate",empPosOrgRelDy.getDate("enddate"));
            }
        }
    }

    /**
     * 外派结束事项变化时，重新设置人员任职与岗位任职信息
     */
    private void changeChgAction(IFormView view) {
        // The order matters: setAAssignment writes ba_a_tid, and setBbAChgTypeByAssignment then
        // compares it with bb_a_tid.
        setBaInfo(view);
        setAAssignment(view);
        setBbAChgTypeByAssignment(view);

    }

    /**
     * 当外派人员发生变化时，默认带出人员对应的人员任职信息与岗位任职分录及默认外派结束事项
     */
    private void propChangeEmployee(IFormView view) {
        // 设置当前岗位
        setBaInfo(view);
        // 系统自动填充原人员任职信息
        setAAssignment(view);
        // 设置当前人员任职的变动类型
        setBbAChgTypeByAssignment(view);
        // 设置人员相关字段内容
        DispatchBillFormUtils.getPersonInfo(getModel());
        // 选定人员时，默认带出外派结束事项
        prefillAffaction(view);
        // 设置原任职信息对应的派出公司
        setBelongCompany(view);

        // 选择完人员后，自动将外派计划离岗日期带出
        prefillEndDate(view);

        // After the fields are filled, a personal card for the bb_em_tid employee is opened inside
        // the "personcard" container on this form.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ham_personalcard");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("personcard");
        // The superior and org-leader lists are passed as ids read from the fbasedataid_id column
        // of the multi-select rows.
        showParameter.setCustomParam("personId", view.getModel().getDataEntity().getLong("bb_em_tid.id"));
        // 通过自定义参数传递上级和组织负责人
        showParameter.setCustomParam("bb_su_superior", view.getModel().getDataEntity().getDynamicObjectCollection("bb_su_superior").stream()
                .map(su-> su.getLong("fbasedataid_id")).collect(Collectors.toList()));
        showParameter.setCustomParam("porgleader", view.getModel().getDataEntity().getDynamicObjectCollection("porgleaderout").stream()
                .map(su-> su.getLong("fbasedataid_id")).collect(Collectors.toList()));
        view.showForm(showParameter);
    }

    /**
     * Runs last in propChangeEmployee, so the planned dispatch end date replaces any end date set
     * earlier in that cascade.
     */
    private void prefillEndDate(IFormView view) {
        long empPosOrgRelId = view.getModel().getDataEntity().getLong("bb_po_tid.id");
        // An id of 0 means no original post assignment is selected, so the end date is left as it
        // is.
        if (empPosOrgRelId == 0) {
            return;
        }
        DynamicObject dispatchInfo = IDispatchHRPIService.getInstance().getDispatchInfo(empPosOrgRelId);
        if (dispatchInfo != null) {
            // 派返单离岗日期默认为外派计划离岗日期
            view.getModel().setValue("enddate", dispatchInfo.get("plandispenddate"));
        }
    }

    /**
     * 设置外派派返单中的外派: 人员任职（基础信息），岗位任职：分录
     */
    private void setBaInfo(IFormView view) {
        IDataModel model = view.getModel();
        DynamicObject mainBillDy = model.getDataEntity();
        // With no employee there is nothing to load, and the ba_po fields keep their current
        // values.
        if (mainBillDy.getLong("bb_em_tid.id") == 0) {
            return;
        }
        // Loads the employee's primary post-org relation; its adminorg and position hold
        // business-object ids, not version ids. With no such relation the ba_po fields keep their
        // current values.
        DynamicObject empPosOrgRelDy = EmpposorgrelRepository.queryPrimaryByEmployeeId(mainBillDy.getLong("bb_em_tid.id"));
        if (empPosOrgRelDy == null) {
            return;
        }
        model.setValue("ba_po_tid", empPosOrgRelDy);
        model.setValue("ba_po_assignnum", empPosOrgRelDy.get("assignment.number"));
        model.setValue("ba_po_orgrelseq", empPosOrgRelDy.get("orgrelseq"));

        long adminOrgBoId = empPosOrgRelDy.getLong("adminorg.id");
        // The department is resolved to its current version for ba_po_adminorg, while the business
        // object itself goes into ba_po_adminorgbo.
        DynamicObject adminOrgDy = AdminOrgHrRepository.getInstance().getCurVIdByBoId(adminOrgBoId, null);
        model.setValue("ba_po_adminorg", adminOrgDy);
        model.setValue("ba_po_adminorgbo", empPosOrgRelDy.get("adminorg"));
        long positionBoId = empPosOrgRelDy.getLong("position.id");
        // 通过positionBoId查询当前版本的岗位
        DynamicObject positionDy = PositionHrRepository.getInstance().getCurVIdByBoId(positionBoId, null);
        model.setValue("ba_po_position", positionDy);
        model.setValue("ba_po_positionbo", empPosOrgRelDy.get("position"));
        model.setValue("ba_po_job", empPosOrgRelDy.get("job"));
        model.setValue("ba_po_postype", empPosOrgRelDy.get("postype"));
        // The position status is always set to 1010, whatever the source relation holds.
        model.setValue("ba_po_posstatus", 1010L);
        model.setValue("ba_po_isprimary", empPosOrgRelDy.get("isprimary"));
        model.setValue("ba_po_workplace", empPosOrgRelDy.get("workplace"));
        model.setValue("ba_po_ctrworkplace", empPosOrgRelDy.get("contractworkplace"));
        // The start date comes from the selected original post assignment (bb_po_tid), not from
        // the primary relation loaded above.
        model.setValue("startdate", view.getModel().getDataEntity().getDynamicObject("bb_po_tid").getDate("startdate"));
    }

    /**
     * 根据人员信息取最新的主人员任职信息
     */
    private void setAAssignment(IFormView view) {

        IDataModel model = view.getModel();
        DynamicObject mainBillDy = model.getDataEntity();
        // If there is no employee, or either lookup below finds nothing, the method returns early
        // and the ba_a fields keep whatever they held before.
        long employeeId = mainBillDy.getLong("bb_em_tid.id");
        if (employeeId == 0) {
            return;
        }
        // 取主任职信息
        DynamicObject assignment = EmployeeRepository.queryPrimaryAssignmentByEmployeeId(employeeId);
        if (assignment == null) {
            return;
        }

        // The primary assignment is looked up again by id to get the full record with its org,
        // country, group and primary-assignment number.
        DynamicObject assignmentDy = AssignmentRepository.queryById(assignment.getLong("id"));
        if (assignmentDy == null) {
            return;
        }
        // ba_a_tid is stored as a plain id; setBbAChgTypeByAssignment reads it back with getLong
        // on the field itself.
        model.setValue("ba_a_tid", assignmentDy.getLong("id"));
        model.setValue("ba_a_assignnum", assignmentDy.get("number"));
        model.setValue("ba_a_ispriassign", assignmentDy.get("isprimary"));
        model.setValue("ba_a_priassignnum", assignmentDy.get("primaryassignment.number"));
        model.setValue("ba_a_org", assignmentDy.get("org"));
        DynamicObject adminOrgBo = assignmentDy.getDynamicObject("adminorg");
        long manageAdminOrgBoId = assignmentDy.getLong("adminorg.id");
        // The managing department is resolved to its current version, while its business object
        // goes into ba_a_manageadminorgbo.
        DynamicObject manageAdminOrgDy = AdminOrgHrRepository.getInstance().getCurVIdByBoId(manageAdminOrgBoId, null);
        model.setValue("ba_a_manageadminorg", manageAdminOrgDy);
        model.setValue("ba_a_manageadminorgbo", adminOrgBo);
        model.setValue("ba_a_country", assignmentDy.get("country"));
        model.setValue("ba_a_empgroup", assignmentDy.get("persongroup"));
    }

    /**
     * @description 原人员任职与当前人员任职不同时，设置原人员任职的变动类型
     */
    private void setBbAChgTypeByAssignment(IFormView view) {
        DynamicObject mainBillDy = view.getModel().getDataEntity();
        long bbATidId = mainBillDy.getLong("bb_a_tid.id");
        long baATidId = mainBillDy.getLong("ba_a_tid");
        // Example: a bb_a_tid id of 100 and a ba_a_tid of 200 sets bb_a_chgtype to "5". Equal ids
        // leave the existing value untouched, so it is never reset here.
        if (bbATidId != baATidId) {
            getModel().setValue("bb_a_chgtype", "5");
        }
    }

    /**
     * 选定人员时，默认带出外派结束事项
     */
    private void prefillAffaction(IFormView view) {
        long bbEmpPosOrgRelId = view.getModel().getDataEntity().getLong("bb_po_tid.id");
        // The default end action is looked up only when a post assignment is chosen, and it is
        // written only when the lookup returns a positive id.
        if (bbEmpPosOrgRelId > 0) {
            long affactionId = DispatchBillFormUtils.getDispatchEndAffactionDefaultByEmpPosOrgRel(bbEmpPosOrgRelId);
            if (affactionId > 0) {
                view.getModel().setValue("affaction", affactionId);
            }
        }
    }

    /**
     * 根据原岗位部门设置派出公司
     */
    private void setBelongCompany(IFormView view) {

        IDataModel model = view.getModel();
        // Copies the original department's belongcompany_id into companyin; when bb_po_adminorg is
        // empty, companyin keeps its value.
        DynamicObject adminOrgOut = view.getModel().getDataEntity().getDynamicObject("bb_po_adminorg");
        if (!HRObjectUtils.isEmpty(adminOrgOut)) {
            Object companyId = adminOrgOut.get("belongcompany_id");
            model.setValue("companyin", companyId);
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // The full data entity is passed to setBizChanged together with cleanFields, and then the
        // ba_po_startdate flag is cleared separately.
        DynamicObject dataEntity = getModel().getDataEntity(true);
        DispatchBillFormUtils.setBizChanged(dataEntity, cleanFields.toArray(new String[0]));
        e.setSkipNoField(true);
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        IDataEntityProperty iDataEntityProperty = properties.get("ba_po_startdate");
        // ba_po_startdate may not exist on this entity type, so its flag is cleared only when the
        // property is found.
        if (!HRObjectUtils.isEmpty(iDataEntityProperty)) {
            dataEntityState.setBizChanged(iDataEntityProperty.getOrdinal(), false);
        }
    }


    /**
     * 根据派返部门带出所属公司
     */
    private void propChangeDeptIn(IFormView view) {
        DynamicObject adminObject = view.getModel().getDataEntity().getDynamicObject("ba_po_adminorg");
        DynamicObject positionObject = getModel().getDataEntity().getDynamicObject("ba_po_position");
        // isNonStandardPosition is true only when a position is present and its isstandardpos is
        // not "1".
        boolean isNonStandardPosition = false;
        if (!HRObjectUtils.isEmpty(positionObject)) {
            String isStandardPos = Optional.ofNullable(positionObject)
                    .map(dyn -> dyn.getString("isstandardpos")).orElse("");
            isNonStandardPosition = !"1".equals(isStandardPos);
        }

        // Clearing the department also clears the return company, position, return-org leaders and
        // superiors, because all of them depend on it.
        if (HRObjectUtils.isEmpty(adminObject)) {
            view.getModel().setValue("companyback", null);
            view.getModel().setValue("ba_po_position", null);
            getModel().setValue("porgleaderback", null);
            getModel().setValue("ba_su_superior", null);
        } else {
            DynamicObject companyDy = adminObject.getDynamicObject("belongcompany");
            if (!HRObjectUtils.isEmpty(companyDy)) {
                long companyId = companyDy.getLong("id");
                // The department's company id is mapped to a record whose sourcevid is stored as
                // companyback; if the map has no entry, the id itself is used.
                Map<Long, DynamicObject> adminOrgIdToBoIdMap = IPersonAboutService.getInstance().queryAdminBoIdById(
                        Lists.newArrayList(companyId)
                );
                DynamicObject companyBoQuery = adminOrgIdToBoIdMap.get(companyId);
                view.getModel().setValue("companyback", companyBoQuery == null ? companyId : companyBoQuery.getLong("sourcevid"));
                // Example: a non-standard position belonging to department A is cleared when
                // department B is chosen. A standard position, or one already in B, is kept.
                if (!HRObjectUtils.isEmpty(positionObject) && isNonStandardPosition && !HRObjectUtils.equals(positionObject.getDynamicObject("adminorg"), adminObject)) {
                    getModel().setValue("ba_po_position", null);
                }

                // 设置派返部门负责人
                long adminOrgId = adminObject.getLong("boid");
                List<Long> orgChargers = IDispatchBillService.getInstance()
                        .getOrgChargers(Collections.singletonList(adminOrgId));
                if (!CollectionUtils.isEmpty(orgChargers)) {
                    view.getModel().setValue("porgleaderback", orgChargers.toArray());
                } else {
                    view.getModel().setValue("porgleaderback", null);
                }
            }
        }
        // Runs in both branches; when the department was just cleared, the method returns at once.
        setManageAdminOrgChgType();
    }

    /**
     * Compares the chosen return department with the department of the employee's primary
     * assignment. Only when the boids differ does it set ba_a_chgtype to "3", point the managing
     * department fields at the return department, and take ba_a_org from the HR business unit
     * mapped to that department.
     */
    private void setManageAdminOrgChgType() {
        DynamicObject adminOrg = getView().getModel().getDataEntity().getDynamicObject("ba_po_adminorg");
        if (HRObjectUtils.isEmpty(adminOrg)) return;

        // 获取当前人员的人员任职信息
        DynamicObject assignment = EmployeeRepository.queryPrimaryAssignmentByEmployeeId(getModel().getDataEntity().getLong("bb_em_tid.id"));
        if (assignment == null) {
            return;
        }
        DynamicObject assignmentDy = AssignmentRepository.queryById(assignment.getLong("id"));
        // The bill's department boid is compared with the assignment's adminorg.boid; when they
        // are equal, none of the fields below change.
        if (adminOrg.getLong("boid") != assignmentDy.getLong("adminorg.boid")) {
            getModel().setValue("ba_a_chgtype", "3");
            getModel().setValue("ba_a_manageadminorg", adminOrg);
            getModel().setValue("ba_a_manageadminorgbo", adminOrg.getLong("boid"));
            // 设置所属人力业务单元
            long adminOrgBoId = adminOrg.getLong("boid");
            // ba_a_org is replaced only when the HR business-unit map has an entry for this
            // department; otherwise it keeps its previous value.
            Map<Long, DynamicObject> hrBuMap = HRServiceUtil.getHrBu(Collections.singletonList(adminOrgBoId));
            if (hrBuMap != null && hrBuMap.containsKey(adminOrgBoId)
                    && !HRObjectUtils.isEmpty(hrBuMap.containsKey(adminOrgBoId))) {
                getModel().setValue("ba_a_org", hrBuMap.get(adminOrgBoId));
            }
        }
    }

    /**
     * 派返公司发生变化时，清空不属于该公司的派返部门
     */
    private void propChangeCompanyBack(IFormView view) {
        // Keeps the return department consistent with the return company. It does nothing when no
        // department is chosen, clears the department when the company is emptied, and otherwise
        // compares the company's boid with the department's belongcompany id.
        DynamicObject adminObject = view.getModel().getDataEntity().getDynamicObject("ba_po_adminorg");
        if (HRObjectUtils.isEmpty(adminObject)) {
            return;
        }

        DynamicObject companyBack = view.getModel().getDataEntity().getDynamicObject("companyback");
        if (HRObjectUtils.isEmpty(companyBack)) {
            view.getModel().setValue("ba_po_adminorg", null);
            return;
        }

        long companyBackBoId = companyBack.getLong("boid");
        DynamicObject deptBelongCompany = adminObject.getDynamicObject("belongcompany");
        long deptCompanyId = HRObjectUtils.isEmpty(deptBelongCompany) ? 0L : deptBelongCompany.getLong("id");
        // Example: a company boid of 10 and a department belonging to company 20 clears the
        // department. A department with no belongcompany gives 0, which is cleared for any nonzero
        // boid.
        if (companyBackBoId != deptCompanyId) {
            view.getModel().setValue("ba_po_adminorg", null);
        }
    }

    /**
     * @description 根据现任岗位带出现任任职部门
     */
    private void propChangePosition(IFormView view) {
        // Clearing the position clears the job. Otherwise the job is copied from the position, or
        // cleared when the position has none.
        DynamicObject positionObject = view.getModel().getDataEntity().getDynamicObject("ba_po_position");
        if (ObjectUtils.isEmpty(positionObject)) {
            view.getModel().setValue("ba_po_job", null);
        } else {
            String isStandardPos = Optional.ofNullable(positionObject)
                    .map(dyn -> dyn.getString("isstandardpos")).orElse("");
            // Only a non-standard position fills in the department, and only when no department is
            // chosen yet; an existing department is never overwritten here.
            if (!"1".equals(isStandardPos)) {
                if (HRObjectUtils.isEmpty(view.getModel().getValue("ba_po_adminorg"))) {
                    // The position's adminorg holds a business-object id, which is resolved to its
                    // current version, loading only id and boid.
                    DynamicObject adminOrg = AdminOrgHrRepository.getInstance().getCurVIdByBoId(positionObject.getLong("adminorg.id"), "id,boid");
                    view.getModel().setValue("ba_po_adminorg", adminOrg);
                }
            }
            DynamicObject jobDy = positionObject.getDynamicObject("job");
            if (!HRObjectUtils.isEmpty(jobDy)) {
                long jobId = jobDy.getLong("id");
                view.getModel().setValue("ba_po_job", jobId);
            } else {
                view.getModel().setValue("ba_po_job", null);
            }
        }
    }

    /**
     * 设置派返日期/结束日期的最小值
     * @param view 视图
     */
    private void setDateMin(IFormView view) {
        // Both the return date and the dispatch end date must fall after the start date. Example:
        // a start on day 1 allows day 2 as the earliest choice for either.
        DateTimeEdit backDate = view.getControl("b_effectivedate");
        Date startDate = view.getModel().getDataEntity().getDate("startdate");
        backDate.setMinDate(HRDateTimeUtils.addDay(startDate, 1L));

        DateTimeEdit dispatchEndDate = view.getControl("enddate");
        dispatchEndDate.setMinDate(HRDateTimeUtils.addDay(startDate, 1L));
    }

    /**
     * 增加f7监听事件
     */
    private void addBaseF7Listen(String key) {
        // If the key has no matching control on this form, no listener is added.
        BasedataEdit baseData = this.getView().getControl(key);
        if (!Objects.isNull(baseData)) {
            baseData.addBeforeF7SelectListener(this);
        }
    }

    /**
     * 设置部门F7按所属公司过滤
     */
    private void setDeptF7Filter(BeforeF7SelectEvent arg, long id) {
        // An id of 0 means no return company is set, so the department lookup stays unfiltered.
        if (id != 0L) {
            List<QFilter> filters = new ArrayList<QFilter>(1);
            filters.add(new QFilter("belongcompany.id", "in", id));
            arg.setCustomQFilters(filters);
        }
    }
}
