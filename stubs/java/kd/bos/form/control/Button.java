/*
 * Stand-in for the host platform's button: a click may run the operation bound to it.
 */
package kd.bos.form.control;

public class Button extends Control {

    private final String operationKey;

    public Button(String key, String operationKey) {
        super(key);
        this.operationKey = operationKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
