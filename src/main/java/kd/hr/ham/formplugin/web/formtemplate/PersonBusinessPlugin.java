/*
 * Shows a person's assignment summary. Given an id custom parameter, it loads one
 * hrpi_empposorgrel record and writes employee name and number, admin org, postype, and position
 * or job into labels through DispatchBillFormUtils.setLabelValue. Without an id, or when no record
 * is found, the labels keep their design-time values.
 */
package kd.hr.ham.formplugin.web.formtemplate;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.hr.ham.formplugin.web.utils.DispatchBillFormUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @Description 人员任职信息插件
 */
public final class PersonBusinessPlugin extends HRDynamicFormBasePlugin {
    private static final String NAME = "lbl_name";
    private static final String NUMBER = "lbl_number";
    private static final String DEPARTMENT = "lbl_department";
    private static final String POST_PATTERN = "lbl_postpattern";
    private static final String POSITION = "lbl_position";
    private static final String POST_TYPE = "lbl_postype";

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // The id arrives as a String and must be numeric, because it is parsed with Long.parseLong
        // for the lookup.
        String id = (String)customParams.get("id");

        if(!HRStringUtils.isEmpty(id)){
            // Only the listed dotted fields are loaded, and each is read back below by the same
            // path.
            DynamicObject dy = new HRBaseServiceHelper("hrpi_empposorgrel")
                    .queryOriginalOne("employee.name ,  employee.empnumber , position.name , job.name , adminorg.name , postype.name  ", Long.parseLong(id));
            if (null != dy) {
                DispatchBillFormUtils.setLabelValue(view, NAME, dy.get("employee.name"));
                DispatchBillFormUtils.setLabelValue(view, NUMBER, dy.get("employee.empnumber"));
                DispatchBillFormUtils.setLabelValue(view, DEPARTMENT, dy.get("adminorg.name"));
                DispatchBillFormUtils.setLabelValue(view, POST_TYPE, dy.get("postype.name"));
                String positionTypeName = "";
                Object position = dy.get("position.name");
                Object job = dy.get("job.name");
                // Position takes priority over job: job is used only when position.name is null.
                // If both are null, the pattern label gets an empty string and the position label
                // is left untouched. Example: position null and job X set the job prefix in the
                // pattern label and X in the position label.
                if(position != null) {
                    positionTypeName = ResManager.loadKDString("岗位：", "PersonBusinessPlugin_2", "hr-ham-formplugin");
                    DispatchBillFormUtils.setLabelValue(view, POSITION, position);
                }
                else if(job != null){
                    positionTypeName = ResManager.loadKDString("职位：", "PersonBusinessPlugin_1", "hr-ham-formplugin");
                    DispatchBillFormUtils.setLabelValue(view, POSITION, job);
                }
                // The pattern label holds the prefix text that tells whether the position label
                // shows a position or a job.
                DispatchBillFormUtils.setLabelValue(view, POST_PATTERN, positionTypeName);
            }
        }
    }
}
