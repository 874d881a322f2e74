package kd.bos.logging;

/** Stand-in for the host platform: loggers writing level, class and message to standard error. */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new PrintLog(type.getSimpleName());
    }

    private static final class PrintLog implements Log {

        private final String name;

        PrintLog(String name) {
            this.name = name;
        }

        @Override
        public void info(String message, Object... args) {
            print("INFO", message, args);
        }

        @Override
        public void warn(String message, Object... args) {
            print("WARN", message, args);
        }

        @Override
        public void error(String message, Object... args) {
            print("ERROR", message, args);
        }

        @Override
        public void error(Throwable e) {
            print("ERROR", String.valueOf(e), new Object[]{e});
        }

        private void print(String level, String message, Object[] args) {
            String text = String.valueOf(message);
            StringBuilder out = new StringBuilder(level).append(' ').append(name).append(" - ");
            int from = 0;
            for (Object arg : args) {
                int at = text.indexOf("{}", from);
                if (at < 0) {
                    break;
                }
                out.append(text, from, at).append(arg);
                from = at + 2;
            }
            out.append(text.substring(from));
            synchronized (System.err) {
                System.err.println(out);
                if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
                    ((Throwable) args[args.length - 1]).printStackTrace();
                }
            }
        }
    }
}
