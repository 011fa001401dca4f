/*
 * Holds form helpers for dispatch bills: static methods that reset OOM bizChanged flags, pick
 * default change-action ids, fill labels, open the person card, gather person info and fill the
 * mobile approval header, plus instance methods, reached through a lazily created singleton, for
 * inclusive day counts, date warnings and page and bill status. operateSetPageStatus and
 * setBillStatus cooperate through the page cache key view, which the modify branch sets to 1 so
 * later status refreshes keep the bill editable. Lookups that find nothing or a disabled action
 * return 0 rather than throwing.
 */
package kd.hr.ham.formplugin.web.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.ham.business.domain.dispatch.service.IDispatchBillService;
import kd.hr.ham.business.infrascture.client.service.hrpi.IPersonAboutService;
import kd.hr.ham.common.dispatch.constants.DispatchBillConstants;
import kd.hr.ham.common.dispatch.constants.DispatchCommonConstants;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.domain.perchg.ChgActionRepository;
import kd.sdk.hr.hpfs.business.internal.Repository.EmpposorgrelRepository;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description 调派单单据form属性工具类
 */
public class DispatchBillFormUtils implements DispatchBillConstants {

    /**
     * 设置基础类型属性的业务相关状态，即OOM的bizChanged
     *
     * @param dataEntity 单据值对象
     * @param isChanged  调用后，是否处理为业务发生变化的状态
     * @param propKeys   要处理的属性key数组
     */
    public static void setBizChanged(DynamicObject dataEntity, boolean isChanged, String... propKeys) {
        // Unknown keys are skipped silently, and an empty propKeys array changes nothing.
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        for (String propKey : propKeys) {
            IDataEntityProperty property = properties.get(propKey);
            if (property != null) {
                dataEntityState.setBizChanged(property.getOrdinal(), isChanged);
                // A base-data field also has a companion property named propKey_id, so its flag is
                // set too to keep both in step; that property may be absent, hence the Optional.
                if (property instanceof BasedataProp) {
                    // 基础资料属性，连id一起处理下
                    property = properties.get(propKey + "_id");
                    Optional.ofNullable(property).ifPresent(p -> dataEntityState.setBizChanged(p.getOrdinal(), isChanged));
                }
                // For multi-select base data the flag on the field itself and the flag on every
                // row of its collection are set to false.
                if (property instanceof MulBasedataProp) {
                    // 多选基础资料的父标识位
                    int ordinal = dataEntity.getDynamicObjectType().getProperty(propKey).getOrdinal();
                    dataEntity.getDataEntityState().setBizChanged(ordinal, false);
                    // 多选基础资料的每一个子标识位
                    for (DynamicObject entry : dataEntity.getDynamicObjectCollection(propKey)) {
                        entry.getDataEntityState().setBizChanged(false);
                    }
                }
            }
        }
    }

    /**
     * 重载方法，默认处理为业务没有变化的状态
     *
     * @param dataEntity 单据值对象
     * @param propKeys   要处理的属性key数组
     */
    public static void setBizChanged(DynamicObject dataEntity, String... propKeys) {
        setBizChanged(dataEntity, false, propKeys);
    }

    /**
     * 通过派遣任职经历信息及主，兼调的变动类型，获取默认变动类型
     * 1、根据id查询分配信息
     * 2、根据分配信息的isprimary查询对应主或兼调对应的变动类型
     *
     * @param dispEmpPosOrgRelId   派遣任职经历扩展Id
     * @param primaryActionNumber  主调派变动类型number
     * @param parttimeActionNumber 兼调派变动类型number
     * @return 默认变动类型id
     */
    @Deprecated
    public static long queryDefaultAffactionByDispEmpPosOrgRel(long dispEmpPosOrgRelId,
                                                               String primaryActionNumber, String parttimeActionNumber) {
        DynamicObject empposorgrel = RepositoryUtils.queryDynamicObject("ham_dispempposorgrel",
                "id,isprimary",
                new QFilter[]{new QFilter("id", "=", dispEmpPosOrgRelId)});
        // No matching record means there is no default, signalled by 0.
        if (empposorgrel == null) {
            return 0;
        }
        boolean isPrimary = empposorgrel.getBoolean("isprimary");
        return queryChgActionId(isPrimary, primaryActionNumber, parttimeActionNumber);
    }

