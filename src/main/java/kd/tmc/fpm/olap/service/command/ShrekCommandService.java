/*
 * Single-method contract for Shrek commands; implementations do their work in execute.
 */
package kd.tmc.fpm.olap.service.command;

public interface ShrekCommandService {

    /**
     * 执行
     */
    void execute();
}
