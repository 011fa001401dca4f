/*
 * Stand-in for the host platform's message of an operation: one error or validation message.
 */
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    String getMessage();
}