    /**
     * 根据员工任职经历Id获取员工关联的结束调派的变动类型Id
     *
     * @param empPosOrgRelId 员工任职经历Id
     * @return 结束调派的变动类型
     */
    public static long getDispatchEndAffactionDefaultByEmpPosOrgRel(long empPosOrgRelId) {
        DynamicObject empposorgrel = EmpposorgrelRepository.queryById(empPosOrgRelId);
        if (HRObjectUtils.isEmpty(empposorgrel)) {
            return 0;
        }
        // 主兼职
        boolean isPrimary = empposorgrel.getBoolean("assignment.isprimary");
        long affactionId = isPrimary ? DispatchCommonConstants.CHG_ACTION_END_DISPATCH_IN : DispatchCommonConstants.CHG_ACTION_END_DISPATCH_OUT;

        // Only the enable field is loaded; a missing or disabled action yields 0, so callers must
        // treat 0 as no default.
        DynamicObject chgActionDy = ChgActionRepository.getInstance().queryById("enable", affactionId);
        if (HRObjectUtils.isEmpty(chgActionDy)) {
            return 0;
        }
        boolean enable = chgActionDy.getBoolean("enable");
        return enable ? affactionId : 0;
    }

    /**
     * 根据主兼调，查找对应的默认变动类型
     *
     * @param isPrimary            是否主派遣
     * @param primaryActionNumber  主调派变动类型number
     * @param parttimeActionNumber 兼调派变动类型number
     * @return 变动类型id
     */
    @Deprecated
    public static long queryChgActionId(boolean isPrimary, String primaryActionNumber, String parttimeActionNumber) {
        String actionNumber = isPrimary ? primaryActionNumber : parttimeActionNumber;
        // Only an enabled action with exactly this number qualifies; none found gives 0.
        DynamicObject affaction = RepositoryUtils.queryDynamicObject("hpfs_chgaction", "id",
                new QFilter[]{new QFilter("number", "=", actionNumber).and("enable", "=", "1")});
        return affaction != null ? affaction.getLong("id") : 0;
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first touches this
     * class, and JVM class initialization makes that happen once even with concurrent callers.
     */
    private static class DispatchBillFormUtilMethodHolder {
        private static final DispatchBillFormUtils INSTANCE = new DispatchBillFormUtils();
    }

    /**
     * Private so the holder's instance is the only one; the static helpers need no instance at
     * all.
     */
    private DispatchBillFormUtils() {
    }

    public static DispatchBillFormUtils getInstance() {
        return DispatchBillFormUtilMethodHolder.INSTANCE;
    }

    /**
     * 获取两个时间的天数差
     *
     * @param startKey 开始时间属性key
     * @param endKey   结束时间属性key
     * @return 时间差
     */
    public Pair<Boolean, Long> getBetweenDays(String startKey, String endKey, IDataModel model) {
        Date start = model.getDataEntity().getDate(startKey);
        Date end = model.getDataEntity().getDate(endKey);
        // Either date missing returns (false, 0), so callers can tell an absent value from a real
        // count.
        if (!HRObjectUtils.isEmpty(start) && !HRObjectUtils.isEmpty(end)) {
            // Both dates are reduced to calendar days in the server's default time zone, so the
            // time of day is ignored.
            LocalDate startLocalDate = LocalDate.from(start.toInstant().atZone(ZoneId.systemDefault()));
            LocalDate endLocalDate = LocalDate.from(end.toInstant().atZone(ZoneId.systemDefault()));
            // The count is inclusive: 1 March to 3 March gives 2 + 1 = 3, the same day gives 1,
            // and an end one day before the start gives -1 + 1 = 0.
            return Pair.of(Boolean.TRUE, ChronoUnit.DAYS.between(startLocalDate, endLocalDate) + 1);
        }
        return Pair.of(Boolean.FALSE, 0L);
    }

    /**
     * 构建参数
     *
     * @param propertyName 属性名称
     * @param tip          提示内容
     * @return 提示内容Obj
     */
    public FieldTip getDateFileTip(String propertyName, String tip) {
        // Builds an unsuccessful warning-level tip of the generic type bound to propertyName; it
        // is shown only when the caller passes it to the view.
        FieldTip fieldTip = new FieldTip();
        fieldTip.setFieldKey(propertyName);
        fieldTip.setLevel(FieldTip.FieldTipsLevel.Warning);
        fieldTip.setSuccess(false);
        fieldTip.setTipsType(FieldTip.FieldTipsTypes.others);
        fieldTip.setTip(tip);
        return fieldTip;
    }

    /**
     * 计算计划任职天数
     *
     * @param propertyName 错误反馈的propKey
     * @param startKey     开始日期propKey
     * @param endKey       结束日期propKey
     * @param duration     计划任职天数propKey
     * @param view         FormView
     */
    public void calcPlanDuration(String propertyName, String startKey, String endKey, String duration, IFormView view) {
        IDataModel model = view.getModel();
        Pair<Boolean, Long> dayRes = getInstance().getBetweenDays(startKey, endKey, model);
        // If either date is empty nothing is written, so any earlier duration value stays.
        if (!dayRes.getKey()) {
            return;
        }
        Long days = dayRes.getRight();
        model.setValue(duration, days);
        // 弹出tip提示
        if (days <= 0) {
            model.setValue(propertyName, null);
            model.setValue(duration, null);
            String tip;
            // propertyName is the field the user changed, so the message refers to whichever date
            // was edited.
            if (propertyName.equals(startKey)) {
                tip = ResManager.loadKDString("开始日期应早于结束日期。", "DispatchBillFormUtils_0",
                        "hr-ham-formplugin");
            } else {
                tip = ResManager.loadKDString("结束日期应晚于开始日期。", "DispatchBillFormUtils_1",
                        "hr-ham-formplugin");
            }
            FieldTip fieldTip = getInstance().getDateFileTip(propertyName, tip);
            view.showFieldTip(fieldTip);
        } else {
            model.setValue(duration, days);
        }
    }

    /**
     * 记录每次操作的结束后的页面状态
     */
    public void operateSetPageStatus(AfterDoOperationEventArgs args, IFormView view) {
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        // Only save, submit and unsubmit are handled here; any other key falls through to the
        // modify check.
        if (HRStringUtils.equals(operateKey, "submit") || HRStringUtils.equals(operateKey, "unsubmit") || HRStringUtils.equals(operateKey,"save")) {
            if (operationResult.isSuccess()) {
                // On success the show parameter is put into VIEW before the refresh is invoked, so
                // the refresh runs with that status already set.
                view.getFormShowParameter().setStatus(OperationStatus.VIEW);
                view.invokeOperation("refresh");
            } else {
                // The default message is suppressed and each error or validation message is shown
                // as its own notification instead.
                operationResult.setShowMessage(false);
                List<IOperateInfo> errInfoList = operationResult.getAllErrorOrValidateInfo();
                for (IOperateInfo iOperateInfo : errInfoList) {
                    String message = iOperateInfo.getMessage();
                    view.showErrorNotification(message);
                }
            }
        }
        if ("modify".equals(operateKey)){
            // Requires an IBillView; form and bill status move to EDIT, the show parameter is
            // cached, and the page cache flag view=1 tells setBillStatus to keep EDIT on later
            // calls.
            view.setStatus(OperationStatus.EDIT);
            ((IBillView)view).setBillStatus(BillOperationStatus.EDIT);
            view.cacheFormShowParameter();
            view.getPageCache().put("view","1");
            view.updateView();
        }
    }


    /**
     * 设置单据状态
     * @param view 表单视图
     */
    public void  setBillStatus(IFormView view){
        // Requires a BillView; the cast fails for other views.
        OperationStatus status = ((BillView) view).getStatus();
        // The flag written by the modify branch of operateSetPageStatus takes precedence;
        // otherwise any status but ADDNEW forces VIEW, and a new bill keeps its current bill
        // status.
        if (!HRObjectUtils.isEmpty(view.getPageCache().get("view"))){
            ((IBillView)view).setBillStatus(BillOperationStatus.EDIT);
        }else if (OperationStatus.ADDNEW != status){
            ((IBillView)view).setBillStatus(BillOperationStatus.VIEW);
        }
    }

    public static void setLabelValue(IFormView formView,String labelName, Object labelText){
        // A missing control is ignored, and an empty text hides the label instead of blanking it.
        Label label = formView.getControl(labelName);
        if (label != null){
            if (HRObjectUtils.isEmpty(labelText)){
                formView.setVisible(Boolean.FALSE,labelName);
            } else {
                label.setText(labelText.toString());
            }
        }
    }

    /**
     * 显示人员信息卡
     */
    public static void showPersonCard(IFormView view, IDataModel model){
        FormShowParameter showParameter = new FormShowParameter();
        // Opens the person card inside the personcard container of this view, passing the employee
        // id and the id lists of bb_su_superior and porgleaderout taken from each row's
        // fbasedataid_id.
        showParameter.setFormId("ham_personalcard");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("personcard");
        showParameter.setCustomParam("personId",model.getDataEntity().getLong("bb_em_tid.id"));
        showParameter.setCustomParam("bb_su_superior", model.getDataEntity().getDynamicObjectCollection("bb_su_superior").stream()
                .map(su -> su.getLong("fbasedataid_id")).collect(Collectors.toList()));
        showParameter.setCustomParam("porgleader", model.getDataEntity().getDynamicObjectCollection("porgleaderout").stream()
                .map(su -> su.getLong("fbasedataid_id")).collect(Collectors.toList()));
        view.showForm(showParameter);
    }

    /**
     * 获取当前表单人员对应的体系信息
     */
    public static Map<String, Object> getPersonInfo(IDataModel model){
        DynamicObject bbEmployee = model.getDataEntity().getDynamicObject("bb_em_tid");
        // No employee yields an empty mutable map, not null.
        if (HRObjectUtils.isEmpty(bbEmployee)){
            return new HashMap<>();
        }
        // Extra keys are added to the map returned by getCardFields; the superior and leader ids
        // are stored as strings, with 0 meaning none.
        Map<String, Object> personAboutMaps = IPersonAboutService.getInstance().getCardFields(bbEmployee);
        // 上级
        long superiorId =0L;
        DynamicObjectCollection coll = model.getDataEntity().getDynamicObjectCollection("bb_su_superior");
        if (coll != null && !coll.isEmpty()){
            // Only the first superior row is used.
            DynamicObject obj = coll.get(0);
            if (obj != null){
                superiorId = obj.getLong("fbasedataid_id");
            }
        }
        personAboutMaps.put("bb_su_superior",String.valueOf(superiorId));
        // 设置当前对应部门的组织负责人
        long adminOrgId = model.getDataEntity().getLong("bb_po_adminorg.boid");
        List<Long> orgChargers = IDispatchBillService.getInstance().getOrgChargers(Collections.singletonList(adminOrgId));
        if (!CollectionUtils.isEmpty(orgChargers)){
            // Side effect: all chargers are written into porgleaderout on the model, while the
            // returned map carries only the first one.
            model.setValue("porgleaderout",orgChargers.toArray());
            personAboutMaps.put("porgleader",String.valueOf(orgChargers.get(0)));
        } else {
            personAboutMaps.put("porgleader","0");
        }

        return personAboutMaps;
    }

    /**
     * 移动审批界面上的表头模块数据
     * @param view 表单
     * @param model 模型
     * @param title 标题
     */
    public static void setAuditHeadInfo(IFormView view,IDataModel model,String title){
        IFormView wfMobView = view.getParentView();
        DynamicObject dataEntity = model.getDataEntity();
        // Without a parent view nothing happens, including the status change.
        if (!Objects.isNull(wfMobView)){
            String appId = wfMobView.getFormShowParameter().getAppId();
            // Only a parent whose app id starts with wf switches this view to VIEW; the header
            // controls are filled for any parent.
            if(HRStringUtils.isNotEmpty(appId) && appId.startsWith("wf")){
                view.setStatus(OperationStatus.VIEW);
            }
            String url = dataEntity.getString("bb_em_tid.headsculpture");
            String imageFullUrl = HRImageUrlUtil.getImageFullUrl(url);
            Label billNameLab = wfMobView.getControl("billname");
            Image applierImg = wfMobView.getControl("applierimg");
            // Each control is optional in the parent layout, so every lookup is null-checked
            // before use.
            if (!Objects.isNull(applierImg)){
                applierImg.setUrl(imageFullUrl);
            }
            if (!Objects.isNull(billNameLab)){
                billNameLab.setText(title);
            }

            Image imageapPhoto = wfMobView.getControl("imageap_photo");
            if (!Objects.isNull(imageapPhoto)){
                imageapPhoto.setUrl(imageFullUrl);
            }
            Label labelapTitle = wfMobView.getControl("labelap_title");
            if (!Objects.isNull(labelapTitle)){
                labelapTitle.setText(title);
            }
            Label labelapTitlePosition = wfMobView.getControl("labelap_title_position");
            if (!Objects.isNull(labelapTitlePosition)){
                wfMobView.setVisible(Boolean.FALSE,"labelap_title_position");
            }
            // Hands the parent view to sendFormAction so the updates made on its controls are sent
            // along with this view's response.
            view.sendFormAction(wfMobView);
        }
    }
}
