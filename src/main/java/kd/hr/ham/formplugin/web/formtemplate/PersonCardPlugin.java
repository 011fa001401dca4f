/*
 * Fills an employee card form from the parent document's employee: afterBindData loads card fields
 * for the employee's assignment and hands them to setValue. setValue fills the avatar and labels,
 * then draws the superior and department-leader avatars from the JSON id arrays in the form's
 * custom parameters. beforeShowTips puts the first superior or leader id on the hover card. A
 * click on the "more" flex or label opens ham_moreinfo modally with the same custom parameters.
 * The head panel starts hidden when no name is passed and is shown again once a matching parent
 * document supplies an employee.
 */
package kd.hr.ham.formplugin.web.formtemplate;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.TipsListener;
import kd.hr.ham.business.infrascture.client.service.hrpi.IDispatchHRPIService;
import kd.hr.ham.common.dispatch.constants.PersonCardConstants;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hrmp.hrpi.business.application.service.IAssignmentApplicationService;

public final class PersonCardPlugin extends HRDynamicFormBasePlugin implements PersonCardConstants, TipsListener {
    /**
     * Prefixes for the hover-card images. addTipsListener turns each one into an image key
     * ("superior" becomes "superiorimage"), and beforeShowTips matches control keys against them
     * with startsWith.
     */
    private static final String[] BUSINESS_CARD_ARR = new String[]{"superior", "charge"};

    private static final String MORE_SUP_FLEX = "moresupflex" ;

    private static final String MORE_SUP_LABEL = "moresuplabel";


    /**
     * Hover-card listeners go only on images that exist on the form. Both "more" controls get
     * click listeners, so a click on either the panel or its label opens the detail form.
     */
    @Override
    public void registerListener(EventObject evt){
        super.registerListener(evt);
        Arrays.stream(BUSINESS_CARD_ARR).forEach(this::addTipsListener);
        addClickListeners(MORE_SUP_FLEX, MORE_SUP_LABEL);
    }

    /**
     * Only the "name" custom parameter is checked here. When it is empty the head panel is hidden,
     * and afterBindData may make it visible again.
     */
    @Override
    public void beforeBindData(EventObject args) {
        super.beforeBindData(args);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();

        IFormView formView = this.getView();
        //设置个人卡片主面板不可见

        Object nameValue = customParams.get("name");
        if (HRObjectUtils.isEmpty(nameValue)) {
            formView.setVisible(false,"headpanelperson");
            return;
        }

    }

    /**
     * Each label is filled from the map entry under its own control key, and a missing value hides
     * the label or its surrounding flex.
     */
    private void setValue(IFormView formView, Map<String, Object> customParams) {
        // 人员头像
        setAvatar(formView, customParams, "headsculpture");
        // 姓名
        setLabelValue(formView, customParams, "name");
        // 编号
        setLabelValue(formView, customParams, "empnumber");
        // 性别
        setLabelValue(formView, customParams, "gender");
        // 雇佣关系
        setLabelValue(formView, customParams, "laborreltype");
        // 状态
        setLabelValue(formView, customParams, "laborrelstatus");
        // 人员类型
        setLabelValue(formView, customParams, "postype");
        //公司
        setLabelValue(formView, customParams, "company");
        // 行政组织
        setLabelValue(formView, customParams, "adminorg");
        // 岗位
        setLabelValue(formView, customParams, "position");
        // 职务
        setLabelValue(formView, customParams, "job");

        // Counts the leader groups that will not need the "more" view: one count for an absent or
        // empty list and one for a list with exactly one id. For example, one superior and no
        // department leader give 2, so the "more" panel is hidden. Only when a list holds two or
        // more ids can the panel stay visible.
        int flag = 0;

        Object superiorObj = formView.getFormShowParameter().getCustomParam("bb_su_superior");
        // Only the first superior id is looked up and shown. It is kept under "bb_su_superiorout",
        // and the original "bb_su_superior" array is left in place for the hover card.
        if (superiorObj instanceof JSONArray && !((JSONArray) superiorObj).isEmpty()) {
            JSONArray json = (JSONArray) superiorObj;
            if(json.size() == 1) {
                flag++;
            }
            DynamicObject dy = IDispatchHRPIService.getInstance().getEmpposorgrelById(json.get(0));
            setLeaderInfo(formView, dy,"superiorimage");
            formView.getFormShowParameter().setCustomParam("bb_su_superiorout", json.get(0));
        } else {
            flag++;
            formView.setVisible(false, "superiorpanelap");

        }
        Object porgleaderObj = formView.getFormShowParameter().getCustomParam("porgleader");
        if (porgleaderObj instanceof JSONArray && !((JSONArray) porgleaderObj).isEmpty()) {
            JSONArray json = (JSONArray) porgleaderObj;
            if(json.size() == 1){
                flag++;
            }
            DynamicObject dy = IDispatchHRPIService.getInstance().getEmpposorgrelById(json.get(0));
            setLeaderInfo(formView, dy,"chargeimage");
            // The first department-leader id is kept under "porgleaderout", and the original
            // "porgleader" array is left in place.
            formView.getFormShowParameter().setCustomParam("porgleaderout", json.get(0));
        } else {
            flag++;
            formView.setVisible(false, "chargepanelap");
        }
        // A value of 2 means neither group has more than one person, so the "more" entry point is
        // hidden.
        if(flag > 1) {
            formView.setVisible(false,MORE_SUP_FLEX);
        }
    }
    /**
     * The card is filled only when the parent view's data entity has a "bb_em_tid" employee and
     * the parent is one of the four listed entity types. Any other parent leaves the form as
     * beforeBindData set it.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView formView = this.getView();
        IFormView parentView = formView.getParentViewNoPlugin();
        DynamicObject employeeObj = parentView.getModel().getDataEntity().getDynamicObject("bb_em_tid");
        if(employeeObj != null && (parentView.getEntityId().equals("ham_dispatchin")
                ||parentView.getEntityId().equals("ham_dispatchout")
                ||parentView.getEntityId().equals("ham_dispback")
                ||parentView.getEntityId().equals("ham_dispatchinfochg"))){
            Object assignmentId = employeeObj.get("assignment_id");
            formView.setVisible(true,"headpanelperson");
            List<Long> id = new ArrayList<>();
            // The assignment id is read as text and parsed to a Long, because the card-field query
            // takes a list of Long ids.
            id.add(Long.valueOf(assignmentId.toString()));
            Map<Long, Map<String, Object>> employees = IAssignmentApplicationService.getInstance().queryCardFields(id);
            // An empty result leaves the head panel visible but its labels unfilled.
            if (!employees.isEmpty()) {
                Map<String, Object> employee = employees.get(assignmentId);
                setValue(formView, employee);
            }
        }
    }



    /**
     * Fires before a leader image shows its hover card. The card's "id" parameter is set to the
     * first id of the array for the group the control key starts with.
     */
    public void beforeShowTips(BeforeShowTipsEvent evt) {
        Control source = (Control)evt.getSource();
        FormShowParameter tipShowParameter = evt.getFormshowParameter();
        // When the event carries no show parameter, a new one is created so that the id can still
        // be attached and set back on the event.
        if (tipShowParameter == null) {
            tipShowParameter = new FormShowParameter();
        }
        String controlKey = source.getKey();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        JSONArray superiorObj = formShowParameter.getCustomParam("bb_su_superior");
        JSONArray porgleaderObj = formShowParameter.getCustomParam("porgleader");
        for (String businessKey : BUSINESS_CARD_ARR) {
            if (controlKey.startsWith(businessKey)) {
                // "superior..." keys take the first superior id and all other matched keys take
                // the first department-leader id, both as strings.
                tipShowParameter.setCustomParam("id", HRStringUtils.equals(businessKey, "superior") ? superiorObj.get(0).toString() : porgleaderObj.get(0).toString());
                evt.setFormshowParameter(tipShowParameter);
            }
        }
    }

