/*
 * Contract for commands that pick their own service; execute runs whatever service
 * getCommandService returns.
 */
package kd.tmc.fpm.olap.command;

import java.util.Optional;

import kd.tmc.fpm.olap.enums.ShrekCommandType;
import kd.tmc.fpm.olap.service.command.ShrekCommandService;

public interface ShrekCommand {

    /**
     * 获取命令类型
     */
    ShrekCommandType getCommandType();

    /**
     * 获取命令服务
     */
    ShrekCommandService getCommandService();

    /**
     * 执行命令
     */
    default void execute() {
        // A null service, as from a command with no type set, makes execute do nothing.
        Optional.ofNullable(getCommandService()).ifPresent(ShrekCommandService::execute);
    }


}
