// Stand-in for Paper's plug-in logger (Paper is served by no reachable registry): prints "[name] message".
package paperhost;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

final class HostLogger {
    private HostLogger() {}

    static Logger create(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String level = r.getLevel().intValue() >= Level.WARNING.intValue() ? r.getLevel() + " " : "";
                // The raw message is printed, so {0}-style parameters stay unfilled. Paper's
                // logger fills them in.
                System.out.println("[" + name + "] " + level + r.getMessage());
                if (r.getThrown() != null) r.getThrown().printStackTrace(System.out);
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        return logger;
    }
}