    public void afterShowTips(AfterShowTipsEvent afterShowTipsEvent) {}

    /**
     * String.format builds the control key, for example "charge" becomes "chargeimage". A missing
     * image is skipped without error.
     */
    private void addTipsListener(String key) {
        IFormView formView = this.getView();
        Image image = formView.getControl(String.format("%simage", key));
        if (image != null)
            image.addTipsListener(this);
    }

    /**
     * Reads the head image path from "employee.headsculpture" on the record passed in. Only a
     * non-empty path that does not contain the default avatar path replaces the image's URL;
     * otherwise the control keeps its current image.
     */
    public static void setLeaderInfo(IFormView view, DynamicObject leaderInfo, String imageKey){
        Image chargeImage = view.getControl(imageKey);
        String personHeadImage = (String) leaderInfo.get("employee.headsculpture");
        //系统默认头像

        if (!(HRStringUtils.isEmpty(personHeadImage) || personHeadImage.contains("/images/pc/emotion/default_person_82_82.png"))) {
            chargeImage.setUrl(HRImageUrlUtil.getImageFullUrl(personHeadImage));
        }
    }

    /**
     * An empty avatar value falls back to the built-in default avatar path, and any other value is
     * turned into a full URL.
     */
    private void setAvatar(IFormView formView, Map<String, Object> customParams, String key) {
        Object avatar = customParams.get(key);
        Image image = formView.getControl(key);
        if (HRObjectUtils.isEmpty(avatar)) {
            image.setUrl("/images/pc/emotion/default_person_82_82.png");
        } else {
            image.setUrl(HRImageUrlUtil.getImageFullUrl(avatar.toString()));
        }
    }

    /**
     * The value must be a String, because it is cast directly.
     */
    private void setLabelValue(IFormView formView, Map<String, Object> customParams, String labelKey) {
        Label label = formView.getControl(labelKey);
        String labelValue = (String) customParams.get(labelKey);
        // Label keys with no control on this form are skipped.
        if (HRObjectUtils.isEmpty(label)) {
            return;
        }

        // 设置标签属性
        if (HRObjectUtils.isEmpty(labelValue) || HRObjectUtils.isEmpty(labelKey)) {
            // The wrapping flex is found by appending "flex", for example "gender" becomes
            // "genderflex". Hiding that flex hides the caption with the label, and when there is
            // no such flex only the label is hidden.
            String flexLabel = labelKey + "flex";
            Container labelFlex = formView.getControl(flexLabel);
            if (!HRObjectUtils.isEmpty(labelFlex)) {
                this.getView().setVisible(false, flexLabel);
            } else {
                this.getView().setVisible(false, labelKey);
            }
        } else {
            label.setText(labelValue);
        }

    }

    /**
     * Both "more" controls lead to the same action, because registerListener added click listeners
     * to each.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        if (MORE_SUP_FLEX.equals(key) || MORE_SUP_LABEL.equals(key)) {
            FormShowParameter showParameter = new FormShowParameter();
            // The detail form gets this form's entire custom parameter map, which includes the
            // leader id parameters that ShowMoreFormPlugin reads.
            showParameter.setCustomParams(this.getView().getFormShowParameter().getCustomParams());
            showParameter.setFormId("ham_moreinfo");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        }
    }
}
