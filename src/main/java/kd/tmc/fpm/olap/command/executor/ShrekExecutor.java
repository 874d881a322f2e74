/*
 * Static entry point that logs the concrete command class and then runs the command.
 */
package kd.tmc.fpm.olap.command.executor;

import java.util.Objects;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fpm.olap.command.ShrekCommand;

/**
 * @Description: 立方执行器 execute command
 */
public class ShrekExecutor {

    private static final Log logger = LogFactory.getLog(ShrekExecutor.class);

    private ShrekExecutor() {
    }

    public static void execute(ShrekCommand command) {
        // A null command is ignored without logging.
        if (Objects.isNull(command)) {
            return;
        }
        logger.info("ShrekExecutor.execute command type:{}", command.getClass().getName());
        command.execute();
    }

}
