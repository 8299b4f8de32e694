/*
 * Base for line-based table loaders. loadLines reads a whole resource, passes the count on its
 * first line to setCount, and hands each later line that does not start with ';' to parseLine,
 * split on spaces. The index passed to parseLine advances only when parseLine returns true, so
 * skipped lines leave no gaps. Any failure is rethrown unchecked.
 */
package unnamed;

import java.io.InputStream;

public abstract class TextLoader {
    public final void loadLines(String path) {
        try {
            InputStream stream = ResourceLoader.openResource(path);
            byte[] data = new byte[stream.available()];
            stream.read(data);
            String[] rows = GameEngine.split(new String(data), '\n');
            // the first line holds the entry count, lines starting with ';' are skipped
            this.setCount(Integer.parseInt(rows[0].trim()));
            int index = 0;

            for (int i = 1; i < rows.length; ++i) {
                if (!rows[i].startsWith(";") && this.parseLine(index, GameEngine.split(rows[i], ' '))) {
                    ++index;
                }
            }

            stream.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected abstract void setCount(int count);

    protected abstract boolean parseLine(int index, String[] fields);

    /**
     * The cast to T is erased, so the original exception, checked or not, is thrown unwrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
