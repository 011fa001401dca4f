/*
 * Stand-in for the host platform's form view: what a plugin asks of the open form.
 */
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    void cacheFormShowParameter();

    /** The control with this key, or null when the view holds none. */
    <T extends Control> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void setStatus(OperationStatus status);

    OperationStatus getStatus();

    String getEntityId();

    String getPageId();

    IPageCache getPageCache();

    IFormView getParentView();

    IFormView getParentViewNoPlugin();

    void showForm(FormShowParameter parameter);

    void close();

    void returnDataToParent(Object data);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void updateView();

    void sendFormAction(IFormView view);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showOperationResult(OperationResult result);

    void showFieldTip(FieldTip fieldTip);
}
