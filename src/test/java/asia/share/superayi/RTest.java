/*
 * Reads the R.java that aapt writes under target/generated-r and, for each inner class and hex int
 * field found there, uses reflection to check that the compiled R class holds the same value. The
 * final count check makes an empty or unparsable file fail instead of passing vacuously.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The R that aapt generates from the resources must agree with the compiled R.java. */
public class RTest {

    @Test
    public void generatedIdsMatchRJava() throws Exception {
        String generated = new String(Files.readAllBytes(Paths.get("target/generated-r/asia/share/superayi/R.java")), "UTF-8");
        Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(generated);
        int checked = 0;
        while (type.find()) {
            Class<?> inner = Class.forName("asia.share.superayi.R$" + type.group(1));
            Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
            while (field.find()) {
                // Long.decode followed by the int cast lets an id at or above 0x80000000 wrap to
                // the negative int that the compiled field holds; Integer.decode would throw on
                // such an id.
                assertEquals(type.group(1) + "." + field.group(1), (int) Long.decode(field.group(2)).longValue(),
                        inner.getField(field.group(1)).getInt(null));
                checked++;
            }
        }
        assertTrue(checked > 0);
    }
}
