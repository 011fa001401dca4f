/*
 * Stand-in for the host platform's operation result: success, its error or validation messages, and
 * whether the host shows its message.
 */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final List<IOperateInfo> errors = new ArrayList<>();

    private boolean success = true;

    private boolean showMessage = true;

    private String message = "";

    public boolean isSuccess() {
        return success;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return errors;
    }

    /** Adds an error message; the result fails. */
    public void addError(String error) {
        errors.add(new OperateInfo(error));
        success = false;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(success ? "success" : "failed");
        if (!message.isEmpty()) {
            text.append(" ").append(message);
        }
        errors.forEach(error -> text.append("; ").append(error.getMessage()));
        return text.toString();
    }
}
